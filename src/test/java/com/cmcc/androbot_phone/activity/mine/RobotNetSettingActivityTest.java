package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.view.View;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.connect.BindRobActivity;
import com.cmcc.androbot_phone.activity.connect.SetNetworkActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RobotNetSettingActivityTest extends SettingsTest {

    private static RobotNetSettingActivity netSetting(String phone, String robotId, String mode) throws Exception {
        JsonObject user = user(phone, "XB21", robotId);
        server.state.robots.get(robotId).addProperty("networkingMode", mode);
        server.state.robots.get(robotId).addProperty("electricQuantity", 80);
        RobotManageActivity manage = fromMine(user, R.id.tv_robot_manage);
        assertEquals("80%", text(manage, R.id.tv_robot_power));
        return openFrom(manage, R.id.tv_net_setting);
    }

    @Test
    public void robotOn4gCanSwitchToWifi() throws Exception {
        RobotNetSettingActivity net = netSetting("13900001311", "R1341", "2");
        assertEquals("4G", text(net, R.id.tv_robot_net_connected));
        assertEquals(View.GONE, net.findViewById(R.id.btn_switch_4g).getVisibility());
        click(net, R.id.btn_switch_wifi);
        Intent next = nextScreen();
        assertEquals(SetNetworkActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("REQUEST_WIFI_SWITCH", false));
    }

    @Test
    public void switchingTo4gAsksFirst() throws Exception {
        RobotNetSettingActivity net = netSetting("13900001312", "R1342", "1");
        click(net, R.id.btn_switch_4g);
        assertTrue(dialogSays(net.getString(R.string.rob_net_robot_4g_switch)));
        tap("取消");
        assertNull(dialog());
        assertNull(shadowOf(app()).getNextStartedActivity());

        click(net, R.id.btn_switch_4g);
        tap("确定");
        Intent next = nextScreen();
        assertEquals(BindRobActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isWifi", true));
        assertTrue(next.getBooleanExtra("REQUEST_WIFI_SWITCH", false));
    }
}
