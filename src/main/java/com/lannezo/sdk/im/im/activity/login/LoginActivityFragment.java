/*
 * Drives a phone-and-code login form. onCreateView binds the views, prefills the stored phone,
 * adds text watchers that enable the two buttons by input length, creates the static countdown
 * handler and registers the fragment on the task engine's bus. Submitting runs login(), which
 * checks the inputs and calls ImApi.login. Its callback and the fragment's own taskOk and taskFail
 * are routed by the request's action URL. bizSuccess starts the verify countdown or passes the
 * response on to LoginBiz. onDestroyView undoes the handler and bus setup.
 */
package com.lannezo.sdk.im.im.activity.login;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.app.InitApi;
import com.lannezo.sdk.im.bean.RegResult;
import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.Msg;

import java.io.File;
import java.security.SecureRandom;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivityFragment extends Fragment implements Task.OnHttp<Response<?>>, View.OnClickListener {

    public LoginActivityFragment() {
    }

    RelativeLayout rl_layout, errorLayout;

    TextView btn_again_login, imv1;

    /**
     * Static, so one handler is shared by every instance. bizSuccess uses it to start the
     * countdown, and it is null once onDestroyView has released it.
     */
    public static LoginHandler mHandler;
    private boolean isloadSkin = false;

    @Override
    public void onClick(View v) {
        // Both handlers ignore their View parameter, so null is passed.
        int id = v.getId();
        if (id == R.id.bn_login_get_verify) {
            onGetVerify(null);
        } else if (id == R.id.bn_login_get_submit) {
            onSubmit(null);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_login, container, false);

        rl_layout = (RelativeLayout) rootView.findViewById(R.id.rl_layout);
        errorLayout = (RelativeLayout) rootView.findViewById(R.id.net_error_layout);
        btn_again_login = (TextView) rootView.findViewById(R.id.btn_again_login);
        imv1 = (TextView) rootView.findViewById(R.id.imv1);

        bnLoginGetVerify = (Button) rootView.findViewById(R.id.bn_login_get_verify);
        bnLoginGetVerify.setOnClickListener(this);
        bnLoginGetSubmit = (TextView) rootView.findViewById(R.id.bn_login_get_submit);
        bnLoginGetSubmit.setOnClickListener(this);
        et_phone = (EditText) rootView.findViewById(R.id.et_login_phone);
        et_verify = (EditText) rootView.findViewById(R.id.et_login_verify);

        title = (TextView) rootView.findViewById(R.id.tv_titlebar_title);
        iv_back = (ImageView) rootView.findViewById(R.id.iv_titlebar_back);

        // setAccount runs before setEditListener, so its setText fires no watcher; that is why
        // setAccount sets the flags and button states itself.
        setAccount();
        setEditListener();

        title.setText("登录");

        iv_back.setVisibility(View.GONE);

        InitApi.hasSendGroupMsg = false;

        // The handler keeps this view's button; onDestroyView removes its pending messages and
        // releases it so no countdown tick touches a destroyed view.
        mHandler = new LoginHandler(bnLoginGetVerify);

        // Paired with the unregister in onDestroyView, so the registration follows the view's
        // lifetime.
        Task.engine().bus().register(this);

        return rootView;
    }

    /**
     * Passes this fragment, which implements Task.OnHttp, to the registration call, then shows the
     * progress dialog that the result handlers later stop.
     */
    private void registerAccount() {
        Task.getAccountManagerV2().reg(this);
        getLoginBiz().startProgressDialog(getActivity());
    }

    /**
     * With a non-empty stored phone, verify is enabled and submit stays disabled until the code
     * watcher sees six characters; an empty phone changes nothing.
     */
    private void setAccount() {
        String phone = Task.engine().getUserPhone();
        if (!TextUtils.isEmpty(phone)) {
            et_phone.setText(phone);
            isPhoneFilled = true;
            isVerifyFilled = false;
            bnLoginGetVerify.setEnabled(true);
            bnLoginGetSubmit.setEnabled(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops any queued countdown tick for the view being destroyed and releases its handler.
        if (mHandler != null && mHandler.btn == bnLoginGetVerify) {
            // The identity check limits cleanup to the handler built for this view's button, so a
            // handler that a newer instance has since stored in the static field keeps running.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        Task.engine().bus().unregister(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * 36 characters, A to Z then 0 to 9, that generatePW draws from.
     */
    char[] codeSequence = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    /**
     * Uses the external cache directory when storage is mounted and the directory exists or can be
     * made; otherwise, including when getExternalCacheDir returns null, it falls back to the
     * internal cache.
     */
    public static String getCacheDir(Context context) {
        boolean isMounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (isMounted) {
            File file = context.getExternalCacheDir();
            if (file != null) {
                if (file.exists() || file.mkdirs()) {
                    return file.getAbsolutePath();
                }
            }
        }
        File file = context.getCacheDir();
        return file.getAbsolutePath();
    }

    // Opens the companion app's main screen instead of requesting a code here
    void onGetVerify(View v) {
        Intent intent = new Intent();
        intent.setClassName("com.ybs.ymt", "com.ybs.ymt.MainActivity");
        intent.putExtra("isRead", "isRead");
        startActivity(intent);
    }

    void onSubmit(View v) {
        login();
    }

    boolean isOpenOMP;

    /**
     * The inline callback mirrors the fragment's own taskOk and taskFail, dispatching results and
     * failures by action URL.
     */
    private void login() {
        phone = et_phone.getText().toString().trim();
        final String code = et_verify.getText().toString().trim();

        // isPhoneOk requires eleven digits starting with 1, and the code only has to be non-empty;
        // if either check fails, a toast is shown and no request is sent.
        if (isPhoneOk(phone) && !TextUtils.isEmpty(code)) {
            final String deviceId = "869132040000490";
            ImApi.login("YOUR_LOGIN_TOKEN", deviceId, new Task.OnHttp<Response<?>>() {
                @Override
                public void taskOk(String action, Response<?> element) {
                    // Success needs both isSuccess() and a non-null result; otherwise bizFail
                    // reports element.desc.
                    if (element.isSuccess() && element.result != null) {
                        RegResult registerResp = (RegResult) element.result;
                        bizSuccess(action, element);
                    } else {
                        bizFail(action, element);
                    }
                }

                @Override
                public void taskFail(String action, int statusCode, Object err) {
                    // A verify failure only changes the button text and leaves the dialog open;
                    // every other action stops the dialog first, and a failed tags request still
                    // moves on to the main screen.
                    if (TextUtils.equals(action, Action.Verify.getUrl())) {
                        showFailMsg("获取验证码失败：网络错误：" + statusCode);
                        bnLoginGetVerify.setText("网络错误");
                    } else {
                        stopProgressDialog();
                        if (TextUtils.equals(action, Action.Login_Reg.getUrl())) {
                            showFailMsg("登录失败：登录过程网络错误：" + statusCode);
                        } else if (TextUtils.equals(action, Action.GetMineInfo.getUrl())) {
                            showFailMsg("获取宝宝信息失败,网络问题：" + statusCode);
                        } else if (TextUtils.equals(action, Action.GetBabyHabitInfo.getUrl())) {
                            showFailMsg("获取宝宝闹钟信息失败,网络问题：" + statusCode);
                        } else if (TextUtils.equals(action, Action.SUPPORT_GETTAGS.getUrl())) {
                            getLoginBiz().gotoMain(getActivity());
                        }

                    }
                }
            });
        } else {
            Msg.t("请填写正确的手机号码与验证码");
        }
    }

    public String getPhone() {
        return phone;
    }

    private String phone;

    /**
     * Each of the lenth characters is drawn uniformly with SecureRandom from codeSequence; lenth 6
     * gives six characters, and zero or a negative lenth gives an empty string.
     */
    private String generatePW(int lenth) {
        Random random = new SecureRandom();
        StringBuilder temp = new StringBuilder();
        for (int i = 0; i < lenth; i++) {
            temp.append(String.valueOf(codeSequence[random.nextInt(codeSequence.length)]));
        }
        return temp.toString();
    }

    @Override
    public void taskFail(String action, int statusCode, Object err) {

        // Same routing as the inline callback in login(), for requests that take this fragment as
        // their listener, such as registerAccount.
        if (TextUtils.equals(action, Action.Verify.getUrl())) {
            showFailMsg("获取验证码失败：网络错误：" + statusCode);
            bnLoginGetVerify.setText("网络错误");
        } else {

            stopProgressDialog();
            if (TextUtils.equals(action, Action.Login_Reg.getUrl())) {
                showFailMsg("登录失败：登录过程网络错误：" + statusCode);
            } else if (TextUtils.equals(action, Action.GetMineInfo.getUrl())) {
                showFailMsg("获取宝宝信息失败,网络问题：" + statusCode);
            } else if (TextUtils.equals(action, Action.GetBabyHabitInfo.getUrl())) {
                showFailMsg("获取宝宝闹钟信息失败,网络问题：" + statusCode);
            } else if (TextUtils.equals(action, Action.SUPPORT_GETTAGS.getUrl())) {
                getLoginBiz().gotoMain(getActivity());
            }
        }
    }

    @Override
    public void taskOk(String action, Response element) {
        // Only the exact code "0000" sets casecode to 0 and reaches bizSuccess; any other string,
        // for example "0001", leaves casecode at -1 and goes to bizFail.
        String code = element.code;
        int casecode = -1;
        switch (code) {
            case "0000":
                casecode = 0;
                break;
        }
        switch (casecode) {
            case 0:
                bizSuccess(action, element);
                break;
            default:
                bizFail(action, element);
                break;

        }
    }

    /**
     * A verify failure updates only the button and shows a toast; every other action stops the
     * progress dialog before its own message or navigation.
     */
    private void bizFail(String action, Response<?> element) {
        if (TextUtils.equals(action, Action.Verify.getUrl())) {
            logE("Get Verify :" + element.desc);
            bnLoginGetVerify.setText("发送失败，重新发送");
            // Concatenating with an empty string turns a null desc into the text null before it
            // reaches Msg.t.
            Msg.t("" + element.desc);

        } else {
            stopProgressDialog();
            if (TextUtils.equals(action, Action.Login_Reg.getUrl())) {
                logE("Login & Reg :" + element.desc);
                Msg.t("" + element.desc);

            } else if (TextUtils.equals(action, Action.SUPPORT_GETTAGS.getUrl())) {
                // A failed tags request still continues to the main screen.
                getLoginBiz().gotoMain(getActivity());
            } else if (TextUtils.equals(action, Action.GetMineInfo.getUrl())) {

                showFailMsg("获取宝宝信息业务失败：", element.desc);

            } else if (TextUtils.equals(action, Action.GetBabyHabitInfo.getUrl())) {

                showFailMsg("获取宝宝闹钟信息业务失败：", element.desc);
            }
        }


    }

    /**
     * The log line carries the prefix, but the toast shows only desc.
     */
    private void showFailMsg(String prefix, String desc) {
        logE(prefix + "" + desc);
        Msg.t(desc);
    }

    private void showFailMsg(String err) {
        showFailMsg("", err);
    }

    private void bizSuccess(String action, Response<?> element) {
        if (TextUtils.equals(action, Action.Verify.getUrl())) {
            logD("获取验证码:" + element.desc);
            // mHandler is null after onDestroyView, so a verify result that arrives later starts
            // no countdown.
            if (mHandler != null) {
                mHandler.sendEmptyMessage(0);
            }
        } else if (TextUtils.equals(action, Action.Reg.getUrl())) {
            getLoginBiz().stopProgressDialog();
        } else {
            getLoginBiz().stopProgressDialog();
            // Every action other than verify and Reg, including the login action, goes with this
            // fragment to LoginBiz.loginProcess.
            getLoginBiz().loginProcess(getActivity(), action, element, LoginActivityFragment.this);
        }
    }

    private void stopProgressDialog() {
        getLoginBiz().stopProgressDialog();
    }

    private void setEditListener() {
        et_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the length is checked: exactly 11 characters enables verify, and any other
                // length disables both buttons. The number's format is checked later by isPhoneOk.
                if (s.length() == 11) {
                    isPhoneFilled = true;
                } else {
                    isPhoneFilled = false;
                }

                bnLoginGetVerify.setEnabled(isPhoneFilled);
                bnLoginGetSubmit.setEnabled(isPhoneFilled && isVerifyFilled);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_verify.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Exactly six characters marks the code filled; submit needs both flags.
                if (s.length() == 6) {
                    isVerifyFilled = true;
                } else {
                    isVerifyFilled = false;
                }

                bnLoginGetSubmit.setEnabled(isVerifyFilled && isPhoneFilled);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * For example "12345678901" matches, while "2345678901" or any input containing a letter does
     * not; an empty or null phone returns false before the regex runs.
     */
    public boolean isPhoneOk(String phone) {

        if (TextUtils.isEmpty(phone)) {
            logW("Phone is empty");
            return false;
        }

        String telRegex = "^1\\d{10}$";
        Pattern p = Pattern.compile(telRegex);
        Matcher m = p.matcher(phone);
        String temp = "---手机号匹配结果 ： " + m.matches() + "---";
        logD(temp);
        return m.matches();
    }

    private String TAG = "AccountManager";
    private boolean hasOmpPlugin = false;
    private boolean isDebug = true;

    /**
     * Each of the four helpers logs nothing when isDebug is false or the text is empty or null.
     */
    protected void logE(String text) {
        if (isDebug
                && !TextUtils.isEmpty(text)) {
            Log.e(TAG, text);
        }
    }

    protected void logW(String text) {
        if (isDebug
                && !TextUtils.isEmpty(text)) {
            Log.w(TAG, text);
        }
    }

    protected void logD(String text) {
        if (isDebug
                && !TextUtils.isEmpty(text)) {
            Log.d(TAG, text);
        }
    }

    protected void logI(String text) {
        if (isDebug
                && !TextUtils.isEmpty(text)) {
            Log.i(TAG, text);
        }
    }

    boolean isPhoneFilled, isVerifyFilled;

    ImageView iv_back;
    TextView title;
    EditText et_phone;
    EditText et_verify;

    Button bnLoginGetVerify;
    TextView bnLoginGetSubmit;

    public LoginBiz getLoginBiz() {
        return LoginBiz.getBiz();
    }


    // Counts down 60 seconds on the verify button before it can be used again
    public static class LoginHandler extends Handler {
        /**
         * Private, but readable by the enclosing fragment, so onDestroyView can compare it by
         * identity with its own button.
         */
        private final Button btn;
        private int time = 60;


        public LoginHandler(Button btnGetCode) {
            // The no-argument Handler constructor binds to the calling thread's Looper;
            // onCreateView creates it on the main thread, so handleMessage may update the button.
            super();
            this.btn = btnGetCode;
        }

        @Override
        public void handleMessage(Message what) {
            super.handleMessage(what);
            btn.setEnabled(false);

            btn.setText("请在" + time + "秒后重试");
            time--;
            if (time > 0) {
                sendEmptyMessageDelayed(0, 1000);
            } else {
                btn.setEnabled(true);
                btn.setText("发送验证码");
                time = 60;
            }
        }
    }

    /**
     * Logs appId at error level under the literal tag "TAG".
     */
    private void updateLoginStatus(String appId) {
        Log.e("TAG", appId);
    }

}
