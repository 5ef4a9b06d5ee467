/*
 * Shows one web page in a JavaScript-bridged WebView, chosen from the current robot's type and an
 * event type passed in the Intent, and gives that page native features through named bridge
 * handlers. initData picks the URL, registers the handlers that depend on robot type, starts the
 * page load, then registers the common handlers, prepares an MP3 recorder and creates a wake lock.
 * The page asks handlers for ids and the token, starts and stops recording, pushes content, scans
 * barcodes and closes the screen. Photo picking, scanning and recording finish later in
 * onActivityResult or recorder callbacks, which use bridge callbacks or value callbacks stored in
 * fields by the earlier request.
 */
package com.cmcc.androbot_phone.activity;

import ai.ling.hebaby.lingsdk.LingManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.connect.ScanCodeActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.AudioBean;
import com.cmcc.androbot_phone.event.LoginOutEvent;
import com.cmcc.androbot_phone.util.DeviceUtil;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.czt.mp3recorder.Mp3Recorder;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.app.InitApi;
import com.lannezo.sdk.im.inter.PushListener;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import android.util.Base64;

/**
 * The screen's shared state lives in fields: the callbacks waiting for an answer, the chosen robot
 * type and event type, the recorder and the wake lock.
 */
public class WebViewActivity extends BaseActivity {

    public static final int REQUEST_SELECT_FILE = 100;
    /**
     * Set only for robot type XB11 and cleared again when it is unregistered, so it doubles as the
     * "is registered" flag.
     */
    private BroadcastReceiver wuLingReceiver;
    /**
     * Bundle key and value handed to the scan screen so it knows which kind of scan started it.
     */
    public static final String REQUEST_SCAN = "REQUEST_SCAN";
    public static final String FIND_BOOK = "FIND_BOOK";
    private static final int FILECHOSEER_RESULTCODE = 2;

    // 存储多张选择时 --- 使用的
    private ValueCallback<Uri[]> uploadFiles;
    // 拍照获取到的图片路径
    private Uri imageUri;
    /**
     * Request code for the scan screen; onActivityResult matches it to route the scanned text back
     * to the page.
     */
    public static final int REQUEST_CODE = 2000;
    /**
     * Bridge callback saved by the scanBarcode handler; onActivityResult answers it with the
     * scanned code for every case except XB11 with event 9013.
     */
    private CallBackFunction mCallBackFunction;
    /**
     * Request code for the photo chooser started by takePhoto; its result goes to whichever of
     * uploadFile or uploadFiles is waiting.
     */
    private static final int CHOOSE_REQUEST_CODE = 0x9001;

