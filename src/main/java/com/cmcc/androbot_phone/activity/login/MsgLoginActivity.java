/*
 * Runs SMS-code login. On start it fetches a picture captcha under a fresh random key and shows it
 * with a 90-second expiry timer. Requesting an SMS code needs a valid phone number, the typed
 * captcha and an unexpired, unused captcha. Login then posts the phone number and SMS code, stores
 * the returned user locally, and opens either the main screen or the network guide. The handler,
 * the `mGraphicaNeedRedresh` flag and message 9018 together decide when the captcha must be
 * fetched again.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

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
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.ResponseHeader;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AESUtils;
import com.cmcc.androbot_phone.util.CountTimerButUtil;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.PhoneNumValidUtil;
import com.cmcc.androbot_phone.util.StatusUtils;

import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The captcha key, typed captcha, phone number and SMS code are kept in fields. Each check
 * refreshes them from the inputs before a request, and the request builders then read these
 * fields.
 */
public class MsgLoginActivity extends BaseActivity {
	private Button                mLoginBut;
	private Button                mGetCodeBut;
	private EditText              mPhone86Et;
	private EditText              mPhoneNumEt;
	private EditText              mVerCodeEt;
	private ImageView             mPhoneNumDelImg;
	private ConstraintLayout      mCommonTitleLayout;
	private CountTimerButUtil     countTimerBut;
	private ImageView             mGraphicalCodeImg;
	private Button                mGraphicalCodeBut;
	private EditText              mGraphicalCodeEt;
	/**
	 * Key sent with the captcha fetch and sent again as photoCodeKey with the SMS request. It is
	 * replaced by a new random UUID on every fetch, so only the latest image's key is ever sent.
	 */
	private String                mGraphicalCodeUUID;
	private String                mGraphicalCode;
	/**
	 * Filled by the header-token callback of the login request and copied onto the parsed user as
	 * its Yd token. It stays null until that callback runs.
	 */
	private String                mToken;
	private String                mMsgLoginPhoneNum;
	private String                mMsgCode;
	/**
	 * True once the captcha has expired or has already been spent on an SMS request. While true,
	 * checkMsgCode refuses to request an SMS code. It is cleared only when the user taps the
	 * captcha image or button to fetch a new one.
	 */
	private boolean               mGraphicaNeedRedresh = false;

