package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.view.View;

import com.cmcc.androbot_phone.R;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen's cache, update and channel rows (its logout is in SettingActivityTest). */
public class SettingActivityRowsTest extends SettingsTest {

    @Test
    public void clearingTheCacheEmptiesIt() throws Exception {
        SettingActivity setting = fromMine(user("13900001351", "XB21", "R1381"), R.id.tv_setting);
        File cached = new File(new File(app().getCacheDir(), "images"), "a.png");
        assertTrue(cached.getParentFile().mkdirs() | cached.createNewFile());
        click(setting, R.id.check_clean);
        assertNotEquals("缓存清理完成", toast());
        pass(1000);
        assertEquals("缓存清理完成", toast());
        assertFalse(cached.exists());
    }

    @Test
    public void aNewerVersionOpensTheDownloadPage() throws Exception {
        server.state.appVersion = "1.0.1";
        try {
            SettingActivity setting = fromMine(user("13900001352", "XB21", "R1382"), R.id.tv_setting);
            assertEquals("V1.0.0", text(setting, R.id.tv_hf_robot_name));
            assertEquals("V1.0.1", text(setting, R.id.tv_version_ame));
            assertEquals(View.VISIBLE, setting.findViewById(R.id.view_app_update_flag).getVisibility());
            click(setting, R.id.check_update);
            Intent next = nextScreen();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals("https://app.example/robot/app/download/", next.getDataString());
        } finally {
            server.state.appVersion = "1.0.0";
        }
    }

    @Test
    public void theLatestVersionIsSaidToBeSo() throws Exception {
        SettingActivity setting = fromMine(user("13900001353", "XB21", "R1383"), R.id.tv_setting);
        click(setting, R.id.check_update);
        assertTrue(dialogSays("当前已是最新版本"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void threeQuickTapsShowTheChannel() throws Exception {
        SettingActivity setting = fromMine(user("13900001354", "XB21", "R1384"), R.id.tv_setting);
        for (int i = 0; i < 3; i++) {
            click(setting, R.id.iv_hf_robot);
        }
        assertTrue(dialogSays("当前APP渠道号:00042"));
        pass(3000);
        assertNull(dialog());

        long first = System.currentTimeMillis();
        click(setting, R.id.iv_hf_robot);
        click(setting, R.id.iv_hf_robot);
        waitUntil(() -> System.currentTimeMillis() - first > 750);
        click(setting, R.id.iv_hf_robot);
        assertNull(dialog());
    }
}
