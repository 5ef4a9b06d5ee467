/*
 * Runs the launch screen: it shows the logo for three seconds, may then show a cached ad image
 * with a skip countdown, and finally opens the home screen, network setup or login choice based on
 * a token login. onResume starts three requests side by side (token login, ad info and update
 * check) and posts a delayed NET_AD message. The responses only set fields such as mIntentFlag,
 * mAdFlag, mForceUpdateFlag, mAdUrl and mAdId, and the one Handler reads them when its messages
 * arrive. Messages move from NET_AD through NET_TIME ticks to NET_LOGIN, and once the force-update
 * flag is set, every message opens the update dialog instead. An ad image fetched during one
 * launch goes into a disk cache and the AdInfo preferences, and is only displayed on a later
 * onResume.
 */
package com.cmcc.androbot_phone.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.DeviceUtil;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.jakewharton.disklrucache.DiskLruCache;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Description :启动页界面展示
 */

public class SplashActivity extends BaseActivity {
    /**
     * Token read from the token preferences in onIntent; after a successful login it is copied
     * onto the parsed User.
     */
    private String mToken;
    private int mIntentFlag = 0; //0-手动登录，1-跳转首页，2-引导配网,3-跳转登录注册选择
    /**
     * Handler message codes: NET_LOGIN navigates according to mIntentFlag, NET_AD chooses between
     * ad and navigation according to mAdFlag, and NET_TIME is one countdown tick.
     */
    private static int NET_LOGIN = 3301;
    private static int NET_AD = 3302;
    private static int NET_TIME = 3303;//广告时间

    /**
     * Logo container, hidden when the image ad is shown.
     */
    private ConstraintLayout mSplashCl;
    //广告显示
    private int mAdFlag = 0;//处理广告容器 0-非广告 1-广告图 2-广告请求失败 3-广告H5
    /**
     * Image ad container; when the image is tapped it is hidden in favour of mAdH5Show and the
     * title bar.
     */
    private ConstraintLayout mAdShow;
    private LinearLayout mAdH5Show;
    private ImageView mAdImg;
    private WebView mAdWeb;
    private ConstraintLayout mTitleLayout;
    private TextView mAdShowTimeTv;


    /**
     * Milliseconds between onResume and the NET_AD message, which is how long the logo stays up.
     */
    private long mLogoShowTime = 3 * 1000;
    private long mLogominTime = 500;
    /**
     * Seconds left on the skip label; each NET_TIME tick takes one off.
     */
    private long mAdShowTime = 3;

    /**
     * Set by the update response when a newer forced version exists; after that, each handler
     * message shows the update dialog instead of navigating.
     */
    private boolean mForceUpdateFlag = false;
    /**
     * Set when a token login starts; it makes the case 0 path show a timeout toast, because
     * reaching case 0 with this set means NET_AD fired before the login answered.
     */
    private boolean mLoginingFlag = false;
    /**
     * True once the stored ad link has been loaded into mAdWeb; a tap on the image opens the H5
     * view only then.
     */
    private boolean mLoadUrlFlag;

    /**
     * Disk cache opened in initData; the code only uses the single entry under Photokey.
     */
    private DiskLruCache mDiskLruCache = null;
    /**
     * Cache key of the one ad image entry; DiskLruCache only accepts keys made of lowercase
     * letters, digits, underscores and hyphens, and this key uses only those.
     */
    private String Photokey = "robot_ad_img_20190120";

    /**
     * Ad link and id; they are filled from preferences when a cached image exists, then
     * overwritten by the ad info response.
     */
    private String mAdUrl;
    private String mAdId;
    private CommonDialog forceUpdateDialog;
    /**
     * Download link set together with mForceUpdateFlag and opened by the dialog's OK button.
     */
    private String mUpDataUrl;
    /**
     * The "AdInfo" preferences, which hold AdUrl, AdId and the first-run "First" flag.
     */
    private SharedPreferences mAdPreferences;
    private Dialog mPrivacyDialog;

