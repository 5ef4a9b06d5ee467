package com.cmcc.androbot_phone.activity.connect;

import android.content.Intent;
import android.widget.EditText;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class InputInviteCodeActivityTest extends PairingTest {

    /** Another account's robot, and an invite for the phone into its family as 妈妈. */
    static String invite(String robotId, String phone) {
        server.state.bindRobot(server.state.addUser(phone.substring(0, 10) + "9", "asdfg123"), robotId, "XB21");
        return server.state.newInviteCode(robotId, phone, "妈妈");
    }

    private InputInviteCodeActivity openFromGuide(String phone) throws Exception {
        logIn(phone);
        return open(new Intent(app(), InputInviteCodeActivity.class).putExtra("REQUEST_ADD_ROB", false));
    }

    @Test
    public void inviteCodeJoinsTheFamily() throws Exception {
        String code = invite("R1800", "13800180001");
        InputInviteCodeActivity screen = openFromGuide("13800180001");
        ((EditText) screen.findViewById(R.id.et_code)).setText(code);
        screen.findViewById(R.id.btn_ok).performClick();
        answered("doBinding");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("R1800", RobotCache.getCurRob().getId());
        assertEquals("R1800", RobotCache.getCurUser().getRobotId());
        JsonObject member = server.state.member(server.state.robots.get("R1800"), user);
        assertEquals("妈妈", member.get("roleName").getAsString());
        assertEquals("234", member.get("haveAppPermission").getAsString());
        assertFalse(server.state.inviteCodes.containsKey(code));
    }

    @Test
    public void emptyOrWrongCodeIsRefused() throws Exception {
        InputInviteCodeActivity screen = openFromGuide("13800180002");
        server.calls.clear();
        screen.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入邀请码", toast());
        pass(100);
        ((EditText) screen.findViewById(R.id.et_code)).setText("12345");
        screen.findViewById(R.id.btn_ok).performClick();
        answered("doBinding");
        assertEquals("邀请码无效", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
