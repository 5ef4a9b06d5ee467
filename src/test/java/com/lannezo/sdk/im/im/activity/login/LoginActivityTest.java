package com.lannezo.sdk.im.im.activity.login;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends SdkTest {

    /** The screen as gotoThis starts it, with the phone and code typed in. */
    static LoginActivity open(String phone, String code) {
        LoginActivity.gotoThis(app());
        Intent intent = nextScreen();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.et_login_phone)).setText(phone);
        ((EditText) screen.findViewById(R.id.et_login_verify)).setText(code);
        return screen;
    }

    /** The screen signs in with the integrator's token for its device: here the token of this member's session. */
    @Test
    public void signingInFetchesTheUsersDataThenOpensTheFamilyChat() {
        member("13718000021", "869132040000490");
        server.state.tokens.put("YOUR_LOGIN_TOKEN", "13718000021");
        LoginActivity screen = open("13718000021", "123456");
        View submit = screen.findViewById(R.id.bn_login_get_submit);
        assertTrue(submit.isEnabled());
        served("sdk:gettags", submit::performClick);
        assertEquals(IMActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals(robot("869132040000490").get("groupId").getAsString(), Task.engine().getGroupId());
    }

    @Test
    public void theScreenChecksThePhoneAndCodeAndAsksBeforeLeaving() {
        LoginActivity screen = open("23718000031", "12345");
        View submit = screen.findViewById(R.id.bn_login_get_submit);
        assertFalse(submit.isEnabled());
        ((EditText) screen.findViewById(R.id.et_login_verify)).setText("123456");
        long before = server.calls.size();
        submit.performClick();
        assertEquals("请填写正确的手机号码与验证码", toast());
        assertEquals(before, server.calls.size());

        screen.findViewById(R.id.bn_login_get_verify).performClick();
        assertEquals("com.ybs.ymt.MainActivity", nextScreen().getComponent().getClassName());

        screen.onBackPressed();
        assertFalse(screen.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pass(100);
        assertTrue(screen.isFinishing());
    }
}
