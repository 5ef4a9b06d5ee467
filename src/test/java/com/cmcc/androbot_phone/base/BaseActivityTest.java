package com.cmcc.androbot_phone.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.PushRoutes;

import static com.cmcc.androbot_phone.receiver.MyJpushReceiverTest.click;
import static com.cmcc.androbot_phone.receiver.MyJpushReceiverTest.dashboard;
import static com.cmcc.androbot_phone.receiver.MyJpushReceiverTest.dialog;
import static com.cmcc.androbot_phone.receiver.MyJpushReceiverTest.login;
import static com.cmcc.androbot_phone.receiver.MyJpushReceiverTest.push;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BaseActivityTest extends AppTest {

    private static SharedPreferences jpushInfo() {
        return app().getSharedPreferences("JPUSH_INFO", Context.MODE_PRIVATE);
    }

    /** A push for robot R6602, bound on the server, that arrives while the dashboard of robot R6601 is in the background. */
    private static ActivityController<MainActivity> bindPushInBackground(String phone) {
        ActivityController<MainActivity> main = dashboard(phone, "R6601");
        JsonObject robot = server.state.bindRobot(server.state.users.get(phone), "R6602", "XB11").deepCopy();
        robot.remove("members");
        JsonObject extras = new JsonObject();
        extras.addProperty("code", 0);
        extras.add("robot", robot);
        main.pause().stop();
        shadowOf(app()).clearNextStartedActivities();
        push("101", extras.toString());
        assertEquals(101, jpushInfo().getInt("KEY_TYPE", 0));
        assertEquals("R6601", RobotCache.getCurRob().getId());
        assertNull(ShadowDialog.getLatestDialog());
        return main;
    }

    @Test
    public void pushInTheBackgroundShowsOnTheNextResume() {
        ActivityController<MainActivity> main = bindPushInBackground("13966000101");
        main.restart().resume();
        assertEquals(0, jpushInfo().getInt("KEY_TYPE", -1));
        click(dialog(app().getString(R.string.connect_bind_success)), R.string.OK);
        assertEquals("R6602", RobotCache.getCurRob().getId());
        assertEquals(2, RobotCache.userHaveRobotList().size());
        assertEquals(MainActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        main.pause().stop();
        push("", "{}");
        assertEquals(102, jpushInfo().getInt("KEY_TYPE", 0));
        main.restart().resume();
        click(dialog("机器人切换WiFi成功"), R.string.cancel);

        main.pause().stop();
        push("101", "{\"code\":-2}");
        main.restart().resume();
        click(dialog(app().getString(R.string.connect_bind_limit)), R.string.OK);
        assertEquals(0, jpushInfo().getInt("KEY_TYPE", -1));
        main.pause().resume();
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bindPushIsDroppedOnTheLoginChoiceScreen() {
        bindPushInBackground("13966000201");
        // after a log-out no user is left to hold the pushed robot
        RobotCache.resetLoginInfo();
        RobotCache.setCurUser(null);
        Robolectric.buildActivity(LoginChoiceActivity.class).setup();
        assertEquals(0, jpushInfo().getInt("KEY_TYPE", -1));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void usageEventsAreUploadedThenCleared() {
        dashboard("13966000301", "R6631");
        answered("appEvent/save");
        List<JsonObject> events = PushRoutes.last.appEvents.get(server.state.users.get("13966000301").get("id").getAsLong());
        assertEquals("app_event_0", events.get(0).get("eventId").getAsString());
        assertEquals("2", events.get(0).get("phoneSystem").getAsString());
        assertTrue(BaseApplication.getInstance().setDao(AppEvent.class).queryAll().isEmpty());
    }

    @Test
    public void usageEventsStayWhenTheSessionHasExpired() {
        android.content.Intent next = login("13966000401", "R6641");
        int stored = BaseApplication.getInstance().setDao(AppEvent.class).queryAll().size();
        assertTrue(stored > 0);
        server.state.tokens.remove(RobotCache.getToken());
        Robolectric.buildActivity(MainActivity.class, next).setup();
        answered("appEvent/save");
        assertEquals(stored, BaseApplication.getInstance().setDao(AppEvent.class).queryAll().size());
        assertNull(PushRoutes.last.appEvents.get(server.state.users.get("13966000401").get("id").getAsLong()));
    }
}
