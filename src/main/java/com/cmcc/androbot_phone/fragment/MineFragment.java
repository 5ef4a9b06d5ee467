/*
 * Backs the profile tab: it shows the current user's avatar, nickname and phone from RobotCache
 * and routes each menu click to a screen or action. The baby info and family member screens need
 * the user's app permission; when the cache has none, getUserList fetches the robot's users,
 * stores the matching user's permission and role, and then opens the screen. A bottom dialog lets
 * the user take or pick a picture. The choice is stored in mCaptureFlag, a camera permission
 * request follows, and startCapture then opens the camera or the gallery; a gallery pick is
 * compressed and uploaded by sendReportBook. The update badge follows the new version string held
 * by MainActivity.
 */
package com.cmcc.androbot_phone.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.finalteam.rxgalleryfinal.RxGalleryFinal;
import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageRadioResultEvent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.WebViewActivity;
import com.cmcc.androbot_phone.activity.mine.AddressListActivity;
import com.cmcc.androbot_phone.activity.mine.BabyInfoActivity;
import com.cmcc.androbot_phone.activity.mine.GrowRecordActivity;
import com.cmcc.androbot_phone.activity.mine.HelpFeedbackActivity;
import com.cmcc.androbot_phone.activity.mine.MemberListActivity;
import com.cmcc.androbot_phone.activity.mine.MineInfoActivity;
import com.cmcc.androbot_phone.activity.mine.RobotManageActivity;
import com.cmcc.androbot_phone.activity.mine.SettingActivity;
import com.cmcc.androbot_phone.base.BaseFragment;
import com.cmcc.androbot_phone.bean.MemberInfo;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.ParamItem;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectMultipartRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.MobileUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import top.zibin.luban.Luban;

public class MineFragment extends BaseFragment {

    private Dialog mReportDialog;
    /**
     * Latest version string read from MainActivity; passed to SettingActivity as NEW_VERSION,
     * where an empty value is sent when no update is known.
     */
    private String mNewVersion = "";
    private Bitmap mBitmap;
    /**
     * 0 means no choice yet, 1 camera, 2 gallery; written by the report dialog buttons and read by
     * startCapture once the permission flow finishes.
     */
    private int mCaptureFlag = 0;

    @BindView(R.id.iv_photo)
    RoundedImageView head;
    @BindView(R.id.tv_nickname)
    TextView nickname;
    @BindView(R.id.tv_account)
    TextView tv_account;
    @BindView(R.id.view_setting_app_update_flag)
    View viewAppUpdate;


    @Override
    public int getContentLayout() {
        return R.layout.fragment_mine;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        showHeader();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setHeader(R.string.main_tab_mine);
        getHead();
        // Both fields come straight from the cached user, so they show whatever RobotCache held
        // when the tab was set up.
        nickname.setText(RobotCache.getCurUser().getNickName());
        tv_account.setText(RobotCache.getCurUser().getPhone());
    }

    @Override
    public void initListeners() {

    }

