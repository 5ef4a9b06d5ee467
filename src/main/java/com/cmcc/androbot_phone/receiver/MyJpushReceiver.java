package com.cmcc.androbot_phone.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.ActivityMgr;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.activity.mine.RobotNetSettingActivity;
import com.cmcc.androbot_phone.activity.mine.SystemMessageActivity;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.bean.MemberInfo;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.AppUpdatesEvent;
import com.cmcc.androbot_phone.event.LoginOutEvent;
import com.cmcc.androbot_phone.event.PermissionChangeEvent;
import com.cmcc.androbot_phone.event.PermissionMoveEvent;
import com.cmcc.androbot_phone.event.RefreshInPlay;
import com.cmcc.androbot_phone.event.RefreshUnreadMsg;
import com.cmcc.androbot_phone.event.RobotRefreshList;
import com.cmcc.androbot_phone.event.RobotRefreshStatus;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AppStateUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles JPush broadcasts by action. Custom messages are dispatched by their numeric
 * CONTENT_TYPE, using the constants below. A push that arrives in the background is stored in
 * preferences instead of changing the UI.
 */
public class MyJpushReceiver extends BroadcastReceiver {
    private static final String TAG = "MyJpushReceiver";

    //jpush flag
    public static final String JPUSH_INFO = "JPUSH_INFO";
    /**
     * KEY_TYPE and KEY_EXTRAS are the keys of the pending push stored in the JPUSH_INFO
     * preferences. KEY_MESSAGE is also an intent extra key and carries a String here in some
     * places and the boolean false in others.
     */
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_EXTRAS = "KEY_EXTRAS";
    public static final String KEY_MESSAGE = "KEY_MESSAGE";

    // 绑定推送法
    public static final int BINDING_PUSH_LOGIN = 101;
    // 切换机器人推送
    public static final int SWITCHING_PUSH_LOGIN = 102;
    //game池推送
    public static final int INPLAY_INPLAY = 103;
    // 转移其他机器人
    public static final int TRANSFER_ROBOT = 105;
    // 机器人变更绑定
    public static final int REMOVE_BINDING = 106;
    // 绘本资源更新
    public static final int PICTUREBOOK_RESOURCES_UPDATING = 107;
    // 配音资源更新
    public static final int AUDIO_RESOURCES_UPDATING = 108;
    //APP版本更新
    public static final int APPVERSION_UPDATING = 109;
    //电量低
    public static final int LOW_ELECTRIC_PUSH = 110;
    public static final String JUMP_TYPE = "JUMP_TYPE";
    // 活动推送
    public static final int  CAMPAIGN_PUSH = 111;
    //活动推送标示
    public static final String CAMPAIN_CLOSE_FLAG = "CAMPAIN_CLOSE_FLAG";
    public static final String CAMPAIN_URL = "CAMPAIN_URL";
    //欢迎加入新的用户
    public static final int WELCOME_FAMILY_PUSH = 112;
    //踢出用户
    public static final int DISSOLUTION_USER_OF_FAMILY = 113;
    //在同一位置登录 离线
    public static final int LOGINING_USER_OFFLINE = 114;
    //修改密码后离线
    public static final int CHANGE_PASSWORD = 115;
    //权限变更
    public static final int PERMISSIONCHANGE = 116;
    //看家结束推送
    public static final int MONITORFINISH = 117;

    // 非当前机器人被移除
    public  static  final  int REMOVE_BINDING_OTHER_ROBOT = 1061;

    //下次在次添加
    public static final String REQUEST_ADD_ROB = "REQUEST_ADD_ROB";

    //强制下线
    public CommonDialog mOfflineDialog;


