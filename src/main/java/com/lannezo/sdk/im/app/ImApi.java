/*
 * Static entry points that connect a host app to two back ends. Account calls go through
 * Task.getAccountManagerV2() with the caller's OnHttp callback. Pushes go out as custom IM
 * messages through IMAgent to the group id that Task.engine() holds. The engine's shared state
 * (token, cpu id, current user id, group id) decides the path. login() resets that state and
 * requests it again. pushMessage, pushWhiteList and callMonitoring re-run login when the group id
 * is empty, then log into IM through LoginBiz if needed before they act. Failures of data pushes
 * are reported to InitApi.pushListener and shown as toasts.
 */
package com.lannezo.sdk.im.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.push.PhoneBook;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.ILoginCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.ILoginCallbackExtend;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.TimerTaskPush;
import com.lannezo.sdk.im.utils.ToastUtil;
import com.lannezo.sdk.im.utils.UI;
import com.hyphenate.EMCallBack;

import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public class ImApi {

    public static final String LOGINOUT = "LOGINOUT";
    private static final String TAG = "IMLOG";
    static ImApi imApi = new ImApi();
    public static final String HUAWEI = "IMLOG";
    public static final String IMLOG = "IMLOG";
    private static boolean hasOmpPlugin;
    static boolean isOpenOMP = true;


    /**
     * Resets the group id to empty and the user id to -1 before the request, so pushMessage and
     * pushWhiteList treat the user as not loaded while it runs. Token and cpu id are kept on the
     * engine, and the later re-login paths read them back from there.
     */
    public static void login(String token, String cpuId, Task.OnHttp<Response<?>> httpCallback) {
        Task.engine().setGroupId("");
        Task.engine().setCurUserId(-1);//设置登录失败
        Task.engine().setToken(token);
        Task.engine().setCpuId(cpuId);
        Task.getAccountManagerV2().login_reg(httpCallback);
    }

    public static void syncInfo(String lannezoUid, Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().syncInfo(lannezoUid, httpCallback);
    }

    /**
     * Issues the same account request as releaseTA.
     */
    public static void unBind(Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().releaseTA(httpCallback);
    }

    /**
     * Differs from editRelation only in passing true as the third argument of beMember. Both store
     * lannezoId on the engine before the request.
     */
    public static void beMember(Integer hardWareId, String lannezoId, String hardWareType, Task.OnHttp<Response<?>> httpCallback) {
        Task.engine().setLannezoId(lannezoId);
        Task.getAccountManagerV2().beMember(hardWareId, hardWareType, true, httpCallback);
    }

    public static void editRelation(Integer hardWareId, String lannezoId, String hardWareType, Task.OnHttp<Response<?>> httpCallback) {
        Task.engine().setLannezoId(lannezoId);
        Task.getAccountManagerV2().beMember(hardWareId, hardWareType, false, httpCallback);
    }

    public static void saveExdisturb(String bTime, String eTime, Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().saveExdisturb(bTime, eTime, httpCallback);
    }

    public static void delFamilyMember(Integer cpuId, Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().delFamilyMember(cpuId, httpCallback);
    }

    public static void transferOwner(String cpuId, Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().transferOwner(cpuId, httpCallback);
    }

    public static void releaseTA(Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().releaseTA(httpCallback);
    }

    public static void quitGroup(Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().quitGroup(httpCallback);
    }

    public static void dissolvedGroup(Task.OnHttp<Response<?>> httpCallback) {
        Task.getAccountManagerV2().dissolvedGroup(httpCallback);
    }

    private static void updateLoginStatus(String text) {
        Log.e(TAG, text);
    }

    static void system(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * The engine's user info is cleared only in onSuccess. After a failed logout the user data
     * stays in memory and a retry toast is shown.
     */
    public static void loginOut(Context context) {
        IMAgent.getAgent().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.e(TAG, "环信 退出成功");
                //退出登录 清空用户内存
                Task.engine().clearUserInfo();
            }

            @Override
            public void onError(int i, String s) {
                Msg.t("退出登录失败,请稍后重试.");
                Log.d(IMLOG, "logout fail  code =" + i + "desc = " + s);
            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * Returns the engine's group id, which login() resets to empty before each request.
     */
    public static String getLannezoId(){
        return Task.engine().getGroupId();
    }

    /**
     * Checks run in this order: user id -1 stops with a toast; an empty group id re-runs login and
     * pushes from its callback; otherwise empty data is rejected here. On the re-login path the
     * data goes to pushDataTojson without that empty check, and an empty string then fails JSON
     * parsing there.
     */
    public static void pushMessage(Activity activity, String data) {
        if (Task.engine().getCurUserId() == -1) {
            Msg.t("请求数据中，稍后再试");
            return;
        }
        if (TextUtils.isEmpty(Task.engine().getGroupId())) {
            login(Task.engine().getToken(), Task.engine().getCpuId(), new Task.OnHttp<Response<?>>() {
                @Override
                public void taskOk(String tag, Response<?> t) {
                    // taskOk does not inspect the response or the group id. It only decides
                    // whether an IM login is needed before the push.
                    if(!IMAgent.getAgent().isLogined()){
                        // Shows the wait UI tied to the activity. Each outcome below calls wStop
                        // on the UI thread.
                        UI.msg().wStart(activity);
                        LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {
                            @Override
                            public void onSuccess() {
                                // onSuccess counts only if the agent also reports a login.
                                // Otherwise it takes the same failure path as onError.
                                if(IMAgent.getAgent().isLogined()){
                                    // wStop and the push run on the UI thread, where the wait UI
                                    // shown from the activity is dismissed.
                                    Task.engine().runUIThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UI.msg().wStop();
                                            pushDataTojson(data);
                                        }
                                    });
                                }else {
                                    loginFail();
                                }
                            }

                            @Override
                            public void onProgress(int i, String s) {

                            }

                            @Override
                            public void onError(int i, String s) {
                                super.onError(i, s);
                                loginFail();
                            }

                            private void loginFail() {
                                Task.engine().runUIThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        Msg.t("抱歉，登陆失败,不能进行推送操作");
                                        UI.msg().wStop();
                                    }
                                });
                            }
                        });
                    }else {
                        pushDataTojson(data);
                    }

                }

                @Override
                public void taskFail(String tag, int code, Object obj) {
                    Msg.t("请先绑定机器人");
                }
            });
            // Returns so that the push happens only inside the login callback.
            return;
        }
        if(TextUtils.isEmpty(data)){
            Msg.t("推送数据错误");
            return;
        }
        pushDataTojson(data);

    }


    /**
     * Expects JSON with string "bookData" and ints "MsgType" and "pushType". A missing key throws
     * JSONException, which is logged here with a toast and pushSuccess(false). Example:
     * {"bookData":"{...}","MsgType":0,"pushType":1} sends a Cartoon message.
     */
    private static void pushDataTojson(String data) {
        //将要推送l的数据转为json
        try {
            JSONObject dataJson = new JSONObject(data);
            String bookData = dataJson.getString("bookData");
            int msgType = dataJson.getInt("MsgType");
            int pushType = dataJson.getInt("pushType");
            // getType returns null for any code outside 0 to 26, which the check below rejects.
            MsgBean.Type type = getType(msgType);
            //推送数据为空或者消息类型匹配不到=异常错误
            if (TextUtils.isEmpty(bookData) || type == null) {
                Msg.t("推送数据错误");
                return;
            }
            // pushType only picks the hint text. 1 names the bound machine type, and 2 and 3 share
            // one text. Any other value sends nothing and reports nothing to pushListener.
            if (pushType == 1) {
                push(type, bookData, String.format("快把绘本放到%s面前，开始读吧！", Task.engine().getBoundMachineTypeStr()));
            } else if (pushType == 2) {
                push(type, bookData, "设置成功，立刻开始播放内容。");
            } else if(pushType == 3){
                push(type, bookData, "设置成功，立刻开始播放内容。");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "数据解析错误" + e.toString());
            Msg.t("推送数据错误");
            InitApi.pushListener.pushSuccess(false);
        }
    }

    /**
     * The JSON parse here serves only the pushTime scheduling. The message below is sent with the
     * raw str in every case, even after pushSuccess(false) is reported.
     */
    private static void push(MsgBean.Type chartCartoonMsg, String str, String des) {
        if (TextUtils.isEmpty(str)) {
            Msg.syncT("内容不能为空");
            InitApi.pushListener.pushSuccess(false);
            return;
        }
        try {
            Log.e(TAG, "=push receive=" + str);
            JSONObject nDataJson = new JSONObject(str);
            // With a pushTime, a TimerTaskPush for that time is stored in InitApi.taskMap under
            // the time string, so a repeat push with the same pushTime replaces the map entry.
            if (nDataJson.has("pushTime")) {
                String pushTime = nDataJson.getString("pushTime");
                // Both branches assign a new Timer, so InitApi.timer ends up referring to the
                // timer created by this call.
                if (InitApi.timer == null) {
                    InitApi.timer = new Timer();
                    if (!TextUtils.isEmpty(pushTime)) {
                        TimerTaskPush timerTaskPush = new TimerTaskPush(pushTime);
                        InitApi.taskMap.put(pushTime, timerTaskPush);
                        // The task runs once, 15000 ms (15 s) after scheduling.
                        InitApi.timer.schedule(timerTaskPush, 15000);
                    }
                } else {
                    InitApi.timer = new Timer();
                    if (!TextUtils.isEmpty(pushTime)) {
                        TimerTaskPush timerTaskPush = new TimerTaskPush(pushTime);
                        InitApi.taskMap.put(pushTime, timerTaskPush);
                        InitApi.timer.schedule(timerTaskPush, 15000);
                    }
                }
            } else {
                InitApi.pushListener.pushSuccess(false);
            }
        } catch (JSONException e) {
            InitApi.pushListener.pushSuccess(false);
        }

        // Sends to the engine's group id. A failure shows the error code in a toast and reports
        // pushSuccess(false).
        IMAgent.getAgent().createCustomMsg(true, chartCartoonMsg, str, Task.engine().getGroupId(), new MessageSendCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int i) {
                Msg.syncT("推送失败了, 请稍后重试" + i);
                InitApi.pushListener.pushSuccess(false);

            }

            @Override
            public void onProgress(int i, String s) {

            }
        });
    }

    /**
     * With no group id, it logs in first and places the call when that succeeds; a failed login
     * shows the bind-robot toast. With a group id, the IM login is checked instead.
     */
    public static void callMonitoring(final Context context) {

        if (TextUtils.isEmpty(Task.engine().getGroupId())) {
            //机器人还没有绑定
            login(Task.engine().getToken(), Task.engine().getCpuId(), new Task.OnHttp<Response<?>>() {
                @Override
                public void taskOk(String tag, Response<?> t) {
                    // This is string concatenation, so type "T" with id 12 gives "T12". The result
                    // is empty only when both parts render as empty text.
                    String hardWareInfo = Task.engine().getBoundHardWareType() +
                            Task.engine().getBoundHardWareId();
                    if (!TextUtils.isEmpty(hardWareInfo)) {
                        if (InitApi.listener != null) {
                            // The listener is told before the call is placed.
                            InitApi.listener.huaWeiOnClickListener("监控");
                        }
                        InitApi.makeMonitorCall(context, hardWareInfo);
                    } else {
                        ToastUtil.show(context, "没有宝宝信息~");
                    }
                }

                @Override
                public void taskFail(String tag, int code, Object obj) {
                    Msg.t("请先绑定机器人");
                }
            });
            return;
        }
        // With a group id set, the same steps (build hardWareInfo, notify InitApi.listener, call
        // InitApi.makeMonitorCall) run now if IM is logged in, else after LoginBiz.loginIM
        // succeeds.
        if (IMAgent.getAgent().isLogined()) {
            String hardWareInfo = Task.engine().getBoundHardWareType() +
                    Task.engine().getBoundHardWareId();
            if (!TextUtils.isEmpty(hardWareInfo)) {
                if (InitApi.listener != null) {
                    InitApi.listener.huaWeiOnClickListener("监控");
                }
                InitApi.makeMonitorCall(context, hardWareInfo);
            } else {
                ToastUtil.show(context, "没有宝宝信息~");
            }
        } else {

            LoginBiz.getBiz().loginIM(new ILoginCallback() {
                @Override
                public void onSuccess() {
                    String hardWareInfo = Task.engine().getBoundHardWareType() +
                            Task.engine().getBoundHardWareId();
                    if (!TextUtils.isEmpty(hardWareInfo)) {
                        if (InitApi.listener != null) {
                            InitApi.listener.huaWeiOnClickListener("监控");
                        }
                        InitApi.makeMonitorCall(context, hardWareInfo);
                    } else {
                        ToastUtil.show(context, "没有宝宝信息~");
                    }
                }

                @Override
                public void onProgress(int i, String s) {
                }

                @Override
                public void onError(int i, String s) {
                    // An IM login error shows the same bind-robot toast as a failed account login.
                    Msg.t("请先绑定机器人");
                }
            });

        }

    }

    /**
     * Same check order as pushMessage: user id -1, then empty group id (login, then these checks
     * again), then a null phoneBook, then IM login.
     */
    public static void pushWhiteList(Activity activity, final PhoneBook phoneBook) {
        if (Task.engine().getCurUserId() == -1) {
            Msg.t("请求数据中，稍后再试");
            return;
        }
        if (TextUtils.isEmpty(Task.engine().getGroupId())) {
            login(Task.engine().getToken(), Task.engine().getCpuId(), new Task.OnHttp<Response<?>>() {
                @Override
                public void taskOk(String tag, Response<?> t) {
                    // If the group id is still empty after login, the call stops here. Otherwise
                    // the recursive call re-runs the whole check chain, and it cannot loop back to
                    // login because the group id is now set.
                    if (TextUtils.isEmpty(Task.engine().getGroupId())) {
                        Msg.t("请先绑定机器人");
                        return;
                    }
                    pushWhiteList(activity, phoneBook);
                }

                @Override
                public void taskFail(String tag, int code, Object obj) {
                    Msg.t("请先绑定机器人");
                }
            });
            return;
        }
        if(phoneBook == null){
            Msg.t("推送数据错误");
            return;
        }
        if(!IMAgent.getAgent().isLogined() ){
            // A null activity skips the wait UI, but wStop is still called on either outcome.
            if (activity != null) {
                UI.msg().wStart(activity);
            }
            LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {
                @Override
                public void onSuccess() {
                   // Success counts only if the agent reports a login, as in pushMessage.
                   if(IMAgent.getAgent().isLogined()){
                       Task.engine().runUIThread(new Runnable() {
                           @Override
                           public void run() {
                               UI.msg().wStop();
                               pushWhitLisToJson(phoneBook);
                           }
                       });
                   }else {
                       loginFail();
                   }
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                    loginFail();
                }

                private void loginFail() {
                    Task.engine().runUIThread(new Runnable() {

                        @Override
                        public void run() {
                            Msg.t("抱歉，登陆失败,不能进行推送操作");
                            UI.msg().wStop();
                        }
                    });
                }
            });
        }else {
            pushWhitLisToJson(phoneBook);
        }
    }

    /**
     * Serializes the PhoneBook with JsonTricks.getSimpleString and sends it as a WhiteList message
     * to the engine's group. Results are only shown as toasts or logged, and InitApi.pushListener
     * is not told.
     */
    private static void pushWhitLisToJson(final PhoneBook phoneBook) {
            IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.WhiteList, JsonTricks.getSimpleString(phoneBook), Task.engine().getGroupId(), new MessageSendCallback() {
                @Override
                public void success() {
                    Msg.syncT("白名单推送成功了");
                }

                @Override
                public void fail(int errorCode) {
                    Msg.syncT("推送失败了, 请稍后重试" + errorCode);
                }

                @Override
                public void onProgress(int i, String s) {
                    android.util.Log.d("CartoonDetail", "onProgress:" + i + ";" + s);
                }
            });
    }


    /**
     * Maps the MsgType codes 0 to 26 of the push JSON to MsgBean.Type in a fixed order. For
     * example, 0 gives Cartoon and 26 gives WhiteList, while any other value gives null. Changing
     * a case changes the meaning of codes that callers already send.
     */
    private static MsgBean.Type getType(int type) {
        MsgBean.Type result;
        switch (type) {
            //动画片推送类型
            case 0:
                result = MsgBean.Type.Cartoon;
                break;
            case 1:
                result = MsgBean.Type.Alarm;
                break;
            case 2:
                result = MsgBean.Type.Upgrade;
                break;
            case 3:
                result = MsgBean.Type.Invitation;
                break;
            case 4:
                result = MsgBean.Type.TransferOwner;
                break;
            case 5:
                //解绑
                result = MsgBean.Type.ReleaseTA;
                break;
            case 6:
                //重新绑定
                result = MsgBean.Type.ReBindOk;
                break;
            case 7:
                //录制绘本
                result = MsgBean.Type.RecordCartoon;
                break;
            case 8:
                //绑定成功
                result = MsgBean.Type.Bind;
                break;
            case 9:
                //推送全部绘本
                result = MsgBean.Type.PushAllAblum;
                break;
            case 10:
                //生成demo
                result = MsgBean.Type.DemoModel;

                break;
            case 11:
                //本地绘本
                result = MsgBean.Type.LocalStory;

                break;
            case 12:
                //有声绘本
                result = MsgBean.Type.ListionStory;
                break;
            case 13:
                //diy绘本
                result = MsgBean.Type.DIYCartoon;
                break;
            case 14:
                //del diy绘本
                result = MsgBean.Type.DIYCartoonDel;
                break;
            case 15:
                result = MsgBean.Type.ReqTAStatus;
                break;
            case 16:
                result = MsgBean.Type.TAStatusInfo;
                break;
            case 17:
                result = MsgBean.Type.TextInfoMsg;
                break;
            case 18:
                result = MsgBean.Type.ChatInfoMsg;
                break;
            case 19:
                result = MsgBean.Type.SetReadingModeMsg;
                break;
            case 20:
                result = MsgBean.Type.GotoStatusMsg;
                break;
            case 21:
                result = MsgBean.Type.ChatWithOther;
                break;
            case 22:
                result = MsgBean.Type.ChatWithOtherCartoon;
                break;
            case 23:
                result = MsgBean.Type.ClassStory;
                break;
            case 24:
                result = MsgBean.Type.ClassAudio;
                break;
            case 25:
                result = MsgBean.Type.ClassWithOther;
                break;
            case 26:
                result = MsgBean.Type.WhiteList;
                break;
            default:
                result = null;
                break;
        }
        return result;
    }
}
