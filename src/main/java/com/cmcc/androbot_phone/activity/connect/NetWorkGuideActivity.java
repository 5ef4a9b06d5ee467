/*
 * Shows a web page that guides the user through connecting, and offers three ways to pair a robot:
 * cellular binding, Wi-Fi setup, or an invite code. Two intent extras drive the flow.
 * REQUEST_ADD_ROB is passed to each pairing screen. START_TYPE picks what the back key and the
 * title back arrow do, from returning to the login choice to asking before switching robots. The
 * page title becomes the header, and each page load shows and then hides the progress dialog. The
 * activity registers with AppManager in initData and unregisters in onDestroy.
 */
package com.cmcc.androbot_phone.activity.connect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.cmcc.androbot_phone.ActivityMgr;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.widget.CommonDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 配对指导页面
 */
public class NetWorkGuideActivity extends BaseActivity {

    private WebView contentWebView;
    /**
     * Read from START_TYPE; activityOperateType handles 1 to 6 in specific ways, and any other
     * value, including the default 0, just finishes.
     */
    private int mStartActivityType = 0;
    private TextView mInviteTextView;
    /**
     * The add-robot flag from REQUEST_ADD_ROB, false when absent, copied into the extras of every
     * pairing screen.
     */
    private boolean mAddRob;
    private String url;
    private Button mRobot4Gbtn;
    private Button mRobotWifibtn;
    /**
     * Created on the first start type 5 back action and reused after that.
     */
    private CommonDialog mSwitchDialog;

    @Override
    public void initViews(Bundle savedInstanceState) {
        contentWebView = (WebView)findViewById(R.id.contentWebView);
        mInviteTextView = (TextView)findViewById(R.id.tv_invite);
        mRobot4Gbtn = (Button )findViewById(R.id.btn_net_robot_4g);
        mRobotWifibtn = (Button) findViewById(R.id.btn_net_robot_wifi);
        // The invite-code link is made visible whatever the layout's default is.
        mInviteTextView.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);

