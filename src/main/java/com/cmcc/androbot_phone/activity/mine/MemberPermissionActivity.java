/*
 * Shows one member's details and app permissions for the current robot. From this screen the
 * viewing user can change those permissions, hand over admin rights or remove the member's
 * binding. initData reads the member (detail) and the viewer's permission string from the
 * launching intent. initView then sets rows, checkboxes and dividers from substring tests on both
 * strings. Leaving by the back key goes through setPermission, which either finishes at once when
 * the three checkbox permissions are unchanged or posts them and finishes on the reply. While the
 * screen is started, a PermissionMoveEvent refreshes the viewer's permissions and reloads the
 * member from the server, which re-runs initView.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.MemberInfo;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.PermissionMoveEvent;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The layout fields below are assigned by view id in MemberPermissionActivity_ViewBinding and set
 * back to null by its unbind, so they are usable only between those two calls.
 */
public class MemberPermissionActivity extends BaseActivity {


    @BindView(R.id.menber_head)
    ImageView head;
    @BindView(R.id.member_name)
    TextView name;
    @BindView(R.id.member_phone)
    TextView phone;
    @BindView(R.id.moveAdminPermission)
    LinearLayout moveAdminPermission;
    @BindView(R.id.videoAdminPermission)
    LinearLayout videoAdminPermission;
    @BindView(R.id.ly_video)
    LinearLayout ly_video;

    @BindView(R.id.ck_audio)
    CheckBox ck_audio;
    @BindView(R.id.ck_video)
    CheckBox ck_video;
    @BindView(R.id.ck_monitor)
    CheckBox ck_monitor;
    @BindView(R.id.ly_del)
    LinearLayout del;
    @BindView(R.id.tomore)
    ImageView tomore;
    @BindView(R.id.rb_basic)
    LinearLayout rb_basic;

    @BindView(R.id.view_divider_del)
    View view_div;
    @BindView(R.id.view_divider_move)
    View view_move;
    @BindView(R.id.tv_set_admin)
    TextView mAdminSetTv;
    @BindView(R.id.view_video_divider)
    View mVideoDividerView;
    @BindView(R.id.view_top_divider)
    View mTopDividerView;

    /**
     * The member being viewed. It is read from the MEMBER extra and replaced by the matching entry
     * when getUserList reloads the list; most methods dereference it, so the launching intent must
     * supply it.
     */
    private MemberInfo detail;// 用户信息
    /**
     * Intent extra keys: MEMBER carries a serializable MemberInfo and PERMISSION carries the
     * viewing user's permission string.
     */
    public static String MEMBER = "member";
    public static String PERMISSION = "Permission";

    /**
     * 股东移交权限
     */
    public static final int MOVE_SHAREHOLDER_PERMISSION = 9010;
    /**
     * Result code returned to the caller after a successful unbind. Beside it,
     * MOVE_SHAREHOLDER_PERMISSION marks an admin move and RESULT_OK a permission save, so the
     * caller can tell the three outcomes apart.
     */
    public static final int REMOVE_ADMIN_PERMISSION = 9024;
    /**
     * Permission string of the viewing user, not of detail. Without "1" in it, the delete and move
     * rows are hidden and checkbox toggles are refused; it starts from the PERMISSION extra and is
     * later refreshed from RobotCache.getCurUser().
     */
    private String haveAppPermission = "";

    /**
     * Cached so that the same dialog and listeners are reused on every show; the unbind dialog, by
     * contrast, is rebuilt on each call.
     */
    private CommonDialog mMoveAdminDialog;
    private CommonDialog mApplyDialog;
    /**
     * False while initView sets the checkboxes from data, so those programmatic changes do not
     * trigger the refuse-and-explain path in OnCheckedChangeListener.
     */
    private boolean showApplyFlag = false;


