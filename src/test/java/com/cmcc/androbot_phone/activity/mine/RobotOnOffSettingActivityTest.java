package com.cmcc.androbot_phone.activity.mine;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.widget.loopview.LoopView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class RobotOnOffSettingActivityTest extends SettingsTest {

    @Test
    public void pickedTimesAreKeptOnCompleteAndDroppedOnATapOutside() throws Exception {
        RobotOnOffSettingActivity screen = openFrom(fromMine(user("13900001331", "XB21", "R1361"), R.id.tv_robot_manage), R.id.tv_on_off_setting);
        click(screen, R.id.ck_robot_on_off_time);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cl_time).getVisibility());
        click(screen, R.id.tv_time_from);
        ((LoopView) screen.findViewById(R.id.lv_hour)).setCurrentItem(8);
        assertEquals("08:00", text(screen, R.id.tv_time_from));
        click(screen, R.id.tv_complete);
        assertEquals(View.GONE, screen.findViewById(R.id.cl_set_time).getVisibility());

        click(screen, R.id.tv_time_to);
        ((LoopView) screen.findViewById(R.id.lv_minute)).setCurrentItem(45);
        assertEquals("00:45", text(screen, R.id.tv_time_to));
        long now = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.cl_set_time).getVisibility());
        assertEquals("00:00", text(screen, R.id.tv_time_to));
        click(screen, R.id.ck_robot_on_off_time);
        click(screen, R.id.ck_robot_on_off_time);
        assertEquals("08:00", text(screen, R.id.tv_time_from));
    }
}
