package com.cmcc.androbot_phone.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.AccountRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class MsgLoginActivityTest extends AppTest {

    /** Opens a screen that loads a picture code; the server keeps no other code while it does. */
    static <T extends Activity> T openWithPictureCode(Intent intent) throws ClassNotFoundException {
        AccountRoutes.last.photoCodes.clear();
        T screen = open(intent);
        waitUntil(() -> AccountRoutes.last.photoCodes.size() == 1);
        pass(100);
        return screen;
    }

    /** The code the screen's picture shows, as the user reads it. */
    static String pictureCode() {
        return AccountRoutes.last.photoCodes.values().iterator().next();
    }

    static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static MsgLoginActivity openFromLogin() throws ClassNotFoundException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.tv_login_toMsgLogin).performClick();
        return openWithPictureCode(nextScreen());
    }

    @Test
    public void smsLoginWithPictureAndSmsCodes() throws Exception {
        server.state.addUser("13900000701", "asdfg123");
        MsgLoginActivity screen = openFromLogin();
        type(screen, R.id.et_msgLogin_phoneNum, "13900000701");
        type(screen, R.id.et_msgLogin_graphical_code, pictureCode());
        screen.findViewById(R.id.but_msgLogin_code).performClick();
        answered("sendLoginVCode");
        assertEquals(app().getString(R.string.get_phone_code_remind), toast());
        type(screen, R.id.et_msgLogin_code, AccountRoutes.last.smsCodes.get("13900000701"));
        screen.findViewById(R.id.but_msgLogin).performClick();
        Intent next = nextScreen();
        assertEquals(NetWorkGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000701", server.state.tokens.get(RobotCache.getCurUser().getYdToken()));
        assertNull("the SMS code is used up", AccountRoutes.last.smsCodes.get("13900000701"));
    }

    @Test
    public void wrongPictureCodeSendsNoSmsAndTheImageMustBeRefreshed() throws Exception {
        server.state.addUser("13900000702", "asdfg123");
        MsgLoginActivity screen = openFromLogin();
        type(screen, R.id.et_msgLogin_phoneNum, "13900000702");
        type(screen, R.id.et_msgLogin_graphical_code, "0000");
        server.calls.clear();
        screen.findViewById(R.id.but_msgLogin_code).performClick();
        answered("sendLoginVCode");
        assertEquals("图形验证码错误", toast());
        assertNull(AccountRoutes.last.smsCodes.get("13900000702"));
        screen.findViewById(R.id.but_msgLogin_code).performClick();
        pass(100);
        assertEquals(app().getString(R.string.graphical_code_redresh), toast());
    }
}
