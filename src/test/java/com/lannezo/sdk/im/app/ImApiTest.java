package com.lannezo.sdk.im.app;

import android.content.Intent;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.bean.GetInvitationResult;
import com.lannezo.sdk.im.bean.push.PhoneBook;
import com.lannezo.sdk.im.hxactivity.HxCallOutGoingActivity;
import com.lannezo.sdk.im.im.db.DBOperation;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImApiTest extends SdkTest {

    static String group(String robotId) {
        return robot(robotId).get("groupId").getAsString();
    }

    static String relation(JsonObject user, String robotId) {
        return server.state.member(robot(robotId), user) == null ? null : server.state.member(robot(robotId), user).get("roleName").getAsString();
    }

    @Test
    public void loginBindsTheUserToTheRobotsFamily() {
        JsonObject dad = member("13700000001", "S1");
        member("13700000002", "S1");
        assertTrue(login(dad, "S1").isSuccess());
        assertEquals(id(dad, "id"), (long) Task.engine().getCurUserId());
        assertEquals(group("S1"), ImApi.getLannezoId());
        assertEquals(id(robot("S1"), "hardwareId"), (long) Task.engine().getBoundHardWareId());
        assertEquals(0, Task.engine().getUserRole());
        assertEquals(2, Task.engine().getRelationGroup().size());
        waitUntil(() -> IMAgent.getAgent().isLogined());

        JsonObject other = member("13700000003", "S2");
        Response<?> r = login(other, "S1");
        assertEquals("1011", r.code);
        assertEquals("", ImApi.getLannezoId());
        assertEquals(-1, (int) Task.engine().getCurUserId());
    }

    @Test
    public void logOutWipesTheUserSoMonitoringAsksToBindFirst() {
        login(member("13700000011", "S11"), "S11");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        ImApi.loginOut(app());
        assertFalse(IMAgent.getAgent().isLogined());
        assertEquals(-1, (int) Task.engine().getCurUserId());
        assertEquals("", Task.getAccountManagerV2().getBabyInfo().name);

        ImApi.callMonitoring(app());
        pass(100);
        assertEquals("请先绑定机器人", toast());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pushMessageSendsTheBookToTheFamilyGroup() {
        login(member("13700000021", "S21"), "S21");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        List<Boolean> told = new ArrayList<>();
        InitApi.setPushListener(told::add);
        ImApi.pushMessage(null, "{\"bookData\":\"{\\\"bookId\\\":7}\",\"MsgType\":0,\"pushType\":1}");
        EMMessage message = sent(group("S21")).get(0);
        assertEquals("{\"bookId\":7}", ((EMTextMessageBody) message.getBody()).getMessage());
        assertEquals(0, message.getIntAttribute("MsgType", -1));
        assertEquals(Collections.singletonList(false), told);

        ImApi.pushMessage(null, "{\"bookData\":\"{}\",\"MsgType\":27,\"pushType\":1}");
        pass(100);
        assertEquals("推送数据错误", toast());
        assertEquals(1, sent(group("S21")).size());
    }

    @Test
    public void pushWhiteListSendsThePhoneBook() {
        login(member("13700000031", "S31"), "S31");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        PhoneBook book = new PhoneBook();
        PhoneBook.PhoneBookBean grandma = new PhoneBook.PhoneBookBean();
        grandma.setName("奶奶");
        grandma.setPhone("13600000000");
        book.setPhoneBook(Collections.singletonList(grandma));
        ImApi.pushWhiteList(null, book);
        pass(100);
        EMMessage message = sent(group("S31")).get(0);
        assertEquals(26, message.getIntAttribute("MsgType", -1));
        assertTrue(((EMTextMessageBody) message.getBody()).getMessage().contains("\"phone\":\"13600000000\""));
        assertEquals("白名单推送成功了", toast());

        ImApi.pushWhiteList(null, null);
        pass(100);
        assertEquals("推送数据错误", toast());
    }

    @Test
    public void callMonitoringCallsTheRobot() {
        login(member("13700000041", "S41"), "S41");
        ImApi.callMonitoring(app());
        Intent call = nextScreen();
        assertEquals(HxCallOutGoingActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("NUMEN" + id(robot("S41"), "hardwareId"), call.getStringExtra("username"));
        assertEquals(2, call.getIntExtra("type", -1));
    }

    @Test
    public void handingOverAdminIsSyncedToTheOldAdmin() {
        JsonObject mum = member("13700000051", "S51"), dad = member("13700000052", "S51"), stranger = member("13700000053", "S52");
        login(mum, "S51");
        assertEquals("1002", answer(cb -> ImApi.transferOwner(stranger.get("id").getAsString(), cb)).code);
        assertTrue(answer(cb -> ImApi.transferOwner(dad.get("id").getAsString(), cb)).isSuccess());
        assertTrue(server.state.member(robot("S51"), dad).get("haveAppPermission").getAsString().contains("1"));
        assertFalse(server.state.member(robot("S51"), mum).get("haveAppPermission").getAsString().contains("1"));

        assertTrue(answer(cb -> ImApi.syncInfo("", cb)).isSuccess());
        assertEquals(1, Task.engine().getUserRole());
        assertEquals(MsgBean.Type.TransferOwner, DBOperation.use().loadMoreGroupMsgDesc(group("S51")).get(0).getType());
    }

    @Test
    public void anInvitedUserJoinsTheFamily() {
        JsonObject dad = member("13700000061", "S61"), aunt = server.state.addUser("13700000062", "asdfg123");
        int hw = (int) id(robot("S61"), "hardwareId");
        login(dad, "S61");
        String code = ((GetInvitationResult) answer(Task.getAccountManagerV2()::getInvitationCode).result).invitecode;
        login(aunt, "");
        answer(cb -> Task.getAccountManagerV2().verifyInvitationCode(code, cb));
        assertEquals("1001", answer(cb -> ImApi.beMember(hw, "", "", cb)).code);
        assertNull(relation(aunt, "S61"));
        assertTrue(answer(cb -> ImApi.beMember(hw, "", "姑姑", cb)).isSuccess());
        assertEquals("姑姑", relation(aunt, "S61"));
        waitUntil(() -> !sent(group("S61")).isEmpty());
        assertEquals(3, sent(group("S61")).get(0).getIntAttribute("MsgType", -1));
        assertEquals("宝宝的 姑姑 加入了家庭圈", ((EMTextMessageBody) sent(group("S61")).get(0).getBody()).getMessage());

        assertTrue(answer(cb -> ImApi.editRelation(hw, "", "姨妈", cb)).isSuccess());
        assertEquals("姨妈", relation(aunt, "S61"));
        assertEquals("姨妈", Task.engine().getRelation());
    }

    @Test
    public void doNotDisturbHoursAreKeptOnTheRobot() {
        login(member("13700000071", "S71"), "S71");
        assertTrue(answer(cb -> ImApi.saveExdisturb("22", "7", cb)).isSuccess());
        assertEquals("22:00-07:00", robot("S71").get("nightModeTimeRange").getAsString());
        assertEquals("{\"starttime\":\"22:00\",\"endtime\":\"07:00\"}", Task.engine().getDisturbTime());
        assertEquals("1001", answer(cb -> ImApi.saveExdisturb("25", "7", cb)).code);
        assertEquals("22:00-07:00", robot("S71").get("nightModeTimeRange").getAsString());
        assertEquals("{\"starttime\":\"22:00\",\"endtime\":\"07:00\"}", Task.engine().getDisturbTime());
    }

    @Test
    public void onlyTheAdminRemovesAMember() {
        JsonObject mum = member("13700000081", "S81"), dad = member("13700000082", "S81");
        login(dad, "S81");
        assertEquals("1402", answer(cb -> ImApi.delFamilyMember(mum.get("id").getAsInt(), cb)).code);
        login(mum, "S81");
        assertTrue(answer(cb -> ImApi.delFamilyMember(dad.get("id").getAsInt(), cb)).isSuccess());
        assertNull(relation(dad, "S81"));
    }

    @Test
    public void unbindLeavesTheFamilyAndClearsTheIds() {
        JsonObject mum = member("13700000091", "S91");
        login(mum, "S91");
        server.state.tokens.remove(Task.engine().getToken());
        assertEquals(Collections.singletonList(200), failed(ImApi::unBind));
        assertTrue(relation(mum, "S91") != null);

        login(mum, "S91");
        String group = group("S91");
        assertTrue(answer(ImApi::releaseTA).isSuccess());
        assertNull(relation(mum, "S91"));
        assertEquals(-1, (int) Task.engine().getBoundHardWareId());
        assertEquals("", ImApi.getLannezoId());
        waitUntil(() -> !sent(group).isEmpty());
        assertEquals(String.valueOf(id(robot("S91"), "hardwareId")), ((EMTextMessageBody) sent(group).get(0).getBody()).getMessage());
    }

    @Test
    public void membersQuitButTheAdminDissolves() {
        JsonObject mum = member("13700000101", "S101"), dad = member("13700000102", "S101");
        login(mum, "S101");
        assertEquals("1402", answer(ImApi::quitGroup).code);
        login(dad, "S101");
        assertEquals("1402", answer(ImApi::dissolvedGroup).code);
        assertTrue(answer(ImApi::quitGroup).isSuccess());
        assertNull(relation(dad, "S101"));
        assertEquals("", ImApi.getLannezoId());

        member("13700000102", "S101");
        login(mum, "S101");
        assertTrue(answer(ImApi::dissolvedGroup).isSuccess());
        assertEquals(0, robot("S101").getAsJsonArray("members").size());
        assertEquals("", ImApi.getLannezoId());
        assertEquals(-1, (int) Task.engine().getBoundHardWareId());
    }

    /** The IM messages this phone sent to the group. */
    static List<EMMessage> sent(String groupId) {
        return EMClient.getInstance().chatManager().getConversation(groupId).getAllMessages();
    }
}
