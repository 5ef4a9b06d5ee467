/*
 * Lets the user choose the Wi-Fi network and password for the robot, then passes both to
 * BindRobActivity. A broadcast receiver is registered in initViews and unregistered in onDestroy.
 * It follows the radio state, the connection state and scan results, rebuilding mWiFiList in place
 * and refreshing the adapter behind a drop-down popup. Tapping the right edge of the name field
 * opens that popup, but only after getWiFi has set mHaveWifiFlag and a broadcast has reported the
 * radio on. Picking a network fills its name and any password saved earlier. Continuing stores the
 * password in a per-user SharedPreferences file keyed by network name.
 */
package com.cmcc.androbot_phone.activity.connect;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.WifiBean;
import com.cmcc.androbot_phone.data.adapter.PopupWindowAdapter;
import com.cmcc.androbot_phone.data.adapter.ViewHolder;
import com.cmcc.androbot_phone.util.AnimationFactory;
import com.cmcc.androbot_phone.util.MobileUtils;
import com.cmcc.androbot_phone.util.WifiUtil;
import com.cmcc.androbot_phone.widget.CommonDialog;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 功能：绑定机器人之第一步，设置WiFi 信息
 */

public class SetNetworkActivity extends BaseActivity
{
    /**
     * Name field: the user can type into it, or it is filled from the popup; its text watcher
     * enables or disables the next button.
     */
    private EditText mWiFiTextView;
    private EditText mWiFiPwdEditText;
    private Button mNextBtn;
    private TextView mWiFiTextViewTitle;
    private TextView mInviteTextView;
    /**
     * Last state reported by NETWORK_STATE_CHANGED broadcasts; wifiListChange reuses it when it
     * marks the current network.
     */
    private int connectType = 0; //1为已连接，2为正在连接
    /**
     * Read from the launching intent; chooses the header text and is forwarded to BindRobActivity.
     */
    private boolean mSwitchWiFi;
    /**
     * Read from the launching intent and forwarded unchanged to BindRobActivity and
     * InputInviteCodeActivity.
     */
    private boolean mAddRob;
    /**
     * Set only in getWiFi; while false, touching the drop-down area re-runs the location check
     * instead of opening the list.
     */
    private boolean mHaveWifiFlag = false;
    /**
     * Changed only by WIFI_STATE_CHANGED broadcasts, so it stays 0 until the first one arrives.
     */
    private int mWifiOpenFlag = 0;//0为没打开 1为wifi已打开  2：wifi正在打开

    private PopupWindow mWiFiPopupWindow;
    private View mWiFiView;
    private ListView mWiFiListView;
    /**
     * The same instance is handed to mWiFiAdapter, so every refresh clears or reorders it in place
     * and then calls notifyDataSetChanged rather than assigning a new list.
     */
    private ArrayList<WifiBean> mWiFiList;
    private PopupWindowAdapter mWiFiAdapter;
    private CommonDialog setLocServiceDialog;
    private CommonDialog mWifiStatusDialog;
    /**
     * File name is the current user's ID followed by "setting", e.g. "42setting"; each key is a
     * network name and each value its password.
     */
    private SharedPreferences mSettingPreferences;

    @Override
    public void initViews(Bundle savedInstanceState)
    {
        mWiFiTextView = (EditText) findViewById(R.id.et_WiFi_name);
        mWiFiTextViewTitle = (TextView) findViewById(R.id.tv_WiFi_title);
        mWiFiPwdEditText = (EditText) findViewById(R.id.et_WiFi_pwd);
        mNextBtn = (Button) findViewById(R.id.btn_next);
        // Stays disabled until the name field holds text, when the watcher on mWiFiTextView
        // enables it.
        mNextBtn.setEnabled(false);
        mWiFiPwdEditText.setEnabled(true);
        registerBroadcast();
        mInviteTextView = (TextView) findViewById(R.id.tv_invite);

    }

