/*
 * Drives a "get verification code" button from a CountDownTimer and one or two input fields. Text
 * watchers on the phone field, and on the optional code field, call TextChangeStatusWithCode,
 * which enables the button when every watched field is non-empty and, outside a countdown,
 * disables it when one is empty. While counting down, onTick writes the remaining seconds into the
 * label and locks the button, and mInTime stops setClickable from restoring the enabled look;
 * onFinish restores the label, clears mInTime and re-evaluates the fields. setButton must be
 * called before any field is edited or start() is called, because the watchers and ticks all
 * dereference mButton.
 */
package com.cmcc.androbot_phone.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;

import com.cmcc.androbot_phone.R;

public class CountTimerButUtil extends CountDownTimer {

    private Context mContext;
    private EditText mEditText;
    private EditText mEditTextCode;
    private Button mButton;
    private SpannableStringBuilder sb;
    private ForegroundColorSpan colorSpan;
    /**
     * True from the first tick until onFinish; while set, enabling the button does not restyle it
     * and empty fields do not disable it.
     */
    private boolean mInTime=false;
    private String mTextPhone="";
    private String mTextCode="";
    /**
     * Phone-only form: the watcher calls TextChangeStatusWithCode, which falls through to
     * TextChangeStatus while no code field is set.
     */
    public CountTimerButUtil(Context context, long millisInFuture, long countDownInterval, EditText editText) {
        super(millisInFuture, countDownInterval);
        this.mContext = context;
        sb = new SpannableStringBuilder();
        colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, android.R.color.holo_red_light));
        mEditText = editText;
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextChangeStatusWithCode();
            }
        });
    }

    /**
     * Runs the phone-only constructor first, so the phone watcher exists before mEditTextCode is
     * assigned; after that, the same watcher also requires the code field, since both watchers
     * call TextChangeStatusWithCode.
     */
    public CountTimerButUtil(Context context, long millisInFuture, long countDownInterval, EditText editText, EditText editCode) {
        this(context,millisInFuture,countDownInterval,editText);
        mEditTextCode=editCode;
        mEditTextCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                TextChangeStatusWithCode();
            }
        });
    }


    private void TextChangeStatus() {
        String textPhone = mEditText.getText().toString().trim();
        if (TextUtils.isEmpty(textPhone)) {
            if(!mInTime) {
                setClickable(false);
            }
        } else {
            setClickable(true);
        }
    }
    private void TextChangeStatusWithCode() {
        // Without a code field only the phone field decides
        if (mEditTextCode == null) {
            TextChangeStatus();
            return;
        }
        mTextPhone = mEditText.getText().toString().trim();
        mTextCode = mEditTextCode.getText().toString().trim();
        if (TextUtils.isEmpty(mTextPhone)||TextUtils.isEmpty(mTextCode)) {
            if(!mInTime) {
                setClickable(false);
            }
        } else {
            setClickable(true);
        }
    }
    /**
     * Starts the button unclickable and grey whatever the fields already hold; the next text
     * change decides its state.
     */
    public void setButton(Button button) {
        mButton = button;
        mButton.setClickable(false);
        mButton.setBackgroundResource(R.drawable.but_enable_getcode_selector);
        mButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_gray));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Log.e("Tag", "millisUntilFinished=" + millisUntilFinished);
        // Converts to whole seconds and shows one less, e.g. 59,600 ms rounds to 60 and the label
        // shows 59.
        double secondD = Math.round((double) millisUntilFinished / 1000);
        int second = (int) (secondD - 1);
        sb.clear();
        sb.append("重新获取(");
        sb.append(String.valueOf(second));
        sb.append("s)");
        mButton.setText(sb);
        // setClickable(false) runs before mInTime is set, so the first tick still applies the grey
        // style.
        mButton.setClickable(false);
        setClickable(false);
        mInTime=true;
    }

    public void setClickable(boolean status) {
        mButton.setClickable(status);
        // Disabling always restyles grey; enabling restyles only outside a countdown, so the grey
        // look stays until onFinish.
        if (status) {//可点击
            if(!mInTime) {
                mButton.setBackgroundResource(R.drawable.but_normal_getcode_selector);
                mButton.setTextColor(ContextCompat.getColor(mContext, R.color.connect_rob_btn_color));
            }
        } else {//不可点击
            mButton.setBackgroundResource(R.drawable.but_enable_getcode_selector);
            mButton.setTextColor(ContextCompat.getColor(mContext, R.color.color_text_gray));
        }
    }

    @Override
    public void onFinish() {
        mButton.setText(mContext.getString(R.string.msgLogin_verCode));
        mInTime=false;
        // Re-checks the fields so the button comes back enabled only if they are still filled.
        TextChangeStatusWithCode();
    }
}
