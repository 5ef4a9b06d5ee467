package com.cmcc.androbot_phone.activity;

import android.content.Context;
import android.content.Intent;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.db.UserDao;
import com.cmcc.androbot_phone.event.TokenOvertimeEvent;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static com.cmcc.androbot_phone.activity.login.LoginActivityTest.logIn;
import static com.cmcc.androbot_phone.activity.mine.SettingActivityTest.clickDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MainActivityTokenOvertimeTest extends AppTest {

    @Test
    public void expiredTokenShowsOneDialogThenForcesReLogin() throws Exception {
        server.state.bindRobot(server.state.addUser("13900001101", "asdfg123"), "R1101", "XB11");
        logIn("13900001101", "asdfg123");
        Intent main = nextScreen();
        User user = RobotCache.getCurUser();
        server.state.tokens.remove(user.getYdToken());
        EventBus.getDefault().post(new TokenOvertimeEvent()); // main screens left by earlier tests take their one dialog
        ShadowDialog.reset();
        server.calls.clear();
        open(main);
        answered("getPushMessage");
        answered("queryInplay");
        answered("getMainPageGrowthRecord");
        assertEquals("the expired replies show one dialog", 1, ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing()).count());
        clickDialog(app().getString(R.string.app_user_login_outtime), app().getString(R.string.OK));
        Intent next = nextScreen();
        assertEquals(LoginChoiceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertNull(RobotCache.getCurUser());
        assertEquals("", app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).getString("token", null));
        assertEquals(1, BaseApplication.getInstance().setDao(User.class).<User>queryBuild1(UserDao.Properties.ID.eq(user.getID())).get(0).getLoginStatus());
    }
}
