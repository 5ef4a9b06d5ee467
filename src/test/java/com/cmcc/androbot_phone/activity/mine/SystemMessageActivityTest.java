package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.CampaignWebViewActivity;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.bean.SystemMessage;
import com.cmcc.androbot_phone.db.SystemMessageDao;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

import standin.MainRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SystemMessageActivityTest extends SettingsTest {
    private static final int UNREAD = 0xFF222222, READ = 0xFFB0B0B0;

    private static JsonObject message(long id, int type, String title, String url, String time) {
        JsonObject message = new JsonObject();
        message.addProperty("id", id);
        message.addProperty("type", type);
        message.addProperty("title", title);
        message.addProperty("content", title + "内容");
        message.addProperty("url", url);
        message.addProperty("time", time);
        return message;
    }

    /** The dashboard fetches the user's messages; the bell opens them. */
    private static SystemMessageActivity messages(JsonObject user, JsonObject... messages) throws Exception {
        MainRoutes.last.pushMessages.put(user.get("id").getAsLong(), new ArrayList<>(Arrays.asList(messages)));
        MainActivity main = main(user);
        answered("getPushMessage");
        click(main, R.id.iv_msg);
        return open(nextScreen());
    }

    private static TextView title(RecyclerView list, int row) {
        return list.getChildAt(row).findViewById(R.id.tv_title);
    }

    @Test
    public void messagesAreListedNewestFirstAndMarkedRead() throws Exception {
        JsonObject user = user("13900001341", "XB21", "R1371");
        long id = user.get("id").getAsLong() * 10;
        SystemMessageActivity screen = messages(user, message(id + 1, 1, "通知", null, "2024-03-01 10:00:00"),
                message(id + 2, 8, "活动", "portal.example/act", "2024-03-03 10:00:00"),
                message(id + 3, 10, "新版本", null, "2024-03-02 10:00:00"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        assertEquals(3, list.getChildCount());
        assertEquals("活动", title(list, 0).getText().toString());
        assertEquals("新版本", title(list, 1).getText().toString());
        assertEquals("通知", title(list, 2).getText().toString());
        assertEquals("通知内容", ((TextView) list.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(UNREAD, title(list, 0).getCurrentTextColor());
        assertEquals(READ, title(list, 2).getCurrentTextColor());

        list.getChildAt(0).performClick();
        Intent next = nextScreen();
        assertEquals(CampaignWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://portal.example/act", next.getStringExtra("CAMPAIN_URL"));
        list.getChildAt(1).performClick();
        next = nextScreen();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://downloads.example/robot/app/download/", next.getDataString());
        pass(100);
        assertEquals(READ, title(list, 0).getCurrentTextColor());
        assertEquals(READ, title(list, 1).getCurrentTextColor());
    }

    @Test
    public void clearingEmptiesTheListOnlyOnce() throws Exception {
        JsonObject user = user("13900001342", "XB21", "R1372");
        SystemMessageActivity screen = messages(user, message(user.get("id").getAsLong() * 10 + 1, 1, "通知", null, "2024-03-01 10:00:00"));
        click(screen, R.id.tv_invite);
        assertTrue(dialogSays(screen.getString(R.string.system_message_clear_txt)));
        tap("确定");
        assertEquals(View.GONE, screen.findViewById(R.id.swipeRefreshLayout).getVisibility());
        click(screen, R.id.tv_invite);
        assertEquals("系统消息为空！", toast());
        assertEquals(0, BaseApplication.getInstance().setDao(SystemMessage.class)
                .queryBuild4(SystemMessageDao.Properties.UserId.eq(user.get("id").getAsLong())).size());
    }
}
