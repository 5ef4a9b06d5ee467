/*
 * Sends the SDK's server requests through one eagerly created singleton: request methods fill an
 * action bean, call initAllId on it, choose a TypeToken for the expected Response shape, and hand
 * off either to Task's request builder or to RequestInfoUtil's App or TA paths. baseRequest
 * chooses between those two paths from Task.engine().isLannezoHardWare(). Push helpers wrap
 * payloads in PushMsg and all end in the five-argument pushMsg, which picks the sender identity by
 * channel. Alarm changes the server confirms are also broadcast as IM custom messages to the
 * engine's group id. Read and unread RecordMsg lists are kept as JSON in the engine's
 * SharedPreferences, under keys suffixed with that group id.
 */
package com.lannezo.sdk.im.manager.biz;

import android.os.Bundle;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.BaseActionData;
import com.lannezo.sdk.im.bean.BookRecommendResult;
import com.lannezo.sdk.im.bean.account.BindOKMsg;
import com.lannezo.sdk.im.bean.alarm.AlarmBean;
import com.lannezo.sdk.im.bean.alarm.DelAlarmAction;
import com.lannezo.sdk.im.bean.alarm.GetAlarmAction;
import com.lannezo.sdk.im.bean.alarm.GetAlarmResult;
import com.lannezo.sdk.im.bean.alarm.RegAlarmAction;
import com.lannezo.sdk.im.bean.booklist.GetBooklistResult;
import com.lannezo.sdk.im.bean.info.UpdateUserInfoAction;
import com.lannezo.sdk.im.bean.msg.CollectionMsgBean;
import com.lannezo.sdk.im.bean.msg.DelCollectAction;
import com.lannezo.sdk.im.bean.msg.GetCollectAction;
import com.lannezo.sdk.im.bean.msg.RegCollectAction;
import com.lannezo.sdk.im.bean.msg.RegCollectResult;
import com.lannezo.sdk.im.bean.product.ProductFeedbackAction;
import com.lannezo.sdk.im.bean.push.PushAction;
import com.lannezo.sdk.im.bean.push.PushMsg;
import com.lannezo.sdk.im.bean.push.RecordMsg;
import com.lannezo.sdk.im.bean.push.StatusMsg;
import com.lannezo.sdk.im.bean.state.GetTAStateResult;
import com.lannezo.sdk.im.bean.state.UpdateStateAction;
import com.lannezo.sdk.im.bean.story.QueryStoryAction;
import com.lannezo.sdk.im.bean.story.QueryStoryResult;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.ActionData;
import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.config.MachineType;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.RequestInfoUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 所有与服务器相关操作，都统一由这个类来处理
 */
public class ContentManager {

    /**
     * Log tag shared by the four log helpers at the end of the class.
     */
    private static final String TAG = ContentManager.class.getSimpleName();

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ContentManager INSTANCE  = new ContentManager();

    public static ContentManager getInstance(){
        return INSTANCE;
    }

    /**
     * Gates logE, logW, logD and logI; nothing in this class changes it after construction.
     */
    private boolean isDebug = true; //是否显示log

    private ContentManager(){
        logD("ContentManager is init......");
    }

    /**
     * 以普通消息（type 0）推送
     */
    public void pushMsg(String tochannel, PushMsg message, Task.OnHttp<Response<?>> listener){
        // Type 0 marks an ordinary push: pushMsg sends the whole PushMsg as JSON, and no extras
        // are attached.
        pushMsg(tochannel,0,message,listener,null);
    }

    private void pushMsgForNotification(String tochannel, PushMsg message, Task.OnHttp<Response<?>> listener){
        // Type 1 is the only value isNotification accepts, so only message.getMessage() goes into
        // the action.
        pushMsg(tochannel,1,message,listener,null);
    }