    @OnClick({R.id.cl_my_info, R.id.tv_read_record, R.id.tv_help, R.id.tv_address, R.id.tv_growth_record, R.id.tv_setting, R.id.tv_baby_info, R.id.tv_family_record, R.id.tv_robot_manage, R.id.tv_report_books})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cl_my_info:
                Intent infoIntent = new Intent(mActivity, MineInfoActivity.class);
                startActivityForResult(infoIntent, REQUEST_CODE_MINE);
                break;
            case R.id.tv_baby_info:
                // 权限未知时先查询当前用户权限
                if (RobotCache.getCurUser().getHaveAppPermission() != null) {
                    startActivity(new Intent(getActivity(), BabyInfoActivity.class));
                } else {
                    getUserList(0);
                }
                break;
            case R.id.tv_family_record:
                if (RobotCache.getCurUser().getHaveAppPermission() != null) {
                    startActivity(new Intent(getActivity(), MemberListActivity.class));
                } else {
                    // Parameter 1 makes getUserList open the member list rather than the baby info
                    // screen.
                    getUserList(1);
                }
                break;
            case R.id.tv_read_record:
                // The permission callbacks getPhoneStateMicroPhone and getMicroFileCamera below
                // open the web view for this entry.
                requestMicroPhoneStorageCameraPermission(9016);
                break;
            case R.id.tv_report_books:
                showReportDialog();
                break;
            case R.id.tv_robot_manage:
                startActivity(RobotManageActivity.class, null);
                break;
            case R.id.tv_setting:
                Bundle settingBundle = new Bundle();
                settingBundle.putString("NEW_VERSION", mNewVersion);
                startActivity(SettingActivity.class, settingBundle);
                break;
            case R.id.tv_address:
                startActivity(new Intent(getActivity(), AddressListActivity.class));
                break;
            case R.id.tv_growth_record:
                startActivity(new Intent(getActivity(), GrowRecordActivity.class));
                break;
            case R.id.tv_help:
                startActivity(new Intent(getActivity(), HelpFeedbackActivity.class));
                break;
        }

    }

    /**
     * Request code for MineInfoActivity; onActivityResult refreshes the header only for this code
     * with RESULT_OK.
     */
    public static final int REQUEST_CODE_MINE = 1;

    //下载当前用户的头像
    public void getHead() {
        HashMap<String, String> map = new HashMap<>();
        map.put("appUserId", RobotCache.getCurUser().getID() + "");
        // Posts the user id and receives the avatar as a Bitmap. Failures are only logged, so the
        // image view keeps its previous content.
        RobotCache.addToRequestQueue(new WDBitmapRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/downLoadAppUserPhoto", Request.Method.POST, map, true,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        mBitmap = bitmap;
                        head.setImageBitmap(bitmap);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "onErrorResponse: getHead" + error.toString());
            }
        }), TAG);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_MINE && resultCode == Activity.RESULT_OK) {
            // The avatar is downloaded again only when the info screen returns a non-empty
            // HEAD_URL; the nickname is always reread from the cache because that screen may have
            // changed it.
            if (!TextUtils.isEmpty(data.getStringExtra("HEAD_URL"))) {
                getHead();
            }
            nickname.setText(RobotCache.getCurUser().getNickName());
        }
    }

    @Override
    protected void getPhoneStateMicroPhone() {
        // This callback and the next start the same web view with ROB_EVENT_TYPE 9019; only this
        // one calls the superclass first.
        super.getPhoneStateMicroPhone();
        Bundle bundle = new Bundle();
        bundle.putInt("ROB_EVENT_TYPE", 9019);
        startActivity(WebViewActivity.class, bundle);
    }

    @Override
    protected void getMicroFileCamera() {
        Bundle bundle = new Bundle();
        bundle.putInt("ROB_EVENT_TYPE", 9019);
        startActivity(WebViewActivity.class, bundle);
    }

    public void getUserList(final int param) {
        // Without a current robot id nothing is requested and no screen opens, with no message to
        // the user.
        if (RobotCache.getCurRob().getId() == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("robotId", "" + RobotCache.getCurRob().getId());
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId", Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("根据机器人id查询用户列表" + response);
                        String msg = response.optString("desc");
                        if (response.optInt("code") == 0) {//成功
                            JSONArray content = response.optJSONArray("content");
                            if (content != null) {
                                for (int i = 0; i < content.length(); i++) {
                                    MemberInfo member = MemberInfo.parseFromJSON(content.optJSONObject(i));
                                    // The first user whose phone equals the cached user's phone is
                                    // taken as the current user; the loop stops there.
                                    if (member.getPhone().equals(RobotCache.getCurUser().getPhone())) {
                                        String haveAppPermission = member.getHaveAppPermission();
                                        // 存储当前用户拥有的权限信息
                                        String role = member.getRoleName();
                                        User curUser = RobotCache.getCurUser();
                                        curUser.setHaveAppPermission(haveAppPermission);
                                        curUser.setRole(role);
                                        RobotCache.setCurUser(curUser);
                                        // Persists the updated user through the DAO, so the
                                        // permission survives beyond the in-memory cache.
                                        BaseApplication.getInstance().setDao(User.class).insertOrReplace(curUser);
                                        break;
                                    }
                                }
                            }

                        } else if (response.optInt("code") == -1) {
                            Logger.d("根据机器人id查询用户列表" + msg);
                            showToast(getString(R.string.get_current_user_permission_fail));
                        }
                        // This check runs for every response code, so the screen still opens when
                        // the cached user already holds a permission value from earlier.
                        if (RobotCache.getCurUser().getHaveAppPermission() != null) {

                            // param selects the target: 0 opens baby info, any other value opens
                            // the member list.
                            if (param == 0) {
                                startActivity(new Intent(getActivity(), BabyInfoActivity.class));
                            } else {
                                startActivity(new Intent(getActivity(), MemberListActivity.class));
                            }

                        } else {
                            showToast(getString(R.string.get_current_user_permission_fail));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showToast(getString(R.string.get_current_user_permission_fail));
                    }
                }), TAG);
    }

    @Override
    public void onResume() {
        super.onResume();
        mNewVersion = ((MainActivity) getActivity()).getNewVersion();
        // The badge is only ever made visible here, never hidden, so it stays shown for as long as
        // this view exists.
        if (!TextUtils.isEmpty(mNewVersion)) {
            viewAppUpdate.setVisibility(View.VISIBLE);
        }
    }

    public void showAppUpdate() {
        // Refreshes mNewVersion as well, so the settings screen receives the version even before
        // the next onResume.
        mNewVersion = ((MainActivity) getActivity()).getNewVersion();
        viewAppUpdate.setVisibility(View.VISIBLE);
    }

    private void showReportDialog() {
        // The dialog and its listeners are built on first use and reused afterwards; later calls
        // only show it again.
        if (mReportDialog == null) {
            mReportDialog = new Dialog(getActivity(), R.style.BottomDialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_mine_report_books, null);
            mReportDialog.setContentView(view);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The dialog spans the screen width minus dp2px(16) and sits dp2px(8) above the
            // bottom: if dp2px returns 48, a 1080-pixel-wide screen gives a width of 1032.
            layoutParams.width = getResources().getDisplayMetrics().widthPixels - MobileUtils.dp2px(getActivity(), 16);
            layoutParams.bottomMargin = MobileUtils.dp2px(getActivity(), 8);
            view.setLayoutParams(layoutParams);

            mReportDialog.setCanceledOnTouchOutside(true);
            Window window = mReportDialog.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.BottomDialog_Animation);
            view.findViewById(R.id.tv_photo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReportDialog != null) {
                        mReportDialog.dismiss();
                    }
                    mCaptureFlag = 1;//拍照
                    // Both options request the camera permission with the same code 9003; only
                    // mCaptureFlag tells startCapture which path to take.
                    requestCameraPermission(9003);
                }
            });

            view.findViewById(R.id.tv_gallery).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReportDialog != null) {
                        mReportDialog.dismiss();
                    }
                    mCaptureFlag = 2;//从相册选
                    requestCameraPermission(9003);
                }
            });

            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReportDialog != null) {
                        mReportDialog.dismiss();
                    }
                }
            });

        }
        mReportDialog.show();
    }

    @Override
    protected void startCapture() {
        super.startCapture();
        // With flag 0 neither path runs, so a permission grant without a dialog choice opens
        // nothing.
        if (mCaptureFlag == 1) {
            openCameraToReport();
        } else if (mCaptureFlag == 2) {
            openGalleryToReport();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the reused dialog so its window is not left showing once the fragment is
        // destroyed.
        if (mReportDialog != null) {
            mReportDialog.dismiss();
        }
    }

    protected void openCameraToReport() {
        RxGalleryFinalApi.openZKCamera(getActivity());
    }

    protected void openGalleryToReport() {
        // Single-image selection; the subscriber receives the chosen image and uploads it only
        // when its original path is non-empty.
        RxGalleryFinal.with(getActivity().getApplicationContext()).image()
                .radio()
                .imageLoader(ImageLoaderType.UNIVERSAL)
                .subscribe(new RxBusResultDisposable<ImageRadioResultEvent>() {
                    @Override
                    protected void onEvent(ImageRadioResultEvent imageRadioResultEvent) throws Exception {
                        String picPath = imageRadioResultEvent.getResult().getOriginalPath();
                        if (!TextUtils.isEmpty(picPath)) {
                            sendReportBook(picPath);
                        }
                    }
                }).openGallery();
    }

    public void sendReportBook(String picPath) {
        // The dialog stays up through the compression below as well as the upload, and it is
        // hidden on the error path and in both response listeners.
        showProgressDialog();

        ArrayList<ParamItem> paramList = new ArrayList<>();
        // The third ParamItem argument is 1 for the phone text entry and 2 for the file-path entry
        // below.
        paramList.add(new ParamItem("phone", RobotCache.getCurUser().getPhone(), 1));

        List<Map<String, String>> fileList = new ArrayList<>();

        try {
            // Luban compresses synchronously through get(). On an empty result, the request still
            // goes out carrying only the phone entry; an IOException stops the upload.
            List<File> luBanFile = Luban.with(getActivity().getApplicationContext()).load(picPath).get();
            if (luBanFile.size() > 0) {
                paramList.add(new ParamItem("photoFile", luBanFile.get(0).getAbsolutePath(), 2));
            }
        } catch (IOException e) {
            e.printStackTrace();
            hideProgressDialog();
            return;
        }

        RobotCache.addToRequestQueue(new WDJsonObjectMultipartRequest(Consts.ROB_AUTHENTICATION + "/app/uploadPictureBook/save", Request.Method.POST,
                paramList, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("response***：" + response);
                hideProgressDialog();
                // The server's desc text is shown whatever its code, so success and business
                // failures both surface only as this toast.
                showToast(response.optString("desc"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // Network and HTTP failures go through StatusUtils with the host activity, not
                // through this fragment's toast.
                StatusUtils.handleError(error, getActivity());
            }
        }), TAG);

    }

}