        mStartActivityType = getIntent().getIntExtra("START_TYPE", 0);
        mAddRob = getIntent().getBooleanExtra("REQUEST_ADD_ROB",false);
        // Must be assigned before loadWebView, which loads this field.
        url = "http://connect-guide.example:9002/robot/connectGuide/connnectGuide.html";
        loadWebView();
        saveAppEvent();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // The activity is the listener for all three views, so their clicks reach onClick; that
        // method also handles the title back arrow id, which is not registered here.
        mRobot4Gbtn.setOnClickListener(this);
        mRobotWifibtn.setOnClickListener(this);
        mInviteTextView.setOnClickListener(this);
    }

    //init webview class
    private void loadWebView() {
        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.i(TAG, "onReceivedTitle: " + title);
                // Each title the page reports replaces the header; a null title is skipped, so the
                // earlier header stays.
                if (title != null) {
                    setHeader(title);
                }
            }
        };
        contentWebView.setWebChromeClient(wvcc);

        WebViewClient wvc = new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                // onPageStarted shows the progress dialog and onPageFinished hides it, so the
                // dialog spans each page load.
                hideProgressDialog();
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog();
                super.onPageStarted(view, url, favicon);
            }
        };
        contentWebView.setWebViewClient(wvc);

        WebSettings settings = contentWebView.getSettings();
        //设置支持JS
        settings.setJavaScriptEnabled(true);
        //setSupportZoom 是否支持缩放
        settings.setSupportZoom(true);
        //是否显示缩放控件
        settings.setBuiltInZoomControls(true);

        // LOAD_NO_CACHE makes the page be fetched from the network on each load rather than from
        // the HTTP cache.
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // A wide viewport together with overview mode scales the page to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        //用于数据存储的API
        settings.setDomStorageEnabled(true);
        //设置数据库是否可用
        settings.setDatabaseEnabled(true);
        //设置缓存
        settings.setAppCacheEnabled(true);
        // The app cache is stored in the application's cache directory.
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        //允许访问文件
        settings.setAllowFileAccess(true);

        settings.setGeolocationEnabled(true);
        settings.setLoadsImagesAutomatically(true);

        contentWebView.loadUrl(url);
    }

    /**
     * 点击监听
     */
    @Override
    public void onClick(View v) {
        //跳转界面传递值
        Bundle bundle;
        switch (v.getId()) {
            case R.id.btn_net_robot_4g:
                // Cellular path: opens BindRobActivity with isWifi and REQUEST_WIFI_SWITCH both
                // false, alongside the add-robot flag.
                bundle = new Bundle();
                bundle.putBoolean("REQUEST_ADD_ROB",mAddRob);
                bundle.putBoolean("isWifi",false);
                bundle.putBoolean("REQUEST_WIFI_SWITCH",false);
                startActivity(BindRobActivity.class,bundle);
                break;

            case R.id.btn_net_robot_wifi:
                // The Wi-Fi path passes only the add-robot flag to SetNetworkActivity.
                bundle = new Bundle();
                bundle.putBoolean("REQUEST_ADD_ROB",mAddRob);
                startActivity(SetNetworkActivity.class,bundle);
                break;

            case R.id.tv_invite:
                bundle = new Bundle();
                bundle.putBoolean("REQUEST_ADD_ROB",mAddRob);
                startActivity(InputInviteCodeActivity.class,bundle);
                break;

            // The title back arrow behaves the same as the back key.
            case R.id.iv_common_title_left:
                activityOperateType();
                break;
            default:
                break;
        }
    }

    /**
     * 返回键监听
     */
    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finish never runs and
        // activityOperateType alone decides the outcome.
        activityOperateType();

    }

    /**
     * 不同的请进Activity， 销毁activity行为操作
     */
    private void activityOperateType() {
        Log.i("YK", "activityOperateType: " + mStartActivityType);
        // Types 1 and 2 go to the login choice with a custom transition and then finish, while
        // types 3 and 6 just finish.
        switch (mStartActivityType) {
            case 1:
            case 2:
                startActivity(LoginChoiceActivity.class,null);
                this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
                break;
            case 3:
                finish();
                break;
            case 4:
                // Type 4 finishes and removes whatever ActivityMgr reports as the second activity,
                // asking again after each removal until it returns null, and then goes to the
                // login choice.
                Activity second = ActivityMgr.getInstance().getSecond();
                while (null != second) {
                    Log.i("YK", "activityOperateType: " + second.getClass().getSimpleName());
                    second.finish();
                    ActivityMgr.getInstance().removeActivity(second);
                    second = ActivityMgr.getInstance().getSecond();
                }
                //退出登录，回退到登录页面
                startActivity(LoginChoiceActivity.class,null);
                this.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                finish();
                break;
            // Type 5 leaves this screen open and asks through a dialog instead.
            case 5:
                //切换机器人，弹框提示用户
                showSwitchDialog();
                break;
            case 6:
                finish();
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 弹框提示用户是否切换机器人
     */
    private void showSwitchDialog() {

        // The dialog is built once, with cancel and OK labels. Later calls reuse it and show it
        // only when it is not already visible, so repeated back presses do not stack dialogs.
        if (mSwitchDialog == null) {
            mSwitchDialog = new CommonDialog(this,"",getResources().getString(R.string.mine_switch_bind_robot),getResources().getString(R.string.cancel)
                    ,getResources().getString(R.string.OK),false,true,false,false,false,false);
            mSwitchDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // OK dismisses the dialog, posts a SwitchRobotEvent and starts MainActivity;
                    // this activity is not finished here.
                    if (mSwitchDialog != null) {
                        mSwitchDialog.dismiss();
                        EventBus.getDefault().post(new SwitchRobotEvent());
                        startActivity(MainActivity.class,null);
                    }
                }
            });
        }
        if (!mSwitchDialog.isShowing()) {
            mSwitchDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppManager.getInstance().finishActivity(this);
        // A dialog that is still visible is dismissed in onDestroy so it does not outlive its
        // window.
        if (mSwitchDialog != null && mSwitchDialog.isShowing()) {
            mSwitchDialog.dismiss();
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_network_guide;
    }
}
