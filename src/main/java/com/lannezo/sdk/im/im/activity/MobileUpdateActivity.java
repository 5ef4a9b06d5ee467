/*
 * Lets the user change their phone number. The field may be prefilled from a "phone" extra, and
 * the title bar's finish button submits it. Input has its spaces stripped and must be exactly 11
 * characters long. It is then sent through the account manager, and only on success is it stored
 * in the Task engine and the screen closed.
 */
package com.lannezo.sdk.im.im.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.activity.BaseActivity;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.TextWatcherUtil;
import com.lannezo.sdk.im.utils.ToastUtil;

/**
 * 描述： 修改手机号码
 */
public class MobileUpdateActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "MobileUpdateActivity";
    private EditText et_phone;
    private TextView tv_right_text;
    private TextView tv_hint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_update);
        initView();
    }

    private void initView() {
        ((TextView) findViewById(R.id.tv_titlebar_title)).setText(R.string.mobile_update_title);

        TextView tv = (TextView) findViewById(R.id.tv_buy_book);
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        tv.setText(R.string.finish);

        et_phone = (EditText) findViewById(R.id.et_phone);

        // This is the same view as tv above, found again by id tv_buy_book, so both setups land on
        // the title bar's finish button.
        tv_right_text = (TextView) findViewById(R.id.tv_buy_book);
        tv_right_text.setVisibility(View.VISIBLE);
        tv_right_text.setText(R.string.finish);
        findViewById(R.id.iv_titlebar_back).setOnClickListener(this);
        tv.setOnClickListener(this);

        // Underlines the typed number by setting a flag on the field's paint.
        et_phone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextWatcherUtil.addPhoneNumberTextWatcher(et_phone, null);
        if (getIntent().hasExtra("phone")){
            et_phone.setText(getIntent().getStringExtra("phone"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_titlebar_back) {
            finish();
        } else if (view.getId() == R.id.tv_buy_book) {//提交
            // Spaces are removed; for example, "123 4567 8901" becomes the 11 characters
            // "12345678901".
            final String phone = et_phone.getText().toString().trim().replace(" ", "").trim();
            // Fewer than 11 characters shows an error toast, and exactly 11 is submitted; any
            // other length gets no action.
            if (phone.trim().length() < 11){
                ToastUtil.show(this,getString(R.string.enter_mobile_wrong));
            }else if (phone.trim().length() == 11){
                // Clears the previous hint before the request is sent.
                tv_hint.setText("");
               Task.getAccountManagerV2().setLannezoPhoneNumber(phone, new Task.OnHttp<Response<?>>() {
                   @Override
                   public void taskOk(String key, Response<?> data) {
                       // The engine's copy of the number is updated only after the request
                       // succeeds.
                       Task.engine().setLannezoMoblieNumber(phone.trim());
                       finish();
                   }

                   @Override
                   public void taskFail(String key, int code, Object data) {
                       // On failure the screen stays open and the failure data is shown as a
                       // toast.
                       ToastUtil.show(MobileUpdateActivity.this,data.toString());
                   }
               });
            }
        }
    }
}