    @Override
    public void initData(Bundle savedInstanceState)
    {
        AppManager.getInstance().addActivity(this);
        mSwitchWiFi = getIntent().getBooleanExtra("REQUEST_WIFI_SWITCH", false);
        mAddRob = getIntent().getBooleanExtra("REQUEST_ADD_ROB", false);
        if (mSwitchWiFi)
        {
            setHeader(R.string.mine_switch_net);
        } else
        {
            setHeader(R.string.connect_title);
        }
        mWiFiList = new ArrayList<>();
        // Each row shows only the network name; the state and level stored on WifiBean are not
        // drawn by this adapter.
        mWiFiAdapter = new PopupWindowAdapter(this, mWiFiList, true)
        {
            @Override
            public void convert(ViewHolder holder, Object bean)
            {
                ((TextView) holder.getView(R.id.tv_wifi)).setText(((WifiBean) bean).getWifiName());
            }
        };
        // -1 leaves no row checked until the user picks one.
        mWiFiAdapter.setCheckedPosition(-1);
        //请求 定位服务
        checkLocationPermission();
        initWiFiPopupWindow();
        mSettingPreferences = this.getSharedPreferences(RobotCache.getCurUser().getID() + "setting", Context.MODE_PRIVATE);
    }

    private void registerBroadcast()
    {
        IntentFilter mFilter = new IntentFilter();
        //监听wifi网络状态
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        //监听是否连接上网络
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //WiFi列表改变时
        mFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mBroadcastReceiver, mFilter);
    }

    @Override
    public void initListeners()
    {
        super.initListeners();
        mWiFiTextView.addTextChangedListener(mWifiNamedTextWatcher);
        mNextBtn.setOnClickListener(this);
        mWiFiTextView.setOnClickListener(this);
        mInviteTextView.setOnClickListener(this);
        mWiFiTextView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Only ACTION_DOWN within the rightmost 100 pixels counts: on a field 600 pixels
                // wide, x must exceed 500. Other touches return false, so normal editing and the
                // click listener still run.
                if ((event.getX() > (v.getWidth() - 100)) && (event.getAction() == MotionEvent.ACTION_DOWN))
                {
                    if (mHaveWifiFlag)
                    {
                        if (mWifiOpenFlag == 2)
                        {
                            showWifiStatusDialog("wifi连接中，请稍后。");
                        } else if (mWifiOpenFlag == 1)
                        {
                            // Rebuilds the list from the latest scan before deciding whether there
                            // is anything to show.
                            sortScanResult();
                            if (mWiFiList.size() == 0)
                            {
                                // An empty list starts a new scan; its SCAN_RESULTS_AVAILABLE
                                // broadcast later refills the list through wifiListChange, and the
                                // user must tap again to open it.
                                showWifiStatusDialog("wifi数据获取中，请稍后再试。");
                                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
                                wifiManager.startScan();

                            } else
                            {
                                showWiFiPopupWindow(v);
                            }

                        } else
                        {
                            //当wifi处于关闭状态时候，将wifi输入框清空到hint状态
                            mWiFiTextView.setText("");
                            showWifiStatusDialog("wifi处于关闭状态，请先打开手机wifi。");
                        }
                    } else
                    {
                        checkLocationPermission();
                    }
                    // Returning true consumes the touch so the field does not also handle it.
                    return true;
                }
                return false;
            }
        });
    }


    @Override
    public void onClick(View view)
    {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.btn_next:
                hideSoftKeyboard(mWiFiPwdEditText);
                Bundle bundle = new Bundle();
                // Both values are trimmed, so leading or trailing spaces are dropped before saving
                // and forwarding.
                String mWiFi = mWiFiTextView.getText().toString().trim();
                String mWiFiPwd = mWiFiPwdEditText.getText().toString().trim();
                bundle.putString("wifi_name", mWiFi);
                bundle.putString("wifi_pwd", mWiFiPwd);
                bundle.putBoolean("isWifi", true);
                SharedPreferences.Editor mEditor = mSettingPreferences.edit();
                // Overwrites any earlier password for this name, including with an empty string;
                // commit writes synchronously, so setWifiPwd finds the value on the next visit.
                mEditor.putString(mWiFi, mWiFiPwd);
                mEditor.commit();
                // Both launch flags are passed on unchanged alongside the credentials.
                bundle.putBoolean("REQUEST_WIFI_SWITCH", mSwitchWiFi);
                bundle.putBoolean("REQUEST_ADD_ROB", mAddRob);
                startActivity(BindRobActivity.class, bundle);
                break;
            case R.id.tv_invite:
                // Reuses the bundle variable; only mAddRob goes to the invite-code screen.
                bundle = new Bundle();
                bundle.putBoolean("REQUEST_ADD_ROB", mAddRob);
                startActivity(InputInviteCodeActivity.class, bundle);
                break;

        }
    }

    private void initWiFiPopupWindow()
    {
        //创建一个PopuWidow对象
        mWiFiView = getLayoutInflater().inflate(R.layout.ppw_connect_wifi, null);
        mWiFiListView = (ListView) mWiFiView.findViewById(R.id.lv_wifi);
        mWiFiListView.setAdapter(mWiFiAdapter);
        mWiFiListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Marks the row checked, closes the popup and shows the name field again, which
                // showWiFiPopupWindow had hidden.
                mWiFiAdapter.setCheckedPosition(position);
                mWiFiAdapter.notifyDataSetChanged();
                mWiFiPopupWindow.dismiss();
                mWiFiTextView.setVisibility(View.VISIBLE);
                // setWifiPwd fills the password before the name, so the name watcher sees the
                // final state.
                setWifiPwd(((WifiBean) mWiFiAdapter.getItem(position)).getWifiName());
            }
        });
        int width = MobileUtils.getWindowWidth(this);
        // Width is the window width minus 26 dp; height wraps the list.
        mWiFiPopupWindow = new PopupWindow(mWiFiView, width - MobileUtils.dp2px(this, 26), ViewGroup.LayoutParams.WRAP_CONTENT);
        // Passing 0 for both specs measures the content with UNSPECIFIED bounds, giving its
        // natural size.
        mWiFiPopupWindow.getContentView().measure(0, 0);
        mWiFiPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_wifi_bg));
    }

    private void showWiFiPopupWindow(final View parent)
    {
        // The name field stays hidden while the popup covers it; the dismiss listener and an item
        // click both make it visible again.
        mWiFiTextView.setVisibility(View.INVISIBLE);
        // Anchored below the title, shifted 5 dp left and 10 dp down.
        mWiFiPopupWindow.showAsDropDown(mWiFiTextViewTitle, -MobileUtils.dp2px(this, 5), MobileUtils.dp2px(this, 10));
        // The listener is replaced on every show and captures the view that was touched.
        mWiFiPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {

            @Override
            public void onDismiss()
            {
                parent.setSelected(false);
                mWiFiTextView.setVisibility(View.VISIBLE);

            }
        });
        // Focusable and outside-touchable let a tap outside or the back key close the popup, which
        // fires the dismiss listener; update() applies these flags because the popup is already
        // showing.
        mWiFiPopupWindow.setFocusable(true);
        mWiFiPopupWindow.setOutsideTouchable(true);
        mWiFiPopupWindow.update();
        AnimationFactory animationFactory = new AnimationFactory();
        // Plays AnimationFactory's FromTop animation on the popup content.
        animationFactory.playAnimation(animationFactory.FromTop, null, mWiFiView, 200, null);
    }


    /**
     * 连接Wifi文本框输入监听
     */
    private TextWatcher mWifiNamedTextWatcher = new TextWatcher()
    {
        //输入之前
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        //输入当中
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        //输入之后
        @Override
        public void afterTextChanged(Editable s)
        {
            //文本是否为空，来控制按钮的状态
            if (!TextUtils.isEmpty(s))
            {
                mNextBtn.setEnabled(true);
            } else
            {
                //wifi名为空，wifi密码也为空
                mNextBtn.setEnabled(false);
                // Clearing the name also clears the password. For this reason setWifiPwd sets the
                // name last.
                mWiFiPwdEditText.setText("");

            }
        }
    };


    /**
     * Rebuilds the list from the latest scan, with duplicate names dropped by WifiUtil.noSameName.
     * When a network is connected, wifiListSet sorts the list and moves that network to the top;
     * otherwise the list stays in scan order, unlike sortScanResult.
     */
    public void wifiListChange()
    {
        List<ScanResult> wifi = WifiUtil.getWifiScanResult(this);
        wifi = WifiUtil.noSameName(wifi);
        mWiFiList.clear();
        if (wifi != null && wifi.size() > 0)
        {
            for (int x = 0; x < wifi.size(); x++)
            {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setWifiName(wifi.get(x).SSID);
                wifiBean.setState("未连接");
                wifiBean.setCapabilities(wifi.get(x).capabilities);
                // The raw signal level goes through WifiUtil.getLevel and is stored as a string.
                wifiBean.setLevel(WifiUtil.getLevel(wifi.get(x).level) + "");
                mWiFiList.add(wifiBean);
            }

        }
        WifiInfo wifiInfo = WifiUtil.getConnectedWifiInfo(this);
        if (wifiInfo != null)
        {
            // Reuses connectType. Because only 1 means connected, the entry is labeled as
            // connecting while connectType is still 0.
            wifiListSet(wifiInfo.getSSID(), connectType);
        } else
        {
            mWiFiAdapter.notifyDataSetChanged();
        }

    }

    /**
     * First resets every entry to unconnected and sorts by WifiBean's own ordering. It then moves
     * the first entry matching ssid to index 0, as a fresh bean carrying the given state. Example:
     * sorted [A, Home, B] with ssid "\"Home\"" and state 1 becomes [Home (已连接), A, B]. With no
     * match the list is only sorted.
     */
    public void wifiListSet(String ssid, int state)
    {
        WifiBean wifiBean = new WifiBean();
        if (mWiFiList == null || mWiFiList.size() == 0)
        {
            mWiFiAdapter.notifyDataSetChanged();
        } else
        {
            //所有的都标注为未连接
            for (int x = 0; x < mWiFiList.size(); x++)
            {
                mWiFiList.get(x).setState("未连接");
            }
            //开始排序
            Collections.sort(mWiFiList);

            int position = -1;
            for (int x = 0; x < mWiFiList.size(); x++)
            {
                WifiBean wifi = mWiFiList.get(x);
                // WifiInfo.getSSID wraps names in double quotes while scan results do not, so a
                // scan name Home matches "\"Home\""; the position check keeps only the first
                // match.
                if (position == -1 && ("\"" + wifi.getWifiName() + "\"").equals(ssid))
                {
                    wifiBean.setLevel(wifi.getLevel());
                    wifiBean.setWifiName(wifi.getWifiName());
                    wifiBean.setCapabilities(wifi.getCapabilities());
                    if (state == 1)
                    {
                        wifiBean.setState("已连接");
                    } else
                    {
                        wifiBean.setState("正在连接");
                    }
                    position = x;
                }
            }
            if (position != -1)
            {
                // Removing and then inserting at 0 keeps the list size and replaces the old entry
                // with the new bean.
                mWiFiList.remove(position);
                mWiFiList.add(0, wifiBean);
            }
            mWiFiAdapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
                // ENABLING sets the flag to 2 and ENABLED sets it to 1; every other state resets
                // it to 0.
                switch (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0))
                {
                    case WifiManager.WIFI_STATE_ENABLING:
                        Logger.d(TAG + "正在打开");
                        mWifiOpenFlag = 2;//正在打开
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Logger.d(TAG + "已经打开");
                        mWifiOpenFlag = 1;//打开成功
                        // The list is rebuilt as soon as the radio reports on, so the popup has
                        // data without waiting for a new scan.
                        sortScanResult();
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Logger.d(TAG + "未知状态");
                        mWifiOpenFlag = 0;
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Logger.d(TAG + "正在关闭");
                        mWifiOpenFlag = 0;
                        break;
                    case WifiManager.WIFI_STATE_DISABLED:
                        Logger.d(TAG + "已经关闭");
                        showToast("WIFI处于关闭状态");
                        mWifiOpenFlag = 0;
                        mWiFiTextView.setText("");//当wifi处于关闭状态时候，将wifi输入框清空到hint状态
                        // Rebuilds the list and closes an open popup so a list shown while the
                        // radio was on is not left on screen.
                        sortScanResult();
                        if (mWiFiPopupWindow.isShowing())
                        {
                            mWiFiPopupWindow.dismiss();
                        }
                        break;
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
            {
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                Log.d(TAG, "--NetworkInfo--" + info.toString());
                if (NetworkInfo.State.DISCONNECTED == info.getState())
                {
                    //wifi没连接上
                    Logger.d(TAG + "wifi没连接上");
                    // A disconnect marks every entry unconnected without reordering the list.
                    int length = mWiFiList.size();
                    for (int i = 0; i < length; i++)
                    {
                        mWiFiList.get(i).setState("未连接");
                    }
                    mWiFiAdapter.notifyDataSetChanged();
                } else if (NetworkInfo.State.CONNECTED == info.getState())
                {
                    //wifi连接上了
                    Logger.d(TAG + "wifi连接上了");
                    WifiInfo wifiInfo = WifiUtil.getConnectedWifiInfo(SetNetworkActivity.this);
                    // Stored so later wifiListChange calls mark the current network as connected.
                    connectType = 1;
                    wifiListSet(wifiInfo.getSSID(), connectType);
                } else if (NetworkInfo.State.CONNECTING == info.getState())
                {
                    //wifi正在连接
                    Logger.d(TAG + "wifi正在连接");
                    // The connecting state is stored as 2, and wifiListSet then labels the current
                    // network as connecting.
                    WifiInfo wifiInfo = WifiUtil.getConnectedWifiInfo(SetNetworkActivity.this);
                    connectType = 2;
                    wifiListSet(wifiInfo.getSSID(), connectType);
                }
            } else if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction()))
            {
                //网络列表变化了
                Logger.d(TAG + "网络列表变化了");
                // New scan results go through wifiListChange, which also keeps the connected
                // network on top.
                wifiListChange();
            }
        }
    };

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Matches the registration made in initViews.
        unregisterReceiver(mBroadcastReceiver);
        AppManager.getInstance().finishActivity(this);
        if (mWiFiView != null)
        {
            mWiFiView = null;
        }
        // Closes the popup if it is still showing when the screen is destroyed.
        if (mWiFiPopupWindow.isShowing())
        {
            mWiFiPopupWindow.dismiss();
        }
        // The location dialog is dismissed here only if it was ever created.
        if (setLocServiceDialog != null)
        {
            setLocServiceDialog.dismiss();
        }
    }

    /**
     * BaseActivity hook. It rebuilds the list only when Wi-Fi is on. It sets mHaveWifiFlag either
     * way, so later touches go to the radio-state checks.
     */
    @Override
    protected void getWiFi()
    {
        if (WifiUtil.isOpenWifi(this))
        {
            sortScanResult();
        } else
        {
            showToast("WIFI处于关闭状态");
        }
        mHaveWifiFlag = true;
    }

    /**
     * Performs the same rebuild as wifiListChange but always sorts and never marks a connected
     * network. A null or empty scan leaves the list empty before the adapter refresh.
     */
    public void sortScanResult()
    {
        List<ScanResult> wifi = WifiUtil.getWifiScanResult(this);
        wifi = WifiUtil.noSameName(wifi);
        mWiFiList.clear();
        if (wifi != null && wifi.size() > 0)
        {
            for (int x = 0; x < wifi.size(); x++)
            {
                WifiBean wifiBean = new WifiBean();
                wifiBean.setWifiName(wifi.get(x).SSID);
                wifiBean.setState("未连接");
                wifiBean.setCapabilities(wifi.get(x).capabilities);
                wifiBean.setLevel(WifiUtil.getLevel(wifi.get(x).level) + "");
                mWiFiList.add(wifiBean);
            }

            Collections.sort(mWiFiList);
        }
        mWiFiAdapter.notifyDataSetChanged();
    }

    /**
     * Returns true when either the GPS provider or the network provider is enabled.
     */
    public static boolean isLocServiceEnable(Context context)
    {
        LocationManager locationManager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks location services before anything else. If they are off, it shows the settings
     * dialog, which is created once and reused. If they are on, it calls requestLocationPermission
     * with request code 9004.
     */
    private void checkLocationPermission()
    {
        //第一步：检查手机是否打开位置信息服务
        if (!isLocServiceEnable(this))
        {
            //第一步：成立->如果位置信息服务没有打开,弹出一个框提示用户
            if (setLocServiceDialog == null)
            {
                showLocErrorDialog();
            } else
            {
                setLocServiceDialog.show();
            }
        } else
        {
            //请求 定位服务
            requestLocationPermission(9004);
        }
    }

    public void showLocErrorDialog()
    {
        if (setLocServiceDialog == null)
        {
            // A title-less dialog with cancel and OK buttons; the boolean arguments are
            // CommonDialog's own options.
            setLocServiceDialog = new CommonDialog(this, "", "当前设备位置信息服务不可用，会影响wifi列表加载，是否去设置？", getResources().getString(R.string.cancel),
                    getResources().getString(R.string.OK), true, true, false, false, false, false);
            setLocServiceDialog.setOkListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (setLocServiceDialog != null)
                    {
                        setLocServiceDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    //跳转到系统的位置信息设置界面
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    // The settings screen is started with FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try
                    {
                        // If no activity handles the location settings action, the same intent is
                        // retried with the general settings action; a failure there is only
                        // printed.
                        startActivity(intent);//此处可能找不到指定的Activity
                    } catch (ActivityNotFoundException ex)
                    {
                        //如下为保底措施：若找不到Activtity，就直接跳转到系统设置界面
                        intent.setAction(Settings.ACTION_SETTINGS);
                        try
                        {
                            startActivity(intent);
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            });
            setLocServiceDialog.setCancelListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (setLocServiceDialog != null)
                    {
                        setLocServiceDialog.dismiss();
                    }
                    // Cancel only closes the dialog and warns that the list may not load without
                    // location services.
                    showToast("没有开启位置信息服务可能会造成您无法获取Wifi列表");
                }
            });
        }
        setLocServiceDialog.show();
    }

    /**
     * Discards any earlier status dialog and builds a new one, so only the latest message is
     * visible; it has an empty cancel label and a single OK button.
     */
    public void showWifiStatusDialog(String msg)
    {
        if (mWifiStatusDialog != null)
        {
            mWifiStatusDialog.dismiss();
            mWifiStatusDialog = null;
        }
        // Always true at this point, because the block above nulls any existing dialog.
        if (mWifiStatusDialog == null)
        {
            mWifiStatusDialog = new CommonDialog(this, "wifi状态提示", msg, "",
                    getResources().getString(R.string.OK), false, true, false, false, false, false);
            mWifiStatusDialog.setOkListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (mWifiStatusDialog != null)
                    {
                        mWifiStatusDialog.dismiss();
                    }
                }
            });
        }
        mWifiStatusDialog.show();
    }

    private void setWifiPwd(String name)
    {
        // Loads the preferences if initData has not set them yet.
        if (mSettingPreferences == null)
        {
            mSettingPreferences = this.getSharedPreferences(RobotCache.getCurUser().getID() + "setting", Context.MODE_PRIVATE);
        }
        // A null default tells "nothing saved" apart from a saved empty password; both cases leave
        // the password field consistent with the chosen name.
        String pwd = mSettingPreferences.getString(name, null);
        if (pwd != null)
        {
            mWiFiPwdEditText.setText(pwd);
            // Moves the cursor to the end of the restored text.
            mWiFiPwdEditText.setSelection(pwd.length());
        } else
        {
            mWiFiPwdEditText.setText("");
        }
        // Setting the name runs the text watcher, which enables the next button because the
        // password is already in place.
        mWiFiTextView.setText(name);
        mWiFiTextView.setSelection(name.length());
    }

    @Override
    public int getContentLayout()
    {
        // Layout inflated by BaseActivity for this screen.
        return R.layout.activity_set_network;
    }
}
