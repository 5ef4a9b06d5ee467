package com.lannezo.sdk.im.manager;

import com.google.gson.JsonObject;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.bean.BabyInfo;
import com.lannezo.sdk.im.bean.GetCourseContentResult;
import com.lannezo.sdk.im.bean.GetCourseResult;
import com.lannezo.sdk.im.bean.GetInvitationResult;
import com.lannezo.sdk.im.bean.MyInfo;
import com.lannezo.sdk.im.bean.RegOrgResult;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.task.Task;

import org.junit.Test;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Collections;

import standin.SdkRoutes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@SuppressWarnings({"unchecked", "rawtypes"})
public class AccountManagerTest extends SdkTest {

    static AccountManager am() {
        return Task.getAccountManagerV2();
    }

    static String group(String robotId) {
        return robot(robotId).get("groupId").getAsString();
    }

    @Test
    public void anOrgRegistersWithItsSmsCodeAndLogsIn() {
        assertEquals("1001", answer(cb -> am().getVerify("1350000", cb)).code);
        assertTrue(answer(cb -> am().getVerify("13500000001", cb)).isSuccess());
        String code = SdkRoutes.last.codes.get("13500000001");
        Response<?> reg = answer(cb -> am().regHuiOrg("13500000001", code, "secret1", "小书房", "010-88886666", cb));
        assertEquals(((RegOrgResult) reg.result).token, Task.engine().getToken());
        assertEquals("小书房", SdkRoutes.last.orgs.get("13500000001").get("name").getAsString());

        assertEquals("1003", answer(cb -> am().loginHuiOrg("13500000001", "secret2", cb)).code);
        assertEquals(((RegOrgResult) reg.result).token, Task.engine().getToken());
        Response<?> login = answer(cb -> am().loginHuiOrg("13500000001", "secret1", cb));
        assertEquals(((RegOrgResult) login.result).token, Task.engine().getToken());
        assertEquals(((RegOrgResult) reg.result).userid, Task.engine().getCurUserId());
    }

    @Test
    public void registerTakesTheAppsToken() {
        JsonObject user = server.state.addUser("13500000011", "asdfg123");
        Task.engine().setToken(server.state.login(user));
        assertTrue(answer(am()::reg).isSuccess());
        server.state.tokens.remove(Task.engine().getToken());
        assertEquals(Collections.singletonList(200), failed(am()::reg));
    }

    @Test
    public void loginWithoutARobotIdTakesTheUsersRobot() {
        JsonObject user = member("13500000021", "S2021");
        IMAgent.getAgent().logout(null);
        Task.engine().setToken(server.state.login(user));
        assertTrue(answer(cb -> am().login_reg("13500000021", "asdfg123", "", cb)).isSuccess());
        assertEquals(group("S2021"), Task.engine().getGroupId());
        assertTrue(am().hasBound());
        assertFalse(IMAgent.getAgent().isLogined());

        // without the app's token, the phone and password log in
        Task.engine().setToken("");
        robot("S2021").addProperty("mobile", "13812340021");
        assertEquals("1003", answer(cb -> am().login_reg("13500000021", "asdfg124", "", cb)).code);
        assertTrue(answer(cb -> am().login_reg("13500000021", "asdfg123", "", cb)).isSuccess());
        assertEquals(user.get("id").getAsInt(), (int) Task.engine().getCurUserId());
        assertEquals("13500000021", Task.engine().getUserPhone());
        assertEquals("13812340021", Task.engine().getLannezoMoblieNumber());

        Task.engine().setGroupId("");
        Task.engine().setToken(server.state.login(server.state.addUser("13500000022", "asdfg123")));
        assertTrue(answer(cb -> am().login_reg("13500000022", "asdfg123", "", cb)).isSuccess());
        assertFalse(am().hasBound());
    }

    @Test
    public void aTeacherLogsIn() {
        JsonObject teacher = new JsonObject();
        teacher.addProperty("userid", 31);
        teacher.addProperty("password", "chalk123");
        teacher.addProperty("nickname", "王老师");
        SdkRoutes.last.teachers.put("wang", teacher);
        assertEquals("1003", answer(cb -> am().loginHuiTeacher("wang", "chalk", cb)).code);
        assertTrue(answer(cb -> am().loginHuiTeacher("wang", "chalk123", cb)).isSuccess());
        assertEquals("王老师", Task.engine().getTeacherInfo().nickname);
        assertEquals(31, (int) Task.engine().getCurUserId());
        assertTrue(SdkRoutes.last.sessions.containsKey(Task.engine().getToken()));
    }

    @Test
    public void theRobotBindsItsAdminAndLogsIn() {
        JsonObject robot = SdkRoutes.last.sdk(server.state.robot("S2041", "XB12"));
        JsonObject user = server.state.addUser("13500000041", "asdfg123");
        Task.engine().setBoundHardWareId(robot.get("hardwareId").getAsInt());
        Task.engine().setCurUserId(user.get("id").getAsInt());
        assertTrue(answer(am()::bind).isSuccess());
        assertTrue(server.state.member(robot, user).get("haveAppPermission").getAsString().contains("1"));
        assertEquals(group("S2041"), Task.engine().getGroupId());
        assertEquals("1006", answer(am()::bind).code);

        Task.engine().setToken("");
        assertTrue(answer(am()::ta_Login).isSuccess());
        assertTrue(SdkRoutes.last.sessions.get(Task.engine().getToken()) == robot);
    }

