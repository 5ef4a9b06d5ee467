/*
 * Shows the members bound to the current robot in a two-column grid, loaded by POSTing the robot
 * id to a user-query endpoint. Each load also refreshes the current user's permission string: it
 * is copied into the field, RobotCache and the User DAO, and it decides whether the invite entry
 * is shown and which members can be opened. Tapping a member opens the permission screen with
 * request code 1022, and its result codes reload the list, remove the tapped row, or strip the own
 * "1" permission. EventBus events, registered in onCreate and unregistered in onDestroy, trigger
 * reloads or in-place permission updates.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.MemberInfo;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.data.adapter.MemberAdapter;
import com.cmcc.androbot_phone.event.MemberListRefresh;
import com.cmcc.androbot_phone.event.PermissionChangeEvent;
import com.cmcc.androbot_phone.event.PermissionMoveEvent;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.orhanobut.logger.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 家庭成员列表
 */
public class MemberListActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    RecyclerView recycleView;
    @BindView(R.id.to_invite)
    TextView mInviteTextView;
    @BindView(R.id.tv_call_remind)
    TextView mCallRemind;
    private MemberAdapter memberAdapter;
    /**
     * Members from the last successful query; the adapter receives this same list through
     * setNewData, and item clicks and the invite limit index into it.
     */
    private List<MemberInfo> list = new ArrayList<>();
    /**
     * Current user's permission string; set when a query returns an entry with the user's phone,
     * by a 9010 result, or by PermissionChangeEvent.
     */
    private String haveAppPermission;
    /**
     * Row last tapped, so that a 9024 result can remove exactly that item.
     */
    private int mClickPosition;

    @Override
    public int getContentLayout() {
        return R.layout.activity_menber_list;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_family_manage));
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        recycleView.setLayoutManager(manager);
        //权限判断
        if (!RobotCache.getCurUser().getHaveAppPermission().contains("1")) {
            mInviteTextView.setVisibility(View.GONE);
        } else {
            mInviteTextView.setVisibility(View.VISIBLE);
        }
        RobotCache.getCurRob().getRobotType();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        memberAdapter = new MemberAdapter(this, RobotCache.getCurUser().getPhone());
        recycleView.setAdapter(memberAdapter);
        memberAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //判断是否有权限
                if (haveAppPermission.contains("1") || list.get(position).getPhone().equals(RobotCache.getCurUser().getPhone())) {
                    Intent inten = new Intent(MemberListActivity.this, MemberPermissionActivity.class);
                    inten.putExtra(MemberPermissionActivity.MEMBER, (Serializable) list.get(position));
                    inten.putExtra(MemberPermissionActivity.PERMISSION, haveAppPermission);
                    startActivityForResult(inten, 1022);
                    mClickPosition = position;
                }
            }
        });
        // Initial load; it also fills haveAppPermission, which the click handler reads.
        getUserList(true);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus refuses a second registration of the same subscriber, so it is checked first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops events from reaching this activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    public void getUserList(boolean blocking) {
        // Without a robot id nothing is requested and no progress dialog is shown.
        if (RobotCache.getCurRob().getId() == null) return;
        showProgressDialog();
        String url = Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId";
        HashMap<String, String> param = new HashMap<>();
        param.put("robotId", "" + RobotCache.getCurRob().getId());

        WDJsonObjectRequest requestNotLayer = new WDJsonObjectRequest(url, Request.Method.POST, param, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("根据机器人id查询用户列表" + response);
                        String desc = response.optString("desc");
                        // Code 0 means success; any other code only shows the server's desc as a
                        // toast.
                        if (response.optInt("code") == 0) {
                            // Cleared before parsing so each response replaces the list; when
                            // content is absent the list ends up empty but the adapter is not
                            // given new data.
                            list.clear();
                            JSONArray userList = response.optJSONArray("content");
                            if (userList != null) {
                                for (int i = 0; i < userList.length(); i++) {
                                    JSONObject userListItem = userList.optJSONObject(i);
                                    MemberInfo bean = MemberInfo.parseFromJSON(userListItem);
                                    //判断权限
                                    if (bean.getPhone().equals(RobotCache.getCurUser().getPhone())) {
                                        haveAppPermission = bean.getHaveAppPermission();
                                        User user = RobotCache.getCurUser();
                                        user.setHaveAppPermission(haveAppPermission);
                                        RobotCache.setCurUser(user);
                                        BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                                        //权限判断
                                        if (!RobotCache.getCurUser().getHaveAppPermission().contains("1")) {
                                            mInviteTextView.setVisibility(View.GONE);
                                        } else {
                                            mInviteTextView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    list.add(bean);
                                }
                                memberAdapter.setNewData(list);
                            }

                        } else {
                            showToast(desc);
                        }
                        // Reached on both success and code-error paths; the error listener hides
                        // the dialog itself.
                        delayHideProgressDialog();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                delayHideProgressDialog();
                StatusUtils.handleError(error, MemberListActivity.this);
            }
        }
        );
        // Queued under TAG so the requests can be found by that tag in the queue.
        RobotCache.addToRequestQueue(requestNotLayer, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1022) {
                // RESULT_OK from either screen started with 1022 reloads the whole list from the
                // server.
                getUserList(true);
            }
        } else if (resultCode == 9024) {
            // 9024 drops only the tapped row from the adapter, without a server reload.
            memberAdapter.remove(mClickPosition);
        } else if (resultCode == 9010) {
            // 9010 removes every "1", e.g. "12" becomes "2", so the invite entry is hidden; the
            // change is cached and persisted before the list reloads.
            haveAppPermission = haveAppPermission.replace("1", "");
            if (!haveAppPermission.contains("1")) {
                mInviteTextView.setVisibility(View.GONE);
            }
            User user = RobotCache.getCurUser();
            user.setHaveAppPermission(haveAppPermission);
            RobotCache.setCurUser(user);
            BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
            getUserList(true);
        }
    }

    @OnClick({R.id.to_invite, R.id.tv_call_remind})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.to_invite:
                // More than five members means six are already bound, the stated maximum.
                if (list != null && list.size() > 5) {
                    showToast("该机器人最多可绑定6人哦");
                } else {
                    // Role names are joined with a trailing comma, e.g. two members give "A,B,",
                    // and passed as MEMBER_INVITE.
                    String memberList = "";
                    for (MemberInfo item : list) {
                        memberList += item.getRoleName() + ",";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("MEMBER_INVITE", memberList);
                    startActivity(MemberInviteActivity.class, bundle);
                }
                break;
            case R.id.tv_call_remind:
                Intent intentCall = new Intent(MemberListActivity.this, MineInfoActivity.class);
                intentCall.putExtra("MODIFY_MEMBER_NICKNAME", true);
                // Uses request code 1022 too, so saving the nickname there and returning RESULT_OK
                // reloads the list.
                startActivityForResult(intentCall, 1022);
                break;
        }
    }


    @Subscribe
    public void onEvent(PermissionMoveEvent event) {
        Logger.d("onEvent : 成为管理员，刷新页面");
        // Visibility is taken from the cached user at once, before the reload brings fresh data.
        if (!RobotCache.getCurUser().getHaveAppPermission().contains("1")) {
            mInviteTextView.setVisibility(View.GONE);
        } else {
            mInviteTextView.setVisibility(View.VISIBLE);
        }
        getUserList(true);
    }

    @Subscribe
    public void onEvent(MemberListRefresh event) {
        Logger.d("onEvent : 家庭成员列表刷新");
        getUserList(true);
    }

    @Subscribe
    public void onEvent(PermissionChangeEvent event) {
        Logger.d("onEvent : 刷新当前用户权限");
        // Takes the permission from RobotCache, not the server, and patches the own entry in
        // place; the adapter is not notified and no request is made.
        haveAppPermission = RobotCache.getCurUser().getHaveAppPermission();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPhone().equals(RobotCache.getCurUser().getPhone())) {
                list.get(i).setHaveAppPermission(haveAppPermission);
                break;
            }
        }
    }
}
