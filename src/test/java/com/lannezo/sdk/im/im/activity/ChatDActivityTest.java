package com.lannezo.sdk.im.im.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.im.ChatTest;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;

public class ChatDActivityTest extends ChatTest {

    static String talk(String baby, String robot) {
        return "{\"timestamp\":" + System.currentTimeMillis() + ",\"info\":[{\"type\":\"baby\",\"text\":\"" + baby
                + "\"},{\"type\":\"numen\",\"text\":\"" + robot + "\"}]}";
    }

    static String said(RecyclerView list, int position) {
        return ((TextView) ((ViewGroup) row(list, position)).getChildAt(1)).getText().toString();
    }

    @Test
    public void theRobotsChatLogShowsAndGrowsWhileOpen() {
        IMActivity im = chat("13716050001", "C501");
        receive(robotName(), MsgBean.Type.ChatInfoMsg, talk("讲个故事", "从前有座山"));
        assertEquals(0, list(im).getAdapter().getItemCount());

        fab(im, 5).performClick();
        ChatDActivity log = show(ChatDActivity.class, nextScreen());
        screen(im).pause().stop();
        RecyclerView list = log.findViewById(R.id.rv_messages);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("讲个故事", said(list, 0));
        assertEquals("从前有座山", said(list, 1));

        receive(robotName(), MsgBean.Type.ChatInfoMsg, talk("唱首歌", "一闪一闪亮晶晶"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("一闪一闪亮晶晶", said(list, 3));

        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(log.findViewById(R.id.sw), "mListener").onRefresh();
        waitUntil(() -> "没有更多数据了".equals(toast()));
        assertEquals(4, list.getAdapter().getItemCount());
    }
}
