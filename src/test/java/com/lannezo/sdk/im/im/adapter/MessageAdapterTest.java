package com.lannezo.sdk.im.im.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.im.ChatTest;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.im.db.DBOperation;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.util.List;

import standin.SdkChatRoutes;
import standin.SdkRoutes;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessageAdapterTest extends ChatTest {

    static View popup(IMActivity im, int position) {
        row(list(im), position).findViewById(R.id.msg_container).performLongClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void aTextIsCopiedCollectedOnceAndDeleted() {
        IMActivity im = chat("13716040001", "C401");
        receive(robotName(), MsgBean.Type.TextInfoMsg, chatInfo("今天学了儿歌"));
        View menu = popup(im, 0);
        assertTrue(menu.findViewById(R.id.popup_tv_delete).isShown() && menu.findViewById(R.id.popup_tv_collection).isShown());
        menu.findViewById(R.id.popup_tv_share).performClick();
        assertEquals("复制到剪贴板", toast());
        assertEquals("今天学了儿歌", ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

        popup(im, 0).performClick();
        waitUntil(() -> "消息收藏成功".equals(toast()));
        JsonArray collected = SdkChatRoutes.last.collections.get(id(user("13716040001"), "id"));
        assertEquals(1, collected.size());
        assertEquals(2, collected.get(0).getAsJsonObject().get("type").getAsInt());
        assertEquals("今天学了儿歌", collected.get(0).getAsJsonObject().get("description").getAsString());
        assertEquals(robotName(), collected.get(0).getAsJsonObject().get("creator").getAsString());

        popup(im, 0).performClick();
        pass(300);
        assertEquals("已收藏", toast());
        assertEquals(1, collected.size());

        popup(im, 0).findViewById(R.id.popup_tv_delete).performClick();
        pass(1100);
        assertEquals(0, list(im).getAdapter().getItemCount());
        assertNull(stored());
    }

    @Test
    public void aVoiceMessageIsUploadedWhenCollected() throws Exception {
        IMActivity im = chat("13716040003", "C403");
        receive(robotName(), group(), voice("story.mp3", 3000));
        View menu = popup(im, 0);
        assertTrue(menu.findViewById(R.id.popup_tv_delete).isShown());
        assertTrue(menu.findViewById(R.id.popup_tv_collection).isShown());
        assertFalse(menu.findViewById(R.id.popup_tv_share).isShown());
        menu.performClick();
        waitUntil(() -> "消息收藏成功".equals(toast()));
        JsonObject collected = SdkChatRoutes.last.collections.get(id(user("13716040003"), "id")).get(0).getAsJsonObject();
        assertEquals(0, collected.get("type").getAsInt());
        assertEquals("3\"", collected.get("description").getAsString());
        assertTrue(collected.get("url").getAsString().startsWith(server.base() + "/files/lannezo-user/"));
        screen(im).pause().stop();
        assertTrue(stored().get(0).isCollected());
        assertEquals(collected.get("url").getAsString(), Task.db().getMsgDao().load(stored().get(0).getId()).getQiniu_url());

        // a voice whose file is not yet on the phone is fetched, then that file is uploaded
        DBOperation.use().importSingleMsg(group(), new MsgBean(null, MsgBean.Type.Audio, robotName(), group(), "2000",
                server.base() + "/files/voice/v1", "", System.currentTimeMillis(), true, true, false));
        IMActivity again = show(IMActivity.class, new Intent(app(), IMActivity.class));
        pass(1000);
        popup(again, 1).performClick();
        JsonArray all = SdkChatRoutes.last.collections.get(id(user("13716040003"), "id"));
        waitUntil(() -> all.size() == 2);
        assertArrayEquals(SdkRoutes.last.files.get("voice/v1"), fetch(all.get(1).getAsJsonObject().get("url").getAsString()));
    }

    @Test
    public void aVoiceMessageThatFailedIsSentAgainFromItsDot() {
        microphone();
        IMActivity im = chat("13716040002", "C402");
        IMAgent.getAgent().logout(null);
        talk(im, 2000);
        waitUntil(() -> list(im).getAdapter().getItemCount() == 1);
        pass(1100);
        assertFalse(stored().get(0).isSentOut());
        View dot = row(list(im), 0).findViewById(R.id.resend_spot);
        assertEquals(View.VISIBLE, dot.getVisibility());

        LoginBiz.getBiz().loginIM(null);
        waitUntil(() -> IMAgent.getAgent().isLogined());
        dot.performClick();
        pass(100);
        assertEquals(View.GONE, row(list(im), 0).findViewById(R.id.resend_spot).getVisibility());
        List<EMMessage> sent = EMClient.getInstance().chatManager().getConversation(group()).getAllMessages();
        assertEquals(EMMessage.Type.VOICE, sent.get(sent.size() - 1).getType());
    }
}
