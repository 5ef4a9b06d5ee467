package com.lannezo.sdk.im.app;

import android.content.Intent;

import com.hyphenate.chat.EMClient;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.hxactivity.HxCallIncomingActivity;
import com.lannezo.sdk.im.hxactivity.HxCallOutGoingActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class InitApiTest extends SdkTest {

    @Test
    public void callsInAndOutOpenTheCallScreens() {
        app().sendBroadcast(new Intent(EMClient.getInstance().callManager().getIncomingCallBroadcastAction())
                .putExtra("from", "NUMEN7").putExtra("type", "video"));
        Intent incoming = nextScreen();
        assertEquals(HxCallIncomingActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals("NUMEN7", incoming.getStringExtra("username"));
        assertEquals(1, incoming.getIntExtra("type", -1));

        InitApi.makeVoiceCall(app(), "NUMEN7");
        Intent outgoing = nextScreen();
        assertEquals(HxCallOutGoingActivity.class.getName(), outgoing.getComponent().getClassName());
        assertEquals(0, outgoing.getIntExtra("type", -1));
    }
}
