/*
 * A shared base for the app's screens: it builds each screen's title bar and status bar, rebuilds
 * the cached session after the process is recreated, and runs runtime-permission requests by
 * request code. onCreate reads saved state back into RobotCache before the UI hooks run, and
 * onSaveInstanceState writes the same keys. Each permission request goes from a request* call
 * through AndPermission to permissionListener, then on to a hook that subclasses override. After
 * the settings page it comes back through onActivityResult, which sets a hasToSetting* flag and
 * asks again. onResume also acts on a push flag kept in the "JPUSH_INFO" preferences, and the
 * class adds sharing, push tag/alias binding and an upload of queued app events.
 */
package com.cmcc.androbot_phone.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.ActivityMgr;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.activity.mine.RobotNetSettingActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.RobotRefreshList;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.BitmapUtils;
import com.cmcc.androbot_phone.util.MobileUtils;
import com.cmcc.androbot_phone.widget.AndroidWindow;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.media.UMusic;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * File：BaseActivity.java<br>
 * Description：Activity的基类，主要有如下功能：<br>
 * 1.实现了界面需要初始化时的一些标准方法<br>
 * 2.管理Activity的生命周期
 */
public abstract class BaseActivity extends AppCompatActivity implements CreateInit, PublishActivityCallBack, PresentationLayerFunc, View.OnClickListener {
    /**
     * Holds the runtime subclass's simple name, so each screen logs under its own name.
     * saveAppEvent tags its requests with it, and onDestroy cancels requests by the same tag.
     */
    public final String TAG = this.getClass().getSimpleName();

    protected ImageView mLeftImageView, mRightImageView;
    protected View mTitleView;
    protected TextView mTitleTextView;
    private BackInterface backInterface;
    /**
     * Created only in onCreate when a content layout exists. Until then it is null, so every
     * toast, progress and keyboard wrapper below does nothing.
     */
    private PresentationLayerFuncHelper presentationLayerFuncHelper; // ui功能助手
    /**
     * Set when a progress dialog is shown. delayHideProgressDialog measures from this time to keep
     * the dialog visible for at least 500 ms.
     */
    private long mStartShowDialogTime; //显示dialog的时间节点

    // 增加请求相册的权限
    public boolean hasToSettingGallery = false;

    // 增加请求读写的权限
    public boolean hasToSettingStorage = false;

    /**
     * The hasToSetting* flags are set to true in onActivityResult when the user comes back from
     * the settings page for that request code. While a flag is true, onFailed does not offer the
     * settings dialog again. The matching request* method clears the flag on the next fresh
     * request.
     */
    public boolean hasToSettingCamera = false;

    // 增加请求二维码相机权限
    public boolean hasToSettingCameraQrCode = false;

    // 增加请求获取WiFi信息权限
    public boolean hasToSettingWiFi = false;

    // 增加请求拨号权限
    public boolean hasToSettingCallPhone = false;

    // 增加获取手机权限
    private boolean hasToSettingPhone = false;


    /**
     * openCamera and openGallery use these codes for their system intents. onActivityResult here
     * does not handle them, so subclasses must read the results.
     */
    public static final int REQUEST_CODE_CAMERA = 2001;
    public static final int REQUEST_CODE_CHOOSEPIC = 2002;

    /**
     * The last user ID sent to the push alias. -1 ensures that the first boundLoginEntrance call
     * always sets the alias.
     */
    private long mUserID = -1;

    /**
     * Filled by openCamera. Together with imagePath and currentPhoto it tells the subclass where
     * the camera wrote its picture.
     */
    public String imageDirPath;
    public File currentPhoto;
    protected String imagePath;
    protected static final String IMAGEFILEPATH = "ImageFilePath";
    /**
     * Set to true once the bind-robot dialog from onResume has been shown.
     */
    protected boolean mBingDialogShow = false ; // 是否显示了绑定机器吗提示
    /**
     * Keeps the media from shareWeb, so that the QQ share can go ahead from the permission
     * callbacks after storage access is granted with code 9005.
     */
    private UMediaObject mUMediaObject; //QQ分享 临时存储


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.d(TAG + "     onCreate");
        // 添加Activity的引用到管理器
        ActivityMgr.getInstance().push(BaseActivity.this);

        // A non-null bundle means the activity is being recreated. Static cache fields may have
        // been lost with the process, so each saved value is put back only when it is present.
        if (savedInstanceState != null) {
            Log.i(TAG, "onCreate:***SaveInstanceState ");
            // Restores the application context first, so the setters that follow can rely on it.
            if (RobotCache.getContext() == null) {
                RobotCache.setContext(getApplicationContext());
            }

            // These keys must match the ones written in onSaveInstanceState. If a key is renamed
            // in only one place, that value quietly stays unrestored.
            User saveCurUser = (User) savedInstanceState.getSerializable("CurUser");
            UserHaveRobot saveCurRob = (UserHaveRobot) savedInstanceState.getSerializable("CurRob");
            String saveCurRobotStatus = savedInstanceState.getString("curRobotStatus");
            String savInPlay = savedInstanceState.getString("inPlay");
            String savtoken = savedInstanceState.getString("token");

            if (null != saveCurUser) {
                RobotCache.setCurUser(saveCurUser);
            }

            if (null != saveCurRob) {
                RobotCache.setCurRob(saveCurRob);
            }

            if (null != saveCurRobotStatus) {
                RobotCache.setCurRobotStatus(saveCurRobotStatus);
            }

            if (null != savInPlay) {
                RobotCache.setInPlay(savInPlay);
            }

            if (null != savtoken) {
                RobotCache.setToken(savtoken);
            }
        }