    /**
     * @param channel    came from tochannel
     * @param message   PushMsg 消息体
     * @param listener  Task.OnHttp 回调
     * @param type      push msg扩展字段。1：表示 push通知类消息
     * @param bundle    push msg扩展字段。用于携带消息体外的其他字段
     */
    public void pushMsg(String channel, int type, PushMsg message, Task.OnHttp<Response<?>> listener, Bundle bundle){
        // The request envelope decides the sender: the TA bean when sending to "APP", the App bean
        // for any other channel.
        Request request;
        switch (channel){
            case "APP":
                // 发往APP时由硬件端发出
                request = RequestInfoUtil.getTARequestBean();
                // Notifications keep whatever from_name the caller set; ordinary pushes to "APP"
                // have it overwritten, for example "NUMEN" plus a hardware id of 42 gives
                // "NUMEN42".
                if (!isNotification(type))
                    message.setFrom_name("NUMEN" + Task.engine().getBoundHardWareId());
                break;
            default:
                request = RequestInfoUtil.getAppRequestBean();
                // Every channel other than "APP" is sent as the app user, so from_name becomes
                // "APP" plus the current user id, for any type.
                message.setFrom_name("APP" + Task.engine().getCurUserId());
                break;
        }

        PushAction action = new PushAction();
        action.initAllId();
        action.tochannel = channel;
        if (isNotification(type)) { //如果是push通知类消息，扩展字段“message”仅用作存储消息提示内容
            // For a notification the action carries only the prompt text, so every other PushMsg
            // field is left out of the request.
            action.message = message.getMessage();
        } else {
            action.message = JsonTricks.getSimpleString(message);
        }
        action.type = type;
        // Each Bundle key is copied through getString, so values need to be stored as strings to
        // arrive as extras.
        if (bundle!=null && bundle.size() > 0){
            for (String key : bundle.keySet()){
                action.addExtras(key,bundle.getString(key));
            }
        }
        request.setAction(Action.PUSH.getAction(),action);

        logD("Push Msg: user:" + action.userid + " ; hardware:" + action.hardwareid );

        // The raw Response type is used because a push reply is not parsed into a result bean.
        Type type1 = new TypeToken<Response>() {}.getType();
        Task.start().v2().taskId(Action.PUSH.getUrl()).from(request).responseType(type1)
                .post().setHttpListener(listener).fire();
    }

    public void pushBindOkMsg(Task.OnHttp<Response<?>> listener){
        logD("pushBindOkMsg");

        //这个地方主要是从NUMEN->APP
        PushMsg message = new PushMsg();
        // Type 1 on the PushMsg itself is separate from the action type; this push is still sent
        // as type 0 by the three-argument pushMsg.
        message.setType(1);
        message.setFrom_name("NUMEN" + Task.engine().getBoundHardWareId());
        message.setVersion(1);

        BindOKMsg bindOKMsg = new BindOKMsg();
        bindOKMsg.hardwareid = Task.engine().getBoundHardWareId();
        // The app receives both the bound hardware id and the machine type as a JSON BindOKMsg in
        // the message body.
        bindOKMsg.hardwaretype = MachineType.HardWareType;

        message.setMessage(JsonTricks.getSimpleString(bindOKMsg));
        pushMsg("APP",message,listener);
    }

    public void pushMsgToAppForNotification(String message, Task.OnHttp<Response<?>> listener){
        PushMsg pushMsg = new PushMsg();
        pushMsg.setMessage(message);
        // No from_name is set here because notification pushes to "APP" leave from_name untouched.
        pushMsgForNotification("APP",pushMsg,listener);
    }

    public void pushMsgToAppForDIYSystemNotification(String message, Task.OnHttp<Response<?>> listener){
        PushMsg pushMsg = new PushMsg();
        pushMsg.setMessage(message);

        // Every extra is a string, so pushMsg's getString copy keeps all four; time is the current
        // epoch milliseconds written as decimal text.
        Bundle bundle = new Bundle();
        bundle.putString("type","system");
        bundle.putString("message",message);
        bundle.putString("status","4");
        bundle.putString("time",System.currentTimeMillis() + "");

        pushMsg("APP",1,pushMsg,listener,bundle);
    }

    public void pushBindFailedMsg(final Task.OnHttp<Response<?>> listener){
        logD("pushBindFailedMsg");

        //这个地方主要是从NUMEN->APP
        final PushMsg message = new PushMsg();
        message.setType(1);
        message.setFrom_name("NUMEN" + Task.engine().getBoundHardWareId());
        message.setVersion(1);

        // The body is the bare BIND_FAILED string rather than a JSON bean, unlike pushBindOkMsg.
        message.setMessage(BIND_FAILED);
        pushMsg("APP",message,listener);
    }

    public static final String BIND_FAILED = "0"; //绑定失败