    /**
     * Built during construction on the main thread, so every message runs on the UI thread, as do
     * the Volley listeners; the fields they share therefore need no locking.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // This check comes before every message code, so once the update response sets the
            // flag, the next message of any kind (logo timer, countdown tick or login) stops here,
            // and the dialog becomes the only way past the splash.
            if (mForceUpdateFlag) {
                showForceUpdateDialog();
                return;
            }
            if (msg.what == NET_LOGIN) {
                // mIntentFlag starts at 0 and is changed by onIntent or the login callbacks; if
                // NET_AD fires before a token login answers, it is still 0 when this runs.
                switch (mIntentFlag) {
                    case 0:  //登录失败
                        if (mLoginingFlag) {
                            showToast("登录操作" + getString(R.string.net_error_timeout));
                        }
                        goLoginChoiceActivity();
                        break;
                    case 1: //跳转首页
                        startActivity(MainActivity.class, null);
                        finish();
                        break;
                    case 2: //引导配网
                        boundLoginEntrance();
                        Intent intent2 = new Intent(SplashActivity.this, NetWorkGuideActivity.class);
                        intent2.putExtra("START_TYPE", 1);
                        startActivity(intent2, null);
                        finish();
                        break;
                    case 3: //跳转登录注册选择
                        goLoginChoiceActivity();
                        break;
                }

            } else if (msg.what == NET_AD) {
                // Case 1 needs a cached image found in onResume and an ad info reply without a
                // nonzero code, because such a code sets 2; a request that fails in the error
                // listener leaves 1 as it was, so the cached ad still shows. Cases 0 and 2 go
                // straight to navigation.
                switch (mAdFlag) {
                    case 0:
                        mHandler.sendEmptyMessage(NET_LOGIN);
                        break;
                    case 1:
                        mSplashCl.setVisibility(View.GONE);
                        mAdShow.setVisibility(View.VISIBLE);
                        // Shows the full count before the first tick, which comes one second
                        // later.
                        mAdShowTimeTv.setText("跳过" + mAdShowTime);
                        mHandler.sendEmptyMessageDelayed(NET_TIME, 1000);
                        break;
                    case 2:
                        mHandler.sendEmptyMessage(NET_LOGIN);
                        break;
                }
            } else if (msg.what == NET_TIME) {
                // Countdown from mAdShowTime = 3. NET_AD shows "跳过3", then each tick one second
                // apart shows 2, 1 and "跳过0". The last tick sends NET_LOGIN, so the ad stays about
                // three seconds. The loop stops once the count is 0 or below.
                mAdShowTime--;
                if (mAdShowTime > 0) {
                    mAdShowTimeTv.setText("跳过" + mAdShowTime);
                } else {
                    mAdShowTimeTv.setText("跳过0");
                }
                if (mAdShowTime <= 0) {
                    mHandler.sendEmptyMessage(NET_LOGIN);
                } else {
                    mHandler.sendEmptyMessageDelayed(NET_TIME, 1000);
                }
            }
        }
    };

    /**
     * First launch without a session: the flag is committed as false before the dialog opens, so
     * the privacy dialog only appears on that first launch, even if the user leaves through its
     * policy link. Later launches go straight to LoginChoiceActivity with START_FLAG.
     */
    private void goLoginChoiceActivity() {
        if (Boolean.valueOf(mAdPreferences.getBoolean("First", true))) {
            mAdPreferences.edit().putBoolean("First", false).commit();
            showPrivacyDialog();
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("START_FLAG", true);
            startActivity(LoginChoiceActivity.class, bundle);
            finish();
        }

    }


