package com.lannezo.sdk.im;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.cmcc.androbot_phone.AppTest;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.google.gson.JsonObject;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.task.Task;

import org.junit.Before;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import standin.SdkRoutes;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Drives the embedded SDK through its own entry points, as started by the real Application, against the stand-in server. */
public abstract class SdkTest extends AppTest {
    /** The error codes taskFail reported during the last answer(). */
    protected static final List<Integer> failures = new CopyOnWriteArrayList<>();

    /** The app's screen is on top, as when its user acts (the SDK's toasts check that). */
    @Before
    public void inForeground() {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app(), MainActivity.class);
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A phone user of the app with this robot bound to it (its admin when first), given its SDK ids. */
    protected static JsonObject member(String phone, String robotId) {
        JsonObject user = server.state.users.containsKey(phone) ? server.state.users.get(phone) : server.state.addUser(phone, "asdfg123");
        SdkRoutes.last.sdk(server.state.bindRobot(user, robotId, "XB12"));
        return user;
    }

    protected static JsonObject robot(String robotId) {
        return server.state.robots.get(robotId);
    }

    protected static long id(JsonObject o, String key) {
        return o.get(key).getAsLong();
    }

    /** The bytes that the stand-in serves at this URL. */
    protected static byte[] fetch(String url) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** Runs an SDK call and waits for its taskOk answer, keeping the codes of any taskFail before it. */
    protected static Response<?> answer(Consumer<Task.OnHttp<Response<?>>> call) {
        Response<?>[] got = record(call);
        waitUntil(() -> got[0] != null);
        pass(100);
        return got[0];
    }

    /** Runs an SDK call that is to fail: returns the failure codes once they came, with no answer after them. */
    protected static List<Integer> failed(Consumer<Task.OnHttp<Response<?>>> call) {
        Response<?>[] got = record(call);
        waitUntil(() -> !failures.isEmpty());
        pass(100);
        assertNull(got[0]);
        return failures;
    }

    private static Response<?>[] record(Consumer<Task.OnHttp<Response<?>>> call) {
        failures.clear();
        Response<?>[] got = new Response<?>[1];
        call.accept(new Task.OnHttp<Response<?>>() {
            @Override
            public void taskOk(String taskid, Response<?> response) {
                got[0] = response;
            }

            @Override
            public void taskFail(String taskid, int errorCode, Object errorObj) {
                failures.add(errorCode);
            }
        });
        return got;
    }

    /** Runs an SDK call that answers no listener and waits until the server has served the action (and 300 ms more). */
    protected static void served(String action, Runnable call) {
        long before = server.calls.stream().filter(action::equals).count();
        call.run();
        waitUntil(() -> server.calls.stream().filter(action::equals).count() > before);
        long end = System.currentTimeMillis() + 300;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    /** Logs the user into the SDK as the app does (ImApi.login with its token and the robot id), from a fresh IM. */
    protected static Response<?> login(JsonObject user, String robotId) {
        IMAgent.getAgent().logout(null);
        return answer(cb -> ImApi.login(server.state.login(user), robotId, cb));
    }
}
