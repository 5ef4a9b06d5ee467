/*
 * Settings screen that shows the installed version and, when one is passed in by intent, the newer
 * version with an update marker. It offers an update check that opens a download page, cache
 * clearing with a minimum progress display, and logout. Logout marks the user as logged out and
 * stores it, cancels requests, posts LoginOutEvent, clears RobotCache and goes to the login choice
 * screen. Three quick taps on the robot image show the app channel number. Views and clicks are
 * bound through ButterKnife annotations, and onClick dispatches on the view id.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.event.LoginOutEvent;
import com.cmcc.androbot_phone.util.DataCleanManagerUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {

    /**
     * 退出绑定机器人
     */
    @BindView(R.id.login_out)
    LinearLayout login_out;

    @BindView(R.id.check_update)
    LinearLayout check_updata;

    @BindView(R.id.tv_version_ame)
    TextView mVersionNameTv;

    @BindView(R.id.tv_hf_robot_name)
    TextView mCurrentVersionTv;

    @BindView(R.id.view_app_update_flag)
    View mAppUpdateFlag;

    @BindView(R.id.iv_hf_robot)
    ImageView mRobotImg;

    private String upDataUrl;
    private String mNewVersion;
    private String mVersionName;

    /**
     * The tap counter and timestamps are used by showChannel to detect three quick taps on the
     * robot image.
     */
    private int mImgClickCount = 0;
    private long mImgClickStartTime, mImgClickEndTime;
    /**
     * The minimum time in milliseconds that the cache-cleaning progress dialog stays visible.
     */
    private int mMinTime = 1000;
    private Boolean mCloseDialogFlag = false;


    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_setting));
        setRobotImage();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getVersionName returns null when the package lookup fails, and a blank is then shown.
        mVersionName = getVersionName();
        if (!TextUtils.isEmpty(mVersionName)) {
            mCurrentVersionTv.setText("V" + mVersionName);
        } else {
            mCurrentVersionTv.setText(" ");
        }
        // The NEW_VERSION extra is optional; when it is present, it is shown and the update marker
        // is made visible.
        mNewVersion = getIntent().getStringExtra("NEW_VERSION");
        if (!TextUtils.isEmpty(mNewVersion)) {
            mVersionNameTv.setText("V" + mNewVersion);
            mAppUpdateFlag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_setting;
    }

    private void setRobotImage() {
        // Robot level 1 gets the basic image and every other level the advanced one; a current
        // robot must be set in RobotCache.
        if(RobotCache.getCurRob().getRobotType().getRobotLevel() == 1)
            mRobotImg.setImageResource(R.mipmap.robot_image_basic);
        else mRobotImg.setImageResource(R.mipmap.robot_image_advanced);
    }

    @OnClick({R.id.login_out, R.id.check_update, R.id.check_clean,R.id.iv_hf_robot})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case  R.id.iv_hf_robot:
                showChannel();
                break;
            case R.id.login_out:
                showRemoveBindDialog();
                break;

            case R.id.check_update:
                getUpdate();
                break;
            case R.id.check_clean:

                // Cleaning runs directly on the UI thread, and any exception is swallowed so the
                // delayed message below still closes the dialog.
                showProgressDialog("缓存清理中...");
                long st = System.currentTimeMillis();
                try {
                    DataCleanManagerUtils.clearAllCache(this);
                } catch (Exception e) {
                }
                long ed = System.currentTimeMillis();
                //不足mMinTime毫秒显示清理动画，延迟差值时间
                if (ed - st < mMinTime) {
                    // Example: cleaning took 200 ms, so the message is delayed 800 ms; if it took
                    // 1500 ms, it is sent at once.
                    mHandler.sendEmptyMessageDelayed(0, mMinTime - (ed - st));
                } else {
                    mHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * Any message closes the progress dialog and shows the completion toast; only the cache branch
     * of onClick sends messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hideProgressDialog();
            showToast("缓存清理完成");
        }
    };



    /**
     * 显示渠道操作
     */
    private void showChannel() {
        // A tap more than 1000 ms after the run's start restarts the count. Trace: taps at 0, 300
        // and 600 ms reach count 3 within 600 ms (under 700), so the dialog shows; taps at 0, 400
        // and 800 ms reach count 3 but span 800 ms, so nothing shows and the count resets.
        if(System.currentTimeMillis()-mImgClickStartTime>1000){
            mImgClickCount = 0;
            mImgClickStartTime = System.currentTimeMillis();
        }
        mImgClickCount++;
        if(mImgClickCount == 1){
            mImgClickStartTime = System.currentTimeMillis();
        }
        if(mImgClickCount == 3){
            mImgClickEndTime = System.currentTimeMillis();
            if(mImgClickEndTime-mImgClickStartTime<700){
                showChannelNoDialog();
            }
            mImgClickCount = 0;
        }
    }

    /*显示当前渠道号*/
    private void showChannelNoDialog() {
        String channelNo = getChannel();
        if(TextUtils.isEmpty(channelNo)){
            showToast("渠道号获取失败！");
        }else{
            // Left-pads with zeros to at least five characters, e.g. "37" becomes "00037".
            while (channelNo.length()<5){
                channelNo = "0"+channelNo;
            }
            CommonDialog dialog = new CommonDialog(this,"","当前APP渠道号:"+channelNo,
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK), false, false, false, false, true, true);
            dialog.show(3000L);
        }
    }

    /**
     * Deletes only the direct entries of the directory; File.delete fails on a subdirectory that
     * still has contents.
     */
    private static void deleteFilesByDirectory(File directory) {
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                item.delete();
            }
        }
    }

    private void showRemoveBindDialog() {
        final CommonDialog dialog = new CommonDialog(this, "", getResources().getString(R.string
                .mine_loginout),
                getResources().getString(R.string.cancel), getResources().getString(R.string.OK), true, true, false,
                false, true, true);
        // The user is marked with status 1 and stored before RobotCache's user and robot are set
        // to null, because both of those steps read getCurUser().
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                RobotCache.getCurUser().setLoginStatus(1);
                BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                RobotCache.cancelAllRequests();
                EventBus.getDefault().post(new LoginOutEvent());
                RobotCache.setCurUser(null);
                RobotCache.setCurRob(null);
                Intent intent = new Intent(SettingActivity.this, LoginChoiceActivity.class);
                startActivity(intent);
                finish();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Returns null when the package manager cannot find this app's own package.
     */
    public String getVersionName() {
        try {
            return String.valueOf(getPackageManager().getPackageInfo(getPackageName(),
                    0).versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;

        }
    }

    /**
     * Returns 0 once a view intent for the address has been started, and -1 if parsing or starting
     * it throws, for example when no app handles it.
     */
    private int update(String upDataUrl) {

        try {
            Uri uri = Uri.parse(upDataUrl);  // 地址
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public void getUpdate() {
        //检查是否需要更新
        if (!TextUtils.isEmpty(mNewVersion) && compareVersion(mVersionName, mNewVersion) < 0) {
            upDataUrl = "https://app.example/robot/app/download/";//获取app下载地址
            update(upDataUrl);
        } else {
            final CommonDialog dialog = new CommonDialog(SettingActivity.this, "", "当前已是最新版本",
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK), false, true, false, false, false, false);
            dialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Compares dot-separated segments left to right, treating missing segments as "0". Numeric
     * segments are compared as longs, with a string comparison for non-numeric ones, and only the
     * sign of the result matters. Example: "1.2" vs "1.10" compares 2 with 10, giving a negative
     * result; "1.0" vs "1" gives 0.
     */
    private static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String x = i < pa.length ? pa[i] : "0";
            String y = i < pb.length ? pb[i] : "0";
            int c;
            try {
                c = Long.valueOf(x.trim()).compareTo(Long.valueOf(y.trim()));
            } catch (NumberFormatException e) {
                c = x.compareTo(y);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * 获取app渠道号
     * **/
    private String getChannel(){
        // Stays empty when the analytics lookup throws, which makes showChannelNoDialog report a
        // failure.
        String channel = "";
        try {

            channel = AnalyticsConfig.getChannel(this);
        }catch (Exception e){

        }
        return channel;
    }
}
