package com.cmcc.androbot_phone.activity.mine;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;

import static com.cmcc.androbot_phone.fragment.MineFragmentTest.find;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class BabyInfoActivityTest extends AppTest {

    private static BabyInfoActivity babyInfo(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_baby_info).performClick();
        BabyInfoActivity screen = open(nextScreen());
        answered("findByRobotId");
        return screen;
    }

    private static String text(BabyInfoActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheBabyAndSavesANewBirthdayAndGender() throws Exception {
        JsonObject user = user("13911110080", "M0080"), robot = server.state.robots.get("M0080");
        robot.addProperty("babyName", "豆豆");
        robot.addProperty("birthday", "2020-05-06");
        robot.addProperty("gender", 1);
        BabyInfoActivity screen = babyInfo(mineTab(user));
        assertEquals("豆豆", text(screen, R.id.mine_baby_account));
        assertEquals("2020-05-06", text(screen, R.id.mine_baby_birth));
        assertEquals("男", text(screen, R.id.mine_baby_six));

        screen.findViewById(R.id.ly_birth).performClick();
        pass(100);
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("year_month_day");
        server.calls.clear();
        find(picker.getDialog().getWindow().getDecorView(), "完成").performClick();
        answered("baby/update");
        String birthday = text(screen, R.id.mine_baby_birth);
        assertNotEquals("2020-05-06", birthday);
        assertFalse(LocalDate.parse(birthday).isAfter(LocalDate.now()));
        assertEquals(birthday, robot.get("birthday").getAsString());

        screen.findViewById(R.id.ly_six).performClick();
        View sexes = shadowOf(app()).getLatestPopupWindow().getContentView();
        sexes.findViewById(R.id.radio_girl).performClick();
        server.calls.clear();
        sexes.findViewById(R.id.tv_sex).performClick();
        answered("baby/update");
        assertEquals("女", text(screen, R.id.mine_baby_six));
        assertEquals(2, robot.get("gender").getAsInt());
        assertEquals(birthday, robot.get("birthday").getAsString());
        assertEquals("豆豆", robot.get("babyName").getAsString());
    }

    @Test
    public void aMemberWhoIsNotAdminCanOnlyLook() throws Exception {
        user("13911110081", "M0081");
        JsonObject member = server.state.addUser("13911110082", "asdfg123");
        server.state.bind(member, server.state.robots.get("M0081"), "妈妈");
        BabyInfoActivity screen = babyInfo(mineTab(member));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_to_name).getVisibility());
        for (int row : new int[]{R.id.ly_birth, R.id.ly_current_nickname, R.id.mine_baby_head}) {
            screen.findViewById(row).performClick();
            pass(100);
        }
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("year_month_day"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }
}
