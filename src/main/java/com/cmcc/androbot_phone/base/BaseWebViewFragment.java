package com.cmcc.androbot_phone.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.WebViewActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.AudioBean;
import com.cmcc.androbot_phone.util.DeviceUtil;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.czt.mp3recorder.Mp3Recorder;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.lannezo.sdk.im.app.InitApi;
import com.lannezo.sdk.im.inter.PushListener;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tab page showing an H5 page with a JS bridge. Subclasses load the page and register their
 * handlers; this class owns the WebView, the recorder for the page's startRecord/stopRecord and
 * the Ling SDK broadcasts. It is registered on EventBus while it exists.
 */
public abstract class BaseWebViewFragment extends BaseFragment {

    protected BridgeWebView mWebView;
    private ProgressBar mWebViewPb;
    protected Mp3Recorder mRecorder;
    protected CallBackFunction mStartRecorderCallBack;
    protected CallBackFunction mStopRecorderCallBack;
    /** 为 true 时下一次页面记录更新会清空后退历史（切换机器人后） */
    protected boolean clearHistoryFlag = false;
    private String mPath;
    private double mDuration = 0;
    private BroadcastReceiver wuLingReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mWebView = getContentView().findViewById(R.id.contentWebView);
        mWebViewPb = getContentView().findViewById(R.id.progressBar_web);
        mLeftImageView.setOnClickListener(this);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                setHeader(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mWebViewPb.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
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
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                if (clearHistoryFlag) {
                    view.clearHistory();
                    clearHistoryFlag = false;
                }
                mLeftImageView.setVisibility(view.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }
        });
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(OtherUtils.isNetworkConnected(mActivity)
                ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        mPath = new File(mActivity.getFilesDir(), "recorderBook.mp3").getAbsolutePath();
        initMp3Recorder();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_common_title_left && mWebView.canGoBack()) {
            mWebView.goBack();
        }
    }

    /**
     * 重新加载前停止当前页面并恢复WebView显示
     */
    protected void reLoadingUrl() {
        mWebView.stopLoading();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * 无网络或无对应页面时显示加载失败页面
     */
    protected void loadingFailed() {
        mWebViewPb.setVisibility(View.GONE);
        mWebView.loadDataWithBaseURL(null, getString(R.string.net_error), "text/html", "utf-8", null);
    }

    /**
     * 页面推送绘本的结果：失败时提示，并通知H5
     */
    public void initPushListener() {
        InitApi.setPushListener(new PushListener() {
            @Override
            public void pushSuccess(final boolean pushflag) {
                Logger.d(TAG + " pushSuccess: " + pushflag);
                if (mActivity == null) {
                    return;
                }
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!pushflag && isAdded()) {
                            showToast(getString(R.string.app_alb_push_message_fail));
                        }
                        if (mWebView != null) {
                            mWebView.callHandler("pushSuccessJs", "", null);
                        }
                    }
                });
            }
        });
    }

    /**
     * 把 Ling SDK 的广播转给H5的 LingSDKHandler
     */
    protected void wuLingLocalBroadcastInit() {
        unRegisterwuLingReceiver();
        wuLingReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                JSONObject result = new JSONObject();
                try {
                    result.put("type", intent.getIntExtra("type", 0));
                    result.put("ext", new JSONObject(intent.getStringExtra("ext")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mWebView.callHandler("LingSDKHandler", result.toString(), null);
            }
        };
        LocalBroadcastManager.getInstance(mActivity).registerReceiver(wuLingReceiver,
                new IntentFilter("LingManagerBroadcastIntentName"));
    }

    protected void unRegisterwuLingReceiver() {
        if (wuLingReceiver != null) {
            LocalBroadcastManager.getInstance(mActivity).unregisterReceiver(wuLingReceiver);
            wuLingReceiver = null;
        }
    }

    /**
     * 记录一条用户行为事件，由 BaseActivity.saveAppEvent 上传
     */
    protected void saveAppEvent(String eventId) {
        AppEvent appEvent = new AppEvent();
        appEvent.setEventId(eventId);
        appEvent.setPhoneSystem("2");
        appEvent.setPhoneBrand(DeviceUtil.getDeviceBrand());
        appEvent.setTimestamp(System.currentTimeMillis() + "");
        BaseApplication.getInstance().setDao(AppEvent.class).insertOrReplace(appEvent);
    }

    /**
     * 开始录音时回传 "0"，停止后回传 {mp3: Base64, duration: "mm:ss"}
     */
    private void initMp3Recorder() {
        mRecorder = new Mp3Recorder();
        mRecorder.setOutputFile(mPath)
                .setMaxDuration(300 * 1000)
                .setCallback(new Mp3Recorder.Callback() {
                    @Override
                    public void onStart() {
                        if (mStartRecorderCallBack != null) {
                            mStartRecorderCallBack.onCallBack("0");
                        }
                    }

                    @Override
                    public void onPause() {
                    }

                    @Override
                    public void onResume() {
                    }

                    @Override
                    public void onStop(int stopType) {
                        if (mStopRecorderCallBack == null) {
                            return;
                        }
                        long second = Math.round(mDuration / 1000);
                        AudioBean audioBean = new AudioBean();
                        audioBean.setMp3(WebViewActivity.encodeBase64File(mPath));
                        audioBean.setDuration(String.format(Locale.US, "%02d:%02d", second / 60, second % 60));
                        mStopRecorderCallBack.onCallBack(new Gson().toJson(audioBean));
                    }

                    @Override
                    public void onReset() {
                    }

                    @Override
                    public void onRecording(double duration, double amplitude) {
                        mDuration = duration;
                    }

                    @Override
                    public void onMaxDurationReached() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mRecorder != null) {
            mRecorder.stop(3);
        }
        unRegisterwuLingReceiver();
        EventBus.getDefault().unregister(this);
    }
}
