/*
 * Runs a forgot-password screen in three steps: the user loads an image captcha, uses it to
 * request an SMS code, then submits phone, SMS code and new password to reset the password. Each
 * captcha fetch makes a fresh UUID key that ties the image to the later SMS request. A flag, set
 * when an SMS request is sent or when a Handler message arrives 90 s after the image appears,
 * blocks further SMS requests until the user refreshes the captcha. Text watchers on the three
 * input fields enable the reset button only when all three are filled. Network calls are Volley
 * requests queued under the activity's TAG, and their listeners hide the progress dialog shown
 * before each call.
 */
package com.cmcc.androbot_phone.activity.login;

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
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.CountTimerButUtil;
import com.cmcc.androbot_phone.util.KeyboardChangeListenerUtils;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.PawValidUtil;
import com.cmcc.androbot_phone.util.PhoneNumValidUtil;
import com.cmcc.androbot_phone.util.StatusUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements KeyboardChangeListenerUtils.KeyBoardListener{

	private Button mGetCodeBut;
	private Button mResetPasswordBut;
	private EditText mPhoneNumEt;
	private EditText mVerCodeEt;
	private EditText mPasswordEt;
    /**
     * False while the password is masked; showPassword flips it after each switch of the
     * transformation method.
     */
    private boolean mShowPassword = false;
	/**
	 * These three cached values are rewritten by TextChangeStatus, checkCanResetPassword and
	 * checkMsgCode, and doNetWorkResetPassword reads them, so it depends on checkCanResetPassword
	 * having refreshed them just before.
	 */
	private String mForgetPasswordPhoneNum;
	private String mMsgCode;
	private String mForgetPasswordPassword;
	/**
	 * Built in initData, started only when the SMS request returns code 0, and cancelled in
	 * onDestroy.
	 */
	private CountTimerButUtil countTimerBut;
	private EditText mPhone86Et;

	private String mGraphicalCode;
	/**
	 * Key of the captcha image now shown; it is replaced on every fetch and sent as photoCodeKey
	 * with the SMS request.
	 */
	private String mGraphicalCodeUUID;
	private Button mGraphicalCodeBut;
	private EditText mGraphicalCodeEt;
	private ImageView mGraphicalCodeImg;
	private ConstraintLayout mCommonTitleLayout;
	private ImageView mPhoneNumDelImg;
	private ImageView mPasswordVisibleImg;
	/**
	 * True means the current captcha is used or expired. It is set when an SMS request is sent and
	 * by mHandler, and cleared only when the user taps the captcha image or button.
	 */
	private boolean mGraphicaNeedRedresh = false;
	private KeyboardChangeListenerUtils mKeyboardChangeListener;
	private View mTopSplitView;

	@Override
	public int getContentLayout() {
		return R.layout.activity_forgetpassword;
	}

	@Override
	public void initViews(Bundle savedInstanceState) {
		setHeader(R.string.forgetPassword_title);
		mResetPasswordBut = (Button) findViewById(R.id.but_reset_password);
		mGetCodeBut = (Button) findViewById(R.id.but_forget_password_code);
		mPhoneNumEt = (EditText) findViewById(R.id.et_forget_password_phoneNum);
		mVerCodeEt = (EditText) findViewById(R.id.et_forget_password_code);
		mPasswordEt = (EditText) findViewById(R.id.et_forget_password);
		mPhone86Et = (EditText) findViewById(R.id.et_forget_password_86);
        mPhoneNumDelImg = (ImageView) findViewById(R.id.img_forget_password_num_del);
        mPasswordVisibleImg = (ImageView) findViewById(R.id.img_forget_password_visible);
		mCommonTitleLayout = (ConstraintLayout) findViewById(R.id.common_title);
		mGraphicalCodeImg = (ImageView) findViewById(R.id.img_fp_graphical_code);
		mGraphicalCodeBut = (Button) findViewById(R.id.but_fp_graphical_code);
		mGraphicalCodeEt = (EditText) findViewById(R.id.et_fp_graphical_code);
		mTopSplitView = findViewById(R.id.view_top_split);

		mCommonTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bg_transparent));
		// 手机号输入变化时更新"重置密码"按钮及相关图标状态
		mPhoneNumEt.addTextChangedListener(new TextWatcher() {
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

		// 验证码输入变化时更新"重置密码"按钮状态
		mVerCodeEt.addTextChangedListener(new TextWatcher() {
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

		// 密码输入变化时更新"重置密码"按钮及相关图标状态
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
	 * Re-reads all three fields on every edit, not just the changed one, so the button state
	 * matches the whole form. Example: phone and password filled but code empty gives a disabled
	 * button with white text.
	 */
	private void TextChangeStatus() {

		// Trimming makes a field holding only spaces count as empty for the button and the icons.
		mForgetPasswordPhoneNum = mPhoneNumEt.getText().toString().trim();
		mMsgCode = mVerCodeEt.getText().toString().trim();
		mForgetPasswordPassword = mPasswordEt.getText().toString().trim();

		if (TextUtils.isEmpty(mForgetPasswordPhoneNum) || TextUtils.isEmpty(mForgetPasswordPassword) || TextUtils.isEmpty(mMsgCode)) {
			mResetPasswordBut.setEnabled(false);
			mResetPasswordBut.setTextColor(getResources().getColor(R.color.colorWhite));
		} else {
			mResetPasswordBut.setEnabled(true);
			mResetPasswordBut.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));

		}

		if (TextUtils.isEmpty(mForgetPasswordPhoneNum)) {
			mPhone86Et.setVisibility(View.GONE);
            mPhoneNumDelImg.setVisibility(View.GONE);
		}else{
			// The icons are shown whenever the trimmed text is not empty, whatever its length.
			mPhone86Et.setVisibility(View.VISIBLE);
            mPhoneNumDelImg.setVisibility(View.VISIBLE);
		}

		if(TextUtils.isEmpty(mForgetPasswordPassword)){
            mPasswordVisibleImg.setVisibility(View.GONE);
		}else{
			// Same rule as the phone icons: the eye icon is shown whenever there is text and
			// hidden when the field is empty.
            mPasswordVisibleImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		AppManager.getInstance().addActivity(this);
		// 获取短信验证码倒计时
		countTimerBut = new CountTimerButUtil(ForgetPasswordActivity.this, 60 * 1000L, 1000L, mPhoneNumEt,mGraphicalCodeEt);
		countTimerBut.setButton(mGetCodeBut);
		// The captcha is loaded as soon as the screen opens, so an SMS code can be requested
		// without a manual refresh first.
		getGraphicalCode();
	}

	@Override
	public int getStatusBarColor() {
		return R.color.colorWhite;
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.but_reset_password:
				resetPassword();
				break;
			case R.id.but_forget_password_code:
				getPhoneCode();
				break;
			case R.id.img_forget_password_num_del:
				deletePhoneNumText();
				break;
			case R.id.img_forget_password_visible:
                showPassword();
				break;
			case R.id.img_fp_graphical_code:
			case R.id.but_fp_graphical_code:
				// 重新获取图形验证码
				if(mHandler.hasMessages(9018)) {
					mHandler.removeMessages(9018);
				}
				// Cleared before the fetch so the new image can back one SMS request.
				mGraphicaNeedRedresh = false;
				getGraphicalCode();
				break;

		}
	}

	private void deletePhoneNumText() {
		mPhoneNumEt.setText("");
	}

	/**
	 * Toggles between the masking and plain transformation methods and swaps the eye icon to match
	 * the new state.
	 */
	private void showPassword() {

        if (mShowPassword) {
            mPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());// 设置密码为隐藏状态
            mPasswordVisibleImg.setImageResource(R.mipmap.password_hide);// 更换图标
        } else {
            mPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());// 设置密码为可见状态
            mPasswordVisibleImg.setImageResource(R.mipmap.password_show);// 更换图标
        }
        // 切换后将EditText光标置于末尾
        mPasswordEt.setSelection(mPasswordEt.getText().length());
        mShowPassword = !mShowPassword;// 每次进入该方法都取反，确保下次执行相反逻辑
	}

	// 点击按钮重置密码
	private void resetPassword() {
		if (checkCanResetPassword()) {
			//重置密码中
			showProgressDialog("密码重置中");
			doNetWorkResetPassword();
		}
	}

	/**
	 * Checks run in a fixed order (phone empty, phone format, code empty, password empty, length
	 * under 8, single character type, then PawValidUtil.paw_valid), and the first failure shows
	 * its toast and returns false.
	 */
	private boolean checkCanResetPassword() {
		mForgetPasswordPhoneNum = mPhoneNumEt.getText().toString().trim();
		mMsgCode = mVerCodeEt.getText().toString().trim();
		mForgetPasswordPassword = mPasswordEt.getText().toString().trim();
        //手机不能为空 判断手机号是否合法
        if (TextUtils.isEmpty(mForgetPasswordPhoneNum)) {
            showToast("手机号不能为空！");
            return false;
        } else if (!PhoneNumValidUtil.isChinaPhoneLegal(mForgetPasswordPhoneNum)) {
            showToast("手机号码格式不正确！");
            return false;
        }
		// 验证码不能为空
		if (TextUtils.isEmpty(mMsgCode)) {
			showToast("验证码不能为空！");
			return false;
		}
        // 密码不能为空判断密码是否合法
        if (TextUtils.isEmpty(mForgetPasswordPassword)) {
            //密码不能为空
            showToast("密码不能为空！");
            return false;
        } else if (mForgetPasswordPassword.length() < 8) {
            //"密码长度不能小于8位"
            showToast("新密码长度不能小于8位");
            return false;
        } else {
            // The three PawValidUtil results are added, and only a sum of exactly 1 is rejected
            // here; sums of 0, 2 or 3 go on to the paw_valid check.
            int isLegalPswd = 0;
            isLegalPswd = isLegalPswd + PawValidUtil.isNumeric(mForgetPasswordPassword);
            isLegalPswd = isLegalPswd + PawValidUtil.word(mForgetPasswordPassword);
            isLegalPswd = isLegalPswd + PawValidUtil.spchar(mForgetPasswordPassword);
            if (isLegalPswd == 1) {
            	//密码只含一种字符类型
                showToast("密码安全等级过低，请使用字母、数字、特殊符号至少两种的组合");
                return false;
            }
			// 判断密码是否合法
			Map retCode = PawValidUtil.paw_valid(mForgetPasswordPhoneNum, mForgetPasswordPhoneNum, mForgetPasswordPassword);
			int codeInt = Integer.parseInt(retCode.get("ret") + "");
			if(codeInt == 99) {
				showToast(retCode.get("Msg")+"");
				return false;
			}
        }
		return true;
	}

	/**
	 * Posts the reset form: phone and new password go through OtherUtils.stringEncryption, vCode
	 * is sent as typed, and pushOrNot is always "0". Empty values are left out of the map rather
	 * than sent.
	 */
	private void doNetWorkResetPassword() {
		String resetUrl = Consts.ROB_AUTHENTICATION + "/serviceForSSO/resetPassword";
		HashMap<String, String> resetPasswordMap = new HashMap<>();
		//非空验证防止没有默认值的key value 传null
		if (!TextUtils.isEmpty(mForgetPasswordPhoneNum)){
			resetPasswordMap.put("phone", OtherUtils.stringEncryption(mForgetPasswordPhoneNum));
		}
		if (!TextUtils.isEmpty(mMsgCode)) {
			resetPasswordMap.put("vCode", mMsgCode);
		}
		if (!TextUtils.isEmpty(mForgetPasswordPassword)) {
			resetPasswordMap.put("newPassword", OtherUtils.stringEncryption(mForgetPasswordPassword));
		}
		resetPasswordMap.put("pushOrNot", "0");
		WDJsonObjectRequest jr = new WDJsonObjectRequest(
				resetUrl,
				Request.Method.POST,
				resetPasswordMap,
				Boolean.valueOf(false),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resetResponse) {
						hideProgressDialog();
						// On code 0 the screen closes, but the server's desc text is shown as a
						// toast whatever the code.
						if(resetResponse.optInt("code") == 0) {
							finish();
						}
						showToast(resetResponse.optString("desc"));
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						// The dialog is hidden first, then StatusUtils handles the Volley error
						// for this activity.
						StatusUtils.handleError(error, ForgetPasswordActivity.this);
					}
				});
		RobotCache.addToRequestQueue(jr, TAG);
	}

	private void getPhoneCode() {
		if(checkMsgCode()) {
			//获取短信验证码
			showProgressDialog("获取短信验证码");
			getResetPasswordCode();
		}
	}

	/**
	 * An empty phone or captcha returns false with no toast. A used or expired captcha posts
	 * message 9018 with no delay, so the refresh toast appears and the flag stays true.
	 */
	private boolean checkMsgCode(){
		mForgetPasswordPhoneNum = mPhoneNumEt.getText().toString().trim();
		mGraphicalCode = mGraphicalCodeEt.getText().toString().trim();
		if(TextUtils.isEmpty(mForgetPasswordPhoneNum)||TextUtils.isEmpty(mGraphicalCode)){
			return false;
		}else if (!PhoneNumValidUtil.isChinaPhoneLegal(mForgetPasswordPhoneNum)) {
			showToast("手机号码格式不正确！");
			return false;
		}else if(mGraphicaNeedRedresh){ //判断图形验证码是否需要刷新
			mHandler.sendEmptyMessageDelayed(9018,0L);
			return false;
		}
		return true;
	}
	/**
	 * Every message is handled the same way whatever its what value: it shows the refresh prompt
	 * and marks the captcha stale. The no-argument constructor binds it to the looper of the
	 * thread that builds the activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast(getString(R.string.graphical_code_redresh));
			mGraphicaNeedRedresh = true;
		}
	};
	// 获取重置密码短信验证码
	private void getResetPasswordCode() {
		String resetCodeUrl = Consts.ROB_AUTHENTICATION + "/message/sendRegisterVCode";
		HashMap<String, String> resetPswdCodeMap = new HashMap<>();
		//非空验证防止没有默认值的key value 传null
		if (!TextUtils.isEmpty(mForgetPasswordPhoneNum)) {
			resetPswdCodeMap.put("phone", OtherUtils.stringEncryption(mForgetPasswordPhoneNum));
		}
		if (!TextUtils.isEmpty(mGraphicalCodeUUID)) {
			resetPswdCodeMap.put("photoCodeKey", mGraphicalCodeUUID);
		}
		if (!TextUtils.isEmpty(mGraphicalCode)) {
			resetPswdCodeMap.put("photoCode", mGraphicalCode);
		}
		// Any pending expiry is removed and the flag is set before the response arrives, so each
		// captcha image backs at most one SMS request.
		if (mHandler.hasMessages(9018)) {
			mHandler.removeMessages(9018);
		}
		mGraphicaNeedRedresh = true;
		WDJsonObjectRequest jsonObjectRequest = new WDJsonObjectRequest(
				resetCodeUrl,
				Request.Method.POST,
				resetPswdCodeMap,
				Boolean.valueOf(false),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject resetCodeResp) {
						hideProgressDialog();
						if(resetCodeResp.optInt("code") == 0){
							// The 60 s countdown starts only on code 0. Other codes just show
							// their desc.
							countTimerBut.start();
						}
						// An exact match of the trimmed desc with the server's success text is
						// replaced by a local string resource, and any other desc is shown as
						// received.
						if(resetCodeResp.optString("desc").trim().equals("请求成功!")){
							showToast(getString(R.string.get_phone_code_remind));
						}else{
							showToast(resetCodeResp.optString("desc"));
						}

					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgressDialog();
						StatusUtils.handleError(error, ForgetPasswordActivity.this);
					}
				});
		RobotCache.addToRequestQueue(jsonObjectRequest, TAG);
	}

	@Override
	public void initListeners() {
		super.initListeners();
		// All six clickable views route to onClick, which tells them apart by view id.
		mResetPasswordBut.setOnClickListener(this);
		mGetCodeBut.setOnClickListener(this);
		mPasswordVisibleImg.setOnClickListener(this);
		mPhoneNumDelImg.setOnClickListener(this);
		mGraphicalCodeImg.setOnClickListener(this);
		mGraphicalCodeBut.setOnClickListener(this);
		// 监听键盘弹起收起事件
		mKeyboardChangeListener = new KeyboardChangeListenerUtils(this);
		mKeyboardChangeListener.setKeyBoardListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdown is stopped and any pending 9018 is removed, so neither fires after the
		// activity is gone.
		countTimerBut.cancel();
		if(mHandler.hasMessages(9018)) {
			mHandler.removeMessages(9018);
		}
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * Called only from a successful captcha fetch. The image replaces the refresh button, and
	 * 90000L schedules expiry 90 s later.
	 */
	private void showGraphicalCode(Bitmap bitmap) {
		mGraphicalCodeImg.setImageBitmap(bitmap);
		mGraphicalCodeImg.setVisibility(View.VISIBLE);
		mGraphicalCodeBut.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(9018,90000L);
	}

	/**
	 * On a failed fetch the button is shown in place of the image, and tapping it retries through
	 * onClick.
	 */
	private void hideGraphicalCode() {
		mGraphicalCodeImg.setVisibility(View.GONE);
		mGraphicalCodeBut.setVisibility(View.VISIBLE);
	}

	/**
	 * 获取图形验证码
	 */
	public void getGraphicalCode() {
		//获取图形验证码
		showProgressDialog("获取图形验证码");
		String mphotoCodeUrl = Consts.ROB_AUTHENTICATION + "/appNoLogin/photoCode/getPhotoCode";
		// A new random key is made on each fetch and overwrites the old one, so the SMS request
		// always carries the key of the newest image.
		mGraphicalCodeUUID = UUID.randomUUID().toString();
		//图形验证码
		HashMap<String, String> mphotoCodePswdMap = new HashMap<>();
		mphotoCodePswdMap.put("photoCodeKey", mGraphicalCodeUUID);
		WDBitmapRequest mphotoCodeRequest = new WDBitmapRequest(
				mphotoCodeUrl,
				Request.Method.POST,
				mphotoCodePswdMap,
				false,
				new Response.Listener<Bitmap>() {
					@Override
					public void onResponse(Bitmap response) {
						hideProgressDialog();
						showGraphicalCode(response);
					}
				},
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The error is handled before the dialog is hidden and the image is
						// swapped for the retry button.
						StatusUtils.handleError(error, ForgetPasswordActivity.this);
						hideProgressDialog();
						hideGraphicalCode();
					}
				}
		);

		RobotCache.addToRequestQueue(mphotoCodeRequest, TAG);
	}

	@Override
	public void onKeyboardChange(boolean isShow, int keyboardHeight) {
		// The top split view is hidden while the keyboard is up and shown again when it closes;
		// keyboardHeight is not used.
		if (isShow) {
			mTopSplitView.setVisibility(View.GONE);
		} else {
			mTopSplitView.setVisibility(View.VISIBLE);

		}
	}
}
