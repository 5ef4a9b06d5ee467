/*
 * Lets the current cached user change their password by entering the old one and a new one, and
 * then forces a fresh login. Text callbacks show a checkbox beside a field only while that field
 * holds text, and checking the box reveals the field's characters. Pressing reset runs
 * checkCanRegister's local rules on the new password and then posts both passwords to the update
 * endpoint through Volley, each passed through OtherUtils.stringEncryption. On a response code of
 * 0, the cached user gets the AES-encrypted new password and is saved through the DAO.
 * showLoginOutDialog then asks for confirmation; confirming marks the user logged out, clears the
 * caches and returns to LoginChoiceActivity.
 */
package com.cmcc.androbot_phone.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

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
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AESUtils;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.PawValidUtil;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.cmcc.androbot_phone.widget.FeedBackDialog;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The title arrives through the constructor rather than an arguments Bundle, and the ValidFragment
 * lint check is suppressed on both the class and that constructor.
 */
@SuppressLint("ValidFragment")
public class OldPwdResetFragment extends GrowFragment {

    /**
     * Filled in when the view binding is created; null before binding and again after unbind.
     */
    @BindView(R.id.et_old_pwd)
    EditText mOldPwdEditText;
    @BindView(R.id.et_new_pwd)
    EditText mNewPwdEditText;
    @BindView(R.id.ck_old_pwd)
    CheckBox mOldPwdCheckBox;
    @BindView(R.id.ck_new_pwd)
    CheckBox mNewPwdCheckBox;

    /**
     * Returned unchanged by getFragmentTitle.
     */
    private String mTitle;

    /**
     * Created lazily on the first successful change and then reused, so its OK listener is
     * attached only once.
     */
    private CommonDialog loginOutDialog;

    private int CLOSE_DIALOG = 0;

    FeedBackDialog dialog;

    @SuppressLint("ValidFragment")
    public OldPwdResetFragment(String mTitle) {
        this.mTitle = mTitle;
    }

