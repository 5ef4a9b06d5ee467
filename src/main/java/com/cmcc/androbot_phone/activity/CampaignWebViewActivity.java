/*
 * Shows a web page in a BridgeWebView, reading its URL, title, close-button flag and start flag
 * from the launching Intent. The header shows the "web_title" extra when one is given, or else the
 * page's own title, and a progress bar is visible while a page loads. When the page asks for a
 * file, the WebView callback is stored and takePhoto opens a chooser offering a gallery pick or a
 * camera capture. onActivityResult sends that result to chooseBelow or chooseAbove by which
 * callback is pending, and sends QR scan results to mCallBackFunction as JSON. Back navigation
 * walks the web history first, and leaving with the start flag set reopens LoginChoiceActivity.
 */
package com.cmcc.androbot_phone.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.constraint.ConstraintLayout;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.activity.connect.ScanCodeActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.czt.mp3recorder.Mp3Recorder;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 探索活动
 */
public class CampaignWebViewActivity extends BaseActivity {

    private static final int FILECHOOSER_RESULTCODE = 2;
    private BridgeWebView contentWebView;
    private ImageView mLeftCloseImageView;
    private ConstraintLayout mTitleLayout;
    private ProgressBar mWebViewPb;
    //网页url
    private String url;
    //web主标题
    private String web_title;
    /**
     * Key and value put in the bundle sent to ScanCodeActivity.
     */
    public static final String REQUEST_SCAN = "REQUEST_SCAN";
    public static final String FIND_BOOK = "FIND_BOOK";
    /**
     * mCallBackFunction receives the scan JSON in onActivityResult and is called only when
     * non-null.
     */
    private CallBackFunction mCallBackFunction, mStartRecorderCallBack, mStopRecorderCallBack;
    /**
     * The close icon is shown only when this flag is true and the WebView has history to go back
     * through.
     */
    private boolean mCloseWebFlag = false;
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code for scan results; it must differ from CHOOSE_REQUEST_CODE so onActivityResult
     * can route the two.
     */
    public static final int REQUEST_CODE = 2000;
    private int CHOOSE_REQUEST_CODE = 0x9001;//结果返回ID

    private ValueCallback<Uri> mUploadMessage;
    private Mp3Recorder mRecorder;
    private String mPath;

    private String mRobotTypeId;
    private double mDuration = 0;
    private int mEventType;
    private boolean mStartFlag;
    /**
     * uploadFile serves the single-Uri openFileChooser path and uploadFiles serves
     * onShowFileChooser; each is nulled after it is answered.
     */
    private ValueCallback<Uri> uploadFile;
    private ValueCallback<Uri[]> uploadFiles;
    /**
     * File the camera is asked to write to, set on each takePhoto call and delivered when the
     * result Intent carries no Uri.
     */
    private Uri imageUri;


    @Override
    public void initViews(Bundle savedInstanceState) {
        contentWebView = (BridgeWebView) findViewById(R.id.contentWebView);
        mTitleLayout = (ConstraintLayout) findViewById(R.id.common_title);
        mWebViewPb = (ProgressBar) findViewById(R.id.progressBar_web);
        mLeftCloseImageView = (ImageView) findViewById(R.id.iv_common_close_left);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        // A missing URL or title extra gives null, and a missing flag gives false.
        url = getIntent().getStringExtra("CAMPAIN_URL");
        mCloseWebFlag = getIntent().getBooleanExtra("CAMPAIN_CLOSE_FLAG", false);
        web_title = getIntent().getStringExtra("web_title");
        mStartFlag = getIntent().getBooleanExtra("start_flag", false);
        loadWebView();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mLeftCloseImageView.setOnClickListener(this);
    }

