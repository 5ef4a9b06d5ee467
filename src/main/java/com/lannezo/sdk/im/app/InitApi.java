package com.lannezo.sdk.im.app;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.hyphenate.chat.EMClient;
import com.lannezo.sdk.im.hxactivity.HxCallIncomingActivity;
import com.lannezo.sdk.im.hxactivity.HxCallOutGoingActivity;
import com.lannezo.sdk.im.im.activity.ChatDActivity;
import com.lannezo.sdk.im.im.db.DBOperation;
import com.lannezo.sdk.im.inter.PushListener;
import com.lannezo.sdk.im.inter.StatisticsListener;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.MsgListener;
import com.lannezo.sdk.im.task.Task;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Start of the SDK, called once from the host's Application, and the state the SDK shares with
 * the host: its listeners, the pending pushes and whether the chat screens are showing.
 */
public class InitApi {
    private static final String HX_APP_KEY = "lannezo#sdkim";

    /** Told whether a push to the robot arrived; set by the host. */
    public static PushListener pushListener;
    /** Told which call button the user pressed. */
    public static StatisticsListener listener;
    /** Runs the pushes that wait for their pushTime, kept by it. */
    public static Timer timer;
    public static Map<String, TimerTask> taskMap = new ConcurrentHashMap<>();
    /** ChatDActivity is open and reloads on a new robot chat log. */
    public static boolean isUpDataChatDActivity;
    public static boolean hasSendGroupMsg;
    private static boolean isIMPageInfront;

    /**
     * Starts the engine and the IM, keeps the messages that arrive while no chat screen is
     * showing, and opens the incoming call screen.
     */
    public static void init(Application app) {
        Task.engine().init(app);
        IMAgent.getAgent().init(app, HX_APP_KEY);
        IMAgent.getAgent().regMsgListener(new MsgListener() {
            @Override
            public void onMessageReceived(List<MsgBean> messages) {
                for (MsgBean bean : messages) {
                    onMessage(bean);
                }
            }
        });
        BroadcastReceiver callReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                context.startActivity(new Intent(context, HxCallIncomingActivity.class)
                        .putExtra("username", intent.getStringExtra("from"))
                        .putExtra("type", "video".equals(intent.getStringExtra("type")) ? 1 : 0)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };
        IntentFilter callFilter = new IntentFilter(
                EMClient.getInstance().callManager().getIncomingCallBroadcastAction());
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(callReceiver, callFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            app.registerReceiver(callReceiver, callFilter);
        }
    }

    private static void onMessage(MsgBean bean) {
        if (!bean.isIMMsg()) {
            return;
        }
        // While the chat screen shows, IMBiz stores the message itself.
        if (!isIMPageInfront) {
            DBOperation.use().importSingleMsg(bean.getTo(), bean);
            Task.engine().addUnRreadIMMsg();
            Task.engine().addUnRreadIMMsg(bean.getTo());
        }
        if (bean.isChatInfoMsgType() && isUpDataChatDActivity) {
            Task.engine().post(new ChatDActivity.ReciveMsgEvent(1));
        }
    }

    public static void setPushListener(PushListener l) {
        pushListener = l;
    }

    public static void setIMPageInfront(boolean infront) {
        isIMPageInfront = infront;
    }

    /** Clears the count of messages that arrived while no chat screen showed. */
    public static void resetMsgCount() {
        Task.engine().clearUnRreadIMMsg();
    }

    public static void makeVoiceCall(Context context, String username) {
        makeCall(context, username, 0);
    }

    public static void makeVideoCall(Context context, String username) {
        makeCall(context, username, 1);
    }

    /** A video call the robot answers by itself. */
    public static void makeMonitorCall(Context context, String username) {
        makeCall(context, username, 2);
    }

    private static void makeCall(Context context, String username, int type) {
        Intent intent = new Intent(context, HxCallOutGoingActivity.class)
                .putExtra("username", username)
                .putExtra("type", type);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
