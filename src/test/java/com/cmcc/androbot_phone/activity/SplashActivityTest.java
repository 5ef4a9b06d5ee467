package com.cmcc.androbot_phone.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.activity.login.LoginActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.activity.login.RegisterActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTest {

    private static void firstRun(boolean first) {
        app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).edit().putBoolean("First", first).commit();
    }

    private static ActivityController<SplashActivity> launch(String token) {
        server.calls.clear();
        app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).edit().putString("token", token).commit();
        return Robolectric.buildActivity(SplashActivity.class).setup();
    }

    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void savedTokenLogsInToMainOrNetworkGuide() {
        firstRun(false);
        JsonObject user = server.state.addUser("13900000001", "asdfg123");
        launch(server.state.login(user));
        answered("tokenLogin");
        pass(3000);
        Intent next = nextScreen();
        assertEquals(NetWorkGuideActivity.class.getName(), screen(next));
        assertEquals(1, next.getIntExtra("START_TYPE", 0));

        server.state.bindRobot(user, "R0001", "XB11");
        launch(server.state.login(user));
        answered("tokenLogin");
        pass(3000);
        assertEquals(MainActivity.class.getName(), screen(nextScreen()));
    }

    @Test
    public void badTokenGoesToLoginChoiceAndIsForgotten() {
        firstRun(false);
        launch("no-such-token");
        answered("tokenLogin");
        pass(3000);
        assertEquals(LoginChoiceActivity.class.getName(), screen(nextScreen()));
        assertEquals("", app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).getString("token", null));
    }

    @Test
    public void advertisementCachedOnOneLaunchShowsOnTheNextWithCountdown() {
        firstRun(false);
        JsonObject ad = new JsonObject();
        ad.addProperty("androidVersion", "1.0.0");
        ad.addProperty("url", server.base() + "/ad.html");
        ad.addProperty("id", "7");
        server.state.ad = ad;
        try {
            launch(null);
            waitUntil(() -> !app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).getString("AdId", "").isEmpty());
            pass(3000);
            shadowOf(app()).clearNextStartedActivities();
            ActivityController<SplashActivity> shown = launch(null);
            SplashActivity splash = shown.get();
            pass(3000);
            TextView skip = splash.findViewById(R.id.tv_ad_show_time);
            assertEquals(View.VISIBLE, splash.findViewById(R.id.cl_ad_img_show).getVisibility());
            assertEquals("跳过3", skip.getText().toString());
            pass(1000);
            assertEquals("跳过2", skip.getText().toString());
            assertNull(shadowOf(app()).getNextStartedActivity());
            pass(1000);
            assertEquals("跳过1", skip.getText().toString());
            pass(1000);
            assertEquals("跳过0", skip.getText().toString());
            assertEquals(LoginChoiceActivity.class.getName(), screen(nextScreen()));
            // back on the splash screen after the countdown ended, it leads on again
            shown.pause().resume();
            pass(5000);
            assertEquals(LoginChoiceActivity.class.getName(), screen(nextScreen()));
        } finally {
            server.state.ad = null;
        }
    }

    @Test
    public void privacyDialogShowsOnTheFirstRunOnly() {
        firstRun(true);
        launch(null);
        pass(3000);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).getBoolean("First", true));
        dialog.findViewById(R.id.tv_ok).performClick();
        Intent next = nextScreen();
        assertEquals(LoginChoiceActivity.class.getName(), screen(next));
        assertTrue(next.getBooleanExtra("START_FLAG", false));

        ShadowDialog.reset();
        launch(null);
        pass(3000);
        assertEquals(LoginChoiceActivity.class.getName(), screen(nextScreen()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forcedUpdateStopsNavigation() {
        firstRun(false);
        server.state.appVersion = "9.9.9";
        server.state.forceUpdate = "2";
        try {
            launch(null);
            answered("getAppVersionUpdate");
            pass(3000);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertNull(shadowOf(app()).getNextStartedActivity());
        } finally {
            server.state.appVersion = "1.0.0";
            server.state.forceUpdate = "1";
        }
    }

    @Test
    public void loginChoiceOpensLoginAndRegister() {
        Intent intent = new Intent(app(), LoginChoiceActivity.class).putExtra("START_FLAG", true);
        LoginChoiceActivity choice = Robolectric.buildActivity(LoginChoiceActivity.class, intent).setup().get();
        choice.findViewById(R.id.but_choice_login).performClick();
        assertEquals(LoginActivity.class.getName(), screen(nextScreen()));
        choice.findViewById(R.id.but_choice_register).performClick();
        assertEquals(RegisterActivity.class.getName(), screen(nextScreen()));
    }
}