    // 存储单张选择时
    private ValueCallback<Uri> uploadFile;
    /**
     * Starts as the current robot's type id but is forced to "XB11" when the event type is 9022;
     * it selects both the URL set and the extra handlers.
     */
    private String mRobotTypeId;
    /**
     * Page address loaded by loadWebView; it stays unset when no case in initData matches the
     * robot type and event type.
     */
    private String url;
    /**
     * Bridge callbacks saved by startRecord and stopRecord and answered from the recorder
     * callbacks.
     */
    private CallBackFunction mStartRecorderCallBack;
    private CallBackFunction mStopRecorderCallBack;
    private Mp3Recorder mRecorder;
    /**
     * Recording length in milliseconds, updated on each onRecording tick and read once recording
     * stops.
     */
    private double mDuration = 0;
    /**
     * Recorder output file in app-private storage; each recording overwrites it.
     */
    private String mPath;
    private String mapStr;
    /**
     * Created in getWakeLock but not acquired there; JsWebViewClient and onPause take and release
     * it.
     */
    private PowerManager.WakeLock mWakeLock;
    private BridgeWebView contentWebView;
    private ConstraintLayout mTitleLayout;
    private ProgressBar mWebViewPb;
    /**
     * Event type from the Intent extra "ROB_EVENT_TYPE", 0 when absent; with mRobotTypeId it
     * decides the URL, the title bar's right button and the scan result format.
     */
    private int mEventType;

    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Binds the views from the layout; the right title image gets this activity as its click
        // listener, and onClick only acts on it for XB11 with event 9013.
        contentWebView = findViewById(R.id.contentWebView);
        mTitleLayout = findViewById(R.id.common_title);
        mWebViewPb = findViewById(R.id.progressBar_web);
        mRightImageView.setOnClickListener(this);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Reads the token and robot type from RobotCache, so a current user and robot must already
        // be set before this screen opens.
        String ydToken = RobotCache.getCurUser().getYdToken();
        mRobotTypeId = RobotCache.getCurRob().getRobotType().getId();
        mEventType = getIntent().getIntExtra("ROB_EVENT_TYPE", 0);
        // Event 9022 always runs through the XB11 branch, whatever the real robot type, and takes
        // its URL straight from the Intent.
        if (mEventType == 9022) {
            mRobotTypeId = "XB11";
        }
        switch (mRobotTypeId) {
            case "XB11":
                // XB11 pages get the broadcast receiver and the extra call and notification
                // handlers before the page is loaded.
                wuLingLocalBroadcastInit();
                wuLingChatLoadBridge();
                // Unmatched event types set no URL here.
                switch (mEventType) {
                    case 9011:
                        url = "https://cmcc-xiaobei.ling.cn/app/#/dialogue-list";
                        break;
                    case 9014:
                        url = "https://cmcc-xiaobei.ling.cn/app/#/albums-favorite";
                        break;
                    case 9013:
                        url = "https://cmcc-xiaobei.ling.cn/app/#/picture-book-shelf";
                        mRightImageView.setImageResource(R.mipmap.scan_code);
                        mRightImageView.setVisibility(View.VISIBLE);
                        break;
                    case 9019:
                        url = "https://cmcc-xiaobei.ling.cn/app/#/picture-book-detail";
                        break;
                    case 9022:
                        url = getIntent().getStringExtra("URL");
                        break;
                }
                // Adds the current time in milliseconds as a query value so each open asks for a
                // fresh page; a URL passed in for 9022 is kept exactly as given.
                if (mEventType != 9022) {
                    url += "?t=" + System.currentTimeMillis();
                }
                break;
            case "XB21":
            case "XB22":
            case "XB12":
                switch (mEventType) {
                    case 9019:
                        url = "https://robot.andedu.net:9010/FindBook/bookMake.html";
                        break;
                    case 9013:
                        url = "https://robot.andedu.net:9010/FindBook/bookshelf.html";
                        break;
                    case 9014:
                        url = "https://robot.andedu.net:9010/FindBook/listenCollect.html";
                        break;
                }
                // Only these robot types listen for push results, which are reported to the page
                // through pushSuccessJs.
                initPushListener();
                break;
            default:
                break;
        }
        // loadUrl only starts the load, so the handlers registered on the next line are in place
        // before the page script can call them.
        loadWebView();
        // The token is put into a JSON text once here and handed to jsNeedToken, so the page
        // always gets the token read at start-up.
        handlerRegister("{\"token\":\"" + ydToken + "\"}");
        mPath = new File(getFilesDir(), "recorderBook.mp3").getAbsolutePath();
        initMp3Recorder();
        // The wake lock must exist before pages load, since JsWebViewClient only acquires it when
        // it is non-null.
        getWakeLock();
    }

    /**
     * Registers a push result listener; the result may arrive off the UI thread, so the toast and
     * the page call are moved onto it.
     */
    protected void initPushListener() {
        InitApi.setPushListener(new PushListener() {
            @Override
            public void pushSuccess(final boolean pushflag) {
                Log.i(TAG, "pushSuccess: " + pushflag);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed push shows a toast, but the page is told through pushSuccessJs
                        // in both cases, with empty data.
                        if (!pushflag) {
                            showToast(getString(R.string.app_alb_push_message_fail));
                        }
                        contentWebView.callHandler("pushSuccessJs", "", new CallBackFunction() {
                            @Override
                            public void onCallBack(String data) {
                                Log.i(TAG, "onCallBack: " + data);
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Registers the handlers every robot type shares; each one gets the page's data text and a
     * callback for its reply, and some keep that callback in a field to answer later.
     */
    private void handlerRegister(final String tokenJsonStr) {
        contentWebView.registerHandler("jsNeedRobotID", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedRobotID, data from web = " + mRobotTypeId + data);
                // Replies with the current robot's id, not the type id that is only written to the
                // log.
                function.onCallBack("{\"robotID\":\"" + RobotCache.getCurRob().getId() + "\"}");
            }
        });

        contentWebView.registerHandler("jsNeedLannezoGroupId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedLannezoGroupId, data from web = " + data);
                String lannezoId = ImApi.getLannezoId();
                function.onCallBack("{\"groupId\":\"" + lannezoId + "\"}");
            }
        });

        contentWebView.registerHandler("jsNeedToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedToken, data from web = " + data);
                // Returns the JSON text built in initData, e.g. {"token":"<value>"}.
                function.onCallBack(tokenJsonStr);
            }
        });

        // Logs the user out: pending requests are cancelled, the login choice screen is opened and
        // LoginOutEvent is posted before the cached user and robot are cleared, and then this
        // screen closes.
        contentWebView.registerHandler("jsReloadToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedToken, data from web = " + data);
                RobotCache.cancelAllRequests();
                startActivity(new Intent(WebViewActivity.this, LoginChoiceActivity.class));
                EventBus.getDefault().post(new LoginOutEvent());
                RobotCache.setCurUser(null);
                RobotCache.setCurRob(null);
                finish();
            }
        });

        contentWebView.registerHandler("scanBarcode", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = scanBarcode, data from web = " + data);
                // The callback is kept until the scan screen returns to onActivityResult, which is
                // where it gets answered.
                mCallBackFunction = function;
                requestCameraPermission(9003);
            }
        });

        contentWebView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = toast, data from web = " + data);
                // Falls back to an empty message when the data is not JSON or has no "message"
                // key, so a toast is shown anyway.
                String message = "";
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    message = jsonObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showToast(message);
            }
        });

        contentWebView.registerHandler("pushPictureBook", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = pushPictureBook, data from web = " + data);
                // Forwards the page's data text unchanged and then records app event "app_event_2"
                // in the local database.
                ImApi.pushMessage(WebViewActivity.this, data);
                saveAppEvent("app_event_2");
            }
        });

        contentWebView.registerHandler("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = startRecord, data from web = " + data);
                // The reply comes from the recorder's onStart callback, which reads
                // mStartRecorderCallBack.
                mRecorder.start();
                mStartRecorderCallBack = function;
            }
        });

        contentWebView.registerHandler("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = stopRecord, data from web = " + data);
                // Stopping makes the recorder call onStop, which posts to mHandler; the handler
                // then sends the Base64 MP3 and its duration to this saved callback.
                mRecorder.stop(3);
                mStopRecorderCallBack = function;
                saveAppEvent("app_event_3");
            }
        });

        contentWebView.registerHandler("eventStatistics", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = eventStatistics, data from web = " + data);
                saveAppEvent("app_event_4");
            }
        });

        contentWebView.registerHandler("web_close", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = web_close, data from web = " + data);
                finish();
            }
        });

        contentWebView.registerHandler("isConnectNetwork", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = isConnectNetwork, data from web = " + data);
                boolean networkConnected = OtherUtils.isNetworkConnected(WebViewActivity.this);
                // The reply holds a string, e.g. {"connect":"1"} when connected and
                // {"connect":"0"} otherwise.
                function.onCallBack("{\"connect\":\"" + (networkConnected ? "1" : "0") + "\"}");
            }
        });
    }

    /**
     * Forwards broadcasts from LingManager to the page: each one becomes a JSON object with the
     * int "type" (0 if absent) and the parsed "ext" object, sent to the page's LingSDKHandler.
     */
    protected void wuLingLocalBroadcastInit() {
        wuLingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JSONObject result = new JSONObject();
                try {
                    // "type" is put before "ext" is parsed, so when ext is not valid JSON the
                    // exception is caught and the page still gets an object with only the type.
                    result.put("type", intent.getIntExtra("type", 0));
                    result.put("ext", new JSONObject(intent.getStringExtra("ext")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                contentWebView.callHandler("LingSDKHandler", result.toString(), null);
            }
        };
        LocalBroadcastManager.getInstance(this).registerReceiver(wuLingReceiver, new IntentFilter("LingManagerBroadcastIntentName"));
    }

    /**
     * Safe to call more than once or when nothing was registered, because the field is checked and
     * then cleared.
     */
    protected void unRegisterwuLingReceiver() {
        if (wuLingReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wuLingReceiver);
            wuLingReceiver = null;
        }
    }

    /**
     * Registers the XB11-only handlers that pass calls and notifications from the page to
     * LingManager; messages with no matching name go to the library's DefaultHandler.
     */
    private void wuLingChatLoadBridge() {
        contentWebView.setDefaultHandler(new DefaultHandler());
        contentWebView.registerHandler("send_notification", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = send_notification, data from web = " + data);
                try {
                    JSONObject dataObj = new JSONObject(data);
                    LingManager.sharedManager().sendNotification(dataObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        contentWebView.registerHandler("send_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = send_call, data from web = " + data);
                // If parsing fails, the call is still made with whatever was read: an empty target
                // user and a null ext map, or the parsed user with a null map when only "ext" is
                // bad.
                String toUser = "";
                JSONObject extObj;
                Map<String, Object> ext = null;
                try {
                    JSONObject dataObj = new JSONObject(data);
                    toUser = dataObj.getString("to_user");
                    extObj = dataObj.getJSONObject("ext");
                    ext = LingManager.jsonToMap(extObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LingManager.sharedManager().call(toUser, ext);
            }
        });
        contentWebView.registerHandler("response_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = response_call, data from web = " + data);
                // Defaults used when the data is not valid: call id 0 and accept true.
                long callId = 0;
                boolean accept = true;
                try {
                    JSONObject dataObj = new JSONObject(data);
                    callId = dataObj.getLong("call_id");
                    accept = dataObj.getBoolean("accept");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LingManager.sharedManager().callResponse(callId, accept);
            }
        });
        contentWebView.registerHandler("hangup_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = hangup_call, data from web = " + data);
                // Hangs up call id 0 when "call_id" cannot be read.
                long callId = 0;
                try {
                    JSONObject dataObj = new JSONObject(data);
                    callId = dataObj.getLong("call_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LingManager.sharedManager().hangup(callId);
            }
        });
        contentWebView.registerHandler("jsNeedNIMID", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedNIMID, data from web = " + data);
                // The page gets a reply only when parsing works; on a JSONException nothing is
                // sent back through the callback.
                try {
                    JSONObject dataObj = new JSONObject(data);
                    String robotID = dataObj.getString("robotID");
                    String nimID = LingManager.sharedManager().NIMIDWithRobotID(robotID);
                    JSONObject resultObj = new JSONObject();
                    resultObj.put("NIMID", nimID);
                    Log.d("LINGDEMO", "robotID: " + robotID);
                    Log.d("LINGDEMO", "NIMID: " + nimID);
                    function.onCallBack(resultObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Wires the page to the title and progress bar, sends file inputs to takePhoto, sets up
     * WebView settings and starts loading url.
     */
    private void loadWebView() {
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setHeader(title);
            }

            //获取加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mWebViewPb.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            // These openFileChooser overloads are not overrides; the two- and three-argument forms
            // ignore their extra arguments and fall through to the one-argument form, which takes
            // the single-URI path.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                Log.e(TAG, "运行方法 openFileChooser-1");
                uploadFile = uploadMsg;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                Log.e(TAG,"运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(uploadMsg);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.e(TAG,"运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser( uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> uploadFileS, FileChooserParams fileChooserParams) {
                Log.e(TAG, "运行方法 onShowFileChooser");
                // Returning true means this class must answer uploadFiles later; chooseAbove
                // always does, with either URIs or null.
                uploadFiles = uploadFileS;
                takePhoto();
                return true;
            }

        };

        contentWebView.setWebChromeClient(webChromeClient);
        contentWebView.setWebViewClient(new JsWebViewClient(contentWebView));
        final WebSettings webSettings = contentWebView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setAppCacheEnabled(false);
        // Online, pages load normally; offline, cached copies are used even when stale and the
        // network is tried only if nothing is cached.
        if (OtherUtils.isNetworkConnected(this)) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // This later call wins over the earlier setAppCacheEnabled(false), so the app cache ends
        // up on, stored in the app's cache directory.
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // setMixedContentMode exists from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        contentWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        contentWebView.loadUrl(url);
    }

    // 监控按钮点击，WebView后退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history and only leaves the screen once there is nothing to go
        // back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds progress bar handling and wake lock control to the bridge's client; each override calls
     * super so the bridge library's own handling of page loads still runs.
     */
    protected class JsWebViewClient extends BridgeWebViewClient {

        public JsWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mWebViewPb.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mWebViewPb.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Only requests whose URL contains ".html" change the wake lock; images, scripts and
            // other requests leave it as it is.
            if (url != null && url.trim().contains(".html")) {
                if (url.trim().contains("http://server.lannezo.com/web/FindBook/views/bookPlayer.html")
                        || url.trim().contains("http://server.lannezo.com/web/FindBook/views/recordBook.html")) {
                    // Held while one of two fixed player or recorder pages is requested and
                    // released for any other page; the isHeld checks keep it from being acquired
                    // twice or released when not held.
                    if (mWakeLock != null && !mWakeLock.isHeld()) {
                        mWakeLock.acquire();
                    }
                } else {
                    if (mWakeLock != null && mWakeLock.isHeld()) {
                        mWakeLock.release();
                    }
                }
            }
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void onClick(View v) {
        // The left title button acts like the back key; the right one starts a scan only for XB11
        // with event 9013.
        switch (v.getId()) {
            case R.id.iv_common_title_left:
                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                } else {
                    if (mEventType == 9022) {
                        // Pages opened with event 9022 get a BeforeCloseWebView call just before
                        // the screen closes, with no reply expected.
                        contentWebView.callHandler("BeforeCloseWebView", "", null);
                    }
                    finish();
                }
                break;
            case R.id.iv_common_title_right:
                if ("XB11".equals(mRobotTypeId) && 9013 == mEventType) {
                    requestCameraPermission(9003);
                }
                break;
        }
    }

    @Override
    protected void startCapture() {
        Bundle bundle = new Bundle();
        bundle.putString(REQUEST_SCAN, FIND_BOOK);
        openActivityForResult(ScanCodeActivity.class, REQUEST_CODE, bundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_CODE) {
            // A cancelled scan or a missing result Intent leaves the page without an answer.
            if (resultCode == RESULT_OK && intent != null) {
                if ("XB11".equals(mRobotTypeId) && 9013 == mEventType) {
                    // For XB11 with event 9013 the scan was started from the title button, so the
                    // result is pushed to the page's send_isbn handler, e.g. {"isbn":"<scanned
                    // text>"}.
                    String dataStr = "{\"isbn\":\"" + intent.getStringExtra("SCAN_RESULT") + "\"}";
                    contentWebView.callHandler("send_isbn", dataStr, new CallBackFunction() {
                        @Override
                        public void onCallBack(String data) {

                        }
                    });
                } else {
                    // Every other scan came through scanBarcode, so its saved callback gets
                    // {"code":"<scanned text>"}.
                    String dataStr = "{\"code\":\"" + intent.getStringExtra("SCAN_RESULT") + "\"}";
                    mCallBackFunction.onCallBack(dataStr);
                }
            }
        } else if (requestCode == CHOOSE_REQUEST_CODE) {
            // The single-URI callback is checked first; only one of the two should be waiting,
            // since each is cleared after it is answered.
            if (uploadFile != null){
                chooseBelow(resultCode, intent);
            } else if (uploadFiles != null) {
                chooseAbove(resultCode, intent);
            } else {
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads the whole file into memory and returns it as Base64, or an empty string if anything
     * fails while reading.
     */
    public static String encodeBase64File(String path) {
        //将音频文件转化为Byte数组
        try {
            File file = new File(path);
            FileInputStream inputFile = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputFile.read(buffer);
            inputFile.close();
            String encoded = Base64.encodeToString(buffer, Base64.DEFAULT);
            // Base64.DEFAULT breaks lines every 76 characters, which is 57 input bytes; the last
            // character is dropped unless the size is a multiple of 57. For 100 bytes, 100 % 57 =
            // 43, so one character is cut; for 114 bytes the text is returned unchanged.
            return buffer.length % 57 == 0 ? encoded : encoded.substring(0, encoded.length() - 1);
        } catch (Exception e) {
            return "";
        }
    }

    // 单张选择的结果回调
    private void chooseBelow(int resultCode, Intent data) {
        Log.e(TAG,"返回调用方法--" + "chooseBelow");
        // Any result other than RESULT_OK answers null, so the page's file input still gets a
        // reply.
        if (RESULT_OK == resultCode) {
            // Asks the media scanner to index imageUri so a new camera photo shows up in the
            // gallery.
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                // A gallery pick returns its URI in the Intent; a camera shot returns none and the
                // photo is at imageUri, which was given as EXTRA_OUTPUT.
                if (uri != null) {
                    // 获取图片路径
                    Log.e(TAG, "系统返回URI：" + uri.toString());
                    uploadFile.onReceiveValue(uri);
                } else {
                    uploadFile.onReceiveValue(imageUri);
                }
            } else {
                Log.e(TAG, "自定义结果：" + imageUri.toString());
                uploadFile.onReceiveValue(imageUri);
            }
        } else {
            uploadFile.onReceiveValue(null);
        }
        // Cleared so the next chooser result is sent to whichever callback is waiting then.
        uploadFile = null;
    }

    // 多张选择的结果回调
    private void chooseAbove(int resultCode, Intent data) {
        Log.e(TAG,"返回调用方法--" + "chooseAbove");

        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                // 这里是针对从文件中选图片的处理
                Uri uri = data.getData();
                if (uri != null) {
                    // Even on the multi-select path only one URI is returned, wrapped in a
                    // one-item array.
                    Uri[] results = new Uri[]{uri};
                    for (Uri result : results) {
                        Log.e(TAG, "系统返回URI：" + result.toString());
                    }
                    uploadFiles.onReceiveValue(results);
                } else {
                    uploadFiles.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                Log.e(TAG, "自定义结果：" + imageUri.toString());
                uploadFiles.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            uploadFiles.onReceiveValue(null);
        }
        // Cleared for the same reason as uploadFile in chooseBelow.
        uploadFiles = null;
    }

    private void takePhoto() {
        // The photo goes to the public Pictures folder on external storage, named IMG_ followed by
        // the date and a 12-hour time (format yyyyMMdd_hhmmss) and .jpg.
        String imageFilePath = Environment.getExternalStorageDirectory() + File.separator +Environment.DIRECTORY_PICTURES+File.separator;

        // 这里是自定义的命名规则
        String imageFilePathName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        File imageFile = new File(imageFilePath + imageFilePathName);
        // Saved in a field because the chooser result for a camera shot does not carry the file's
        // location.
        imageUri = Uri.fromFile(imageFile);

        // 拍照的 Intent
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        // 选择图片最终的 Intent，拍照作为附加选项
        Intent chooserIntent = Intent.createChooser(
                new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "照片获取方式选择");
        // The chooser shows gallery apps, with the camera added as an extra choice; both lead back
        // to onActivityResult under CHOOSE_REQUEST_CODE.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{cameraIntent});
        startActivityForResult(chooserIntent, CHOOSE_REQUEST_CODE);
    }

    // 更新相册图片记录
    private void updatePhotos() {
        Intent intentBc = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intentBc.setData(imageUri);
        this.sendBroadcast(intentBc);
    }

    /**
     * Created on the thread that builds the activity, so recorder stop results are handled there
     * rather than on the recorder's thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            AudioBean audioBean = new AudioBean();
            audioBean.setMp3(encodeBase64File(mPath));
            // Converts milliseconds to whole seconds before formatting: 65400 ms gives 65.4,
            // rounded to 65, shown as "01:05".
            audioBean.setDuration(secondToTime(Math.round(mDuration / 1000)));
            // Nothing is sent when recording was stopped without a stopRecord request, for example
            // from onDestroy before any recording.
            if (mStopRecorderCallBack != null) {
                mStopRecorderCallBack.onCallBack(new Gson().toJson(audioBean));
            }
        }
    };

    /**
     * Formats seconds as mm:ss with two-digit padding: 125 gives minute 2 and second 5, so
     * "02:05"; 600 gives "10:00". From 100 minutes on, the minute part has three digits.
     */
    public String secondToTime(long second) {
        // 设置格式 00:00
        String timeBuff;
        long minute = second / 60;    //取整
        second = second % 60; //取余
        if (minute == 0) {
            timeBuff = "00:";
        } else if (minute > 9) {
            timeBuff = String.valueOf(minute) + ":";
        } else {
            timeBuff = "0" + String.valueOf(minute) + ":";
        }

        if (second == 0) {
            timeBuff += "00";
        } else if (second > 9) {
            timeBuff += String.valueOf(second);
        } else {
            timeBuff += "0" + String.valueOf(second);
        }
        Log.i(TAG, "secondToTime: " + timeBuff);
        return timeBuff;
    }

    private void initMp3Recorder() {
        mRecorder = new Mp3Recorder();
        // All recordings write to mPath and stop on their own after 300 * 1000 ms, which is five
        // minutes.
        mRecorder.setOutputFile(mPath)
                .setMaxDuration(300 * 1000)
                .setCallback(new Mp3Recorder.Callback() {

                    @Override
                    public void onStart() {
                        // Tells the page that recording started by replying "0" through the
                        // callback saved by startRecord.
                        mStartRecorderCallBack.onCallBack("0");
                    }

                    @Override
                    public void onPause() {

                    }

                    @Override
                    public void onResume() {

                    }

                    @Override
                    public void onStop(int stopType) {
                        // Posts an empty message; mHandler reads the finished file and the last
                        // duration when it runs.
                        mHandler.sendMessage(mHandler.obtainMessage());
                    }

                    @Override
                    public void onReset() {

                    }

                    @Override
                    public void onRecording(double duration, double amplitude) {
                        // Keeps the latest elapsed time, so the duration reported on stop is the
                        // last value the recorder gave.
                        mDuration = duration;
                    }

                    @Override
                    public void onMaxDurationReached() {

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any running recording so the recorder does not keep writing after the screen is
        // gone.
        if (mRecorder != null) {
            mRecorder.stop(3);
        }
        unRegisterwuLingReceiver();
    }

    /**
     * Saves one usage event row with phone system "2", the device brand and the current time in
     * milliseconds; insertOrReplace updates a row that matches an existing key.
     */
    private void saveAppEvent(String eventId) {
        AppEvent appEvent = new AppEvent();
        appEvent.setEventId(eventId);
        appEvent.setPhoneSystem("2");
        appEvent.setPhoneBrand(DeviceUtil.getDeviceBrand());
        appEvent.setTimestamp(System.currentTimeMillis() + "");
        BaseApplication.getInstance().setDao(AppEvent.class).insertOrReplace(appEvent);
    }

    private void getWakeLock() {
        // 保持唤醒
        PowerManager manager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (manager != null) {
            // FULL_WAKE_LOCK keeps the screen and CPU on while held; it is only created here, and
            // acquiring it depends on which pages load.
            mWakeLock = manager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Released whenever the screen leaves the foreground; it is taken again only when a
        // matching page is requested.
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
    }
}