    /**
     * The layout must contain et_old_pwd, et_new_pwd, ck_old_pwd, ck_new_pwd and btn_reset, or
     * binding fails.
     */
    @Override
    public int getContentLayout() {
        return R.layout.fragment_old_pwd;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    /**
     * Empty; for this field only the after-change callback does any work.
     */
    @OnTextChanged(value = R.id.et_old_pwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @OnTextChanged(value = R.id.et_old_pwd, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Keeps the reveal checkbox visible only while the old-password field has text;
     * TextUtils.isEmpty treats null and zero length alike, so clearing the field hides the box
     * again.
     */
    @OnTextChanged(value = R.id.et_old_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            mOldPwdCheckBox.setVisibility(View.VISIBLE);
        } else {
            mOldPwdCheckBox.setVisibility(View.GONE);
        }
    }

    @OnTextChanged(value = R.id.et_new_pwd, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onNewTextChanged(CharSequence s, int start, int before, int count) {
    }

    @OnTextChanged(value = R.id.et_new_pwd, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeNewTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Same rule for the new-password field and its own checkbox.
     */
    @OnTextChanged(value = R.id.et_new_pwd, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterNewTextChanged(Editable s) {
        if (!TextUtils.isEmpty(s)) {
            mNewPwdCheckBox.setVisibility(View.VISIBLE);
        } else {
            mNewPwdCheckBox.setVisibility(View.GONE);
        }
    }

    /**
     * One handler serves both checkboxes, told apart by id. Checked installs
     * HideReturnsTransformationMethod so the characters show, and unchecked restores
     * PasswordTransformationMethod masking. The cursor is then placed after the last character,
     * for example at 8 for an eight-character password.
     */
    @OnCheckedChanged({R.id.ck_old_pwd, R.id.ck_new_pwd})
    public void OnCheckedChangeListener(CompoundButton button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.ck_old_pwd:
                if (isChecked) {
                    mOldPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mOldPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mOldPwdEditText.setSelection(mOldPwdEditText.getText().length());
                break;
            case R.id.ck_new_pwd:
                if (isChecked) {
                    mNewPwdEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mNewPwdEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                mNewPwdEditText.setSelection(mNewPwdEditText.getText().length());
                break;
        }
    }

    /**
     * Bound only to btn_reset. The steps run in order: checkCanRegister's rules, then the
     * non-empty checks that fill params, then the progress dialog and request. Any early return
     * happens before the dialog is shown.
     */
    @OnClick(R.id.btn_reset)
    @Override
    public void onClick(View view) {
        if (!checkCanRegister()) {
            return;
        }
        // The endpoint receives oldPassword and newPassword; each holds the untrimmed field text
        // after OtherUtils.stringEncryption.
        HashMap<String, String> params = new HashMap<>();
        if (TextUtils.isEmpty(mOldPwdEditText.getText().toString())) {
            showToast(getResources().getString(R.string.mine_old_password_hint));
            return;
        } else {
            params.put("oldPassword", OtherUtils.stringEncryption(mOldPwdEditText.getText().toString()));
        }
        if (TextUtils.isEmpty(mNewPwdEditText.getText().toString())) {
            showToast(getResources().getString(R.string.login_new_password_hint));
            return;
        } else {
            params.put("newPassword", OtherUtils.stringEncryption(mNewPwdEditText.getText().toString()));
        }
        // Both callbacks below hide this dialog again before doing anything else.
        showProgressDialog();
        String requestUrl = Consts.ROB_AUTHENTICATION + "/app/appUser/updatePassword";
        WDJsonObjectRequest wdJsonObjectRequest = new WDJsonObjectRequest(requestUrl,
                Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                hideProgressDialog();
                Logger.d("旧密码重置：" + jsonObject);
                // optInt yields 0 when code is missing or not numeric, so a reply without a code
                // also takes the success branch.
                if (jsonObject.optInt("code") == 0) {
                    User user = RobotCache.getCurUser();
                    try {
                        // The cached user stores AES-encrypted text rather than the request's
                        // encoding. If encrypt throws, the trace is printed and the user is still
                        // cached and saved with its previous password value.
                        user.setPassword(AESUtils.encrypt(mNewPwdEditText.getText().toString()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RobotCache.setCurUser(user);
                    // Writes the updated user through the DAO returned by setDao, matching the
                    // in-memory copy just set.
                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                    showLoginOutDialog();

                } else {
                    // On failure the server's desc text is shown and the inputs stay as typed for
                    // another try.
                    showToast(jsonObject.optString("desc"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // Network and HTTP failures are handed to StatusUtils together with the host
                // activity.
                StatusUtils.handleError(error, mActivity);
            }
        });

        // Queued under this fragment's TAG.
        RobotCache.addToRequestQueue(wdJsonObjectRequest, TAG);
    }

    @Override
    public String getFragmentTitle() {
        return mTitle;
    }

    /**
     * 验证注册手机号以及密码是否符合本地校验规则
     */
    private boolean checkCanRegister() {
        // Reads the phone number from the cached user, so a current user must be set when reset is
        // pressed.
        final String mPhoneNumStr = RobotCache.getCurUser().getPhone();
        final String mPwdStr = mNewPwdEditText.getText().toString().trim();
        if (TextUtils.isEmpty(mPwdStr)) {
            showToast("密码不能为空！");
            return false;
        }
        // Length counts the trimmed text, so " abc1234 " trims to 7 characters and is rejected.
        if (mPwdStr.length() < 8) {
            showToast("新密码长度不能小于8位");
            return false;
        }
        // Adds three scores from PawValidUtil for digits, letters and special characters. A total
        // of exactly 1 is refused; any other total passes this step.
        int i = PawValidUtil.isNumeric(mPwdStr) + PawValidUtil.word(mPwdStr)
                + PawValidUtil.spchar(mPwdStr);
        if (i == 1) {
            showToast("密码安全等级过低，请使用字母、数字、特殊符号至少两种的组合");
            return false;
        }
        // The phone number goes in as both of the first two arguments. ret is turned into text and
        // parsed, so an absent ret becomes "null" and parseInt throws NumberFormatException. A ret
        // of 99 rejects with the map's Msg.
        Map map = PawValidUtil.paw_valid(mPhoneNumStr, mPhoneNumStr, mPwdStr);
        int id = Integer.parseInt("" + map.get("ret"));
        if (id == 99) {
            showToast("" + map.get("Msg"));
            return false;
        }
        return true;
    }


    /**
     * Shows the dialog only if it is not already up, so repeated successes never stack dialogs.
     */
    private void showLoginOutDialog() {
        if (loginOutDialog == null) {
            loginOutDialog = new CommonDialog(getActivity(), "",
                    getResources().getString(R.string.app_user_modify_password_relogin),
                    getResources().getString(R.string.cancel), getResources().getString(R.string.OK), false, true, false, false, false, false);
            loginOutDialog.setOkListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (loginOutDialog != null) {
                        loginOutDialog.dismiss();
                    }
                    // The user is given login status 1 and saved before the cache is cleared. The
                    // save reads getCurUser again, which would return nothing after
                    // setCurUser(null).
                    RobotCache.getCurUser().setLoginStatus(1);
                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                    // Requests are cancelled and LoginOutEvent is posted while the cached user and
                    // robot are still set.
                    RobotCache.cancelAllRequests();
                    EventBus.getDefault().post(new LoginOutEvent());
                    RobotCache.setCurUser(null);
                    RobotCache.setCurRob(null);

                    // Both activities are captured before startActivity, so they name what
                    // ActivityMgr reported when OK was pressed.
                    Activity top = ActivityMgr.getInstance().getTop();
                    Activity second = ActivityMgr.getInstance().getSecond();
                    // 回到登录选择页，并关闭栈顶的两个页面
                    Intent intent = new Intent(getActivity(), LoginChoiceActivity.class);
                    // CLEAR_TOP removes activities above an existing LoginChoiceActivity in its
                    // task, and NEW_TASK lets the start target a task other than the caller's.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getActivity().startActivity(intent);
                    // Each activity is finished only when ActivityMgr returned one.
                    if(top != null){
                        top.finish();
                    }
                    if(second != null){
                        second.finish();
                    }
                }
            });

        }
        if (!loginOutDialog.isShowing()) {
            loginOutDialog.show();
        }
    }

}
