package com.lannezo.sdk.im.utils;

import com.lannezo.sdk.im.SdkTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MediaTricksTest extends SdkTest {

    @Test
    public void aRecordingPlaysToItsEnd() {
        String path = new File(app().getFilesDir(), "record.mp3").getPath();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(2000, 100));
        List<String> seen = new ArrayList<>();
        MediaTricks player = MediaTricks.init(app());
        player.start(path);
        player.play(path);
        player.regOnPlaying(() -> seen.add("playing"));
        player.regEndListener((MediaTricks.OnEnd) () -> seen.add("end"));
        pass(200);
        assertTrue(player.isPlaying());
        pass(2000);
        assertEquals(Arrays.asList("playing", "end"), seen);
        assertEquals(MediaTricks.Status.stoping, player.getCurStatus());

        String broken = new File(app().getFilesDir(), "broken.mp3").getPath();
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
        player.start(broken);
        pass(100);
        assertEquals(MediaTricks.Status.error, player.getCurStatus());
        assertTrue(toast().startsWith("播放发生问题"));
    }
}
