package com.cmcc.androbot_phone.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import ai.ling.hebaby.lingsdk.LingManager;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.JsonObject;
import com.lannezo.sdk.im.app.ImApi;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.MainRoutes;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {
    /** The user and token of the last loggedIn. */
    public static JsonObject user;
    public static String token;

    /**
     * A user (made unless the phone has one) with a bound robot of that type, who has granted the app's permissions,
     * logs in from the splash screen with the saved token; returns the MainActivity it starts.
     */
    public static MainActivity loggedIn(String phone, String robotId, String type) throws Exception {
        return open(loggedInIntent(phone, robotId, type));
    }

    public static Intent loggedInIntent(String phone, String robotId, String type) {
        app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        user = server.state.users.containsKey(phone) ? server.state.users.get(phone) : server.state.addUser(phone, "asdfg123");
        server.state.bindRobot(user, robotId, type);
        token = server.state.login(user);
        app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        server.calls.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        answered("tokenLogin");
        pass(3000);
        Intent main = nextScreen();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        return main;
    }

    /** Waits for a screen of that class to be started, passing over others, and returns its intent. */
    public static Intent started(Class<?> screen) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null && next[0].getComponent() != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Whether a screen of that class has been started (the screens started so far are passed over). */
    public static boolean opened(Class<?> screen) {
        boolean found = false;
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            found |= next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName());
        }
        return found;
    }

    /** Taps the view; ButterKnife takes the next tap only once the main looper has run. */
    public static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment != null && fragment.isAdded() && !fragment.isHidden();
    }

    @Test
    public void startLogsIntoBothSdksAndTabsSwitch() throws Exception {
        MainActivity main = loggedIn("13900001001", "R1001", "XB12");
        answered("sdk:login");
        answered("yunxinInfo");
        waitUntil(() -> !ImApi.getLannezoId().isEmpty());
        assertEquals(StatusCode.LOGINED, NIMClient.getStatus());
        assertEquals("app" + user.get("id").getAsString(), LingManager.sharedManager().appNIMID());
        assertTrue(shown(main, MainActivity.ROBTAG));

        tap(main, R.id.rb_listen);
        assertTrue(shown(main, MainActivity.LISTENTAG));
        assertFalse(shown(main, MainActivity.ROBTAG));
        tap(main, R.id.rb_read);
        assertTrue(shown(main, MainActivity.READTAG));
        tap(main, R.id.rb_mine);
        assertTrue(shown(main, MainActivity.MINETAG));

        server.state.robots.get("R1001").addProperty("babyName", "小明");
        tap(main, R.id.rb_rob);
        answered("findByRobotId");
        assertTrue(shown(main, MainActivity.ROBTAG));
        View rob = main.getSupportFragmentManager().findFragmentByTag(MainActivity.ROBTAG).getView();
        assertEquals("小明", ((TextView) rob.findViewById(R.id.tv_common_title_middle)).getText().toString());

        MainActivity read = open(loggedInIntent("13900001002", "R1002", "XB12").putExtra("JUMP_TYPE", 4));
        assertTrue(shown(read, MainActivity.READTAG));
        assertNull(read.getSupportFragmentManager().findFragmentByTag(MainActivity.ROBTAG));
    }

    @Test
    public void backGoesBackInTheListenPageAndOneBackOnlyWarnsForTwoSeconds() throws Exception {
        MainActivity main = loggedIn("13900001003", "R1003", "XB12");
        tap(main, R.id.rb_listen);
        BridgeWebView listen = main.getSupportFragmentManager().findFragmentByTag(MainActivity.LISTENTAG).getView().findViewById(R.id.contentWebView);
        shadowOf(listen).setCanGoBack(true);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(listen).getGoBackInvocations());
        assertNull(toast());

        shadowOf(listen).setCanGoBack(false);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        pass(2000);
        shadowOf(app()).getShownToasts().clear();
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        pass(2000);
    }

    @Test
    public void incomingRobotCallOpensTheCallPageAndAMalformedOneNothing() throws Exception {
        loggedIn("13900001004", "R1004", "XB11");
        answered("yunxinInfo");
        ring(new AVChatData(77, MainRoutes.nimId("R1004"), AVChatType.AUDIO, "{}"));
        Intent call = callPage();
        assertEquals(9022, call.getIntExtra("ROB_EVENT_TYPE", 0));
        String url = call.getStringExtra("URL");
        assertTrue(url, url.startsWith("https://call.example/app/#/call?token=" + token + "&call_id=77&from=" + MainRoutes.nimId("R1004") + "&t="));

        LocalBroadcastManager.getInstance(app()).sendBroadcast(
                new Intent(LingManager.LingManagerBroadcastIntentName).putExtra("type", 1004).putExtra("ext", "{\"from\":\"x\"}"));
        pass(100);
        assertNull(callPage());
    }

    /** The robot's call as NIM hands it to its incoming-call observers. */
    public static void ring(AVChatData call) {
        AVChatManager.getInstance().receiveCall(call);
        pass(100);
    }

    /** The call page started for this test's user, if any. */
    public static Intent callPage() {
        for (Intent next; (next = shadowOf(app()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(WebViewActivity.class.getName())
                    && next.getStringExtra("URL") != null && next.getStringExtra("URL").contains(token)) {
                shadowOf(app()).clearNextStartedActivities();
                return next;
            }
        }
        return null;
    }
}