    private void loadWebView() {

        WebChromeClient wvcc = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-null extra title always wins over the title the page reports.
                if (web_title == null) {
                    setHeader(title);
                } else {
                    setHeader(web_title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mWebViewPb.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            // Not part of the public WebChromeClient API, so there is no @Override; older WebView
            // releases called these methods by name to open a file chooser.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                Log.e(TAG, "运行方法 openFileChooser-1");
                uploadFile = valueCallback;
                takePhoto();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                // The accept type is only logged, and the chooser is the same whatever type is
                // asked for.
                Log.e(TAG, "运行方法 openFileChooser-2 (acceptType: " + acceptType + ")");
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                Log.e(TAG, "运行方法 openFileChooser-3 (acceptType: " + acceptType + "; capture: " + capture + ")");
                openFileChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                Log.e(TAG, "运行方法 onShowFileChooser");
                uploadFiles = filePathCallback;
                takePhoto();
                // Returning true tells the WebView that the app will answer filePathCallback
                // itself.
                return true;
            }
        };
        contentWebView.setWebChromeClient(wvcc);
        contentWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mWebViewPb.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mWebViewPb.setVisibility(View.GONE);
                super.onPageFinished(view, url);
                // Checked after every page load, so the close icon appears once there is history
                // to go back through.
                if (mCloseWebFlag && contentWebView.canGoBack()) {
                    mLeftCloseImageView.setVisibility(View.VISIBLE);
                } else {
                    mLeftCloseImageView.setVisibility(View.GONE);
                }
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                if (s == null) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                try {
                    if (s.startsWith("tel:")) {
                        // tel: links go to a dialer app through ACTION_VIEW. If starting it
                        // throws, true is still returned so the WebView does not try to load the
                        // tel: URL.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    return true;
                }
                // Any other URL gets the default handling.
                return super.shouldOverrideUrlLoading(webView, s);
            }
        });
        WebSettings settings = contentWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(true); //支持缩放
        // 若加上下面这句话，缩放后有缩放按钮出现
        settings.setBuiltInZoomControls(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //适配
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setBlockNetworkImage(false);

        // The mixed content setting exists only from Lollipop on; it lets an https page load http
        // resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        contentWebView.loadUrl(url);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first moves through the web history, and falls through to the default handling only
        // when there is none.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && contentWebView.canGoBack()) {
            contentWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_common_close_left:
                finish();
                break;
            case R.id.iv_common_title_left:
                // Goes back in the web history when possible; otherwise it optionally reopens
                // LoginChoiceActivity and then closes this screen.
                if (contentWebView.canGoBack()) {
                    contentWebView.goBack();
                }else {
                    if (mStartFlag) {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("START_FLAG", true);
                        startActivity(LoginChoiceActivity.class, bundle);
                    }
                    finish();
                }

                break;
            default:
                break;
        }
    }

    //点击了右边扫一扫
    @Override
    protected void startCapture() {
        //跳至二维码扫描
        Bundle bundle = new Bundle();
        // Marks the scan as a book lookup for ScanCodeActivity.
        bundle.putString(REQUEST_SCAN, FIND_BOOK);
        openActivityForResult(ScanCodeActivity.class, REQUEST_CODE, bundle);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_web_view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // A scan result of ABC becomes {"code":"ABC"}. A missing extra gives the text
                    // null inside the quotes.
                    String receiveData = "{\"code\":\"" + data.getStringExtra("SCAN_RESULT") + "\"}";
                    if (mCallBackFunction != null) {
                        mCallBackFunction.onCallBack(receiveData);
                    }
                }
            }
            // Scan results stop here whatever the result code, so they never reach the chooser
            // handling.
            return;
        }
        if (requestCode == CHOOSE_REQUEST_CODE) {
            // uploadFile is checked first, so when both callbacks are set only the single-Uri one
            // is answered.
            if (uploadFile != null) {
                chooseBelow(resultCode, data);
            } else if (uploadFiles != null) {
                chooseAbove(resultCode, data);
            } else {
                Toast.makeText(CampaignWebViewActivity.this, "发生错误", Toast.LENGTH_SHORT).show();
            }
            return;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }



    private void takePhoto() {

        // The name is IMG_ plus a timestamp plus .jpg in the Pictures folder. hh is a 12-hour
        // field, so 2:05:09 PM and 2:05:09 AM both give a time part of 020509.
        String a = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        String p = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";

        imageUri = Uri.fromFile(new File(a + "IMG_" + p));
        Intent intent1 = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to imageUri and may return no Uri of its own; the
        // chooser lists this capture intent next to the gallery pick.
        intent1.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        //使用系统相册
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        //设置选择器
        Intent chooser = Intent.createChooser(intent, "照片获取方式选择");
        //添加初始意图
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{intent1});
        //启动选择器
        startActivityForResult(chooser, CHOOSE_REQUEST_CODE);
    }


    //  选择图片回调, 单个 Uri
    private void chooseBelow(int resultCode, Intent data) {

        // On success, a gallery pick returns its Uri in data. When data or its Uri is missing, the
        // camera file imageUri is delivered instead.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                Uri result = data.getData();
                if (result != null) {
                    Log.e(TAG, "系统返回URI：" + result.toString());
                    uploadFile.onReceiveValue(result);
                } else {
                    uploadFile.onReceiveValue(imageUri);
                }
            } else {
                Log.e(TAG, "自定义结果：" + imageUri.toString());
                uploadFile.onReceiveValue(imageUri);
            }
        } else {
            // A null value on cancel still answers the pending WebView request.
            uploadFile.onReceiveValue(null);
        }
        // Cleared so that the next chooser result is routed by whichever callback is stored then.
        uploadFile = null;
    }

    //  选择图片回调, Uri 数组
    private void chooseAbove(int resultCode, Intent data) {

        if (RESULT_OK == resultCode) {

            updatePhotos();

            if (data != null) {

                Uri result = data.getData();
                if (result != null) {

                    // The single returned Uri is wrapped in a one-element array, as the Uri[]
                    // callback expects.
                    Uri[] datas = new Uri[]{result};

                    for (Uri uri : datas) {
                        Log.e(TAG, "系统返回URI：" + uri.toString());
                    }

                    uploadFiles.onReceiveValue(datas);

                } else {
                    uploadFiles.onReceiveValue(new Uri[]{imageUri});
                }

            } else {
                Log.e(TAG, "自定义结果：" + imageUri.toString());
                uploadFiles.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            // Null on cancel answers the pending request with no files.
            uploadFiles.onReceiveValue(null);
        }
        // Cleared so that a later result is not sent to a callback that has already been answered.
        uploadFiles = null;
    }

    private void updatePhotos() {

        // Asks the media scanner to index the camera file. This is sent after gallery picks too,
        // since updatePhotos runs before the result type is known.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    @Override
    public void onBackPressed() {
        // The default handling runs first, and then LoginChoiceActivity is started with START_FLAG
        // when the start flag is set.
        super.onBackPressed();
        if (mStartFlag) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("START_FLAG", true);
            startActivity(LoginChoiceActivity.class, bundle);
        }
    }
}