    @Override
    public int getContentLayout() {
        return R.layout.activity_member_permission;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The guard avoids a second registration, which EventBus rejects. Since onStop
        // unregisters, events are delivered here only while the activity is started.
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
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_manege_admin_primission));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // Extras are read only when an intent exists. detail and haveAppPermission must then be
        // present, since initView calls contains on both.
        if (intent != null) {
            detail = (MemberInfo) intent.getSerializableExtra(MEMBER);
            haveAppPermission = intent.getStringExtra(PERMISSION);
        }
        RobotCache.getCurRob().getRobotType();

        // Robot level 1 hides the basic row here and, in initView, the video permission section as
        // well.
        if (RobotCache.getCurRob().getRobotType().getRobotLevel() == 1) {
            rb_basic.setVisibility(View.GONE);
        }

        initView();
    }

    /**
     * 界面初始化
     */
    public void initView() {
        // A viewer without "1" gets no delete or move rows and none of their dividers. The top
        // divider is hidden only when the robot is also level 1.
        if (!haveAppPermission.contains("1")) {
            del.setVisibility(View.GONE);
            mVideoDividerView.setVisibility(View.GONE);
            view_div.setVisibility(View.GONE);
            moveAdminPermission.setVisibility(View.GONE);
            if (RobotCache.getCurRob().getRobotType().getRobotLevel() == 1) {
                mTopDividerView.setVisibility(View.GONE);
            }
            view_move.setVisibility(View.GONE);
        }
        // For a member who already has "1", the delete row is hidden whatever the viewer holds,
        // and the admin row shows the already-admin label instead.
        if (detail.getHaveAppPermission().contains("1")) {
            del.setVisibility(View.GONE);
            mVideoDividerView.setVisibility(View.GONE);
            view_div.setVisibility(View.GONE);
            mAdminSetTv.setText(getResources().getString(R.string.mine_manage_haveAdminPermission));
        }

        // The head image is drawn with 20-pixel rounded corners and centered inside the view,
        // falling back to default_head when loading fails.
        Glide
                .with(this)
                .load(detail.getHeadUrl())
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)).centerInside().error(R.mipmap.default_head))
                .into(head);

        name.setText(detail.getRoleName());
        phone.setText(detail.getPhone());

        showApplyFlag = false;

        // Each checkbox mirrors one digit of the member's string: "2" for audio, "3" for video,
        // "4" for monitor. contains is a plain substring test, so for example "2,4" checks audio
        // and monitor and leaves video clear.
        if (detail.getHaveAppPermission().contains("2")) {
            ck_audio.setChecked(true);
        } else {
            ck_audio.setChecked(false);
        }
        if (detail.getHaveAppPermission().contains("3")) {
            ck_video.setChecked(true);
        } else {
            ck_video.setChecked(false);
        }
        if (detail.getHaveAppPermission().contains("4")) {
            ck_monitor.setChecked(true);
        } else {
            ck_monitor.setChecked(false);
        }

        showApplyFlag = true;

        // For a member with "1", video and monitor are locked in their current state and marked
        // with an icon on the right; audio stays editable.
        if (detail.getHaveAppPermission().contains("1")) {
            ck_video.setEnabled(false);
            ck_monitor.setEnabled(false);
            Drawable drawable = getResources().getDrawable(R.mipmap.mine_4g_first_enable);
            // 这一步必须要做,否则不会显示.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            ck_video.setCompoundDrawables(null, null, drawable, null);
            ck_monitor.setCompoundDrawables(null, null, drawable, null);
        }
        // Puts the arrow in the 90-degree pose, the same pose the video-row toggle uses for the
        // collapsed state.
        rotateArrowUpAnimation(tomore);


        // On level-1 robots the whole video permission section and its divider are hidden; the
        // move divider also goes when the member already has "1".
        if (RobotCache.getCurRob().getRobotType().getRobotLevel() == 1) {
            videoAdminPermission.setVisibility(View.GONE);
            mVideoDividerView.setVisibility(View.GONE);
            if (detail.getHaveAppPermission().contains("1")) {
                view_move.setVisibility(View.GONE);
            }
        }
    }


    @Override
    @OnClick({R.id.moveAdminPermission, R.id.videoAdminPermission, R.id.ly_del})
    public void onClick(View v) {
        // Clicks arrive through the binding for the three bound ids. The move row refuses with a
        // toast when the member already has "1", and otherwise asks for confirmation first.
        switch (v.getId()) {

            case R.id.iv_common_title_left:
                setPermission();// 设置权限
                break;
            case R.id.ly_del:
                showRemoveBindDialog();
                break;
            case R.id.moveAdminPermission:
                if (detail.getHaveAppPermission().contains("1")) {
                    showToast(detail.getRoleName() + "已经是管理员了");
                } else {
                    showMoveAdminPermissionDialog();
                }
                break;
            case R.id.videoAdminPermission:
                // Toggles the video sub-options. Collapsing rotates the arrow to 90 degrees and
                // hides the divider unless the delete row still needs it; expanding rotates the
                // arrow to 0 and shows the divider.
                if (ly_video.getVisibility() == View.VISIBLE) {
                    ly_video.setVisibility(View.GONE);
                    rotateArrowUpAnimation(tomore);
                    if (del.getVisibility() != View.VISIBLE) {
                        mVideoDividerView.setVisibility(View.GONE);
                    }
                } else {

                    ly_video.setVisibility(View.VISIBLE);
                    rotateArrowDownAnimation(tomore);
                    mVideoDividerView.setVisibility(View.VISIBLE);
                }
                break;
        }

    }

    @OnCheckedChanged({R.id.ck_audio, R.id.ck_video, R.id.ck_monitor})
    public void OnCheckedChangeListener(CompoundButton buttonView, boolean isChecked) {
        // A viewer without "1" cannot change permissions: once initView is done, any toggle is
        // undone at once and the apply dialog is shown. Viewers with "1" pass through, and their
        // changes are sent only when setPermission runs.
        if (!haveAppPermission.contains("1") && showApplyFlag) {
            switch (buttonView.getId()) {
                case R.id.ck_audio:
                    ck_audio.setChecked(!isChecked);
                    showApplyPermissionDialog();
                    break;
                case R.id.ck_video:
                    ck_video.setChecked(!isChecked);
                    showApplyPermissionDialog();
                    break;
                case R.id.ck_monitor:
                    ck_monitor.setChecked(!isChecked);
                    showApplyPermissionDialog();
                    break;
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Back never finishes directly; setPermission decides whether to save first. If the save
        // reply has a code other than 0 or -1, the activity stays open.
        setPermission();
    }


    /**
     * Builds the checked permissions as a URL query while the robot and member ids go in the POST
     * body. For example, audio and monitor checked gives "?permissionId=2&permissionId=4&".
     */
    public void setPermission() {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("robotId", RobotCache.getCurRob().getId());
        map.put("appUserId", detail.getId());
        String Permission = "";//权限值，格式为permissionId=x&permissionId=y
        if (ck_audio.isChecked()) {
            Permission = "permissionId=2&";
        }
        if (ck_video.isChecked()) {
            Permission = Permission + "permissionId=3&";
        }
        if (ck_monitor.isChecked()) {
            Permission = Permission + "permissionId=4&";
        }
        if (!TextUtils.isEmpty(Permission)) {
            Permission = "?" + Permission;
        }
        // With nothing checked, the query part stays empty and permissionId=-1 is sent in the body
        // instead.
        if (!ck_audio.isChecked() && !ck_video.isChecked() && !ck_monitor.isChecked()) {//一个权限都没有
            map.put("permissionId", "-1");
        }
        // Skips the request when the presence of each of "2", "3" and "4" matches between the
        // member's old string and the new query; "permissionId" holds no digits, so only the ids
        // count. Example: old "2,3" with video unchecked gives "?permissionId=2&", which lacks
        // "3", so a request is sent.
        if ((detail.getHaveAppPermission().contains("2") == Permission.contains("2")
                && detail.getHaveAppPermission().contains("3") == Permission.contains("3")
                && detail.getHaveAppPermission().contains("4") == Permission.contains("4"))
                || TextUtils.isEmpty(Permission) && TextUtils.isEmpty(detail.getHaveAppPermission())) {
            finish();
            return;
        }

        showProgressDialog();
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/permission/setPermission" + Permission, Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("权限移交" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        // Codes 0 and -1 both show the server text and return RESULT_OK. Any other
                        // code only hides the progress dialog and keeps the screen open.
                        if (response.optInt("code") == 0) {
                            showToast(desc);
                            setResult(RESULT_OK);
                            finish();
                        } else if (response.optInt("code") == -1) {
                            showToast(desc);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, MemberPermissionActivity.this);
            }
        }), TAG);
    }

    /**
     * 股东移交权限
     */
    public void moveAdminPermission() {
        // Posts the member and robot ids to hand over admin rights. On code 0 it shows the server
        // text and returns MOVE_SHAREHOLDER_PERMISSION; on -1 it only shows the text and stays.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("appUserId", detail.getId());
        map.put("robotId", RobotCache.getCurRob().getId());

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/permission/moveAdminPermission", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("权限移交" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0) {
                            showToast(desc);
                            setResult(MOVE_SHAREHOLDER_PERMISSION);
                            finish();
                        } else if (response.optInt("code") == -1) {
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, MemberPermissionActivity.this);
            }
        }), TAG);
    }


    /**
     * Builds a fresh confirmation dialog each time. OK dismisses it and then starts the unbind
     * request; cancel only dismisses it.
     */
    private void showRemoveBindDialog() {
        final CommonDialog commonDialog = new CommonDialog(
                this,
                "",
                getResources().getString(R.string.mine_remove_member),
                getResources().getString(R.string.cancel),
                getResources().getString(R.string.OK),
                true, true, false, false, true, true);
        commonDialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog != null) {
                    commonDialog.dismiss();
                }
                removeAdminPermission();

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

    /**
     * 解绑
     */
    public void removeAdminPermission() {
        // Unbinds the member from the robot. Success closes silently with REMOVE_ADMIN_PERMISSION,
        // code -1 shows the server text and stays, and other codes only hide the progress dialog.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("robotId", RobotCache.getCurRob().getId());
        map.put("removeUserId", detail.getId());


        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/binding/removeBinding", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("解绑" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0) {
                            setResult(REMOVE_ADMIN_PERMISSION);
                            finish();
                        } else if (response.optInt("code") == -1) {
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, MemberPermissionActivity.this);
            }
        }), TAG);
    }

    /**
     * 旋转箭头向上
     */
    public static void rotateArrowUpAnimation(ImageView arrowUp) {
        // Rotates from 0 to 90 degrees around the image center in 200 ms. Fill-after keeps the end
        // pose, because otherwise the view would snap back when the animation ends; a null view is
        // ignored.
        if (arrowUp == null) return;
        RotateAnimation rotate = new RotateAnimation(0, 90,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        arrowUp.startAnimation(rotate);
    }

    /**
     * 旋转箭头向下
     */
    public static void rotateArrowDownAnimation(ImageView arrowDown) {
        if (arrowDown == null) return;
        // Mirror of the up animation, turning from 90 back to 0 degrees, so each starts from the
        // pose the other leaves.
        RotateAnimation rotate = new RotateAnimation(90, 0,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(200);
        rotate.setFillAfter(true);
        arrowDown.startAnimation(rotate);
    }


    public void getUserList(boolean show) {
        // Nothing is requested without a robot id, and no progress dialog is shown.
        if (RobotCache.getCurRob().getId() == null) {
            return;
        }
        showProgressDialog();
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("robotId", "" + RobotCache.getCurRob().getId());
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("根据机器人id查询用户列表" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0) {
                            JSONArray content = response.optJSONArray("content");
                            if (content != null) {
                                // Finds the member by phone number, swaps in the fresh MemberInfo
                                // and re-runs initView. The first match ends the loop, and no
                                // match leaves the screen unchanged.
                                for (int x = 0; x < content.length(); x++) {
                                    JSONObject userinfo = content.optJSONObject(x);
                                    MemberInfo item = MemberInfo.parseFromJSON(userinfo);

                                    if (item.getPhone().equals(detail.getPhone())) {
                                        detail = item;
                                        initView();
                                        return;
                                    }
                                }
                            }
                        } else {
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, MemberPermissionActivity.this);
            }
        }), TAG);
    }

    @Subscribe
    public void onEvent(PermissionMoveEvent event) {
        // Refreshes the viewer's own permission string before reloading, so initView judges the
        // viewer's rows against the new rights.
        haveAppPermission = RobotCache.getCurUser().getHaveAppPermission();
        getUserList(true);
    }

    private void showMoveAdminPermissionDialog() {
        // Built on the first call only; later calls just show the cached dialog.
        if (mMoveAdminDialog == null) {
            mMoveAdminDialog = new CommonDialog(
                    this,
                    "",
                    getResources().getString(R.string.mine_move_admin_permission),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK),
                    true, true, false, false, true, true);
            mMoveAdminDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoveAdminDialog != null) {
                        mMoveAdminDialog.dismiss();
                    }
                    moveAdminPermission();
                }
            });
            mMoveAdminDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mMoveAdminDialog.isShowing()) {
                        mMoveAdminDialog.dismiss();
                    }
                }
            });
        }
        mMoveAdminDialog.show();
    }

    private void showApplyPermissionDialog() {
        if (mApplyDialog == null) {
            mApplyDialog = new CommonDialog(
                    this,
                    "",
                    getResources().getString(R.string.mine_apply_permission),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK),
                    false, true, false, false, true, true);
            // The apply dialog only informs: OK just dismisses it and no request is made.
            mApplyDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mApplyDialog != null) {
                        mApplyDialog.dismiss();
                    }
                }
            });
        }
        mApplyDialog.show();
    }

}
