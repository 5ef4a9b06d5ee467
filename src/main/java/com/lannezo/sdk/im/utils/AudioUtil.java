package com.lannezo.sdk.im.utils;

import android.media.MediaMetadataRetriever;

/**
 * 音频信息
 */
public class AudioUtil {

    /**
     * 音频时长（毫秒）；读取失败为 0
     */
    public static int getAudioLength(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