    @Override
    public int getContentLayout() {
        // Clears the window decor background as a side effect of supplying the layout id.
        getWindow().getDecorView().setBackground(null);
        return R.layout.activity_splash;
    }
    @Override
    public int getStatusBarColor() {
        return R.color.colorWhite;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {
        mSplashCl = findViewById(R.id.cl_splash);
        mAdShow = findViewById(R.id.cl_ad_img_show);
        mAdH5Show = findViewById(R.id.cl_ad_h5_show);
        mAdImg = findViewById(R.id.img_ad_show);
        mAdWeb = findViewById(R.id.web_ad_show);
        mTitleLayout = findViewById(R.id.common_title);
        mAdShowTimeTv = findViewById(R.id.tv_ad_show_time);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mAdShowTimeTv.setOnClickListener(this);
        mAdImg.setOnClickListener(this);
        // loadImg and getAdUrl in onResume read these two fields, so this must run before the
        // first onResume.
        mDiskLruCache = getDiskLruCache();
        mAdPreferences = getSharedPreferences("AdInfo", Context.MODE_PRIVATE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i(TAG, "onResume ");

        // A cached image means an ad from an earlier launch. Its link and id come back from
        // preferences so that a tap can open the page and doAdInfo can compare ids.
        if (loadImg()) {//本地广告展示
            mAdFlag = 1;
            getAdUrl();
            if (!TextUtils.isEmpty(mAdUrl)) {
                loadAdUrl(mAdUrl);
                mLoadUrlFlag = true;
            }
        }
        // These three requests are queued before the timer on the last line, so each gets the full
        // three-second logo delay to answer.
        onIntent();
        doAdInfo();//广告容错
        getUpdate();

        // After 3000 ms, NET_AD chooses between ad and navigation using whatever the responses
        // have set by then.
        mHandler.sendEmptyMessageDelayed(NET_AD, mLogoShowTime);//广告逻辑
    }

    /**
     * handle intent token login
     */
    private void onIntent() {
        // A token blanked after a code -1 reply counts as missing here, just as a null one does.
        mToken = mTokenPreferences.getString("token", null);
        if (!TextUtils.isEmpty(mToken)) {
            // Drops a NET_AD left over from an earlier onResume; the new one is posted at the end
            // of onResume.
            mHandler.removeMessages(NET_AD);
            RobotCache.setToken(mToken);
            doLogin();
        } else {
            // No token: the later NET_LOGIN goes to login choice.
            mIntentFlag = 3;
        }
    }

    private void doLogin() {
        Log.i(TAG, "doLogin: ");
        mLoginingFlag = true;
        String url = Consts.LOGIN_AUTHENTICATION + "//app/user/tokenLogin";
        HashMap<String, String> getMap = new HashMap<>();
        // Volley delivers both listeners on the main thread, so they can write mIntentFlag while
        // the handler reads it.
        WDJsonObjectRequest getRequest = new WDJsonObjectRequest(url, Request.Method.POST, getMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("onResponse: " + response);
                // Code 0 with content stores the user as current and in the database, then picks
                // home (1) if the user has a robot and the network guide (2) if not. Code 0
                // without content leaves mIntentFlag at 0, which NET_LOGIN treats as a timed-out
                // login.
                if (response.optInt("code") == 0) {
                    JSONObject jsonObject = response.optJSONObject("content");
                    if (jsonObject != null) {
                        User user = User.parseFromJSON(jsonObject);
                        user.setYdToken(mToken);
                        RobotCache.resetLoginInfo();
                        RobotCache.setCurUser(user);
                        BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);

                        if (RobotCache.isUserHaveRobot()) {
                            mIntentFlag = 1;
                        } else {
                            mIntentFlag = 2;
                        }

                        // Writes a launch event row to the local database: event "app_event_0",
                        // phone system "2", the device brand and the current time in milliseconds.
                        AppEvent appEvent = new AppEvent();
                        appEvent.setEventId("app_event_0");
                        appEvent.setPhoneSystem("2");
                        appEvent.setPhoneBrand(DeviceUtil.getDeviceBrand());
                        appEvent.setTimestamp(System.currentTimeMillis() + "");
                        BaseApplication.getInstance().setDao(AppEvent.class).insertOrReplace(appEvent);
                    }
                } else {//用户不存在
                    // Any nonzero code leads to login choice; code -1 also blanks the stored
                    // token, so the next launch skips token login.
                    mIntentFlag = 3;
                    showToast(response.optString("desc"));
                    if (response.optInt("code") == -1) {
                        SharedPreferences.Editor editor = mTokenPreferences.edit();
                        editor.putString("token", "");
                        editor.commit();
                    }
                }
                // Posts NET_AD only if none is pending. If the logo timer is still waiting, that
                // message will read the new mIntentFlag; if it has already fired, this starts
                // navigation now. The null check covers a reply that arrives after onDestroy has
                // nulled the handler.
                if (mHandler != null && !mHandler.hasMessages(NET_AD)) {
                    mHandler.sendEmptyMessage(NET_AD);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse: Login");
                StatusUtils.handleError(error, SplashActivity.this);
                // A network error also leads to login choice, with the same NET_AD rule as a
                // reply.
                mIntentFlag = 3;
                if (mHandler != null && !mHandler.hasMessages(NET_AD)) {
                    mHandler.sendEmptyMessage(NET_AD);
                }
            }
        });
        RobotCache.addToRequestQueue(getRequest, TAG);
    }

