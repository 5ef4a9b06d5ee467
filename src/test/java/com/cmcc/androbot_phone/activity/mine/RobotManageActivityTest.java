package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.widget.ListView;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.db.UserDao;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RobotManageActivityTest extends SettingsTest {

    private static String storedRobotId() {
        List<User> users = BaseApplication.getInstance().setDao(User.class).queryBuild4(UserDao.Properties.ID.eq(RobotCache.getCurUser().getID()));
        return users.get(0).getRobotId();
    }

    @Test
    public void switchingRobotsShowsTheChosenOne() throws Exception {
        JsonObject user = user("13900001301", "XB21", "R1301", "R1302");
        server.state.robots.get("R1302").addProperty("serialNumber", "SN-B");
        server.state.robots.get("R1301").addProperty("networkingMode", "1");
        server.state.robots.get("R1301").addProperty("robotIp", "10.0.0.7");
        RobotManageActivity manage = fromMine(user, R.id.tv_robot_manage);
        assertEquals("R1301", text(manage, R.id.tv_robot_switch));
        assertEquals("10.0.0.7", text(manage, R.id.tv_robot_IP));
        click(manage, R.id.iv_switch);
        ListView robots = onScreen(R.id.lv_wifi);
        assertEquals(3, robots.getCount());
        shadowOf(robots).performItemClick(1);
        assertEquals("机器人切换成功", toast());
        assertEquals("R1302", text(manage, R.id.tv_robot_switch));
        assertEquals("SN-B", text(manage, R.id.tv_robot_serial_num));
        assertEquals("R1302", RobotCache.getCurRob().getId());
        assertEquals("R1302", storedRobotId());
    }

    @Test
    public void addRobotFromTheSwitchListOpensPairing() throws Exception {
        RobotManageActivity manage = fromMine(user("13900001302", "XB21", "R1303"), R.id.tv_robot_manage);
        click(manage, R.id.iv_switch);
        onScreen(R.id.iv_add).performClick();
        Intent next = nextScreen();
        assertEquals(NetWorkGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("START_TYPE", 0));
        assertTrue(next.getBooleanExtra("REQUEST_ADD_ROB", false));
    }

    @Test
    public void aSixthRobotIsRefused() throws Exception {
        RobotManageActivity manage = fromMine(user("13900001303", "XB21", "R1311", "R1312", "R1313", "R1314", "R1315"), R.id.tv_robot_manage);
        click(manage, R.id.iv_switch);
        onScreen(R.id.iv_add).performClick();
        assertTrue(dialogSays("您最多可以绑定5个机器人哦"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        pass(3000);
        assertNull(dialog());
    }

    @Test
    public void adminUnbindsTheFamilyThenTheLastRobotLeadsToPairing() throws Exception {
        JsonObject user = user("13900001304", "XB21", "R1321", "R1322");
        server.state.bind(server.state.addUser("13900001305", "asdfg123"), server.state.robots.get("R1321"), "妈妈");
        RobotManageActivity manage = fromMine(user, R.id.tv_robot_manage);
        click(manage, R.id.tv_remove_bind);
        assertTrue(dialogSays(manage.getString(R.string.mine_remove_all_bind_tip)));
        tap("确定");
        answered("removeBindingSelf");
        assertEquals(0, server.state.robots.get("R1321").getAsJsonArray("members").size());
        assertTrue(dialogSays(manage.getString(R.string.mine_switch_bind_tip)));
        tap("确定");
        assertEquals("R1322", text(manage, R.id.tv_robot_switch));
        assertEquals("R1322", storedRobotId());

        server.calls.clear();
        click(manage, R.id.tv_remove_bind);
        tap("确定");
        answered("removeBindingSelf");
        assertTrue(server.state.robotsOf(user).isEmpty());
        Intent next = nextScreen();
        assertEquals(NetWorkGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("START_TYPE", 0));
        assertEquals("", storedRobotId());
    }

    @Test
    public void memberAlreadyRemovedElsewhereIsToldSo() throws Exception {
        JsonObject admin = user("13900001306", "XB21", "R1331"), member = server.state.addUser("13900001307", "asdfg123");
        server.state.bind(member, server.state.robots.get("R1331"), "妈妈");
        RobotManageActivity manage = fromMine(member, R.id.tv_robot_manage);
        server.state.unbind(member, server.state.robots.get("R1331"));
        click(manage, R.id.tv_remove_bind);
        assertTrue(dialogSays(manage.getString(R.string.mine_remove_bind_tip)));
        tap("确定");
        answered("removeBindingSelf");
        assertEquals("您未绑定该机器人", toast());
        assertEquals("R1331", text(manage, R.id.tv_robot_switch));
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(server.state.robotsOf(admin).isEmpty());
    }
}
