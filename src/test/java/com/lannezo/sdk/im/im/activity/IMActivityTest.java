package com.lannezo.sdk.im.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.im.ChatTest;
import com.lannezo.sdk.im.im.fragment.IMFragment;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class IMActivityTest extends ChatTest {

    @Test
    public void theFamilyCircleShowsWhatCameWhileItWasClosed() {
        login(member("13716010001", "C101"), "C101");
        waitUntil(() -> com.lannezo.sdk.im.librarys.imlib.IMAgent.getAgent().isLogined());
        receive(robotName(), MsgBean.Type.TextInfoMsg, chatInfo("宝宝想你了"));
        assertEquals(1, Task.engine().getUnreadIMMSG(group()));
        int hour = java.time.LocalTime.now().getHour();
        assertTrue(answer(cb -> ImApi.saveExdisturb(String.valueOf((hour + 23) % 24), String.valueOf((hour + 1) % 24), cb)).isSuccess());

        IMActivity im = chat("13716010001", "C101");
        assertEquals(app().getString(R.string.disturb_time_hint), toast());
        assertEquals("我的家庭圈", ((TextView) im.findViewById(R.id.tv_titlebar_title)).getText().toString());
        assertEquals(0, Task.engine().getUnreadIMMSG(group()));
        assertEquals(1, list(im).getAdapter().getItemCount());
        assertEquals("宝宝想你了", text(row(list(im), 0)));

        IMFragment chat = (IMFragment) im.getSupportFragmentManager().findFragmentByTag("IMMessageFragment");
        im.findViewById(R.id.im_pull_up).performClick();
        assertTrue(chat.otherOptionShown);
        im.onBackPressed();
        assertFalse(chat.otherOptionShown);
        assertFalse(im.isFinishing());
        im.onBackPressed();
        assertTrue(im.isFinishing());
    }

    @Test
    public void withoutASignedInUserTheChatClosesItself() {
        login(member("13716010002", "C102"), "C102");
        ImApi.loginOut(app());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IMActivity.startImActivity(host, null);
        Intent intent = nextScreen();
        assertEquals(IMActivity.class.getName(), intent.getComponent().getClassName());
        IMActivity im = show(IMActivity.class, intent);
        pass(100);
        assertEquals("抱歉，登陆失败", toast());
        assertTrue(im.isFinishing());
    }
}
