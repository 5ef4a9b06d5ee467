package com.cmcc.androbot_phone.activity.connect;

import android.content.Intent;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class NetWorkGuideActivityTest extends PairingTest {

    @Test
    public void eachMethodOpensItsScreen() throws Exception {
        Intent guide = logIn("13800130001");
        assertEquals(NetWorkGuideActivity.class.getName(), guide.getComponent().getClassName());
        NetWorkGuideActivity screen = open(guide);

        screen.findViewById(R.id.btn_net_robot_4g).performClick();
        Intent next = nextScreen();
        assertEquals(BindRobActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isWifi", true));
        screen.findViewById(R.id.btn_net_robot_wifi).performClick();
        assertEquals(SetNetworkActivity.class.getName(), nextScreen().getComponent().getClassName());
        screen.findViewById(R.id.tv_invite).performClick();
        assertEquals(InputInviteCodeActivity.class.getName(), nextScreen().getComponent().getClassName());

        screen.onBackPressed();
        assertEquals(LoginChoiceActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