	@Override
	public void initViews(Bundle savedInstanceState) {
		setHeader(R.string.msgLogin_title);
		mLoginBut = (Button) findViewById(R.id.but_msgLogin);
		mGetCodeBut = (Button) findViewById(R.id.but_msgLogin_code);
		mPhone86Et = (EditText) findViewById(R.id.et_msgLogin_86);
		mPhoneNumEt = (EditText) findViewById(R.id.et_msgLogin_phoneNum);
		mVerCodeEt = (EditText) findViewById(R.id.et_msgLogin_code);
		mPhoneNumDelImg = (ImageView) findViewById(R.id.img_msgLogin_num_del);
		mCommonTitleLayout = (ConstraintLayout) findViewById(R.id.common_title);
		mGraphicalCodeImg = (ImageView) findViewById(R.id.img_msgLogin_graphical_code);
		mGraphicalCodeBut = (Button) findViewById(R.id.but_msgLogin_graphical_code);
		mGraphicalCodeEt = (EditText) findViewById(R.id.et_msgLogin_graphical_code);
		mCommonTitleLayout.setBackgroundColor(getResources().getColor(R.color.title_bg_transparent));
		// Both text watchers call the same status routine after each edit, so the login button and
		// the phone-field icons track the current contents of both fields.
		mPhoneNumEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				TextChangeStatus();
			}
		});
		mVerCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				TextChangeStatus();
			}
		});
	}

	/**
	 * Enables the login button only when both the trimmed phone number and the SMS code are
	 * non-empty. For example, "  " in the phone field counts as empty after trim, so the button
	 * stays disabled. It also caches both trimmed values in the fields.
	 */
	private void TextChangeStatus() {
		mMsgLoginPhoneNum = mPhoneNumEt.getText().toString().trim();
		mMsgCode = mVerCodeEt.getText().toString().trim();
		if (!TextUtils.isEmpty(mMsgLoginPhoneNum) && !TextUtils.isEmpty(mMsgCode)) {
			mLoginBut.setEnabled(true);
			mLoginBut.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));
		} else {
			mLoginBut.setEnabled(false);
			mLoginBut.setTextColor(getResources().getColor(R.color.colorWhite));
		}
		// The prefix and delete icon are hidden when the text is empty and shown otherwise.
		if (TextUtils.isEmpty(mMsgLoginPhoneNum)) {
			mPhone86Et.setVisibility(View.GONE);
			mPhoneNumDelImg.setVisibility(View.GONE);
		} else {
			mPhone86Et.setVisibility(View.VISIBLE);
			mPhoneNumDelImg.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initListeners() {
		super.initListeners();
		mLoginBut.setOnClickListener(this);
		mGetCodeBut.setOnClickListener(this);
		mPhoneNumDelImg.setOnClickListener(this);
		mGraphicalCodeImg.setOnClickListener(this);
		mGraphicalCodeBut.setOnClickListener(this);
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		AppManager.getInstance().addActivity(this);
		// The helper receives 1000 * 60 = 60 000 and 1 * 1000 = 1 000, plus the phone and captcha
		// inputs. It drives the get-code button and is started only after a successful SMS
		// request.
		countTimerBut = new CountTimerButUtil(this, 1000 * 60, 1 * 1000, mPhoneNumEt, mGraphicalCodeEt);
		countTimerBut.setButton(mGetCodeBut);
		// The first captcha is fetched here, after the timer helper exists, so the screen shows a
		// captcha image as soon as it opens.
		getGraphicalCode();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.but_msgLogin:
			msgLogin();
			break;
		case R.id.but_msgLogin_code:
			getPhoneCode();
			break;
		// Tapping either the captcha image or its fallback button cancels any pending expiry
		// message and clears the spent/expired flag before fetching. Without this, an old
		// 90-second timer could mark the new captcha expired early.
		case R.id.img_msgLogin_graphical_code:
		case R.id.but_msgLogin_graphical_code:
			if (mHandler.hasMessages(9018)) {
				mHandler.removeMessages(9018);
			}
			mGraphicaNeedRedresh = false;
			getGraphicalCode();
			break;
		case R.id.img_msgLogin_num_del:
			deletePhoneNumText();
			break;
		default:
			break;
		}
	}

	private void deletePhoneNumText() {
		mPhoneNumEt.setText("");
	}

	private void msgLogin() {
		if (checkCanMsgLogin()) {
			showProgressDialog("登录中");
			doNetWorkMsgLogin();
		}
	}

	/**
	 * Checks run in order: empty phone, phone format, then empty SMS code. Each failure shows its
	 * own toast and stops at the first problem found.
	 */
	private boolean checkCanMsgLogin() {
		mMsgLoginPhoneNum = mPhoneNumEt.getText().toString().trim();
		mMsgCode = mVerCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(mMsgLoginPhoneNum)) {
			showToast("手机号不能为空！");
			return false;
		}
		if (!PhoneNumValidUtil.isChinaPhoneLegal(mMsgLoginPhoneNum)) {
			showToast("手机号码格式不正确！");
			return false;
		}
		if (TextUtils.isEmpty(mMsgCode)) {
			showToast("验证码不能为空！");
			return false;
		}
		return true;
	}

	private void doNetWorkMsgLogin() {
		String uri = Consts.LOGIN_AUTHENTICATION + "//app/user/vCodeLogin";
		HashMap<String, String> params = new HashMap<>();
		// Empty values are left out of the map rather than sent as blank parameters. The phone
		// number goes through OtherUtils.stringEncryption before it is sent, while the code is
		// sent as typed.
		if (!TextUtils.isEmpty(mMsgLoginPhoneNum)) {
			params.put("phone", OtherUtils.stringEncryption(mMsgLoginPhoneNum));
		}
		if (!TextUtils.isEmpty(mMsgCode)) {
			params.put("vCode", mMsgCode);
		}
		RobotCache.addToRequestQueue(new WDJsonObjectRequest(uri,
		                                                     Request.Method.POST,
		                                                     params,
		                                                     false,
		                                                     new Response.Listener<JSONObject>() {
			                                                     @Override
			                                                     public void onResponse(JSONObject response) {
				                                                     hideProgressDialog();
				                                                     // A code of 0 with a content object counts as
				                                                     // success. A code of 0 without content only hides
				                                                     // the dialog and does nothing else. Any other code
				                                                     // shows the server's desc text.
				                                                     if (response.optInt("code") == 0) {
					                                                     JSONObject content = response.optJSONObject("content");
					                                                     if (content != null) {
						                                                     User user = User.parseFromJSON(content);
						                                                     user.setYdToken(mToken);
						                                                     // If encrypting the returned password throws, the
						                                                     // trace is printed and the user is still cached and
						                                                     // saved, just without a password set.
						                                                     try {
							                                                     user.setPassword(AESUtils.encrypt(response.optString("password")));
						                                                     } catch (Exception e) {
							                                                     e.printStackTrace();
						                                                     }
						                                                     RobotCache.setCurUser(user);
						                                                     BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);//用户信息保存到本地数据库
						                                                     // Both branches start the next screen and then
						                                                     // finish every activity registered with AppManager,
						                                                     // this one included, so Back does not return to
						                                                     // login. The guide screen is started with START_TYPE
						                                                     // 2.
						                                                     if (RobotCache.isUserHaveRobot()) {//该用户已绑定设备
							                                                     startActivity(MainActivity.class, null);
							                                                     AppManager.getInstance().finishAllActivity();
						                                                     } else {
							                                                     Intent intent = new Intent(MsgLoginActivity.this, NetWorkGuideActivity.class);
							                                                     intent.putExtra("START_TYPE", 2);
							                                                     startActivity(intent, null);
							                                                     AppManager.getInstance().finishAllActivity();
						                                                     }
					                                                     }
				                                                     } else {
					                                                     showToast(response.optString("desc"));
				                                                     }
			                                                     }
		                                                     },
		                                                     new Response.ErrorListener() {
			                                                     @Override
			                                                     public void onErrorResponse(VolleyError error) {
				                                                     hideProgressDialog();
				                                                     StatusUtils.handleError(error, MsgLoginActivity.this);
			                                                     }
		                                                     },
		                                                     new ResponseHeader.HeaderToken() {
			                                                     @Override
			                                                     public void setToken(String token) {
				                                                     mToken = token;
			                                                     }
		                                                     }
		), TAG);
	}

	private void getPhoneCode() {
		if (checkMsgCode()) {
			showProgressDialog("获取短信验证码");
			getMsgLoginCode();
		}
	}

	/**
	 * Returns false without a toast when the phone number or typed captcha is empty. If the
	 * captcha is expired or already used, it posts message 9018 at once, so the handler shows the
	 * refresh toast, and refuses the request.
	 */
	private boolean checkMsgCode() {
		mMsgLoginPhoneNum = mPhoneNumEt.getText().toString().trim();
		mGraphicalCode = mGraphicalCodeEt.getText().toString().trim();
		if (TextUtils.isEmpty(mMsgLoginPhoneNum) || TextUtils.isEmpty(mGraphicalCode)) {
			return false;
		}
		if (!PhoneNumValidUtil.isChinaPhoneLegal(mMsgLoginPhoneNum)) {
			showToast("手机号码格式不正确！");
			return false;
		}
		if (mGraphicaNeedRedresh) {
			mHandler.sendEmptyMessageDelayed(9018, 0);
			return false;
		}
		return true;
	}

	private void getMsgLoginCode() {
		String uri = Consts.LOGIN_AUTHENTICATION + "/message/sendLoginVCode";
		HashMap<String, String> params = new HashMap<>();
		if (!TextUtils.isEmpty(mMsgLoginPhoneNum)) {
			params.put("phone", OtherUtils.stringEncryption(mMsgLoginPhoneNum));
		}
		if (!TextUtils.isEmpty(mGraphicalCodeUUID)) {
			params.put("photoCodeKey", mGraphicalCodeUUID);
		}
		if (!TextUtils.isEmpty(mGraphicalCode)) {
			params.put("photoCode", mGraphicalCode);
		}
		// The pending expiry message is dropped and the flag is set before the request goes out.
		// Each captcha therefore backs at most one SMS request, whatever the server answers, and
		// the user must fetch a new image for the next one.
		if (mHandler.hasMessages(9018)) {
			mHandler.removeMessages(9018);
		}
		mGraphicaNeedRedresh = true;
		RobotCache.addToRequestQueue(new WDJsonObjectRequest(uri,
		                                                     Request.Method.POST,
		                                                     params,
		                                                     false,
		                                                     new Response.Listener<JSONObject>() {
			                                                     @Override
			                                                     public void onResponse(JSONObject response) {
				                                                     hideProgressDialog();
				                                                     // The countdown starts only on code 0. The toast is
				                                                     // chosen separately: when desc matches the fixed
				                                                     // success text, the app's own reminder string is
				                                                     // shown, otherwise the server's desc is shown as-is.
				                                                     if (response.optInt("code") == 0) {
					                                                     countTimerBut.start();
				                                                     }
				                                                     if (response.optString("desc").trim().equals("请求成功!")) {
					                                                     showToast(getString(R.string.get_phone_code_remind));
				                                                     } else {
					                                                     showToast(response.optString("desc"));
				                                                     }
			                                                     }
		                                                     },
		                                                     new Response.ErrorListener() {
			                                                     @Override
			                                                     public void onErrorResponse(VolleyError error) {
				                                                     hideProgressDialog();
				                                                     StatusUtils.handleError(error, MsgLoginActivity.this);
			                                                     }
		                                                     }
		), TAG);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The delayed expiry message is removed here so the handler does not show a toast after
		// the activity has been destroyed.
		if (mHandler.hasMessages(9018)) {
			mHandler.removeMessages(9018);
		}
		AppManager.getInstance().finishActivity(this);
	}

	/**
	 * Shows the image in place of the fallback button and schedules message 9018 after 90 * 1000 =
	 * 90 000 ms. When that message arrives, the handler marks the captcha expired.
	 */
	private void showGraphicalCode(Bitmap bitmap) {
		mGraphicalCodeImg.setImageBitmap(bitmap);
		mGraphicalCodeImg.setVisibility(View.VISIBLE);
		mGraphicalCodeBut.setVisibility(View.GONE);
		mHandler.sendEmptyMessageDelayed(9018, 90 * 1000);
	}

	/**
	 * Used after a failed fetch. The button takes the image's place so the user can tap it to
	 * fetch again.
	 */
	private void hideGraphicalCode() {
		mGraphicalCodeImg.setVisibility(View.GONE);
		mGraphicalCodeBut.setVisibility(View.VISIBLE);
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the looper of the thread
	 * that builds the activity. handleMessage does not check msg.what. Every message sent through
	 * it here uses 9018, and each one shows the refresh toast and sets the flag.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showToast(getString(R.string.graphical_code_redresh));
			mGraphicaNeedRedresh = true;
		}
	};

	/**
	 * Each call generates a new UUID key and posts it to fetch a bitmap. On success the image is
	 * shown and its 90-second timer starts. On error the dialog is hidden and the fallback button
	 * is shown.
	 */
	public void getGraphicalCode() {
		showProgressDialog("获取图形验证码");
		String uri = Consts.LOGIN_AUTHENTICATION + "/photoCode/getPhotoCode";
		mGraphicalCodeUUID = UUID.randomUUID().toString();
		HashMap<String, String> params = new HashMap<>();
		params.put("photoCodeKey", mGraphicalCodeUUID);
		RobotCache.addToRequestQueue(new WDBitmapRequest(uri,
		                                                 Request.Method.POST,
		                                                 params,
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
				                                                 StatusUtils.handleError(error, MsgLoginActivity.this);
				                                                 hideProgressDialog();
				                                                 hideGraphicalCode();
			                                                 }
		                                                 }
		), TAG);
	}

	/**
	 * Layout resource used for this screen, returned to BaseActivity.
	 */
	@Override
	public int getContentLayout() {
		return R.layout.activity_msglogin;
	}

	@Override
	public int getStatusBarColor() {
		return R.color.colorWhite;
	}
}
