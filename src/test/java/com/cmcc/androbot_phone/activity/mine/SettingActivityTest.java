package com.cmcc.androbot_phone.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.db.UserDao;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static com.cmcc.androbot_phone.activity.login.LoginActivityTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SettingActivityTest extends AppTest {

    /** Presses the button with that text on the dialog now showing the message. */
    public static void clickDialog(String message, String button) {
        pass(0); // lets ButterKnife take clicks again after the one that opened the dialog
        View shown = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && find(dialog.getWindow().getDecorView(), message) != null) {
                shown = dialog.getWindow().getDecorView();
            }
        }
        assertNotNull(message, shown);
        find(shown, button).performClick();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Logs the user in from the login screen and opens the main screen, then the settings as the Mine tab does. */
    private static SettingActivity settingsOf(String phone) throws Exception {
        server.state.bindRobot(server.state.addUser(phone, "asdfg123"), "R" + phone, "XB11");
        logIn(phone, "asdfg123");
        open(nextScreen());
        return Robolectric.buildActivity(SettingActivity.class, new Intent(app(), SettingActivity.class)).setup().get();
    }

    @Test
    public void logOutClearsTokenAndUserAndGoesToLoginChoice() throws Exception {
        SettingActivity setting = settingsOf("13900001201");
        User user = RobotCache.getCurUser();
        setting.findViewById(R.id.login_out).performClick();
        clickDialog(app().getString(R.string.mine_loginout), app().getString(R.string.OK));
        assertEquals(LoginChoiceActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(setting.isFinishing());
        assertNull(RobotCache.getCurUser());
        assertEquals("", app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(1, BaseApplication.getInstance().setDao(User.class).<User>queryBuild1(UserDao.Properties.ID.eq(user.getID())).get(0).getLoginStatus());
    }

    @Test
    public void cancellingTheLogOutKeepsTheUserLoggedIn() throws Exception {
        SettingActivity setting = settingsOf("13900001202");
        String token = RobotCache.getCurUser().getYdToken();
        setting.findViewById(R.id.login_out).performClick();
        clickDialog(app().getString(R.string.mine_loginout), app().getString(R.string.cancel));
        assertFalse(setting.isFinishing());
        assertEquals(token, RobotCache.getCurUser().getYdToken());
        assertEquals(token, app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).getString("token", null));
    }
}
