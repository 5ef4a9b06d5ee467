package com.cmcc.androbot_phone.activity.connect;

import android.content.Intent;
import android.widget.EditText;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import standin.PairingRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BindRobActivityTest extends PairingTest {

    /** The pairing screen as the guide's 4G button opens it. */
    private BindRobActivity openFor4G(String phone) throws Exception {
        logIn(phone);
        return open(new Intent(app(), BindRobActivity.class)
                .putExtra("REQUEST_ADD_ROB", false).putExtra("isWifi", false).putExtra("REQUEST_WIFI_SWITCH", false));
    }

    @Test
    public void robotThatReadsTheCodeIsFoundByPolling() throws Exception {
        BindRobActivity screen = openFor4G("13800150001");
        String code = qrText(screen.findViewById(R.id.iv_QrCode));
        assertEquals("{\"UID\":\"" + userId() + "\"}", code);

        server.calls.clear();
        pass(20000);
        answered("queryRobotByUser");
        assertNull(shadowOf(app()).getNextStartedActivity());

        PairingRoutes.robotReadCode(server.state, code, "R1500", "XB21");
        server.calls.clear();
        pass(20000);
        answered("queryRobotByUser");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals("R1500", RobotCache.getCurRob().getId());
        assertEquals("R1500", RobotCache.getCurUser().getRobotId());
    }

    @Test
    public void bindByIdCopiesANewRobotFromTheFactoryThenBinds() throws Exception {
        BindRobActivity screen = openFor4G("13800160001");
        ((EditText) screen.findViewById(R.id.editText)).setText("R1600");
        screen.findViewById(R.id.btn_next).performClick();
        answered("tokenLogin");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(server.calls.stream().anyMatch(c -> c.endsWith("copyRobotFromManufactor")));
        JsonObject member = server.state.member(server.state.robots.get("R1600"), user);
        assertEquals("1234", member.get("haveAppPermission").getAsString());
        assertEquals("R1600", RobotCache.getCurRob().getId());
        assertEquals("R1600", RobotCache.getCurUser().getRobotId());
    }

    @Test
    public void emptyRobotIdIsRefused() throws Exception {
        BindRobActivity screen = openFor4G("13800160002");
        server.calls.clear();
        screen.findViewById(R.id.btn_next).performClick();
        assertEquals("请先输入机器人ID", toast());
        pass(500);
        assertTrue(server.calls.isEmpty());
    }

    @Test
    public void extraButtonsCopyBindAndUnbindOnTheServer() throws Exception {
        BindRobActivity screen = openFor4G("13800170001");
        ((EditText) screen.findViewById(R.id.editText)).setText("R1700");
        screen.findViewById(R.id.btn_add).performClick();
        waitUntil(() -> server.state.robots.containsKey("R1700"));

        screen.findViewById(R.id.btn_family_bind).performClick();
        answered("doBinding");
        assertEquals("管理员信息不符", toast());

        server.state.bind(user, server.state.robots.get("R1700"), "爸爸");
        server.state.bind(server.state.addUser("13800170002", "asdfg123"), server.state.robots.get("R1700"), "妈妈");
        screen.findViewById(R.id.btn_all_remove).performClick();
        answered("removeBindingByRobotId");
        assertEquals(0, server.state.robots.get("R1700").getAsJsonArray("members").size());

        server.calls.clear();
        screen.findViewById(R.id.btn_remove_bind).performClick();
        answered("robot/removeBinding");
        assertEquals("您未绑定该机器人", toast());
        assertNotNull(server.state.robots.get("R1700"));
        assertFalse(screen.isFinishing());

        ((EditText) screen.findViewById(R.id.editText)).setText("R1701");
        screen.findViewById(R.id.btn_add_connection).performClick();
        waitUntil(() -> server.state.robots.containsKey("R1701"));
        ((EditText) screen.findViewById(R.id.editText)).setText("R1702");
        screen.findViewById(R.id.btn_add_volley).performClick();
        answered("tokenLogin");
        assertNotNull(server.state.member(server.state.robots.get("R1702"), user));
        assertEquals("R1702", RobotCache.getCurRob().getId());
    }
}
