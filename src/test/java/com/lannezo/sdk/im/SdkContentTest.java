package com.lannezo.sdk.im;

import com.google.gson.JsonObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.lannezo.sdk.im.bean.base.ResponseList;
import com.lannezo.sdk.im.http.BaseResponse;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.task.Task;

import java.util.List;
import java.util.function.Consumer;

import standin.SdkContentRoutes;

import static org.junit.Assert.assertEquals;

/** The SDK's content calls, made by a family member signed in as the app does (or by the robot itself). */
@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class SdkContentTest extends SdkTest {

    protected static SdkContentRoutes content() {
        return SdkContentRoutes.last;
    }

    /** Signs the phone's user, a member of the robot's family, into the SDK as the app does; answers the robot. */
    protected static JsonObject family(String phone, String robotId) {
        Task.engine().setMachineType("");
        login(member(phone, robotId), robotId);
        return robot(robotId);
    }

    /** Runs the SDK as the robot does, bound to its family (which the phone's user joins first); it logs in on its first call. */
    protected static JsonObject asRobot(String phone, String robotId) {
        member(phone, robotId);
        Task.engine().setMachineType(MachineType.HardWareType);
        Task.engine().setBoundHardWareId(robot(robotId).get("hardwareId").getAsInt());
        Task.engine().setGroupId(robot(robotId).get("groupId").getAsString());
        Task.engine().setToken("");
        return robot(robotId);
    }

    /** The family's content the server holds. */
    protected static JsonObject fam(String robotId) {
        return content().families.get(robotId);
    }

    /** What taskOk got (a Response, a ResponseList or a plain result), or the code of a failure that no answer follows. */
    protected static <T> T reply(Consumer<Task.OnHttp> call) {
        failures.clear();
        Object[] got = new Object[1];
        call.accept(new Task.OnHttp() {
            @Override
            public void taskOk(String taskid, Object data) {
                got[0] = data;
            }

            @Override
            public void taskFail(String taskid, int errorCode, Object errorObj) {
                failures.add(errorCode);
                if (errorCode != 200) {
                    got[0] = errorCode;
                }
            }
        });
        waitUntil(() -> got[0] != null);
        pass(100);
        return (T) got[0];
    }

    protected static <T> T reply2(Consumer<Task.OnHttp2> call) {
        return reply(cb -> call.accept(new Task.OnHttp2() {
            @Override
            public void taskOk(String taskid, Object request, Object data) {
                cb.taskOk(taskid, data);
            }

            @Override
            public void taskFail(String taskid, Object request, int errorCode, Object errorObj) {
                cb.taskFail(taskid, errorCode, errorObj);
            }
        }));
    }

    /** The result of a call the server accepts. */
    protected static <T> T ok(Consumer<Task.OnHttp> call) {
        return result(reply(call));
    }

    protected static <T> T result(BaseResponse response) {
        assertEquals(response.desc, "0000", response.code);
        return (T) (response instanceof Response ? ((Response) response).result : ((ResponseList) response).result);
    }

    /** The code of a call the server refuses. */
    protected static String refused(Consumer<Task.OnHttp> call) {
        return ((BaseResponse) reply(call)).code;
    }

    /** The messages the SDK sent to the family's group over IM. */
    protected static List<EMMessage> sent() {
        return EMClient.getInstance().chatManager().getConversation(Task.engine().getGroupId()).getAllMessages();
    }

    protected static EMMessage lastSent() {
        List<EMMessage> list = sent();
        return list.get(list.size() - 1);
    }
}
