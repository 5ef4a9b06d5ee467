package com.cmcc.androbot_phone.activity;

import android.widget.EditText;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import static com.cmcc.androbot_phone.receiver.MyJpushReceiverTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class TestFamilyActivityTest extends AppTest {

    private static TestFamilyActivity open(String phone, String robotId) {
        login(phone, robotId);
        return Robolectric.buildActivity(TestFamilyActivity.class).setup().get();
    }

    /** Clicks the button and returns the toast of the server's answer. */
    private static String click(TestFamilyActivity screen, int button, String path) {
        server.calls.clear();
        screen.findViewById(button).performClick();
        answered(path);
        return toast();
    }

    @Test
    public void eachButtonAsksTheServerAndToastsItsAnswer() {
        TestFamilyActivity screen = open("13969000101", "R6911");
        JsonObject robot = server.state.robots.get("R6911");
        ((EditText) screen.findViewById(R.id.editText)).setText("外婆");
        ((EditText) screen.findViewById(R.id.editText2)).setText("13812345678");
        assertEquals("成功", click(screen, R.id.but_query_permission, "queryUserHavePermission"));
        assertEquals("成功", click(screen, R.id.but_update_rob_phone, "updateRobotPhone"));
        assertEquals("13812345678", robot.get("robotPhone").getAsString());
        assertEquals("成功", click(screen, R.id.but_query_rob_phone, "queryRobotPhone"));
        assertEquals("成功", click(screen, R.id.but_query_phone, "phonebook/queryList"));
        assertEquals("成功", click(screen, R.id.but_save_phone, "phonebook/save"));
        assertEquals("13812345678", robot.getAsJsonArray("phoneBook").get(0).getAsJsonObject().get("phone").getAsString());
        assertEquals("该成员不存在", click(screen, R.id.but_set_permission, "setPermission"));
        assertEquals("该成员不存在", click(screen, R.id.but_move_permission, "moveAdminPermission"));
        assertEquals("联系人不存在", click(screen, R.id.but_del_phone, "deleteById"));
    }

    @Test
    public void robotPhoneThatIsNoPhoneNumberIsRefused() {
        TestFamilyActivity screen = open("13969000201", "R6921");
        ((EditText) screen.findViewById(R.id.editText2)).setText("12345");
        assertEquals("手机号码格式不正确", click(screen, R.id.but_update_rob_phone, "updateRobotPhone"));
        assertFalse(server.state.robots.get("R6921").has("robotPhone"));
    }
}
