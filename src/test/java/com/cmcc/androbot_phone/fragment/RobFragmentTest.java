package com.cmcc.androbot_phone.fragment;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.WebViewActivity;
import com.cmcc.androbot_phone.activity.mine.GrowRecordActivity;
import com.cmcc.androbot_phone.activity.mine.RobotManageActivity;
import com.cmcc.androbot_phone.activity.mine.RobotNetSettingActivity;
import com.cmcc.androbot_phone.activity.mine.SystemMessageActivity;
import com.cmcc.androbot_phone.widget.BatteryView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lannezo.sdk.im.hxactivity.HxCallOutGoingActivity;
import com.lannezo.sdk.im.im.activity.IMActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.MainRoutes;

import static com.cmcc.androbot_phone.activity.MainActivityTest.loggedIn;
import static com.cmcc.androbot_phone.activity.MainActivityTest.opened;
import static com.cmcc.androbot_phone.activity.MainActivityTest.started;
import static com.cmcc.androbot_phone.activity.MainActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class RobFragmentTest extends AppTest {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static float power(MainActivity main) throws Exception {
        Field f = BatteryView.class.getDeclaredField("mPower");
        f.setAccessible(true);
        return f.getFloat(main.findViewById(R.id.iv_power));
    }

    @Test
    public void dashboardShowsTheRobotAndEachTapOpensItsScreen() throws Exception {
        JsonObject robot = server.state.robot("R2001", "XB12");
        robot.add("growth", JsonParser.parseString("{\"2024-05-01\":{\"1\":[\"a1\",\"a2\"],\"2\":[\"b1\",\"b1\",\"b2\"]}}"));
        robot.addProperty("talkCount", 5);
        robot.addProperty("electricQuantity", 75);
        robot.addProperty("networkingMode", "1");
        robot.addProperty("inPlay", "小星星");
        JsonObject user = server.state.addUser("13900002001", "asdfg123");
        List<JsonObject> messages = new ArrayList<>();
        for (int id = 1; id <= 2; id++) {
            messages.add(JsonParser.parseString("{\"id\":" + (2000 + id) + ",\"type\":1,\"title\":\"t\",\"content\":\"c\",\"time\":\"2024-05-01 10:00:00\"}").getAsJsonObject());
        }
        MainRoutes.last.pushMessages.put(user.get("id").getAsLong(), messages);

        MainActivity main = loggedIn("13900002001", "R2001", "XB12");
        answered("getMainPageGrowthRecord");
        answered("queryInplay");
        answered("getPushMessage");
        answered("queryAppUsersByRobotId");
        assertEquals("2", text(main, R.id.tv_books_num));
        assertEquals("2", text(main, R.id.tv_audio_num));
        assertEquals("5", text(main, R.id.tv_interact_num));
        assertEquals("3", text(main, R.id.tv_read_num));
        assertEquals("小星星", text(main, R.id.tv_playing));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_playing).getVisibility());
        assertEquals("WiFi", text(main, R.id.tv_net));
        assertEquals(0.75f, power(main), 0.001f);
        assertEquals("2", text(main, R.id.tv_unread));
        assertNull(MainRoutes.last.pushMessages.get(user.get("id").getAsLong()));
        assertEquals("1234", RobotCache.getCurUser().getHaveAppPermission());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_monitor).getVisibility());

        int[] taps = {R.id.iv_msg, R.id.iv_robot, R.id.cl_books_num, R.id.tv_growth, R.id.tv_net};
        Class<?>[] screens = {SystemMessageActivity.class, RobotManageActivity.class, GrowRecordActivity.class, GrowRecordActivity.class, RobotNetSettingActivity.class};
        for (int i = 0; i < taps.length; i++) {
            tap(main, taps[i]);
            assertEquals(screens[i].getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        }
        tap(main, R.id.tv_collection);
        assertEquals(9014, started(WebViewActivity.class).getIntExtra("ROB_EVENT_TYPE", 0));
        tap(main, R.id.tv_booklist);
        assertEquals(9013, started(WebViewActivity.class).getIntExtra("ROB_EVENT_TYPE", 0));
        tap(main, R.id.tv_optimization);
        assertEquals("优选相关功能尚在建设中，请稍后", toast());

        pass(90000);
        assertEquals("离线", text(main, R.id.tv_net));
        assertEquals(0f, power(main), 0.001f);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_playing).getVisibility());
    }

    @Test
    public void chatOpensTheFamilyCircleOnceEveryPermissionIsGranted() throws Exception {
        MainActivity main = loggedIn("13900002002", "R2002", "XB12");
        answered("sdk:login");
        shadowOf(app()).denyPermissions(Manifest.permission.CAMERA);
        tap(main, R.id.tv_chat);
        pass(100);
        assertFalse(opened(IMActivity.class));

        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        tap(main, R.id.tv_chat);
        started(IMActivity.class);
    }

    @Test
    public void monitorCallsTheRobotWithTheMonitorPermissionOnly() throws Exception {
        MainActivity main = loggedIn("13900002003", "R2003", "XB12");
        answered("sdk:login");
        answered("queryAppUsersByRobotId");
        tap(main, R.id.tv_monitor);
        Intent call = started(HxCallOutGoingActivity.class);
        assertEquals(2, call.getIntExtra("type", -1));
        assertTrue(call.getStringExtra("username").endsWith(server.state.robots.get("R2003").get("hardwareId").getAsString()));

        JsonObject user = server.state.addUser("13900002004", "asdfg123");
        server.state.member(server.state.bindRobot(user, "R2003", "XB12"), user).addProperty("haveAppPermission", "23");
        main = loggedIn("13900002004", "R2003", "XB12");
        answered("queryAppUsersByRobotId");
        tap(main, R.id.tv_monitor);
        pass(1000);
        assertEquals(app().getString(R.string.app_user_not_have_monitor_permission), toast());
        assertFalse(opened(HxCallOutGoingActivity.class));

        main = loggedIn("13900002005", "R2005", "XB11");
        assertEquals(View.GONE, main.findViewById(R.id.tv_monitor).getVisibility());
        tap(main, R.id.tv_monitor);
        assertTrue(toast().endsWith("机器人相关功能尚在建设中，请稍后"));
    }
}
