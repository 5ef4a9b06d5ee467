package com.cmcc.androbot_phone.receiver;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.activity.mine.RobotNetSettingActivity;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.SplashActivity;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.activity.mine.SystemMessageActivity;
import com.cmcc.androbot_phone.bean.User;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import cn.jpush.android.api.JPushInterface;
import standin.MainRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MyJpushReceiverTest extends AppTest {

    /** Logs a new user with these robots (the first current) in from the splash screen with the saved token. */
    public static Intent login(String phone, String... robotIds) {
        server.calls.clear();
        app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        JsonObject user = server.state.addUser(phone, "asdfg123");
        for (String id : robotIds) {
            server.state.bindRobot(user, id, "XB11");
        }
        app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).edit().putString("token", server.state.login(user)).commit();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        answered("tokenLogin");
        pass(3000);
        Intent next = nextScreen();
        splash.pause().stop().destroy();
        return next;
    }

    /** The same, then the dashboard it opens, once it has loaded. */
    public static ActivityController<MainActivity> dashboard(String phone, String... robotIds) {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, login(phone, robotIds)).setup();
        answered("queryInplay");
        answered("getPushMessage");
        return main;
    }

    /** A custom message, delivered as the push service does. */
    public static void push(String type, String extra) {
        deliver(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "")
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type).putExtra(JPushInterface.EXTRA_EXTRA, extra));
    }

    static void deliver(Intent intent) {
        String pkg = app().getPackageName();
        app().sendBroadcast(intent.setPackage(pkg).addCategory(pkg));
        pass(0);
    }

    static JsonObject robotJson(String robotId) {
        JsonObject robot = server.state.robots.get(robotId).deepCopy();
        robot.remove("members");
        return robot;
    }

    static JsonObject json(String... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.addProperty(pairs[i], pairs[i + 1]);
        }
        return o;
    }

    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The dialog on screen, which must show this text. */
    public static Dialog dialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertNotNull(text, find(dialog.getWindow().getDecorView(), text));
        return dialog;
    }

    public static void click(Dialog dialog, int button) {
        find(dialog.getWindow().getDecorView(), app().getString(button)).performClick();
        pass(0);
    }

    static long count(String path) {
        return server.calls.stream().filter(c -> c.endsWith(path)).count();
    }

    @Test
    public void boundRobotBecomesCurrentAndFailuresShowTheirDesc() {
        dashboard("13965000101", "R6501");
        JsonObject user = server.state.users.get("13965000101");
        server.state.bindRobot(user, "R6502", "XB11");
        JsonObject bound = json("code", "0", "desc", "");
        bound.add("robot", robotJson("R6502"));
        push("101", bound.toString());
        assertEquals("R6502", RobotCache.getCurRob().getId());
        assertEquals("R6502", BaseApplication.getInstance().setDao(User.class).queryAll().stream()
                .filter(u -> ((User) u).getPhone().equals("13965000101")).map(u -> ((User) u).getRobotId()).findFirst().get());
        Intent next = nextScreen();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(bound.toString(), next.getStringExtra(MyJpushReceiver.KEY_EXTRAS));

        push("101", bound.toString());
        assertNull(shadowOf(app()).getNextStartedActivity());
        push("101", json("code", "-3", "desc", "该机器人已被他人绑定").toString());
        dialog("该机器人已被他人绑定");
        push("101", json("code", "-2", "desc", "").toString());
        dialog("绑定失败，请继续扫描绑定");
        pass(3000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void statusAndNowPlayingShowOnTheDashboard() {
        MainActivity main = dashboard("13965000201", "R6521").get();
        JsonObject status = new JsonObject();
        JsonObject robotStatus = json("robotId", "R6521", "electricQuantity", "80", "networkingMode", "1");
        status.add("robotStatus", robotStatus);
        push("102", status.toString());
        assertEquals(main.getString(R.string.rob_net_wifi), ((TextView) main.findViewById(R.id.tv_net)).getText().toString());
        assertEquals(status.toString(), RobotCache.getCurRobotStatus());

        push("103", json("inPlay", "小星星", "robotId", "R6521").toString());
        TextView playing = main.findViewById(R.id.tv_playing);
        assertEquals("小星星", playing.getText().toString());
        assertEquals(View.VISIBLE, playing.getVisibility());

        shadowOf(app()).clearNextStartedActivities();
        push("", "{\"wifi\":\"Home\"}");
        Intent net = shadowOf(app()).getNextStartedActivity();
        assertEquals(RobotNetSettingActivity.class.getName(), net.getComponent().getClassName());
        assertEquals("{\"wifi\":\"Home\"}", net.getStringExtra(MyJpushReceiver.KEY_EXTRAS));
    }

    @Test
    public void adminTransferAndPermissionChangeReloadOwnRights() {
        dashboard("13965000301", "R6531");
        JsonObject robot = server.state.robots.get("R6531");
        JsonObject other = server.state.addUser("13965000302", "asdfg123");
        JsonObject mine = server.state.member(robot, server.state.users.get("13965000301"));
        server.state.bind(other, robot, "妈妈").addProperty("haveAppPermission", "1234");
        mine.addProperty("haveAppPermission", "234");
        long before = count("queryAppUsersByRobotId");
        push("105", "{}");
        waitUntil(() -> "234".equals(RobotCache.getCurUser().getHaveAppPermission()));
        assertEquals("爸爸", RobotCache.getCurUser().getRole());
        assertEquals(before + 1, count("queryAppUsersByRobotId"));

        mine.addProperty("haveAppPermission", "2");
        push("116", "{}");
        waitUntil(() -> "2".equals(RobotCache.getCurUser().getHaveAppPermission()));
    }

    @Test
    public void removalsSwitchRobotOrSendToBinding() throws Exception {
        dashboard("13965000401", "R6541", "R6542", "R6543");
        JsonObject user = server.state.users.get("13965000401");
        server.state.unbind(user, server.state.robots.get("R6543"));
        push("113", json("robotId", "R6543", "title", "移除通知", "content", "您已被移出R6543的家庭").toString());
        click(dialog("您已被移出R6543的家庭"), R.string.OK);
        assertEquals("R6541", RobotCache.getCurRob().getId());
        assertEquals(2, RobotCache.userHaveRobotList().size());

        server.state.unbind(user, server.state.robots.get("R6541"));
        push("106", json("content", json("robotId", "R6541", "title", "解绑通知").toString()).toString());
        assertEquals("R6542", RobotCache.getCurRob().getId());
        click(dialog(app().getString(R.string.mine_remove_current_robot_to_other)), R.string.OK);
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());

        server.state.unbind(user, server.state.robots.get("R6542"));
        push("113", json("robotId", "R6542", "title", "移除通知").toString());
        assertEquals("", RobotCache.getCurUser().getRobotId());
        click(dialog(app().getString(R.string.mine_remove_current_robot_to_binding)), R.string.OK);
        Intent next = nextScreen();
        assertEquals(NetWorkGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("START_TYPE", 0));
    }

    @Test
    public void unreadAndVersionPushesRefetchMessagesAndCheckVersion() {
        MainActivity main = dashboard("13965000501", "R6551").get();
        JsonObject message = json("id", "65501", "type", "3", "title", "新绘本", "content", "新绘本已上架", "url", "", "time", "2019-01-01 10:00");
        MainRoutes.last.pushMessages.put(server.state.users.get("13965000501").get("id").getAsLong(), Collections.singletonList(message));
        long before = count("getPushMessage");
        for (String type : new String[]{"107", "108", "112", "117"}) {
            push(type, "{}");
        }
        deliver(new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED).putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, 1));
        waitUntil(() -> count("getPushMessage") == before + 5);
        waitUntil(() -> main.findViewById(R.id.tv_unread).getVisibility() == View.VISIBLE);

        server.state.appVersion = "9.9.9";
        try {
            long checks = count("getAppVersionUpdate");
            push("109", "{}");
            waitUntil(() -> "9.9.9".equals(main.getNewVersion()));
            assertEquals(checks + 1, count("getAppVersionUpdate"));
            waitUntil(() -> count("getPushMessage") == before + 6);
        } finally {
            server.state.appVersion = "1.0.0";
        }
    }

    @Test
    public void loginElsewhereForcesLogoutOnceTheSessionIsGone() {
        dashboard("13965000601", "R6561");
        push("114", "{}");
        answered("updateNickName");
        assertNull(ShadowDialog.getLatestDialog());

        server.state.tokens.remove(RobotCache.getToken());
        long before = count("updateNickName");
        push("114", "{}");
        waitUntil(() -> count("updateNickName") == before + 1);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        push("115", "{}");
        Dialog dialog = dialog(app().getString(R.string.app_user_mandatory_offline));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        click(dialog, R.string.OK);
        assertEquals(LoginChoiceActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNull(RobotCache.getCurUser());
    }

    @Test
    public void passwordChangedElsewhereForcesLogoutAtOnce() {
        dashboard("13965000701", "R6571");
        long before = count("updateNickName");
        push("115", "{}");
        click(dialog(app().getString(R.string.app_user_modify_password_offline)), R.string.OK);
        assertEquals(LoginChoiceActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertEquals(before, count("updateNickName"));
    }

    @Test
    public void openedNotificationShowsSystemMessagesExceptType9() {
        dashboard("13965000801", "R6581");
        shadowOf(app()).clearNextStartedActivities();
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        deliver(opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":\"{\\\"type\\\":\\\"9\\\"}\"}"));
        assertNull(shadowOf(app()).getNextStartedActivity());
        deliver(opened.putExtra(JPushInterface.EXTRA_EXTRA, "{\"extras\":\"{\\\"type\\\":\\\"3\\\"}\"}"));
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void malformedPushesChangeNothing() {
        dashboard("13965000901", "R6591", "R6592");
        shadowOf(app()).clearNextStartedActivities();
        push(null, "{}");
        push("106", "");
        push("106", "{\"content\":\"not json\"}");
        push("101", "{}");
        push("113", "{\"robotId\":\"R6591\"");
        assertEquals("R6591", RobotCache.getCurRob().getId());
        assertEquals(2, RobotCache.userHaveRobotList().size());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
