/*
 * Resets the current user's password in two steps. First, a graphical code image is fetched under
 * a random key, and the code the user types is sent with that key to request an SMS code. Then the
 * SMS code and a locally validated new password are posted, and on success the user is stored with
 * the new password and sent to log in again. A Handler message posted 90 seconds after each image
 * is shown, and a flag set after every SMS request, force a fresh image before the next SMS
 * request. A keyboard listener hides the phone label, divider and reset button while the soft
 * keyboard is up.
 */
package com.cmcc.androbot_phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.ActivityMgr;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.LoginOutEvent;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AESUtils;
import com.cmcc.androbot_phone.util.CountTimerButUtil;
import com.cmcc.androbot_phone.util.KeyboardChangeListenerUtils;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.PawValidUtil;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.cmcc.androbot_phone.widget.FeedBackDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MsgResetPwdFragment extends GrowFragment implements KeyboardChangeListenerUtils.KeyBoardListener {

    // Handler message: the graphical code has expired and must be refreshed
    private static final int SHOW_GRAPHICAL_CODE_REDRESH = 9018;

    @BindView(R.id.et_msg_code)
    EditText mMsgCodeEditText;

    @BindView(R.id.et_new_pwd)
    EditText mNewPwdEditText;

    @BindView(R.id.btn_msg_code)
    Button mMsgCodeBut;

    @BindView(R.id.img_graphical_code)
    ImageView mGraphicalCodeImg;

    @BindView(R.id.btn_graphical_code)
    Button mGraphicalCodeBut;

    @BindView(R.id.et_graphical_code)
    EditText mGraphicalCodeEt;

    @BindView(R.id.ck_new_pwd)
    CheckBox mNewPwdCheckBox;

    @BindView(R.id.tv_phone)
    TextView mPhoneTextView;

    /**
     * Filled with the current user's phone in initData and passed, with the graphical code field,
     * to CountTimerButUtil.
     */
    @BindView(R.id.et_phone)
    EditText mPhoneHideEt;

    @BindView(R.id.btn_reset)
    Button mResetbut;

    @BindView(R.id.divider)
    View mDivider1;

    private String mMsgCode;
    private String mNewPassword;
    private String mGraphicalCode;
    /**
     * Regenerated on every image fetch and sent as photoCodeKey both when fetching the image and
     * when requesting the SMS code, which ties the typed code to the image currently shown.
     */
    private String mGraphicalCodeUUID;


    /**
     * Handler "what" value 0; its branch dismisses dialog only when dialog is non-null, then goes
     * back.
     */
    private int CLOSE_DIALOG = 0;

    private CommonDialog loginOutDialog;


    private FeedBackDialog dialog;

    /**
     * Countdown on the SMS button; started only when the SMS request returns code 0.
     */
    private CountTimerButUtil countTimerBut;

    private String mTitle;

    /**
     * Non-default constructor, hence the ValidFragment suppression; the title is only returned
     * from getFragmentTitle.
     */
    @SuppressLint("ValidFragment")
    public MsgResetPwdFragment(String title){
        this.mTitle = title;
    }

    @Override
    public int getContentLayout() {
        return R.layout.fragment_msg_pwd;
    }

    @Override
    public void initData(Bundle savedState) {
        // Needs a logged-in user in RobotCache, since getCurUser() is dereferenced directly here
        // and in the request builders below.
        mPhoneTextView.setText("当前账号："+RobotCache.getCurUser().getPhone());
        mPhoneHideEt.setText(RobotCache.getCurUser().getPhone());

        mKeyboardChangeListener = new KeyboardChangeListenerUtils(getActivity());
        mKeyboardChangeListener.setKeyBoardListener(this);

        // 60000 ms total with a 1000 ms tick gives a 60-step countdown on mMsgCodeBut.
        countTimerBut = new CountTimerButUtil(getActivity(), 60000L, 1000L, mPhoneHideEt, mGraphicalCodeEt);
        countTimerBut.setButton(mMsgCodeBut);

        // The first image is requested as soon as the data is set up, so the user never starts
        // without a key in mGraphicalCodeUUID.
        getGraphicalCode();
    }

    @Override
    public void initViews(Bundle savedState) {

    }

    @OnTextChanged(value = R.id.et_new_pwd, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeNewTextChanged(CharSequence s, int start, int count, int after) {

    }

    @OnTextChanged(value = R.id.et_new_pwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onNewTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The show/hide checkbox appears only while the new password field has text.
     */
    @OnTextChanged(value = R.id.et_new_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterNewTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            mNewPwdCheckBox.setVisibility(View.VISIBLE);
        } else {
            mNewPwdCheckBox.setVisibility(View.GONE);
        }
    }

    @OnCheckedChanged(R.id.ck_new_pwd)
    public void OnCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.ck_new_pwd:
                if (isChecked) {
                    //设置EditText文本为可见的
                    mNewPwdEditText.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                } else {
                    //设置EditText文本为隐藏的
                    mNewPwdEditText.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                }

                // Changing the transformation method resets the cursor, so it is moved back to the
                // end of the text.
                mNewPwdEditText.setSelection(mNewPwdEditText.getText().length());
                break;
        }
    }

    /**
     * True once the current image has expired or an SMS code has been requested with it;
     * checkMsgCode refuses while it is set, and only reloading the image clears it.
     */
    private boolean mGraphicaNeedRedresh = false;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(msg.what == CLOSE_DIALOG){
                if(null != dialog){
                    dialog.dismiss();
                    getActivity().onBackPressed();
                }
            }else if(msg.what == SHOW_GRAPHICAL_CODE_REDRESH){
                showToast(getString(R.string.graphical_code_redresh));
                mGraphicaNeedRedresh = true;
            }
        }
    };

    @OnClick({R.id.btn_reset, R.id.btn_graphical_code, R.id.img_graphical_code, R.id.btn_msg_code})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_msg_code:
                this.getMsgCode();
                break;
            case R.id.img_graphical_code:
            case R.id.btn_graphical_code:

                // Drops the old image's pending expiry. For example, if an image is shown at t=0
                // and reloaded at t=60 s, the old message at t=90 s would otherwise mark the new
                // image stale after 30 s.
                if(mHandler.hasMessages(SHOW_GRAPHICAL_CODE_REDRESH)){
                    mHandler.removeMessages(SHOW_GRAPHICAL_CODE_REDRESH);
                }

                mGraphicaNeedRedresh = false;
                this.getGraphicalCode();

                break;
            case R.id.btn_reset:
                this.resetPassword();
        }
    }

    @Override
    public String getFragmentTitle() {
        return mTitle;
    }

    /**
     * 获取图形验证码
     */
    public void getGraphicalCode() {
        // Hidden again in both the success and the error callback.
        showProgressDialog("获取图形验证码");

        String path = Consts.ROB_AUTHENTICATION + "/appNoLogin/photoCode/getPhotoCode";
        // A fresh random key for every fetch; the server stores the image's code under it.
        mGraphicalCodeUUID = UUID.randomUUID().toString();
        HashMap<String, String> get_code_map = new HashMap<String, String>();
        get_code_map.put("photoCodeKey", mGraphicalCodeUUID);

        WDBitmapRequest request = new WDBitmapRequest(path, Request.Method.POST, get_code_map, false, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(final Bitmap response) {
                hideProgressDialog();
                showGraphicalCode(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                StatusUtils.handleError(error,getContext());

                hideProgressDialog();
                // On failure the image is hidden and the button is shown, so the user can tap it
                // to retry.
                hideGraphicalCode();
            }
        });

        RobotCache.addToRequestQueue(request,TAG);
    }

    private void showGraphicalCode(Bitmap response){
        mGraphicalCodeImg.setImageBitmap(response);

        mGraphicalCodeImg.setVisibility(View.VISIBLE);
        mGraphicalCodeBut.setVisibility(View.GONE);

        // Starts this image's 90-second lifetime; any earlier pending expiry was removed by
        // onClick before the fetch.
        mHandler.sendEmptyMessageDelayed(SHOW_GRAPHICAL_CODE_REDRESH,90000L);
    }

    private void hideGraphicalCode(){
        mGraphicalCodeImg.setVisibility(View.GONE);
        mGraphicalCodeBut.setVisibility(View.VISIBLE);
    }


    /**
     * 获取密码重置的验证码
     */
    private void getMsgCode() {
        if(checkMsgCode()){
            showProgressDialog("获取短信验证码");
            // The thread only builds and enqueues the Volley request; the progress dialog is
            // hidden in its callbacks.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getResetPasswordCode();
                }
            }).start();
        }

    }

    private boolean checkMsgCode(){
        // Stored in the field because getResetPasswordCode reads mGraphicalCode later to build the
        // request.
        mGraphicalCode = mGraphicalCodeEt.getText().toString().trim();

        if (TextUtils.isEmpty(mGraphicalCode)) {
            showToast("图形验证码不能为空");
            return false;
        }

        // Posting with zero delay repeats the expiry toast through the Handler and leaves the flag
        // set.
        if(mGraphicaNeedRedresh){
            mHandler.sendEmptyMessageDelayed(SHOW_GRAPHICAL_CODE_REDRESH,0L);
            return false;
        }

        return true;
    }

    private void getResetPasswordCode(){
        String path = Consts.ROB_AUTHENTICATION + "/message/sendRegisterVCode";
        HashMap<String,String> get_code_map = new HashMap<String,String>();

        if(!TextUtils.isEmpty(RobotCache.getCurUser().getPhone())) {
            String  mPhoneCyptogram = OtherUtils.stringEncryption(RobotCache.getCurUser().getPhone());
            get_code_map.put("phone", mPhoneCyptogram);
        }

        if(!TextUtils.isEmpty(mGraphicalCodeUUID)){
            get_code_map.put("photoCodeKey",mGraphicalCodeUUID);
        }

        if(!TextUtils.isEmpty(mGraphicalCode)){
            get_code_map.put("photoCode",mGraphicalCode);
        }

        // After any SMS request, the image's pending expiry is cancelled and the flag is set at
        // once, so a second SMS request cannot reuse the same graphical code.
        if(mHandler.hasMessages(SHOW_GRAPHICAL_CODE_REDRESH)){
            mHandler.removeMessages(SHOW_GRAPHICAL_CODE_REDRESH);
        }
        mGraphicaNeedRedresh = true;    //请求验证码之后都刷新

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                path,
                Request.Method.POST,
                get_code_map,
                Boolean.valueOf(false),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        // The countdown depends only on code 0. The toast is chosen separately:
                        // the stored reminder string when the trimmed desc equals the fixed
                        // success text, otherwise the server's desc.
                        if (response.optInt("code") == 0) {
                            countTimerBut.start();
                        }
                        if (response.optString("desc").trim().equals("请求成功!")) {
                            showToast(getString(R.string.get_phone_code_remind)
                            );
                        } else {
                            showToast(response.optString("desc"));
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error,getActivity());
                    }
                });

        RobotCache.addToRequestQueue(request,TAG);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the pending expiry so it is not delivered after the fragment is destroyed.
        if(mHandler.hasMessages(SHOW_GRAPHICAL_CODE_REDRESH)){
            mHandler.removeMessages(SHOW_GRAPHICAL_CODE_REDRESH);
        }
    }

    /**
     * 重置密码
     */
    private void resetPassword(){
        if(this.checkCanResetPassword()){
            showProgressDialog("密码重置中");
            //访问接口 重置密码
            new Thread(new Runnable() {
                @Override
                public void run() {
                    doNetWorkResetPassword();
                }
            }).start();
        }
    }


    /**
     * Checks run in order and stop at the first failure: SMS code non-empty, password non-empty,
     * at least 8 characters, the three PawValidUtil counts must not sum to exactly 1, then
     * paw_valid must not return ret 99. A 7-character password stops at the length check and
     * PawValidUtil is never called.
     */
    private boolean checkCanResetPassword(){
        String phone = RobotCache.getCurUser().getPhone();
        // Both values are trimmed and saved in fields, and doNetWorkResetPassword later sends
        // exactly these values.
        mMsgCode = mMsgCodeEditText.getText().toString().trim();
        mNewPassword = mNewPwdEditText.getText().toString().trim();

        if (TextUtils.isEmpty(mMsgCode)) {
            showToast("短信验证码不能为空！");
            return false;
        }

        if (TextUtils.isEmpty(mNewPassword)) {
            showToast("密码不能为空！");
            return false;
        }
        if(mNewPassword.length()<8){
            showToast("新密码长度不能小于8位");
            return false;
        }
        int num = PawValidUtil.isNumeric(mNewPassword);
        int word = PawValidUtil.word(mNewPassword);
        int spchar = PawValidUtil.spchar(mNewPassword);
        if((num + word  + spchar) == 1){
            showToast("密码安全等级过低，请使用字母、数字、特殊符号至少两种的组合");
            return false;
        }
        // The phone number is passed as both of the first two arguments; a ret of 99 rejects the
        // password with the returned Msg text.
        Map result = PawValidUtil.paw_valid(phone, phone, mNewPassword);
        if (Integer.parseInt("" + result.get("ret")) == 99) {
            showToast("" + result.get("Msg"));
            return false;
        }

        return true;
    }

    private void doNetWorkResetPassword() {

        String path = Consts.ROB_AUTHENTICATION + "/serviceForSSO/resetPassword";
        HashMap<String, String> get_code_map = new HashMap<String, String>();

        // The phone and the new password are both passed through OtherUtils.stringEncryption
        // before sending, and the SMS code is sent as typed.
        if(!TextUtils.isEmpty(RobotCache.getCurUser().getPhone())) {
            String mPhoneCyptogram = OtherUtils.stringEncryption(RobotCache.getCurUser().getPhone());
            get_code_map.put("phone", mPhoneCyptogram);
        }

        if(!TextUtils.isEmpty(mMsgCode)){
            get_code_map.put("vCode",mMsgCode);
        }

        if(!TextUtils.isEmpty(mNewPassword)){
            String mPasswordCyptogram = OtherUtils.stringEncryption(mNewPassword);
            get_code_map.put("newPassword", mPasswordCyptogram);
        }

        // Always sent as "1", whatever was entered.
        get_code_map.put("pushOrNot", "1");

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                path,
                Request.Method.POST,
                get_code_map,
                Boolean.valueOf(false),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        // On code 0, the locally cached user gets the AES-encrypted new password
                        // and is written through the DAO with insertOrReplace before the re-login
                        // dialog appears. Any other code only shows desc.
                        if (response.optInt("code") == 0) {
                            User user = RobotCache.getCurUser();
                            try {
                                // Stores the same trimmed value that was sent to the
                                // server. If encrypt throws, the user is still saved with the
                                // previous stored password.
                                user.setPassword(AESUtils.encrypt(mNewPassword));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            RobotCache.setCurUser(user);
                            BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                            //密码修改完，不用返回了 直接退出重新登录
                            showLoginOutDialog();
                        } else {
                            showToast(response.optString("desc"));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error,getActivity());
                    }
                });

        RobotCache.addToRequestQueue(request,TAG);
    }

    /**
     * The dialog is built once and reused on later calls; show is skipped while it is already
     * visible.
     */
    private void showLoginOutDialog() {
        if (null == loginOutDialog) {

            loginOutDialog = new CommonDialog(getActivity(),
                    "",
                    getResources().getString(R.string.app_user_modify_password_relogin),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK), false, true, false, false, false, false);

            // Logout order matters. The user is marked with status 1 and persisted while
            // RobotCache still holds it. Then pending requests are cancelled and LoginOutEvent is
            // posted. Only then are the cached user and robot cleared.
            loginOutDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loginOutDialog != null) {
                        loginOutDialog.dismiss();
                    }
                    // 注销操作
                    RobotCache.getCurUser().setLoginStatus(1);
                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                    RobotCache.cancelAllRequests();
                    EventBus.getDefault().post(new LoginOutEvent());
                    RobotCache.setCurUser(null);
                    RobotCache.setCurRob(null);

                    // The top two tracked activities are read before the login screen starts, and
                    // are finished after it is launched.
                    Activity top = ActivityMgr.getInstance().getTop();
                    Activity second = ActivityMgr.getInstance().getSecond();
                    // CLEAR_TOP with NEW_TASK starts the login screen as a new task root rather
                    // than on top of the current stack.
                    Intent intent = new Intent(getActivity(), LoginChoiceActivity.class);
                    // 重新任务栈
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivity().startActivity(intent);
                    if (null != top) {
                        top.finish();
                    }
                    if (null != second) {
                        second.finish();
                    }

                }
            });
        }

        if (!loginOutDialog.isShowing()) {
            loginOutDialog.show();
        }
    }

    /**
     * Created and registered in initData; its callback is onKeyboardChange below.
     */
    private KeyboardChangeListenerUtils mKeyboardChangeListener;

    /**
     * While the keyboard is up, the phone label, divider and reset button are hidden, and all
     * three are shown again when it closes; keyboardHeight is not used.
     */
    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        if (isShow) {//键盘弹起按钮隐藏
            mPhoneTextView.setVisibility(View.GONE);
            mDivider1.setVisibility(View.GONE);
            mResetbut.setVisibility(View.GONE);
        } else {
            mPhoneTextView.setVisibility(View.VISIBLE);
            mDivider1.setVisibility(View.VISIBLE);
            mResetbut.setVisibility(View.VISIBLE);

        }
    }
}
