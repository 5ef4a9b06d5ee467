package com.lannezo.sdk.im.task;

import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.SdkRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class EngineExImplTest extends SdkTest {

    @Test
    public void quietHoursMayRunPastMidnight() {
        assertTrue(Task.engine().loadNoRingTime("22:00", "5:30"));
        assertTrue(Task.engine().isNoRingTime(23, 10));
        assertTrue(Task.engine().isNoRingTime(5, 0));
        assertFalse(Task.engine().isNoRingTime(12, 0));
        assertFalse(Task.engine().loadNoRingTime("22", "5:30"));
        assertTrue(Task.engine().isNoRingTime(23, 10));
    }

    static MsgBean voice(String name) {
        return new MsgBean(null, MsgBean.Type.ChatInfoMsg, "1", "g1", "3", server.base() + "/files/voice/" + name, null, 0, false, true, false);
    }

    @Test
    public void aVoiceMessageIsFetchedBeforeItIsPlayed() throws Exception {
        List<String> ready = new ArrayList<>();
        MsgBean msg = voice("v1");
        Task.engine().getMsgLocalAudio(msg, ready::add, 0);
        waitUntil(() -> !ready.isEmpty());
        assertTrue(ready.get(0).endsWith("LannezoPreMsg/v1.mp3"));
        assertEquals(ready.get(0), msg.getLocal_url());
        assertArrayEquals(SdkRoutes.last.files.get("voice/v1"), Files.readAllBytes(new File(ready.get(0)).toPath()));

        long before = server.calls.stream().filter("/files/voice/none"::equals).count();
        Task.engine().getMsgLocalAudio(voice("none"), ready::add, 0);
        waitUntil(() -> server.calls.stream().filter("/files/voice/none"::equals).count() == before + 3);
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(1, ready.size());
    }
}
