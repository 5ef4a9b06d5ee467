/*
 * Shows the signed-in user's phone, nickname, role and avatar for the current robot, lets the user
 * change the role in place, and opens the nickname, avatar and password screens. initData fills
 * the text from RobotCache, downloads the avatar and requests the role list. The role popup is
 * built only after that list arrives, so role_ly taps do nothing until then. Picking a role sets
 * the TextView first, and updateUserRole then posts that text; a rejection or error puts the label
 * and the checked row back to the cached role. Child screens report back through onActivityResult,
 * and leaving passes the last avatar URL under HEAD_URL to setResultOk.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.data.adapter.PopupRoleWindowAdapter;
import com.cmcc.androbot_phone.data.adapter.ViewHolder;
import com.cmcc.androbot_phone.http.WDBitmapRequest;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.makeramen.roundedimageview.RoundedImageView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的个人信息
 */

public class MineInfoActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult, so the
     * two values must stay distinct.
     */
    public static final int REQUEST_CODE_NAME = 1001;
    public static final int REQUEST_CODE_HEAD =1002;
    public static final String HEADIMG = "HEADIMG";
    @BindView(R.id.mine_head)
    RoundedImageView head;
    @BindView(R.id.mine_current_account)
    TextView phone;
    @BindView(R.id.mine_current_nickname)
    TextView nickName;
    @BindView(R.id.mine_current_role)
    TextView role;
    @BindView(R.id.role_ly)
    ConstraintLayout role_ly;

    /**
     * Avatar URL returned by MyHeadActivity. It stays null until an avatar edit comes back with
     * RESULT_OK, and both back paths hand it to the caller.
     */
    String headurl;
    private String rolestr;
    private String rolename;
    /**
     * Index into roles of the checked row, or -1 when the cached role matches no row.
     */
    private int sel_position =  -1;
    /**
     * One map per role with the single key "rolename"; filled by the role-list response and read
     * by the popup adapter, the item click and restoreCheckedRole.
     */
    private List<Map<String,String>> roles;
    private PopupWindow rolePopupWindow;		// 选择角色pop
    private View setRole;
    private ListView mListView;
    private PopupRoleWindowAdapter roleAdapter;

    private Bitmap mBitmap;
    private String mExistNickNameStr = "";
    private boolean mHaveRoleList = false;

    private boolean mModifyNickFlag = false;	// 启动方传入的修改成员昵称标记

    @Override
    public int getContentLayout() {
        return R.layout.activity_mine_info;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_info_title));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mBitmap = head.getDrawingCache();
        roles = new ArrayList<>();
        // Avatar and role list arrive asynchronously, while the text fields below are filled at
        // once from the cached user.
        getBabyHead();
        phone.setText(RobotCache.getCurUser().getPhone());
        nickName.setText(RobotCache.getCurUser().getNickName());
        getRoles();
        // Assigned after getRoles is queued, but read only by initSwitchRobPopupWindow, which runs
        // from that request's response callback.
        rolename = RobotCache.getCurUser().getRole();
        role.setText(TextUtils.isEmpty(rolename)?"":rolename);
        // Read from the launching intent; it is false when the extra is absent.
        mModifyNickFlag = getIntent().getBooleanExtra("MODIFY_MEMBER_NICKNAME", false);
    }

    /**
     * 初始化角色选择弹窗
     */
    private void  initSwitchRobPopupWindow() {
        // Each row shows only the map's "rolename" value.
        roleAdapter = new PopupRoleWindowAdapter(this, roles) {
            @Override
            public void convert(ViewHolder helper, Object item) {
                Map<String, String> map = (Map<String, String>) item;
                ((TextView) helper.getView(R.id.tv_wifi)).setText(map.get("rolename"));
            }
        };

        setRole = getLayoutInflater().inflate(R.layout.ppw_mine_switch, null);
        mListView = (ListView) setRole.findViewById(R.id.lv_wifi);
        mListView.setAdapter(roleAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The selection is applied before the server confirms it: the checked row, the
                // label and the popup close all happen first.
                sel_position = position;
                roleAdapter.setCheckedPosition(position);
                roleAdapter.notifyDataSetChanged();

                role.setText(roles.get(position).get("rolename"));
                rolePopupWindow.dismiss();
                // updateUserRole sends the label text set just above, so with roles ["A","B"] a
                // tap on row 1 shows and sends "B"; if the save fails, restoreCheckedRole undoes
                // both the label and the checked row.
                updateUserRole();
            }
        });

        //创建popWindow
        rolePopupWindow = new PopupWindow(setRole, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with 0 specs (unspecified) sizes the content before it is first shown.
        rolePopupWindow.getContentView().measure(0, 0);
        // A non-null background is set; together with setOutsideTouchable in showPop, it lets
        // touches outside the popup close it.
        rolePopupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, whether from a row tap or an outside touch, restores the full window
        // opacity that showPop dimmed to 0.5.
        rolePopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        // Marks the row whose name equals the cached role, and with repeated names the last match
        // wins. A null rolename throws here, is only logged, and no row gets marked.
        try {
            for (int i = 0; i < roles.size(); i++) {
                if (rolename.equals(roles.get(i).get("rolename"))) {
                    sel_position = i;
                    roleAdapter.setCheckedPosition(sel_position);
                }
            }
        } catch(Exception e){
            Log.i(TAG, "initSwitchRobPopupWindow: 设置已选角色异常！");
        }
    }

    /**
     * 获取角色列表
     */
    public void getRoles(){
        // The dialog is hidden as soon as any response or error arrives.
        showProgressDialog();
        HashMap params = new HashMap<>();
        params.put("robotId", RobotCache.getCurRob().getId());
        params.put("flag", "1");
        // In the reply, code 0 carries the roles as a JSON array string in content and code -1
        // carries a message in desc. Any other code does nothing beyond hiding the dialog.
        WDJsonObjectRequest addFriendsJsonObjectRequest = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryRoleListByRobotId", 1, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.d("获取还未绑定的角色" + jsonObject);
                hideProgressDialog();
                String desc=jsonObject.optString("desc");
                if (jsonObject.optInt("code")==0){
                    rolestr=jsonObject.optString("content");
                    if (!TextUtils.isEmpty(rolestr)){
                        try {
                            // Each element is stored through toString, so content ["A","B"] gives
                            // {rolename=A} and {rolename=B}. A parse error ends the loop silently
                            // and keeps the rows already added.
                            JSONArray jsonArray=new JSONArray(rolestr);
                            for (int j=0;j<jsonArray.length();j++){
                                Map<String, String> map = new HashMap<>();
                                map.put("rolename", jsonArray.get(j).toString());
                                roles.add(map);
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Built on every code-0 reply, even when the list is empty; onClick still
                    // refuses to open the popup while roles is empty.
                    initSwitchRobPopupWindow();
                }else if (jsonObject.optInt("code")==-1){
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error,MineInfoActivity.this);
            }
        });

        //将请求添加到全局请求队列中
        RobotCache.addToRequestQueue(addFriendsJsonObjectRequest, TAG);
    }

    /**
     * 获取登录用户头像
     */
    public void getBabyHead(){
        // Fetches the avatar by user id rather than by headurl, so the same call also refreshes
        // the image after MyHeadActivity changes it. Errors are ignored and the current image
        // stays.
        HashMap params = new HashMap<>();
        params.put("appUserId", "" + RobotCache.getCurUser().getID());
        WDBitmapRequest request=new WDBitmapRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/downLoadAppUserPhoto", 1, params, true, new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                mBitmap = bitmap;
                // A null bitmap still overwrites mBitmap but leaves the shown image unchanged.
                if (bitmap!=null){
                    head.setImageBitmap(mBitmap);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    /**
     * 更新用户角色
     */
    public void updateUserRole(){
        // Saves the role shown in the TextView. On code 0 the cached user is updated and stored
        // through the DAO; otherwise the current role is shown again with the server message.
        HashMap params = new HashMap<>();
        params.put("robotId", RobotCache.getCurRob().getId());
        params.put("roleName", role.getText().toString());
        WDJsonObjectRequest updateRoleJsonObjectRequest = new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUserRobot/updateRole", 1, params, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Logger.d("update user role:" + jsonObject);
                hideProgressDialog();
                String desc=jsonObject.optString("desc");
                if (jsonObject.optInt("code")==0){
                    // The cached user is changed in place, set back into RobotCache and written
                    // through the User DAO, so the new role persists.
                    User user = RobotCache.getCurUser();
                    user.setRole(role.getText().toString());
                    RobotCache.setCurUser(user);
                    BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                    // Only when the screen was launched with MODIFY_MEMBER_NICKNAME does a saved
                    // role mark its result as RESULT_OK.
                    if(mModifyNickFlag){
                        setResult(RESULT_OK);
                    }
                } else{
                    role.setText(RobotCache.getCurUser().getRole());
                    restoreCheckedRole();
                    showToast(desc);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                role.setText(RobotCache.getCurUser().getRole());
                restoreCheckedRole();
                StatusUtils.handleError(error, MineInfoActivity.this);
            }
        });

        //将请求添加到全局请求队列中
        RobotCache.addToRequestQueue(updateRoleJsonObjectRequest, TAG);
    }

    private void restoreCheckedRole() {
        // Points the checked row back at the cached role after a failed update. sel_position ends
        // at -1 when no row matches, and with repeated names the last match wins.
        String cur = RobotCache.getCurUser().getRole();
        sel_position = -1;
        for (int i = 0; i < roles.size(); i++) {
            if (roles.get(i).get("rolename").equals(cur)) {
                sel_position = i;
            }
        }
        roleAdapter.setCheckedPosition(sel_position);
        roleAdapter.notifyDataSetChanged();
    }


    @OnClick({R.id.iv_common_title_left,
            R.id.mine_head,
            R.id.ly_current_nickname,
            R.id.role_ly,
            R.id.pwd_ly
    })
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The title back arrow and onBackPressed both return HEAD_URL through setResultOk, so
            // the caller gets the avatar URL however the user leaves.
            case R.id.iv_common_title_left: {
                Bundle params = new Bundle();
                params.putString("HEAD_URL", headurl);
                setResultOk(params);
            }
            break;
            case R.id.mine_head:{
                Intent intent = new Intent(MineInfoActivity.this, MyHeadActivity.class);
                // Passes type 0; MyHeadActivity's reply arrives in onActivityResult under
                // REQUEST_CODE_HEAD.
                intent.putExtra("SET_HAED_IMG_TYPE", 0);
                startActivityForResult(intent, REQUEST_CODE_HEAD);
            }
            break;
            case R.id.ly_current_nickname: {
                Bundle params = new Bundle();
                // Opens the input screen in type 1 with the cached nickname filled in; the edited
                // name comes back under BabyInfoInputActivity.NAME.
                params.putString(BabyInfoInputActivity.NAME, RobotCache.getCurUser().getNickName());
                params.putInt(BabyInfoInputActivity.TYPE, 1);
                openActivityForResult(BabyInfoInputActivity.class, REQUEST_CODE_NAME, params);
            }
            break;
            case R.id.pwd_ly:{
                startActivity(ModifyPasswordActivity.class, null);
            }break;
            case R.id.role_ly:{
                // Ignored until the role list has loaded with at least one entry, which also means
                // rolePopupWindow already exists.
                if (roles.size()>0) {
                    showPop();
                }
            }break;
            default:
                break;
        }
    }

    //显示PopupWindow窗口
    private void showPop() {
        // 产生背景变暗效果
        setBackgroundAlpha(0.5f);

        // Shown 3 pixels below role_ly, at the full width set when it was created.
        rolePopupWindow.showAsDropDown(role_ly, 0, 3);
        // Focus and outside touch are switched on after the popup is shown, so update() is needed
        // to apply them to the open window.
        rolePopupWindow.setFocusable(true);
        rolePopupWindow.setOutsideTouchable(true);
        rolePopupWindow.update();
    }

    //设置添加屏幕的背景透明度
    public void setBackgroundAlpha(float bgAlpha){
        // Changes the alpha of the whole activity window, not of one view: 0.5 dims it behind the
        // popup and 1.0 restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code, such as a cancelled child screen, leaves this screen unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_NAME:
                    // Only the label changes here; this method does not touch the cached user's
                    // nickname.
                    String name = data.getStringExtra(BabyInfoInputActivity.NAME);
                    nickName.setText(name);
                    break;
                case REQUEST_CODE_HEAD:
                    // An empty or missing URL skips the reload, but a RESULT_OK with HEAD_URL is
                    // still set for the caller.
                    headurl = data.getStringExtra("HEAD_URL");
                    if(!TextUtils.isEmpty(headurl)){
                        getBabyHead();
                    }
                    Bundle params = new Bundle();
                    params.putString("HEAD_URL",headurl);
                    Intent intent = new Intent();
                    if(params != null){
                        intent.putExtras(params);
                    }
                    setResult(RESULT_OK, intent);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Returns the same result as the title back arrow.
        Bundle params = new Bundle();
        params.putString("HEAD_URL", headurl);
        setResultOk(params);
    }

}
