/*
 * Base fragment that screens extend: it inflates the subclass layout once, binds it with
 * ButterKnife, finds the common title-bar views, and then runs initViews, initData and
 * initListeners in that order once the host activity exists. Lifecycle callbacks are logged and
 * reported to MobclickAgent as page start and end, and onDestroy cancels RobotCache requests under
 * TAG. Each runtime permission flow runs the same way: a request method starts AndPermission with
 * a code, rationaleListener may explain first, and permissionListener re-checks the grant and
 * calls an empty hook that subclasses override. If the user leaves for the settings page,
 * onActivityResult re-requests with a per-code flag set, which keeps onFailed from prompting for
 * settings a second time. Gallery and camera helpers start the system pickers with fixed request
 * codes.
 */
package com.cmcc.androbot_phone.base;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Fragment封装基类
 */
public abstract class BaseFragment extends Fragment implements CreateInit, PublishActivityCallBack, PresentationLayerFunc, View.OnClickListener {
    /**
     * Simple class name of the concrete subclass, so every instance of one subclass has the same
     * value; it tags log lines and is passed to RobotCache.cancelPendingRequests in onDestroy.
     */
    public final String TAG = getClass().getSimpleName();
    /** 拍照请求码 */
    public static final int REQUEST_CODE_CAMERA = 3001;
    /** 相册选图请求码 */
    public static final int REQUEST_CODE_CHOOSEPIC = 3002;

    /**
     * Looked up by fixed ids in onActivityCreated, so it stays null when the subclass layout has
     * no common title bar; setHeader checks for null and then does nothing.
     */
    protected TextView mTitleTextView;
    /** 标题栏左侧的按钮*/
    protected ImageView mLeftImageView;
    /** 自定义标题栏*/
    protected View mTitleView;
    /** 标题右侧的下拉按钮*/
    protected ImageView mChooseImageView;
    /** Fragment 挂载的activity */
    protected Activity mActivity;

    /**
     * Kept across onDestroyView, so a fragment coming back from the back stack reuses the same
     * inflated and bound view instead of inflating again.
     */
    private View mContentView;
    /**
     * Created in onActivityCreated, so showToast, the progress-dialog methods and the keyboard
     * methods must not run before then or they dereference null.
     */
    private PresentationLayerFuncHelper presentationLayerFuncHelper;

    /**
     * Set by openCamera to the file the camera app writes into, so a subclass handling
     * REQUEST_CODE_CAMERA can read the photo from here.
     */
    public File currentPhoto;// 当前拍摄的图片
    public String imageDirPath;// 拍摄图片的保存目录

    protected static final String IMAGEFILEPATH = "ImageFilePath";
    /**
     * Bare file name from createPhotoNameByTime; joined with imageDirPath it gives currentPhoto.
     */
    protected String imagePath;

