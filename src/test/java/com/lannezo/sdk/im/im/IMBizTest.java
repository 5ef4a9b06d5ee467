package com.lannezo.sdk.im.im;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.im.db.bean.ChatInfo;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.MediaTricks;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IMBizTest extends ChatTest {

    @Test
    public void incomingMessagesShowAndAVoiceMessagePlaysOnATap() throws IOException {
        IMActivity im = chat("13716030001", "C301");
        JsonObject mum = member("13716030002", "C301");
        receive(robotName(), MsgBean.Type.TextInfoMsg, chatInfo("我在读绘本"));
        receive(mum.get("id").getAsString(), group(), voice("mum.mp3", 3000));
        assertEquals(2, list(im).getAdapter().getItemCount());
        assertEquals("我在读绘本", text(row(list(im), 0)));
        assertEquals(robotName(), stored().get(0).getFrom());

        View voice = row(list(im), 1);
        assertEquals("3\"", ((android.widget.TextView) voice.findViewById(R.id.tv_duration)).getText().toString());
        assertEquals(View.VISIBLE, voice.findViewById(R.id.unread_spot).getVisibility());
        voice.findViewById(R.id.msg_container).performClick();
        assertTrue(stored().get(1).isRead());
        pass(200);
        assertTrue(MediaTricks.init(app()).isPlaying());
        pass(3000);
        assertFalse(MediaTricks.init(app()).isPlaying());

        new File(stored().get(1).getLocal_url()).delete();
        receive(mum.get("id").getAsString(), group(), voice("gone.mp3", 2000));
        new File(app().getFilesDir(), "gone.mp3").delete();
        row(list(im), 2).findViewById(R.id.msg_container).performClick();
        assertEquals("记录找不到了~~", toast());
    }

    @Test
    public void aChatFromSomeoneElseIsKeptWithItsSummary() {
        chat("13716030003", "C302");
        EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        message.addBody(new EMTextMessageBody("{\"text\":\"周末一起玩\",\"name\":\"豆豆妈妈\",\"mineID\":\"4242\",\"friednID\":\""
                + Task.engine().getCurUserId() + "\"}"));
        message.setAttribute("MsgType", MsgBean.Type.ChatWithOther.ordinal());
        receive("4242", String.valueOf(Task.engine().getCurUserId()), message);
        ChatInfo info = Task.db().getChatInfoDao().load(4242L);
        assertEquals("豆豆妈妈", info.getFriend_name());
        assertEquals("周末一起玩", info.getFriend_last_msg());
        assertEquals(1, Task.db().getChatInfoDao().loadAll().size());
    }

    @Test
    public void olderMessagesLoadTwentyAtATime() {
        login(member("13716030004", "C303"), "C303");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        for (int i = 1; i <= 25; i++) {
            receive(robotName(), MsgBean.Type.TextInfoMsg, chatInfo("第" + i + "条"));
        }
        IMActivity im = chat("13716030004", "C303");
        assertEquals(20, list(im).getAdapter().getItemCount());
        assertEquals("第6条", text(row(list(im), 0)));
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(im.findViewById(R.id.sw), "mListener");
        pull.onRefresh();
        waitUntil(() -> list(im).getAdapter().getItemCount() == 25);
        assertEquals("第1条", text(row(list(im), 0)));
        pull.onRefresh();
        waitUntil(() -> "没有更多数据了".equals(toast()));
        assertEquals(25, list(im).getAdapter().getItemCount());
    }
}
