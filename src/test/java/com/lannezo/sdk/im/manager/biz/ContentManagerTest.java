package com.lannezo.sdk.im.manager.biz;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.sdk.im.SdkContentTest;
import com.lannezo.sdk.im.bean.BookRecommendResult;
import com.lannezo.sdk.im.bean.alarm.AlarmBean;
import com.lannezo.sdk.im.bean.alarm.GetAlarmResult;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.msg.CollectionMsgBean;
import com.lannezo.sdk.im.bean.msg.RegCollectResult;
import com.lannezo.sdk.im.bean.push.RecordMsg;
import com.lannezo.sdk.im.bean.state.GetTAStateResult;
import com.lannezo.sdk.im.bean.story.QueryStoryResult;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.SdkChatRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ContentManagerTest extends SdkContentTest {

    static ContentManager cm() {
        return Task.getContentManagerV2();
    }

    static JsonObject lastPush(String robotId) {
        JsonArray pushes = fam(robotId).getAsJsonArray("pushes");
        return pushes.get(pushes.size() - 1).getAsJsonObject();
    }

    @Test
    public void theRobotPushesANoticeToTheAppButTheAppCannotPushAsTheRobot() {
        asRobot("13700000011", "C011");
        ok(cb -> cm().pushMsgToAppForDIYSystemNotification("书做好了", cb));
        assertEquals("书做好了", lastPush("C011").get("message").getAsString());
        assertEquals("system", lastPush("C011").getAsJsonObject("extras").get("type").getAsString());
        SystemManager.testPush("晚安");
        waitUntil(() -> lastPush("C011").get("message").getAsString().equals("晚安"));

        family("13700000011", "C011");
        assertEquals("1402", refused(cb -> cm().pushMsgToAppForNotification("你好", cb)));
    }

    @Test
    public void alarmsAreKeptAndTheFamilyToldOfANewOne() {
        family("13700000021", "C021");
        AlarmBean wake = new AlarmBean("起床", "7:30 AM", "每天", "", 1, 1, "");
        GetAlarmResult added = ok(cb -> cm().regBabyHabitInfo(true, cb, wake));
        wake.id = added.clocklist.get(0).id;
        assertEquals(MsgBean.Type.Alarm.ordinal(), lastSent().getIntAttribute("MsgType", -1));
        assertTrue(((EMTextMessageBody) lastSent().getBody()).getMessage().contains("\"id\":" + wake.id));

        wake.time = "7:00 AM";
        ok(cb -> cm().updateBabyHabitInfo(false, cb, wake));
        GetAlarmResult all = ok(cb -> cm().getBabyHabitInfo(0, 10, cb));
        assertEquals("7:00 AM", all.clocklist.get(0).time);

        AlarmBean unknown = new AlarmBean();
        assertEquals("1002", refused(cb -> cm().delBabyHabitInfo(cb, unknown)));
        ok(cb -> cm().delBabyHabitInfo(cb, wake));
        assertEquals(0, fam("C021").getAsJsonArray("alarms").size());
    }

    @Test
    public void collectedMessagesAreListedRenamedAndDeleted() {
        family("13700000031", "C031");
        CollectionMsgBean voice = new CollectionMsgBean();
        voice.name = "宝宝唱歌";
        voice.url = "http://files/v1.mp3";
        RegCollectResult added = ok(cb -> cm().regMsgCollection(cb, voice));
        CollectionMsgBean mine = added.collections.get(0);
        mine.name = "宝宝唱的歌";
        ok(cb -> cm().updateMsgCollection(cb, mine));
        RegCollectResult listed = ok(cb -> cm().getMsgCollection(0, 10, cb));
        assertEquals("宝宝唱的歌", listed.collections.get(0).name);

        assertEquals("1002", refused(cb -> cm().delMsgCollection(cb, new CollectionMsgBean())));
        ok(cb -> cm().delMsgCollection(cb, mine));
        assertEquals(0, SdkChatRoutes.last.collections.get(server.state.users.get("13700000031").get("id").getAsLong()).size());
    }

    @Test
    public void feedbackNeedsADescription() {
        family("13700000041", "C041");
        assertEquals("1001", refused(cb -> cm().productFeedback("建议", " ", cb)));
        ok(cb -> cm().productFeedback("建议", "希望多些故事", cb, "http://img/1.jpg", "http://img/2.jpg"));
        JsonObject sent = content().feedback.get(content().feedback.size() - 1).getAsJsonObject();
        assertEquals("希望多些故事", sent.get("description").getAsString());
        assertEquals(2, sent.getAsJsonArray("images").size());
    }

    @Test
    public void theRobotReportsItsStatusAndTheAppReadsIt() {
        asRobot("13700000051", "C051");
        ok(cb -> cm().updateTAStatus(80, 1, cb));

        family("13700000051", "C051");
        GetTAStateResult state = ok(cb -> cm().getTAStatus(cb));
        assertEquals(80, state.eletricqnty);
        assertEquals("111", state.wifiname);
        assertEquals("SNC051", state.sn);
        assertEquals("1402", refused(cb -> cm().updateTAStatus(5, 1, cb)));
    }

    @Test
    public void storiesAreListedByType() {
        family("13700000061", "C061");
        QueryStoryResult stories = ok(cb -> cm().getStoryList(1, cb));
        assertTrue(stories.storys.get(0).url.endsWith(".mp3"));
        assertEquals("1001", refused(cb -> cm().getStoryList(9, cb)));
    }

    @Test
    public void recordingHistoryIsKeptPerFamily() {
        family("13700000071", "C071");
        cm().saveUnReadHistory(Arrays.asList(new RecordMsg("晚安", 1L), new RecordMsg("早安", 2L)));
        List<RecordMsg> unread = new ArrayList<>();
        cm().getUnReadMsgHistory(unread);
        assertEquals("早安", unread.get(1).text);

        Task.engine().setGroupId("another");
        List<RecordMsg> other = new ArrayList<>();
        cm().getUnReadMsgHistory(other);
        assertEquals(0, other.size());
        family("13700000071", "C071");
        cm().clearHistory();
        cm().getReadMsgHistory(other);
        cm().getUnReadMsgHistory(other);
        assertEquals(0, other.size());
    }

    @Test
    public void aBookIsRecommendedToTheRobotOverIm() {
        family("13700000081", "C081");
        MyBookResult.Book book = new MyBookResult.Book();
        book.bookid = 104;
        book.name = "彩虹鱼";
        cm().pushCartoonWithIM(new BookRecommendResult.Recommend(book), null);
        assertEquals(MsgBean.Type.Cartoon.ordinal(), lastSent().getIntAttribute("MsgType", -1));
        assertTrue(((EMTextMessageBody) lastSent().getBody()).getMessage().contains("\"bookid\":104"));
    }
}
