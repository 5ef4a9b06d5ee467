/*
 * Shows the robot's phone-book whitelist and lets users with app permission add, edit and delete
 * contacts and pick the urgent one. The list is loaded from the phonebook/queryList endpoint when
 * the activity is created and held in mContactsInfoLs, while AddressListAdapter holds the rows on
 * screen. Adding, editing and choosing the urgent contact happen in child activities started under
 * request codes 9006, 9008 and 9007, and onActivityResult applies their results to the local list
 * and the adapter. Deletion is confirmed in a dialog and posted from here. After each change
 * pushAddressList re-queries the server and forwards the result to the robot.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.ContactsInfo;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.data.adapter.AddressListAdapter;
import com.cmcc.androbot_phone.event.PermissionMoveEvent;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.bean.push.PhoneBook;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class AddressListActivity extends BaseActivity {
    private RecyclerView mAddressListRv;
    private Button mAddUrgentBut;
    /**
     * Local copy of the contacts, changed by the same load, add and delete steps as the adapter;
     * positions from the click handlers index into it.
     */
    private List<ContactsInfo> mContactsInfoLs;
    private AddressListAdapter mAdapter;
    private RelativeLayout mListContentNullRel,mAddressListRel;
    /**
     * Permission string of the current user; any "1" anywhere in it makes the list editable.
     */
    private String mHaveAppPermission;
    private boolean mEditable;
    /**
     * True while the loaded list is empty; it starts true so that the first non-empty load or add
     * can reveal the list and the urgent button.
     */
    private boolean mContactsIsNull = true;

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_address_white_list_title));
        mAddressListRv = (RecyclerView) findViewById(R.id.rv_white_address_list);
        mAddUrgentBut = (Button) findViewById(R.id.but_mail_list_set_urgent);
        mAddressListRel = (RelativeLayout) findViewById(R.id.rel_address_list);
        mListContentNullRel = (RelativeLayout) findViewById(R.id.lin_list_content_null);
        mRightImageView.setImageResource(R.mipmap.address_white_list_item_add);
        mRightImageView.setVisibility(View.VISIBLE);
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mAddressListRv.setLayoutManager(layoutManager);
        mAdapter = new AddressListAdapter(this);
        mAddressListRv.setAdapter(mAdapter);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.address_recyclerview_divider));
        mAddressListRv.addItemDecoration(itemDecoration);
        // Each pair of overloads ends at the same handler, and the View variants first look up the
        // row's adapter position. A long click asks to delete the row; a click opens the editor.
        mAdapter.setOnItemClickListener(new AddressListAdapter.OnItemClickListener() {
            @Override
            public void onLongClick(View view) {
                int position = mAddressListRv.getChildAdapterPosition(view);
                showCallDialog(position);
            }

            @Override
            public void onLongClick(int position) {
                showCallDialog(position);
            }

            @Override
            public void onClick(View view) {
                int position = mAddressListRv.getChildAdapterPosition(view);
                startEditActivity(position);
            }

            @Override
            public void onClick(int position) {
                startEditActivity(position);
            }
        });
    }

    /**
     * Passes the row's ContactsInfo as the addressInfo extra; the editor's result comes back under
     * request code 9008.
     */
    private void startEditActivity(int position){
        Intent intent = new Intent(AddressListActivity.this, EditContactsActivity.class);
        intent.putExtra("addressInfo",mContactsInfoLs.get(position));
        startActivityForResult(intent, 9008);
    }

    /**
     * Builds a confirmation dialog that names the contact; pos is copied to a final local so the
     * listeners can read it. Confirming dismisses the dialog and deletes by the row's id, while
     * cancelling only dismisses it.
     */
    private void showCallDialog(int position) {
        final int pos = position;
        final CommonDialog cDialog = new CommonDialog(this, "", "是否删除" + mContactsInfoLs.get(pos).getName() + "的数据？", getResources().getString(R.string.cancel), getResources().getString(R.string.delete_title), true, true, false, false, true, true);
        cDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cDialog != null) {
                    cDialog.dismiss();
                }
                deleteContacts(mContactsInfoLs.get(pos).getId());
            }
        });
        cDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cDialog.isShowing()) {
                    cDialog.dismiss();
                }
            }
        });
        cDialog.show();
    }

    /**
     * Posts the id to deleteById, leaving the id parameter out when it is empty. On code 0 the row
     * is removed from the adapter and the first local entry with that id is removed; if none
     * remain, the empty layout replaces the list. Any other code shows the server's desc.
     */
    private void deleteContacts(final String id){
        showProgressDialog();
        String url = Consts.ROB_AUTHENTICATION + "/app/phonebook/deleteById";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(id)){
            params.put("id",id);
        }
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(url, Request.Method.POST, params, false, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                hideProgressDialog();
                if (response.optInt("code") == 0){
                    mAdapter.deleteItem(id);
                    for (int i = 0;i < mContactsInfoLs.size();i++){
                        if (mContactsInfoLs.get(i).getId().equals(id)){
                            mContactsInfoLs.remove(i);
                            break;
                        }
                    }
                    if (mContactsInfoLs.size() == 0){
                        mContactsIsNull = true;
                        mAddUrgentBut.setVisibility(View.GONE);
                        mAddressListRel.setVisibility(View.GONE);
                        mListContentNullRel.setVisibility(View.VISIBLE);
                    }
                    // The updated list is sent to the robot even when it is now empty.
                    pushAddressList();
                }else {
                    showToast(response.optString("desc"));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, AddressListActivity.this);
            }
        }), TAG);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mContactsInfoLs = new ArrayList<>();
        // Editing rights set the visibility of the urgent button and the add icon, and the
        // adapter's edit mode; onEvent applies the same rule when the permission changes.
        mHaveAppPermission = RobotCache.getCurUser().getHaveAppPermission();
        if (mHaveAppPermission.contains("1")){
            mEditable = true;
            mAddUrgentBut.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.VISIBLE);
        }else {
            mEditable = false;
            mAddUrgentBut.setVisibility(View.INVISIBLE);
            mRightImageView.setVisibility(View.INVISIBLE);
        }
        mAdapter.setEdit(mEditable);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects a second registration of the same subscriber, hence the check. onStop
        // unregisters, so permission events arrive only between onStart and onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is loaded once per creation. Returning from a child activity does not reload
        // it; onActivityResult patches it instead.
        doNetWorkData();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_address_list;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.but_mail_list_set_urgent:
                Bundle bundle = new Bundle();
                // Hands the whole local list to SetUrgentContactsActivity, whose chosen name comes
                // back under request code 9007.
                bundle.putSerializable("CONTACTS_LIST", (Serializable) mContactsInfoLs);
                openActivityForResult(SetUrgentContactsActivity.class, 9007, bundle);
                break;
            case R.id.iv_common_title_right:
                // Builds a comma-terminated string of the existing names, for example "A,B," for
                // two contacts. AddContactsActivity uses it to hide relationship names that are
                // already taken.
                String contractsStr = "";
                for (ContactsInfo contactsInfo : mContactsInfoLs){
                    contractsStr += contactsInfo.getName() + ",";
                }
                Bundle bundle1 = new Bundle();
                bundle1.putString("CONTACTS_STR",contractsStr);
                openActivityForResult(AddContactsActivity.class,
                        9006,
                        bundle1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch ignores a missing intent or missing extras, so a cancelled child activity
        // changes nothing.
        String mNickName, mContactsPhone;
        switch (requestCode){
            case 9008:
                if (data != null){
                    mNickName = data.getStringExtra("NickName");
                    mContactsPhone = data.getStringExtra("ContactsPhone");
                    if (mNickName != null && mContactsPhone != null) {
                        // The edited contact is located in the adapter by name.
                        mAdapter.changeContactsPhone(mNickName, mContactsPhone);
                        pushAddressList();
                    }

                }
                break;
            case 9006:
                if (data != null){
                    mNickName = data.getStringExtra("NickName");
                    mContactsPhone = data.getStringExtra("ContactsPhone");
                    if (mNickName != null && mContactsPhone != null){
                        ContactsInfo contactsInfo = new ContactsInfo();
                        contactsInfo.setName(mNickName);
                        contactsInfo.setPhone(mContactsPhone);
                        // A new entry has no server id yet. pushAddressList fetches the list
                        // again, so the robot receives server ids and the new row takes its id.
                        if (mContactsIsNull){
                            // The first contact added to an empty list becomes the urgent one.
                            contactsInfo.setIsUrgent(1);
                        }
                        mContactsInfoLs.add(contactsInfo);
                        mAdapter.add(contactsInfo);
                        // The list layout comes back only for a user who may edit; otherwise
                        // mContactsIsNull stays true.
                        if (mContactsIsNull && mEditable){
                            mAddUrgentBut.setVisibility(View.VISIBLE);
                            mAddressListRel.setVisibility(View.VISIBLE);
                            mListContentNullRel.setVisibility(View.GONE);
                            mContactsIsNull = false;
                        }
                        pushAddressList();
                    }
                }
                break;
            case 9007:
                if (data != null){
                    mNickName = data.getStringExtra("NickName");
                    if (mNickName != null){
                        // Leaves one urgent name: choosing B in [A, B, C] gives flags 0, 1, 0.
                        // Rows that share the chosen name would all be flagged.
                        for (int i = 0;i < mContactsInfoLs.size();i++){
                            if (mContactsInfoLs.get(i).getName().equals(mNickName)){
                                mContactsInfoLs.get(i).setIsUrgent(1);
                            }else {
                                mContactsInfoLs.get(i).setIsUrgent(0);
                            }
                        }
                        mAdapter.changeUrgent(mNickName);
                        pushAddressList();
                    }
                }
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mAddUrgentBut.setOnClickListener(this);
        mRightImageView.setOnClickListener(this);
    }

    /**
     * Shows the progress dialog, posts robotId to queryList and parses content into ContactsInfo
     * with Gson. A non-empty result replaces mContactsInfoLs and fills the adapter, and an empty
     * one switches to the empty layout. A non-zero code shows desc, while a network error hides
     * the urgent button and passes the error to StatusUtils.handleError.
     */
    private void doNetWorkData() {
        showProgressDialog();
        String url = Consts.ROB_AUTHENTICATION + "/app/phonebook/queryList";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            params.put("robotId", RobotCache.getCurRob().getId());
        }
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(url, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        hideProgressDialog();
                        if (response.optInt("code") == 0) {
                            String mContent = response.optString("content");
                            if (mContent != null) {
                                List<ContactsInfo> infos = new Gson().
                                        fromJson(mContent, new TypeToken<List<ContactsInfo>>() {
                                        }.getType());
                                if (infos.size() != 0) {
                                    // The urgent button is revealed only on a load that follows an
                                    // empty state, and only for a user who may edit.
                                    if (mContactsIsNull && mEditable){
                                        mAddUrgentBut.setVisibility(View.VISIBLE);
                                    }
                                    mContactsIsNull = false;
                                    mContactsInfoLs = infos;
                                    mAdapter.addList(infos);
                                }else {
                                    mContactsIsNull = true;
                                    mAddUrgentBut.setVisibility(View.GONE);
                                    mAddressListRel.setVisibility(View.GONE);
                                    mListContentNullRel.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            showToast(response.optString("desc"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mAddUrgentBut.setVisibility(View.INVISIBLE);
                hideProgressDialog();
                StatusUtils.handleError(error, AddressListActivity.this);
            }
        }), TAG);
    }

    @Subscribe
    public void onEvent(PermissionMoveEvent event){
        // Re-applies editing rights after a permission change, then redraws every row so the
        // adapter's new edit mode takes effect.
        mHaveAppPermission = RobotCache.getCurUser().getHaveAppPermission();
        if (mHaveAppPermission.contains("1")){
            mEditable = true;
            mAddUrgentBut.setVisibility(View.VISIBLE);
            mRightImageView.setVisibility(View.VISIBLE);
        }else {
            mEditable = false;
            mAddUrgentBut.setVisibility(View.INVISIBLE);
            mRightImageView.setVisibility(View.INVISIBLE);
        }
        mAdapter.setEdit(mEditable);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Fetches the authoritative list and forwards it to the robot through ImApi.pushWhiteList. The
     * local rows take their server ids from this response, matched by name; errors are dropped.
     */
    private void pushAddressList(){
        String url = Consts.ROB_AUTHENTICATION + "/app/phonebook/queryList";
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(RobotCache.getCurRob().getId())) {
            params.put("robotId", RobotCache.getCurRob().getId());
        }
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(url, Request.Method.POST, params, false,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Also hides the progress dialog, closing it if the caller left it
                        // showing.
                        hideProgressDialog();
                        if (response.optInt("code") == 0) {
                            String mContent = response.optString("content");
                            if (mContent != null) {
                                List<ContactsInfo> infos = new Gson().
                                        fromJson(mContent, new TypeToken<List<ContactsInfo>>() {
                                        }.getType());
                                PhoneBook phoneBook = new PhoneBook();
                                List<PhoneBook.PhoneBookBean> phoneBookBeanLs = new ArrayList<>();
                                // For each server row, every local row with the same name takes
                                // that row's id. The robot receives the server's list rather than
                                // the local one, with ids converted through Integer.valueOf.
                                for (ContactsInfo contactsInfo : infos){
                                    for (ContactsInfo localInfo : mContactsInfoLs){
                                        if (localInfo.getName().equals(contactsInfo.getName())){
                                            localInfo.setId(contactsInfo.getId());
                                        }
                                    }
                                    PhoneBook.PhoneBookBean phoneBookBean = new PhoneBook.PhoneBookBean();
                                    phoneBookBean.setId(Integer.valueOf(contactsInfo.getId()));
                                    phoneBookBean.setName(contactsInfo.getName());
                                    phoneBookBean.setPhone(contactsInfo.getPhone());
                                    phoneBookBean.setIsUrgent(contactsInfo.getIsUrgent());
                                    phoneBookBeanLs.add(phoneBookBean);
                                }
                                phoneBook.setPhoneBook(phoneBookBeanLs);
                                ImApi.pushWhiteList(AddressListActivity.this,phoneBook);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }), TAG);
    }
}
