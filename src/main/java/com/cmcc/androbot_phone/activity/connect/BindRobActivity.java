/*
 * Shows a QR code holding the current user's ID, plus the Wi-Fi name and password in Wi-Fi mode,
 * and then polls the server every 20 seconds for that user's robot list; when the list grows, it
 * picks the new robot, caches and stores it, and opens the main screen. Buttons also send manual
 * requests that use the robot ID typed into the edit text: bind, family bind and removal, remove
 * all bindings, query, and copying a robot from the manufacturer over three different HTTP stacks.
 * A bind that fails with an ordinary error first runs addRob, which then calls bindRob again. A
 * successful bind is followed by tokenLogin, which rebuilds the cached user. Polling is driven by
 * mHandler: onResume schedules the first query, each response schedules the next, and onPause and
 * onDestroy remove pending messages.
 */
package com.cmcc.androbot_phone.activity.connect;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.mine.RobotNetSettingActivity;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.ModifyNickEvent;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.MobileUtils;
import com.cmcc.androbot_phone.util.MyCodeUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.orhanobut.logger.Logger;
import com.uuzuche.lib_zxing.activity.CaptureActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫码绑定机器人页面
 */
public class BindRobActivity extends BaseActivity{
    /**
     * Displays the bitmap that parseIntent builds from the user ID and optional Wi-Fi credentials.
     */
    private ImageView mQrCodeImageView;
    private Button mNextBtn;
    /**
     * Used both when starting the scanner in startCapture and when matching its result in
     * onActivityResult; the two must stay equal or scan results are ignored.
     */
    public int REQUEST_CODE = 101;
    private Bitmap mBitmap;
    /**
     * Snapshot of RobotCache's user, taken in initData. tokenLogin puts a new user into RobotCache
     * but leaves this field unchanged, so later bind and token calls still read the original ID
     * and token.
     */
    private User mCurUser;
    /**
     * Read from the intent only in Wi-Fi mode. It is embedded in the QR payload and, in switch
     * mode, passed on to RobotNetSettingActivity.
     */
    private String mWIFIName;
    private String mWIFIPwd;
    private boolean mIsWIFI = false; //wifi连接方式
    private boolean mSwitchWiFi = false; //WiFi切换
    private boolean mAddRob = false; //添加机器人
    private Button mFamilyBindBtn;
    private Button mFamilyRemoveBtn;
    private Button mAllRemoveBtn;
    private Button mQueryBtn;
    private Button mAddRobBtn;
    private Button mRemoveRobBtn;
    /**
     * Baseline robot count taken when the screen opens, or 0 when the user has no list. queryRobot
     * treats any larger count from the server as a new binding.
     */
    private int mCurrentRobotCount = 0;
    /**
     * Set by parseIntent unless in Wi-Fi switch mode. It gates the scheduling in onResume and the
     * cancelling in onPause.
     */
    private boolean mQueryRobotFlag = false; //是否需要查询机器人
    /**
     * Delay in milliseconds between polls, used for the first message from onResume and for every
     * reschedule from queryRobot.
     */
    private int mQueryRobotTime = 20000; //20秒查询一次
    /**
     * Source of the robot ID for every button action and for the robot ID stored by tokenLogin.
     */
    private EditText editText;
    /**
     * The robots the user already had when the screen opened; queryRobot filters these out to find
     * the new one. It stays null when the user had no list.
     */
    private List<UserHaveRobot> userHaveRobotList;
    @Override
    public void initViews(Bundle savedInstanceState) {
        // These lookups must run before parseIntent, which sets the bitmap on mQrCodeImageView.
        mQrCodeImageView = (ImageView) findViewById(R.id.iv_QrCode);
        mNextBtn = (Button) findViewById(R.id.btn_next);
        mFamilyBindBtn = (Button) findViewById(R.id.btn_family_bind);
        mFamilyRemoveBtn = (Button) findViewById(R.id.btn_family_remove);
        mAllRemoveBtn = (Button) findViewById(R.id.btn_all_remove);
        mQueryBtn = (Button) findViewById(R.id.btn_query);
        mAddRobBtn = (Button) findViewById(R.id.btn_add);
        mRemoveRobBtn = (Button) findViewById(R.id.btn_remove_bind);
        editText = (EditText)findViewById(R.id.editText);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers the activity with AppManager; onDestroy calls finishActivity to balance this.
        AppManager.getInstance().addActivity(this);
        mCurUser = RobotCache.getCurUser();
        // A null list leaves the baseline count at 0, so any robot returned by the first
        // successful poll counts as new.
        if(mCurUser.getUserHaveRobotList() != null){
            mCurrentRobotCount = mCurUser.getUserHaveRobotList().size();
            userHaveRobotList = mCurUser.getUserHaveRobotList();
        }
        Log.i("YK","mCurrentRobotCount: "+mCurrentRobotCount);
        // Runs last because the QR payload needs mCurUser.getID() and the image view found in
        // initViews.
        parseIntent();
    }