    @Test
    public void theAdminSetsTheBabyAndEachTheirOwnProfile() {
        JsonObject mum = member("13500000051", "S2051"), dad = member("13500000052", "S2051");
        BabyInfo baby = new BabyInfo();
        baby.name = "小米";
        baby.sex = 1;
        baby.birthday = LocalDate.of(2020, 5, 1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        login(dad, "S2051");
        assertEquals("1402", answer(cb -> am().regBabyInfoToServer("爸爸", baby, cb)).code);
        assertEquals("1402", answer(cb -> am().updateBabyInfoToServer(baby, cb)).code);
        assertEquals("宝宝", robot("S2051").get("babyName").getAsString());
        assertFalse("a refused change is not kept", "小米".equals(am().getBabyInfo().name));

        login(mum, "S2051");
        assertTrue(answer(cb -> am().regBabyInfoToServer("妈妈", baby, cb)).isSuccess());
        assertEquals("2020-05-01", robot("S2051").get("birthday").getAsString());
        assertEquals(2, robot("S2051").get("gender").getAsInt());
        baby.name = "米粒";
        assertTrue(answer(cb -> am().updateBabyInfoToServer(baby, cb)).isSuccess());
        MyInfo me = new MyInfo();
        me.name = "米妈";
        me.relation = "妈妈";
        assertTrue(answer(cb -> am().updateMineInfoToServer(me, cb)).isSuccess());
        assertEquals("米妈", mum.get("nickName").getAsString());

        am().setBabyInfo(new BabyInfo());
        assertTrue(answer(am()::getAllInfoFromServer).isSuccess());
        assertEquals("米粒", am().getBabyInfo().name);
        assertEquals("米妈", am().getMineInfo().name);
        assertEquals("妈妈", am().getMineInfo().relation);
    }

    @Test
    public void anInviteCodeLetsAnotherUserIn() {
        JsonObject dad = member("13500000061", "S2061"), aunt = server.state.addUser("13500000062", "asdfg123");
        login(dad, "S2061");
        GetInvitationResult invite = (GetInvitationResult) answer(am()::getInvitationCode).result;
        assertFalse(invite.isOverTime());
        login(aunt, "");
        assertEquals("1009", answer(cb -> am().verifyInvitationCode("000000", cb)).code);
        assertEquals("", Task.engine().getGroupId());
        assertTrue(answer(cb -> am().verifyInvitationCode(invite.invitecode, cb)).isSuccess());
        assertEquals(group("S2061"), Task.engine().getGroupId());
        assertEquals(1, Task.engine().getUserRole());
        assertEquals("宝宝", am().getBabyInfo().name);
    }

    @Test
    public void theRosterIsTheRobotsFamily() {
        JsonObject mum = member("13500000071", "S2071"), dad = member("13500000072", "S2071");
        login(dad, "S2071");
        Task.engine().setRelationGroup(null);
        assertTrue(answer(am()::getFamilyInfo).isSuccess());
        assertEquals(2, Task.engine().getRelationGroup().size());
        assertFalse(am().isAdmin());
        assertEquals("爸爸", Task.engine().getRelation());

        server.state.unbind(dad, robot("S2071"));
        assertEquals("1011", answer(am()::getFamilyInfo).code);
    }

    @Test
    public void theRobotsSimNumberIsItsOwn() {
        JsonObject mum = member("13500000081", "S2081");
        member("13500000081", "S2082");
        login(mum, "S2081");
        assertTrue(answer(cb -> am().setLannezoPhoneNumber("13812340081", cb)).isSuccess());
        assertEquals("13812340081", robot("S2081").get("mobile").getAsString());
        login(mum, "S2082");
        assertEquals("1010", answer(cb -> am().setLannezoPhoneNumber("13812340081", cb)).code);
        assertFalse(robot("S2082").has("mobile"));
    }

    @Test
    public void coursesArePagedAndHoldBooks() {
        login(member("13500000091", "S2091"), "S2091");
        GetCourseResult page = (GetCourseResult) answer(cb -> am().getMycourse(2, 5, (Task.OnHttp) cb)).result;
        assertEquals(5, page.courses.size());
        assertEquals("c6", page.courses.get(0).contentid);
        GetCourseContentResult content = (GetCourseContentResult) answer(cb -> am().getCourseContent("c6", (Task.OnHttp) cb)).result;
        assertEquals(3, content.booklist.size());
        assertEquals("1001", answer(cb -> am().getCourseContent("c99", (Task.OnHttp) cb)).code);
    }

    @Test
    public void featureParametersNeedALiveToken() {
        login(member("13500000101", "S2101"), "S2101");
        String token = Task.engine().getToken();
        server.state.tokens.remove(token);
        served("sdk:getparams", am()::getServerParams);
        assertFalse(Task.engine().getServerParams("ble"));

        login(member("13500000101", "S2101"), "S2101");
        served("sdk:getparams", am()::getServerParams);
        assertTrue(Task.engine().getServerParams("ble"));
    }
}
