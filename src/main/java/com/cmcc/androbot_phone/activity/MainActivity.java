/*
 * Hosts the app's main screen, where a bottom radio group swaps four fragments (robot, listen,
 * read, mine) inside one container, and remembers the chosen tab across recreation through the
 * saved instance state. On start-up it logs the current user's token into LingManager and listens
 * on a local broadcast for incoming calls, which open a web call page. It also asks for phone
 * permission for some robot types and asks the server whether a newer app version exists. EventBus
 * events drive logout, nickname changes, robot switching, repeated update checks and an
 * expired-token dialog that sends the user back to login. Back presses go first to the listen and
 * read fragments, then to a press-twice-to-quit guard.
 */
package com.cmcc.androbot_phone.activity;

import ai.ling.hebaby.lingsdk.LingManager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.ActivityMgr;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.BabyInfo;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.AppUpdatesEvent;
import com.cmcc.androbot_phone.event.LoginOutEvent;
import com.cmcc.androbot_phone.event.ModifyNickEvent;
import com.cmcc.androbot_phone.event.TokenOvertimeEvent;
import com.cmcc.androbot_phone.fragment.ListenFragment;
import com.cmcc.androbot_phone.fragment.MineFragment;
import com.cmcc.androbot_phone.fragment.ReadFragment;
import com.cmcc.androbot_phone.fragment.RobFragment;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.czt.mp3recorder.Mp3RecorderUtil;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.task.Task;
import com.orhanobut.logger.Logger;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * A static nested handler that holds the activity only through a WeakReference, so a pending
     * delayed message does not keep the activity strongly reachable. Its one job is to clear the
     * static back-press flag when the APP_QUIT message (what 1) fires two seconds after the first
     * press.
     */
    static class MyHandler extends Handler {
        WeakReference<Activity> mActivity;

        MyHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: // 两次返回，退出程序
                    isExit = false;
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Static, so every instance shares the flag and it outlives one activity object. True means
     * one back press was seen in the last two seconds and the next press quits.
     */
    private static boolean isExit = false;
    public static final int APP_QUIT = 1; // 两次返回退出程序
    public static final int ROBOT_STATE= 2; //机器人状态变更
    private MyHandler mHandler;
    private RobFragment robFragment;
    private ListenFragment listenFragment;
    private ReadFragment readFragment;
    private MineFragment mineFragment;
    private RadioButton mRobRadioButton, mRobListenButton, mRobReadButton;
    private RadioGroup mTabRadioGroup;
    private Fragment curFragment; // 当前fragment
    private int curIndex = 0; // 当前标签索引，Activity重建时从savedInstanceState恢复

    // 唤醒来电的接收器
    private BroadcastReceiver mWulinCallReceiver;
    /**
     * Token of the current user, read in initData. It is used for the LingManager login, is
     * embedded in the call page address, and is passed to the IM login in getPhoneState.
     */
    private String token;
    /**
     * Type id of the current robot, refreshed by initRebotCall at start-up and whenever the robot
     * changes.
     */
    private String mRobotTypeId;

    /**
     * These indices must match the cases in initData, switchFragment and onKeyDown, and they are
     * the values stored under CURINDEX.
     */
    public static final int ROB = 0; //机器人fragment索引值
    public static final int LISTEN = 1; //机器人语音
    public static final int READ = 2; //机器人阅读
    public static final int MINE = 3; //我的fragment


    /**
     * Each fragment is added under its tag, so that after the activity is recreated the existing
     * instances can be found with findFragmentByTag instead of being added twice.
     */
    public static final String ROBTAG = "robFragment";
    public static final String LISTENTAG = "listenFragment";
    public static final String READTAG = "readFragment";
    public static final String MINETAG = "mineFragment";
    public static final String CURINDEX = "CURINDEX";

    /**
     * Lives only for one switchFragment call: it is created, filled with a hide plus a show or
     * add, and committed at the end.
     */
    private FragmentTransaction mFragmentTransaction;
    /**
     * Tab requested by the launching intent's JUMP_TYPE extra. It is -1 when the extra is absent,
     * which leaves curIndex untouched.
     */
    private int jump_to_type = 0;

    private CommonDialog mLoginOuttimeDialog;
    /**
     * Keeps the expired-token dialog from being raised twice. It is set true on the first
     * TokenOvertimeEvent, and nothing in this class sets it back to false.
     */
    private Boolean mOutLoginDialogFlag = false;
    private CommonDialog forceUpdateDialog;
    /**
     * New version string with its dots kept, set only when the server reports a higher version. It
     * stays empty otherwise and is read through getNewVersion.
     */
    private String mNewVersion = "";

    @Override
    public int getContentLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // 注册发送监听者
        EventBus.getDefault().register(this);
        mTabRadioGroup = (RadioGroup) findViewById(R.id.rg_tab);
        mRobRadioButton = (RadioButton) findViewById(R.id.rb_rob);
        mRobListenButton = (RadioButton) findViewById(R.id.rb_listen);
        mRobReadButton = (RadioButton) findViewById(R.id.rb_read);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Log.i(TAG, "initData: MainActivity");
        boundLoginEntrance();
        mHandler = new MyHandler(this);
        // Fresh instances are made first, then replaced by any fragment the FragmentManager
        // restored under the same tag. This way the fields point at the instances actually
        // attached after a recreation.
        robFragment = new RobFragment();
        listenFragment = new ListenFragment();
        readFragment = new ReadFragment();
        mineFragment = new MineFragment();
        // 解决Activity的意外销毁，FragmonetManager保存的Fragment数据与FragmentManagerImpl的集合数据混乱问题
        if (savedInstanceState != null) {
            RobFragment robFragment2 = (RobFragment) getSupportFragmentManager().findFragmentByTag(ROBTAG);
            if (robFragment2 != null) {
                robFragment = robFragment2;
            }
            ListenFragment listenFragment2 = (ListenFragment) getSupportFragmentManager().findFragmentByTag(LISTENTAG);
            if (listenFragment2 != null) {
                listenFragment = listenFragment2;
            }
            ReadFragment readFragment2 = (ReadFragment) getSupportFragmentManager().findFragmentByTag(READTAG);
            if (readFragment2 != null) {
                readFragment = readFragment2;
            }
            MineFragment mineFragment2 = (MineFragment) getSupportFragmentManager().findFragmentByTag(MINETAG);
            if (mineFragment2 != null) {
                mineFragment = mineFragment2;
            }
            // Restores the tab saved in onSaveInstanceState. getInt gives 0 (ROB) if the key is
            // missing.
            curIndex = savedInstanceState.getInt(CURINDEX);
        }
        // The intent extra overrides the restored tab: JUMP_TYPE 4 opens READ (index 2) and 5
        // opens LISTEN (index 1). Any other value keeps curIndex.
        jump_to_type = getIntent().getIntExtra("JUMP_TYPE", -1);
        if (jump_to_type == 4) {
            curIndex = 2;
        } else if (jump_to_type == 5) {
            curIndex = 1;
        }

        // Only the selected tab's fragment is added now; switchFragment adds the others the first
        // time their tab is chosen. For LISTEN and READ the matching radio button is checked here
        // so the tab bar shows the selection.
        switch (curIndex) {
            case ROB:
                setDefaultFragment(robFragment, ROBTAG);
                break;
            case LISTEN:
                setDefaultFragment(listenFragment, LISTENTAG);
                mRobListenButton.setChecked(true);
                break;
            case READ:
                setDefaultFragment(readFragment, READTAG);
                mRobReadButton.setChecked(true);
                break;
            case MINE:
                setDefaultFragment(mineFragment, MINETAG);
                break;
            default:
                break;
        }

        // 使用用户token登录LingManager
        token = RobotCache.getCurUser().getYdToken();
        LingManager.sharedManager().login(token);
        initRebotCall();

        // 接收唤醒来电广播，打开通话页面
        if (mWulinCallReceiver == null) {
            // The receiver is created and registered only when the field is null, so the same
            // instance never registers it twice. The field is set back to null wherever the
            // receiver is unregistered.
            mWulinCallReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Broadcasts on the LingManagerBroadcastIntentName action carry an int type
                    // extra, which is 0 when absent. Only type 1004 is handled; all other types
                    // are ignored.
                    int type = intent.getIntExtra("type", 0);
                    //唤醒来电
                    if (type == 1004) {
                        // The ext extra must be JSON text holding callID and from. A missing key
                        // or malformed text throws JSONException, which is printed, and the call
                        // page is not opened.
                        String ext = intent.getStringExtra("ext");
                        try {
                            JSONObject jsonObject = new JSONObject(ext);
                            long callID = jsonObject.getLong("callID");
                            String from = jsonObject.getString("from");
                            // The address carries the URL-encoded token and caller, the numeric
                            // call id, and the current time in milliseconds as t, so each built
                            // address differs from the last.
                            String mCallUrl = "https://call.example/app/#/call?" +
                                    "token=" + Uri.encode(token) + "&call_id=" + callID + "&from=" + Uri.encode(from) + "&t=" + System.currentTimeMillis();
                            Log.i(TAG, "onReceive: call_id=" + callID);
                            Log.i(TAG, "hashCode: " + hashCode());
                            Bundle bundle = new Bundle();
                            // The page opens in WebViewActivity with event type 9022 and the built
                            // address in the bundle.
                            bundle.putInt("ROB_EVENT_TYPE", 9022);
                            bundle.putString("URL", mCallUrl);
                            startActivity(WebViewActivity.class, bundle);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            LocalBroadcastManager.getInstance(this).registerReceiver(mWulinCallReceiver,
                    new IntentFilter("LingManagerBroadcastIntentName"));
        }
        saveAppEvent();
        Mp3RecorderUtil.init(getApplicationContext(), true);
        // The version check is the last start-up step; it runs again on every AppUpdatesEvent.
        getUpdate();
    }

    /**
     * Reads the current robot's type id. For XB21, XB22 and XB12 it asks for phone permission with
     * request code 9015; XB11 and any other type ask for nothing. It runs at start-up and again
     * after a SwitchRobotEvent, so the request follows the robot now selected.
     */
    private void initRebotCall() {
        // 请求打电话的权限
        mRobotTypeId = RobotCache.getCurRob().getRobotType().getId();

        switch (mRobotTypeId) {
            case "XB21":
            case "XB22":
            case "XB12":
                requestPhonePermission(9015);
                break;
            case "XB11":
            default:
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(CURINDEX, curIndex);
    }

    /**
     * Adds the fragment only when it is not already attached, which covers a fragment the
     * FragmentManager restored. In both cases it becomes curFragment, so the next switch knows
     * what to hide.
     */
    private void setDefaultFragment(Fragment fragment, String tag) {
        if (!fragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_container, fragment, tag)
                    .commit();
        }
        curFragment = fragment;
    }

    /**
     * Returns at once when the target is already current, so reselecting a tab does nothing.
     * Otherwise it hides the current fragment, then shows the target if it is attached or
     * registered under its tag, or else adds it to the container under that tag. It records the
     * target as curFragment and commits once at the end. Switching to ROB also fetches the baby
     * info to refresh the robot tab's title. An exception inside a case is logged, and the commit
     * still runs.
     */
    public void switchFragment(Fragment to, int index) {
        if (curFragment == to) {
            return;
        }
        mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.hide(curFragment);
        switch (index) {
            case ROB:
                try {
                    // The tag lookup is checked as well as isAdded, so that a second fragment is
                    // not added under a tag that is already registered.
                    if (robFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(ROBTAG) != null) {
                        // robFragment已经被添加过
                        mFragmentTransaction.show(robFragment);
                    } else {
                        // 添加robFragment
                        mFragmentTransaction.add(R.id.fl_container, robFragment, ROBTAG);
                    }
                    curFragment = robFragment;
                    // 切换到机器人标签时，请求孩子信息
                    getBabyInfoFromNet();
                } catch (Exception e) {
                    Log.i(TAG, "switchFragment: add Fragment error");
                }
                break;
            case LISTEN:
                try {
                    if (listenFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(LISTENTAG) != null) {
                        // listenFragment已经被添加过
                        mFragmentTransaction.show(listenFragment);
                    } else {
                        // 添加listenFragment
                        mFragmentTransaction.add(R.id.fl_container, listenFragment, LISTENTAG);
                    }
                    curFragment = listenFragment;
                } catch (Exception e) {
                    Log.i(TAG, "switchFragment: add Fragment error");
                }
                break;
            case READ:
                try {
                    if (readFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(READTAG) != null) {
                        // readFragment已经被添加过
                        mFragmentTransaction.show(readFragment);
                    } else {
                        // 添加readFragment
                        mFragmentTransaction.add(R.id.fl_container, readFragment, READTAG);
                    }
                    curFragment = readFragment;
                } catch (Exception e) {
                    Log.i(TAG, "switchFragment: add Fragment error");
                }
                break;
            case MINE:
                try {
                    if (mineFragment.isAdded() || getSupportFragmentManager().findFragmentByTag(MINETAG) != null) {
                        // MineFragment已经被添加过
                        mFragmentTransaction.show(mineFragment);
                    } else {
                        // 添加MineFragment
                        mFragmentTransaction.add(R.id.fl_container, mineFragment, MINETAG);
                    }
                    curFragment = mineFragment;
                } catch (Exception e) {
                    Log.i(TAG, "switchFragment: add Fragment error");
                }
                break;
            default:
                break;
        }
        mFragmentTransaction.commit();
    }

    @Override
    public void initListeners() {
        super.initListeners();

        // This listener routes every tab change through onCheckedChanged.
        mTabRadioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        switch (i) {
            case R.id.rb_rob:
                curIndex = ROB;
                switchFragment(robFragment, ROB);
                robFragment.getGrowRecord();
                break;
            case R.id.rb_listen:
                curIndex = LISTEN;
                switchFragment(listenFragment, LISTEN);
                listenFragment.initPushListener();
                break;
            case R.id.rb_read:
                curIndex = READ;
                switchFragment(readFragment, READ);
                readFragment.initPushListener();
                break;
            case R.id.rb_mine:
                curIndex = MINE;
                switchFragment(mineFragment, MINE);
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onEvent(SwitchRobotEvent event) {
        Logger.d("onEvent : 切换标签");
        boundLoginEntrance();
        initRebotCall();
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: MainActivity");
        super.onDestroy();
        // 解除发送监听者
        EventBus.getDefault().unregister(this);

        // 取消消息的获取
        ImApi.loginOut(this);
        if (mWulinCallReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWulinCallReceiver);
            mWulinCallReceiver = null;
        }
        if (mLoginOuttimeDialog != null) {
            mLoginOuttimeDialog.dismiss();
        }
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHanleEvent(LoginOutEvent event) {
        boundLoginOutEntrance();
        //退出登录，清除token并关掉activity
        SharedPreferences.Editor editor = getSharedPreferences("LoginToken", 0).edit();
        editor.putString("token", "");
        editor.commit();
        if (mWulinCallReceiver != null) {
            Log.i("YK", "unregisterReceiver");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mWulinCallReceiver);
            mWulinCallReceiver = null;
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHanleEvent(ModifyNickEvent event) {
        Log.i(TAG, "ModifyNickEvent: ");
        if (robFragment != null && event != null) {
            Log.i("TAG", "event.getNick(): " + event.getNick());
            if (!TextUtils.isEmpty(event.getNick())) {
                robFragment.setHeadTitle(event.getNick());
            } else {
                getBabyInfoFromNet();
            }
        }
    }

    // 获取LoginOut dialog 是否弹出
    public boolean getOutLoginDialogFlag() {
        return mOutLoginDialogFlag;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHanleEvent(TokenOvertimeEvent event) {
        Log.i(TAG, "TokenOvertimeEvent: ");
        if (mOutLoginDialogFlag) {
            return;
        }
        mOutLoginDialogFlag = true;
        showTokenOvertimeDialog(this);
    }

    /**
     * Builds the dialog once, on the activity that ActivityMgr reports on top, so it shows over
     * whichever screen is visible. Confirming sets the cached user's login status to 1 and saves
     * the user through the DAO. The save must come before RobotCache's user and robot are cleared,
     * because it reads the cached user. It then cancels pending requests, runs the logout handler
     * to clear the token and finish this activity, and starts LoginChoiceActivity in a new,
     * cleared task from the top activity, finishing that activity too.
     */
    private void showTokenOvertimeDialog(final Context context) {
        if (null == mLoginOuttimeDialog) {
            Activity top = ActivityMgr.getInstance().getTop();
            mLoginOuttimeDialog = new CommonDialog(top, "",
                    context.getResources().getString(R.string.app_user_login_outtime),
                    context.getResources().getString(R.string.cancel),
                    context.getResources().getString(R.string.OK),
                    false, true, false, false, false, false);

            mLoginOuttimeDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mLoginOuttimeDialog != null) {
                        mLoginOuttimeDialog.dismiss();
                    }
                    // token过期，下线
                    RobotCache.getCurUser().setLoginStatus(1);
                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());

                    RobotCache.cancelAllRequests();
                    boundLoginOutEntrance();
                    onHanleEvent(new LoginOutEvent());
                    RobotCache.setCurUser(null);
                    RobotCache.setCurRob(null);

                    Activity top = ActivityMgr.getInstance().getTop();
                    Intent intent = new Intent(top, LoginChoiceActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    top.startActivity(intent);

                    if (top != null) {
                        top.finish();
                    }
                }
            });
        }

        if (!mLoginOuttimeDialog.isShowing()) {
            mLoginOuttimeDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 从网络获取婴儿信息
     */
    private void getBabyInfoFromNet() {
        // Posts the current robot's id. On code 0 the content object is parsed into BabyInfo and
        // its name becomes the robot tab title. Non-zero codes and network errors are ignored, so
        // the title stays as it was.
        HashMap<String, String> params = new HashMap<>();
        params.put("robotId", RobotCache.getCurRob().getId() + "");
        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/baby/findByRobotId",
                Request.Method.POST,
                params,
                true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("获取机器人孩子资料" + response);
                        String desc = response.optString("desc");
                        int code = response.optInt("code");
                        if (code == 0) {
                            JSONObject content = response.optJSONObject("content");
                            BabyInfo babyInfo = BabyInfo.parseFromJson(content);
                            robFragment.setHeadTitle(babyInfo.getName());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        RobotCache.addToRequestQueue(request, TAG);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.d("MainActivity onNewIntent");
        mRobRadioButton.setChecked(true);
    }

    /**
     * On the first press it sets the static flag, shows a toast and posts APP_QUIT with a 2000 ms
     * delay; when that message fires, the handler clears the flag. A second press before then
     * cancels pending requests, removes every queued message, runs boundLoginOutEntrance,
     * finishes, and ends the process with System.exit(0). For example, presses at 0 ms and 1500 ms
     * quit, while presses at 0 ms and 2500 ms only show the toast twice.
     */
    private void exit() {
        if (!isExit) {
            isExit = true;
            Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Message msg = new Message();
            msg.what = APP_QUIT;
            mHandler.sendMessageDelayed(msg, 2000);
        } else {
            RobotCache.cancelAllRequests();
            mHandler.removeMessages(APP_QUIT);
            mHandler.removeCallbacksAndMessages(null);
            boundLoginOutEntrance();
            finish();
            System.exit(0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            // 用户点击了返回键
            case KeyEvent.KEYCODE_BACK:
                // 处理监听回退键，小贝聊天
                if (curIndex == LISTEN) {
                    boolean check = listenFragment.goBack();
                    if (!check) {
                        exit();
                    }
                } else if(curIndex == READ){
                    // 处理监听回退键，小贝阅读
                    boolean check = readFragment.goBack();
                    if (!check) {
                        exit();
                    }
                } else {
                    // 其他页面监听回退键
                    exit();
                }
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    /**
     * 更新机器人状态
     */
    public void updateRobot() {
        // Reports fixed status values (version, battery, data usage, network mode) as strings.
        // Success is only logged. An error hides the progress dialog and passes the error, with
        // this activity, to StatusUtils.
        HashMap<String, String> params = new HashMap<>();
        //版本号，当前写死
        params.put("version", "1.0.0");
        //电量：
        params.put("electricQuantity", "5");
        //流量使用：
        params.put("dataFlow", "927");
        //网络类型：
        params.put("networkingMode", "1");

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/robot/robotStatus",
                Request.Method.POST,
                params,
                true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("更新机器人状态:" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, MainActivity.this);
                    }
                });

        RobotCache.addToRequestQueue(request, TAG);
    }

    /**
     * 更新正在播放的资源
     */
    public void updateInplay() {
        // Reports a fixed resource type and id as the one now playing, and handles responses the
        // same way as updateRobot.
        HashMap<String, String> params = new HashMap<>();
        //资源类型，当前写死
        params.put("type", "2");
        //资源ID，当前写死
        params.put("resourceId", "1");

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/robot/inPlay",
                Request.Method.POST,
                params,
                true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("更新正在播放状态:" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, MainActivity.this);
                    }
                });

        RobotCache.addToRequestQueue(request, TAG);
    }

    @Override
    public void getPhoneState() {
        super.getPhoneState();
        String device_id = RobotCache.getCurRob().getId();
        // 使用token和机器人ID登录IM
        ImApi.login(token, device_id, new Task.OnHttp<com.lannezo.sdk.im.http.Response<?>>() {
            @Override
            public void taskFail(String tag, int status, Object object) {
            }

            @Override
            public void taskOk(String tag, com.lannezo.sdk.im.http.Response<?> response) {
            }
        });
    }

    public void getUpdate() {
        final String currentVersionCode = getVersionName();
        HashMap<String, String> params = new HashMap<>();
        //获取版本更新的类型，当前写死
        params.put("type", "android");
        //当前应用版本号
        params.put("currentVersionCode", currentVersionCode);

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/appNoLogin/appVersion/getAppVersionUpdate",
                Request.Method.POST,
                params,
                true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "getUpdate onResponse:" + response);
                        int code = response.optInt("code");
                        if (code == 0) {
                            JSONObject content = response.optJSONObject("content");
                            if (content != null) {
                                //对接口返回的新版本号进行比较，如果新版本大于当前版本更新，否则不更新
                                try {
                                    // Versions are compared by removing the dots and reading the
                                    // rest as an integer. For example, server "1.1.0" gives 110
                                    // and current "1.0.3" gives 103, and 110 > 103 counts as
                                    // newer. Text that is not a number after this, including a
                                    // missing versionCode (which yields ""), throws and is only
                                    // logged.
                                    int contentCode = Integer.valueOf(content.optString("versionCode").replace(".", ""));
                                    int currentCode = Integer.valueOf(currentVersionCode.replace(".", ""));
                                    if (contentCode > currentCode) {
                                        // The dotted form is kept for getNewVersion. The mine
                                        // fragment is told at once only if it is resumed or
                                        // visible.
                                        mNewVersion = content.optString("versionCode");
                                        if (mineFragment != null) {
                                            if (mineFragment.isResumed() || mineFragment.isVisible()) {
                                                mineFragment.showAppUpdate();
                                            }
                                        }
                                        //若强制升级，则弹出弹窗
                                        if ("2".equals(content.optString("whetherForceUpdate"))) {
                                            showForceUpdateDialog("https://download.example/robot/app/download/");
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.i(TAG, "onResponse: " + e.toString());
                                }
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });
        RobotCache.addToRequestQueue(request, TAG);
    }

    /**
     * 展示强制升级弹窗
     */
    private void showForceUpdateDialog(final String upDataUrl) {
        // Built once and reused, so its OK listener keeps the address from the first call. The OK
        // listener opens that address and does not dismiss the dialog.
        if (null == forceUpdateDialog) {
            forceUpdateDialog = new CommonDialog(this, "",
                    getResources().getString(R.string.app_force_update),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK),
                    false, true, false, false, false, false);

            forceUpdateDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    update(upDataUrl);
                }
            });
        }
        if (!forceUpdateDialog.isShowing()) {
            forceUpdateDialog.show();
        }
    }

    /**
     * @param updateurl 下载页面地址
     * @return -1 ，打开失败 0，打开成功
     */
    private int update(String updateurl) {
        // Returns 0 when the view intent starts and -1 when startActivity throws, for example when
        // no app can open the address.
        int ret = -1;
        try {
            Uri uri = Uri.parse(updateurl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            ret = 0;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 获取当前应用版本号
     */
    public String getVersionName() {
        // Returns the package's versionName via PackageManager, or null if the lookup fails.
        // String.valueOf turns a null versionName into the text "null".
        try {
            String pkName = this.getPackageName();
            String versionName = this.getPackageManager().getPackageInfo(
                    pkName, 0).versionName;
            return String.valueOf(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Subscribe
    public void onEvent(AppUpdatesEvent event) {
        Logger.d("onEvent : AppUpdatesEvent");
        getUpdate();
    }

    public String getNewVersion() {
        return mNewVersion;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 19001 && resultCode == Activity.RESULT_OK) {
            if (mineFragment != null) {
                mineFragment.sendReportBook(RxGalleryFinalApi.fileImagePath.getAbsolutePath());
            }
        }
    }
}
