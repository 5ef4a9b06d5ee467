package com.lannezo.sdk.im.manager.biz;

import com.lannezo.sdk.im.im.config.VersionFile;
import com.lannezo.sdk.im.manager.CartoonBookManager;

import java.util.List;

/**
 * Keeps the covers of the user's own (DIY) books in the robot's cover feature library (fm.fea).
 */
public class DIYFmDbManager {
    private static final DIYFmDbManager instance = new DIYFmDbManager();

    public static DIYFmDbManager getInstance() {
        return instance;
    }

    /**
     * Edits the cover feature file for CartoonManager; registered by the robot app through
     * CartoonManager.regFeaHandleTask.
     */
    public interface FeaHandleListioner {
        /**
         * Removes the feature at index from fmFea; returns the removed index, 0 or less on
         * failure.
         */
        long removeFeaFromFile(String fmFea, int index, String bookName);

        /**
         * Appends feature feaIndex of feaPath to fmFea; returns the new feature count, 0 or less
         * on failure.
         */
        long handleFeaFile(String feaPath, String fmFea, int feaIndex);

        /** A DIY book's cover has been added. */
        void syncDIYOK(String bookName);
    }

    /**
     * Adds to the cover library each DIY book of the list (version -11) whose features are
     * already on the device; those still to download are added after their download.
     */
    public void syncMyFMDB(List<VersionFile.VersionInfo> versionList) {
        for (VersionFile.VersionInfo info : versionList) {
            if (info.getVersion() == -11 && CartoonBookManager.isBookFeaExist(info.getBook())) {
                CartoonManager.getInstance().synchronizedMakerSingle(info.getBook(), info.getUrl(), info.getVersion(), false);
            }
        }
    }
}
