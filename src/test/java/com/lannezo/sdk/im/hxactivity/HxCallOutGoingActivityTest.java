package com.lannezo.sdk.im.hxactivity;

import android.content.Intent;
import android.view.View;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.im.ChatTest;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HxCallOutGoingActivityTest extends ChatTest {

    @Test
    public void monitoringTheRobotShowsItsVideoUntilHungUp() {
        IMActivity im = chat("13716070001", "C701");
        fab(im, 2).performClick();
        HxCallOutGoingActivity calling = show(HxCallOutGoingActivity.class, nextScreen());
        pass(100);
        assertTrue(calling.isFinishing());
        Intent next = nextScreen();
        assertEquals(MonitorCallActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isComingCall", true));

        MonitorCallActivity monitor = show(MonitorCallActivity.class, next);
        assertEquals(View.VISIBLE, monitor.findViewById(R.id.chronometer).getVisibility());
        monitor.findViewById(R.id.btn_hangup_call).performClick();
        pass(100);
        assertTrue(monitor.isFinishing());
    }

    @Test
    public void anUnansweredCallEndsAfterAMinute() {
        IMActivity im = chat("13716070002", "C702");
        fab(im, 4).performClick();
        Intent voice = nextScreen();
        HxCallOutGoingActivity calling = show(HxCallOutGoingActivity.class, voice);
        pass(59000);
        assertFalse(calling.isFinishing());
        pass(1000);
        assertEquals("对方无响应", toast());
        assertTrue(calling.isFinishing());

        IMAgent.getAgent().logout(null);
        HxCallOutGoingActivity offline = show(HxCallOutGoingActivity.class, voice);
        pass(100);
        assertEquals("尚未连接至服务器", toast());
        assertTrue(offline.isFinishing());
    }
}
