/*
 * Lets the user add one contact to the current robot's phone book: a preset relationship name
 * picked from a drop-down list, plus an 11-digit phone number. initData builds the pick list from
 * the names in nickames that do not occur in the CONTACTS_STR extra, and tapping the relationship
 * row toggles a popup showing that list. Both the name view and the phone field feed
 * TextChangeStatus, which enables or disables the save button. Saving posts the pair to the
 * phonebook/save endpoint. On success it hands NickName and ContactsPhone back to the caller as
 * RESULT_OK and finishes.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.ContactsInfo;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.data.adapter.ContactsCallAdapter;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.StatusUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class AddContactsActivity extends BaseActivity {
    private EditText metAddContactsPhoneEt;
    private RelativeLayout mContactsCallRel;
    private ListView mCallListlv;
    private ImageView mCallChoiceImg;
    private TextView mContactsNameTv, mContactsCallTv;
    private ContactsCallAdapter mAdapter;
    private Button mSaveContactsBut;
    private PopupWindow mPopWindow;
    private String mNickName, mContactsPhone,mExistNickNameStr;
    /**
     * Tracks whether the popup is showing, so a tap on the relationship row alternates between
     * openCallList and closeCallList; only those two methods change it.
     */
    private boolean mPopWinOpen = false;
    private View mContactsDividerView;
    private List<ContactsInfo> mData;
    /**
     * Preset relationship names offered in the pick list; initData drops the ones the caller
     * reports as already used.
     */
    private String[] nickames ={"爸爸","妈妈","爷爷","奶奶","姥姥","姥爷"};

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_address_white_list_title));
        mContactsCallRel = (RelativeLayout) findViewById(R.id.rel_contacts_call);
        mContactsDividerView = findViewById(R.id.view_add_contacts_divider);
        mCallChoiceImg = (ImageView) findViewById(R.id.img_contacts_choice);
        mContactsNameTv = (TextView) findViewById(R.id.tv_contacts_nick);
        mContactsCallTv = (TextView) findViewById(R.id.tv_contacts_call);
        metAddContactsPhoneEt = (EditText) findViewById(R.id.et_add_contacts_phone);
        mSaveContactsBut = (Button) findViewById(R.id.but_address_add_contracts_save);
        // The name view is filled in code rather than typed (set by a list pick, cleared when the
        // popup opens), so watching it keeps the save button in step with those changes as well.
        mContactsNameTv.addTextChangedListener(new TextWatcher() {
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
        metAddContactsPhoneEt.addTextChangedListener(new TextWatcher() {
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
     * Recomputes the save button after any edit to either field. It is enabled only when a name is
     * present and the trimmed phone has exactly 11 characters; a 10-digit number such as
     * "1380013800" disables it. The text colour is switched together with the enabled state.
     */
    private void TextChangeStatus(){
        mNickName = mContactsNameTv.getText().toString().trim();
        mContactsPhone = metAddContactsPhoneEt.getText().toString().trim();
        if (TextUtils.isEmpty(mContactsPhone) || mContactsPhone.length() != 11 || TextUtils.isEmpty(mNickName)){
            mSaveContactsBut.setEnabled(false);
            mSaveContactsBut.setTextColor(getResources().getColor(R.color.colorWhite));
        }else {
            mSaveContactsBut.setEnabled(true);
            mSaveContactsBut.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mData = new ArrayList<>();
        // CONTACTS_STR is the caller's comma-terminated string of existing names, and matching
        // uses contains, so a preset is skipped if it occurs anywhere in that string. For example
        // "爸爸,妈妈," leaves four of the six presets in mData.
        mExistNickNameStr = getIntent().getStringExtra("CONTACTS_STR");
        for (int i = 0;i < nickames.length;i++){
            if (!mExistNickNameStr.contains(nickames[i])){
                ContactsInfo contactsInfo = new ContactsInfo();
                contactsInfo.setName(nickames[i]);
                mData.add(contactsInfo);
            }
        }
        // The adapter is built on mData, so list positions reported by the popup's click listener
        // index straight into mData.
        mAdapter = new ContactsCallAdapter(this, mData, false);
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_add_contacts;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_contacts_call:
                if (!mPopWinOpen) {
                    openCallList();
                } else {
                    closeCallList();
                }
                break;
            case R.id.but_address_add_contracts_save:
                saveAddressInfo();
                break;
        }
    }

    /**
     * Validates again at click time, then shows the progress dialog that both network callbacks
     * hide.
     */
    private void saveAddressInfo(){
        if (checkAddInfo()){
            showProgressDialog();
            getNetWorkAdd();
        }
    }

    private boolean checkAddInfo(){
        mNickName = mContactsNameTv.getText().toString().trim();
        mContactsPhone = metAddContactsPhoneEt.getText().toString().trim();
        // Returns false for an empty name or a phone under 11 characters, in which case no request
        // is sent.
        if (TextUtils.isEmpty(mNickName) || TextUtils.isEmpty(mContactsPhone) || mContactsPhone.length() < 11){
            return false;
        }else {
            return true;
        }
    }

    /**
     * Posts robotId, name and the phone (passed through OtherUtils.stringEncryption) to the save
     * endpoint; the request is queued under TAG.
     */
    private void getNetWorkAdd(){
        String url = Consts.ROB_AUTHENTICATION + "/app/phonebook/save";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            params.put("robotId", RobotCache.getCurRob().getId());
        }
        if (!TextUtils.isEmpty(mNickName)){
            params.put("name",mNickName);
        }
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            params.put("phone", OtherUtils.stringEncryption(mContactsPhone));
        }
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(url, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                // The server's desc message is shown whatever the code; only code 0 counts as
                // success.
                showToast(response.optString("desc"));
                if (response.optInt("code") == 0) {
                    Intent intent = new Intent();
                    // The plain phone number is returned, and AddressListActivity reads these
                    // extras under request code 9006 to add the row locally.
                    intent.putExtra("NickName",mNickName);
                    intent.putExtra("ContactsPhone",mContactsPhone);
                    setResult(RESULT_OK,intent);
                    AddContactsActivity.this.finish();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, AddContactsActivity.this);
            }
        }), TAG);
    }

    private void openCallList() {
        // The popup and its list are built on first open and reused afterwards, so the adapter and
        // item listener are attached only once.
        if (mPopWindow == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_call_list, null);
            mCallListlv = (ListView) contentView.findViewById(R.id.lv_call_list);
            mCallListlv.setAdapter(mAdapter);
            mCallListlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Setting the name view fires its watcher, so the save button is re-evaluated
                    // before the popup closes.
                    mNickName = mData.get(position).getName();
                    mContactsNameTv.setText(mNickName);
                    closeCallList();
                }
            });
            mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            mPopWindow.setFocusable(false);
            mPopWindow.setTouchable(true);
            mPopWindow.setOutsideTouchable(false);
        }
        // Drops the popup below the divider view. Opening also clears the chosen name, which
        // through the watcher disables saving until a new name is picked.
        mPopWindow.showAsDropDown(mContactsDividerView);
        mCallChoiceImg.setImageResource(R.mipmap.contacts_nickname_close);
        mContactsCallTv.setText(getString(R.string.mine_contacts_relationship));
        mContactsNameTv.setText("");
        mPopWinOpen = true;
    }

    /**
     * Relies on openCallList having run first, because mPopWindow is only created there; onClick
     * calls this only while mPopWinOpen is true.
     */
    private void closeCallList() {
        mPopWindow.dismiss();
        mCallChoiceImg.setImageResource(R.mipmap.contacts_nickname_open);
        mContactsCallTv.setText(getString(R.string.mine_contacts_call));
        mPopWinOpen = false;

    }

    @Override
    public void initListeners() {
        super.initListeners();
        mContactsCallRel.setOnClickListener(this);
        mSaveContactsBut.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still attached when the activity is destroyed would leak its window, so it is
        // dismissed here.
        if (mPopWindow != null){
            mPopWindow.dismiss();
        }
    }
}
