/*
 * Runs the phone-and-password login screen. Two text watchers keep the login button, the +86
 * prefix and the clear icons in step with the trimmed inputs, and a click on the button validates
 * them before sending a login request. The request is built on a new thread and handed to
 * RobotCache's request queue. Its header callback stores the returned token in mToken, and the
 * success callback reads that field. On success the user is cached and persisted with an app
 * event, the token is written to preferences, and the app moves to the main page or the network
 * guide before calling finishAllActivity.
 */
package com.cmcc.androbot_phone.activity.login;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.ResponseHeader;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AESUtils;
import com.cmcc.androbot_phone.util.DeviceUtil;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.PhoneNumValidUtil;
import com.cmcc.androbot_phone.util.StatusUtils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity {

    private Button mLoginBut; //登录
    private TextView mToMsgLoginTv; //快捷登录跳转
    private TextView mToForgetPasswordTv; //忘记密码跳转

    private EditText mPhoneNumEt; //手机号码输入

    private EditText mPasswordEt; //密码输入

    private EditText mPhone86Et; //中国大陆标识

    private ImageView mPhoneNumDelImg; //删除手机号码按钮
    private ImageView mPasswordDelImg; //删除密码按钮

    private ConstraintLayout mCommonTitleLayout;
    private ImageView mCommonTitleLeftImg;

    /**
     * Filled from the trimmed inputs by TextChangeStatus and again by checkCanLogin. doLogin
     * encrypts and sends these values, and the success path AES-encrypts the password into the
     * stored User.
     */
    private String mLoginPhoneNum;//登录时的手机号
    private String mLoginPassword;//登录时的密码

    /**
     * Written by the response-header callback in doLogin and read in its success callback, where
     * it is set on the User and saved under "token" in mTokenPreferences.
     */
    private String mToken; //登录返回的token

    @Override
    public int getContentLayout() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(R.string.login_title);
        mLoginBut = findViewById(R.id.but_login);
        mToMsgLoginTv = findViewById(R.id.tv_login_toMsgLogin);
        mToForgetPasswordTv = findViewById(R.id.tv_login_toForgetPassword);

        mPhoneNumEt = findViewById(R.id.et_login_phoneNum);
        mPasswordEt = findViewById(R.id.et_login_password);

        mPhone86Et = findViewById(R.id.et_login_86);

        mPhoneNumDelImg = findViewById(R.id.img_login_num_del);
        mPasswordDelImg = findViewById(R.id.img_login_password_del);

        mCommonTitleLayout = findViewById(R.id.common_title);
        mCommonTitleLeftImg = findViewById(R.id.iv_common_title_left);
        mCommonTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bg_transparent));

        // Both watchers call TextChangeStatus after every edit. The button and icons therefore
        // also follow the clears made by the delete icons, which set empty text.
        mPhoneNumEt.addTextChangedListener(new TextWatcher() {
            /**
             * 编辑框内容发生改变之前的回调方法
             * 参数s :变化前的字符串
             * start :变化的字符串的位置。也就是控件中光标所在的位置
             * count :变化前的字符串的位置start到start+count位置的字符将要发生变化
             * after :变化后新增的字符个数
             */
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            /**
             * 编辑框内容发生改变之时的回调方法
             * 参数s :变化后的的字符串
             * start :变化的字符串的位置。也就是控件中光标所在的位置
             * before:变化前的字符串的位置start到start+before位置的字符已经发生过变化
             * count:变化后新增的字符个数
             */
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            /**
             * 默认最后执行的方法，可以进行字格式验证
             */
            @Override
            public void afterTextChanged(Editable s) {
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
            public void afterTextChanged(Editable s) {
                TextChangeStatus();
            }
        });

    }

    /**
     * Recomputes the screen state from the trimmed inputs, so input made only of spaces counts as
     * empty. The button is enabled only when both fields are non-empty; for example, a typed phone
     * number with an empty password leaves it disabled with white text.
     */
    private void TextChangeStatus() {
        mLoginPhoneNum = mPhoneNumEt.getText().toString().trim();
        mLoginPassword = mPasswordEt.getText().toString().trim();

        if (TextUtils.isEmpty(mLoginPhoneNum) || TextUtils.isEmpty(mLoginPassword)) {
            mLoginBut.setEnabled(false);
            mLoginBut.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            mLoginBut.setEnabled(true);
            mLoginBut.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));
        }

        //手机号码
        if (TextUtils.isEmpty(mLoginPhoneNum)) {
            mPhone86Et.setVisibility(View.GONE);
            mPhoneNumDelImg.setVisibility(View.GONE);
        } else {
            // Prefix and delete icon are shown whenever the trimmed text is non-empty, including
            // text entered in one step.
            mPhone86Et.setVisibility(View.VISIBLE);
            mPhoneNumDelImg.setVisibility(View.VISIBLE);
        }

        //密码
        if (TextUtils.isEmpty(mLoginPassword)) {
            mPasswordDelImg.setVisibility(View.GONE);
        } else {
            mPasswordDelImg.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers the screen with AppManager. onDestroy removes it again, and a successful login
        // calls finishAllActivity.
        AppManager.getInstance().addActivity(this);
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorWhite;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Receives clicks only from the views wired in initListeners.
        switch (v.getId()) {
            case R.id.but_login:
                login();
                break;
            case R.id.tv_login_toMsgLogin:
                startActivity(MsgLoginActivity.class, null);
                break;
            case R.id.tv_login_toForgetPassword:
                startActivity(ForgetPasswordActivity.class, null);
                break;
            case R.id.img_login_num_del:
                deletePhoneNumText();
                break;
            case R.id.img_login_password_del:
                deletePasswordText();
                break;
            default:
                break;
        }
    }

    /**
     * 删除输入的手机号
     */
    private void deletePhoneNumText() {
        // Setting empty text fires the watcher, which disables the button and hides the prefix and
        // this icon.
        mPhoneNumEt.setText("");
    }

    /**
     * 删除输入的密码
     */
    private void deletePasswordText() {
        mPasswordEt.setText("");
    }


    /**
     * 校验登录输入信息
     */
    private void login() {
        // The progress dialog shown here is hidden in both the success and the error callback of
        // doLogin.
        if (checkCanLogin()) {
            showProgressDialog("登录中");
            getNetWorkLogin();
        }
    }

    /**
     * 是否满足登录条件
     */
    private boolean checkCanLogin() {
        // Re-reads the fields instead of relying on the watcher's copies. The checks run in the
        // order empty phone, empty password, then format, so only the first failure is shown as a
        // toast.
        mLoginPhoneNum = mPhoneNumEt.getText().toString().trim();
        mLoginPassword = mPasswordEt.getText().toString().trim();
        if (TextUtils.isEmpty(mLoginPhoneNum)) {
            showToast("手机号不能为空！");
            return false;
        }

        if (TextUtils.isEmpty(mLoginPassword)) {
            showToast("密码不能为空！");
            return false;
        }

        if (!PhoneNumValidUtil.isChinaPhoneLegal(mLoginPhoneNum)) {
            showToast("手机号码格式不正确！");
            return false;
        }

        return true;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Uses views found in initViews, so it must run after that method.
        mLoginBut.setOnClickListener(this);
        mToMsgLoginTv.setOnClickListener(this);
        mToForgetPasswordTv.setOnClickListener(this);
        mPhoneNumDelImg.setOnClickListener(this);
        mPasswordDelImg.setOnClickListener(this);
    }

    /**
     * 获取登录返回信息
     */
    public void getNetWorkLogin() {
        // The request is built and enqueued off the main thread, using the fields that
        // checkCanLogin set just before.
        Thread loginThread = new Thread(new Runnable() {
            @Override
            public void run() {
                doLogin();
            }
        });
        loginThread.start();
    }

    /**
     * 请求登录
     */
    private void doLogin() {
        String url = Consts.LOGIN_AUTHENTICATION + "/app/user/phonePasswordLogin";
        HashMap<String, String> params = new HashMap<>();
        // checkCanLogin has already rejected empty values, so both parameters are present on this
        // path. Each one is passed through OtherUtils.stringEncryption before it is sent.
        if (!TextUtils.isEmpty(mLoginPhoneNum)) {
            params.put("phone", OtherUtils.stringEncryption(mLoginPhoneNum));
        }
        if (!TextUtils.isEmpty(mLoginPassword)) {
            params.put("password", OtherUtils.stringEncryption(mLoginPassword));
        }
        WDJsonObjectRequest request = new WDJsonObjectRequest(url, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObj) {
                // Hidden first so that every reply, including failure codes, removes the dialog.
                hideProgressDialog();
                int code = jsonObj.optInt("code");
                // A code of 0 means success. A success with no "content" object does nothing
                // further, and any other code shows the server's "desc" text.
                if (code == 0) {
                    JSONObject jsData = jsonObj.optJSONObject("content");
                    if (jsData != null) {
                        //登录成功
                        User user = User.parseFromJSON(jsData);
                        user.setYdToken(mToken);
                        // If AES encryption throws, the stack trace is printed and the user is
                        // saved without a password, and login still goes ahead.
                        try {
                            user.setPassword(AESUtils.encrypt(mLoginPassword));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Old cached login state is reset before the new user is set as current.
                        RobotCache.resetLoginInfo();
                        RobotCache.setCurUser(user);
                        //持久化
                        BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                        // An app event with the device brand and the current time in milliseconds,
                        // as a string, is persisted next to the user.
                        AppEvent event = new AppEvent();
                        event.setEventId("app_event_0");
                        event.setPhoneSystem("2");
                        event.setPhoneBrand(DeviceUtil.getDeviceBrand());
                        event.setTimestamp(System.currentTimeMillis() + "");
                        BaseApplication.getInstance().setDao(AppEvent.class).insertOrReplace(event);
                        SharedPreferences.Editor editor = mTokenPreferences.edit();
                        editor.putString("token", mToken);
                        // commit writes synchronously, so the token is stored before the next
                        // screen starts.
                        editor.commit();
                        // Users with a robot go to MainActivity. Others go through
                        // boundLoginEntrance and then to NetWorkGuideActivity with START_TYPE 2.
                        // Both branches then call finishAllActivity, and this screen was
                        // registered for it in initData.
                        if (RobotCache.isUserHaveRobot()) {
                            startActivity(MainActivity.class, null);
                            AppManager.getInstance().finishAllActivity();
                        } else {
                            boundLoginEntrance();
                            Intent intent = new Intent(LoginActivity.this, NetWorkGuideActivity.class);
                            intent.putExtra("START_TYPE", 2);
                            startActivity(intent, null);
                            AppManager.getInstance().finishAllActivity();
                        }
                    }
                } else {
                    // 登录失败，弹出提示
                    showToast(jsonObj.optString("desc"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // Network and server errors go to StatusUtils.handleError, with this activity as
                // the context.
                StatusUtils.handleError(error, LoginActivity.this);
            }
        }, new ResponseHeader.HeaderToken() {
            @Override
            public void setToken(String token) {
                mToken = token;
            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the addActivity call in initData.
        AppManager.getInstance().finishActivity(this);
    }


}
