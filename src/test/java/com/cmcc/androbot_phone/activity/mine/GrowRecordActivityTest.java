package com.cmcc.androbot_phone.activity.mine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.fragment.HabitAnalyseFragment;
import com.cmcc.androbot_phone.fragment.ListenReadFragment;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

import static com.cmcc.androbot_phone.fragment.MineFragmentTest.find;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.mineTab;
import static com.cmcc.androbot_phone.fragment.MineFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GrowRecordActivityTest extends AppTest {

    /** What the robot reported for one day: audios listened to ("1") and books read ("2"). */
    private static void day(JsonObject robot, LocalDate date, List<String> audios, String... books) {
        if (!robot.has("growth")) {
            robot.add("growth", new JsonObject());
        }
        JsonObject day = new JsonObject();
        if (!audios.isEmpty()) {
            day.add("1", StandInServer.GSON.toJsonTree(audios));
        }
        if (books.length > 0) {
            day.add("2", StandInServer.GSON.toJsonTree(books));
        }
        robot.getAsJsonObject("growth").add(date.toString(), day);
    }

    private static GrowRecordActivity growRecord(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_growth_record).performClick();
        GrowRecordActivity screen = open(nextScreen());
        answered("getHabitAnalysis");
        answered("getGrowthRecord");
        pass(100);
        return screen;
    }

    private static View page(GrowRecordActivity screen, Class<?> type) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return page.getView();
            }
        }
        throw new AssertionError("no " + type);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts the view draws, and the sweep of the arcs it draws as "arc:&lt;degrees&gt;". */
    private static List<String> drawn(View view) {
        List<String> drawn = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }

            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                drawn.add("arc:" + Math.round(sweepAngle));
            }
        });
        return drawn;
    }

    @Test
    public void listensAndReadsByDayNewestFirstLoadingOlderDaysAtTheEnd() throws Exception {
        JsonObject user = user("13911110040", "M0040"), robot = server.state.robots.get("M0040");
        LocalDate today = LocalDate.now();
        day(robot, today, Arrays.asList("两只老虎"), "小猪佩奇", "好饿的毛毛虫");
        for (int i : new int[]{1, 2, 4, 7, 11, 30}) {
            day(robot, today.minusDays(i), Arrays.asList("摇篮曲"));
        }
        GrowRecordActivity screen = growRecord(mineTab(user));
        RecyclerView list = screen.findViewById(R.id.rv_grow_lr);
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("今天", text(first, R.id.tv_read_date));
        assertEquals("共阅读了2本书", text(first, R.id.tv_read_count));
        assertEquals("共聆听了1段音乐", text(first, R.id.tv_listen_count));
        assertEquals("好饿的毛毛虫", text(((RecyclerView) first.findViewById(R.id.rv_read_book)).getChildAt(1), R.id.tv_lr_date));
        assertEquals(6, list.getAdapter().getItemCount());

        server.calls.clear();
        list.scrollToPosition(5);
        answered("getGrowthRecord");
        pass(100);
        assertEquals(8, list.getAdapter().getItemCount());
        list.scrollToPosition(7);
        pass(100);
        assertEquals(today.minusDays(30).toString(), text(list.getLayoutManager().findViewByPosition(6), R.id.tv_listen_date));
        View footer = list.getLayoutManager().findViewByPosition(7);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.rel_load_more_data).getVisibility());
        assertEquals("没有更多数据了", text(footer, R.id.tv_data_load_more));
    }

    @Test
    public void habitAnalysisTabShowsTotalsGaugesAndSixMonthChart() throws Exception {
        JsonObject user = user("13911110041", "M0041"), robot = server.state.robots.get("M0041");
        LocalDate today = LocalDate.now();
        robot.addProperty("talkCount", 12);
        day(robot, today.minusMonths(2), Arrays.asList(), "A", "C");
        day(robot, today.minusMonths(2).plusDays(1), Arrays.asList(), "A");
        day(robot, today.minusMonths(1), Arrays.asList("y", "z"), "A");
        day(robot, today, Arrays.asList("x"), "A", "B");
        GrowRecordActivity screen = growRecord(mineTab(user));
        TabLayout tabs = screen.findViewById(R.id.tab_grow_title);
        assertEquals(2, tabs.getTabCount());
        assertEquals("习惯分析", text(tabs.getTabAt(1).getCustomView(), R.id.tv_grow_tab_text));
        tabs.getTabAt(1).select();
        pass(100);

        View habits = page(screen, HabitAnalyseFragment.class);
        long ownDays = ChronoUnit.DAYS.between(today.minusMonths(2), today) + 1;
        String[][] shown = {{"3", "3", "12", ownDays + "天", "4天", "3册", "1册", "4", "6"}, new String[9]};
        int[] ids = {R.id.tv_read_count, R.id.tv_listen_count, R.id.tv_interaction_count, R.id.read_book_have_date_tv,
                R.id.book_read_date_tv, R.id.own_book_count_tv, R.id.read_exceed_three_time_tv, R.id.tv_date_count, R.id.tv_frequency_count_txt};
        for (int i = 0; i < ids.length; i++) {
            shown[1][i] = text(habits, ids[i]);
        }
        assertEquals(Arrays.asList(shown[0]), Arrays.asList(shown[1]));
        int frequency = Math.round(400f / ownDays);
        assertTrue(drawn(habits.findViewById(R.id.hv_round_date)).containsAll(Arrays.asList(frequency + "%", "arc:" + Math.round(3.6f * frequency))));
        assertTrue(drawn(habits.findViewById(R.id.hv_round_book)).containsAll(Arrays.asList("33%", "arc:119")));
        assertEquals(Arrays.asList("0", "0", "0", "2", "0", "1"), drawn(habits.findViewById(R.id.lc_habit_lineChar)));
    }

    @Test
    public void aRobotWithNothingReadShowsTheEmptyListAndZeroGauges() throws Exception {
        GrowRecordActivity screen = growRecord(mineTab(user("13911110042", "M0042")));
        View records = page(screen, ListenReadFragment.class), habits = page(screen, HabitAnalyseFragment.class);
        assertEquals(View.GONE, records.findViewById(R.id.rv_grow_lr).getVisibility());
        assertTrue(find(records, "暂无内容").isShown());
        assertEquals("0", text(habits, R.id.tv_read_count));
        assertTrue(drawn(habits.findViewById(R.id.hv_round_date)).contains("0%"));
        assertTrue(drawn(habits.findViewById(R.id.hv_round_book)).containsAll(Arrays.asList("0%", "arc:0")));
    }
}
