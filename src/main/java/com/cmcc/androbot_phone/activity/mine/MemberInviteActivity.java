/*
 * Lets a user invite a family member to the current robot by entering a phone number and picking
 * one of the roles the server reports as still unbound. initData registers a text watcher and
 * calls getRoles; a successful reply fills roles and builds the role popup, and picking a role
 * sets sel_position. TextChangeStatus enables the invite button only when both inputs are ready.
 * Tapping invite calls getBindingInviteCode, which shows the returned code as text and as a QR
 * image, then opens a success dialog that mHandler closes after three seconds and whose dismissal
 * disables the button again. onDestroy cancels pending handler messages and, if a code was
 * obtained, posts MemberListRefresh on EventBus.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.data.adapter.PopupRoleWindowAdapter;
import com.cmcc.androbot_phone.data.adapter.ViewHolder;
import com.cmcc.androbot_phone.event.MemberListRefresh;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.MobileUtils;
import com.cmcc.androbot_phone.util.MyCodeUtils;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.PhoneNumValidUtil;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class MemberInviteActivity extends BaseActivity {


    @BindView(R.id.phone)
    EditText phone;
    @BindView(R.id.invite_code)
    TextView invite_code;
    @BindView(R.id.to_invite)
    TextView to_invite;
    @BindView(R.id.code)
    ImageView code;
    @BindView(R.id.role)
    TextView role;
    @BindView(R.id.code_ll)
    LinearLayout code_ll;
    @BindView(R.id.role_ly)
    LinearLayout role_ly;
    /**
     * mListView, setRole, roleAdapter and rolePopupWindow stay null until getRoles succeeds,
     * because initSwitchRobPopupWindow is the only place that creates them.
     */
    private ListView mListView;
    private View setRole;
    private PopupRoleWindowAdapter roleAdapter;
    private PopupWindow rolePopupWindow;
    /**
     * Each entry is a map with a single "rolename" key; initData creates the list, and every
     * successful role fetch appends to it.
     */
    private List<Map<String, String>> roles;
    /**
     * Raw content string from the role reply, parsed as a JSON array of role names.
     */
    private String rolestr;
    /**
     * Index into roles of the chosen role, or -1 while none is picked; TextChangeStatus and
     * getBindingInviteCode both refuse to go ahead on -1.
     */
    private int sel_position = -1;// 选中项

    private CommonDialog mInviteCodeSuccessDialog;
    /**
     * Message codes for mHandler: CLOSE_DIALOG closes the success dialog automatically, and
     * SET_BUT_COLOR re-evaluates the invite button.
     */
    private int CLOSE_DIALOG = 0;
    private int SET_BUT_COLOR = 1;
    /**
     * Set once an invite code is received, so onDestroy knows whether to announce a member list
     * change.
     */
    private boolean mBindingFlag = false;
    /**
     * Created together with the activity, so the handler uses that thread's looper and its delayed
     * messages may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == CLOSE_DIALOG) {
                if (mInviteCodeSuccessDialog != null)
                    mInviteCodeSuccessDialog.dismiss();
            } else if (msg.what == SET_BUT_COLOR) {
                TextChangeStatus();
            }
        }
    };

    @Override
    public void initViews(Bundle savedInstanceState) {
        setHeader(getResources().getString(R.string.mine_manege_add));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        roles = new ArrayList<>();
        // Only afterTextChanged does any work: it re-checks the invite button after every edit.
        phone.addTextChangedListener(new TextWatcher() {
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
        // Runs after the watcher is in place; until the reply arrives, roles is empty and tapping
        // the role row does nothing.
        getRoles();
    }

    /**
     * Enables the invite button and gives it the normal style only when the phone field holds
     * exactly 11 characters and a role is selected. For example, 10 digits with a role chosen, or
     * 11 digits with sel_position at -1, both leave it disabled with the grey style.
     */
    private void TextChangeStatus() {
        if (phone.getText().length() == 11 && sel_position != -1) {
            to_invite.setEnabled(true);
            to_invite.setBackgroundResource(R.drawable.but_normal_selector);
            to_invite.setTextColor(getResources().getColor(R.color.connect_rob_btn_color));
        } else {
            to_invite.setEnabled(false);
            to_invite.setBackgroundResource(R.drawable.but_enable_selector);
            to_invite.setTextColor(getResources().getColor(R.color.color_text_darkgray));
        }
    }

    private void initSwitchRobPopupWindow() {
        // An empty content string skips parsing but the popup is still built. Parse errors are
        // caught and ignored, so roles keeps any entries added before the failing element.
        if (!TextUtils.isEmpty(rolestr)) {
            try {
                JSONArray array = new JSONArray(rolestr);
                for (int i = 0; i < array.length(); i++) {
                    Map<String, String> _map = new HashMap<>();
                    _map.put("rolename", array.get(i).toString());
                    roles.add(_map);
                }
            } catch (Exception e) {
            }
        }
        // convert casts each item back to its map and shows its "rolename"; the setCheckedPosition
        // call in onItemClick lets the adapter mark the chosen row.
        roleAdapter = new PopupRoleWindowAdapter(MemberInviteActivity.this, roles) {

            @Override
            public void convert(ViewHolder holder, Object object) {
                ((TextView) holder.getView(R.id.tv_wifi)).setText((String) ((Map<String, String>) object).get("rolename"));
            }
        };

        setRole = getLayoutInflater().inflate(R.layout.ppw_mine_switch, null);
        mListView = (ListView) setRole.findViewById(R.id.lv_wifi);
        mListView.setAdapter(roleAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position equals the index into roles, so getBindingInviteCode can use
                // sel_position directly.
                sel_position = position;
                roleAdapter.setCheckedPosition(position);
                roleAdapter.notifyDataSetChanged();
                role.setText(roles.get(position).get("rolename"));
                TextChangeStatus();
                rolePopupWindow.dismiss();
            }
        });

        rolePopupWindow = new PopupWindow(setRole,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with zero specs sizes the content at its natural size before the popup is
        // first shown.
        rolePopupWindow.getContentView().measure(0, 0);
        // A background drawable is set so that the outside-touch setting applied in onClick can
        // close the popup.
        rolePopupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * 获取还未绑定的角色
     */
    public void getRoles() {
        // The progress dialog is hidden in both the success and the error callback; the current
        // robot id and the flag value are sent unchanged.
        showProgressDialog();
        HashMap<String, String> map = new HashMap<>();
        map.put("robotId", RobotCache.getCurRob().getId());
        map.put("flag", "2");
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryRoleListByRobotId", Request.Method.POST, map, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("获取还未绑定的角色" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                // Only codes 0 and -1 are handled; any other code just hides the progress dialog
                // and shows no message.
                if (response.optInt("code") == 0) {
                    rolestr = response.optString("content");
                    initSwitchRobPopupWindow();
                } else if (response.optInt("code") == -1) {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, MemberInviteActivity.this);
            }
        }), TAG);
    }

    /**
     * 绑定家庭成员时，获取邀请码
     */
    public void getBindingInviteCode() {
        // Does nothing unless the field is non-empty, at least 11 characters long and a role is
        // chosen; the trimmed number must also pass isChinaPhoneLegal, otherwise a toast appears
        // instead of a request.
        if (!TextUtils.isEmpty(phone.getText()) && phone.getText().length() >= 11 && sel_position != -1) {
            if (!PhoneNumValidUtil.isChinaPhoneLegal(phone.getText().toString().trim())) {
                showToast("手机号码格式不正确！");
            } else {
                showProgressDialog();
                HashMap<String, String> map = new HashMap<>();
                map.put("robotId", RobotCache.getCurRob().getId());
                // The untrimmed field text is passed through OtherUtils.stringEncryption before it
                // is sent.
                map.put("phone", OtherUtils.stringEncryption(phone.getText().toString()));
                map.put("roleName", roles.get(sel_position).get("rolename"));
                RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/binding/getBindingInviteCode", Request.Method.POST, map, true, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("邀请码" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0) {
                            // The same content string is shown as text and encoded as a 174 dp
                            // square QR bitmap (converted to pixels with dp2px) before the code
                            // area is made visible.
                            invite_code.setText(response.optString("content"));
                            // 生成二维码
                            Bitmap bitmap = MyCodeUtils.createImage(response.optString("content"), MobileUtils.dp2px(MemberInviteActivity.this, 174), MobileUtils.dp2px(MemberInviteActivity.this, 174), null);
                            code.setImageBitmap(bitmap);
                            code_ll.setVisibility(View.VISIBLE);
                            // 弹出框提示用户
                            showInviteCodeSuccessDialog();
                            mBindingFlag = true;
                        } else if (response.optInt("code") == -1) {
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, MemberInviteActivity.this);
                    }
                }), TAG);
            }
        }
    }

    /**
     * super.onClick runs first for any ids the base class handles; the switch then handles the
     * invite button and the role row.
     */
    @OnClick({R.id.to_invite, R.id.role_ly})
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.to_invite:
                getBindingInviteCode();
                break;
            case R.id.role_ly:
                // This check also covers a popup that has not been built yet, since roles only
                // gains entries inside initSwitchRobPopupWindow, just before the popup is created.
                if (roles.size() > 0) {
                    // The popup drops down 3 px below the role row; focus and outside touch are
                    // set after showing, and update applies them to the popup already on screen.
                    rolePopupWindow.showAsDropDown(role_ly, 0, 3);
                    rolePopupWindow.setFocusable(true);
                    // 设置允许在外点击消失
                    rolePopupWindow.setOutsideTouchable(true);
                    //刷新状态
                    rolePopupWindow.update();
                }
                break;
        }
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_invite;
    }

    /**
     * The dialog is created once and reused, but the dismiss listener is attached again on every
     * call.
     */
    private void showInviteCodeSuccessDialog() {
        if (null == mInviteCodeSuccessDialog)
            mInviteCodeSuccessDialog = new CommonDialog(MemberInviteActivity.this, "", getResources().getString(R.string.mine_invite_code_success), "", "", false,
                    false, false, false, true, true);

        mInviteCodeSuccessDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A manual dismiss cancels the pending automatic close, so that message cannot
                // later close a fresh showing.
                if (mHandler.hasMessages(CLOSE_DIALOG)) {
                    mHandler.removeMessages(CLOSE_DIALOG);
                }
                // After dismissal the button is forced off and SET_BUT_COLOR is queued for 30000
                // ms later; until then it stays disabled unless an edit or a role pick re-runs
                // TextChangeStatus.
                to_invite.setEnabled(false);
                to_invite.setBackgroundResource(R.drawable.but_enable_selector);
                mHandler.sendEmptyMessageDelayed(SET_BUT_COLOR, 30000);
            }
        });

        mInviteCodeSuccessDialog.show();
        // CLOSE_DIALOG closes the dialog after 3000 ms, which in turn fires the dismiss listener
        // above.
        mHandler.sendEmptyMessageDelayed(CLOSE_DIALOG, 3000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mInviteCodeSuccessDialog) {
            if (mInviteCodeSuccessDialog.isShowing()) {
                mInviteCodeSuccessDialog.dismiss();
            }
        }
        // Pending messages are removed so the handler does not work on this activity's views after
        // it is destroyed.
        if (mHandler.hasMessages(CLOSE_DIALOG)) {
            mHandler.removeMessages(CLOSE_DIALOG);
        }
        if (mHandler.hasMessages(SET_BUT_COLOR)) {
            mHandler.removeMessages(SET_BUT_COLOR);
        }
        // MemberListRefresh is posted only if at least one invite code was obtained while this
        // screen was open.
        if (mBindingFlag) {
            EventBus.getDefault().post(new MemberListRefresh());
        }
    }

}
