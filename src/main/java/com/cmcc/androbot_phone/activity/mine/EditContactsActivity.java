/*
 * Edits the phone number of one contact passed in as a ContactsInfo extra, keeping its name fixed.
 * TextChangeStatus enables and colours the complete button only when the trimmed number has 11
 * characters and differs from the original, and a layout listener shows the save bar when the soft
 * keyboard pushes the layout up. Clicking complete checks the number, shows a progress dialog and
 * posts the robot id, name, encrypted phone and contact id. On code 0 the activity returns the
 * name and new phone with RESULT_OK and finishes.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.ContactsInfo;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.StatusUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class EditContactsActivity extends BaseActivity implements View.OnLayoutChangeListener {

    private ContactsInfo mAddressInfo;
    private String mNewContactsPhone, mOldContactsPhone, mContactsName;
    private String mID;
    private View activityRootView;
    private int screenHeight = 0;//屏幕高度
    /**
     * Compared with the change in the root view's bottom edge to tell a keyboard show or hide
     * apart from ordinary layout passes.
     */
    private int keyHeight = 0; //软件盘弹起后所占高度阀值

    @BindView(R.id.tv_contacts_nick)
    TextView mContactsNickTv;
    @BindView(R.id.et_contacts_phone)
    EditText mContactsPhoneEt;

    @BindView(R.id.rel_save_bar)
    RelativeLayout mSaveBarRel;
    @BindView(R.id.tv_edit_complete)
    TextView mEditCompleteTv;

    @Override
    public int getContentLayout() {
        return R.layout.activity_edit_contacts;
    }


    @Override
    public void initViews(Bundle savedInstanceState) {

        setHeader(getResources().getString(R.string.mine_address_edit_title));

        activityRootView = findViewById(R.id.all_window);

        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // E.g. a 1920-pixel screen gives 640, so the bottom edge must move by more than 640 pixels
        // to count.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        // The caller must supply this extra, since getName and getPhone are called on it directly
        // below.
        mAddressInfo = (ContactsInfo) getIntent().getSerializableExtra("addressInfo");
        mContactsNickTv.setText(mAddressInfo.getName());
        mContactsPhoneEt.setText(mAddressInfo.getPhone());

        // Set before the first TextChangeStatus call because that method compares against it, so
        // the button starts disabled for the unchanged number.
        mOldContactsPhone = mAddressInfo.getPhone();
        TextChangeStatus();

        mContactsName = mAddressInfo.getName();

        mContactsPhoneEt.setEnabled(true);  //设置可编辑
        mContactsPhoneEt.setSelection(mContactsPhoneEt.getText().length());//游标到最后
        mContactsPhoneEt.setFocusable(true);
        mContactsPhoneEt.setFocusableInTouchMode(true);
        mContactsPhoneEt.requestFocus();

        activityRootView.addOnLayoutChangeListener(this);

        // Added only after setText and mOldContactsPhone are set, so the initial setText does not
        // run TextChangeStatus while the original number is still null.
        mContactsPhoneEt.addTextChangedListener(new TextWatcher() {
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

    private void TextChangeStatus() {

        mNewContactsPhone = mContactsPhoneEt.getText().toString().trim();

        // E.g. with original 12345678901, entering the same digits keeps the button disabled,
        // changing one digit enables it, and a 10-character entry disables it again.
        if( mNewContactsPhone.length() == 11 && !mOldContactsPhone.equals(mNewContactsPhone) ){
            mEditCompleteTv.setTextColor(getResources().getColor(R.color.mine_help_feedback_phone_color));
            mEditCompleteTv.setClickable(true);
        }else{
            mEditCompleteTv.setTextColor(getResources().getColor(R.color.connect_WiFi_hint_color));
            mEditCompleteTv.setClickable(false);
        }

    }


    @Override
    public void initData(Bundle savedInstanceState) {
    }

    /**
     * Both bottoms must be non-zero so the first layout pass is ignored; a shift of keyHeight or
     * less leaves the bar as it is.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
        if(oldBottom != 0 && bottom!=0 &&(oldBottom - bottom > keyHeight)){
            mSaveBarRel.setVisibility(View.VISIBLE);
        }else if(oldBottom != 0 && bottom!=0 &&(bottom - oldBottom > keyHeight)){
            mSaveBarRel.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    @OnClick({R.id.tv_edit_complete})
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_edit_complete:
                editContacts();
                break;
            default:
                break;
        }
    }


    private void editContacts(){

        if (checkEditInfo()) {
            showProgressDialog();
            getNetWorkEdit();
        }

    }


    /**
     * Accepts any trimmed number of at least 11 characters; TextChangeStatus only enables the
     * button at exactly 11.
     */
    private boolean checkEditInfo() {
        mNewContactsPhone = mContactsPhoneEt.getText().toString().trim();
        // 校验手机号
        if (TextUtils.isEmpty(mNewContactsPhone)
                || mNewContactsPhone.length() < 11){
            return false;
        }
        return true;
    }


    private void getNetWorkEdit() {

        String url = Consts.ROB_AUTHENTICATION + "/app/phonebook/save";
        HashMap<String, String> parmas = new HashMap<String, String>();

        // robotId, name and phone are only sent when non-empty, while id is always sent.
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            parmas.put("robotId", RobotCache.getCurRob().getId());
        }

        if (!TextUtils.isEmpty(mContactsName)) {
            parmas.put("name", mContactsName);
        }

        if (!TextUtils.isEmpty(mNewContactsPhone)) {
            // The number goes through OtherUtils.stringEncryption rather than being sent as typed.
            parmas.put("phone", OtherUtils.stringEncryption(mNewContactsPhone));
        }

        parmas.put("id", mAddressInfo.getId());

        WDJsonObjectRequest request = new WDJsonObjectRequest(url, Request.Method.POST, parmas, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        hideProgressDialog();

                        if( 0 == response.optInt("code") ){
                            Intent intent = new Intent();
                            intent.putExtra("NickName", mContactsName);
                            intent.putExtra("ContactsPhone", mNewContactsPhone);
                            // -1 is Activity.RESULT_OK; the NickName and ContactsPhone extras
                            // carry the unchanged name and the new number back to the caller.
                            EditContactsActivity.this.setResult(-1, intent);
                            EditContactsActivity.this.finish();
                        }else{
                            showToast(response.optString("desc"));
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, EditContactsActivity.this);
            }
        });

        RobotCache.addToRequestQueue(request, TAG);

    }

}