    /** 是否去设置界面设置相机权限 */
    private boolean hasToSettingCamera = false;
    /** 是否去设置界面设置从相册选照片权限 */
    private boolean hasToSettingGallery = false;
    /** 是否去设置界面设置从读存储权限 */
    private boolean hasToSettingStorage = false;
    /** 是否去设置界面设置从相机拍摄权限 */
    private boolean hasToSettingCameraQrCode = false;
    /** 是否去设置界面设置从WiFi权限 */
    private boolean hasToSettingWiFi = false;
    /** 是否去设置界面获取手机权限 */
    private boolean hasToSettingPhone = false;
    /**是否去设置界面手机录音，手机读写权限 */
    private boolean hasToSettingMicStorage = false;
    /**是否去设置界面手机录音，手机读写，相机，打电话权限 */
    private boolean hasToSettingMicStorageCamera = false;
    /**是否去设置界面手机录音，手机读写，相机权限 */
    private boolean hasToSettingMicFileCamera = false;
    /**是否去设置界面录音权限 */
    private boolean hasToSettingMic = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(getClass().getSimpleName() + "     onCreate");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.i(getClass().getSimpleName() + "     onCreateView");
        // Inflating and binding happen only on the first call; later calls return the cached view,
        // so ButterKnife binds each fragment instance at most once.
        if (mContentView == null) {
            // A missing layout resource is caught and only printed, which leaves mContentView
            // null; onActivityCreated then skips the title lookup and all three init hooks.
            try {
                mContentView = inflater.inflate(getContentLayout(), container, false);
                // Binding comes straight after inflation so that @BindView fields are filled
                // before onActivityCreated calls initViews.
                ButterKnife.bind(this, mContentView);
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
        // Returning null here is allowed by Fragment and means the fragment has no view.
        return mContentView;
    }

    public View getContentView(){
        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.i(getClass().getSimpleName() + "     onActivityCreated");
        // mActivity was set in onAttach, which runs earlier, so the helper always gets the host
        // activity.
        presentationLayerFuncHelper = new PresentationLayerFuncHelper(mActivity);
        if (mContentView != null){
            //标题部分
            mTitleTextView = (TextView) mContentView.findViewById(R.id.tv_common_title_middle);
            mLeftImageView = (ImageView) mContentView.findViewById(R.id.iv_common_title_left);
            mTitleView = mContentView.findViewById(R.id.common_title);
            mChooseImageView = (ImageView) mContentView.findViewById(R.id.iv_title_choose);

            // The order is fixed: views first, then data that may fill them, then listeners, so a
            // listener cannot fire on a view that is not set up.
            initViews(savedInstanceState);
            initData(savedInstanceState);
            initListeners();
        }

    }

    @Override
    public void setHeader(@StringRes int resId) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(resId);
        }
    }

    @Override
    public void setHeader(String title) {
        if (mTitleTextView != null) {
            mTitleTextView.setText(title);
        }
    }

    /**
     * Shows the whole title bar but makes the left button INVISIBLE, which keeps its space in the
     * layout but hides it.
     */
    public void showHeader() {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.VISIBLE);
        }
        if (mLeftImageView != null) {
            mLeftImageView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only ever sets VISIBLE; no method in this class hides the choose button again.
     */
    public void showChooseIv(){
        if (mChooseImageView != null) {
            mChooseImageView.setVisibility(View.VISIBLE);
        }
    }

    public void hideHeader() {
        if (mTitleView != null) {
            mTitleView.setVisibility(View.GONE);
        }
    }

    /**
     * 显示或隐藏时记录页面统计
     *
     * @param hidden
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.i(getClass().getSimpleName() + "     onHiddenChanged = " + hidden);
        // Hide and show transactions do not call onPause or onResume, so the analytics page end
        // and start are paired here to count such switches.
        if (hidden){
            MobclickAgent.onPageEnd(getClass().getSimpleName());
        }else{
            MobclickAgent.onPageStart(getClass().getSimpleName());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast assumes the fragment is attached to an Activity; any other Context throws
        // ClassCastException.
        mActivity = (Activity) context;
        Logger.i(getClass().getSimpleName() + "     onAttach");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(getClass().getSimpleName() + "     onResume");
        // Session and page tracking are paired with the same calls in onPause, so every
        // onPageStart here has a matching onPageEnd.
        MobclickAgent.onResume(mActivity);
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.i(getClass().getSimpleName() + "     onPause");
        MobclickAgent.onPause(mActivity);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i(getClass().getSimpleName() + "     onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i(getClass().getSimpleName() + "     onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(getClass().getSimpleName() + "     onDestroy");
        // Runs after super.onDestroy and uses the shared TAG, so requests from every live instance
        // of the same subclass are cancelled together.
        RobotCache.cancelPendingRequests(TAG);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.i(getClass().getSimpleName() + "     onDetach");
    }

    @Override
    public void startActivity(Class<?> activity, Bundle bundle) {
        // A null bundle is allowed and simply adds no extras.
        Intent intent = new Intent(mActivity, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    @Override
    public void openActivityForResult(Class<?> activity, int requestCode, Bundle bundle) {
        Intent intent = new Intent(mActivity, activity);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void setResultOk(Bundle bundle) {
        // Unlike startActivity and openActivityForResult, this method does not check the bundle
        // for null before copying its extras.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        mActivity.setResult(Activity.RESULT_OK, intent);
        // Finishes the host activity right after setting RESULT_OK, so the fragment's activity
        // closes with it.
        mActivity.finish();
    }

    @Override
    public void showToast(String content) {
        // Delegates to the helper built in onActivityCreated; the same holds for the five methods
        // below.
        presentationLayerFuncHelper.showToast(content);
    }

    @Override
    public void showProgressDialog() {
        presentationLayerFuncHelper.showProgressDialog();
    }

    @Override
    public void showProgressDialog(String content) {
        presentationLayerFuncHelper.showProgressDialog(content);
    }

    @Override
    public void hideProgressDialog() {
        presentationLayerFuncHelper.hideProgressDialog();
    }

    @Override
    public void showSoftKeyboard(View view) {
        presentationLayerFuncHelper.showSoftKeyboard(view);
    }

    @Override
    public void hideSoftKeyboard(View view) {
        presentationLayerFuncHelper.hideSoftKeyboard(view);
    }

    /**
     * Empty default so subclasses only override it when they have listeners; onActivityCreated
     * calls it after initData.
     */
    @Override
    public void initListeners() {

    }

    /**
     * Empty default for the View.OnClickListener interface; subclasses that register this fragment
     * as a listener override it.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 请求存储权限
     */
    protected void requestStoragePermission(int requestCode){
        // Storage serves three flows with codes 9000, 9001 and 9002, which permissionListener maps
        // to openGallery, getFile and openCamera.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.STORAGE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        // All three storage flags are cleared after start, so whichever of 9000, 9001 or 9002 is
        // used, a fresh denial may show the settings prompt again.
        hasToSettingGallery = false;
        hasToSettingStorage = false;
        hasToSettingCamera = false;
    }

    /**
     * 请求相机权限
     */
    protected void requestCameraPermission(int requestCode){
        // permissionListener maps code 9003 to startCapture once CAMERA is granted.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.CAMERA)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        // Clears the flag for code 9003 only; other camera-related flags, such as the one for
        // 9021, keep their values.
        hasToSettingCameraQrCode = false;
    }

    /**
     * 请求定位权限,获取WiFi信息
     */
    protected void requestLocationPermission(int requestCode){
        // Location is requested for code 9004, and permissionListener then calls getWiFi.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.LOCATION)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        // Clearing the flag lets a later denial for 9004 show the settings prompt again.
        hasToSettingWiFi = false;
    }

    /**权限申请回调接口*/
    protected RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Request codes not listed below leave the name empty, so the dialog then reads with a
            // blank permission name.
            String permissionName="";
            // Codes 9000 to 9002 share the storage text because all three ask for
            // Permission.STORAGE.
            switch (requestCode) {
                case 9000:
                case 9001:
                case 9002:
                    permissionName = "访问手机存储";
                    break;
                case 9003:
                    permissionName = "访问相机";
                    break;
                case 9004:
                    permissionName = "获取WiFi信息";
                    break;
                case 9015:
                    permissionName = "获取手机状态";
                    break;
                case 9016:
                    permissionName = "获取录音、手机读写";
                    break;
                case 9021:
                    permissionName = "获取录音、手机读写、相机";
                    break;
                case 9017:
                    permissionName = "获取录音、手机读写、相机，打电话";
                    break;
                case 9020:
                    permissionName = "获取录音";
                    break;
            }
            // The request stays paused until the user taps a button: resume goes on with the
            // system request, while cancel ends it as a denial and reaches
            // permissionListener.onFailed.
            new AlertDialog.Builder(mActivity)
                    .setTitle("提示")
                    .setMessage("我们需要" + permissionName + "权限完成相关操作")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rationale.resume();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            rationale.cancel();
                        }
                    })
                    .show();

        }
    };
    /**申请权限时的回调接口*/
    protected PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // Successfully.
            if (requestCode == 9000 || requestCode == 9002 || requestCode == 9001) {
                // onSucceed is not taken as proof: the grant is checked again, and if storage is
                // still missing the settings dialog opens under the same code, so the return goes
                // through onActivityResult.
                if (AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                    Logger.d("申请存储权限成功了 ");
                    // Example: requestStoragePermission(9002) leads here with code 9002, which
                    // opens the camera even though only STORAGE was requested and checked.
                    switch (requestCode) {
                        case 9000:
                            openGallery();
                            break;
                        case 9001:
                            getFile();
                            break;
                        case 9002:
                            openCamera();
                            break;
                    }
                }else{
                    // This branch ignores the hasToSetting flags, so it may prompt for settings
                    // again even right after a return from settings.
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的访问手机存储权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }

            } else if (requestCode == 9003){
                // Code 9003 checks only CAMERA before it calls startCapture.
                if (AndPermission.hasPermission(mActivity, Permission.CAMERA)) {
                    Logger.d("申请相机权限成功了 ");
                    startCapture();
                }else{
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的访问相机权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }

            }else if (requestCode == 9004){
                if (AndPermission.hasPermission(mActivity, Permission.LOCATION)) {
                    Logger.d("申请WiFi权限成功了 ");
                    getWiFi();
                }else{
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的获取WiFi信息权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }

            }else if(requestCode == 9015){
                // Code 9015 uses the raw READ_PHONE_STATE string, the same permission that
                // requestPhonePermission asks for.
                if (AndPermission.hasPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                    Logger.d("申请获取手机状态权限成功了 ");
                    getPhoneState();
                }else{
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的获取手机状态权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }
            }else if(requestCode == 9016){
                // For combined requests every permission must be held; if any one is missing, the
                // settings dialog opens instead of the hook.
                if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE) && AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                    Logger.d("申请获取录音，读写权限成功了 ");
                    getPhoneStateMicroPhone();
                }else{
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的录音，手机读写权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }
            }else if(requestCode == 9017){
                // Code 9017 needs all four permissions, microphone, storage, camera and
                // CALL_PHONE, before getPhoneStateMicroPhoneCamera runs.
                if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE) && AndPermission.hasPermission(mActivity, Permission.STORAGE)
                        && AndPermission.hasPermission(mActivity, Permission.CAMERA)
                        && AndPermission.hasPermission(mActivity, Manifest.permission.CALL_PHONE)) {
                    Logger.d("申请获取录音，手机读写，相机，打电话权限成功了 ");
                    getPhoneStateMicroPhoneCamera();
                }else{
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的录音，手机读写，相机，打电话权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }
            }else if(requestCode == 9020){
                if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE)) {
                    Logger.d("申请获取录音权限成功了 ");
                    getMicroPhone();
                }else{
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的录音权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }
            }else if(requestCode == 9021){
                if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE) && AndPermission.hasPermission(mActivity, Permission.STORAGE)
                        && AndPermission.hasPermission(mActivity, Permission.CAMERA)) {
                    Logger.d("申请获取录音，手机读写，相机权限成功了 ");
                    getMicroFileCamera();
                }else{
                    AndPermission.defaultSettingDialog(mActivity, requestCode).setTitle("权限申请失败").setMessage("我们需要的录音，手机读写，相机权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                            .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                            .show();
                }
            }
        }

        /**
         * 权限申请失败时再次检查权限，仍未授权且被永久拒绝时提示用户去设置页面授权
         */
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // Failure.
            boolean hasToSetting = false;
            // Filled by the switch below and used only in the settings prompt at the end of the
            // method.
            String permissionName="";
            // Stays 0 for a code the switch does not list.
            int dialogRequestCode=0;
            // Each case checks again first: if the permission turns out to be held, the success
            // hook runs and the method returns before any prompt.
            switch (requestCode) {
                case 9000:
                    // Code 9000 is the only case that logs both the recheck result and the
                    // failure.
                    if (AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                        Logger.d("申请相册权限成功了 ");
                        openGallery();
                        return;
                    }else{
                        Logger.d("申请相册权限失败了");
                    }
                    permissionName = "访问手机存储";
                    // The flag is true only when this failure comes from the re-request in
                    // onActivityResult after a return from settings.
                    hasToSetting = hasToSettingGallery;
                    dialogRequestCode = 9000;
                    break;
                case 9001:
                    if (AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                        getFile();
                        return;
                    }
                    permissionName = "访问手机存储";
                    hasToSetting = hasToSettingStorage;
                    dialogRequestCode = 9001;
                    break;
                case 9002:
                    if (AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                        openCamera();
                        return;
                    }
                    permissionName = "访问手机存储";
                    hasToSetting = hasToSettingCamera;
                    dialogRequestCode = 9002;
                    break;
                case 9003:
                    if (AndPermission.hasPermission(mActivity, Permission.CAMERA)) {
                        startCapture();
                        return;
                    }
                    permissionName = "访问相机";
                    hasToSetting = hasToSettingCameraQrCode;
                    dialogRequestCode = 9003;
                    break;
                case 9004:
                    if (AndPermission.hasPermission(mActivity, Permission.LOCATION)) {
                        getWiFi();
                        return;
                    }
                    permissionName = "获取WiFi信息";
                    hasToSetting = hasToSettingWiFi;
                    dialogRequestCode = 9004;
                    break;
                case 9015:
                    if (AndPermission.hasPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) {
                        getPhoneState();
                        return;
                    }
                    permissionName = "获取手机状态";
                    hasToSetting = hasToSettingPhone;
                    dialogRequestCode = 9015;
                    break;
                case 9016:
                    if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE) && AndPermission.hasPermission(mActivity, Permission.STORAGE)) {
                        getPhoneStateMicroPhone();
                        return;
                    }
                    permissionName = "获取录音、手机读写";
                    hasToSetting = hasToSettingMicStorage;
                    dialogRequestCode = 9016;
                    break;
                case 9017:
                    if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE) && AndPermission.hasPermission(mActivity, Permission.STORAGE)
                            && AndPermission.hasPermission(mActivity, Permission.CAMERA)
                            && AndPermission.hasPermission(mActivity, Manifest.permission.CALL_PHONE)) {
                        getPhoneStateMicroPhoneCamera();
                        return;
                    }
                    permissionName = "获取录音、手机读写、相机，打电话";
                    hasToSetting = hasToSettingMicStorageCamera;
                    dialogRequestCode = 9017;
                    break;
                case 9020:
                    if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE)) {
                        getMicroPhone();
                        return;
                    }
                    permissionName = "获取录音";
                    hasToSetting = hasToSettingMic;
                    dialogRequestCode = 9020;
                    break;
                case 9021:
                    if (AndPermission.hasPermission(mActivity, Permission.MICROPHONE) && AndPermission.hasPermission(mActivity, Permission.STORAGE)
                            && AndPermission.hasPermission(mActivity, Permission.CAMERA)) {
                        getMicroFileCamera();
                        return;
                    }
                    permissionName = "获取录音、手机读写、相机";
                    hasToSetting = hasToSettingMicFileCamera;
                    dialogRequestCode = 9021;
                    break;
            }
            // 权限被永久拒绝且尚未从设置页面返回过时，提示去设置页面
            if (AndPermission.hasAlwaysDeniedPermission(mActivity, deniedPermissions) && !hasToSetting) {
                // Example: the user denies camera for 9003 for good, so this prompt opens; they
                // come back from settings still without it, onActivityResult sets the flag and
                // asks again, and the new failure skips this prompt until requestCameraPermission
                // clears the flag.
                AndPermission.defaultSettingDialog(mActivity, dialogRequestCode).setTitle("权限申请失败").setMessage("我们需要的" + permissionName + "权限被您拒绝或者系统发生错误申请失败，请您到设置页面手动授权，否则功能无法正常使用！")
                        .setPositiveButton("好，去设置").setNegativeButton("取消", null)
                        .show();

            }
        }
    };

    /**
     * 本地相册选择图片
     * 1、先设置setType("image/*")，匹配所有图片类型
     * 2、再设置setAction(Intent.ACTION_GET_CONTENT);其中的动作是“获取内容”
     * 3、startActivityForResult(intent, REQUEST_CODE_CHOOSEPIC); requestCode是回调的标识，用于判读回调来自哪个方法
     */
    protected void openGallery(){
        // The result arrives in onActivityResult with REQUEST_CODE_CHOOSEPIC; this class does not
        // handle that code, so subclasses must.
        Intent localIntent = new Intent();
        localIntent.setType("image/*");
        localIntent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(localIntent, REQUEST_CODE_CHOOSEPIC);
    }

    /**
     * 打开相机拍照，照片以当前时间命名保存到图片工作目录
     */
    protected void openCamera() {
        Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
        // The name is set before the directory, and both fields are kept so a subclass can find
        // the file after the camera returns.
        imagePath = createPhotoNameByTime();

        //设置照片的保存的uri
        imageDirPath = RobotCache.getImageWorkSpace().getAbsolutePath();
        // The file is not created here; the camera app writes to it through the URI given below.
        currentPhoto = new File(imageDirPath, imagePath);

        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority string must match a provider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(mActivity, "com.cmcc.androbot_phone.provider", currentPhoto);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // On older versions a plain file URI works and needs no grant flags.
            uri = Uri.fromFile(currentPhoto);
        }
        // With EXTRA_OUTPUT set, the camera app saves the full image to that file instead of
        // returning a thumbnail in the result Intent.
        intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);

        // This class does not handle REQUEST_CODE_CAMERA in onActivityResult, so a subclass has to
        // read currentPhoto there.
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    private String createPhotoNameByTime() {
        Date time = Calendar.getInstance().getTime();
        // The name is a 14-digit timestamp down to the second plus .png, so two photos taken
        // within one second get the same name and the second overwrites the first.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(time) + ".png";

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The permission codes come back here after the settings page that defaultSettingDialog
        // opened under the same code; codes 3001, 3002 and any others pass through untouched.
        switch (requestCode){
            case 9000:
                // The flag is set before the new request so that, if it fails again, onFailed does
                // not show the settings prompt once more.
                hasToSettingGallery = true;
                AndPermission.with(this)
                        .requestCode(9000)
                        .permission(Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9001:
                hasToSettingStorage = true;
                AndPermission.with(this)
                        .requestCode(9001)
                        .permission(Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9002:
                hasToSettingCamera = true;
                AndPermission.with(this)
                        .requestCode(9002)
                        .permission(Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9003:
                hasToSettingCameraQrCode = true;
                AndPermission.with(this)
                        .requestCode(9003)
                        .permission(Permission.CAMERA)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9004:
                hasToSettingWiFi = true;
                AndPermission.with(this)
                        .requestCode(9004)
                        .permission(Permission.LOCATION)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9015:
                hasToSettingPhone = true;
                AndPermission.with(this)
                        .requestCode(9015)
                        .permission(Manifest.permission.READ_PHONE_STATE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9016:
                hasToSettingMicStorage = true;
                AndPermission.with(this)
                        .requestCode(9016)
                        .permission(Permission.MICROPHONE, Permission.STORAGE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9017:
                hasToSettingMicStorageCamera = true;
                // The CALL_PHONE string goes in as a one-element array next to the permission
                // groups, matching requestMicroPhoneCameraStorageCallPhonePermission.
                AndPermission.with(this)
                        .requestCode(9017)
                        .permission(Permission.MICROPHONE, Permission.STORAGE, Permission.CAMERA, new String[]{Manifest.permission.CALL_PHONE})
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9020:
                hasToSettingMic = true;
                AndPermission.with(this)
                        .requestCode(9020)
                        .permission(Permission.MICROPHONE)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
            case 9021:
                hasToSettingMicFileCamera = true;
                AndPermission.with(this)
                        .requestCode(9021)
                        .permission(Permission.MICROPHONE, Permission.STORAGE, Permission.CAMERA)
                        .callback(permissionListener)
                        .rationale(rationaleListener)
                        .start();
                break;
        }
    }

    /**
     * 请求录音权限
     * @param requestCode
     */
    protected void requestMicroPhonePermission(int requestCode) {
        // Clearing this flag lets a new microphone request show the settings dialog again.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.MICROPHONE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingMic = false;
    }

    /**
     * 录音权限通过后的操作，子类复写
     */
    protected void getMicroPhone() {

    }

    /**
     * 请求录音，手机读写权限
     * @param requestCode
     */
    protected void requestMicroPhoneStoragePermission(int requestCode) {
        // Code 9016 is the one permissionListener ties to this pair; on success it calls
        // getPhoneStateMicroPhone.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.MICROPHONE, Permission.STORAGE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingMicStorage = false;
    }

    /**
     * 请求录音，手机读写，相机权限
     * @param requestCode
     */
    protected void requestMicroPhoneStorageCameraPermission(int requestCode) {
        // Code 9021 is the one permissionListener ties to this set; on success it calls
        // getMicroFileCamera.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.MICROPHONE, Permission.STORAGE, Permission.CAMERA)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingMicFileCamera = false;
    }

    /**
     * 请求录音，手机读写, 相机, 打电话权限
     * @param requestCode
     */
    protected void requestMicroPhoneCameraStorageCallPhonePermission(int requestCode) {
        // Code 9017 is the one permissionListener ties to this set; the order of groups here
        // differs from onActivityResult, but each check is separate, so order has no effect.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Permission.MICROPHONE, Permission.CAMERA, Permission.STORAGE, new String[]{Manifest.permission.CALL_PHONE})
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingMicStorageCamera = false;
    }

    /**
     * 申请手机状态权限
     */
    protected void requestPhonePermission(int requestCode) {
        // Code 9015 is the one permissionListener ties to this request; on success it calls
        // getPhoneState.
        AndPermission.with(this)
                .requestCode(requestCode)
                .permission(Manifest.permission.READ_PHONE_STATE)
                .callback(permissionListener)
                .rationale(rationaleListener)
                .start();
        hasToSettingPhone = false;
    }

    /**
     * 手机状态权限通过后的操作，子类复写
     */
    protected void getPhoneState() {

    }

    /**
     * 手机录音,手机读写权限权限通过后的操作，子类复写
     */
    protected void getPhoneStateMicroPhone() {

    }

    /**
     * 手机录音,手机读写权限，相机权限通过后的操作，子类复写
     */
    protected void getMicroFileCamera() {

    }

    /**
     * 手机录音,手机读写，相机，打电话通过后的操作，子类复写
     */
    protected void getPhoneStateMicroPhoneCamera() {

    }

    /**
     * Empty hook called after storage is confirmed for code 9001.
     */
    protected void getFile() {

    }

    /**
     * Empty hook called after camera is confirmed for code 9003.
     */
    protected void startCapture() {

    }

    /**
     * Empty hook called after location is confirmed for code 9004.
     */
    protected void getWiFi() {

    }

    /**
     * Runs on the main thread from HandleLocalBitmapTask.onPostExecute, and only with a non-empty
     * path.
     */
    protected void onHandleLocalBitmapComplete(String path) {
    }

    /**
     * 异步执行任务
     */
    protected class HandleLocalBitmapTask extends AsyncTask<String, Void, String> {
        /**
         * The two paths are only stored; nothing in this class reads them, and doInBackground also
         * ignores its varargs.
         */
        private String tempDirPath;
        private String nativeImagePath;

        /**
         * As an inner class the task holds a reference to its fragment for as long as it runs.
         */
        public HandleLocalBitmapTask(String tempDirPath, String nativeImagePath) {
            this.tempDirPath = tempDirPath;
            this.nativeImagePath = nativeImagePath;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty result skips the callback, so subclasses are told only when
            // doInBackground returns a real path.
            if (!TextUtils.isEmpty(s))
                onHandleLocalBitmapComplete(s);
        }

        @Override
        protected String doInBackground(String... params) {
            // Whatever this returns is passed to onPostExecute on the main thread; returning null
            // means the callback is not called.
            return null;
        }
    }
}
