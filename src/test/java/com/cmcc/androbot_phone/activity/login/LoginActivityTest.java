package com.cmcc.androbot_phone.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /** Opens the login screen as LoginChoice does, types the phone and password and presses login. */
    public static LoginActivity logIn(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, new Intent(app(), LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_login_phoneNum)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(password);
        login.findViewById(R.id.but_login).performClick();
        return login;
    }

    @Test
    public void passwordLoginOpensNetworkGuideOrMainAndKeepsTheToken() {
        JsonObject user = server.state.addUser("13900000601", "asdfg123");
        logIn("13900000601", "asdfg123");
        Intent next = nextScreen();
        assertEquals(NetWorkGuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("START_TYPE", 0));
        String token = app().getSharedPreferences("LoginToken", Context.MODE_PRIVATE).getString("token", null);
        assertEquals("13900000601", server.state.tokens.get(token));
        assertEquals(token, RobotCache.getCurUser().getYdToken());

        server.state.bindRobot(user, "R0601", "XB11");
        logIn("13900000601", "asdfg123");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
        assertNull("the new login replaces the old token", server.state.tokens.get(token));
    }

    @Test
    public void mistakesShowTheirMessagesAndStayOnTheScreen() {
        server.state.addUser("13900000602", "asdfg123");
        LoginActivity login = logIn("", "asdfg123");
        assertFalse(login.findViewById(R.id.but_login).isEnabled());
        LoginActivity pasted = logIn("1390000060", "asdfg123");
        assertEquals("手机号码格式不正确！", toast());
        // a number pasted whole into the emptied field shows the +86 prefix and its delete button again
        EditText phone = pasted.findViewById(R.id.et_login_phoneNum);
        phone.setText("");
        phone.setText("13900000602");
        assertEquals(View.VISIBLE, pasted.findViewById(R.id.et_login_86).getVisibility());
        assertEquals(View.VISIBLE, pasted.findViewById(R.id.img_login_num_del).getVisibility());
        server.calls.clear();
        logIn("13900000602", "asdfg12");
        answered("phonePasswordLogin");
        assertEquals("手机号或密码错误", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertFalse(server.state.tokens.containsValue("13900000602"));
    }
}