    private void doAdImg() {
        // Downloads the ad image for this screen size, caches it, and stores its link and id for
        // the next onResume; nothing is shown during this launch.
        String url = Consts.ROB_AUTHENTICATION + "/appNoLogin/advertisement/getAdvertisementPhoto";
        String photoName;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Integer division: a 1920x1080 portrait screen gives 1920/1080 = 1 and asks for
        // "1080_1920.png"; a ratio of 2 or more, or 0 in landscape, asks for "640_960.png" with
        // centre-crop scaling.
        int HWScale = displayMetrics.heightPixels / displayMetrics.widthPixels;
        if (HWScale == 1) {
            //1080&1920
            photoName = "1080_1920.png";
        } else if (HWScale == 1) {
            //720&1080
            photoName = "720_1080.png";
        } else {
            //640&960
            photoName = "640_960.png";
            mAdImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Log.i(TAG, "photoName: " + photoName);
        HashMap<String, String> getMap = new HashMap<>();
        getMap.put("photoName", photoName);
        Log.i(TAG, "photoName: " + photoName);
        WDBitmapRequest imageRequest = new WDBitmapRequest(url, Request.Method.POST, getMap, false, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap response) {
                Log.i(TAG, "onResponse: bitmap");
                if (response != null) {
                    saveImage(response);
                    // The link and id are stored only after the image is cached; an ad without a
                    // link stores nothing here.
                    if (!TextUtils.isEmpty(mAdUrl)) {
                        setAdUrl(mAdUrl, mAdId);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed download leaves the cache and preferences as they were.
                Log.e(TAG, "onErrorResponse: GET_AD_IMG");
            }
        });
        RobotCache.addToRequestQueue(imageRequest, TAG);
    }

    /**
     * 广告信息获取
     */
    private void doAdInfo() {
        // The ad applies only if its androidVersion is not above the installed versionName; both
        // are compared by removing the dots and parsing, so "1.2.3" becomes 123 and "1.3.0"
        // becomes 130.
        String url = Consts.ROB_AUTHENTICATION + "/appNoLogin/advertisement/getAdvertisement";
        final HashMap<String, String> getMap = new HashMap<>();
        final String currentVersionCode = getVersionName();
        final WDJsonObjectRequest adInfoRequest = new WDJsonObjectRequest(url, Request.Method.POST, getMap, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "doAdInfo onResponse: " + response);
                if (response.optInt("code") == 0) {
                    JSONObject jsonObject = response.optJSONObject("content");
                    if (jsonObject != null) {
                        int androidVersion = Integer.valueOf(jsonObject.optString("androidVersion").replace(".", ""));
                        int curAndroidVersion = Integer.valueOf(currentVersionCode.replace(".", ""));
                        if (androidVersion <= curAndroidVersion) {
                            mAdUrl = jsonObject.optString("url");
                            String adId = jsonObject.optString("id");
                            // mAdId is null when onResume found no cached image, since getAdUrl
                            // only runs then, so a first ad is fetched without clearing anything,
                            // and a matching id just refreshes the image. A different id deletes
                            // the cached image and the stored link before the new one is fetched.
                            if (mAdId == null || mAdId.equals(adId)) {
                                mAdId = adId;
                                doAdImg();
                            } else {//清除缓存
                                try {
                                    Log.i(TAG, " remove ad");
                                    mDiskLruCache.remove(Photokey);
                                    setAdUrl("", "");
                                } catch (IOException e) {
                                    Log.i(TAG, " remove error");
                                }
                                mAdId = adId;
                                doAdImg();
                            }
                        } else {
                            // The ad needs a newer app, so the cached image and stored link are
                            // dropped and later launches show no ad.
                            try {
                                Log.i(TAG, " remove ad");
                                mDiskLruCache.remove(Photokey);
                                setAdUrl("", "");
                            } catch (IOException e) {
                                Log.i(TAG, " remove error");
                            }
                        }
                    }
                } else {//请求失败
                    // A nonzero code sets mAdFlag to 2, so NET_AD skips even a cached image during
                    // this launch; the empty error listener leaves mAdFlag unchanged.
                    mAdFlag = 2;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        RobotCache.addToRequestQueue(adInfoRequest, TAG);
    }

    @Override
    public void onBackPressed() {
        // In the H5 ad view, back walks the web history first and then continues to navigation.
        if (mAdFlag == 3) {
            if (mAdWeb.canGoBack()) {
                mAdWeb.goBack();
            } else {
                mHandler.sendEmptyMessage(NET_LOGIN);
            }
        } else if (mAdFlag == 1) {
            // With the image flag set, a pending NET_AD means the logo is still up, so back closes
            // the splash; once the ad is on screen, back cuts the countdown short and navigates.
            if (mHandler.hasMessages(NET_AD)) {
                finish();
            } else {
                if (mHandler.hasMessages(NET_TIME)) {
                    mHandler.removeMessages(NET_TIME);
                }
                mHandler.sendEmptyMessage(NET_LOGIN);
            }
        } else {
            // Logo only, or no ad: closes the splash without navigating.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_title_left:
                // Title back button in the H5 view: web history first, then any pending NET_AD is
                // cancelled and navigation starts.
                if (mAdWeb.canGoBack()) {
                    //网页后退
                    mAdWeb.goBack();
                } else {
                    if (mHandler.hasMessages(NET_AD)) {
                        mHandler.removeMessages(NET_AD);
                    }
                    mHandler.sendEmptyMessage(NET_LOGIN);
                }
                break;
            case R.id.tv_ad_show_time:
                // Skip label: stops the countdown and navigates at once.
                if (mHandler.hasMessages(NET_TIME)) {
                    mHandler.removeMessages(NET_TIME);
                }
                mHandler.sendEmptyMessage(NET_LOGIN);
                break;
            case R.id.img_ad_show:
                // Opens the H5 view only when a link was loaded in onResume; stopping the
                // countdown keeps the page up until the user backs out.
                if (mLoadUrlFlag) {
                    mAdShow.setVisibility(View.GONE);
                    mTitleLayout.setVisibility(View.VISIBLE);
                    mAdH5Show.setVisibility(View.VISIBLE);
                    mAdFlag = 3;
                    if (mHandler.hasMessages(NET_TIME)) {
                        mHandler.removeMessages(NET_TIME);
                    }
                }
                break;
            default:
                break;
        }
    }

    private void loadAdUrl(String url) {
        //获取当前webview的title
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setHeader(title);
            }
        };

        // The chrome client copies each page title into the header through setHeader; a plain
        // WebViewClient keeps link navigation inside mAdWeb rather than handing it to another app.
        mAdWeb.setWebChromeClient(webChromeClient);
        mAdWeb.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mAdWeb.getSettings();
        webSettings.setJavaScriptEnabled(true);//设置的JavaScript可用
        webSettings.setSupportMultipleWindows(true); //设置窗口
        webSettings.setSupportZoom(true);//是否能缩放
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(false);//设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setUseWideViewPort(true);// 将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js被自动打开window.open()

        webSettings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        webSettings.setDatabaseEnabled(true);// 开启 database storage API 功能
        webSettings.setAppCacheEnabled(true);// 开启 Application Caches 功能
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAllowFileAccess(false);// 禁止访问文件

        webSettings.setGeolocationEnabled(true);// 开启定位

        webSettings.setLoadsImagesAutomatically(true); // load images

        // remove bridges
        mAdWeb.removeJavascriptInterface("searchBoxJavaBridge_");
        mAdWeb.removeJavascriptInterface("accessibility");
        mAdWeb.removeJavascriptInterface("accessibilityTraversal");

        // Loaded during onResume while still hidden, so the page is ready when the image is
        // tapped.
        mAdWeb.loadUrl(url);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending messages are removed before mHandler is nulled, and late request callbacks check
        // mHandler for null; the dialogs are dismissed so no window outlives the activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (forceUpdateDialog != null) {
            forceUpdateDialog.dismiss();
        }
        if (mPrivacyDialog != null) {
            mPrivacyDialog.dismiss();
        }
    }

    /**
     * 更新获取
     */
    public void getUpdate() {
        // The app type and the installed versionName go into the request map.
        String url = Consts.ROB_AUTHENTICATION + "/appNoLogin/appVersion/getAppVersionUpdate";
        final String currentVersionCode = getVersionName();

        HashMap<String, String> getHeader = new HashMap<String, String>();
        getHeader.put("type", "android");
        getHeader.put("currentVersionCode", currentVersionCode);

        WDJsonObjectRequest wdJsonObjectRequest = new WDJsonObjectRequest(url, Request.Method.POST, getHeader, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i(TAG, "onResponse: " + response);
                if (response.optInt("code") == 0) {
                    JSONObject jsonObject = response.optJSONObject("content");
                    if (jsonObject != null) {
                        // Same dot-stripping comparison as the ad check: the update is forced only
                        // when versionCode is higher, for example "1.3.0" (130) over "1.2.5"
                        // (125), and whetherForceUpdate is "2". The dialog appears on the next
                        // handler message.
                        int androidVersion = Integer.valueOf(jsonObject.optString("versionCode").replace(".", ""));
                        int curAndroidVersion = Integer.valueOf(currentVersionCode.replace(".", ""));
                        if (androidVersion > curAndroidVersion) {
                            if ("2".equals(jsonObject.optString("whetherForceUpdate"))) {
                                mForceUpdateFlag = true;
                                mUpDataUrl = "https://download.example/robot/app/download/";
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
        RobotCache.addToRequestQueue(wdJsonObjectRequest, TAG);
    }

    public String getVersionName() {
        // 获取packagemanager的实例
        String version = null;
        // Returns the manifest versionName, or null if the package lookup fails.
        try {
            PackageManager packageManager = getPackageManager();
            // getPackageName()是你当前类的包名，0代表是获取版本信息
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            version = String.valueOf(packInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private void showForceUpdateDialog() {

        // Built once and reused; a later message only shows it again if it is not already showing.
        // OK opens the download link and closes the splash.
        if (forceUpdateDialog == null) {
            forceUpdateDialog = new CommonDialog(this,
                    "",
                    getResources().getString(R.string.app_force_update),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK),
                    false, true, false, false, false, false);
            forceUpdateDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (forceUpdateDialog != null) {
                        forceUpdateDialog.dismiss();
                    }
                    update(mUpDataUrl);// 更新下载安装
                    SplashActivity.this.finish();
                }
            });
        }
        if (!forceUpdateDialog.isShowing()) {
            forceUpdateDialog.show();
        }
    }


    /**
     * 通过隐式意图打开下载地址
     *
     * @return 0:已打开, -1:打开失败
     */
    private int update(String downloadUrl) {
        // Returns 0 when startActivity returns and -1 when it throws, for example when no app can
        // view the link.
        int updateResult = -1;
        try {
            Uri uri = Uri.parse(downloadUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            updateResult = 0;
        } catch (Exception e) {
            updateResult = -1;
        }
        return updateResult;
    }

    //-------------------------图片缓存相关
    public DiskLruCache getDiskLruCache() {
        // Opens a 10 MiB cache with one value per entry; passing the versionCode makes
        // DiskLruCache discard existing entries after an app upgrade. On IOException the field is
        // returned as it was.
        try {
            File cacheDir = getDiskCacheDir(this, "bitmap");
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            mDiskLruCache = DiskLruCache.open(cacheDir, getAppVersion(this), 1, 10 * 1024 * 1024);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mDiskLruCache;
    }

    public File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache dir when storage is mounted or not removable, otherwise the
        // internal cache; files go into the given subfolder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return new File(cachePath + File.separator + uniqueName);
    }

    public int getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Manifest versionCode, or 1 if the lookup fails.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }

    private boolean loadImg() {
        try {
            // Reads value index 0, the only one; true means an entry existed, and its decoded
            // bitmap is put into mAdImg.
            DiskLruCache.Snapshot snapShot = mDiskLruCache.get(Photokey);
            if (snapShot != null) {
                InputStream is = snapShot.getInputStream(0);
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                snapShot.close();
                mAdImg.setImageBitmap(bitmap);
                return true;
            }
        } catch (IOException e) {
            Log.e(TAG, "loadImg: IOException");
        }
        return false;
    }

    private void saveImage(Bitmap bitmap) {
        try {
            // edit returns null while another edit of this key is open; then nothing is written,
            // but the journal is still flushed. PNG ignores the quality of 100. The bitmap is
            // recycled because it is only written to disk here and never shown.
            DiskLruCache.Editor editor = mDiskLruCache.edit(Photokey);
            if (editor != null) {
                OutputStream outputStream = editor.newOutputStream(0);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);//写入压缩流
                outputStream.close();
                editor.commit();
            }
            mDiskLruCache.flush();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            System.gc();
        } catch (IOException e) {
            Log.e(TAG, "saveImage: IOException");
        }
    }

    private void setAdUrl(String adUrl, String adId) {
        // Empty strings clear the stored ad; commit writes at once.
        if (mAdPreferences != null) {
            Log.i(TAG, "setAdUrl: " + adUrl);
            Log.i(TAG, "setAdId: " + adId);
            SharedPreferences.Editor edit = mAdPreferences.edit();
            edit.putString("AdUrl", adUrl);
            edit.putString("AdId", adId);
            edit.commit();
        }
    }

    private void getAdUrl() {
        // Each field becomes null when its key is missing.
        if (mAdPreferences != null) {
            mAdUrl = mAdPreferences.getString("AdUrl", null);
            mAdId = mAdPreferences.getString("AdId", null);
        }
    }

    private void showPrivacyDialog(){
        // Back and outside taps cannot dismiss this dialog, so the user must pick a button: tv_ok
        // goes on to LoginChoiceActivity, and tv_privacy_end opens the policy page and closes the
        // splash.
        View view = getLayoutInflater().inflate(R.layout.dialog_privacy_policy,null);
        mPrivacyDialog = new Dialog(this, R.style.dialog_common);
        mPrivacyDialog.setContentView(view);
        mPrivacyDialog.setCanceledOnTouchOutside(false);
        mPrivacyDialog.setCancelable(false);
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPrivacyDialog != null){
                    mPrivacyDialog.dismiss();
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("START_FLAG", true);
                startActivity(LoginChoiceActivity.class, bundle);
                finish();
            }
        });
        view.findViewById(R.id.tv_privacy_end).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mPrivacyDialog != null){
                    mPrivacyDialog.dismiss();
                }
                showPrivacyPolicy();
                finish();
            }
        });
        mPrivacyDialog.show();
    }

    private void showPrivacyPolicy(){
        // Opens the privacy policy in CampaignWebViewActivity with its title and start_flag.
        Intent intent = new Intent(SplashActivity.this, CampaignWebViewActivity.class);
        intent.putExtra("CAMPAIN_URL","https://robot.example:9003/robot/secretservice/secret.html");
        intent.putExtra("web_title", "隐私政策");
        intent.putExtra("start_flag", true);
        startActivity(intent);
    }
}
