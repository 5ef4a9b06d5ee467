/*
 * Collects a free-text feedback message of up to 500 characters and posts it, with the app version
 * name, to the feedback endpoint. Each text change runs textChangeStatus, which updates
 * mOpinionStr, the coloured "n/500" counter and the submit button's enabled state. A submit click
 * re-reads the text in checkCanSave before getNetWorkSave sends it. A zero reply code shows a
 * thanks dialog that mHandler dismisses three seconds later, finishing the activity; onDestroy
 * drops that pending message. The title-bar icon calls requestCameraPermission(9003), and the
 * startCapture override opens a customer-service web page.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.CampaignWebViewActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AESUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONObject;

public class FeedbackOpinionActivity extends BaseActivity {

    @BindView(R.id.et_feedback_opinion_txt)
    EditText mFeedbackOpinionEt;
    @BindView(R.id.tv_feedback_opinion_count)
    TextView mOpinionCountTv;
    @BindView(R.id.tv_feedback_opinion_submit)
    Button mOpinionSubmitBut;

    /**
     * Trimmed feedback text. textChangeStatus and checkCanSave write it, and getNetWorkSave reads
     * it as the request content.
     */
    private String mOpinionStr;
    private CommonDialog mThanksSubmitDialog;
    private CommonDialog mHaveSubmitDialog;

    private int mOpinionStrLength;
    /**
     * colorSpan only points at one of the two prebuilt spans; colorSpan itself is never built.
     */
    private ForegroundColorSpan colorSpan, colorSpanGrey, colorSpanRed;
    /**
     * Reused on every keystroke; it is cleared before each rebuild, so the old text and span never
     * build up.
     */
    private SpannableStringBuilder spannableBuilder;

    @Override
    public int getContentLayout() {
        return R.layout.activity_feedback_opinion;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_help_feedback_opinion));
        mRightImageView.setImageResource(R.mipmap.help_customer_service);
        mRightImageView.setVisibility(View.VISIBLE);
        spannableBuilder = new SpannableStringBuilder();
        colorSpanRed = new ForegroundColorSpan(getResources().getColor(R.color.grow_read_count_text_color));
        colorSpanGrey = new ForegroundColorSpan(getResources().getColor(R.color.color_text_999));


        // The length cap applies to the raw text, whitespace included, while the counter shows the
        // trimmed length. For example, 500 characters with 3 leading spaces show "497/500".
        mFeedbackOpinionEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});

        mFeedbackOpinionEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                textChangeStatus();
            }
        });
    }

    /**
     * Until the first text change, the counter and button keep whatever state the layout gives
     * them.
     */
    private void textChangeStatus() {

        // Trimming makes whitespace-only input count as empty, which greys the counter and
        // disables submit.
        mOpinionStr = mFeedbackOpinionEt.getText().toString().trim();
        mOpinionStrLength = mOpinionStr.length();
        if (mOpinionStrLength == 0) {
            colorSpan = colorSpanGrey;
        } else {
            colorSpan = colorSpanRed;
        }

        spannableBuilder.clear();
        spannableBuilder.append(String.valueOf(mOpinionStrLength));
        spannableBuilder.append("/500");
        // The span covers only the digits. For length 42 the text is "42/500" and red covers
        // indices 0 to 2; for length 0, grey covers the single "0".
        spannableBuilder.setSpan(colorSpan, 0, String.valueOf(mOpinionStrLength).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mOpinionCountTv.setText(spannableBuilder);

        // Both this check and the length check above test the same trimmed string, so the grey
        // counter and the disabled button always go together.
        if (TextUtils.isEmpty(mOpinionStr)) {
            mOpinionSubmitBut.setEnabled(false);
            mOpinionSubmitBut.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            mOpinionSubmitBut.setEnabled(true);
            mOpinionSubmitBut.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @OnClick({R.id.tv_feedback_opinion_submit, R.id.iv_common_title_right})
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_feedback_opinion_submit:
                saveContent();
                break;
            case R.id.iv_common_title_right:
                // 9003 is the request code passed to the base class's permission request for the
                // customer-service icon.
                requestCameraPermission(9003);
                break;
            default:
                break;
        }
    }

    private void saveContent() {

        // An empty trimmed text stops here, so no progress dialog is shown and no request is sent.
        if (checkCanSave()) {
            showProgressDialog();
            getNetWorkSave();
        }
    }

    private boolean checkCanSave() {

        boolean submit = true;
        // The text is re-read here instead of relying on the last watcher run, so the request
        // carries exactly what is on screen at click time.
        mOpinionStr = mFeedbackOpinionEt.getText().toString().trim();
        if (TextUtils.isEmpty(mOpinionStr)) {
            submit = false;
        }
        return submit;
    }

    /**
     * Message "what" used both to post the delayed close and to remove it in onDestroy.
     */
    private int CLOSE_DIALOG = 0;
    /**
     * Reacts to any message. It dismisses and finishes only when the thanks dialog has been
     * created, and it runs on the thread that built the handler.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mThanksSubmitDialog != null) {
                mThanksSubmitDialog.dismiss();
                finish();
            }

        }
    };

    private void getNetWorkSave() {
        String url = Consts.ROB_AUTHENTICATION + "/app/feedback/save";

        HashMap<String, String> map = new HashMap<>();
        // If getVersionName returns null, the string concatenation yields "Android Vnull".
        String versionName = "Android V" + getVersionName();
        map.put("appVersionCode", versionName);
        Log.i(TAG, "appVersionCode: " + versionName);
        // checkCanSave has already rejected empty text on the click path, so content is normally
        // present.
        if (!TextUtils.isEmpty(mOpinionStr)) {
            map.put("content", mOpinionStr);
        }
        WDJsonObjectRequest saveContentRequest = new WDJsonObjectRequest(url, Request.Method.POST, map, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        hideProgressDialog();
                        // optInt returns 0 when "code" is missing or not numeric, so a reply
                        // without a code is treated as success.
                        int statusCode = jsonObject.optInt("code");
                        if (statusCode == 0) {
                            showThanksSubmitDialog();
                        } else {
                            showToast(jsonObject.optString("desc"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideProgressDialog();
                        // The progress dialog is hidden before error handling on both paths, so it
                        // never stays up after a reply or failure.
                        StatusUtils.handleError(volleyError, FeedbackOpinionActivity.this);
                    }
                });

        // The request is tagged with TAG so that requests queued under that tag can be found by
        // it.
        RobotCache.addToRequestQueue(saveContentRequest, TAG);
    }


    private void showThanksSubmitDialog() {

        mThanksSubmitDialog = new CommonDialog(FeedbackOpinionActivity.this, "",
                getResources().getString(R.string.mine_help_feedback_opinion_thanks), getResources().getString(R.string.cancel),
                getResources().getString(R.string.mine_help_feedback_call), false, false, false, false, true, true);
        mThanksSubmitDialog.show();
        // The thanks dialog stays for 3000 ms, after which mHandler dismisses it and finishes the
        // activity.
        mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mThanksSubmitDialog != null) {
            mThanksSubmitDialog.dismiss();
        }

        // Removing the pending close stops the handler from calling finish on an activity that is
        // already destroyed.
        mHandler.removeMessages(CLOSE_DIALOG);
    }


    /**
     * Reads versionName from the package manager. It returns null only when the app's own package
     * is not found.
     */
    public String getVersionName() {
        try {
            PackageManager packageManager = getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = String.valueOf(packInfo.versionName);
            return version;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void startCapture() {
        customService();
    }

    public void customService() {
        // userId stays empty when no user is cached.
        String str = "";
        if (RobotCache.getCurUser() != null) {
            str += RobotCache.getCurUser().getID();
        }
        // Joins the fixed leading string, the current time in milliseconds and a random int with
        // commas, so each call produces a new value before encryption.
        String extend = "YOUR_CUSTOMER_SERVICE_APP_ID" + "," + System.currentTimeMillis() + "," + new Random().nextInt();
        String result = null;
        //加密
        try {
            // The value is AES-encrypted by AESUtils.encryptH5 and then URL-encoded. If either
            // step throws, result stays null and the URL carries "null".
            result = URLEncoder.encode(AESUtils.encryptH5(extend), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String contact_url = "https://portal.example/customer-manage/H5/personalcenter/home_page?userId=" + str + "&extend=" + result;

        Intent campain_intent = new Intent(this, CampaignWebViewActivity.class);
        campain_intent.putExtra("CAMPAIN_URL", contact_url);
        // The close flag is passed to the web view activity together with the URL.
        campain_intent.putExtra("CAMPAIN_CLOSE_FLAG", true);
        startActivity(campain_intent);
    }
}
