/*
 * Drives phone-number registration in three network steps: a captcha image keyed by a fresh random
 * UUID, an SMS code request that must carry that key and the typed captcha, and a registration
 * POST. A successful registration chains straight into a phone and password login, so the user is
 * stored and sent on without a separate sign-in. The captcha's freshness is tracked by
 * mGraphicaNeedRedresh and a delayed Handler message with what 9018. Showing a captcha schedules
 * that message, sending an SMS request marks the captcha used, and tapping the captcha clears
 * both. Text watchers keep the register button and the field icons in step with what is typed.
 */
package com.cmcc.androbot_phone.activity.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.CampaignWebViewActivity;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.ResponseHeader;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AESUtils;
import com.cmcc.androbot_phone.util.CountTimerButUtil;
import com.cmcc.androbot_phone.util.DeviceUtil;
import com.cmcc.androbot_phone.util.KeyboardChangeListenerUtils;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.PawValidUtil;
import com.cmcc.androbot_phone.util.PhoneNumValidUtil;
import com.cmcc.androbot_phone.util.StatusUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements KeyboardChangeListenerUtils.KeyBoardListener {
    /**
     * True while the password is shown in plain text; showPassword() reads it to pick the new
     * state and then flips it.
     */
    private boolean mShowPassword = false;
    private EditText mPhoneNumEt, mVerCodeEt, mPasswordEt, mPhone86Et, mGraphicalCodeEt;
    private Button mRegisterBut, mGetCodeBut, mGraphicalCodeBut;
    private ImageView mPasswordVisibleImg, mPhoneNumDelImg, mGraphicalCodeImg;
    /**
     * These strings are filled from the fields when they are checked. mToken is set only by the
     * login response's header callback, and mGraphicalCodeUUID is the key the captcha image was
     * requested under and must be sent back with the SMS request.
     */
    private String mRegisterPhoneNum, mMsgCode, mRegisterPassword, mToken, mGraphicalCode, mGraphicalCodeUUID;
    private CountTimerButUtil countTimerBut;
    private ConstraintLayout mCommonTitleLayout;
    private TextView mRegisterAgreementTv, mRegisterPrivacyTv;
    private KeyboardChangeListenerUtils mKeyboardChangeListener;
    private View mTopSplitView;
    /**
     * Set when the current captcha may no longer be used: 90 s after it was shown, or as soon as
     * one SMS request has been sent with it. While set, checkMsgCode() refuses to send and asks
     * the user to refresh.
     */
    private boolean mGraphicaNeedRedresh = false;
    private CheckBox mAgreementCk;// 协议是否同意 复选框

    @Override
    public int getStatusBarColor() {
        return R.color.colorWhite;
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(R.string.register_title);
        mRegisterBut = (Button) findViewById(R.id.but_register);
        mGetCodeBut = (Button) findViewById(R.id.but_register_code);
        mPhoneNumEt = (EditText) findViewById(R.id.et_register_phoneNum);
        mVerCodeEt = (EditText) findViewById(R.id.et_register_code);
        mPasswordEt = (EditText) findViewById(R.id.et_register_password);
        mPhone86Et = (EditText) findViewById(R.id.et_register_86);
        mPhoneNumDelImg = (ImageView) findViewById(R.id.img_register_num_del);
        mPasswordVisibleImg = (ImageView) findViewById(R.id.img_register_password_visible);
        mCommonTitleLayout = (ConstraintLayout) findViewById(R.id.common_title);
        mRegisterAgreementTv = (TextView) findViewById(R.id.tv_msgLogin_agreement_end);
        mRegisterPrivacyTv = (TextView) findViewById(R.id.tv_msgLogin_privacy_end);
        mGraphicalCodeImg = (ImageView) findViewById(R.id.img_register_graphical_code);
        mGraphicalCodeBut = (Button) findViewById(R.id.but_register_graphical_code);
        mGraphicalCodeEt = (EditText) findViewById(R.id.et_register_graphical_code);
        mTopSplitView = findViewById(R.id.view_top_split);
        mAgreementCk = (CheckBox) findViewById(R.id.ck_register_agreement);

        mCommonTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bg_transparent));
        mLeftImageView.setImageResource(R.mipmap.title_back_black);

        // Only afterTextChanged does work; it runs once the Editable already holds the new text,
        // so TextChangeStatus() reads the final value.
        mPhoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextChangeStatus();
            }
        });

        mVerCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextChangeStatus();
            }
        });

        mPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                TextChangeStatus();
            }
        });
    }

    /**
     * Re-reads and trims the three fields into the shared fields and enables the register button
     * only when none is empty. The captcha field is not part of this test. For example, "   " in
     * the password field trims to empty, so the button stays disabled.
     */
    private void TextChangeStatus() {
        mRegisterPhoneNum = mPhoneNumEt.getText().toString().trim();
        mMsgCode = mVerCodeEt.getText().toString().trim();
        mRegisterPassword = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mRegisterPhoneNum) || TextUtils.isEmpty(mRegisterPassword) || TextUtils.isEmpty(mMsgCode)) {
            mRegisterBut.setEnabled(false);
            mRegisterBut.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            mRegisterBut.setEnabled(true);
            mRegisterBut.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));
        }

        // Visibility follows whether the text is empty or not.
        if (TextUtils.isEmpty(mRegisterPhoneNum)) {
            mPhone86Et.setVisibility(View.GONE);
            mPhoneNumDelImg.setVisibility(View.GONE);
        } else {
            mPhone86Et.setVisibility(View.VISIBLE);
            mPhoneNumDelImg.setVisibility(View.VISIBLE);
        }

        // The show/hide-password icon appears only when there is something to reveal.
        if (TextUtils.isEmpty(mRegisterPassword)) {
            mPasswordVisibleImg.setVisibility(View.GONE);
        } else {
            mPasswordVisibleImg.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        countTimerBut = new CountTimerButUtil(this, 60000, 1000, mPhoneNumEt, mGraphicalCodeEt);
        countTimerBut.setButton(mGetCodeBut);
        getGraphicalCode();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.but_register:
                register();
                break;
            case R.id.but_register_code:
                getPhoneCode();
                break;
            case R.id.img_register_password_visible:
                showPassword();
                break;
            case R.id.tv_msgLogin_agreement_end:
                showRegisterAgreement();
                break;
            case R.id.tv_msgLogin_privacy_end:
                showPrivacyPolicy();
                break;
            case R.id.img_register_num_del:
                deletePhoneNumText();
                break;
            case R.id.img_register_graphical_code:
            case R.id.but_register_graphical_code:
                // Tapping the captcha image or its fallback button cancels the pending 90 s expiry
                // and clears the used/expired flag before a new captcha is loaded. Without this,
                // an old timer could mark the new captcha stale early.
                if (mHandler.hasMessages(9018)) {
                    mHandler.removeMessages(9018);
                }
                mGraphicaNeedRedresh = false;
                getGraphicalCode();
                break;
        }
    }

    private void deletePhoneNumText() {
        mPhoneNumEt.setText("");
    }

    /**
     * Opens the service agreement in the in-app web view, passing the page address and the title
     * through the intent extras that the web view activity reads.
     */
    private void showRegisterAgreement() {
        Intent intent = new Intent(RegisterActivity.this, CampaignWebViewActivity.class);
        intent.putExtra("CAMPAIN_URL", "https://agreements.example:9003/robot/secretservice/service.html");
        intent.putExtra("web_title", "服务协议");
        startActivity(intent);
    }

    /**
     * Same as showRegisterAgreement() but for the privacy policy page.
     */
    private void showPrivacyPolicy() {
        Intent intent = new Intent(RegisterActivity.this, CampaignWebViewActivity.class);
        intent.putExtra("CAMPAIN_URL", "https://agreements.example:9003/robot/secretservice/secret.html");
        intent.putExtra("web_title", "隐私政策");
        startActivity(intent);
    }

    /**
     * Toggles between masked and plain password text and swaps the eye icon to match.
     * mShowPassword still holds the old state while the branch is chosen.
     */
    private void showPassword() {
        if (mShowPassword) {
            // 隐藏密码
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPasswordVisibleImg.setImageResource(R.mipmap.password_hide);
        } else {
            // 显示密码
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPasswordVisibleImg.setImageResource(R.mipmap.password_show);
        }
        // Moves the cursor back to the end of the text after the transformation method is swapped,
        // so further typing appends.
        mPasswordEt.setSelection(mPasswordEt.getText().length());
        mShowPassword = !mShowPassword;
    }

    /**
     * Validates on the calling thread and shows the progress dialog before the work starts. The
     * background thread only builds the request and adds it to the queue; the dialog is hidden
     * later by the response listeners.
     */
    private void register() {
        if (!checkCanRegister())
            return;
        showProgressDialog("注册中");
        new Thread(new Runnable() {
            @Override
            public void run() {
                doNetWorkRegister();
            }
        }).start();
    }

    /**
     * Refreshes the shared fields from the inputs and returns at the first failing rule, with a
     * toast. The order is: phone present, phone format, SMS code present, password present,
     * agreement box ticked, length of at least 8, character mix, then PawValidUtil.paw_valid.
     */
    private boolean checkCanRegister() {
        mRegisterPhoneNum = mPhoneNumEt.getText().toString().trim();
        mMsgCode = mVerCodeEt.getText().toString().trim();
        mRegisterPassword = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mRegisterPhoneNum)) {
            showToast("手机号不能为空！");
            return false;
        }
        if (!PhoneNumValidUtil.isChinaPhoneLegal(mRegisterPhoneNum)) {
            showToast("手机号码格式不正确！");
            return false;
        }
        if (TextUtils.isEmpty(mMsgCode)) {
            showToast("验证码不能为空！");
            return false;
        }
        if (TextUtils.isEmpty(mRegisterPassword)) {
            showToast("密码不能为空！");
            return false;
        }
        if (!mAgreementCk.isChecked()){
            showToast("请先阅读并同意服务协议和隐私政策！");
            return false;
        }

        //密码校验
        if (mRegisterPassword.length() < 8) {
            showToast("新密码长度不能小于8位");
            return false;
        }
        // Adds up the three PawValidUtil scores for the password. A total of exactly 1 is
        // rejected, so scores 1, 0, 0 fail here while 1, 1, 0 (total 2) pass on to the next check.
        int paw_rank = PawValidUtil.isNumeric(mRegisterPassword)
                + PawValidUtil.word(mRegisterPassword)
                + PawValidUtil.spchar(mRegisterPassword);
        if (paw_rank == 1) {
            showToast("密码安全等级过低，请使用字母、数字、特殊符号至少两种的组合");
            return false;
        }
        // The phone number is passed as both of the first two arguments. The result map's "ret" is
        // read through string concatenation, and 99 means rejected, with "Msg" holding the text to
        // show.
        Map map = PawValidUtil.paw_valid(mRegisterPhoneNum, mRegisterPhoneNum, mRegisterPassword);
        int ret = Integer.parseInt(map.get("ret") + "");
        //校验失败
        if (ret == 99) {
            showToast(map.get("Msg") + "");
            return false;
        }
        return true;
    }

    /**
     * Builds the registration POST. The phone and password are sent through
     * OtherUtils.stringEncryption while the SMS code goes as typed, and any empty value is left
     * out of the parameters.
     */
    private void doNetWorkRegister() {
        String registerUrl = Consts.ROB_AUTHENTICATION + "/serviceForSSO/register";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mRegisterPhoneNum)) {
            String encryptionPhoneNum = OtherUtils.stringEncryption(mRegisterPhoneNum);
            params.put("phone", encryptionPhoneNum);
        }
        if (!TextUtils.isEmpty(mMsgCode)) {
            params.put("vCode", mMsgCode);
        }
        if (!TextUtils.isEmpty(mRegisterPassword)) {
            String encryptionPassword = OtherUtils.stringEncryption(mRegisterPassword);
            params.put("password", encryptionPassword);
        }

        WDJsonObjectRequest useInfoRequest = new WDJsonObjectRequest(registerUrl, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Code 0 hands over to doLogin() without hiding the dialog, because
                        // doLogin()'s listeners hide it. Any other code ends the flow here. In
                        // both cases the server's "desc" text is toasted.
                        if (response.optInt("code") == 0) {
                            doLogin();
                        } else {
                            hideProgressDialog();
                        }
                        showToast(response.optString("desc"));
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures hide the dialog and leave the error message to
                // StatusUtils.handleError.
                hideProgressDialog();
                StatusUtils.handleError(error, RegisterActivity.this);
            }
        });
        RobotCache.addToRequestQueue(useInfoRequest, TAG);
    }

    /**
     * Logs in with the just-registered phone and password, both encrypted as in registration. The
     * HeaderToken callback stores the response header's token in mToken, which is then copied into
     * the saved User.
     */
    private void doLogin() {
        String loginNewUrl = Consts.LOGIN_AUTHENTICATION + "/app/user/phonePasswordLogin";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mRegisterPhoneNum)) {
            String encryptionPhoneNum = OtherUtils.stringEncryption(mRegisterPhoneNum);
            params.put("phone", encryptionPhoneNum);
        }
        if (!TextUtils.isEmpty(mRegisterPassword)) {
            String encryptionPassword = OtherUtils.stringEncryption(mRegisterPassword);
            params.put("password", encryptionPassword);
        }

        WDJsonObjectRequest useInfoRequest = new WDJsonObjectRequest(loginNewUrl, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The dialog is hidden first, so every outcome below leaves it closed.
                        hideProgressDialog();
                        int code = response.optInt("code");
                        if (code == 0) {
                            //保存用户信息
                            JSONObject contentJson = response.optJSONObject("content");
                            // If code is 0 but "content" is missing, nothing more happens: no user
                            // is saved and the screen stays open.
                            if (contentJson != null) {
                                User user = User.parseFromJSON(contentJson);
                                user.setYdToken(mToken);
                                // The password is kept on the user only in AESUtils-encrypted
                                // form. If encryption throws, the trace is printed and the user is
                                // saved without it.
                                try {
                                    user.setPassword(AESUtils.encrypt(mRegisterPassword));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Clears the previous login state before installing the new user
                                // as current and persisting it with insertOrReplace, which
                                // overwrites any stored row for the same key.
                                RobotCache.resetLoginInfo();
                                RobotCache.setCurUser(user);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                                //绑定登陆入口数据
                                showToast("注册成功！");
                                boundLoginEntrance();
                                //记录app事件
                                AppEvent appEvent = new AppEvent();
                                appEvent.setEventId("app_event_0");
                                appEvent.setPhoneSystem("2");
                                appEvent.setPhoneBrand(DeviceUtil.getDeviceBrand());
                                appEvent.setTimestamp(System.currentTimeMillis() + "");
                                BaseApplication.getInstance().setDao(AppEvent.class).insertOrReplace(appEvent);
                                //跳转网络指导页
                                Intent intent = new Intent(RegisterActivity.this, NetWorkGuideActivity.class);
                                intent.putExtra("START_TYPE", 2);
                                startActivity(intent, null);
                                AppManager.getInstance().finishAllActivity();
                            }
                        } else {
                            // Registration already succeeded at this point, so a failed login
                            // sends the user to the login screen instead of asking them to
                            // register again.
                            showToast("注册成功,但用户信息获取失败，请重新登录！");
                            startActivity(LoginActivity.class, null);
                            RegisterActivity.this.finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                showToast("注册成功,但用户信息获取失败，请重新登录！");
                startActivity(LoginActivity.class, null);
                RegisterActivity.this.finish();
            }
        }, new ResponseHeader.HeaderToken() {
            @Override
            public void setToken(String token) {
                mToken = token;
            }
        });
        RobotCache.addToRequestQueue(useInfoRequest, TAG);
    }


    /**
     * Validates first and shows the dialog only when a request will really be sent;
     * getRegisterCode()'s listeners hide it.
     */
    private void getPhoneCode() {
        if (!checkMsgCode())
            return;
        showProgressDialog("获取短信验证码");
        getRegisterCode();
    }

    /**
     * Needs both a phone number and captcha text, though either being empty shows the same
     * phone-number message. If the captcha is marked used or expired, it posts message 9018 at
     * once so the handler shows the refresh toast, and returns false.
     */
    private boolean checkMsgCode() {
        mRegisterPhoneNum = mPhoneNumEt.getText().toString().trim();
        mGraphicalCode = mGraphicalCodeEt.getText().toString().trim();
        if (TextUtils.isEmpty(mRegisterPhoneNum) || TextUtils.isEmpty(mGraphicalCode)) {
            showToast("手机号码不能为空！");
            return false;
        }
        if (!PhoneNumValidUtil.isChinaPhoneLegal(mRegisterPhoneNum)) {
            showToast("手机号码格式不正确！");
            return false;
        }
        if (mGraphicaNeedRedresh) {
            mHandler.sendEmptyMessageDelayed(9018, 0L);
            return false;
        }
        return true;
    }

    /**
     * Sends the encrypted phone together with the captcha key and typed captcha. It then cancels
     * the pending expiry and marks the captcha used, so each captcha allows one SMS request and a
     * second tap needs a fresh image.
     */
    private void getRegisterCode() {
        String getRegisterCodeUrl = Consts.ROB_AUTHENTICATION + "/message/sendRegisterVCode";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(mRegisterPhoneNum)) {
            String encryptionPhoneNum = OtherUtils.stringEncryption(mRegisterPhoneNum);
            params.put("phone", encryptionPhoneNum);
        }
        // mGraphicalCodeUUID is empty only if no captcha was ever requested; otherwise it is the
        // key from the latest getGraphicalCode() call.
        if (!TextUtils.isEmpty(mGraphicalCodeUUID)) {
            params.put("photoCodeKey", mGraphicalCodeUUID);
        }
        if (!TextUtils.isEmpty(mGraphicalCode)) {
            params.put("photoCode", mGraphicalCode);
        }
        if (mHandler.hasMessages(9018)) {
            mHandler.removeMessages(9018);
        }
        mGraphicaNeedRedresh = true;
        WDJsonObjectRequest useInfoRequest = new WDJsonObjectRequest(getRegisterCodeUrl, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        int code = response.optInt("code");
                        if (code == 0) {
                            // The 60 s button countdown starts only when the server accepts the
                            // request, so a rejected request leaves the button usable.
                            countTimerBut.start();
                        }
                        // The server's generic success text is replaced by the app's own reminder
                        // string; any other "desc" is shown as sent.
                        String desc = response.optString("desc").trim();
                        if (desc.equals("请求成功!")) {
                            showToast(getString(R.string.get_phone_code_remind));
                        } else {
                            showToast(response.optString("desc"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, RegisterActivity.this);
            }
        });
        RobotCache.addToRequestQueue(useInfoRequest, TAG);
    }

    /**
     * Sends every clickable view to onClick() and registers this activity for keyboard show/hide
     * callbacks.
     */
    @Override
    public void initListeners() {
        super.initListeners();
        mRegisterBut.setOnClickListener(this);
        mGetCodeBut.setOnClickListener(this);
        mPasswordVisibleImg.setOnClickListener(this);
        mRegisterAgreementTv.setOnClickListener(this);
        mPhoneNumDelImg.setOnClickListener(this);
        mGraphicalCodeImg.setOnClickListener(this);
        mGraphicalCodeBut.setOnClickListener(this);
        mRegisterPrivacyTv.setOnClickListener(this);
        mKeyboardChangeListener = new KeyboardChangeListenerUtils(this);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }

    /**
     * Stops the countdown and drops any pending expiry message so that no toast or flag change
     * runs after the screen is gone, then removes this activity from AppManager.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countTimerBut.cancel();
        if (mHandler.hasMessages(9018)) {
            mHandler.removeMessages(9018);
        }
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * Handles any message the same way: it toasts the refresh prompt and marks the captcha
     * unusable. Only what 9018 is ever sent, either after 90 s from showGraphicalCode() or at once
     * from checkMsgCode().
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showToast(getString(R.string.graphical_code_redresh));
            mGraphicaNeedRedresh = true;
        }
    };

    /**
     * Shows the captcha image in place of the fallback button and starts its 90 s life. After
     * 90000 ms, message 9018 marks it expired unless a refresh or an SMS request removes the
     * message first.
     */
    private void showGraphicalCode(Bitmap bitmap) {
        mGraphicalCodeImg.setImageBitmap(bitmap);
        mGraphicalCodeImg.setVisibility(View.VISIBLE);
        mGraphicalCodeBut.setVisibility(View.GONE);
        mHandler.sendEmptyMessageDelayed(9018, 90000L);
    }

    /**
     * Shown on captcha load failure so the user has a button to retry the request.
     */
    private void hideGraphicalCode() {
        mGraphicalCodeImg.setVisibility(View.GONE);
        mGraphicalCodeBut.setVisibility(View.VISIBLE);
    }

    /**
     * Makes a new random key for every request, so the key sent with the SMS request always names
     * the image most recently asked for. The bitmap comes back through the listener, which hands
     * it to showGraphicalCode().
     */
    public void getGraphicalCode() {
        String getRegisterCodeUrl = Consts.ROB_AUTHENTICATION + "/appNoLogin/photoCode/getPhotoCode";
        mGraphicalCodeUUID = UUID.randomUUID().toString();
        HashMap<String, String> params = new HashMap<>();
        params.put("photoCodeKey", mGraphicalCodeUUID);
        WDBitmapRequest rBitmapRequest = new WDBitmapRequest(getRegisterCodeUrl, Request.Method.POST, params, false,
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        showGraphicalCode(bitmap);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error, RegisterActivity.this);
                hideGraphicalCode();
            }
        });
        RobotCache.addToRequestQueue(rBitmapRequest, TAG);
    }

    /**
     * Hides the top divider while the soft keyboard is shown and restores it when the keyboard
     * closes.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        if (isShow) {
            mTopSplitView.setVisibility(View.GONE);
        } else {
            mTopSplitView.setVisibility(View.VISIBLE);
        }
    }

}
