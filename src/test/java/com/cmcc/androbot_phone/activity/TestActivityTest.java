package com.cmcc.androbot_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.connect.SetNetworkActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestActivityTest extends AppTest {

    private static TestActivity open() throws Exception {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(TestActivity.class).setup().get();
    }

    @Test
    public void recordingIsEncodedDecodedAndPlayedAndTheOtherButtonsOpenTheirScreens() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        TestActivity screen = open();

        screen.findViewById(R.id.but_start_record).performClick();
        pass(1000);
        assertEquals("开始了....", toast());
        screen.findViewById(R.id.but_stop_record).performClick();
        pass(100);
        assertEquals("onStop....", toast());
        File recorded = new File(pictures, "test.mp3"), decoded = new File(pictures, "test02.mp3");
        assertTrue(recorded.length() > 0);
        screen.findViewById(R.id.but_encode).performClick();
        assertEquals("转换完成", toast());
        assertArrayEquals(Files.readAllBytes(recorded.toPath()), Files.readAllBytes(decoded.toPath()));
        screen.findViewById(R.id.but_play).performClick();
        pass(100);
        assertEquals(DataSource.toDataSource(decoded.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());

        screen.findViewById(R.id.but_bind_rob).performClick();
        assertEquals(SetNetworkActivity.class.getName(), nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.but_on_click_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, nextScreen().getAction());
        screen.findViewById(R.id.but_share_url).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals("分享成功", toast());
    }

    @Test
    public void pickedPhotoWithoutACropAppOnlyToasts() throws Exception {
        TestActivity screen = open();
        screen.findViewById(R.id.but_on_click_gallery).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(Environment.getExternalStorageDirectory(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(app()).checkActivities(true);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("未找到图片裁剪页面", toast());
    }
}
