package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import static com.cmcc.androbot_phone.fragment.MineFragmentTest.backTo;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BabyInfoInputActivityTest extends AppTest {

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Types the name and presses save. */
    private static void save(BabyInfoInputActivity input, String name) {
        ((EditText) input.findViewById(R.id.info_input)).setText(name);
        server.calls.clear();
        input.findViewById(R.id.tv_gallery).performClick();
        pass(100);
    }

    @Test
    public void myNewNicknameIsSavedAndShownOnMyInfoAndTheMineTab() throws Exception {
        JsonObject user = user("13911110060", "M0060");
        MainActivity main = mineTab(user);
        main.findViewById(R.id.cl_my_info).performClick();
        Intent infoIntent = nextScreen();
        MineInfoActivity info = open(infoIntent);
        info.findViewById(R.id.ly_current_nickname).performClick();
        Intent inputIntent = nextScreen();
        BabyInfoInputActivity input = open(inputIntent);
        assertEquals("13911110060", text(input, R.id.info_input));
        save(input, "豆豆爸爸");
        answered("updateNickName");
        assertEquals("昵称修改成功", toast());
        assertEquals("豆豆爸爸", user.get("nickName").getAsString());
        assertTrue(input.isFinishing());
        backTo(info, inputIntent, input);
        assertEquals("豆豆爸爸", text(info, R.id.mine_current_nickname));
        info.onBackPressed();
        backTo(main, infoIntent, info);
        assertEquals("豆豆爸爸", text(main, R.id.tv_nickname));
    }

    @Test
    public void theBabysNewNameIsSavedAndTitlesTheRobotTab() throws Exception {
        JsonObject user = user("13911110061", "M0061");
        server.state.robots.get("M0061").addProperty("babyName", "豆豆");
        MainActivity main = mineTab(user);
        main.findViewById(R.id.tv_baby_info).performClick();
        Intent babyIntent = nextScreen();
        BabyInfoActivity baby = open(babyIntent);
        answered("findByRobotId");
        baby.findViewById(R.id.ly_current_nickname).performClick();
        Intent inputIntent = nextScreen();
        BabyInfoInputActivity input = open(inputIntent);
        assertEquals("豆豆", text(input, R.id.info_input));
        save(input, "糖糖");
        answered("baby/update");
        assertEquals("糖糖", server.state.robots.get("M0061").get("babyName").getAsString());
        assertTrue(input.isFinishing());
        backTo(baby, inputIntent, input);
        assertEquals("糖糖", text(baby, R.id.mine_baby_account));
        assertEquals("糖糖", ((TextView) main.getSupportFragmentManager().findFragmentByTag(MainActivity.ROBTAG).getView()
                .findViewById(R.id.tv_common_title_middle)).getText().toString());
    }

    @Test
    public void anEmptyOrSpacedNameIsRefusedBeforeSending() throws Exception {
        JsonObject user = user("13911110062", "M0062");
        MainActivity main = mineTab(user);
        main.findViewById(R.id.cl_my_info).performClick();
        open(nextScreen()).findViewById(R.id.ly_current_nickname).performClick();
        BabyInfoInputActivity input = open(nextScreen());
        input.findViewById(R.id.close).performClick();
        pass(100);
        assertEquals("", text(input, R.id.info_input));
        save(input, "");
        assertEquals("昵称需设置1-12个字符，支持中英文、数字。", toast());
        save(input, "豆豆 爸爸");
        assertEquals("昵称中不能包含空格。", toast());
        assertFalse(input.isFinishing());
        assertTrue(server.calls.isEmpty());
        assertEquals("13911110062", user.get("nickName").getAsString());
    }
}