    /**
     * PushMsg type values that pushRecordMsg and pushStatusMsg use to tag their payloads.
     */
    private static final int PUSH_MSG_RECORD_ID = 7;
    private static final int PUSH_MSG_STATUS_ID = 8;

    public void pushRecordMsg(RecordMsg recordMsg, String channel, Task.OnHttp<Response<?>> listener ){
        logD("pushRecordMsg");

        PushMsg message = new PushMsg();
        message.setVersion( 1 );
        message.setType( PUSH_MSG_RECORD_ID );
        // Stamps the caller's RecordMsg object in place with the send time before it is
        // serialized.
        recordMsg.time = System.currentTimeMillis();
        message.setMessage( JsonTricks.getSimpleString( recordMsg ) );
        pushMsg(channel, message, listener );
    }

    public void pushStatusMsg(StatusMsg status, String channel, Task.OnHttp<Response<?>> listener){
        logD("pushStatusMsg");

        PushMsg message = new PushMsg();
        message.setVersion( 1 );
        message.setType( PUSH_MSG_STATUS_ID );
        message.setMessage(JsonTricks.getSimpleString(status));
        pushMsg(channel, message, listener );
    }

    /**
     * 使用IM，告知Alarm发生了改变
     */
    private void pushAlarmChangeMsg(List<AlarmBean> alarmBeans){
        // The callback is empty, so progress, success and failure of this IM send are not reported
        // to anyone.
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Alarm,
                JsonTricks.getSimpleString(alarmBeans), Task.engine().getGroupId(), new MessageSendCallback() {
            @Override
            public void onProgress(int i, String s) {

            }

            @Override
            public void success() {
            }

            @Override
            public void fail(int i) {

            }
        });
    }

    public void getBabyHabitInfo(int indexPage, int length, Task.OnHttp<Response<?>> listener){
        GetAlarmAction action = new GetAlarmAction();
        action.initAllId();
        action.pageindex = indexPage;
        action.pagesize = length;

        // The page index and page size go to the server unchanged; baseRequest then picks the TA
        // or App path for the current device.
        Type type = new TypeToken<Response<GetAlarmResult>>(){}.getType();
        baseRequest(Action.GetBabyHabitInfo,action,type,listener,null);
    }

    public void regBabyHabitInfo(final boolean needPush, Task.OnHttp<Response<?>> listener, AlarmBean... alarmBeans){
        final RegAlarmAction action = new RegAlarmAction();
        action.initAllId();
        List<AlarmBean> list = new ArrayList<>();
        // The varargs array is copied into a new list, so later changes to the array do not alter
        // the request.
        Collections.addAll(list,alarmBeans);
        action.clocklist = list;
        Type type = new TypeToken<Response<GetAlarmResult>>(){}.getType();
        baseRequest(Action.RegBabyHabitInfo,action,type,listener,new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                // When needPush is false the hook only passes the response through, so no IM
                // broadcast happens.
                if (!needPush)
                    return response;
                if (response.isSuccess() && response.result!=null){
                    GetAlarmResult alarmResult = (GetAlarmResult) response.result;
                    List<AlarmBean> receivedAlarmBean = alarmResult.clocklist;

                    //单条注册时，用server返回的id回填后再通知
                    if (receivedAlarmBean.size() == 1 && action.clocklist.size() == 1) {
                        action.clocklist.get(0).id = receivedAlarmBean.get(0).id;
                        pushAlarmChangeMsg(action.clocklist);
                    }
                }
                return response;
            }
        });
    }

    public void delBabyHabitInfo(Task.OnHttp<Response<?>> listener, final AlarmBean... alarmBeans){
        DelAlarmAction action = new DelAlarmAction();
        action.initAllId();

        StringBuilder ids = new StringBuilder();
        for (AlarmBean bean : alarmBeans){
            // Ids are joined with a trailing comma that is cut off afterwards; ids 3 and 5 give
            // "3,5," and then "3,5".
            ids.append(bean.id).append(",");
        }
        // With no beans the builder is empty and deleteCharAt(-1) throws
        // StringIndexOutOfBoundsException, so at least one bean is required.
        ids.deleteCharAt(ids.length() - 1);
        action.clockids = ids.toString();
        Type type = new TypeToken<Response<GetAlarmResult>>(){}.getType();

        baseRequestForApp(Action.DelBabyHabitInfo,action,type,listener,new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (response.isSuccess()){
                    List<AlarmBean> list = Arrays.asList(alarmBeans);
                    // Marks the caller's own beans invalid before broadcasting them, so receivers
                    // learn of the deletion through isvalid 0.
                    for (AlarmBean bean : list) bean.isvalid = 0;
                    pushAlarmChangeMsg((list));
                }
                // This hook returns null whatever the outcome, unlike the register and update
                // hooks, which return the response.
                return null;
            }
        });
    }

    public void updateBabyHabitInfo(final boolean needPush,Task.OnHttp<Response<?>> listener, AlarmBean... alarmBeans){
        final RegAlarmAction action = new RegAlarmAction();
        action.initAllId();
        List<AlarmBean> list = new ArrayList<>();
        Collections.addAll(list,alarmBeans);
        action.clocklist = list;
        // The do-not-disturb start, end and switch values are read from the engine on every update
        // and sent with the alarm list.
        action.starttime = Task.engine().getDisturbStartTime();
        action.endtime = Task.engine().getDisturbEndTime();
        action.clockswitch = Task.engine().getDisturbOpen();

        Type type = new TypeToken<Response>(){}.getType();
        baseRequestForApp(Action.UpdateBabyHabitInfo,action,type,listener,new Task.OnRreOK<Response<?>>() {
            @Override
            public Response<?> taskPreOk(String s, Response<?> response) {
                if (!needPush)
                    return response;
                if (response.isSuccess()){
                    // Broadcasts the caller's alarms as sent, since the server reply is parsed as
                    // a raw Response without a result list.
                    pushAlarmChangeMsg(action.clocklist);
                }
                return response;
            }
        });
    }

    public void regMsgCollection(Task.OnHttp<Response<?>> listener, CollectionMsgBean... collections){
        RegCollectAction action = new RegCollectAction();
        action.initAllId();

        List<CollectionMsgBean> list = new ArrayList<>();
        // Copied into a fresh list so the request does not depend on the caller's array.
        Collections.addAll(list, collections);

        action.collections = list;
        Type type = new TypeToken<Response<RegCollectResult>>(){}.getType();
        baseRequestForApp(Action.RegMsgCollect,action,type,listener,null);
    }

    public void getMsgCollection(int indexPage, int length, Task.OnHttp<Response<?>> listener){
        GetCollectAction action = new GetCollectAction();
        action.initAllId();

        action.pageindex = indexPage;
        action.pagesize = length;

        Type type = new TypeToken<Response<RegCollectResult>>(){}.getType();
        baseRequestForApp(Action.GetMsgCollect,action,type,listener,null);
    }

    public void delMsgCollection(Task.OnHttp<Response<?>> listener, CollectionMsgBean... messages){
        DelCollectAction action = new DelCollectAction();
        action.initAllId();

        StringBuilder builder = new StringBuilder();
        for(CollectionMsgBean bean : messages)
            builder.append(bean.id).append(",");
        // Same trailing-comma trim as delBabyHabitInfo, so calling this with no beans also throws.
        builder.deleteCharAt(builder.length()-1);

        action.ids = builder.toString();

        Type type = new TypeToken<Response>(){}.getType();
        baseRequestForApp(Action.DelMsgCollect,action,type,listener,null);
    }

    public void updateMsgCollection(Task.OnHttp<Response<?>> listener, CollectionMsgBean... message){
        RegCollectAction action = new RegCollectAction();
        action.initAllId();
        List<CollectionMsgBean> list = new ArrayList<>();
        Collections.addAll(list, message);

        action.collections = list;
        Type type = new TypeToken<Response>(){}.getType();
        baseRequestForApp(Action.UpdateMsgCollect,action,type,listener,null);
    }

    public void updateUserinfo(String name,int gender,String relation,String imageUrls,Task.OnHttp<Response<?>> listener){

        UpdateUserInfoAction action = new UpdateUserInfoAction();
        // The myinfo fields are filled before initAllId, and the request is built directly from
        // the App bean instead of going through baseRequestForApp.
        action.myinfo.name = name;
        action.myinfo.sex = gender;
        action.myinfo.relation = relation;
        action.myinfo.image = imageUrls;
        action.initAllId();
        Request request = RequestInfoUtil.getAppRequestBean();
        request.setAction(Action.UpdateMineInfo.getAction(),action);

        Task.start().v2().taskId(Action.UpdateMineInfo.getUrl()).from(request)
                .responseType(new TypeToken<Response>() {}.getType())
                .post().setHttpListener(listener).fire();
    }


    /**
     * 传进来的图片地址可能有多个，以,拼接后提交
     */
    public void productFeedback(String feedbackType, String desc, Task.OnHttp<Response<?>> listener, String... imageUrl){
        ProductFeedbackAction action = new ProductFeedbackAction();
        action.initAllId();

        action.type = feedbackType;
        action.description = desc;

        // A null array leaves images unset; an empty array sets it to "".
        if (imageUrl != null) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0 ; i<imageUrl.length ; i++){
                builder.append(imageUrl[i]);
                // The comma is added only between entries, so "a" and "b" become "a,b" with
                // nothing to trim afterwards.
                if (i != imageUrl.length-1)
                    builder.append(",");
            }
            action.images = builder.toString();
        }
        Type type = new TypeToken<Response>(){}.getType();
        baseRequestForApp(Action.PRODUCT_FEEDBACK,action,type,listener,null);
    }

    public void getBookList(Task.OnHttp<Response<?>> listener){
        BaseActionData action = new BaseActionData();
        action.initAllId();

        Type type = new TypeToken<Response<GetBooklistResult>>(){}.getType();
        baseRequestForApp(Action.BOOK_LIST,action,type,listener,null);
    }

    public void initAlarmInfoToServer(String uid){
        // Five default alarms are registered with needPush false and no listener, so nothing is
        // broadcast and the reply is not observed.
        AlarmBean alarmBean1 = new AlarmBean("起床","8:00 AM","每天","",1,0,uid);
        AlarmBean alarmBean2 = new AlarmBean("睡觉","9:00 PM","每天","",2,0,uid);
        AlarmBean alarmBean3 = new AlarmBean("读书","10:00 AM","每天","",3,0,uid);
        AlarmBean alarmBean4 = new AlarmBean("睡前故事","8:00 PM","每天","",4,0,"20分钟");
        AlarmBean alarmBean5 = new AlarmBean("清晨时光","8:30 AM","每天","",5,0,"20分钟");

        regBabyHabitInfo(false, null,alarmBean2,alarmBean3,alarmBean1, alarmBean4, alarmBean5);
    }

    /**
     * 更新TA的状态
     * @param eletircqy     电量
     * @param signalqty     状态
     */
    public void updateTAStatus(int eletircqy,int signalqty,Task.OnHttp<Response<?>> listener){
        UpdateStateAction action = new UpdateStateAction();
        action.initAllId();
        action.eletricqnty = eletircqy;
        // wifistatus and wifiname are fixed values sent on every call, whatever the arguments;
        // signalqty goes into status.
        action.wifistatus = 1;
        action.status = signalqty;
        action.wifiname = "111";

        Type type = new TypeToken<Response>(){}.getType();
        // Always sent on the TA path, whatever hardware this runs on.
        baseRequestForTA(Action.UpdateTAState,action,type,listener,null);
    }

    public void getTAStatus(Task.OnHttp<Response<?>> listener){
        BaseActionData action = new BaseActionData();
        action.initAllId();

        Type type = new TypeToken<Response<GetTAStateResult>>(){}.getType();
        // Always sent on the App path, whatever hardware this runs on.
        baseRequestForApp(Action.GetTAState,action,type,listener,null);
    }

    /**
     * 根据是否为Everobo硬件，选择TA或App方式请求
     */
    public void baseRequest(Action action, ActionData data, Type t, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> ok){
        // Lannezo hardware sends as TA; everything else sends as App.
        if (Task.engine().isLannezoHardWare()){
            baseRequestForTA(action,data,t,listener,ok);
        } else baseRequestForApp(action,data,t,listener,ok);
    }

    public void baseRequestForApp(Action action, ActionData data, Type t, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> ok){
        // Delegates straight to RequestInfoUtil; the ok hook, when not null, is passed along with
        // the listener.
        RequestInfoUtil.baseRequestForApp(action,data,t,listener,ok);
    }

    public void baseRequestForTA(Action action, ActionData data, Type t, Task.OnHttp<Response<?>> listener, Task.OnRreOK<Response<?>> ok){
        RequestInfoUtil.baseRequestForTA(action,data,t,listener,ok);
    }

    public void getStoryList(int type, Task.OnHttp<Response<?>> listener){
        // The query is built from the given type plus the fixed constructor arguments 0 and 100.
        QueryStoryAction action = new QueryStoryAction(type,0,100);
        action.initAllId();

        Type type1 = new TypeToken<Response<QueryStoryResult>>(){}.getType();
        baseRequest(Action.QUERY_STORY,action,type1,listener,null);
    }



    // 读消息存储
    public  static  final String SP_MSG_READ = "MSG_READED";
    // 未读
    public  static  final String SP_MSG_UNREAD = "MSG_UNREAD";


    /**
     * 获取读的消息
     */
    public void getReadMsgHistory(List<RecordMsg> objects){
        // Reads the list stored under "MSG_READED" followed by the current group id.
        getMsgHistory(SP_MSG_READ,objects);
    }

    /**
     * 获取未读消息
     */
    public void getUnReadMsgHistory(List<RecordMsg> objects){
        getMsgHistory(SP_MSG_UNREAD,objects);
    }

    /**
     * 获取录音消息
     */
    public void getMsgHistory(String key,List<RecordMsg> objects){
        // The key is the prefix plus the group id, for example "MSG_UNREAD" and group g1 give
        // "MSG_UNREADg1"; a missing key reads as "".
        String json = Task.engine().getSharedPreferences().getString(key
                +Task.engine().getGroupId(),"");
        logD("拿取 "+key+" 历史纪录："+json);
        if (!TextUtils.isEmpty(json)) {
            Type type = new TypeToken<List<RecordMsg>>() {}.getType();
            // Entries are appended to the caller's list, which is not cleared first; an empty or
            // missing value leaves it unchanged.
            objects.addAll((List<RecordMsg>) JsonTricks.getSimpleObject(json,type));
        }
    }



    /**
     * 保持 消息已读状态
     */
    public void saveReadHistory(List<RecordMsg> recordMsgs) {
        // Calling size() here means a null list throws before anything is saved.
        logD("saveReadHistory size ="+recordMsgs.size());
        saveMsgHistory(SP_MSG_READ,recordMsgs);
    }

    /**
     * 保持 消息未读状态
     */
    public void saveUnReadHistory(List<RecordMsg> recordMsgs) {
        logD("saveUnReadHistory size ="+recordMsgs.size());
        saveMsgHistory(SP_MSG_UNREAD,recordMsgs);
    }

    /**
     * 录音消息存入本地
     */
    public void saveMsgHistory(String key,List<RecordMsg> list){
        String json = JsonTricks.getSimpleString(list);
        // apply() writes the preference asynchronously and overwrites the whole stored list for
        // this key and group id.
        Task.engine().getSharedPreferences().edit().putString(key
                +Task.engine().getGroupId(),json).apply();
    }


    public void clearHistory(){
        // Storing "" rather than removing the key makes getMsgHistory's isEmpty check skip
        // parsing, so both histories read back as empty.
        Task.engine().getSharedPreferences().edit().putString(SP_MSG_READ + Task.engine().getGroupId(), "").apply();
        Task.engine().getSharedPreferences().edit().putString(SP_MSG_UNREAD + Task.engine().getGroupId(),"").apply();
    }


    protected void logE(String msg) {
        // Empty or null messages are dropped, and nothing is logged unless isDebug is set.
        if(isDebug && !TextUtils.isEmpty(msg)) {
            Log.e(TAG, msg);
        }
    }

    protected void logW(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) {
            Log.w(TAG, msg);
        }
    }

    protected void logD(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) {
            Log.d(TAG, msg);
        }
    }

    protected void logI(String msg) {
        if(isDebug && !TextUtils.isEmpty(msg)) {
            Log.i(TAG, msg);
        }
    }


    public void pushCartoonWithIM(BookRecommendResult.Recommend message, MessageSendCallback callback){
        String msg = JsonTricks.getSimpleString(message);
        // The serialized recommendation is sent as a Cartoon custom message to the engine's group
        // id, and the caller's callback receives the send result.
        IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Cartoon,
                msg, Task.engine().getGroupId(), callback);
    }

    private boolean isNotification(int type){
        // Only type 1 counts as a notification; any other value is treated as an ordinary push.
        return type==1;
    }
}
