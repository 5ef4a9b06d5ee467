/*
 * Shows the home screen for the robot currently held in RobotCache: a header with the baby's name,
 * growth counts, network and battery state, what the robot is playing, an unread-message badge,
 * and entry points to chat, monitoring, picture books and collections. initData sends four POST
 * requests through RobotCache's queue, and their responses fill the views, update RobotCache and
 * the local database, and post EventBus events. The @Subscribe handlers re-render from RobotCache
 * when the robot is switched or new status, play or message data arrives. Clicks branch on robot
 * type, either opening WebViewActivity directly or asking the base class for permissions, whose
 * overridden hooks below finish the action. mHandler resets the robot to offline if no status
 * arrives for 90 seconds.
 */
package com.cmcc.androbot_phone.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.WebViewActivity;
import com.cmcc.androbot_phone.activity.mine.GrowRecordActivity;
import com.cmcc.androbot_phone.activity.mine.RobotManageActivity;
import com.cmcc.androbot_phone.activity.mine.RobotNetSettingActivity;
import com.cmcc.androbot_phone.activity.mine.SystemMessageActivity;
import com.cmcc.androbot_phone.base.BaseFragment;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.MemberInfo;
import com.cmcc.androbot_phone.bean.SystemMessage;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.db.DataBaseManager;
import com.cmcc.androbot_phone.db.SystemMessageDao;
import com.cmcc.androbot_phone.event.RefreshInPlay;
import com.cmcc.androbot_phone.event.RefreshSystemMsg;
import com.cmcc.androbot_phone.event.RefreshUnreadMsg;
import com.cmcc.androbot_phone.event.RobotRefreshStatus;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.DeviceUtil;
import com.cmcc.androbot_phone.widget.BatteryView;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.inter.StatisticsListener;
import com.lannezo.sdk.im.task.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobFragment extends BaseFragment {

    @BindView(R.id.tv_books_num)
    TextView mBooksNumTextView;
    @BindView(R.id.tv_books_num_more)
    TextView mBooksNumMoreTextView;
    @BindView(R.id.tv_audio_num)
    TextView mAudioNumTextView;
    @BindView(R.id.tv_audio_num_more)
    TextView mAudioNumMoreTextView;
    @BindView(R.id.tv_interact_num)
    TextView mInteractNumTextView;
    @BindView(R.id.tv_interact_num_more)
    TextView mInteractNumMoreTextView;
    @BindView(R.id.tv_read_num)
    TextView mReadNumTextView;
    @BindView(R.id.tv_read_num_more)
    TextView mReadNumMoreTextView;
    @BindView(R.id.tv_net)
    TextView mNetTextView;
    @BindView(R.id.tv_chat)
    TextView mChatTextView;
    @BindView(R.id.tv_monitor)
    TextView mMonitorTextView;
    @BindView(R.id.tv_collection)
    TextView mCollectionTextView;
    @BindView(R.id.tv_booklist)
    TextView mBookListTextView;
    @BindView(R.id.iv_robot)
    ImageView mRobImageView;
    @BindView(R.id.iv_net)
    ImageView mNetImageView;
    @BindView(R.id.iv_msg)
    ImageView mMsgImageView;
    @BindView(R.id.tv_unread)
    TextView mMsgUnread;
    /**
     * Battery indicator; setPower takes a fraction, so 0.0f is drawn for an unknown robot and a
     * reported percentage is divided by 100 before use.
     */
    @BindView(R.id.iv_power)
    BatteryView iv_power;
    @BindView(R.id.tv_playing)
    TextView tv_playing;

    private List<UserHaveRobot> mRobList;
    /**
     * Snapshot of RobotCache.getCurRob(), refreshed in initData and on SwitchRobotEvent; most
     * methods still read RobotCache directly, so this copy is only used for the header title.
     */
    private UserHaveRobot mCurRob;
    /**
     * Set to 0 by the chat entry and to 1 by the monitor entry before the shared permission flow
     * starts, so getPhoneStateMicroPhoneCamera can tell which action the granted permissions were
     * for.
     */
    private int mChatOrMonitorFlag;

    @Override
    public void initViews(Bundle bundle) {

        // The message icon is shown here and the badge is filled from the local database right
        // away, so the count appears before getPushMsg returns.
        showHeader();

        mMsgImageView.setVisibility(View.VISIBLE);
        setUnReadTv();

        // Starts from a blank offline state; real values arrive only after getPlayState or a
        // RobotRefreshStatus event.
        initRobotState();
    }

    /**
     * 初始化机器人的状态
     */
    private void initRobotState() {
        // Clears both the cached status and the cached play text as well as the views. Without
        // this, onEvent(RobotRefreshStatus) or initPlay could redraw stale data from a previous
        // robot.
        iv_power.setPower(0.0f);
        setRobotNetWorkState(3);
        RobotCache.setCurRobotStatus("");
        tv_playing.setText("暂无");
        tv_playing.setVisibility(View.INVISIBLE);
        RobotCache.setInPlay("");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume rather than once, because the current robot or its type may have
        // changed while another activity was on top.
        setRobotImage();
        initPlay();

    }

    /**
     * Mode 1 shows the wifi icon and label, 2 shows the 4G icon with an empty label, and 3 shows
     * offline. Any other value leaves the views unchanged, so callers map unknown modes to 3
     * themselves.
     */
    private void setRobotNetWorkState(int networkingMode) {
        switch (networkingMode) {
            case 1://wifi
                mNetTextView.setText(R.string.rob_net_wifi);
                mNetImageView.setImageResource(R.mipmap.rob_net_wifi);
                mNetImageView.setVisibility(View.VISIBLE);
                break;
            case 2://4G
                mNetImageView.setImageResource(R.mipmap.rob_net_4g);
                mNetTextView.setText("");
                mNetImageView.setVisibility(View.VISIBLE);
                break;
            case 3://离线
                mNetTextView.setText(R.string.rob_net_offline);
                mNetImageView.setImageResource(R.mipmap.rob_net_offline);
                mNetImageView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData(Bundle bundle) {
        // Assumes RobotCache already holds a robot; the header and all later requests read it
        // without a null check on the robot itself.
        mCurRob = RobotCache.getCurRob();

        // 设置标题
        setHeader(TextUtils.isEmpty(mCurRob.getBabyName())?getResources().getString(R.string.mine_baby):mCurRob.getBabyName());

        getGrowRecord();
        // 获取权限
        getUserList(false);
        // 获取机器人的联网状态、正在播放
        getPlayState();
        // 获取推送消息
        getPushMsg();
    }

    /**
     * Holds the extras built by the last click so the permission hooks, which take no arguments,
     * can open WebViewActivity with the right ROB_EVENT_TYPE.
     */
    private Bundle bundleType;
    @OnClick({R.id.iv_robot, R.id.tv_growth, R.id.tv_monitor, R.id.tv_chat, R.id.tv_optimization, R.id.tv_collection,
            R.id.tv_net, R.id.cl_books_num, R.id.cl_audio_num, R.id.cl_interact_num, R.id.cl_read_num, R.id.iv_msg, R.id.tv_booklist,
            R.id.iv_net})
    public void onViewClicked(View view) {
        // Read on every click, so a robot with a null type would fail here before any branch runs.
        // Types other than XB11, XB12, XB21 and XB22 fall through each inner switch and do
        // nothing.
        String robotType = RobotCache.getCurRob().getRobotType().getId();
        switch (view.getId()) {
            case R.id.iv_msg://消息提醒
                // Opened for a result with request code 6006; no onActivityResult is shown here,
                // so the badge is refreshed by the RefreshUnreadMsg event instead.
                startActivityForResult(new Intent(getActivity(), SystemMessageActivity.class), 6006);
                break;
            case R.id.iv_robot://我的机器人
                startActivity(new Intent(getActivity(), RobotManageActivity.class));
                break;
            case R.id.tv_growth://我的成长的记录
            case R.id.cl_books_num://绘本册数
            case R.id.cl_audio_num://音频分钟数
            case R.id.cl_interact_num://互动次数
            case R.id.cl_read_num://阅读次数
                startActivity(new Intent(getActivity(), GrowRecordActivity.class));
                break;
            case R.id.tv_chat://聊天通话
                // For XB12, XB21 and XB22 the flow is: READ_PHONE_STATE already granted goes
                // straight to the combined request 9017. Otherwise request 9015 is raised, and its
                // hook getPhoneState logs in to IM and then raises 9017. XB11 needs only the
                // microphone before the web page opens.
                mChatOrMonitorFlag = 0;
                bundleType = new Bundle();
                bundleType.putInt("ROB_EVENT_TYPE", 9011);
                switch (robotType) {
                    case "XB12":
                    case "XB21":
                    case "XB22":
                        if (AndPermission.hasPermission(mActivity, "android.permission.READ_PHONE_STATE")) {
                            // 有打电话的权限
                            requestMicroPhoneCameraStorageCallPhonePermission(9017);
                        } else {
                            // 请求打电话的权限
                            requestPhonePermission(9015);
                        }
                        break;
                    case "XB11":
                        if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE)) {
                            startActivity(WebViewActivity.class, bundleType);
                        } else {
                            requestMicroPhonePermission(9020);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_monitor://监控
                mChatOrMonitorFlag = 1;
                // The monitor event is recorded at click time, before permissions are checked, so
                // it is saved even if the user later refuses them.
                saveAppEvent();

                bundleType = new Bundle();
                bundleType.putInt("ROB_EVENT_TYPE", 9012);

                switch (robotType) {
                    case "XB12":
                    case "XB21":
                    case "XB22":
                        if (AndPermission.hasPermission(mActivity, "android.permission.READ_PHONE_STATE")) {
                            // 有打电话的权限
                            requestMicroPhoneCameraStorageCallPhonePermission(9017);
                        } else {
                            // 请求打电话的权限
                            requestPhonePermission(9015);
                        }
                        break;
                    case "XB11":
                        // XB11 robots get only a toast here; no permission flow starts for
                        // monitoring.
                        showToast("物灵机器人相关功能尚在建设中，请稍后");
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_optimization://优选
                showToast("优选相关功能尚在建设中，请稍后");
                break;
            case R.id.tv_booklist://绘本列表
                bundleType = new Bundle();
                bundleType.putInt("ROB_EVENT_TYPE", 9013);
                switch (robotType) {
                    case "XB12":
                    case "XB21":
                    case "XB22":
                        // These types need microphone, storage and camera before the book list
                        // opens; the hook getMicroFileCamera opens WebViewActivity with the bundle
                        // built just above.
                        requestMicroPhoneStorageCameraPermission(9021);
                        break;
                    case "XB11":
                        startActivity(WebViewActivity.class, bundleType);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_collection:
                bundleType = new Bundle();
                bundleType.putInt("ROB_EVENT_TYPE", 9014);
                switch (robotType) {
                    case "XB12":
                    case "XB21":
                    case "XB22":
                        // Both type groups open the same page with ROB_EVENT_TYPE 9014, with no
                        // permission check.
                        startActivity(WebViewActivity.class, bundleType);
                        break;
                    case "XB11":
                        startActivity(WebViewActivity.class, bundleType);
                        break;
                    default:
                        break;
                }
                break;
            case R.id.tv_net:
            case R.id.iv_net:
                // Both the label and the icon lead to the network settings screen, with no extras.
                startActivity(RobotNetSettingActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    protected void getPhoneStateMicroPhoneCamera() {
        super.getPhoneStateMicroPhoneCamera();
        if (mChatOrMonitorFlag == 0) {
            Log.i(TAG, "getPhoneStateMicroPhoneCamera: startImActivity");
            // Opens the IM screen and passes a listener that turns the SDK's named button clicks
            // into AppEvent rows stored locally.
            IMActivity.startImActivity(getActivity(), new StatisticsListener() {
                @Override
                public void huaWeiOnClickListener(String event_name) {
                    AppEvent appEvent = new AppEvent();
                    // "流量电话" maps to app_event_4, "视频" to app_event_5 and "监控" to app_event_1. Any
                    // other name still inserts a row with brand and timestamp but no event id or
                    // phone system.
                    if (event_name.equals("流量电话")) {
                        appEvent.setEventId("app_event_4");
                        appEvent.setPhoneSystem("2");
                    } else if (event_name.equals("视频")) {
                        appEvent.setEventId("app_event_5");
                        appEvent.setPhoneSystem("2");
                    } else if (event_name.equals("监控")) {
                        appEvent.setEventId("app_event_1");
                        appEvent.setPhoneSystem("2");
                    }
                    appEvent.setPhoneBrand(DeviceUtil.getDeviceBrand());
                    appEvent.setTimestamp(System.currentTimeMillis() + "");
                    BaseApplication.getInstance().setDao(AppEvent.class).insertOrReplace(appEvent);
                }
            });
        } else {
            // Monitoring is allowed only when the cached permission string contains the character
            // "4", for example "1,4" opens monitoring and "1,2" shows the no-permission toast.
            String haveAppPermission = RobotCache.getCurUser().getHaveAppPermission();
            if (haveAppPermission != null) {
                if (haveAppPermission.contains("4")) {
                    ImApi.callMonitoring(getActivity());
                } else {
                    showToast(getResources().getString(R.string.app_user_not_have_monitor_permission));
                }
            } else {
                // A null permission means the user's rights have not been loaded yet.
                // getUserList(true) fetches them with a progress dialog and, once the current user
                // is found, calls this method again to finish the decision.
                getUserList(true);
            }
        }
    }

    @Override
    protected void getPhoneStateMicroPhone() {
        super.getPhoneStateMicroPhone();
        startActivity(WebViewActivity.class, bundleType);
    }

    @Override
    protected void getMicroPhone() {
        startActivity(WebViewActivity.class, bundleType);
    }

    @Override
    protected void getMicroFileCamera() {
        startActivity(WebViewActivity.class, bundleType);
    }

    /**
     * Records the same app_event_1 row as the IM listener's monitor branch, using phone system
     * "2", the device brand and the current time in milliseconds as a string.
     */
    private void saveAppEvent() {
        AppEvent appEvent = new AppEvent();
        appEvent.setEventId("app_event_1");
        appEvent.setPhoneSystem("2");
        appEvent.setPhoneBrand(DeviceUtil.getDeviceBrand());
        appEvent.setTimestamp(System.currentTimeMillis() + "");
        BaseApplication.getInstance().setDao(AppEvent.class).insertOrReplace(appEvent);
    }

    @Override
    protected void getPhoneState() {
        super.getPhoneState();
        // 登录IM后再请求通话所需的权限
        String robotId = RobotCache.getCurRob().getId();
        ImApi.login(RobotCache.getCurUser().getYdToken(), robotId, new Task.OnHttp<com.lannezo.sdk.im.http.Response<?>>() {
            @Override
            public void taskFail(String tag, int code, Object result) {
            }

            @Override
            public void taskOk(String tag, com.lannezo.sdk.im.http.Response<?> response) {
            }
        });
        requestMicroPhoneCameraStorageCallPhonePermission(9017);
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_rob;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes the pending 90-second reset so mHandler cannot touch views or post events after
        // the fragment is destroyed.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 切换机器人
     */
    @Subscribe
    public void onEvent(SwitchRobotEvent event) {
        Logger.d("onEvent : SwitchRobotEvent");
        // Repeats initData's work for the new robot, but also resets the status views and
        // refreshes the robot image. It does not call getPushMsg, because messages are fetched per
        // user, not per robot.
        mCurRob = RobotCache.getCurRob();

        // 设置标题
        setHeader(TextUtils.isEmpty(mCurRob.getBabyName())?getResources().getString(R.string.mine_baby):mCurRob.getBabyName());

        // 获取权限
        getUserList(false);
        // 设置机器人的图片
        setRobotImage();
        // 获取机器人的成长信息
        getGrowRecord();
        // 初始化机器人的状态
        initRobotState();
        // 获取机器人的联网状态、正在播放
        getPlayState();
    }

    @Subscribe
    // 机器人正在播放状态改变
    public void onEvent(RefreshInPlay event) {
        Logger.d("onEvent : RefreshInPlay");
        // RobotCache.getInPlay is filled by whoever posts this event, so initPlay only has to
        // re-read the cache.
        initPlay();
    }

    @Subscribe
    // 更新系统消息未读数量
    public void onEvent(RefreshUnreadMsg event) {
        Logger.d("onEvent : RefreshUnreadMsg");

        // True means new data exists on the server, so it is fetched and stored first; getPushMsg
        // then updates the badge itself when it stores at least one message.
        if (event.getNewMsg()) {   //如果收到新的机器人信息，刷新机器人系统消息
            getPushMsg();  //从服务器拉去信息
        } else {   //如果之前有机机器人信息未读，则需重新从本地数据库读未读数量
            setUnReadTv();
        }
    }

    @Subscribe
    // 机器人联网状态刷新
    public void onEvent(RobotRefreshStatus status) {
        Logger.d("onEvent : setRobotNetWorkState(statusJson.optInt(\"networkingMode\"));");
        // The cached status is an outer JSON object whose robotStatus field holds a second JSON
        // string. It is parsed in two steps, and an empty cache (as set by mHandler's reset) is
        // ignored.
        String status1 = RobotCache.getCurRobotStatus();
        if (!TextUtils.isEmpty(status1)) {
            try {
                // 第一个bean
                JSONObject jsonObject = new JSONObject(status1);
                // 第二个bean
                JSONObject statusJson = new JSONObject(jsonObject.optString("robotStatus"));
                // Status for any robot other than the current user's robotId is dropped, so a late
                // response for a previous robot does not overwrite the views.
                if (statusJson != null && statusJson.optString("robotId").equals(RobotCache.getCurUser().getRobotId())) {
                    // Converts the reported percentage to a fraction, for example an
                    // electricQuantity of 75 gives 0.75f; a missing field gives 0.
                    iv_power.setPower(statusJson.optInt("electricQuantity") / 100.0f);
                    // Only "1" (wifi) and "2" (4G) are kept; any other or missing networkingMode
                    // is shown as offline.
                    if ("1".equals(statusJson.optString("networkingMode")) || "2".equals(statusJson.optString("networkingMode"))) {
                        setRobotNetWorkState(statusJson.optInt("networkingMode"));
                    } else {
                        setRobotNetWorkState(3);
                    }
                    // Restarts the 90000 ms timer on each accepted status, so the robot is shown
                    // as offline only after 90 seconds with no update. Both branches end with
                    // exactly one pending message 2.
                    if (mHandler.hasMessages(2)) {
                        mHandler.removeMessages(2);
                        mHandler.sendEmptyMessageDelayed(2, 90000);
                    } else {
                        mHandler.sendEmptyMessageDelayed(2, 90000);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    // 设置机器人的图片
    private void setRobotImage() {
        // Level 1 robots get the basic image and lose the monitor entry; every other level shows
        // the advanced image and the monitor entry.
        if (RobotCache.getCurRob().getRobotType().getRobotLevel() == 1) {
            mRobImageView.setImageResource(R.mipmap.robot_image_basic);
            // 基础版不能进行监控
            mMonitorTextView.setVisibility(View.GONE);
        } else {
            mRobImageView.setImageResource(R.mipmap.robot_image_advanced);
            // 高级版能进行监控
            mMonitorTextView.setVisibility(View.VISIBLE);
        }
    }

    private void setUnReadTv() {
        BaseApplication application = BaseApplication.getInstance();
        // The DAO may be null, in which case the count stays 0 and the badge is hidden.
        DataBaseManager daoUtils = application.setDao(SystemMessage.class);

        int unread = 0;
        if (daoUtils != null) {
            // Counts stored messages for the current user whose Unread column equals the string
            // "TRUE"; for example, 3 matching rows show "3".
            List<SystemMessage> messageWillSend1 = daoUtils.queryBuildAnd(
                    SystemMessageDao.Properties.UserId.eq(RobotCache.getCurUser().getID()),
                    SystemMessageDao.Properties.Unread.eq("TRUE")
            );
            daoUtils.queryAll();

            Gson gson = new Gson();

            unread = messageWillSend1.size();
        }
        if (unread > 0) {
            mMsgUnread.setText("" + unread);
            mMsgUnread.setVisibility(View.VISIBLE);
        } else {
            resetUnReadTv();
        }
    }

    private void resetUnReadTv() {
        mMsgUnread.setVisibility(View.GONE);
    }

    /**
     * Public so it can be called from outside; it re-renders only from RobotCache.getInPlay and
     * does nothing when that cache is empty.
     */
    public void initPlay() {
        String inPlay = RobotCache.getInPlay();
        if (!TextUtils.isEmpty(inPlay)) {
            try {
                JSONObject jsonObject = new JSONObject(inPlay);
                if (jsonObject != null) {
                    // The label is shown only when the cached entry belongs to the current user's
                    // robotId and the text is not the "暂无" placeholder; otherwise it is hidden.
                    if (jsonObject.optString("robotId").equals(RobotCache.getCurUser().getRobotId())
                            && !"暂无".equals(jsonObject.optString("inPlay"))) {
                        tv_playing.setText(jsonObject.optString("inPlay"));
                        tv_playing.setVisibility(View.VISIBLE);
                    } else {
                        tv_playing.setText(jsonObject.optString("暂无"));
                        tv_playing.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    // 根据机器人id查询用户列表，更新当前用户的权限
    public void getUserList(final boolean monitorPermissionFlag) {
        // Skips the request when the current robot has no id; in that case a caller waiting with
        // true gets no dialog and no follow-up.
        if (RobotCache.getCurRob().getId() == null) {
            return;
        }
        if (monitorPermissionFlag) {
            showProgressDialog("权限获取中...");
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("robotId", RobotCache.getCurRob().getId() + "");
        WDJsonObjectRequest req = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId",
                Request.Method.POST, map, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Logger.d("根据机器人id查询用户列表" + json);
                if (monitorPermissionFlag) {
                    hideProgressDialog();
                }
                String desc = json.optString("desc");
                // Only code 0 is parsed and only code -1 shows a toast; any other code is ignored
                // without feedback, and the dialog has already been closed above.
                if (json.optInt("code") == 0) {
                    JSONArray jsonArray = json.optJSONArray("content");
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            MemberInfo bean = MemberInfo.parseFromJSON(jsonObject);
                            // The current user is matched by phone number against each member of
                            // the robot. The first match's permission and role are written to the
                            // cached User and to the database, and the loop returns so later
                            // members are not examined.
                            if (bean.getPhone().equals(RobotCache.getCurUser().getPhone())) {
                                // 当前用户，保存其权限与角色
                                String hasMonitorPermission = bean.getHaveAppPermission();
                                String role_name = bean.getRoleName();
                                User user = RobotCache.getCurUser();
                                user.setHaveAppPermission(hasMonitorPermission);
                                user.setRole(role_name);
                                RobotCache.setCurUser(user);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                                if (monitorPermissionFlag) {
                                    // Resumes the monitor decision that was waiting for
                                    // permissions, now that the cached user holds them.
                                    getPhoneStateMicroPhoneCamera();
                                }
                                return;
                            }
                        }
                    }
                } else if (json.optInt("code") == -1) {
                    // 获取权限失败
                    Logger.d("根据机器人id查询用户列表" + desc);
                    showToast(getString(R.string.get_current_user_permission_fail));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (monitorPermissionFlag) {
                    hideProgressDialog();
                }
                showToast(getString(R.string.get_current_user_permission_fail));
            }
        });
        // Queued with TAG so requests from this fragment share one tag in RobotCache's queue.
        RobotCache.addToRequestQueue(req, TAG);
    }

    // 获取成长记录
    public void getGrowRecord() {
        if (RobotCache.getCurRob().getId() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("robotId", RobotCache.getCurRob().getId() + "");
        WDJsonObjectRequest req = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/baby/getMainPageGrowthRecord",
                Request.Method.POST, map, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Logger.d("getGrowRecord：" + json);
                String msg = json.optString("desc");
                // A non-zero code shows the server's desc text; errors from the network are
                // ignored and the counts keep their old values.
                if (json.optInt("code") == 0) {
                    JSONObject object = json.optJSONObject("content");
                    if (object != null) {
                        int listenAudioLength = object.optInt("listenAudioCount");
                        int talkCount = object.optInt("talkCount");
                        int readPictureBookCount = object.optInt("readPictureBookCount");
                        int readCount = object.optInt("readCount");

                        mBooksNumTextView.setText(readPictureBookCount + "");
                        // The full number is always shown; the extra label appears only above 999,
                        // for example 1200 shows "1200" with the label and 999 shows it without.
                        mBooksNumMoreTextView.setVisibility(readPictureBookCount > 999 ? View.VISIBLE : View.GONE);
                        mAudioNumTextView.setText(listenAudioLength + "");
                        mAudioNumMoreTextView.setVisibility(listenAudioLength > 999 ? View.VISIBLE : View.GONE);
                        mInteractNumTextView.setText(talkCount + "");
                        mInteractNumMoreTextView.setVisibility(talkCount > 999 ? View.VISIBLE : View.GONE);
                        mReadNumTextView.setText(readCount + "");
                        mReadNumMoreTextView.setVisibility(readCount > 999 ? View.VISIBLE : View.GONE);
                    }
                } else {
                    showToast(msg);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RobotCache.addToRequestQueue(req, TAG);
    }

    // 查询正在播放内容与机器人状态
    private void getPlayState() {
        if (RobotCache.getCurRob().getId() == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("robotId", RobotCache.getCurRob().getId() + "");
        WDJsonObjectRequest req = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUserRobot/queryInplay",
                Request.Method.POST, map, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Log.i("YK", "getPlayState: " + json);
                if (json.optInt("code") == 0) {
                    JSONObject object = json.optJSONObject("content");
                    Log.i("YK", "getPlayState: " + object);
                    if (object != null) {
                        // The whole content object is cached, not just robotStatus, because
                        // onEvent(RobotRefreshStatus) expects an outer object with a robotStatus
                        // field inside.
                        if (!TextUtils.isEmpty(object.optString("robotStatus"))) {
                            RobotCache.setCurRobotStatus(object.toString());
                            //发送事件
                            EventBus.getDefault().post(new RobotRefreshStatus());
                        }
                        // The server field name inPalying is read as it stands and rewritten into
                        // the {"inPlay", "robotId"} shape that initPlay parses, tagged with the
                        // current robot's id.
                        if (!TextUtils.isEmpty(object.optString("inPalying"))) {
                            String s = "{\"inPlay\":\"" + object.optString("inPalying") + "\",\"robotId\":\"" + RobotCache.getCurRob().getId() + "\"}";

                            RobotCache.setInPlay(s);
                            initPlay();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RobotCache.addToRequestQueue(req, TAG);
    }

    // 推送消息
    private void getPushMsg() {
        HashMap<String, String> map = new HashMap<>();
        // Messages are requested for the logged-in user and the android system type, not for the
        // current robot.
        map.put("loginAppUserId", RobotCache.getCurUser().getID() + "");
        map.put("systemType", "android");//system type 系统类型 android ios pc
        WDJsonObjectRequest req = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/pushMessage/getPushMessage",
                Request.Method.POST, map, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject json) {
                Log.i("YK", "getPushMsg: " + json);
                if (json.optInt("code") == 0) {
                    String content = json.optString("content");
                    if (content != null) {
                        Gson gson = new Gson();

                        List<SystemMessage> list = gson.fromJson(content, new TypeToken<List<SystemMessage>>() {
                        }.getType());

                        Log.i("YK", "onResponse: " + list.size());
                        // Each message is stamped with the current user's id before saving, so
                        // setUnReadTv's per-user query finds them. insertOrReplace lets a message
                        // that is sent again replace its stored copy instead of adding a
                        // duplicate, depending on the DAO's key.
                        if (list.size() != 0) {
                            for (int i = 0; i < list.size(); i++) {
                                list.get(i).setUserId(RobotCache.getCurUser().getID());
                            }

                            Log.i("YK", "onResponse: " + list.size());

                            BaseApplication.getInstance().setDao(SystemMessage.class).insertOrReplaceAll(list);

                            // Other screens showing system messages are told to reload, and this
                            // fragment's badge is recounted from the database it just wrote.
                            EventBus.getDefault().post(new RefreshSystemMsg());
                            setUnReadTv();
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RobotCache.addToRequestQueue(req, TAG);
    }

    /**
     * 长时间未收到机器人状态时，重置机器人状态
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 初始化机器人信息并且发送事件
            initRobotState();
            RobotCache.setCurRobotStatus("");
            EventBus.getDefault().post(new RobotRefreshStatus());
        }
    };

    /**
     * Public entry so other code can set this fragment's header title.
     */
    public void setHeadTitle(String name) {
        setHeader(name);
    }
}
