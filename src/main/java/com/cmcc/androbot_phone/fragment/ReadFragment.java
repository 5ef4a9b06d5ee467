/*
 * Shows a web page chosen by the current robot's type id inside a WebView-based fragment, and
 * exposes native features to that page through named bridge handlers. webLoadUrl picks and loads
 * the page, then handlerRegister registers all handlers, with the user's token fixed into the
 * jsNeedToken reply at that moment. Handlers that answer later keep their CallBackFunction in
 * fields: scanBarcode keeps mCallBackFunction until onActivityResult delivers the scanned code,
 * and the recording handlers keep callbacks in inherited fields. A SwitchRobotEvent resets the
 * page state and repeats the whole load for the newly selected robot.
 */
package com.cmcc.androbot_phone.fragment;

import ai.ling.hebaby.lingsdk.LingManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.activity.connect.ScanCodeActivity;
import com.cmcc.androbot_phone.activity.login.LoginChoiceActivity;
import com.cmcc.androbot_phone.base.BaseWebViewFragment;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.event.LoginOutEvent;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.lannezo.sdk.im.app.ImApi;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.orhanobut.logger.Logger;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ReadFragment extends BaseWebViewFragment {

    /**
     * Request code for the scan activity; onActivityResult forwards a result only when it carries
     * this code.
     */
    public final static int REQUEST_CODE = 2000;
    /**
     * Key and value put into the extras Bundle that startCapture passes to ScanCodeActivity.
     */
    public final static String REQUEST_SCAN = "REQUEST_SCAN";
    public final static String FIND_BOOK = "FIND_BOOK";
    @Override
    public void initData(Bundle savedInstanceState) {
        // Page loading and bridge registration both begin here.
        webLoadUrl();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        //左箭头隐藏
        mLeftImageView.setVisibility(View.INVISIBLE);
    }

    /**
     * Type id of the robot whose page was last chosen; onEvent reads it to decide whether the XB11
     * receiver must be unregistered before reloading.
     */
    String mRobotTypeId;
    private String url;

    // 按机器人类型选择页面并加载，无网络或无对应页面时显示加载失败
    private void webLoadUrl() {
        // Reset on each call so that an unmatched type id leaves url empty and falls through to
        // loadingFailed.
        url = "";
        // The token is read once here and baked into the jsNeedToken reply, so a new token only
        // reaches the page after webLoadUrl runs again.
        String ydToken = RobotCache.getCurUser().getYdToken();

        if (OtherUtils.isNetworkConnected(mActivity)) {
            // Only refreshed when online; when offline, mRobotTypeId keeps the previous robot's
            // value.
            mRobotTypeId = RobotCache.getCurRob().getRobotType().getId();
            switch (mRobotTypeId) {
                // XB11 also sets up the wuLing broadcast handling, which onEvent undoes on a robot
                // switch.
                case "XB11":
                    wuLingLocalBroadcastInit();
                    url = "https://picturebooks.example/app/#/picture-books";
                    // Appends the millisecond clock as a query parameter, so each load requests a
                    // distinct URL, for example ?t= followed by the current time in milliseconds.
                    url = url + "?t=" +System.currentTimeMillis();
                    break;
                // These three types share one page; any other id leaves url empty.
                case "XB21":
                case "XB22":
                case "XB12":
                    url = "https://books.example:9010/FindBook/bookSeek.html ";
                    break;

            }
            if (!TextUtils.isEmpty(url)) {
                try {
                    mWebView.loadUrl(url);
                    // Handlers are registered after loadUrl is issued, and again on every
                    // webLoadUrl call, including after a robot switch. A token abc gives the
                    // string {"token":"abc"}.
                    handlerRegister("{\"token\":\"" + ydToken + "\"}");

                } catch (Exception e) {
                    // A failure while loading or registering is only logged; loadingFailed is not
                    // shown in that case.
                    Log.i(TAG, "webLoadUrl error");

                }
            } else {
                loadingFailed();
            }
        } else {
            loadingFailed();
        }
    }

    /**
     * Registers each JavaScript-callable handler by name; tokenJsonStr is fixed at registration
     * and returned unchanged to jsNeedToken.
     */
    private void handlerRegister(final String tokenJsonStr) {

        mWebView.registerHandler("scanBarcode", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = scanBarcode, data from web = " + data);
                // Only the latest request is remembered, so a second scan request made before the
                // first returns replaces the earlier callback.
                mCallBackFunction = function;
                // Scanning is not started directly; the camera permission request under code 9003
                // comes first.
                requestCameraPermission(9003);
            }

        });

        mWebView.registerHandler("jsNeedToken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedToken, data from web = " + data);
                function.onCallBack(tokenJsonStr);
            }

        });

        mWebView.registerHandler("jsReloadToken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsReloadToken, data from web = " + data);
                // Skipped while MainActivity's logout dialog flag is set; the cast requires the
                // host activity to be MainActivity.
                if(!((MainActivity)getActivity()).getOutLoginDialogFlag()){
                    showToast(getString(R.string.app_user_login_outtime));
                    // Pending requests are cancelled and the login screen is started first; the
                    // cached user and robot are cleared last, after LoginOutEvent has been posted.
                    RobotCache.cancelAllRequests();
                    startActivity(new Intent(getActivity(), LoginChoiceActivity.class));
                    EventBus.getDefault().post(new LoginOutEvent());
                    RobotCache.setCurUser(null);
                    RobotCache.setCurRob(null);
                }

            }

        });

        mWebView.registerHandler("jsNeedRobotID", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                Logger.d("handler = jsNeedRobotID, data from web = " + mRobotTypeId + data);
                // Replies with the current robot's id, for example id R1 gives {"robotID":"R1"}.
                function.onCallBack("{\"robotID\":\"" + RobotCache.getCurRob().getId() + "\"}");
            }

        });

        mWebView.registerHandler("jsNeedLannezoGroupId", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

                Logger.d("handler = jsNeedLannezoGroupId, data from web = " + data);
                // Replies with the id from ImApi in the same single-key JSON form.
                function.onCallBack("{\"groupId\":\"" + ImApi.getLannezoId() + "\"}");
            }

        });

        mWebView.registerHandler("pushPictureBook", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = pushPictureBook, data from web = " + data);
                // Forwards the page's payload to ImApi unchanged, then records app_event_2.
                ImApi.pushMessage(getActivity(), data);
                saveAppEvent("app_event_2");
            }

        });

        mWebView.registerHandler("startRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = startRecord, data from web = " + data);
                // Recording itself starts in getPhoneStateMicroPhone, not here; this callback is
                // stored after the permission request.
                requestMicroPhoneStoragePermission(9016);
                mStartRecorderCallBack = function;

            }

        });

        mWebView.registerHandler("stopRecord", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = stopRecord, data from web = " + data);
                // Stops the shared recorder and keeps this callback for the recording result, then
                // records app_event_3.
                mRecorder.stop(3);
                mStopRecorderCallBack = function;
                saveAppEvent("app_event_3");
            }

        });

        mWebView.registerHandler("toast", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = toast, data from web = " + data);
                // If data is not JSON or lacks a message key, the exception is printed and an
                // empty text is passed to showToast.
                String msg = "";
                try {
                    JSONObject mJSONObject = new JSONObject(data);
                    msg = mJSONObject.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                showToast(msg);
            }

        });

        //灵珠相关
        mWebView.registerHandler("send_notification", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The whole payload goes to LingManager as a JSONObject; malformed JSON sends
                    // nothing.
                    JSONObject params = new JSONObject(data);

                    LingManager.sharedManager().sendNotification(params);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mWebView.registerHandler("send_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // If parsing stops partway, the defaults remain: a missing ext leaves ext null
                // while to_user may already be set, and the call is placed regardless.
                String to_user = "";
                Map<String, Object> ext = null;
                try {
                    JSONObject json = new JSONObject(data);
                    to_user = json.getString("to_user");
                    ext = LingManager.jsonToMap(json.getJSONObject("ext"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LingManager.sharedManager().call(to_user, ext);
            }
        });
        mWebView.registerHandler("response_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // call_id defaults to 0 and accept to true; if call_id parses but accept is
                // missing, the response still goes out with accept true.
                long call_id = 0;
                boolean accept = true;
                try {
                    JSONObject json = new JSONObject(data);
                    call_id = json.getLong("call_id");
                    accept = json.getBoolean("accept");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LingManager.sharedManager().callResponse(call_id, accept);
            }
        });
        mWebView.registerHandler("hangup_call", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // An unparseable payload hangs up call id 0.
                long call_id = 0;
                try {
                    JSONObject json = new JSONObject(data);
                    call_id = json.getLong("call_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                LingManager.sharedManager().hangup(call_id);
            }
        });
        mWebView.registerHandler("jsNeedNIMID", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction function) {
                // If robotID is missing, nothing is sent back, so the page's callback is never
                // invoked.
                try {
                    JSONObject json = new JSONObject(data);
                    String robotId = json.getString("robotID");
                    String NIMID = LingManager.sharedManager().NIMIDWithRobotID(robotId);

                    JSONObject object = new JSONObject();
                    object.put("NIMID", NIMID);
                    Log.d("LINGDEMO", "robotID: " + robotId);
                    Log.d("LINGDEMO", "NIMID: " + NIMID);
                    function.onCallBack(object.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        mWebView.registerHandler("eventStatistics", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = eventStatistics, data from web = " + data);
                saveAppEvent("app_event_4");
            }

        });

        mWebView.registerHandler("isConnectNetwork", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = isConnectNetwork, data from web = " + data);
                // Reports connectivity as a string: "1" when connected, "0" otherwise.
                function.onCallBack("{\"connect\":\"" + (OtherUtils.isNetworkConnected(getActivity()) ? "1" : "0") + "\"}");
            }

        });
    }
    /**
     * Callback of the latest scanBarcode request, answered in onActivityResult.
     */
    private CallBackFunction mCallBackFunction;
    @Override
    protected void startCapture() {
        Bundle mBundle = new Bundle();
        mBundle.putString(REQUEST_SCAN,FIND_BOOK);
        openActivityForResult(ScanCodeActivity.class, REQUEST_CODE, mBundle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled scans, other request codes and a null Intent are ignored, so the page then
        // gets no answer.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String result = data.getStringExtra("SCAN_RESULT");
                // A scan result of 12345 is sent as {"code":"12345"}.
                String js = "{\"code\":\"" + result +"\"}";
                mCallBackFunction.onCallBack(js);
            }
        }
    }

    @Override
    protected void getPhoneStateMicroPhone() {
        super.getPhoneStateMicroPhone();
        // Base handling runs first, then the recorder starts; stopRecord stops it later.
        mRecorder.start();

    }

    @Subscribe
    public void onEvent(SwitchRobotEvent event) {
        Logger.d("onEvent : SwitchRobotEvent");
        // The flag is set before reLoadingUrl and webLoadUrl run, so both see it.
        clearHistoryFlag = true;
        mLeftImageView.setVisibility(View.INVISIBLE);
        // mRobotTypeId still holds the previous robot's type here, because webLoadUrl only updates
        // it afterwards.
        if ("XB11".equals(mRobotTypeId)) {
            unRegisterwuLingReceiver();
        }
        reLoadingUrl();
        webLoadUrl();
    }

    /**
     * Returns true when the WebView handled back by moving to its previous page, and false when it
     * has no history, leaving the back action to the caller.
     */
    public boolean goBack(){
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }
}