        // A subclass that returns 0 gets no view, no title fields, no helper and no hook calls.
        // Only the lifecycle logging, the ActivityMgr registration and the token preferences
        // remain active.
        if (getContentLayout() != 0) {
            // 初始化UI
            if (getStatusBarColor() != R.color.main_yellow) {
                // 任务栏白色，字体变黑
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Used when a subclass overrides getStatusBarColor with anything other than
                    // main_yellow. On API 23 and above the bar is painted white and the
                    // light-status-bar flag turns its icons dark, and the overridden color is not
                    // applied. Below API 23 nothing is changed.
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(getResources().getColor(android.R.color.white));
                    View decorView = getWindow().getDecorView();
                    int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    decorView.setSystemUiVisibility(option);
                }
            } else {
                // Default case: the bar takes the getStatusBarColor() color via
                // setWindowStatusBarColor.
                setWindowStatusBarColor();
            }

            setContentView(getContentLayout());
            // Must come after setContentView, because binding looks up views in the layout that
            // was just set.
            ButterKnife.bind(BaseActivity.this);

            //设置成比例
            MobileUtils.setCustomDensity(this, getApplication());

            // Looks up the view with id all_window in the current layout and passes it to
            // AndroidWindow.
            AndroidWindow.assistActivity(findViewById(R.id.all_window)); //解决软键盘压缩整个布局问题

            // These ids come from a shared title bar. A layout without it leaves the fields null,
            // which the null checks in setHeader and initListeners allow for.
            mTitleTextView = (TextView) this.findViewById(R.id.tv_common_title_middle);
            mLeftImageView = (ImageView) this.findViewById(R.id.iv_common_title_left);
            mRightImageView = (ImageView) this.findViewById(R.id.iv_common_title_right);
            mTitleView = this.findViewById(R.id.common_title);

            presentationLayerFuncHelper = new PresentationLayerFuncHelper(this);