    @Override
    public void initListeners() {
        // Each of the seven buttons sends its clicks to onClick, which switches on the view ID.
        super.initListeners();
        mNextBtn.setOnClickListener(this);
        mFamilyBindBtn.setOnClickListener(this);
        mFamilyRemoveBtn.setOnClickListener(this);
        mAllRemoveBtn.setOnClickListener(this);
        mQueryBtn.setOnClickListener(this);
        mAddRobBtn.setOnClickListener(this);
        mRemoveRobBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch(v.getId()){
            case R.id.btn_next:
                // Only the bind button checks for an empty ID; the other buttons send whatever
                // text is present, including an empty string.
                if(TextUtils.isEmpty(editText.getText().toString())) {
                    showToast("请先输入机器人ID");
                    break;
                }
                else {
                    hideSoftKeyboard(editText);
                    bindRob(mCurUser.getID(), editText.getText().toString());
                }
                break;
            case R.id.btn_add:
                // copyRob makes a blocking HTTP call, so it runs on its own thread and posts its
                // results back through runOnUiThread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        copyRob(editText.getText().toString());
                    }
                }).start();
                break;
            case R.id.btn_query:
                queryBind(editText.getText().toString());
                break;
            case R.id.btn_remove_bind:
                removeBindRob(editText.getText().toString());
                break;
            case R.id.btn_family_bind:
                // The family bind and removal buttons pass fixed user IDs instead of values taken
                // from input.
                familyBindRob(40L, editText.getText().toString());
                break;
            case R.id.btn_family_remove:
                removeFamilyBind(39L, editText.getText().toString());
                break;
            case R.id.btn_all_remove:
                removeAllBind(editText.getText().toString());
                break;
        }
    }

    /**
     * Reads three boolean flags from the intent, picks the header title, and builds a 230 dp
     * square QR bitmap. For example, user ID 7, network "Home" and password "abc" give the payload
     * {"UID":"7","WN":"Home","WP":"abc"}; without Wi-Fi the payload is {"UID":"7"}.
     */
    private void parseIntent(){
        Intent intent = getIntent();
        if(null != intent){
            mSwitchWiFi = intent.getBooleanExtra("REQUEST_WIFI_SWITCH", false);
            mIsWIFI = intent.getBooleanExtra("isWifi", false);
            mAddRob = intent.getBooleanExtra("REQUEST_ADD_ROB", false);
            // Switch mode shows the robot network title; every other mode shows the binding title.
            setHeader(mSwitchWiFi ?R.string.mine_robot_net:R.string.connect_bind_title);
            if(mIsWIFI){
                mWIFIName = intent.getStringExtra("wifi_name");
                mWIFIPwd = intent.getStringExtra("wifi_pwd");
                // The payload is built by plain string concatenation, so the values appear in the
                // JSON exactly as they were read from the intent.
                mBitmap = MyCodeUtils.createImage("{\"UID\":\"" + mCurUser.getID()
                                        + "\",\"WN\":\"" + mWIFIName + "\",\"WP\":\""+ mWIFIPwd + "\"}",
                                    MobileUtils.dp2px(BindRobActivity.this, 230.0F),
                                    MobileUtils.dp2px(BindRobActivity.this, 230.0F), null);
            } else {
                mBitmap = MyCodeUtils.createImage("{\"UID\":\"" + mCurUser.getID() + "\"}",
                                    MobileUtils.dp2px(BindRobActivity.this, 230.0F),
                                    MobileUtils.dp2px(BindRobActivity.this, 230.0F), null);
            }
            mQrCodeImageView.setImageBitmap(mBitmap);
            // Polling for a new robot applies only to the binding flow; in switch mode bindRob
            // forwards to RobotNetSettingActivity instead.
            if(!mSwitchWiFi){
                mQueryRobotFlag = true;
            }
        } else {
            // Without an intent there is nothing to encode, so the screen closes.
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules one empty message; the handler calls queryRobot for any message, and each
        // response then schedules the next one. Nothing is scheduled while mBingDialogShow is set.
        if(mQueryRobotFlag && !mBingDialogShow){
            mHandler.sendMessageDelayed(mHandler.obtainMessage(), mQueryRobotTime);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes every pending poll so polling pauses while the screen is hidden. A request
        // already in flight is not cancelled, and its callback can still schedule another message.
        if(mQueryRobotFlag && mHandler != null){
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected  void startCapture(){
        // Opens the ZXing capture screen; its result returns to onActivityResult under
        // REQUEST_CODE.
        Intent intent = new Intent(BindRobActivity.this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 扫描二维码/条码回传
        if (requestCode == REQUEST_CODE && null != data) {
            // The scanner reports result_type 1 for a decoded string and 2 for a failed decode;
            // other values are ignored.
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            if (bundle.getInt("result_type") == 1) {
                String resultStr = bundle.getString("result_string");
                Logger.d("解析结果" + resultStr);
                if (!TextUtils.isEmpty(resultStr)) {
                    String userId;
                    try {
                        JSONObject object = new JSONObject(resultStr);
                        // optLong returns 0 when appUserId is missing or not a number, so such a
                        // QR still binds with user ID 0. For example, {"appUserId":12} becomes
                        // "12" and then 12L.
                        userId = object.optLong("appUserId")+"";
                        // The scan path sends an empty robot ID and leaves the robot for the
                        // server to resolve.
                        bindRob(Long.parseLong(userId), "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(BindRobActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Built on the main thread while the activity is created, so queryRobot and the Volley
     * requests it starts are posted from the main looper. Messages carry no data; each one means
     * run one poll.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            queryRobot();
        }
    };

    /**
     * 绑定机器人
     */
    public void bindRob(long userId, final String robotId) {
        // In Wi-Fi switch mode no request is sent: the network name is handed to the settings
        // screen and this activity closes.
        if (mSwitchWiFi){
            Intent intent = new Intent(BindRobActivity.this, RobotNetSettingActivity.class);
            intent.putExtra("KEY_MESSAGE", mWIFIName);
            // With CLEAR_TOP and SINGLE_TOP, an existing RobotNetSettingActivity instance in the
            // task is brought to the front and receives the intent, and the activities above it
            // are removed, so no second copy is created.
            int flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            intent.addFlags(flags);
            startActivity(intent);
            finish();
        } else {
            showProgressDialog(getString(R.string.connect_binding));

            // robotId is empty when this is called from the scan path.
            HashMap<String, String> map = new HashMap<>();
            map.put("appUserId", String.valueOf(userId));
            map.put("robotId", robotId);

            RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/robot/binding", Request.Method.POST, map, true,
                                        new Response.Listener<JSONObject>() {
                                            @Override
                                            public void onResponse(JSONObject response) {
                                                Logger.d("bindRob:" + response);
                                                hideProgressDialog();
                                                String desc = response.optString("desc");
                                                // Code 0 means bound, so the user is refreshed
                                                // through tokenLogin; code -2 shows the bind-limit
                                                // dialog. For any other code, the first failure runs
                                                // addRob and its success calls bindRob again; once
                                                // hasAdd is true the server message is shown
                                                // instead, which stops the retry after one round.
                                                if (response.optInt("code") == 0){
                                                    showToast(desc);
                                                    tokenLogin();
                                                }else if(response.optInt("code")==-2){
                                                    showBindLimitDialog();
                                                }else {
                                                    if (!hasAdd){
                                                        addRob(robotId);
                                                    }else{
                                                        showToast(desc);
                                                    }
                                                }
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                hideProgressDialog();
                                                StatusUtils.handleError(error, BindRobActivity.this);
                                            }
                                        }){
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    Map<String, String> map = new HashMap<>();
                    map.put("robotId",robotId);
                    return map;
                }
            }, TAG);

        }
    }

    /**
     * Set when an addRob response arrives, whatever its code, and never reset. Until then, every
     * non-zero, non -2 bind failure triggers addRob; an addRob network error leaves it false.
     */
    private boolean hasAdd;
    /**
     * 使用Token登录
     */
    public void tokenLogin() {
        // Logs in again with the stored token to get a fresh user record, which includes the newly
        // bound robot.
        showProgressDialog(getString(R.string.connect_binding));

        HashMap<String, String> map = new HashMap<>();
        map.put("token", mCurUser.getYdToken());

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.LOGIN_AUTHENTICATION + "/app/user/tokenLogin",
                Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("token login :" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0){
                            JSONObject content = response.optJSONObject("content");
                            if (null != content){
                                // The rebuilt user gets the token and password from mCurUser, so
                                // the stored record keeps them.
                                User user = User.parseFromJSON(content);
                                user.setYdToken(mCurUser.getYdToken());
                                user.setPassword(mCurUser.getPassword());
                                // The robot ID comes from the edit text only when it is non-empty;
                                // on the scan path the value from parseFromJSON is kept.
                                if(!TextUtils.isEmpty(editText.getText().toString())) {
                                    user.setRobotId(editText.getText().toString());
                                }
                                RobotCache.setCurUser(user);
                                // Makes the first robot whose ID equals the user's robotId the
                                // current robot; with no match, the current robot is left
                                // unchanged. In add mode, SwitchRobotEvent tells subscribers that
                                // the robot changed.
                                if (null != user.getUserHaveRobotList() && user.getUserHaveRobotList().size() > 0){
                                    for (UserHaveRobot robot :user.getUserHaveRobotList()){
                                        if (robot.getId().equals(user.getRobotId())){
                                            RobotCache.setCurRob(robot);
                                            if (mAddRob){
                                                EventBus.getDefault().post(new SwitchRobotEvent());
                                            }
                                            break;
                                        }
                                    }
                                }
                                // Persists the new user, replacing any stored row with the same
                                // key.
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(user);
                            }
                            // Runs for every code-0 response, even when content is missing and
                            // nothing was cached.
                            toMainActivity();
                        }else {
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, BindRobActivity.this);
                    }
                }), TAG);

    }

    public void removeBindRob(final String robotId) {
        // Unbinds the typed robot; success and failure both just show the server's desc text.
        showProgressDialog(getString(R.string.connect_binding));

        HashMap<String, String> map = new HashMap<>();
        map.put("robotId", robotId);

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/robot/removeBinding", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("remove bindRob:" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0){
                            showToast(desc);
                        }else {
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, BindRobActivity.this);
                    }
                }), TAG);

    }


    /**
     * 添加家人绑定
     * @param adminUserId
     * @param robotId
     */
    public void familyBindRob(long adminUserId, final String robotId) {
        // Binds the typed robot for the given admin user; the result is only shown as a toast.
        showProgressDialog(getString(R.string.connect_binding));

        HashMap<String, String> map = new HashMap<>();
        map.put("adminUserId", String.valueOf(adminUserId));
        map.put("robotId", robotId);

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/binding/doBinding", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("familyBindRob:" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0){
                            showToast(desc);
                        }else {
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, BindRobActivity.this);
                    }
                }), TAG);

    }

    /**
     * 移除家人绑定
     * @param removeUserId
     * @param robotId
     */
    public void removeFamilyBind(long removeUserId, String robotId){
        // Removes the given user's binding to the typed robot; both outcomes only show desc.
        showProgressDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("removeUserId", String.valueOf(removeUserId));
        map.put("robotId", robotId);

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/binding/removeBinding", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("removeFamilyBind:" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0){
                            showToast(desc);
                        }else {
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, BindRobActivity.this);
                    }
                }), TAG);

    }

    /**
     * 移除机器人大哥绑定关系
     * @param robotId
     */
    public void removeAllBind(String robotId){
        // Removes every binding of the typed robot in one request.
        showProgressDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("robotId", robotId);

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/binding/removeBindingByRobotId", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("removeAllBind:" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0){
                            showToast(desc);
                        }else {
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, BindRobActivity.this);
                    }
                }), TAG);

    }

    /**
     * 查询绑定关系
     * @param robotId
     */
    public void queryBind(String robotId){
        // Asks for the app users bound to the robot, but only the desc text is shown; the returned
        // content is not read.
        showProgressDialog();

        HashMap<String, String> map = new HashMap<>();
        map.put("robotId", robotId);

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/app/appUser/queryAppUsersByRobotId", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("queryBind:" + response);
                        hideProgressDialog();
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0){
                            showToast(desc);
                        }else {
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, BindRobActivity.this);
                    }
                }), TAG);

    }

    /**
     * 机器人上线，调用后台接口
     * @param robotId
     */
    public void addRob(final String robotId) {
        // Volley version of the manufacturer copy. It sends the robot ID with fixed timestamp,
        // type and key values, and on code 0 it binds the robot to mCurUser.
        showProgressDialog(getString(R.string.connect_binding));

        HashMap<String, String> map = new HashMap<>();
        map.put("id", robotId);
        map.put("productTimeStamp", "154564321541");
        map.put("robotTypeId", "1");
        map.put("secretKey", "YOUR_SECRET_KEY");

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(Consts.ROB_AUTHENTICATION + "/manufactor/copy/copyRobotFromManufactor", Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("addRob:" + response);
                        hideProgressDialog();
                        // Set before checking the code, so even a failed copy stops bindRob from
                        // calling addRob again.
                        hasAdd = true;
                        String desc = response.optString("desc");
                        if (response.optInt("code") == 0){
                            bindRob(mCurUser.getID(), robotId);
                        }else {
                            showToast(desc);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideProgressDialog();
                        StatusUtils.handleError(error, BindRobActivity.this);
                    }
                }), TAG);

    }

    /**
     * Runs on a worker thread and does a synchronous Apache HttpClient POST with UTF-8
     * form-encoded parameters, including the user's token. All UI updates are posted back to the
     * main thread.
     */
    private void copyRob(String id) {
        String productTimeStamp = "154564321541";
        String robotTypeId = "1";
        String token = mCurUser.getYdToken();
        String secretKey = "YOUR_SECRET_KEY";
        String url = Consts.ROB_AUTHENTICATION+"/manufactor/copy/copyRobotFromManufactor";

        try {
            DefaultHttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<NameValuePair>();  //传递的参数
            params.add(new BasicNameValuePair("id", id));
            params.add(new BasicNameValuePair("productTimeStamp", productTimeStamp));
            params.add(new BasicNameValuePair("robotTypeId", robotTypeId));
            params.add(new BasicNameValuePair("secretKey", secretKey));
            params.add(new BasicNameValuePair("token", token));
            post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));  //把参数添加到post中

            // 得到HttpResponse对象,中包含服务器端的一些信息（当然，也包含服务器端返回过来的数据）
            HttpResponse httpResponse = client.execute(post);

            // HttpEntity类型，它是用来描述消息传输正文的类型，在Response的响应，内容是封装在此Entity中；
            HttpEntity entity = httpResponse.getEntity();

            //定一个读取流,以便读取服务器端返回过来的数据
            BufferedReader reader = new BufferedReader(new InputStreamReader(entity.getContent()));
            // readLine drops line breaks, so a multi-line body is joined into a single line before
            // parsing.
            StringBuilder sb = new StringBuilder();
            String line ;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }

            httpResponse.getHeaders("token");

            // Logs every response header for inspection; the returned values are not kept.
            for (Header header:httpResponse.getAllHeaders()) {
                Logger.d(header.getName()+": "+header.getValue());
            }
            int code = httpResponse.getStatusLine().getStatusCode();
            // Copied into variables that the Runnable can capture, because the UI-thread code runs
            // after this method has moved on.
            StringBuilder result = sb;
            BindRobActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only HTTP 200 counts as success; a body that is not JSON just prints a stack
                    // trace, and any other status shows a failure toast.
                    if (code == 200) {
                        hideProgressDialog();
                        try {
                            JSONObject object = new JSONObject(result.toString());
                            Logger.d(result.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        showToast("网络请求失败！");
                    }
                }
            });

        } catch (Exception e) {
            // Any failure, from building the request to reading the body, ends here and is
            // reported on the UI thread.
            e.printStackTrace();
            BindRobActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("网络请求失败！");
                }
            });
        }
    }

    public void addRobConnection(View v){
        // copyRobConnection blocks on network I/O, so it runs on a new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyRobConnection(editText.getText().toString());
            }
        }).start();
    }

    /**
     * Same copy request as copyRob, made with HttpURLConnection and a 10-second connect timeout.
     * The form body is built by hand, and its length is set from the string's character count.
     */
    private void copyRobConnection(final String id) {
        String productTimeStamp = "154564321541";
        String robotTypeId = "1";
        String token = mCurUser.getYdToken();
        String url = Consts.ROB_AUTHENTICATION+"/manufactor/copy/copyRobotFromManufactor";
        try {
            URL url1 = new URL(url);
            final HttpURLConnection connection = (HttpURLConnection) url1.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            StringBuilder sb = new StringBuilder();
            sb.append("id=").append(id).append("&productTimeStamp=").append(productTimeStamp).append("&robotTypeId=")
                    .append(robotTypeId).append("&token=").append(token).append("&secretKey=").append("1");
            String content = sb.toString();
            connection.setRequestProperty("Content-Length", String.valueOf(content.length()));
            connection.setRequestProperty("Cache-Control", "max-age=0");
            connection.setRequestProperty("Origin", "http://192.168.1.100:8081");
            connection.setDoOutput(true);
            connection.getOutputStream().write(content.getBytes());
            // getInputStream throws an IOException for error statuses, so those are only printed
            // in the catch block; only a 200 result is logged.
            final int code = connection.getResponseCode();
            InputStream stream = connection.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder result = new StringBuilder();
            String line ;
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }

            final StringBuilder finalResult = result;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (code == 200) {
                        Logger.d(finalResult.toString());
                    }
                }
            });

        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void addRobVolley(View v){
        // Entry point that runs the Volley copy with the typed ID; a successful copy goes on to
        // bind the robot.
        addRob(editText.getText().toString());
    }

    /**
     * 查询机器人
     */
    public void queryRobot() {

        // Fetches the current robot list for mCurUser, which is compared with the baseline taken
        // in initData.
        HashMap<String, String> map = new HashMap<>();
        map.put("userId", mCurUser.getID() + "");

        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/appUser/queryRobotByUser",
                Request.Method.POST, map, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("YK","onResponse: "+response);
                        try {
                            if (response.optInt("code") == 0) {
                                JSONObject content = response.optJSONObject("content");
                                // Gson returns null for an empty string, so a missing list counts
                                // as zero robots.
                                List<UserHaveRobot> uhrlist = new Gson().fromJson(content.optString("userHaveRobotList"), new TypeToken<List<UserHaveRobot>>() {
                                }.getType());
                                int newRobotCount = 0;
                                if (uhrlist != null) {
                                    newRobotCount = uhrlist.size();
                                }
                                Log.i("YK", "newRobotCount: " + newRobotCount);
                                // For example, with a baseline of 1 and a server list [A, B], the
                                // count 2 is larger, so the list is searched for the new robot.
                                if (newRobotCount > mCurrentRobotCount) {

                                    // Removes from the new list each robot whose ID appears in the
                                    // old list, so [A, B] minus [A] leaves [B].
                                    if (mCurUser.getUserHaveRobotList() != null) {
                                        for (UserHaveRobot newUserHaveRobot : uhrlist) {
                                            for (UserHaveRobot oldUserHaveRobot : userHaveRobotList) {
                                                if (newUserHaveRobot.getId().equals(oldUserHaveRobot.getId())) {
                                                    uhrlist.remove(newUserHaveRobot);
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    // The first robot left after filtering becomes current. If
                                    // none is left, the method neither navigates nor schedules
                                    // another poll.
                                    if (uhrlist.size() > 0) {
                                        UserHaveRobot robot = uhrlist.get(0);
                                        if (null != robot) {
                                            RobotCache.setCurRob(robot);
                                            // Appends the robot to the cached list, makes it the
                                            // user's robot and persists the user, so the main
                                            // screen sees the new binding.
                                            List<UserHaveRobot> robotList = RobotCache.userHaveRobotList();
                                            robotList.add(robot);
                                            RobotCache.getCurUser().setRobotId(robot.getId());
                                            RobotCache.getCurUser().setUserHaveRobotList(robotList);
                                            BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                                            // In add mode, listeners are told that the robot
                                            // changed and that the nickname should be refreshed.
                                            if (mAddRob) {
                                                EventBus.getDefault().post(new SwitchRobotEvent());
                                                EventBus.getDefault().post(new ModifyNickEvent(""));
                                            }
                                        }
                                        toMainActivity();
                                    }
                                } else {
                                    // No new robot yet, so another poll is scheduled after
                                    // mQueryRobotTime.
                                    mHandler.sendMessageDelayed(mHandler.obtainMessage(), mQueryRobotTime);
                                }
                            } else {
                                mHandler.sendMessageDelayed(mHandler.obtainMessage(), mQueryRobotTime);
                            }
                        }catch (ConcurrentModificationException e){
                            // Only logs; this path schedules no further poll.
                            Log.i(TAG,"ConcurrentModificationException: ");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors retry on the same 20-second schedule, so polling
                        // continues until a new robot appears or the screen pauses.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(), mQueryRobotTime);
                    }
                }), TAG);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mHandler != null){
            // Clears pending polls and drops the handler so no more queries start from this
            // activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        // Balances addActivity from initData.
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    public int getContentLayout() {
        // Supplies the layout that holds the views looked up in initViews.
        return R.layout.activity_bind_rob;
    }
}
