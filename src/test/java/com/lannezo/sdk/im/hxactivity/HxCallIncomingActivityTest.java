package com.lannezo.sdk.im.hxactivity;

import android.content.Intent;
import android.widget.TextView;

import com.hyphenate.chat.EMClient;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.im.ChatTest;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HxCallIncomingActivityTest extends ChatTest {

    static HxCallIncomingActivity ringing(boolean video, String text) {
        EMClient.getInstance().callManager().receiveCall(robotName(), video);
        HxCallIncomingActivity ringing = show(HxCallIncomingActivity.class, nextScreen());
        assertEquals(text, ((TextView) ringing.findViewById(R.id.call_type)).getText().toString());
        return ringing;
    }

    static <T extends CallActivity> T answer(HxCallIncomingActivity ringing, Class<T> type) {
        ringing.findViewById(R.id.call_answer).performClick();
        assertTrue(ringing.isFinishing());
        Intent next = nextScreen();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T call = show(type, next);
        pass(100);
        assertEquals(CallActivity.CallingState.NORMAL, call.callingState);
        return call;
    }

    @Test
    public void theRobotsCallsAreAnsweredAndHungUp() {
        login(member("13716080001", "C801"), "C801");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        VideoCallActivity video = answer(ringing(true, "邀请你进行视频聊天"), VideoCallActivity.class);
        video.onBackPressed();
        pass(100);
        assertTrue(video.isFinishing());

        VoiceCallActivity voice = answer(ringing(false, "邀请你进行语音聊天"), VoiceCallActivity.class);
        voice.onBackPressed();
        pass(100);
        assertTrue(voice.isFinishing());
    }

    @Test
    public void aRejectedCallClosesAndOneCannotAnswerOffline() {
        login(member("13716080002", "C802"), "C802");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        HxCallIncomingActivity ringing = ringing(false, "邀请你进行语音聊天");
        ringing.findViewById(R.id.call_btn_reject).performClick();
        pass(100);
        assertTrue(ringing.isFinishing());

        ringing = ringing(false, "邀请你进行语音聊天");
        IMAgent.getAgent().logout(null);
        ringing.findViewById(R.id.call_answer).performClick();
        assertEquals("尚未连接至服务器", toast());
        assertTrue(ringing.isFinishing());
    }
}
