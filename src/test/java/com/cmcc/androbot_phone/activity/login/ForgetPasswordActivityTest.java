package com.cmcc.androbot_phone.activity.login;

import android.content.Intent;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import standin.AccountRoutes;

import static com.cmcc.androbot_phone.activity.login.LoginActivityTest.logIn;
import static com.cmcc.androbot_phone.activity.login.MsgLoginActivityTest.openWithPictureCode;
import static com.cmcc.androbot_phone.activity.login.MsgLoginActivityTest.pictureCode;
import static com.cmcc.androbot_phone.activity.login.MsgLoginActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgetPasswordActivityTest extends AppTest {

    /** Opens the screen from the login screen and asks for an SMS code for the phone. */
    private static ForgetPasswordActivity withSmsSent(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
        login.findViewById(R.id.tv_login_toForgetPassword).performClick();
        ForgetPasswordActivity screen = openWithPictureCode(nextScreen());
        type(screen, R.id.et_forget_password_phoneNum, phone);
        type(screen, R.id.et_fp_graphical_code, pictureCode());
        screen.findViewById(R.id.but_forget_password_code).performClick();
        answered("sendRegisterVCode");
        return screen;
    }

    @Test
    public void resetBySmsCodeThenOnlyTheNewPasswordLogsIn() throws Exception {
        server.state.addUser("13900001001", "asdfg123");
        ForgetPasswordActivity screen = withSmsSent("13900001001");
        type(screen, R.id.et_forget_password_code, AccountRoutes.last.smsCodes.get("13900001001"));
        type(screen, R.id.et_forget_password, "qwert456");
        screen.findViewById(R.id.but_reset_password).performClick();
        waitUntil(screen::isFinishing);
        assertEquals("密码重置成功", toast());

        logIn("13900001001", "asdfg123");
        answered("phonePasswordLogin");
        assertEquals("手机号或密码错误", toast());
        logIn("13900001001", "qwert456");
        assertEquals(NetWorkGuideActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void wrongSmsCodeKeepsTheOldPassword() throws Exception {
        server.state.addUser("13900001002", "asdfg123");
        ForgetPasswordActivity screen = withSmsSent("13900001002");
        type(screen, R.id.et_forget_password_code, "0000");
        type(screen, R.id.et_forget_password, "qwert456");
        server.calls.clear();
        screen.findViewById(R.id.but_reset_password).performClick();
        answered("resetPassword");
        assertEquals("验证码错误", toast());
        assertFalse(screen.isFinishing());
        assertEquals("asdfg123", server.state.users.get("13900001002").get("password").getAsString());
        assertTrue(AccountRoutes.last.smsCodes.containsKey("13900001002"));
    }
}
