/*
 * Shows the current robot's details and lets the user switch, add or unbind robots. Fixed details
 * come from RobotCache's current robot. Live fields (power, data, IP, phone, version) are parsed
 * from the cached status JSON in initRobstatus, which reruns whenever EventBus delivers a status,
 * list or switch event. Switching goes through a popup list that writes the choice to RobotCache
 * and the User DAO, then switchRobotSet redraws the screen and posts SwitchRobotEvent. Unbinding
 * first makes sure the user's app permission is known, fetching the member list if needed, then
 * confirms, calls the removal endpoint, and either selects the first remaining robot or, with none
 * left, sends the user to the network guide.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.ActivityMgr;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.connect.NetWorkGuideActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.MemberInfo;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.data.adapter.PopupWindowAdapter;
import com.cmcc.androbot_phone.data.adapter.ViewHolder;
import com.cmcc.androbot_phone.event.PermissionMoveEvent;
import com.cmcc.androbot_phone.event.RobotRefreshList;
import com.cmcc.androbot_phone.event.RobotRefreshStatus;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.AnimationFactory;
import com.cmcc.androbot_phone.util.MobileUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RobotManageActivity extends BaseActivity {
    @BindView(R.id.tv_remove_bind)
    TextView mRemoveBindTextView;
    @BindView(R.id.tv_net_setting)
    TextView mNetSettingTextView;
    @BindView(R.id.tv_on_off_setting)
    TextView mOnOffSettingTextView;
    @BindView(R.id.tv_not_disturb_setting)
    TextView mNotDisturbSettingTextView;
    @BindView(R.id.iv_robot)
    ImageView mRobImageView;
    @BindView(R.id.iv_switch)
    ImageView mSwitchImageView;
    @BindView(R.id.tv_robot_switch)
    TextView mRobSwitchTextView;
    @BindView(R.id.tv_robot_serial_num)
    TextView mRobotSerialNumTextView;
    @BindView(R.id.tv_robot_firmware_version)
    TextView mRobotFirmwareVersionTextView;
    @BindView(R.id.tv_robot_power)
    TextView mRobotPowerTextView;
    @BindView(R.id.tv_robot_data)
    TextView mRobotDataTextView;
    @BindView(R.id.tv_robot_data_title)
    TextView mRobotDataTitleTv;
    @BindView(R.id.tv_robot_IP)
    TextView mRobotIPTextView;
    @BindView(R.id.tv_robot_phone)
    TextView mRobotPhoneTextView;
    @BindView(R.id.tv_robot_phone_title)
    TextView mRobotPhoneTitleTv;
    @BindView(R.id.tv_robot_MAC)
    TextView mRobotMACTextView;
    /**
     * The divider, title and value views for data and phone are switched as two groups of three by
     * setStateShow.
     */
    @BindView(R.id.divider4)
    View mRobotDataDivider;
    @BindView(R.id.divider5)
    View mRobotPhoneDivider;
    /**
     * Bound robots as read from RobotCache; the same list is given to the adapter, and
     * removeBindRob removes entries from it in place before handing it back to the current user.
     */
    private List<UserHaveRobot> mRobList;

    private View mRobSwitchView;
    private ListView mRobListView;
    private View mFooterView;
    private ImageView mAddImageView;
    private PopupWindow mRobSwitchPopupWindow;
    private PopupWindowAdapter mRobAdapter;
    private int mPopupWindowWidth;
    /**
     * Robot shown as checked in the popup; it stays null at startup if no bound robot matches the
     * user's robotId.
     */
    private UserHaveRobot mCurRob;
    /**
     * Holds only the remove-bind confirmation; the limit and rebind dialogs use locals of the same
     * name, so onDestroy and the PermissionMoveEvent handler only see the remove-bind one.
     */
    private CommonDialog commonDialog;
    /**
     * Last raw status JSON read from RobotCache by initRobstatus.
     */
    private String status;

    @Override
    public int getContentLayout() {
        return R.layout.activity_robot_manage;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        // Each helper below reads RobotCache.getCurRob(), so a current robot must already be
        // cached when the screen is built.
        mSwitchImageView.setVisibility(View.VISIBLE);
        setRobotImage();
        setRobotPhone();
        setStateShow();
    }

    private void setStateShow() {
        // Only the exact type id XB11 hides the data-usage and phone rows; any other non-empty id
        // shows them, and an empty id leaves their visibility as the layout set it.
        String robotType = RobotCache.getCurRob().getRobotType().getId();
        if (!TextUtils.isEmpty(robotType)) {
            if (robotType.equals("XB11")) {
                mRobotDataDivider.setVisibility(View.GONE);
                mRobotDataTitleTv.setVisibility(View.GONE);
                mRobotDataTextView.setVisibility(View.GONE);

                mRobotPhoneDivider.setVisibility(View.GONE);
                mRobotPhoneTitleTv.setVisibility(View.GONE);
                mRobotPhoneTextView.setVisibility(View.GONE);
            } else {
                mRobotDataDivider.setVisibility(View.VISIBLE);
                mRobotDataTitleTv.setVisibility(View.VISIBLE);
                mRobotDataTextView.setVisibility(View.VISIBLE);

                mRobotPhoneDivider.setVisibility(View.VISIBLE);
                mRobotPhoneTitleTv.setVisibility(View.VISIBLE);
                mRobotPhoneTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setRobotImage() {
        int robotLevel = RobotCache.getCurRob().getRobotType().getRobotLevel();
        // Level 1 gets the basic picture; every other level, such as 0 or 3, gets the advanced
        // one.
        if (robotLevel == 1) {
            mRobImageView.setImageResource(R.mipmap.robot_image_basic);
        } else {
            mRobImageView.setImageResource(R.mipmap.robot_image_advanced);
        }
    }

    private void setRobotPhone() {
        String serialNumber = RobotCache.getCurRob().getSerialNumber() + "";
        if (!TextUtils.isEmpty(serialNumber)) {
            mRobotSerialNumTextView.setText(serialNumber);
        }
        // The version set here is overwritten by the status JSON's version field whenever
        // initRobstatus finds a status for the current robot.
        String version = RobotCache.getCurRob().getFirmwareVersion();
        if (!TextUtils.isEmpty(serialNumber)) {
            mRobotFirmwareVersionTextView.setText(version);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs again each time the screen returns to view, so the check avoids a second
        // registration; the matching unregister is in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setHeader(R.string.mine_robot_manage);
        mRobList = RobotCache.userHaveRobotList();
        // Each popup row shows the robot's id in the row's tv_wifi text view.
        mRobAdapter = new PopupWindowAdapter(this, mRobList, false) {
            @Override
            public void convert(ViewHolder vh, Object t) {
                TextView tvRobId = (TextView) vh.getView(R.id.tv_wifi);
                tvRobId.setText(((UserHaveRobot) t).getId());
            }
        };
        if (mRobList != null && mRobList.size() > 0) {
            int checkPosition = 0;
            // The scan does not break, so if ids repeat the last match wins; with no match
            // checkPosition stays 0 and mCurRob stays null, leaving the label unchanged. Example:
            // list [A, B, C] with user robotId B checks position 1 and caches B as the current
            // robot.
            for (int i = 0; i < mRobList.size(); i++) {
                if (mRobList.get(i).getId().equals(RobotCache.getCurUser().getRobotId())) {
                    mCurRob = mRobList.get(i);
                    RobotCache.setCurRob(mCurRob);
                    checkPosition = i;
                }
            }
            mRobAdapter.setCheckedPosition(checkPosition);
            if (mCurRob != null) {
                mRobSwitchTextView.setText(mCurRob.getId());
            }
            // The popup and its footer are built only when at least one robot is bound; otherwise
            // mRobSwitchPopupWindow stays null.
            initSwitchRobPopupWindow();
        }
        initRobstatus();
    }

    public void initRobstatus() {//更新机器人状态显示
        // The status is JSON whose robotStatus field is read with optString and parsed again, so a
        // nested object or a JSON string both work; a missing field gives an empty string, whose
        // parse throws JSONException and leaves every view untouched.
        status = RobotCache.getCurRobotStatus();
        if (!TextUtils.isEmpty(status)) {
            try {
                JSONObject jsonobject = new JSONObject(status);
                JSONObject robotObject = new JSONObject(jsonobject.optString("robotStatus"));
                if (robotObject != null) {
                    // Values are shown only when the status belongs to the user's current robot; a
                    // status for another robot clears power, data, IP and phone but leaves the
                    // firmware text as it was.
                    if (robotObject.optString("robotId").equals(RobotCache.getCurUser().getRobotId())) {
                        // optInt gives 0 when the key is absent, so a missing value reads 0%; a
                        // value of 85 reads 85%.
                        int powerVal = robotObject.optInt("electricQuantity");
                        mRobotPowerTextView.setText(powerVal + "%");

                        try {
                            // Integer division by 1024 truncates: 2048 gives 2M, 1500 gives 1M,
                            // and anything below 1024 shows 0M.
                            int dataFlow = robotObject.optInt("dataFlow") / 1024;
                            mRobotDataTextView.setText(dataFlow + "M");
                        } catch (Exception e) {
                            mRobotDataTextView.setText("");
                        }
                        mRobotIPTextView.setText(robotObject.optString("robotIp"));
                        String phone = robotObject.optString("cellPhone");
                        if ("0".equals(phone)) {//手机卡绑定情况（0未插卡  1未获取）
                            mRobotPhoneTextView.setText("未插卡");
                        } else if ("1".equals(phone)) {
                            mRobotPhoneTextView.setText("未获取");
                        } else {
                            mRobotPhoneTextView.setText(phone);
                        }
                        String version = robotObject.optString("version");
                        mRobotFirmwareVersionTextView.setText(version);
                    } else {
                        mRobotPowerTextView.setText("");
                        mRobotDataTextView.setText("");
                        mRobotIPTextView.setText("");
                        mRobotPhoneTextView.setText("");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // With no cached status at all the same four fields are emptied.
            mRobotPowerTextView.setText("");
            mRobotDataTextView.setText("");
            mRobotIPTextView.setText("");
            mRobotPhoneTextView.setText("");
        }
    }

    private void initSwitchRobPopupWindow() {
        // The content view holds the robot list plus a footer with an add button; addFooterView
        // comes before setAdapter because older Android versions reject footers added after the
        // adapter.
        mRobSwitchView = getLayoutInflater().inflate(R.layout.ppw_mine_switch, null);
        mRobListView = (ListView) mRobSwitchView.findViewById(R.id.lv_wifi);
        mFooterView = getLayoutInflater().inflate(R.layout.footer_add_robot, null);
        mAddImageView = (ImageView) mFooterView.findViewById(R.id.iv_add);
        mRobListView.addFooterView(mFooterView);
        mRobListView.setAdapter(mRobAdapter);
        mAddImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRobSwitchPopupWindow.dismiss();
                // Five or more bound robots (size above 4) show the limit dialog instead of the
                // add flow; with four or fewer the network guide opens with START_TYPE 3 and
                // REQUEST_ADD_ROB true.
                if (mRobList.size() > 4) {
                    showBindLimitDialog(RobotManageActivity.this, "您最多可以绑定5个机器人哦");
                } else {
                    Intent intent = new Intent(RobotManageActivity.this, NetWorkGuideActivity.class);
                    intent.putExtra("START_TYPE", 3);
                    intent.putExtra("REQUEST_ADD_ROB", true);
                    startActivity(intent, null);
                }
            }
        });
        mRobListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The check mark moves first so the list redraws, then the chosen robot
                    // becomes current in RobotCache, its id is written to the user and saved with
                    // insertOrReplace, and only then is the screen refreshed by switchRobotSet;
                    // any exception is caught and logged under tag YK.
                    mRobAdapter.setCheckedPosition(position);
                    mRobAdapter.notifyDataSetChanged();
                    // getItem goes through the list's own adapter, which wraps mRobAdapter once a
                    // footer is added; with no headers the positions still line up with mRobList.
                    mCurRob = (UserHaveRobot) parent.getAdapter().getItem(position);
                    RobotCache.setCurRob(mCurRob);
                    User curUser = RobotCache.getCurUser();
                    curUser.setRobotId(mCurRob.getId());
                    RobotCache.setCurUser(curUser);
                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(curUser);
                    mRobSwitchPopupWindow.dismiss();
                    switchRobotSet();
                    showToast("机器人切换成功");
                } catch (Exception e) {
                    Log.i("YK", "RobListView onItemClick: " + e.toString());
                }
            }
        });
        // Width is fixed at 115dp and height wraps; the content is measured once with unspecified
        // specs so its natural width can be read into mPopupWindowWidth.
        mRobSwitchPopupWindow = new PopupWindow(mRobSwitchView, MobileUtils.dp2px(this, 115), WindowManager.LayoutParams.WRAP_CONTENT);
        mRobSwitchPopupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mPopupWindowWidth = mRobSwitchPopupWindow.getContentView().getMeasuredWidth();
        mRobSwitchPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.mine_robot_switch_dialog));
    }

    private void showSwitchRobPopupWindow(final View parent) {
        // Anchored under the switch icon with a 6dp vertical offset, whichever view was passed as
        // parent.
        mRobSwitchPopupWindow.showAsDropDown(mSwitchImageView, 0, MobileUtils.dp2px(this, 6));
        mRobSwitchPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                parent.setSelected(false);
            }
        });
        // Focus and outside touch are set after showAsDropDown, so update() is needed to apply
        // them to the window already shown; with the background drawable they let a tap outside
        // close it.
        mRobSwitchPopupWindow.setFocusable(true);
        mRobSwitchPopupWindow.setOutsideTouchable(true);
        mRobSwitchPopupWindow.update();
        AnimationFactory
                ANIM_Factory =
                new AnimationFactory();
        // Plays the FromTop entry animation on the popup content each time it opens.
        ANIM_Factory.playAnimation(ANIM_Factory.FromTop,
                null, mRobSwitchView, 200, null);
    }

    //显示提示信息弹窗
    private void showBindLimitDialog(Context context, String message) {
        // Built as a local, not in the commonDialog field, so onDestroy does not dismiss it; its
        // OK button only closes it.
        final CommonDialog commonDialog = new CommonDialog(context, "", message, context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.OK), false, false, false, false, true, true);
        commonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show(3000);
    }

    @OnClick({R.id.iv_switch, R.id.tv_remove_bind, R.id.tv_net_setting, R.id.tv_on_off_setting, R.id.tv_not_disturb_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_switch:
                try {
                    // If no robot was bound when initData ran, the popup is null; the exception
                    // that follows is caught here and logged.
                    showSwitchRobPopupWindow(view);
                } catch (Exception e) {
                    Log.e(TAG, "showSwitchRobPopupWindow error");
                }
                break;
            case R.id.tv_remove_bind:
                // A non-null permission is already known, so the confirmation opens at once;
                // otherwise getUserList fetches it and getUserPermissionSuccess opens the dialog
                // afterwards.
                if (RobotCache.getCurUser().getHaveAppPermission() != null) {
                    showRemoveBindDialog();
                } else {
                    getUserList();
                }
                break;
            case R.id.tv_net_setting:
                startActivity(RobotNetSettingActivity.class, null);
                break;
            case R.id.tv_not_disturb_setting:
                startActivity(RobotNotDisturbSettingActivity.class, null);
                break;
            case R.id.tv_on_off_setting:
                startActivity(RobotOnOffSettingActivity.class, null);
                break;
            default:
                break;
        }
    }

    protected void getUserPermissionSuccess() {
        // Runs after every server reply that reaches onResponse, so a reply that never matched the
        // user's phone leaves the permission null and ends in the failure toast.
        if(RobotCache.getCurUser().getHaveAppPermission() != null){
            showRemoveBindDialog();
        }else{
            showToast(getString(R.string.get_current_user_permission_fail));
        }
    }

    public void getUserList() {
        // Without a current robot id no request is sent and no progress dialog is shown.
        if(RobotCache.getCurRob().getId() == null){
            return;
        }
        showProgressDialog("获取用户权限");
        HashMap<String, String> params = new HashMap<>();
        params.put("robotId", "" + RobotCache.getCurRob().getId());
        WDJsonObjectRequest request = new WDJsonObjectRequest(com.cmcc.androbot_phone.constant.Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId", Request.Method.POST, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("根据机器人id查询用户列表" + response);
                String desc = response.optString("desc");
                int code = response.optInt("code");
                if (code == 0) {
                    JSONArray array = response.optJSONArray("content");
                    if (array != null) {
                        // Members are matched by phone number against the current user; the first
                        // match copies its permission and role onto the user, saves it through the
                        // DAO and stops the loop.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject MemberJsonObject = array.optJSONObject(i);
                            MemberInfo memberInfo = MemberInfo.parseFromJSON(MemberJsonObject);
                            if(memberInfo.getPhone().equals(RobotCache.getCurUser().getPhone())){
                                String haveAppPermission = memberInfo.getHaveAppPermission();
                                String roleName = memberInfo.getRoleName();
                                User curUser = RobotCache.getCurUser();
                                curUser.setHaveAppPermission(haveAppPermission);
                                curUser.setRole(roleName);
                                RobotCache.setCurUser(curUser);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(curUser);
                                break;
                            }
                        }
                    }

                } else if (code == -1) {
                    // A code of -1 is only logged; like any other code it still falls through to
                    // hide the progress and check the permission again.
                    Logger.d("根据机器人id查询用户列表" + desc);
                }
                hideProgressDialog();
                getUserPermissionSuccess();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or server failures skip the permission check and only report the
                // failure.
                hideProgressDialog();
                showToast(getString(R.string.get_current_user_permission_fail));
            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    private void showRemoveBindDialog() {
        commonDialog = new CommonDialog(RobotManageActivity.this);
        commonDialog.setCancel("取消");
        commonDialog.setOk("确定");
        commonDialog.setCancelShow(true);
        commonDialog.setOkShow(true);
        commonDialog.setCancelShowColor(false);
        commonDialog.setOkShowColor(false);
        commonDialog.setCancelable(true);
        commonDialog.setCanceledOnTouchOutside(true);
        Log.i(TAG, "showRemoveBindDialog: " + RobotCache.getCurUser().toString());
        Log.i(TAG, "showRemoveBindDialog: " + RobotCache.getCurUser().getHaveAppPermission());
        // Callers reach here only with a non-null permission, which contains() needs; a permission
        // containing 1 gets the remove-all-bindings tip, any other value the plain remove tip.
        if(RobotCache.getCurUser().getHaveAppPermission().contains("1")){
            commonDialog.setContent(getResources().getString(R.string.mine_remove_all_bind_tip));
        }else{
            commonDialog.setContent(getResources().getString(R.string.mine_remove_bind_tip));
        }
        commonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                // Unbinds whichever robot mCurRob holds at the moment OK is pressed.
                removeBindRob(mCurRob.getId());
            }
        });
        commonDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }
            }
        });
        commonDialog.show();
    }

    private void showBindDialog() {
        // The first remaining robot is selected and saved as current before the dialog appears, so
        // cancelling still leaves it current in the cache; only OK redraws the screen through
        // switchRobotSet.
        mCurRob = mRobList.get(0);
        mRobAdapter.setCheckedPosition(0);
        mRobAdapter.notifyDataSetChanged();
        User curUser = RobotCache.getCurUser();
        curUser.setUserHaveRobotList(mRobList);
        curUser.setRobotId(mCurRob.getId());
        RobotCache.setCurUser(curUser);
        RobotCache.setCurRob(mRobList.get(0));
        BaseApplication.getInstance().setDao(User.class).insertOrReplace(curUser);
        final CommonDialog commonDialog = new CommonDialog(RobotManageActivity.this, "", getResources().getString(R.string.mine_switch_bind_tip), getResources().getString(R.string.cancel), getResources().getString(R.string.OK), true, true, false, false, false, false);
        commonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                switchRobotSet();
            }
        });
        commonDialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog.isShowing()) {
                    commonDialog.dismiss();
                }

                // Cancel leads to adding a robot instead: the limit dialog at five or more robots,
                // otherwise the network guide with START_TYPE 5.
                if (mRobList.size() > 4) {
                    showBindLimitDialog(RobotManageActivity.this, "您最多可以绑定5个机器人哦");
                } else {
                    Intent intent = new Intent(RobotManageActivity.this, NetWorkGuideActivity.class);
                    intent.putExtra("START_TYPE", 5);
                    intent.putExtra("REQUEST_ADD_ROB", true);
                    startActivity(intent, null);
                }
            }
        });
        commonDialog.show();
    }

    private void removeBindRob(final String robId) {
        showProgressDialog("解除当前机器人");
        HashMap<String, String> params = new HashMap<>();
        params.put("robotId", robId);
        // The robot id is sent both as a POST parameter and as a robotId header through the
        // getHeaders override below.
        WDJsonObjectRequest removeBindRosRequest = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/binding/removeBindingSelf",
                Request.Method.POST,
                params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d("remove bindRob:" + jsonObject);
                        hideProgressDialog();
                        String desc = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(desc);
                            UserHaveRobot remRob = null;
                            // Removal is by id, taking the last matching entry, and edits mRobList
                            // in place before handing it back to the current user; if nothing
                            // matches, the list is unchanged and the count check below still runs.
                            for (UserHaveRobot rob : mRobList) {
                                if (rob.getId().equals(robId)) {
                                    remRob = rob;
                                }
                            }
                            if (remRob != null) {
                                mRobList.remove(remRob);
                                RobotCache.getCurUser().setUserHaveRobotList(mRobList);
                            }
                            // With robots left, showBindDialog makes the first one current; with
                            // none left, the user's robotId is cleared to an empty string and
                            // saved, boundLoginEntrance is called, and the guide starts in a new
                            // cleared task with START_TYPE 4 and REQUEST_ADD_ROB false.
                            if (mRobList.size() > 0) {
                                showBindDialog();
                            } else {
                                User curUser = RobotCache.getCurUser();
                                curUser.setUserHaveRobotList(mRobList);
                                curUser.setRobotId("");
                                RobotCache.setCurUser(curUser);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(curUser);
                                boundLoginEntrance();
                                // The top activity is fetched before the guide is started and
                                // finished once the guide has been launched.
                                Activity topActivity = ActivityMgr.getInstance().getTop();
                                Intent intent = new Intent(RobotManageActivity.this, NetWorkGuideActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("START_TYPE", 4);
                                intent.putExtra("REQUEST_ADD_ROB", false);
                                startActivity(intent, null);
                                if (topActivity != null) {
                                    topActivity.finish();
                                }
                            }
                        } else {
                            // A non-zero code leaves the list untouched and shows the server's
                            // desc text.
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        // Volley errors are handed to StatusUtils after the progress dialog is
                        // closed.
                        StatusUtils.handleError(error, RobotManageActivity.this);
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("robotId", robId);
                return headers;
            }
        };
        RobotCache.addToRequestQueue(removeBindRosRequest, TAG);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 9023 repeats the showBindDialog selection without asking: the first robot
        // in mRobList becomes current, is saved, announced in a short dialog and shown through
        // switchRobotSet. It reads index 0, so mRobList must not be empty here.
        if (requestCode == 9023) {
            mCurRob = mRobList.get(0);
            mRobAdapter.setCheckedPosition(0);
            mRobAdapter.notifyDataSetChanged();
            User curUser = RobotCache.getCurUser();
            curUser.setUserHaveRobotList(mRobList);
            curUser.setRobotId(mCurRob.getId());
            RobotCache.setCurUser(curUser);
            RobotCache.setCurRob(mCurRob);
            BaseApplication.getInstance().setDao(User.class).insertOrReplace(curUser);
            showBindLimitDialog(this, "已帮您切换到" + mCurRob.getId() + "机器人");
            switchRobotSet();
        }
    }

    @Subscribe
    public void onEvent(RobotRefreshStatus event) {
        // Parses the cached status again each time a new robot status arrives.
        Logger.d("onEvent : RobotRefreshStatus");
        //获取机器人状态成功
        initRobstatus();
    }

    @Subscribe
    public void onEvent(RobotRefreshList event) {
        Logger.d("onEvent : RobotRefreshList");
        //机器人列表已刷新
        mRobList = RobotCache.userHaveRobotList();
        // mRobList is replaced as well as the adapter's data, so later size checks and removals
        // work on the fresh list.
        mRobAdapter.refreshList(mRobList);
    }

    private void switchRobotSet() {
        setRobotImage();
        setRobotPhone();
        setStateShow();
        // With EventBus's default posting mode this post is delivered at once, including to this
        // activity's own SwitchRobotEvent handler, which parses the status and reloads the list
        // before the label below changes; initRobstatus then runs a second time.
        EventBus.getDefault().post(new SwitchRobotEvent());
        // mCurRob must be non-null here; each caller sets it just before calling.
        mRobSwitchTextView.setText(mCurRob.getId());
        initRobstatus();
    }

    @Subscribe
    public void onEvent(SwitchRobotEvent event) {
        Logger.d("onEvent : SwitchRobotEvent");
        // Refreshes the status fields and reloads the robot list into the adapter.
        initRobstatus();
        mRobList = RobotCache.userHaveRobotList();
        mRobAdapter.refreshList(mRobList);
    }


    @Subscribe
    public void onEvent(PermissionMoveEvent event) {
        // If the remove-bind confirmation is open, it is cancelled and rebuilt so its text follows
        // the user's current permission; a closed or never-built dialog is left alone.
        if(commonDialog != null)
        {
            if(commonDialog.isShowing())
            {
                commonDialog.cancel();
                showRemoveBindDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the remove-bind dialog is kept in the field, so it is the only dialog closed here.
        if (commonDialog != null)
            commonDialog.dismiss();
        if (mRobSwitchView != null) {
            mRobSwitchView = null;
        }
        // A popup still open is closed so its window does not outlive the activity.
        if(mRobSwitchPopupWindow != null && mRobSwitchPopupWindow.isShowing()){
            mRobSwitchPopupWindow.dismiss();
        }
        // Pairs with the conditional register in onStart.
        EventBus.getDefault().unregister(this);
    }
}
