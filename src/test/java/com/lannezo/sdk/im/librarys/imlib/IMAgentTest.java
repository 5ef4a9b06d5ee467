package com.lannezo.sdk.im.librarys.imlib;

import com.hyphenate.chat.EMClient;
import com.lannezo.sdk.im.SdkTest;
import com.lannezo.sdk.im.librarys.imlib.inf.ConnectionListener;
import com.lannezo.sdk.im.librarys.imlib.inf.CreateGroupCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.IRegErrorCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.LeaveGroupCallback;
import com.lannezo.sdk.im.manager.biz.LoginBiz;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class IMAgentTest extends SdkTest {

    @Test
    public void theConnectionIsWatchedAfterTheLogin() {
        login(member("13716090001", "C901"), "C901");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        List<String> seen = new CopyOnWriteArrayList<>();
        IMAgent.getAgent().regConnectionListener(new ConnectionListener() {
            public void netFail(int errorCode) {
                seen.add("net " + errorCode);
            }

            public void serverError(int errorCode) {
                seen.add("server " + errorCode);
            }

            public void beanRemoved() {
                seen.add("removed");
            }

            public void remoteLogin() {
                seen.add("elsewhere");
            }

            public void passwordChange(int errorCode) {
                seen.add("password " + errorCode);
            }

            public void onConnected() {
                seen.add("connected");
            }
        });
        EMClient.getInstance().disconnect(206);
        assertFalse(IMAgent.getAgent().isLogined());
        LoginBiz.getBiz().loginIM(null);
        EMClient.getInstance().disconnect(207);
        LoginBiz.getBiz().loginIM(null);
        EMClient.getInstance().disconnect(202);
        pass(100);
        assertEquals(Arrays.asList("elsewhere", "connected", "removed", "connected", "password 202"), seen);
    }

    @Test
    public void groupsAndAccountsNeedTheIM() {
        List<String> seen = new CopyOnWriteArrayList<>();
        login(member("13716090002", "C902"), "C902");
        waitUntil(() -> IMAgent.getAgent().isLogined());
        IMAgent.getAgent().createGroup("家庭圈", "宝宝的家", new String[0], "", new CreateGroupCallback() {
            public void createGroupSuccess(String groupId, String desc, String name) {
                seen.add(name + "/" + desc);
            }

            public void createGroupFail() {
                seen.add("create failed");
            }
        });
        waitUntil(() -> seen.size() == 1);
        IMAgent.getAgent().logout(null);
        IMAgent.getAgent().leaveGroup("g1", new LeaveGroupCallback() {
            public void leaveSuccess() {
                seen.add("left");
            }

            public void leaveFail() {
                seen.add("leave failed");
            }
        });
        IMAgent.getAgent().register("13716090003", "", new IRegErrorCallback() {
            public void regSuccess() {
                seen.add("registered");
            }

            public void regFail() {
                seen.add("register failed");
            }
        });
        waitUntil(() -> seen.size() == 3);
        assertEquals("家庭圈/宝宝的家", seen.get(0));
        assertEquals(Arrays.asList("leave failed", "register failed"), seen.subList(1, 3).stream().sorted().collect(java.util.stream.Collectors.toList()));
    }
}
