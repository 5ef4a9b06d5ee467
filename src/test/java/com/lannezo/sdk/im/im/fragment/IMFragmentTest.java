package com.lannezo.sdk.im.im.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.hxactivity.HxCallOutGoingActivity;
import com.lannezo.sdk.im.im.ChatTest;
import com.lannezo.sdk.im.im.activity.ChatDActivity;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.im.activity.MobileUpdateActivity;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IMFragmentTest extends ChatTest {

    static IMFragment fragment(IMActivity im) {
        return (IMFragment) im.getSupportFragmentManager().findFragmentByTag("IMMessageFragment");
    }

    static List<EMMessage> sent() {
        return EMClient.getInstance().chatManager().getConversation(group()).getAllMessages();
    }

    @Test
    public void aTypedTextOrAPresetPhraseGoesToTheFamily() {
        IMActivity im = chat("13716020001", "C201");
        im.findViewById(R.id.btn_change_input_type).performClick();
        EditText edit = im.findViewById(R.id.edit_input);
        edit.setText("   ");
        im.findViewById(R.id.ibtn_add_doobalisten).performClick();
        pass(1100);
        assertEquals(0, list(im).getAdapter().getItemCount());

        edit.setText(" 早点睡觉 ");
        im.findViewById(R.id.ibtn_add_doobalisten).performClick();
        pass(1100);
        assertEquals("", edit.getText().toString());
        assertEquals("早点睡觉", text(row(list(im), 0)));
        assertEquals(MsgBean.Type.TextInfoMsg, stored().get(0).getType());
        EMMessage message = sent().get(sent().size() - 1);
        assertEquals(17, message.getIntAttribute("MsgType", -1));
        assertTrue(((EMTextMessageBody) message.getBody()).getMessage().contains("早点睡觉"));

        IMAgent.getAgent().logout(null);
        edit.setText("晚安");
        im.findViewById(R.id.ibtn_add_doobalisten).performClick();
        pass(1100);
        assertFalse(stored().get(1).isSentOut());
        LoginBiz.getBiz().loginIM(null);
        waitUntil(() -> IMAgent.getAgent().isLogined());

        im.findViewById(R.id.btn_change_input_type).performClick();
        im.findViewById(R.id.ibtn_add_doobalisten).performClick();
        pass(100);
        assertEquals(View.VISIBLE, im.findViewById(R.id.ll_push_doobalisten).getVisibility());
        im.findViewById(R.id.btn_metalk_6).performClick();
        pass(1100);
        View phrase = row(list(im), 2);
        assertEquals(View.VISIBLE, phrase.findViewById(R.id.me_talk).getVisibility());
        assertEquals(View.GONE, phrase.findViewById(R.id.msg_container).getVisibility());
        assertEquals(3, stored().size());
    }

    @Test
    public void holdingTheTalkButtonSendsAVoiceMessage() {
        microphone();
        IMActivity im = chat("13716020002", "C202");
        talk(im, 300);
        assertEquals(View.VISIBLE, fragment(im).rlMsgShortRecord.getVisibility());
        pass(300);
        assertEquals(View.GONE, fragment(im).rlSendAtt.getVisibility());
        assertEquals(0, list(im).getAdapter().getItemCount());

        waitUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "DataEncodeThread".equals(t.getName())));
        heard.set(0);
        talk(im, 2000);
        waitUntil(() -> list(im).getAdapter().getItemCount() == 1);
        pass(1100);
        assertEquals("2\"", ((android.widget.TextView) row(list(im), 0).findViewById(R.id.tv_duration)).getText().toString());
        MsgBean voice = stored().get(0);
        assertEquals(MsgBean.Type.Audio, voice.getType());
        assertEquals("2000", voice.getContent());
        assertEquals(104 * (heard.get() / 1152), new File(voice.getLocal_url()).length());
        assertEquals(EMMessage.Type.VOICE, sent().get(sent().size() - 1).getType());
    }

    @Test
    public void theRobotsSimNumberIsRecordedThenDialled() {
        IMActivity im = chat("13716020003", "C203");
        fab(im, 1).performClick();
        AlertDialog editor = ShadowAlertDialog.getLatestAlertDialog();
        EditText number = editor.findViewById(R.id.et_text);
        number.setText("1380013800");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("手机号码格式不正确", toast());
        number.setText("13800138000");
        editor.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !editor.isShowing());
        assertEquals("13800138000", Task.engine().getLannezoMoblieNumber());
        assertEquals("13800138000", robot("C203").get("mobile").getAsString());

        fab(im, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        Intent dial = nextScreen();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800138000", dial.getDataString());
        fab(im, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_update).performClick();
        Intent update = nextScreen();
        assertEquals(MobileUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("13800138000", update.getStringExtra("phone"));
    }

    @Test
    public void callButtonsCallTheRobotAndTellTheHost() {
        login(member("13716020004", "C204"), "C204");
        List<String> events = new ArrayList<>();
        IMActivity.startImActivity(Robolectric.buildActivity(Activity.class).setup().get(), events::add);
        IMActivity im = show(IMActivity.class, nextScreen());
        pass(1000);
        for (int tag = 2; tag <= 4; tag++) {
            fab(im, tag).performClick();
            Intent call = nextScreen();
            assertEquals(HxCallOutGoingActivity.class.getName(), call.getComponent().getClassName());
            assertEquals(4 - tag, call.getIntExtra("type", -1));
            assertEquals("NUMEN" + id(robot("C204"), "hardwareId"), call.getStringExtra("username"));
        }
        assertEquals(Arrays.asList("监控", "视频", "流量电话"), events);
        fab(im, 5).performClick();
        assertEquals(ChatDActivity.class.getName(), nextScreen().getComponent().getClassName());
    }
}
