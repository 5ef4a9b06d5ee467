/*
 * Help screen showing a robot picture and rows for the user guide, feedback, phone support, the
 * website and online customer service. onClick sends each row to its action: a guide page chosen
 * by robot type, FeedbackOpinionActivity, a call confirmation dialog, a browser view or a
 * customer-service web page. Calling goes dialog, then a CALL_PHONE check: callTelephone runs at
 * once if the permission is held, otherwise requestCallPhonePermission(9009) is used, and the
 * callPhone override also ends in callTelephone. The number dialled is the text of the telephone
 * row.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.CampaignWebViewActivity;
import com.cmcc.androbot_phone.activity.NoRefreshWebViewActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.util.AESUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.yanzhenjie.permission.AndPermission;

import java.net.URLEncoder;
import java.util.Random;

public class HelpFeedbackActivity extends BaseActivity {

    @BindView(R.id.iv_hf_robot)
    ImageView mRobotImg;
    @BindView(R.id.tv_hf_robot_name)
    TextView mRobotNameTv;
    @BindView(R.id.tv_hf_telephone_txt)
    TextView mTelephoneTxtTv;
    @BindView(R.id.tv_hf_telephone_des)
    TextView mTelephoneTxDestTv;
    @BindView(R.id.tv_hf_website_txt)
    TextView mWebsiteTxtTv;
    @BindView(R.id.tv_hf_weChatSubscription_txt)
    TextView mWeChatSubscriptionTxtTv;
    @BindView(R.id.tv_hf_handbook)
    TextView mHandbookTv;
    @BindView(R.id.tv_hf_opinion)
    TextView mOpinionTv;

    @Override
    public int getContentLayout() {
        return R.layout.activity_help_feedback;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_help));
        mRightImageView.setImageResource(R.mipmap.help_customer_service);
        mRightImageView.setVisibility(View.VISIBLE);
        setRobotImage();
    }

    private void setRobotImage() {

        // A robot level of 1 shows the basic image, and every other level shows the advanced one.
        // A current robot must be cached.
        if (RobotCache.getCurRob().getRobotType().getRobotLevel() == 1) {
            mRobotImg.setImageResource(R.mipmap.robot_image_basic);
        } else {
            mRobotImg.setImageResource(R.mipmap.robot_image_advanced);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_hf_telephone_txt, R.id.tv_hf_telephone_des, R.id.tv_hf_handbook, R.id.tv_hf_website_txt, R.id.tv_hf_weChatSubscription_txt, R.id.tv_hf_opinion, R.id.iv_common_title_right})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_hf_handbook:

                // Only three type ids have a guide; XB21 and XB22 share one page.
                String guideUrl = "";
                String type = RobotCache.getCurRob().getRobotType().getId();
                // A type not listed leaves guideUrl empty, and then no web view is opened. A
                // null type throws, as a string switch does on null.
                switch (type) {
                    case "XB11":
                        guideUrl = "http://guide.example:9002/robot/userGuide/WLGuide/index.html";
                        break;
                    case "XB21":
                    case "XB22":
                        guideUrl = "http://guide.example:9002/robot/userGuide/GJguide/index.html";
                        break;
                    case "XB12":
                        guideUrl = "http://guide.example:9002/robot/userGuide/ZNguide/index.html";
                        break;
                }

                if (guideUrl.isEmpty()) {
                    break;
                }
                Intent intent = new Intent(this, NoRefreshWebViewActivity.class);
                intent.putExtra("CAMPAIN_URL", guideUrl);
                startActivity(intent);
                break;
            // The feedback screen is opened without extras.
            case R.id.tv_hf_opinion:
                startActivity(new Intent(this, FeedbackOpinionActivity.class));
                break;
            case R.id.tv_hf_telephone_des:
            case R.id.tv_hf_telephone_txt:
                showCallDialog();
                break;
            case R.id.tv_hf_website_txt:
                String url = "http://portal.example/robot/";
                update(url);
                break;
            case R.id.iv_common_title_right:
                requestCameraPermission(9003);
                break;
            default:
                break;
        }
    }

    /**
     * 用浏览器打开网页
     */

    private int update(String variableName) {

        int flag = -1;
        try {
            String web = variableName;
            Uri uri = Uri.parse(web);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
            flag = 0;
        } catch (Exception e) {
            flag = -1;
        }
        return flag;
    }

    /**
     * 显示拨号提醒框
     */
    private void showCallDialog() {
        // The dialog text comes from string resources; the OK and cancel actions are set below.
        final CommonDialog commonDialog = new CommonDialog(this, "", getResources().getString(R.string.mine_help_feedback_call_title),
                getResources().getString(R.string.cancel), getResources().getString(R.string.mine_help_feedback_call), true, true, false, false, true, true);

        commonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the permission check, so it is gone whether the
                // call starts now or waits for permission.
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                if (AndPermission.hasPermission(HelpFeedbackActivity.this, android.Manifest.permission.CALL_PHONE)) {
                    callTelephone();
                } else {
                    requestCallPhonePermission(9009);
                }
            }
        });

        commonDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Dismisses only while showing, so a repeated cancel does nothing.
                if (commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
            }
        });

        commonDialog.show();
    }

    @Override
    protected void callPhone() {
        super.callPhone();
        // Reached through the base class's call-permission flow and places the call with the same
        // number as the direct path.
        callTelephone();
    }

    private void callTelephone() {
        Intent intent = new Intent(Intent.ACTION_CALL);
        // The number is whatever the telephone text view shows, trimmed, so changing that text
        // changes the number dialled.
        Uri data = Uri.parse("tel:" + mTelephoneTxtTv.getText().toString().trim());
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    protected void startCapture() {
        customService();
    }

    public void customService() {
        String str = "";
        // userId stays empty when no user is cached.
        if (RobotCache.getCurUser() != null) {
            str += RobotCache.getCurUser().getID();
        }
        // Joins the fixed leading string, the current time in milliseconds and a random int, so
        // each call produces a new value before encryption.
        String extend = "YOUR_CUSTOMER_SERVICE_APP_ID" + "," + System.currentTimeMillis() + "," + new Random().nextInt();
        String result = null;
        //加密
        try {
            // If encryption or encoding throws, result stays null and the URL carries "null" as
            // extend.
            result = URLEncoder.encode(AESUtils.encryptH5(extend), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String contact_url = "https://portal.example/customer-manage/H5/personalcenter/home_page?userId=" + str + "&extend=" + result;

        Intent campain_intent = new Intent(this, CampaignWebViewActivity.class);
        campain_intent.putExtra("CAMPAIN_URL", contact_url);
        // The close flag is passed to CampaignWebViewActivity with the URL.
        campain_intent.putExtra("CAMPAIN_CLOSE_FLAG", true);
        startActivity(campain_intent);
    }
}