    @Override
    public void onReceive(Context context, Intent intent) {
        // Every exception in handling is swallowed here, so a malformed push never escapes the
        // receiver. Processing just stops at the point of failure.
        try {
            Bundle bundle = intent.getExtras();
            // printBundle needs a non-null bundle. An intent without extras throws here and is
            // dropped by the catch below.
            Log.i("YK", "onReceive: " + intent.getAction() + ", extras: " + printBundle(bundle));
            Logger.d("[MyJpushReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
            // The registration id is only logged, not stored.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Logger.d("[MyJpushReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                Logger.d("[MyJpushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                processCustomMessage(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Logger.d("[MyJpushReceiver] 接收到推送下来的通知");
                int notificationId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                Logger.d("[MyJpushReceiver] 接收到推送下来的通知的ID: " + notificationId);
                Logger.d("接收到推送下来的通知 extras: " + bundle.getString("cn.jpush.android.EXTRA"));
                String message = bundle.getString("cn.jpush.android.MESSAGE");
                Logger.d("接收到推送下来的通知 message: " + message + ".....");
                // A delivered notification only triggers an unread-count refresh. No screen is
                // opened until the user taps it.
                EventBus.getDefault().post(new RefreshUnreadMsg(true));
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Logger.d("[MyJpushReceiver] 用户点击打开了通知");
                JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                // The type sits two levels deep. EXTRA is JSON whose "extras" field is itself a
                // JSON string holding "type" as text. For example {"extras":"{\"type\":\"3\"}"}
                // gives 3. A missing or non-numeric type throws here, the outer catch drops it,
                // and no screen is opened.
                int jumpType = Integer.parseInt(new JSONObject(jsonObject.optString("extras")).optString("type"));
                String msgId = bundle.getString("cn.jpush.android.MSG_ID");
                Log.d("点击的类型通知", jumpType + "");
                // Type 9 opens nothing and does not refresh the unread count.
                if (9 != jumpType) {  //类型9以外的通知 均跳转到消息界面
                    EventBus.getDefault().post(new RefreshUnreadMsg(true));
                    Intent schoolJump = new Intent(context, SystemMessageActivity.class);
                    // NEW_TASK is needed because the receiver context is not an Activity.
                    // CLEAR_TOP reuses an existing SystemMessageActivity instance if one is on the
                    // stack.
                    schoolJump.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(schoolJump);
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Logger.d("[MyJpushReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())){
                // false is used when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE",false);
                Logger.w("[MyJpushReceiver]"+intent.getAction() +" connected state change to "+connected);
            } else {
                Logger.d("[MyJpushReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){

        }

    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")){
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else if(key.equals("cn.jpush.android.CONTENT_TYPE")){
                sb.append("\nkeytype:" + key + ", value:" + bundle.getString(key));
            }
            else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i("This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", wxvalue: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e("Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    //处理自定义内容的推送
    private void processCustomMessage(Context context, Bundle bundle) {
        String message = bundle.getString("cn.jpush.android.MESSAGE");
        String extras = printBundle(bundle);
        String contentType = bundle.getString("cn.jpush.android.CONTENT_TYPE");
        Logger.d("收到的类型是" + contentType);
        String extrasMsg = bundle.getString("cn.jpush.android.EXTRA");
        //当前程序运行状态
        int runningState = AppStateUtils.getRunningState();
        // An empty type is tested before any parse. Every other branch parses contentType with
        // Integer.parseInt, so a null or non-numeric type throws NumberFormatException, which ends
        // processing in the catch of onReceive.
        if (!"".equals(contentType) && Integer.parseInt(contentType) == BINDING_PUSH_LOGIN) {  //绑定法签到互踢
            if (runningState == 2) { //App在前台运行
                Intent intent = new Intent(context, MainActivity.class);
                intent.putExtra(KEY_MESSAGE, message);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(extrasMsg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extrasMsg);
                        if (jsonObject.length() > 0) {
                            int code = jsonObject.optInt("code");
                            //此Code为标志签到的状态,只有成功需要进行树主页列表信息重新更新
                            if (code != 0) {
                                // Codes -1 and -3 show the server's own desc. Any other non-zero
                                // code shows a fixed retry message. Only code 0 updates the robot
                                // list.
                                if (code == -1 || code == -3) {
                                    showBindLimitDialog(context,jsonObject.optString("desc"));
                                } else {
                                    String desc = jsonObject.optString("desc");
                                    showBindLimitDialog(context,"绑定失败，请继续扫描绑定");
                                }
                            } else {
                                //解析机器人信息
                                UserHaveRobot userHaveRobot = new Gson().fromJson(jsonObject.optString("robot"), UserHaveRobot.class);
                                //是否是第一次添加 如果是则判断是否为空
                                List<UserHaveRobot> userHaveRobots = RobotCache.getCurUser().getUserHaveRobotList();
                                // Duplicate binding push: if the robot id is already in the user's
                                // list, nothing is stored and MainActivity is not started.
                                if (userHaveRobots != null) {
                                    for (UserHaveRobot u : userHaveRobots) {
                                        if (u.getId().equals(userHaveRobot.getId())) {
                                            return;
                                        }
                                    }
                                }
                                if (userHaveRobot != null) {  //成功后需要存储，要提交数据
                                    RobotCache.setCurRob(userHaveRobot);
                                    List<UserHaveRobot> userHaveRobotList = RobotCache.userHaveRobotList();
                                    userHaveRobotList.add(userHaveRobot);
                                    RobotCache.getCurUser().setRobotId(userHaveRobot.getId());
                                    RobotCache.getCurUser().setUserHaveRobotList(userHaveRobotList);
                                    RobotCache.setCurRob(userHaveRobot);
                                    // The user record is written to the database so the new
                                    // binding and current robot survive a restart.
                                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                                    EventBus.getDefault().post(new SwitchRobotEvent());
                                }
                                intent.putExtra(KEY_EXTRAS, extrasMsg);
                                context.startActivity(intent);
                                AppManager.getInstance().finishAllActivity();
                            }
                        }
                    } catch (JSONException e) {
                    }

                }

            } else if (runningState == 1) { //APP在后台运行
                // Only one pending push is kept in the background. Every branch writes the same
                // two keys, so a later push overwrites an earlier one. commit() writes
                // synchronously, so the data is stored before onReceive returns.
                SharedPreferences sp = context.getSharedPreferences(JPUSH_INFO, 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_EXTRAS, extrasMsg);
                editor.putInt(KEY_TYPE, Integer.parseInt(contentType));
                editor.commit();
            }

        } else if ("".equals(contentType)) {  //设置外网推送内容
            if (runningState == 2) { //App在前台运行
                Intent intent = new Intent(context, RobotNetSettingActivity.class);
                intent.putExtra(KEY_MESSAGE, message);
                if (!TextUtils.isEmpty(extrasMsg)) {
                    try {
                        JSONObject jsonObject = new JSONObject(extrasMsg);
                        if (jsonObject.length() > 0) {
                            intent.putExtra(KEY_EXTRAS, extrasMsg);
                        }

                    } catch (JSONException e) {

                    }

                }
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ((Activity) context).finish();

            } else if (runningState == 1) { //APP在后台运行
                SharedPreferences sp = context.getSharedPreferences(JPUSH_INFO, 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_EXTRAS, extrasMsg);
                editor.putInt(KEY_TYPE, SWITCHING_PUSH_LOGIN);
                editor.commit();
            }

        } else if (Integer.parseInt(contentType) == SWITCHING_PUSH_LOGIN) {  //切换机器人
            if (!TextUtils.isEmpty(extrasMsg)) {
                // The raw status is cached and RobotRefreshStatus is posted before parsing. A
                // parse failure afterwards undoes neither.
                RobotCache.setCurRobotStatus(extrasMsg);
                EventBus.getDefault().post(new RobotRefreshStatus());
                try {
                    JSONObject jsonObject = new JSONObject(extrasMsg);
                    JSONObject robotStatusjsonObject = new JSONObject(jsonObject.optString("robotStatus"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if(Integer.parseInt(contentType)==INPLAY_INPLAY){
            if (!TextUtils.isEmpty(extrasMsg)) {
                try {
                    // Any exception from caching the payload is swallowed, and RefreshInPlay is
                    // then not posted.
                    RobotCache.setInPlay(extrasMsg);
                    EventBus.getDefault().post(new RefreshInPlay());
                } catch (Exception e) {
                }
            }

        } else if (Integer.parseInt(contentType) == TRANSFER_ROBOT) {  //转移机器人
            // A transfer only reloads the current user's role and permission for the current
            // robot.
            getUserList();
        } else if (Integer.parseInt(contentType) == REMOVE_BINDING) {  //当前的机器人绑定
            if (!TextUtils.isEmpty(extrasMsg)) {
                try {
                    Log.d("返回来的内容",bundle.getString("cn.jpush.android.EXTRA"));
                    // For REMOVE_BINDING the robot data is inside "content", which is a JSON
                    // string nested in EXTRA. For DISSOLUTION_USER_OF_FAMILY the EXTRA object
                    // itself is passed to removeCurrentRobot.
                    JSONObject jsonObject = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    JSONObject jsonObjects = new JSONObject(jsonObject.optString("content"));
                    if(jsonObjects!=null){
                        removeCurrentRobot(context,runningState,jsonObjects);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }else if(Integer.parseInt(contentType)==AUDIO_RESOURCES_UPDATING
                ||Integer.parseInt(contentType)==PICTUREBOOK_RESOURCES_UPDATING
                ||Integer.parseInt(contentType)==MONITORFINISH){
            EventBus.getDefault().post(new RefreshUnreadMsg(true));
        } else if(Integer.parseInt(contentType)==APPVERSION_UPDATING){ //APP版本更新
            EventBus.getDefault().post(new RefreshUnreadMsg(true));
            EventBus.getDefault().post(new AppUpdatesEvent());

        }else if (Integer.parseInt(contentType)==LOGINING_USER_OFFLINE){ //同一登录位置导致登录无效
            // For this type the dialog is not shown directly. validateLoginCode asks the server,
            // and only a reply code of -999 forces the offline dialog.
            if (RobotCache.getCurUser() == null) {
                return;
            }
            validateLoginCode(context);
        }else if (Integer.parseInt(contentType)==CHANGE_PASSWORD){  //修改密码后内容
            // A password change forces the offline dialog at once, with no server check.
            showMandatoryOfflineDialog(context,context.getResources().getString(R.string.app_user_modify_password_offline));
        }else if (Integer.parseInt(contentType)==DISSOLUTION_USER_OF_FAMILY){  //被踢出群
            if (!TextUtils.isEmpty(extrasMsg)) {
                try {
                    JSONObject jsonObject = new JSONObject(extrasMsg);
                    if(jsonObject!=null){
                        removeCurrentRobot(context,runningState,jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (Integer.parseInt(contentType) == WELCOME_FAMILY_PUSH){  //加入新的家庭成员
            EventBus.getDefault().post(new RefreshUnreadMsg(true));

        } else if (Integer.parseInt(contentType) == PERMISSIONCHANGE){  //权限变更
            getCurrentUserPermission();

        }

    }

    /**
     * 关于移除当前机器人后的操作
     * @param context
     * @param runningState
     * @param jsonObject
     */
    private synchronized void removeCurrentRobot(Context context,int runningState,JSONObject jsonObject){
        String delRobotId = jsonObject.optString("robotId");
        List<UserHaveRobot> userHaveRobots = RobotCache.getCurUser().getUserHaveRobotList();
        String robotId = RobotCache.getCurRob().getId();
        for(UserHaveRobot u:userHaveRobots){
            if(u.getId().equals(delRobotId)){
                // Removing from the list inside a for-each is only workable because the loop
                // breaks right after. Another pass over the iterator would throw
                // ConcurrentModificationException.
                userHaveRobots.remove(u);
                RobotCache.getCurUser().setUserHaveRobotList(userHaveRobots);
                ActivityMgr am = ActivityMgr.getInstance();
                Activity top = am.getTop();
                // robotId was read before the list was changed. The comparison therefore tells
                // whether the removed robot was the one in use.
                if (delRobotId.equals(robotId)) {
                    /*当前的机器人被移除
                    * 1: 在前台，弹出对话框，在后台不弹出
                    * 2：判断机器人列表中是否还有机器人，如果有的话，进行切换没有的直接重新进行绑定
                    * */
                    showSwitchDialog(context,top,userHaveRobots,runningState,jsonObject);
                } else {
                    /*当前的机器人不被移除*/
                   showRemoveBindingDialog(context,top,jsonObject,runningState);
                }
                break;
            }
        }
    }



    /**
     * 获取当前的用户列表
     * 获取之后 判断当前用户是谁  从而更改用户的信息
     */
    public void getUserList() {
        // getCurRob() must be non-null here. A robot without an id sends no request.
        if (RobotCache.getCurRob().getId() == null) {
            return;
        }
        // 网络请求参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("robotId", "" + RobotCache.getCurRob().getId());
        WDJsonObjectRequest stringRequest = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId",
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    JSONArray jsonArray = response.optJSONArray("content");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MemberInfo info = MemberInfo.parseFromJSON(jsonArray.optJSONObject(i));
                            // The first member whose phone equals the current user's phone wins.
                            // Role and permission are both copied and saved, and
                            // PermissionMoveEvent is posted. Without a match nothing changes.
                            // Network errors are ignored.
                            if (info.getPhone().equals(RobotCache.getCurUser().getPhone())) {
                                String haveAppPermission = info.getHaveAppPermission();
                                String role = info.getRoleName();
                                User user = RobotCache.getCurUser();
                                user.setHaveAppPermission(haveAppPermission);
                                user.setRole(role);
                                RobotCache.setCurUser(user);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                                EventBus.getDefault().post(new PermissionMoveEvent());
                                return;
                            }
                        }
                    }
                } else if (response.optInt("code") == -1) {
                    Logger.d("根据机器人id查询用户列表" + desc);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RobotCache.addToRequestQueue(stringRequest, TAG);
    }

    //绑定时权限不够
    private void showBindLimitDialog(Context context,String desc){
        //当前的操作就是Activity
        ActivityMgr am = ActivityMgr.getInstance();
        Activity top = am.getTop();
        // The dialog is attached to whatever activity ActivityMgr reports on top when the push
        // arrives, not to the receiver context.
        final CommonDialog commonLimitBingDialog = new CommonDialog(top, "", desc,
                context.getResources().getString(R.string.cancel),//取消
                context.getResources().getString(
                        R.string.OK),//确定
                false, false, false, false, true, true);
        commonLimitBingDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commonLimitBingDialog != null) {
                    commonLimitBingDialog.dismiss();
                }
            }
        });
        commonLimitBingDialog.show(3000);
    }


    /**
     *   当前的机器人被移除时弹出对话框
     *   1：如果当前的机器人列表中还有机器人则切换机器人
     *   2：如果当前的机器人列表中没有机器人则进行重新绑定
     * */
    private void showSwitchDialog(Context context,Activity top,List<UserHaveRobot> userHaveRobots,int runningState,JSONObject jsonObject){
        User user = RobotCache.getCurUser();
        // With no robot left, the current robot id is cleared to "" and saved before any UI is
        // shown. The dialog needs both foreground state 2 and a top activity. Otherwise the push
        // is stored as a pending REMOVE_BINDING.
        if (userHaveRobots.size() == 0) { //当前没有可用的机器人  要进行重新绑定
            user.setRobotId("");
            user.setUserHaveRobotList(userHaveRobots);
            RobotCache.setCurUser(user);
            BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
            if (runningState ==2 && top != null) {
                final CommonDialog commonDialogSwitch = new CommonDialog(top,
                        jsonObject.optString("title"),//信息框的标题
                        context.getResources().getString(R.string.mine_remove_current_robot_to_binding),//信息框提示信息
                        context.getResources().getString(R.string.cancel),//取消
                        context.getResources().getString(
                                R.string.OK),//确定
                        false, true, false, false, false, false);
                commonDialogSwitch.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commonDialogSwitch != null) {
                            commonDialogSwitch.dismiss();
                            ActivityMgr am = ActivityMgr.getInstance();
                            Activity currentTop = am.getTop();
                            // The intent is built from the activity that was on top when the
                            // dialog was created. currentTop is whatever is on top at click time,
                            // and that one is finished.
                            Intent netIntent = new Intent(top, NetWorkGuideActivity.class);
                            netIntent.putExtra(KEY_MESSAGE, false);
                            netIntent.putExtra("START_TYPE", 4);
                            netIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            top.startActivity(netIntent);
                            if(currentTop!=null){
                                currentTop.finish();
                            }

                        }
                    }
                });
                commonDialogSwitch.show();
            } else {  //放在后台运行
                SharedPreferences sp = context.getSharedPreferences(JPUSH_INFO, 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_EXTRAS, jsonObject.toString());
                editor.putInt(KEY_TYPE,REMOVE_BINDING);
                editor.commit();
            }
        } else {  //还有机器人  要进行机器人的切换
            // The first remaining robot becomes current and is saved. getUserList then reloads
            // role and permission for that robot, because setCurRob runs before it.
            user.setRobotId(userHaveRobots.get(0).getId());
            user.setUserHaveRobotList(userHaveRobots);
            RobotCache.setCurUser(user);
            RobotCache.setCurRob(userHaveRobots.get(0));
            BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
            getUserList();
            if (runningState ==2 ) {
                final CommonDialog commonDialogSwitch = new CommonDialog(top,
                        jsonObject.optString("title"),//信息框的标题
                        context.getResources().getString(R.string.mine_remove_current_robot_to_other),//信息框提示信息
                        context.getResources().getString(R.string.cancel),//取消
                        context.getResources().getString(
                                R.string.OK),//确定
                        true, true, false, false, false, false);
                commonDialogSwitch.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commonDialogSwitch != null) {
                            commonDialogSwitch.dismiss();
                            Intent intent = new Intent(top, MainActivity.class);
                            intent.putExtra(KEY_MESSAGE, false);
                            top.startActivity(intent);
                            // 通知机器人进行切换
                            EventBus.getDefault().post(new SwitchRobotEvent());
                        }
                    }
                });
                commonDialogSwitch.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (commonDialogSwitch != null) {
                            commonDialogSwitch.dismiss();
                            Intent netIntent = new Intent(top, NetWorkGuideActivity.class);
                            netIntent.putExtra(REQUEST_ADD_ROB, false);
                            netIntent.putExtra("START_TYPE", 5);
                            top.startActivity(netIntent);

                        }
                    }
                });
                commonDialogSwitch.show();
            } else {  //放在后台运行
                SharedPreferences sp = context.getSharedPreferences(JPUSH_INFO, 0);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(KEY_EXTRAS, jsonObject.toString());
                editor.putInt(KEY_TYPE, REMOVE_BINDING);
                editor.commit();
            }
        }

    }

    /**
     * 当前的机器人不被移除
     * 1：在前台则弹出对话框
     * 2：在后台则存储推送信息
     * */
    private void  showRemoveBindingDialog(Context context,Activity top,JSONObject jsonObject,int runningState){
        if (runningState ==2 ) {
            final CommonDialog commonDialogSwitch = new CommonDialog(top,
                    jsonObject.optString("title"),//信息框的标题
                    jsonObject.optString("content"),//信息框提示信息
                    context.getResources().getString(R.string.cancel),//取消
                    context.getResources().getString(
                            R.string.OK),//确定
                    false, true, false, false, false, false);
            commonDialogSwitch.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (commonDialogSwitch != null) {
                        commonDialogSwitch.dismiss();
                        EventBus.getDefault().post(new RobotRefreshList());
                    }
                }
            });
            commonDialogSwitch.show();
        } else {  //放在后台运行
            SharedPreferences sp = context.getSharedPreferences(JPUSH_INFO, 0);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(KEY_EXTRAS, jsonObject.toString());
            // The type 1061 marks a stored push for a robot other than the current one, so it is
            // told apart from REMOVE_BINDING when read back.
            editor.putInt(KEY_TYPE, REMOVE_BINDING_OTHER_ROBOT);
            editor.commit();
        }

    }

    /**
     *
     *
     * 强制下线
     * 用户密码修改
     * 同一地址下登录
     */
    private void showMandatoryOfflineDialog(Context context,String msg){
        if(context==null){
            return;
        }
        //强制下线
        if(mOfflineDialog==null){
            ActivityMgr am = ActivityMgr.getInstance();
            Activity top = am.getTop();
            // The dialog is built once per receiver instance and then reused. The msg passed on
            // the first call is the text it keeps. The isShowing check below stops a second push,
            // such as 114 followed by 115, from showing it twice.
            mOfflineDialog = new CommonDialog(top, "", msg,

                    context.getResources().getString(R.string.cancel),//取消
                    context.getResources().getString(R.string.OK),//确定
                    false, true, false, false, false, false);
            mOfflineDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOfflineDialog!= null) {
                        mOfflineDialog.dismiss();
                    }
                    //更新本地信息
                    RobotCache.getCurUser().setLoginStatus(1);
                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                    RobotCache.cancelAllRequests();
                    EventBus.getDefault().post(new LoginOutEvent());
                    RobotCache.setCurUser(null);
                    RobotCache.setCurRob(null);
                    ActivityMgr am = ActivityMgr.getInstance();
                    Activity top = am.getTop();
                    Intent loginIntent = new Intent(top, LoginChoiceActivity.class);
                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    top.startActivity(loginIntent);
                    if(top!=null){
                        top.finish();
                    }
                }
            });

        }
        if(!mOfflineDialog.isShowing()){
            mOfflineDialog.show();
        }
    }


    private void validateLoginCode(Context context){
        // The request sends the current nickname. Only a reply code of -999 has an effect, and
        // network errors are ignored. A missing user or nickname sends nothing.
        if (RobotCache.getCurUser() == null || RobotCache.getCurUser().getNickName() == null) {
            return;
        }
        // 网络请求参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("nickName",""+ RobotCache.getCurUser().getNickName());
        WDJsonObjectRequest stringRequest = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/updateNickName",
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if(response.optInt("code")==-999){
                    showMandatoryOfflineDialog(context,context.getResources().getString(R.string.app_user_mandatory_offline));
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }, false);
        RobotCache.addToRequestQueue(stringRequest, TAG);
    }


    /**
     * This uses the same query as getUserList, but only haveAppPermission is updated, not the
     * role. It posts PermissionChangeEvent instead of PermissionMoveEvent.
     */
    public void getCurrentUserPermission() {
        if (RobotCache.getCurRob().getId() == null) {
            return;
        }
        // 网络请求参数
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("robotId", "" + RobotCache.getCurRob().getId());
        WDJsonObjectRequest stringRequest = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId",
                Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    JSONArray jsonArray = response.optJSONArray("content");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            MemberInfo info = MemberInfo.parseFromJSON(jsonArray.optJSONObject(i));
                            if (info.getPhone().equals(RobotCache.getCurUser().getPhone())) {
                                String haveAppPermission = info.getHaveAppPermission();
                                User user = RobotCache.getCurUser();
                                user.setHaveAppPermission(haveAppPermission);
                                RobotCache.setCurUser(user);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                                EventBus.getDefault().post(new PermissionChangeEvent());

                                return;
                            }
                        }
                    }
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RobotCache.addToRequestQueue(stringRequest, TAG);

    }


}
