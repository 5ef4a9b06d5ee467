package com.cmcc.androbot_phone.activity.mine;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.fragment.MsgResetPwdFragment;
import com.cmcc.androbot_phone.fragment.OldPwdResetFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountRoutes;

import static com.cmcc.androbot_phone.activity.login.LoginActivityTest.logIn;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.find;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.user;
import static org.junit.Assert.assertEquals;

public class ModifyPasswordActivityTest extends AppTest {

    /** Opens the password screen from my info on the Mine tab; its SMS tab loads a picture code. */
    private static ModifyPasswordActivity modifyPassword(JsonObject user) throws Exception {
        MainActivity main = mineTab(user);
        main.findViewById(R.id.cl_my_info).performClick();
        MineInfoActivity info = open(nextScreen());
        pass(100);
        info.findViewById(R.id.pwd_ly).performClick();
        AccountRoutes.last.photoCodes.clear();
        ModifyPasswordActivity screen = open(nextScreen());
        waitUntil(() -> AccountRoutes.last.photoCodes.size() == 1);
        pass(100);
        return screen;
    }

    private static View tab(ModifyPasswordActivity screen, Class<?> type) {
        for (Fragment tab : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(tab)) {
                return tab.getView();
            }
        }
        throw new AssertionError("no " + type);
    }

    private static void type(View tab, int field, String text) {
        ((EditText) tab.findViewById(field)).setText(text);
    }

    private static void click(View tab, int button) {
        server.calls.clear();
        tab.findViewById(button).performClick();
        pass(100);
    }

    /** Confirms the dialog that asks to log in again, and checks that the login choice opens. */
    private static void logInAgain() {
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals(LoginChoiceActivity.class.getName(), nextScreen().getComponent().getClassName());
    }

    @Test
    public void newPasswordBySmsCodeThenLogInAgain() throws Exception {
        JsonObject user = user("13911110070", "M0070");
        View sms = tab(modifyPassword(user), MsgResetPwdFragment.class);
        type(sms, R.id.et_graphical_code, AccountRoutes.last.photoCodes.values().iterator().next());
        click(sms, R.id.btn_msg_code);
        answered("sendRegisterVCode");
        type(sms, R.id.et_new_pwd, "qwert456");
        click(sms, R.id.btn_reset);
        assertEquals("短信验证码不能为空！", toast());
        type(sms, R.id.et_msg_code, AccountRoutes.last.smsCodes.get("13911110070"));
        type(sms, R.id.et_new_pwd, "qwert4567890abcd");
        click(sms, R.id.btn_reset);
        assertEquals("密码长度最多 15位字符", toast());
        type(sms, R.id.et_new_pwd, "qwert456");
        click(sms, R.id.btn_reset);
        answered("resetPassword");
        assertEquals("qwert456", user.get("password").getAsString());
        logInAgain();
    }

    @Test
    public void newPasswordWithTheOldOneThenItLogsIn() throws Exception {
        JsonObject user = user("13911110071", "M0071");
        ModifyPasswordActivity screen = modifyPassword(user);
        ((TabLayout) screen.findViewById(R.id.tab_pwd_title)).getTabAt(1).select();
        pass(100);
        View old = tab(screen, OldPwdResetFragment.class);
        type(old, R.id.et_old_pwd, "asdfg123");
        type(old, R.id.et_new_pwd, "qwe45");
        click(old, R.id.btn_reset);
        assertEquals("新密码长度不能小于8位", toast());
        type(old, R.id.et_old_pwd, "asdfg124");
        type(old, R.id.et_new_pwd, "qwert456");
        click(old, R.id.btn_reset);
        answered("updatePassword");
        assertEquals("旧密码错误", toast());
        assertEquals("asdfg123", user.get("password").getAsString());
        type(old, R.id.et_old_pwd, "asdfg123");
        click(old, R.id.btn_reset);
        answered("updatePassword");
        assertEquals("qwert456", user.get("password").getAsString());
        logInAgain();
        logIn("13911110071", "qwert456");
        answered("phonePasswordLogin");
        assertEquals(MainActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