            // Called in this order: views first, then data, then listeners. A subclass's initData
            // can therefore use the views it set up. Listeners are attached last, after the data
            // is in place.
            initViews(savedInstanceState);
            initData(savedInstanceState);
            initListeners();

        }

        // Assigned after the init hooks have run, so it is still null inside initViews and
        // initData.
        mTokenPreferences = getSharedPreferences("LoginToken", MODE_PRIVATE);
    }

    /**
     * 设置miui 沉浸式状态栏方式
     *
     * @param activity
     * @param dark
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean dark) {
        // Looks up a vendor-specific layout-params class and its dark-mode flag by reflection,
        // then calls setExtraFlags on the window. Any missing class, field or method ends in the
        // catch block, and the method returns false. It returns true only when the call succeeded.
        boolean result = false;
        Class<? extends Window> clazz = activity.getWindow().getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask. Passing the flag as the mask with 0 as the
            // value clears the dark mode, and passing it as both sets it.
            extraFlagField.invoke(activity.getWindow(), dark ? darkModeFlag : 0, darkModeFlag);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public void setHeader(int stringId) {
        // Does nothing when the layout has no title bar.
        if (mTitleTextView != null)
            mTitleTextView.setText(stringId);
    }

    @Override
    public void setHeader(String string) {
        if (mTitleTextView != null)
            mTitleTextView.setText(string);
    }

    @Override
    public void initListeners() {
        // Attaches only the left title icon, which onClick turns into finish(). A subclass that
        // overrides this must call super to keep that back button.
        if (mLeftImageView != null)
            mLeftImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the left title icon is handled here. Subclasses that register other views should
        // override and fall back to super for this id.
        int id = view.getId();
        switch (id) {
            case R.id.iv_common_title_left: {
                finish();
            }
            break;
            default:
                break;
        }
    }

    public void setBackInterface(BackInterface backInterface) {
        this.backInterface = backInterface;
    }

    public BackInterface getBackInterface() {
        return backInterface;
    }

    @Override
    public void onBackPressed() {
        // With a BackInterface set, the default back action runs only when canBack() returns
        // false. A true result consumes the press. Without an interface, back behaves as usual.
        if (backInterface != null) {
            if (!backInterface.canBack()) {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Set by screens that need to intercept the back key, such as a fragment with its own
     * navigation.
     */
    public interface BackInterface {
        boolean canBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.d(TAG + "     onConfigurationChanged");
    }

    /**
     * 获取上传图片
     */
    protected void openGallery() {
        // Lets the user pick any image. The result arrives in onActivityResult with
        // REQUEST_CODE_CHOOSEPIC.
        Intent intent = new Intent();
        intent.setType("image/*");  // * 号代表任意类型，全部
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, REQUEST_CODE_CHOOSEPIC);
    }

    /**
     * Used with codes 9000, 9001, 9002 and 9005. It clears the three storage-related flags so that
     * a new refusal can again lead to the settings dialog. hasToSettingStorage is shared by codes
     * 9001 and 9005.
     */
    protected void requestStoragePermission(int requestCode) {
        // 申请权限
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.STORAGE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();

        hasToSettingStorage = false;
        hasToSettingGallery = false;
        hasToSettingCamera = false;
    }

    /**
     * Camera permission, expected with code 9003. When it is granted, permissionListener calls
     * startCapture.
     */
    protected void requestCameraPermission(int requestCode) {
        // 申请权限
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.CAMERA)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingCameraQrCode = false;
    }


    /**
     * Location permission, expected with code 9004. When it is granted, getWiFi runs.
     */
    protected void requestLocationPermission(int requestCode) {
        // 申请权限
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.LOCATION)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingWiFi = false;
    }

    /**
     * Call permission, expected with code 9009. When it is granted, callPhone runs.
     */
    protected void requestCallPhonePermission(int requestCode) {
        // 申请权限
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingCallPhone = false;
    }

    /**
     * Phone-state permission, expected with code 9015. When it is granted, getPhoneState runs.
     * onActivityResult handles this code before its switch.
     */
    protected void requestPhonePermission(int requestCode) {
        // 申请权限
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingPhone = false;
    }

    /**
     * Hook called after READ_PHONE_STATE is granted. It is empty here.
     */
    protected void getPhoneState() {
        // 需要具体实现
    }

    /**
     * The photo goes to RobotCache's image workspace under a name based on the time. The path is
     * kept in the fields so the subclass can find the file when REQUEST_CODE_CAMERA returns.
     */
    protected void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);

        imagePath = createPhotoNameByTime();

        imageDirPath = RobotCache.getImageWorkSpace().getAbsolutePath();

        currentPhoto = new File(imageDirPath, imagePath);

        if (Build.VERSION.SDK_INT >= 24) {
            Uri photoUri = FileProvider.getUriForFile(this,
                    "com.cmcc.androbot_phone.provider", currentPhoto);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(currentPhoto));
        }

        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * Produces fourteen digits of local time plus ".png". Two photos taken in the same second get
     * the same name, so the second overwrites the first.
     */
    private String createPhotoNameByTime() {
        String temp = "";
        SimpleDateFormat fomat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        Date date = Calendar.getInstance().getTime(); // 获取时间
        temp = fomat.format(date);
        return temp + ".png";
    }

    // 权限相关
    // 单独处理所有的Activity都掉的回调。
    protected RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            //判断权限类型
            String permissionName = "";

            // Maps the request code to the permission name shown in the prompt. Any code not
            // listed leaves the name empty, but the dialog is still shown.
            switch (requestCode) {
                case 9004:
                    permissionName = "获取WiFi信息";
                    break;
                case 9003:
                    permissionName = "访问相机";
                    break;
                case 9000:
                case 9002:
                case 9001:
                case 9005:
                    permissionName = "访问手机存储";
                    break;
                case 9009:
                    permissionName = "获取拨号";
            }

            // 用Dialog询问用户是否开启权限；用户继续时必须调用resume()
            new AlertDialog.Builder(BaseActivity.this)
                    .setTitle("提示")
                    .setMessage("我们需要" + permissionName + "权限完成相关操作")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The library waits for resume() or cancel(). If the user dismisses
                            // the dialog without tapping a button, neither is called.
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rationale.cancel();
                        }
                    }).show();

        }
    };

    /**
     * 权限申请结果回调。
     */
    protected PermissionListener permissionListener = new PermissionListener() {
        // Checks again with hasPermission even on success. If the permission still reads as
        // missing, it offers a dialog that leads to the settings page with the same request code,
        // and that code comes back through onActivityResult.
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            // 权限申请成功回调。


            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求
            if (requestCode == 9000
                    || requestCode == 9001
                    || requestCode == 9002
                    || requestCode == 9005) {
                // 判断是否有这个权限
                if (AndPermission.hasPermission(BaseActivity.this, Permission.STORAGE)) {
                    Logger.d("申请存储权限成功了 ");

                    // Each storage code leads to its own action: 9000 opens the gallery, 9001
                    // calls getFile, 9002 opens the camera, and 9005 continues the QQ share saved
                    // by shareWeb.
                    if (requestCode == 9000) {
                        openGallery();
                    } else if (requestCode == 9001) {
                        getFile();
                    } else if (requestCode == 9002) {
                        openCamera();
                    } else if (requestCode == 9005) {
                        toShareActionWithUMedia(mUMediaObject, SHARE_MEDIA.QQ);
                    }

                } else {
                    // 弹框提示，跳转到设置页面
                    AndPermission.defaultSettingDialog(BaseActivity.this, requestCode)
                            .setTitle("权限申请失败")
                            .setMessage(
                                    "我们需要的访问手机存储权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null).show();
                }
            } else if (requestCode == 9003) {
                // Code 9003 is the only one here that checks the camera permission. It starts the
                // subclass's capture hook.
                if (AndPermission.hasPermission(BaseActivity.this, Permission.CAMERA)) {
                    Logger.d("申请相机权限成功了 ");
                    startCapture();
                } else {
                    // 弹框提示，跳转到设置页面
                    AndPermission.defaultSettingDialog(BaseActivity.this, requestCode)
                            .setTitle("权限申请失败")
                            .setMessage(
                                    "我们需要的访问相机权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null).show();
                }
            } else if (requestCode == 9004) {
                // 判断是否有这个权限
                if (AndPermission.hasPermission(BaseActivity.this, Permission.LOCATION)) {
                    Logger.d("申请WiFi权限成功了 ");
                    getWiFi();
                } else {
                    // 弹框提示，跳转到设置页面
                    AndPermission.defaultSettingDialog(BaseActivity.this, requestCode)
                            .setTitle("权限申请失败")
                            .setMessage(
                                    "我们需要的获取WiFi信息权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null).show();
                }
            } else if (requestCode == 9009) {
                // 判断是否有这个权限
                if (AndPermission.hasPermission(BaseActivity.this, Manifest.permission.CALL_PHONE)) {
                    Logger.d("申请PHONE权限成功了 ");
                    callPhone();
                } else {
                    // 弹框提示，跳转到设置页面
                    AndPermission.defaultSettingDialog(BaseActivity.this, requestCode)
                            .setTitle("权限申请失败")
                            .setMessage(
                                    "我们需要的拨号权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null).show();
                }

            } else if (requestCode == 9015) {
                // 判断是否有这个权限
                if (AndPermission.hasPermission(BaseActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    Logger.d("申请获取手机状态权限成功了 ");
                    getPhoneState();
                } else {
                    // 弹框提示，跳转到设置页面
                    AndPermission.defaultSettingDialog(BaseActivity.this, requestCode)
                            .setTitle("权限申请失败")
                            .setMessage(
                                    "我们需要的获取手机状态权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null).show();
                }

            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调
            String permissionName = "";
            // Picks up the hasToSetting* flag for the failed code. When it is true, the user has
            // already been to settings once, and the final dialog is skipped.
            boolean curPermissionPermission = false;
            int curRequestCode = 0;

            // Each block first checks again whether the permission is in fact held. If it is, the
            // block runs the same action as onSucceed and returns. If not, it records the name,
            // flag and code that the settings dialog at the end uses.
            if (requestCode == 9000) {
                // 判断是否有这个权限
                if (AndPermission.hasPermission(BaseActivity.this, Permission.STORAGE)) {
                    Logger.d("申请相册权限成功了 ");
                    openGallery();
                    return;
                } else {
                    Logger.d("申请相册权限失败了");
                    permissionName = "访问手机存储";
                    curPermissionPermission = hasToSettingGallery;
                    curRequestCode = requestCode;
                }
            }

            if (requestCode == 9001) {
                if (AndPermission.hasPermission(BaseActivity.this, Permission.STORAGE)) {
                    getFile();
                    return;
                } else {
                    permissionName = "访问手机存储";
                    curPermissionPermission = hasToSettingStorage;
                    curRequestCode = requestCode;
                }
            }

            if (requestCode == 9002) {
                if (AndPermission.hasPermission(BaseActivity.this, Permission.STORAGE)) {
                    openCamera();
                    return;
                } else {
                    permissionName = "访问手机存储";
                    curPermissionPermission = hasToSettingCamera;
                    curRequestCode = requestCode;
                }
            }

            if (requestCode == 9003) {
                if (AndPermission.hasPermission(BaseActivity.this, Permission.CAMERA)) {
                    startCapture();
                    return;
                } else {
                    permissionName = "访问相机";
                    curPermissionPermission = hasToSettingCameraQrCode;
                    curRequestCode = requestCode;
                }
            }

            // 9004 and 9009 form one if/else chain. The other codes use separate if blocks, but
            // only one of them can match a given code.
            if (requestCode == 9004) {
                if (AndPermission.hasPermission(BaseActivity.this, Permission.LOCATION)) {
                    getWiFi();
                    return;
                } else {
                    permissionName = "获取WiFi信息";
                    curPermissionPermission = hasToSettingWiFi;
                    curRequestCode = requestCode;
                }
            } else if (requestCode == 9009) {
                if (AndPermission.hasPermission(BaseActivity.this, Manifest.permission.CALL_PHONE)) {
                    callPhone();
                    return;
                } else {
                    permissionName = "获取拨号";
                    curPermissionPermission = hasToSettingCallPhone;
                    curRequestCode = requestCode;
                }
            }
            if (requestCode == 9015) {
                if (AndPermission.hasPermission(BaseActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    getPhoneState();
                    return;
                } else {
                    permissionName = "获取手机状态";
                    curPermissionPermission = hasToSettingPhone;
                    curRequestCode = requestCode;
                }
            }

            if (requestCode == 9005) {
                if (AndPermission.hasPermission(BaseActivity.this, Permission.STORAGE)) {
                    toShareActionWithUMedia(mUMediaObject, SHARE_MEDIA.QQ);
                    return;
                } else {
                    permissionName = "访问手机存储";
                    curPermissionPermission = hasToSettingStorage;
                    curRequestCode = requestCode;
                }
            }

            // The dialog appears only if the user chose "don't ask again" and has not yet returned
            // from settings for this code. An unlisted code leaves curRequestCode at 0.
            if (AndPermission.hasAlwaysDeniedPermission(BaseActivity.this, deniedPermissions) && !curPermissionPermission) {
                // 弹框提示，跳转到设置页面
                AndPermission.defaultSettingDialog(BaseActivity.this, curRequestCode)
                        .setTitle("权限申请失败")
                        .setMessage(
                                "我们需要的" + permissionName + "权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置").setNegativeButton("取消", null).show();
            }

        }
    };


    /**
     * 从setting返回之后再来检查权限
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call comes first, then the share SDK gets the result so that its callbacks fire
        // after a share returns to this screen.
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Code 9015 sets its own flag, which is private to this class, and asks again before the
        // switch. The return keeps it out of the switch.
        if (requestCode == 9015) {
            hasToSettingPhone = true;
            AndPermission.with(BaseActivity.this)
                    .requestCode(9015)
                    .permission(Manifest.permission.READ_PHONE_STATE)
                    .callback(permissionListener)
                    .rationale(rationaleListener)
                    .start();
            return;
        }

        // Each case matches a settings dialog opened in permissionListener. It marks that the user
        // came back from settings and asks once more, so that a grant made there leads into
        // onSucceed.
        switch (requestCode) {
            case 9000:
                hasToSettingGallery = true;
                AndPermission.with(BaseActivity.this)
                        .requestCode(9000)
                        .permission(Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9001:
                hasToSettingStorage = true;
                AndPermission.with(BaseActivity.this)
                        .requestCode(9001)
                        .permission(Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9002:
                hasToSettingCamera = true;
                AndPermission.with(BaseActivity.this)
                        .requestCode(9002)
                        .permission(Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9003:
                hasToSettingCameraQrCode = true;
                AndPermission.with(BaseActivity.this)
                        .requestCode(9003)
                        .permission(Permission.CAMERA)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9004:
                hasToSettingWiFi = true;
                AndPermission.with(BaseActivity.this)
                        .requestCode(9004)
                        .permission(Permission.LOCATION)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9005:
                hasToSettingStorage = true;
                AndPermission.with(BaseActivity.this)
                        .requestCode(9005)
                        .permission(Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9009:
                hasToSettingCallPhone = true;
                AndPermission.with(BaseActivity.this)
                        .requestCode(9009)
                        .permission(Manifest.permission.CALL_PHONE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            default:
                break;
        }
    }

    /**
     * 获取文件，子类实现
     */
    protected void getFile() {
        // 需要具体实现
    }


    /**
     * Hook called after location access is granted. It is empty here.
     */
    protected void getWiFi() {
        // 需要具体实现
    }


    /**
     * 拨号
     */
    protected void callPhone() {
        // 需要具体实现
    }

    @Override
    protected void onResume() {
        // Page tracking is started here and ended in onPause, so the calls stay paired for each
        // screen.
        super.onResume();
        Logger.d(TAG + "     onResume");
        // 友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);


        // A push receiver leaves a type and a JSON extras string here. Each visible screen checks
        // them on resume. The flag stays until resetResumeFlag clears it, so an ignored or failed
        // case is tried again on the next resume.
        SharedPreferences preferences = getSharedPreferences("JPUSH_INFO", MODE_PRIVATE);
        final String extras = preferences.getString("KEY_EXTRAS", "");
        final int type = preferences.getInt("KEY_TYPE", 0);
        JSONObject jPushJSON;
        int code;
        String message = null;


        // With type 101, empty or unparsable extras show nothing and leave the flag set.
        if (type == 101) {
            if (!TextUtils.isEmpty(extras)) {
                try {
                    jPushJSON = new JSONObject(extras);

                    // An empty object is ignored. optInt returns 0 when "code" is missing, so a
                    // payload without a code takes the same path as code 0.
                    if (jPushJSON.length() > 0) {
                        final boolean mStatusProgress = false;
                        code = jPushJSON.optInt("code");

                        // A code of 0 offers the pushed robot. A code of -2 shows the bind-limit
                        // dialog once and clears the flag. Any other code is ignored and the flag
                        // is left in place.
                        if (code == 0) {
                            List<UserHaveRobot> userHaveRobotList;

                            final boolean hasRobots;
                            // The "robot" field is parsed into a UserHaveRobot. A null result
                            // returns at once and leaves the flag set.
                            UserHaveRobot newRobot = new Gson().fromJson(jPushJSON.optString("robot"), UserHaveRobot.class);
                            if (newRobot == null) {
                                return;
                            }

                            // A user with robots gets the text for binding one more. A user
                            // without robots gets the text for a first binding, and hasRobots is
                            // passed to the dialog.
                            userHaveRobotList = RobotCache.getCurUser() == null ? null : RobotCache.getCurUser().getUserHaveRobotList();

                            if (userHaveRobotList != null && userHaveRobotList.size() > 0) {
                                message = getResources().getString(R.string.connect_bind_success);
                                hasRobots = true;

                                // 数据库中已存在该机器人
                                for (UserHaveRobot robot : userHaveRobotList) {
                                    // The pushed robot is already in the list, so the flag is
                                    // cleared and nothing is shown.
                                    if (robot.getId().equals(newRobot.getId())) {
                                        resetResumeFlag(preferences);
                                        return;
                                    }
                                }

                            } else {
                                message = getResources().getString(R.string.connect_bind_success_now_null);
                                hasRobots = false;
                            }

                            // The dialog is skipped when no user is logged in and on the two entry
                            // screens named here. The flag is still cleared, so these cases do not
                            // show it later.
                            if (RobotCache.getCurUser() == null
                                    || getClass().getSimpleName().equals("SplashActivity")
                                    || getClass().getSimpleName().equals("LoginChoiceActivity")) {
                                resetResumeFlag(preferences);
                                return;
                            }

                            // The arguments in order: empty title, message, cancel and OK texts,
                            // hasRobots, and flags. mStatusProgress is always false here.
                            final CommonDialog dialog = new CommonDialog(this, "", message,
                                    getResources().getString(R.string.cancel),
                                    getResources().getString(R.string.OK), hasRobots, true, false, false, false, mStatusProgress);
                            final CommonDialog commonDialog = dialog;

                            final UserHaveRobot finalNewRobot = newRobot;
                            dialog.setOkListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != commonDialog) {
                                        commonDialog.dismiss();
                                    }

                                    // OK makes the new robot the current one. It adds the robot to
                                    // the list, points the user at it, saves the user through the
                                    // DAO, posts SwitchRobotEvent and opens MainActivity.
                                    RobotCache.setCurRob(finalNewRobot);

                                    List<UserHaveRobot> robotList = RobotCache.userHaveRobotList();
                                    robotList.add(finalNewRobot);

                                    RobotCache.getCurUser().setRobotId(finalNewRobot.getId());
                                    RobotCache.getCurUser().setUserHaveRobotList(robotList);
                                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());

                                    EventBus.getDefault().post(new SwitchRobotEvent());

                                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                                    startActivity(intent);
                                }
                            });

                            // Cancel still adds the robot to the user's list and saves it, but
                            // keeps the current robot. Listeners are told through
                            // RobotRefreshList, not through a switch.
                            dialog.setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (commonDialog.isShowing()) {
                                        commonDialog.dismiss();
                                    }

                                    List<UserHaveRobot> robotList = RobotCache.userHaveRobotList();

                                    robotList.add(finalNewRobot);
                                    RobotCache.getCurUser().setUserHaveRobotList(robotList);

                                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                                    EventBus.getDefault().post(new RobotRefreshList());
                                }
                            });

                            // In this branch type is 101, so the dialog is always shown and the
                            // flag cleared at once. It therefore will not show again even if the
                            // user leaves without choosing.
                            if (type > 0) {
                                dialog.show();
                                resetResumeFlag(preferences);
                                mBingDialogShow = true ;
                            }

                        } else if (code == -2) {
                            // Code -2 shows the bind-limit dialog once and clears the flag.
                            showBindLimitDialog();
                            resetResumeFlag(preferences);
                        }
                    }
                } catch (JSONException e) {
                    // The flag is not cleared here, so the same bad payload is parsed again on
                    // every resume.
                    Log.i(TAG, "onResume error: BINDING_PUSH_LOGIN " + e.toString());
                }
            }
        } else if (type == 102) {
            // Type 102 clears the flag only from a button press, so the dialog comes back on each
            // resume until the user picks one.
            final CommonDialog commonDialog = new CommonDialog(this);
            commonDialog.setContent("机器人切换WiFi成功");
            commonDialog.setCancel("取消");
            commonDialog.setOk("确定");
            commonDialog.setCancelShow(true);
            commonDialog.setOkShow(true);
            commonDialog.setCancelShowColor(false);
            commonDialog.setOkShowColor(false);
            commonDialog.setCancelable(true);
            commonDialog.setCanceledOnTouchOutside(true);
            commonDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != commonDialog) {
                        commonDialog.dismiss();
                    }
                    Intent intent = new Intent(BaseActivity.this, RobotNetSettingActivity.class);
                    // The raw extras are forwarded only when they parse to a non-empty object.
                    // Otherwise the settings screen opens without them.
                    if (!TextUtils.isEmpty(extras)) {
                        try {
                            JSONObject jPushJSON = new JSONObject(extras);
                            if (jPushJSON.length() > 0) {
                                intent.putExtra("KEY_EXTRAS", extras);
                            }
                        } catch (JSONException ex) {

                        }
                    }
                    // CLEAR_TOP with SINGLE_TOP reuses a RobotNetSettingActivity already in the
                    // stack instead of stacking another one. This screen then finishes.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    finish();
                    resetResumeFlag(preferences);
                }
            });
            commonDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is cleared only if the dialog was still showing when the button was
                    // pressed.
                    if (commonDialog.isShowing()) {
                        commonDialog.dismiss();
                        resetResumeFlag(preferences);
                    }
                }
            });

            if (type > 0) {
                commonDialog.show();
            }
        } else if (type == 106) {
            Log.i("YK", "onResume: REMOVE_BINDING");
            try {
                JSONObject object = new JSONObject(extras);
                // Type 106: with no robots left, the user is sent to the binding guide. With
                // others left, the user may switch robots or add a new one. Parse errors and
                // missing data end in the catch, and the flag stays set.
                if (RobotCache.userHaveRobotList().size() == 0) {  //没有其他机器人 跳转到绑定机器人页
                    final CommonDialog commonDialogSwitch = new CommonDialog(this, object.optString("title"),
                            getResources().getString(R.string.mine_remove_current_robot_to_binding),
                            getResources().getString(R.string.cancel), getResources().getString(R.string.OK), false, true, false, false, false, false);
                    commonDialogSwitch.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != commonDialogSwitch) {
                                commonDialogSwitch.dismiss();
                            }

                            Intent intent = new Intent(BaseActivity.this, NetWorkGuideActivity.class);
                            // In this branch only OK clears the flag. No cancel listener is set,
                            // so a cancel keeps the dialog coming back.
                            intent.putExtra("KEY_MESSAGE", false);
                            intent.putExtra("START_TYPE", 4);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                            resetResumeFlag(preferences);
                        }
                    });

                    commonDialogSwitch.show();
                } else {
                    final CommonDialog commonDialogSwitch = new CommonDialog(this, object.optString("title"),
                            getResources().getString(R.string.mine_remove_current_robot_to_other),
                            getResources().getString(R.string.cancel), getResources().getString(R.string.OK), true, true, false, false, false, false);
                    commonDialogSwitch.setOkListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != commonDialogSwitch) {
                                commonDialogSwitch.dismiss();
                            }

                            // The screen on top of ActivityMgr's stack is checked by simple name.
                            // MainActivity is opened only when it is not already on top, and
                            // SwitchRobotEvent is posted in both cases.
                            if (!"MainActivity".equals(ActivityMgr.getInstance().getTop().getClass().getSimpleName())) {
                                Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                                intent.putExtra("KEY_MESSAGE", false);
                                startActivity(intent);
                                finish();
                            }
                            EventBus.getDefault().post(new SwitchRobotEvent());

                            resetResumeFlag(preferences);
                        }
                    });

                    commonDialogSwitch.setCancelListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != commonDialogSwitch) {
                                commonDialogSwitch.dismiss();
                            }
                            // Cancel here opens the add-robot guide with START_TYPE 5. This screen
                            // stays open.
                            Intent intent = new Intent(BaseActivity.this, NetWorkGuideActivity.class);
                            intent.putExtra("REQUEST_ADD_ROB", false);
                            intent.putExtra("START_TYPE", 5);
                            startActivity(intent);

                            resetResumeFlag(preferences);
                        }
                    });
                    commonDialogSwitch.show();
                }
            } catch (Exception e) {
                Log.i(TAG, "onResume error: REMOVE_BINDING " + e.toString());
            }
        } else if (type == 1061) {
            Log.i("YK", "onResume: REMOVE_BINDING_OTHER_ROBOT");
            try {
                // Type 1061 takes title and content from the payload. Only OK clears the flag and
                // posts RobotRefreshList.
                JSONObject object = new JSONObject(extras);
                final CommonDialog commonDialogSwitch = new CommonDialog(this, object.optString("title"),
                        object.optString("content"),
                        getResources().getString(R.string.cancel), getResources().getString(R.string.OK), false, true, false, false, false, false);
                commonDialogSwitch.setOkListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != commonDialogSwitch) {
                            commonDialogSwitch.dismiss();
                        }
                        EventBus.getDefault().post(new RobotRefreshList());

                        resetResumeFlag(preferences);
                    }
                });
                commonDialogSwitch.show();
            } catch (Exception e) {
                Log.i(TAG, "onResume error: REMOVE_BINDING_OTHER_ROBOT " + e.toString());
            }

        }
    }

    /**
     * Writes the empty extras and type 0 back with a synchronous commit, so the next onResume on
     * any screen sees the cleared flag.
     */
    private void resetResumeFlag(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("KEY_EXTRAS", "");
        editor.putInt("KEY_TYPE", 0);
        editor.commit();
    }

    public void showBindLimitDialog(){
        // Shows the bind-limit message with a single OK action that only dismisses it.
        final CommonDialog commonDialog = new CommonDialog(this, "", getResources().getString(R.string.connect_bind_limit),
                getResources().getString(R.string.cancel), getResources().getString(R.string.OK), false, true, false, false, true, true);
        commonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != commonDialog) {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.d(TAG + "     onStart");
    }

    @Override
    protected void onPause() {
        // Ends the page tracking started in onResume. Both calls use the same simple class name,
        // so start and end match.
        super.onPause();
        Logger.d(TAG + "     onPause");

        // 友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.d(TAG + "     onStop");
    }

    /**
     * 打开新的页面
     *
     * @param clazz
     * @param bundle
     */
    @Override
    public void startActivity(Class<?> clazz, Bundle bundle) {
        // A null bundle simply starts the activity without extras.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 打开新的页面，等待处理之后的result
     *
     * @param clazz       待启动的Class类
     * @param requestCode 请求码
     * @param bundle      传递的参数
     */
    @Override
    public void openActivityForResult(Class<?> clazz, int requestCode, Bundle bundle) {
        // The result comes back to onActivityResult with requestCode. Codes 9000 to 9015 are taken
        // by the permission re-checks there.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    /**
     * 设置结果的回调到上一级，处理完成之后，返回到上一级结果处理
     *
     * @param bundle
     */

    @Override
    public void setResultOk(Bundle bundle) {
        // Always sends RESULT_OK, with the bundle's extras if there are any, then closes this
        // screen.
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        setResult(RESULT_OK, intent);
        finish();
    }


    @Override
    public void showToast(String text) {
        // Does nothing for screens without a content layout, since the helper is never created for
        // them.
        if (presentationLayerFuncHelper != null) {
            presentationLayerFuncHelper.showToast(text);
        }
    }

    @Override
    public void showProgressDialog() {
        if (presentationLayerFuncHelper != null) {
            // The time is recorded only when the helper exists, so delayHideProgressDialog
            // measures from the last real show.
            mStartShowDialogTime = System.currentTimeMillis();
            presentationLayerFuncHelper.showProgressDialog();
        }
    }

    @Override
    public void showProgressDialog(String text) {
        if (presentationLayerFuncHelper != null) {
            mStartShowDialogTime = System.currentTimeMillis();
            presentationLayerFuncHelper.showProgressDialog(text);
        }
    }

    @Override
    public void hideProgressDialog() {
        if (presentationLayerFuncHelper != null) {
            presentationLayerFuncHelper.hideProgressDialog();
        }
    }

    /**
     * 延时关闭 progressDialog
     * 接口请求回快速返回时  体验不佳
     */
    public void delayHideProgressDialog() {
        if (presentationLayerFuncHelper != null) {
            // Keeps the dialog on screen for at least 500 ms. If it was shown 200 ms ago, the hide
            // is posted 300 ms later. If it was shown 700 ms ago, it hides at once. A new Handler
            // binds to the calling thread's looper, so call this on the main thread.
            long delay = System.currentTimeMillis() - mStartShowDialogTime;
            if (delay > 500) {
                presentationLayerFuncHelper.hideProgressDialog();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presentationLayerFuncHelper.hideProgressDialog();
                    }
                }, 500 - delay);
            }
        }
    }

    @Override
    public void showSoftKeyboard(View view) {
        if (presentationLayerFuncHelper != null) {
            presentationLayerFuncHelper.showSoftKeyboard(view);
        }

    }

    @Override
    public void hideSoftKeyboard(View view) {
        if (presentationLayerFuncHelper != null) {
            presentationLayerFuncHelper.hideSoftKeyboard(view);
        }
    }

    @Override
    protected void onDestroy() {
        // Removes this screen from ActivityMgr and cancels queued requests that carry this class's
        // TAG, such as the upload from saveAppEvent.
        super.onDestroy();
        Logger.d(TAG + "     onDestroy");
        // 从管理器移除Activity的引用
        ActivityMgr.getInstance().removeActivity(this);
        RobotCache.cancelPendingRequests(TAG);
    }

    /**
     * File：BaseActivity.java<br>
     * Description：处理图片，子类实现
     *
     * @param localBitmapPath
     */
    protected void onHandleLocalBitmapComplete(String localBitmapPath) {

    }

    /**
     * File：BaseActivity.java<br>
     * Description：获得相机权限后调用，子类实现
     */
    protected void startCapture() {

    }

    /**
     * File：BaseActivity.java<br>
     * Description：异步处理本地图片
     */
    protected class HandleLocalBitmapTask extends AsyncTask<String, Void, String> {

        /**
         * Both paths come from the constructor, and the execute() arguments are ignored. The
         * progress dialog is shown before the work and hidden after it on the UI thread.
         */
        private String tempDirPath;
        private String nativeImagePath;

        public HandleLocalBitmapTask(String tempDirPath, String nativeImagePath) {
            this.tempDirPath = tempDirPath;
            this.nativeImagePath = nativeImagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread. An empty or null result from BitmapUtils means the
            // processing failed.
            return BitmapUtils.handleLocalBitmapFile(nativeImagePath, tempDirPath);
        }

        @Override
        protected void onPostExecute(String localBitmapPath) {
            super.onPostExecute(localBitmapPath);
            hideProgressDialog();

            // A failure shows a toast. Otherwise the path of the processed file goes to
            // onHandleLocalBitmapComplete.
            if (TextUtils.isEmpty(localBitmapPath)) {
                showToast("获取图片失败");
            } else {
                onHandleLocalBitmapComplete(localBitmapPath);
            }
        }
    }

    public void toMainActivity() {
        // MainActivity is started first, then AppManager is asked to finish all activities.
        Intent intentMain = new Intent(this, MainActivity.class);
        startActivity(intentMain);
        //清除其他activity
        AppManager.getInstance().finishAllActivity();
    }

    /**
     * Opened as "LoginToken" in onCreate whether or not a layout exists.
     */
    protected SharedPreferences mTokenPreferences;

    public void shareWeb(final UMediaObject uMediaObject) {
        // Keeps the media so the QQ path can continue after a permission round trip. The board
        // shows four platforms. QQ needs storage access first and otherwise goes through code
        // 9005, which later calls toShareActionWithUMedia with the saved media.
        mUMediaObject = uMediaObject;
        new ShareAction(BaseActivity.this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ
                , SHARE_MEDIA.SINA)
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        if (share_media == SHARE_MEDIA.QQ) {
                            //QQ分享需要动态获取权限 6.0+
                            if (AndPermission.hasPermission(BaseActivity.this, Permission.STORAGE)) {
                                toShareActionWithUMedia(uMediaObject, SHARE_MEDIA.QQ);
                            } else {
                                requestStoragePermission(9005);
                            }
                        } else if (share_media == SHARE_MEDIA.WEIXIN) {
                            toShareActionWithUMedia(uMediaObject, SHARE_MEDIA.WEIXIN);
                        } else if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                            toShareActionWithUMedia(uMediaObject, SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (share_media == SHARE_MEDIA.SINA) {
                            toShareActionWithUMedia(uMediaObject, SHARE_MEDIA.SINA);
                        }
                    }
                }).open();
    }

    private void toShareActionWithUMedia(UMediaObject uMediaObject, SHARE_MEDIA shareMedia) {
        // Attaches the media only if it is a web, music or video object. Any other type is shared
        // with no media attached. Results go to mShareListener.
        ShareAction shareAction = new ShareAction(BaseActivity.this);
        shareAction.setPlatform(shareMedia);
        if (uMediaObject instanceof UMWeb) {
            shareAction.withMedia((UMWeb) uMediaObject);
        } else if (uMediaObject instanceof UMusic) {
            shareAction.withMedia((UMusic) uMediaObject);
        } else if (uMediaObject instanceof UMVideo) {
            shareAction.withMedia((UMVideo) uMediaObject);
        }
        shareAction.setCallback(mShareListener);
        shareAction.share();
    }

    /**
     * Reports the share outcome with toasts. onError shows its toast only when a throwable is
     * passed.
     */
    private UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            Logger.d(TAG + "onStart开始分享的平台" + platform);
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
            Logger.d(TAG + "onStart分享成功的平台: " + platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (t != null) {
                Logger.d(TAG + "throw:" + t.getMessage());
                showToast("分享失败");
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享取消");
        }
    };

    /**
     * 登录后绑定极光推送的标签和别名
     */
    public void boundLoginEntrance() {
        Log.i("YK", "boundLoginEntrance: ");
        // The push tag is the current robot's ID, or an empty string when there is none.
        // getCurUser() must not be null, since it is dereferenced here without a check.
        Set<String> tag = new HashSet<>();
        if (!TextUtils.isEmpty(RobotCache.getCurUser().getRobotId())) {
            tag.add(RobotCache.getCurUser().getRobotId());
        } else {
            tag.add("");
        }

        //stopPush状态判断
        Logger.d("Login JPush是否已经登出：  " + JPushInterface.isPushStopped(getApplicationContext()));
        // Push is resumed first if it was stopped, for example by a logout, so that tags and alias
        // can take effect.
        if (JPushInterface.isPushStopped(getApplicationContext())) {
            JPushInterface.resumePush(getApplicationContext());
        }
        // Sequence 1 is used for tag calls and 2 for alias calls, here and in
        // boundLoginOutEntrance.
        JPushInterface.setTags(BaseActivity.this, 1, tag);

        //setAlias
        if (mUserID != RobotCache.getCurUser().getID()) {
            // The alias is the user ID as a string. It is sent again only when the user ID has
            // changed since the last call on this screen.
            mUserID = RobotCache.getCurUser().getID();
            JPushInterface.setAlias(BaseActivity.this, 2, mUserID + "");
        }
    }

    /**
     * 退出登录时清除极光推送的标签和别名
     */
    public void boundLoginOutEntrance() {
        Log.i("YK", "boundLoginOutEntrance: ");
        // Builds the same tag set that login used, with a null check on the user, then removes
        // those tags, clears all tags and deletes the alias.
        Set<String> ids = new HashSet<>();
        if (RobotCache.getCurUser() != null && !TextUtils.isEmpty(RobotCache.getCurUser().getRobotId())) {
            ids.add(RobotCache.getCurUser().getRobotId());
        } else {
            ids.add("");
        }
        Logger.d("Loginout JPush是否已经登出：  ");

        JPushInterface.deleteTags(BaseActivity.this, 1, ids);
        JPushInterface.cleanTags(BaseActivity.this, 1);
        JPushInterface.deleteAlias(BaseActivity.this, 2);
    }

    /**
     * Subclasses override this. Returning anything other than main_yellow switches onCreate to the
     * white bar with dark icons.
     */
    public int getStatusBarColor() {
        // 状态栏的颜色
        return R.color.main_yellow;
    }

    /**
     * 设置状态栏的颜色
     */
    public void setWindowStatusBarColor() {
        try {
            // Status bar coloring needs API 21. Any failure while setting it is only printed.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(getStatusBarColor()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState: ");
        // Each cache value is written under the key that onCreate reads back. Both objects must be
        // Serializable for putSerializable.
        outState.putSerializable("CurUser", RobotCache.getCurUser());
        outState.putSerializable("CurRob", RobotCache.getCurRob());
        outState.putString("curRobotStatus", RobotCache.getCurRobotStatus());
        outState.putString("inPlay", RobotCache.getInPlay());
        outState.putString("token", RobotCache.getToken());
        super.onSaveInstanceState(outState);
    }

    public void saveAppEvent() {
        // Every stored event is read, sent as one JSON string in a POST, and those same rows are
        // deleted only when the request succeeds. An empty or null list returns before any
        // request.
        final List<AppEvent>  appEvents = BaseApplication.getInstance().setDao(AppEvent.class).queryAll();
        Log.i(TAG, "onResponse: ****saveAppEvent****["+ new Gson().toJson(appEvents)+"]");
        if (appEvents == null || appEvents.size() == 0) return;

        String url = Consts.ROB_AUTHENTICATION + "/app/appEvent/save";
        HashMap<String, String> params = new HashMap<>();

        params.put("appEventJsonString", new Gson().toJson(appEvents));

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(url, Request.Method.POST, params, true, new
                Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i(TAG, "onResponse: ****saveAppEvent"+response);
                        // Deletes the list captured at send time. Events stored while the request
                        // was in flight stay for the next upload.
                        BaseApplication.getInstance().setDao(AppEvent.class).deleteAll(appEvents);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On error the events stay in the database, so the next call sends them again
                // along with any new ones.
                Log.i(TAG, "onResponseon: ****ErrorResponse: SAVE_APP_EVENT");
            }
        }

        ), TAG);
    }
}
