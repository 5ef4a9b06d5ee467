/*
 * Shows how the current robot is networked and offers switches to 4G or Wi-Fi. Each onResume
 * parses the status JSON cached in RobotCache and, if it belongs to the current user's robot,
 * shows a Wi-Fi name, "4G" or the not-connected state. The Wi-Fi button opens SetNetworkActivity.
 * The 4G button first asks for confirmation in a reused dialog, then opens BindRobActivity. A
 * later intent delivered to this instance can replace the displayed network name.
 */
package com.cmcc.androbot_phone.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.connect.BindRobActivity;
import com.cmcc.androbot_phone.activity.connect.SetNetworkActivity;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.widget.CommonDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class RobotNetSettingActivity extends BaseActivity {

    @BindView(R.id.tv_robot_net_connected)
    TextView mNetConnectedTextView;
    @BindView(R.id.btn_switch_4g)
    Button mSwitchButton4G;
    @BindView(R.id.btn_switch_wifi)
    Button mSwitchButtonWifi;

    /**
     * Created on the first 4G tap and reused after that. onDestroy dismisses it.
     */
    private CommonDialog m4GConnectDialog;

    @Override
    public int getContentLayout() {
        return R.layout.activity_robot_net_setting;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        setHeader(R.string.mine_robot_net_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is re-read on every resume, so returning from the network screens refreshes
        // the display.
        String status = RobotCache.getCurRobotStatus();
        if (!TextUtils.isEmpty(status)) {
            try {
                JSONObject jsonObject = new JSONObject(status);
                // robotStatus is a JSON string nested inside the status object. If it is missing,
                // parsing "" throws JSONException and the views show the not-connected state.
                JSONObject robotStatus = new JSONObject(jsonObject.optString("robotStatus"));
                if (robotStatus != null) {
                    String robId = robotStatus.optString("robotId");
                    // A status for a different robot is ignored, and the views keep whatever they
                    // showed before.
                    if (robId.equals(RobotCache.getCurUser().getRobotId())) {
                        String connectStatus = robotStatus.optString("networkingMode");
                        // Example: networkingMode "1" with wifiName "Home" shows Home, keeps the
                        // 4G button visible and relabels the Wi-Fi button as modify. "2" shows 4G
                        // and hides the 4G button. Any other value falls to setConnectNull.
                        if ("1".equals(connectStatus)) {
                            mNetConnectedTextView.setText(robotStatus.optString("wifiName"));
                            mSwitchButton4G.setVisibility(View.VISIBLE);
                            mSwitchButtonWifi.setText(R.string.rob_net_robot_wifi_modify);
                            mSwitchButton4G.setText(R.string.rob_net_robot_4g);
                        } else if ("2".equals(connectStatus)) {
                            mNetConnectedTextView.setText("4G");
                            mSwitchButton4G.setVisibility(View.GONE);
                            mSwitchButtonWifi.setText(R.string.rob_net_robot_wifi);
                            mSwitchButton4G.setText(R.string.rob_net_robot_4g);
                        } else {
                            setConnectNull();
                        }
                    }
                } else {
                    setConnectNull();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                setConnectNull();
            }
        } else {
            setConnectNull();
        }
    }

    /**
     * Restores the not-connected label and makes the 4G button visible again, undoing a hide left
     * over from an earlier "2" status.
     */
    private void setConnectNull() {
        mNetConnectedTextView.setText("未连接");
        mSwitchButton4G.setVisibility(View.VISIBLE);
        mSwitchButtonWifi.setText(R.string.rob_net_robot_wifi);
        mSwitchButton4G.setText(R.string.rob_net_robot_4g);
    }

    @Override
    @OnClick({R.id.btn_switch_4g, R.id.btn_switch_wifi})
    public void onClick(View view) {
        // BaseActivity's handler runs first for every click, before the two buttons below.
        super.onClick(view);
        switch (view.getId()) {
            // 切换到4G
            case R.id.btn_switch_4g:
                show4GConnectDialog();
                break;
            // 切换WIFI
            case R.id.btn_switch_wifi:
                Bundle bundle = new Bundle();
                // REQUEST_WIFI_SWITCH tells SetNetworkActivity it was opened to change networks
                // rather than for a first setup.
                bundle.putBoolean("REQUEST_WIFI_SWITCH", true);
                startActivity(SetNetworkActivity.class, bundle);
                break;
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Shows whatever name arrives under KEY_MESSAGE, without checking it against the cached
        // status.
        String netName = intent.getStringExtra("KEY_MESSAGE");
        mNetConnectedTextView.setText(netName);
    }

    private void show4GConnectDialog() {
        // Listeners are set only at creation, because the same dialog instance is reused
        // afterwards.
        if (m4GConnectDialog == null) {
            m4GConnectDialog = new CommonDialog(this, "",
                    getResources().getString(R.string.rob_net_robot_4g_switch),
                    getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK),
                    true, true, false,
                    false, true, true);
            m4GConnectDialog.setOkListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (m4GConnectDialog != null)
                        m4GConnectDialog.dismiss();
                    Bundle bundle = new Bundle();
                    // Opens the bind flow in switch mode: not adding a robot, not Wi-Fi, and
                    // flagged as a network switch.
                    bundle.putBoolean("REQUEST_ADD_ROB", false);
                    bundle.putBoolean("isWifi", false);
                    bundle.putBoolean("REQUEST_WIFI_SWITCH", true);
                    startActivity(BindRobActivity.class, bundle);
                }
            });
            m4GConnectDialog.setCancelListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (m4GConnectDialog != null)
                        m4GConnectDialog.dismiss();
                }
            });
        }
        // The isShowing check stops repeated taps from calling show on a dialog that is already
        // open.
        if (!m4GConnectDialog.isShowing()) {
            m4GConnectDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (m4GConnectDialog != null) {
            // Dismissing here keeps the dialog's window from outliving the activity.
            m4GConnectDialog.dismiss();
        }
    }
}
