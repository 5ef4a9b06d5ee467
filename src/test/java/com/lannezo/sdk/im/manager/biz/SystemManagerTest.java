package com.lannezo.sdk.im.manager.biz;

import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.lannezo.sdk.im.SdkContentTest;
import com.lannezo.sdk.im.bean.system.LogUploadAction;
import com.lannezo.sdk.im.bean.system.VersionUpdateAction;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SystemManagerTest extends SdkContentTest {

    static SystemManager sm() {
        return SystemManager.getInstance();
    }

    @Test
    public void theRobotDownloadsANewerBuildAndTellsTheApp() {
        asRobot("13700000511", "Y511");
        assertEquals("1001", refused(cb -> sm().updateVersion(1, "OTHER", cb)));
        List<String> seen = new CopyOnWriteArrayList<>();
        sm().regCheckUpdateListener(new SystemManager.CheckUpdateListener() {
            public void onCheckOk(String version, int needUpdate, String updateNote) {
                seen.add("ok " + version + " " + needUpdate);
            }

            public void onCheckFail(boolean neworkError, String msg) {
                seen.add("fail");
            }

            public void onBeginDownload() {
            }

            public void onDoingDonwload(int percent) {
            }

            public void onEndDownload() {
                seen.add("downloaded");
            }

            public void onFailDonwload(int errorCount, boolean stopCanRep) {
                seen.add("download failed");
            }

            public void willSetup() {
                seen.add("setup");
            }
        });
        PackageInfo apk = new PackageInfo();
        apk.versionCode = 200;
        shadowOf(app().getPackageManager()).setPackageArchiveInfo(SystemManager.FULL_APK_PATH, apk);
        sm().checkNewVersion();
        waitUntil(() -> seen.contains("setup"));
        assertEquals("ok 2.0.0 1", seen.get(0));
        assertEquals(SystemManager.UPGRADE_STATUS_NEW, sm().getUpgradeStatus());
        assertEquals(200, sm().getUpgradeVersionCode());
        assertEquals(MsgBean.Type.Upgrade.ordinal(), lastSent().getIntAttribute("MsgType", -1));
    }

    @Test
    public void theRobotUploadsALog() {
        asRobot("13700000521", "Y521");
        LogUploadAction.UserLog log = new LogUploadAction.UserLog("521", "crash", "crash.log");
        assertEquals("1001", refused(cb -> sm().uploadCheckLog(null, "崩溃", log, "", cb)));
        ok(cb -> sm().uploadServerLog("崩溃", log, "", cb));
        JsonObject sent = content().logs.get(content().logs.size() - 1).getAsJsonObject();
        assertEquals(SystemManager.TYPE_LOG_CHECK_LOG, sent.get("type").getAsString());
        assertEquals("crash.log", sent.getAsJsonObject("msg").get("filename").getAsString());
        assertEquals(VersionUpdateAction.TYPE_OS_NUMAN, sent.get("channel").getAsString());
    }

    @Test
    public void theRobotCachesItsBookshelf() {
        asRobot("13700000531", "Y531");
        ok(cb -> CartoonManager.getInstance().addBook("104", cb));
        sm().getAllMyBookToSP(false);
        waitUntil(() -> sm().getBookId("彩虹鱼") != null);
        assertEquals(104, (int) sm().getBookId("彩虹鱼"));
        assertTrue(sm().isMatchedAllMyBook("彩虹鱼"));
        assertTrue(Task.engine().getSharedPreferences().getString(SystemManager.KEY_ALL_MY_BOOK + 1, "").contains("彩虹鱼"));
        assertNull(sm().getBookId("月亮船"));
    }

    @Test
    public void theRobotTellsTheAppItIsBoundAndTriesAgainWhenTheMessageFails() {
        asRobot("13700000541", "Y541");
        IMAgent.getAgent().logout(null);
        sm().sendBindOkMsgToApp(0);
        pass(3000);
        assertEquals(1, sent().size());
        assertEquals(MsgBean.Type.Bind.ordinal(), lastSent().getIntAttribute("MsgType", -1));
        pass(6000);
        assertEquals(2, sent().size());
    }
}
