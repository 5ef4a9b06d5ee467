package com.cmcc.androbot_phone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.support.v4.content.FileProvider;

import com.android.volley.RequestQueue;
import com.cmcc.androbot_phone.base.AppManager;

import org.greenrobot.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the program as its users meet it: the real Application, started by Robolectric, against the stand-in server,
 * which the one setting (androbot.server) points every server address at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static StandInServer server;
    private static RequestQueue watchedQueue;
    private static final Set<Object> inFlight = ConcurrentHashMap.newKeySet();

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) {
            server = StandInServer.start(0);
            System.setProperty("androbot.server", server.base());
        }
    }

    /** Lets clicks still queued on the main looper (ButterKnife's) finish before the next test. */
    /**
     * Starts each test as a fresh process would: no screens of an earlier test left on the event bus or the activity
     * stacks, and no file roots of an earlier test's storage cached.
     */
    @Before
    public void freshProcess() throws Exception {
        for (Class<?> type : new Class<?>[]{EventBus.class, ActivityMgr.class, AppManager.class}) {
            Field field = type.getDeclaredField(type == EventBus.class ? "defaultInstance" : "instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** Keeps the app's requests in flight, from before the test's first screen on (an earlier test's are dropped). */
    @Before
    public void watchRequests() {
        inFlight.clear();
        RequestQueue queue = RobotCache.getRequestQueue();
        if (queue != watchedQueue) {
            watchedQueue = queue;
            queue.addRequestEventListener((request, event) -> {
                if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                    inFlight.add(request);
                } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                    inFlight.remove(request);
                }
            });
        }
    }

    /** Lets clicks still queued on the main looper (ButterKnife's) and the next drawing frame finish before the next test. */
    @After
    public void drainMainLooper() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting the network threads answer, until the condition holds (at most 30 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the server has answered the path and the app's requests have all been delivered to the screens. */
    protected static void answered(String path) {
        waitUntil(() -> server.calls.stream().anyMatch(c -> c.endsWith(path)) && inFlight.isEmpty());
    }

    /** Lets the given time pass on the main looper. */
    protected static void pass(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits for the next screen that the program starts and returns its intent. */
    protected static Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(app()).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
