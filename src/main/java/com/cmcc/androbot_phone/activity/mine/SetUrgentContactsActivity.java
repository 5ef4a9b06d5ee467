/*
 * Lets the user pick one entry from a contact list passed in by intent and submit it to the server
 * as the urgent contact. initData reads the list and remembers the name of the entry already
 * marked urgent. Tapping the row toggles a dropdown popup of the contacts, and choosing one stores
 * it in mChoiceInfo and shows its name in mContactsCallTv. A text watcher on that view enables the
 * confirm button only when the text is neither of the two placeholder strings nor the current
 * urgent name. Confirm re-checks the text, posts the chosen id, and on code 0 returns the name
 * through setResult and finishes.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.cmcc.androbot_phone.util.StatusUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SetUrgentContactsActivity extends BaseActivity {

    /**
     * Tracks whether the popup is showing; only openCallList and closeCallList change it, and
     * onClick reads it to decide which one to call.
     */
    private boolean mPopWinOpen = false;
    private PopupWindow mPopWindow;
    private ListView mCallListlv ;
    private RelativeLayout mContactsCallRel;
    private View mContactsDividerView;
    private ImageView mCallChoiceImg;
    private TextView mContactsCallTv;
    private Button mConfirmUrgentBut;
    private String mNickName;
    private ContactsCallAdapter mAdapter;
    private List<ContactsInfo> mData;
    /**
     * Stays null until a popup row is tapped; getNetWorkLogin then sends no id parameter.
     */
    private ContactsInfo mChoiceInfo;
    /**
     * Stays empty when no entry in the list has isUrgent 1; it is compared with the shown text so
     * the current urgent contact cannot be submitted again.
     */
    private String mUrgentName = "";

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_set_urgent_title));
        mContactsCallRel = (RelativeLayout) findViewById(R.id.rel_contacts_call);
        mContactsDividerView = findViewById(R.id.view_add_contacts_divider);
        mCallChoiceImg = (ImageView) findViewById(R.id.img_contacts_choice);
        mContactsCallTv = (TextView) findViewById(R.id.tv_contacts_call);
        mConfirmUrgentBut = (Button) findViewById(R.id.but_address_set_urgent_confirm);
        // The watcher fires on every setText, including the placeholders set by openCallList and
        // onClick, so the button state always follows the shown text.
        mContactsCallTv.addTextChangedListener(new TextWatcher() {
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
     * Disables the button for either placeholder or the current urgent name, and enables it
     * otherwise; e.g. opening the list shows the relationship placeholder and disables it, then
     * picking a contact other than the urgent one enables it.
     */
    private void TextChangeStatus() {
        mNickName = mContactsCallTv.getText().toString().trim();
        if (mNickName.equals(getString(R.string.mine_contacts_call)) || mNickName.equals(getString(R.string
                .mine_contacts_relationship))
                || mNickName.equals(mUrgentName)) {
            mConfirmUrgentBut.setEnabled(false);
            mConfirmUrgentBut.setTextColor(getResources().getColor(R.color.colorWhite));
        } else {
            mConfirmUrgentBut.setEnabled(true);
            mConfirmUrgentBut.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The CONTACTS_LIST extra must be present, because the loop below iterates the list and a
        // null list throws.
        mData = (List<ContactsInfo>) getIntent().getSerializableExtra("CONTACTS_LIST");
        // The adapter is built over this same list instance, so a popup row position indexes mData
        // directly in the item click handler.
        mAdapter = new ContactsCallAdapter(this, mData, true);
        // If several entries have isUrgent 1, the last one in list order sets mUrgentName.
        for(ContactsInfo info : mData){// 找到紧急联系人
            if(info.getIsUrgent() == 1){//1  紧急联系人
                mUrgentName = info.getName();
            }
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_set_urgent;
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mContactsCallRel.setOnClickListener(this);
        mConfirmUrgentBut.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rel_contacts_call:
                // When the popup is closed without a choice, the relationship placeholder set by
                // openCallList would remain, so it is swapped back to the call placeholder.
                if (!mPopWinOpen) {
                    openCallList();
                } else {
                    closeCallList();
                    if (mContactsCallTv.getText().toString().trim().equals(getString(R.string
                            .mine_contacts_relationship))) {
                        mContactsCallTv.setText(getString(R.string.mine_contacts_call));
                    }
                }
                break;
            case R.id.but_address_set_urgent_confirm:
                setUrgentContacts();
                break;
        }
    }


    private void setUrgentContacts() {
        if (checkCansetUrgent()) {
            showProgressDialog();
            getNetWorkLogin();
        }
    }

    /**
     * Reads the shown text into mNickName, which the success handler later returns; it rejects the
     * call placeholder and the current urgent name.
     */
    private boolean checkCansetUrgent() {
        mNickName = mContactsCallTv.getText().toString().trim();
        if (mNickName.equals(getString(R.string.mine_contacts_call))|| mNickName.equals(mUrgentName)) {
            return false;
        }
        return true;
    }

    private void getNetWorkLogin() {
        // The endpoint path is appended to the base address held in Consts.ROB_AUTHENTICATION.
        String url = Consts.ROB_AUTHENTICATION + "/app/phonebook/updateUrgent";
        HashMap<String, String> parms = new HashMap<>();
        // The id goes under the key phonepookId, and only when a contact with a non-empty id was
        // picked.
        if(mChoiceInfo!=null && !TextUtils.isEmpty(mChoiceInfo.getId())){
            parms.put("phonepookId", mChoiceInfo.getId());
        }
        WDJsonObjectRequest request = new WDJsonObjectRequest(url, Request.Method.POST, parms, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        // The desc text is shown for every response; only code 0 returns a result
                        // and closes the screen.
                        showToast(response.optString("desc"));//显示消息
                        if (response.optInt("code") == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("NickName",mNickName);
                            setResult(RESULT_OK,intent);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error,SetUrgentContactsActivity.this);
            }
        });
        // The request is queued under this activity's TAG.
        RobotCache.addToRequestQueue(request, TAG);
    }

    private void openCallList() {
        // The popup and its list are built once on first open and reused on later opens.
        if (mPopWindow == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_call_list, null);
            mCallListlv = (ListView) view.findViewById(R.id.lv_call_list);
            mCallListlv.setAdapter(mAdapter);
            mCallListlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes mData because the adapter was built over the same list.
                    mChoiceInfo = mData.get(position);
                    mNickName = mChoiceInfo.getName();
                    mContactsCallTv.setText(mNickName);
                    // By this point setText has already run the watcher with the chosen name, so
                    // the button state is settled before closing.
                    closeCallList();
                }
            });
            mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.WRAP_CONTENT);
            mPopWindow.setAnimationStyle(android.R.style.Animation_Dialog);
            // With the popup neither focusable nor outside-touchable, taps outside it still reach
            // the views beneath, so tapping the row again goes through onClick and closes the
            // list.
            mPopWindow.setFocusable(false);
            mPopWindow.setTouchable(true);
            mPopWindow.setOutsideTouchable(false);
        }
        mPopWindow.showAsDropDown(mContactsDividerView);
        mCallChoiceImg.setImageResource(R.mipmap.contacts_nickname_close);
        // Showing the relationship placeholder makes the watcher disable confirm while the list is
        // open.
        mContactsCallTv.setText(getString(R.string.mine_contacts_relationship));
        mContactsDividerView.setVisibility(View.VISIBLE);
        mPopWinOpen = true;
    }

    /**
     * Assumes the popup exists; it is only reached after openCallList has created it.
     */
    private void closeCallList() {
        mPopWindow.dismiss();
        mCallChoiceImg.setImageResource(R.mipmap.contacts_nickname_open);
        mContactsDividerView.setVisibility(View.INVISIBLE);
        mPopWinOpen = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the popup window from outliving the activity.
        if(mPopWindow!=null) {
            mPopWindow.dismiss();
        }
    }
}
