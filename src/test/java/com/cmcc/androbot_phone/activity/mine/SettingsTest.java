package com.cmcc.androbot_phone.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.SplashActivity;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** Logs a user in through the launcher's saved-token path, opens screens from the "mine" tab, reads the app's dialogs. */
public abstract class SettingsTest extends AppTest {

    /** A new account with these robots of that type bound (the first is current after login). */
    static JsonObject user(String phone, String type, String... robots) {
        JsonObject user = server.state.addUser(phone, "asdfg123");
        for (String robot : robots) {
            server.state.bindRobot(user, robot, type);
        }
        return user;
    }

    static MainActivity main(JsonObject user) throws Exception {
        app().getSharedPreferences("AdInfo", Context.MODE_PRIVATE).edit().putBoolean("First", false).commit();
        app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).edit().putString("token", server.state.login(user)).commit();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        shadowOf(app()).clearNextStartedActivities();
        server.calls.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        answered("tokenLogin");
        pass(3000);
        MainActivity main = open(nextScreen());
        answered("queryInplay");
        shadowOf(app()).clearNextStartedActivities();
        return main;
    }

    /** Logs the user in, taps the row of the "mine" tab and opens the screen it starts. */
    static <T extends Activity> T fromMine(JsonObject user, int row) throws Exception {
        MainActivity main = main(user);
        click(main, R.id.rb_mine);
        return openFrom(main, row);
    }

    static <T extends Activity> T openFrom(Activity screen, int row) throws Exception {
        click(screen, row);
        return open(nextScreen());
    }

    /** Taps the view and lets the screen handle it (ButterKnife takes no further tap until the main looper runs). */
    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        pass(100);
    }

    /** The latest dialog, when it is showing, else null. */
    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Whether a showing dialog holds this text. */
    static boolean dialogSays(String text) {
        return dialog() != null && find(dialog().getWindow().getDecorView(), text) != null;
    }

    /** Taps the button with this text in the showing dialog. */
    static void tap(String button) {
        find(dialog().getWindow().getDecorView(), button).performClick();
        pass(100);
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A view in any window on screen, popups included. */
    @SuppressWarnings("unchecked")
    static <T extends View> T onScreen(int id) {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View view = windows.getRootView(name).findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
