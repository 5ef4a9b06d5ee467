package com.cmcc.androbot_phone.activity.mine;

import android.view.View;
import android.widget.CheckBox;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.widget.loopview.LoopView;
import com.google.gson.JsonObject;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RobotNotDisturbSettingActivityTest extends SettingsTest {

    private static RobotNotDisturbSettingActivity notDisturb(RobotManageActivity manage) throws Exception {
        server.calls.clear();
        RobotNotDisturbSettingActivity screen = openFrom(manage, R.id.tv_not_disturb_setting);
        answered("robotStatus");
        return screen;
    }

    /** Opens the wheels for one end of the range, turns them to the time and taps "完成". */
    private static void pick(RobotNotDisturbSettingActivity screen, int end, int hour, int minute) {
        server.calls.clear();
        click(screen, end);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_set_time).getVisibility());
        ((LoopView) screen.findViewById(R.id.lv_hour)).setCurrentItem(hour);
        ((LoopView) screen.findViewById(R.id.lv_minute)).setCurrentItem(minute);
        click(screen, R.id.tv_complete);
        answered("setNightModeTime");
    }

    private static String range(String robotId) {
        JsonObject robot = server.state.robots.get(robotId);
        return robot.get("nightModeValid").getAsInt() + " " + robot.get("nightModeTimeRange").getAsString();
    }

    @Test
    public void setAndCloseNightTime() throws Exception {
        RobotManageActivity manage = fromMine(user("13900001321", "XB21", "R1351"), R.id.tv_robot_manage);
        RobotNotDisturbSettingActivity screen = notDisturb(manage);
        assertFalse(screen.<CheckBox>findViewById(R.id.ck_robot_not_disturb).isChecked());
        click(screen, R.id.ck_robot_not_disturb);
        answered("setNightModeTime");
        assertEquals("1 00:00-23:59", range("R1351"));

        click(screen, R.id.ck_robot_not_disturb_time);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_time).getVisibility());
        pick(screen, R.id.tv_time_from, 22, 0);
        pick(screen, R.id.tv_time_to, 7, 30);
        assertEquals("22:00", text(screen, R.id.tv_time_from));
        assertEquals("1 22:00-07:30", range("R1351"));

        screen.finish();
        screen = notDisturb(manage);
        assertTrue(screen.<CheckBox>findViewById(R.id.ck_robot_not_disturb_time).isChecked());
        assertEquals("07:30", text(screen, R.id.tv_time_to));
        server.calls.clear();
        click(screen, R.id.ck_robot_not_disturb);
        answered("closeNightModeTime");
        assertEquals("0 22:00-07:30", range("R1351"));
        assertEquals("00:00", text(screen, R.id.tv_time_from));
    }

    @Test
    public void customTimeNeedsTheSwitchAndTwoDifferentEnds() throws Exception {
        RobotNotDisturbSettingActivity screen = notDisturb(fromMine(user("13900001322", "XB21", "R1352"), R.id.tv_robot_manage));
        click(screen, R.id.ck_robot_not_disturb_time);
        assertTrue(dialogSays(screen.getString(R.string.mine_open_not_disturb)));
        assertFalse(screen.<CheckBox>findViewById(R.id.ck_robot_not_disturb_time).isChecked());
        tap("确定");

        click(screen, R.id.ck_robot_not_disturb);
        answered("setNightModeTime");
        click(screen, R.id.ck_robot_not_disturb_time);
        server.calls.clear();
        click(screen, R.id.tv_time_from);
        ((LoopView) screen.findViewById(R.id.lv_hour)).setCurrentItem(23);
        ((LoopView) screen.findViewById(R.id.lv_minute)).setCurrentItem(59);
        click(screen, R.id.tv_complete);
        assertEquals(screen.getString(R.string.mine_not_disturb_setting_not_same), toast());
        answered("robotStatus");
        assertEquals("00:00", text(screen, R.id.tv_time_from));
        assertEquals("1 00:00-23:59", range("R1352"));
    }
}
