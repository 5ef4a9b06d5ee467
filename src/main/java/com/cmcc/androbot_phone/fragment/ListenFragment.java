/*
 * Hosts an online listening page in a JS-bridge WebView. webLoadUrl picks a page by the current
 * robot's type and shows the failure page when offline or for an unknown type. Otherwise it loads
 * the page and registers the named bridge handlers. Those handlers give the page the user token,
 * robot id, IM group id and network state, and pass its requests on to ImApi, the recorder and the
 * Ling SDK. They also log the user out when the page reports an expired token. A SwitchRobotEvent
 * from EventBus drops the XB11 receiver when needed and reloads for the new robot.
 */
package com.cmcc.androbot_phone.fragment;

import ai.ling.hebaby.lingsdk.LingManager;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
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

/**
 * 在线听书页面处理
 */
public class ListenFragment extends BaseWebViewFragment {

    /**
     * Page address, reset to empty on each load. It stays empty for any robot type outside the
     * switch, which routes to loadingFailed.
     */
    private String url;
    /**
     * Type id of the robot the page was loaded for. onEvent reads it before webLoadUrl overwrites
     * it, to know whether the XB11 receiver was registered.
     */
    String mRobotTypeId;

    @Override
    public void initData(Bundle savedInstanceState) {
        webLoadUrl();
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The left image view is hidden here on creation and again after each robot switch in
        // onEvent.
        mLeftImageView.setVisibility(View.INVISIBLE);
    }

    private void webLoadUrl() {
        url = "";
        // The token is read before the network check and captured in the jsNeedToken reply when
        // the handlers are registered. A later token change reaches the page only after another
        // webLoadUrl.
        String ydToken = RobotCache.getCurUser().getYdToken();
        if (OtherUtils.isNetworkConnected(mActivity)) {
            //判断网络是否可用
            mRobotTypeId = RobotCache.getCurRob().getRobotType().getId();
            // XB21, XB22 and XB12 share one page. XB11 gets another page plus a local broadcast
            // receiver, and other types leave url empty.
            switch (mRobotTypeId) {
                case "XB21":
                case "XB22":
                case "XB12":
                    url = "https://books.example:9010/FindBook/listenBook.html ";
                    break;
                case "XB11":
                    //注册监听
                    wuLingLocalBroadcastInit();
                    url = "https://albums.example/app/#/albums-list";
                    // Appends the current time in milliseconds as t, so each load of this page
                    // requests a distinct URL.
                    url = url + "?t=" + System.currentTimeMillis();
                    break;
                default:
                    break;
            }
            if (!TextUtils.isEmpty(url)) {
                try {
                    mWebView.loadUrl(url);//加载URL地址
                    // Handlers are registered after loadUrl on every load. The token is wrapped by
                    // string concatenation, so a token abc becomes {"token":"abc"}.
                    handlerRegister("{\"token\":\"" + ydToken + "\"}");
                } catch (Exception e) {
                    Log.i(TAG, "webLoadUrl error");
                }
            } else {
                loadingFailed();//获取URL错误时加载无网络页面
            }
        } else {
            loadingFailed();//无网络时加载无网络页面
        }
    }

    /**
     * 注册Handler
     *
     * @param tokenJsonStr { "token" : xxxx-xxxx-xxxx-xxxx-xxxx-xxxx}
     */
    private void handlerRegister(final String tokenJsonStr) {
        //绘本?注册向H5需要Token的JS处理,把token封装成一个标准的json字符串传回去给H5
        mWebView.registerHandler("jsNeedToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedToken, data from web = " + data);
                // Answers with the JSON string captured when the handlers were registered, not
                // with a fresh token.
                function.onCallBack(tokenJsonStr);//回传给H5
            }
        });
        //绘本?注册token重载的JS处理,登录过期时跳转到登录页面
        mWebView.registerHandler("jsReloadToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedToken, data from web = " + data);
                //防止弹出多个提示弹窗
                MainActivity activity = (MainActivity) getActivity();
                // The cast requires this fragment to sit in MainActivity. When its logout-dialog
                // flag is not set, the steps run in this order: toast, cancel pending requests,
                // open the login choice screen, post LoginOutEvent, then clear the cached user and
                // robot.
                if (!activity.getOutLoginDialogFlag()) {
                    showToast(getString(R.string.app_user_login_outtime));//显示用户登陆过期提示信息
                    RobotCache.cancelAllRequests();
                    startActivity(new Intent(getActivity(), LoginChoiceActivity.class));//跳转到登陆页面
                    EventBus.getDefault().post(new LoginOutEvent());
                    RobotCache.setCurUser(null);
                    RobotCache.setCurRob(null);
                }
            }
        });

        //绘本?注册向H5需要机器人ID的JS处理,把机器人ID封装成一个标准的json字符串传回去给H5
        mWebView.registerHandler("jsNeedRobotID", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedRobotID, data from web = " + mRobotTypeId + data);
                // Reads the current robot id at call time, so after a switch it reports the new
                // robot; an id R1 gives {"robotID":"R1"}.
                function.onCallBack("{\"robotID\":\"" + RobotCache.getCurRob().getId() + "\"}");
            }
        });

        //绘本?注册向H5需要通信ID的JS处理,把ID封装成一个标准的json字符串传回去给H5
        mWebView.registerHandler("jsNeedLannezoGroupId", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedLannezoGroupId, data from web = " + data);
                // Replies with a groupId taken from ImApi.getLannezoId() at call time.
                function.onCallBack("{\"groupId\":\"" + ImApi.getLannezoId() + "\"}");
            }
        });

        //絵本?注册监听绘本的推送消息事件
        mWebView.registerHandler("pushPictureBook", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = pushPictureBook, data from web = " + data);
                // Forwards the page's raw data, unparsed, to ImApi.pushMessage, then records
                // app_event_2.
                ImApi.pushMessage(getActivity(), data);
                saveAppEvent("app_event_2");
            }
        });

        //绘本?注册开始录音的监听事件
        mWebView.registerHandler("startRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = startRecord, data from web = " + data);
                // Recording does not start here. The permission request comes first, and
                // mRecorder.start() runs in getPhoneStateMicroPhone below. The callback is kept in
                // mStartRecorderCallBack instead of being answered now.
                requestMicroPhoneStoragePermission(9016);
                mStartRecorderCallBack = function;
            }
        });

        //绘本?注册停止录音的监听事件
        mWebView.registerHandler("stopRecord", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = stopRecord, data from web = " + data);
                // Stops mRecorder and keeps the page's callback in mStopRecorderCallBack rather
                // than replying, then records app_event_3.
                mRecorder.stop(3);//停止录音
                mStopRecorderCallBack = function;
                saveAppEvent("app_event_3");
            }
        });

        //绘本?注册监听绘本的弹出信息(message)消息事件
        mWebView.registerHandler("toast", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = toast, data from web = " + data);
                // Data that is not JSON or lacks message is logged, and the toast then shows an
                // empty text.
                String message = "";
                try {
                    message = new JSONObject(data).getString("message");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                showToast(message);
            }
        });

        /**
         * ################################################################
         *                             Ling SDK 的内容
         * ################################################################
         */

        //凌通语?注册发送消息给机器人
        mWebView.registerHandler("send_notification", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = send_notification, data from web = " + data);
                JSONObject jsonObject;
                try {
                    // Data that fails to parse is logged and nothing is sent to the robot.
                    jsonObject = new JSONObject(data);
                    LingManager.sharedManager().sendNotification(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //凌通语?注册发送呼叫信息给机器人(业务道)
        mWebView.registerHandler("send_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = send_call, data from web = " + data);
                JSONObject jsonObject;
                // call() still runs when parsing fails: with toUser empty if to_user is missing,
                // or with ext null if only ext is missing or malformed.
                String toUser = "";
                Map<String, Object> ext = null;
                try {
                    jsonObject = new JSONObject(data);
                    toUser = jsonObject.getString("to_user");
                    JSONObject json = jsonObject.getJSONObject("ext");
                    ext = LingManager.jsonToMap(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LingManager.sharedManager().call(toUser, ext);
            }
        });

        //凌通语?注册接收机器人的通话呼叫信号(业务道)
        mWebView.registerHandler("response_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = response_call, data from web = " + data);
                JSONObject jsonObject;
                // callResponse still runs when parsing fails. A payload with call_id 5 but no
                // accept answers call 5 with accept true, and data that cannot be parsed answers
                // call 0 with accept true.
                long callId = 0;
                boolean accept = true;
                try {
                    jsonObject = new JSONObject(data);
                    callId = jsonObject.getLong("call_id");
                    accept = jsonObject.getBoolean("accept");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LingManager.sharedManager().callResponse(callId, accept);
            }
        });

        //凌通语?注册结束机器人的通话(业务道)
        mWebView.registerHandler("hangup_call", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = hangup_call, data from web = " + data);
                JSONObject jsonObject;
                // As with response_call, a missing call_id leaves 0, and hangup still runs with
                // it.
                long callId = 0;
                try {
                    jsonObject = new JSONObject(data);
                    callId = jsonObject.getLong("call_id");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                LingManager.sharedManager().hangup(callId);
            }
        });

        //凌通语?注册根据机器人ID获取NIMID
        mWebView.registerHandler("jsNeedNIMID", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = jsNeedNIMID, data from web = " + data);
                JSONObject haInfo;
                try {
                    haInfo = new JSONObject(data);
                    String robotID = haInfo.getString("robotID");
                    // Looks up the NIMID for the robotID sent by the page and replies with it
                    // under NIMID. If parsing or building the JSON fails, no reply is sent.
                    String NIMID = LingManager.sharedManager().NIMIDWithRobotID(robotID);

                    JSONObject object = new JSONObject();
                    object.put("NIMID", NIMID);

                    Log.d("LINGDEMO", "robotID: " + robotID);
                    Log.d("LINGDEMO", "NIMID: " + NIMID);

                    function.onCallBack(object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //绘本?增加用户行为分析的统计
        mWebView.registerHandler("eventStatistics", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = eventStatistics, data from web = " + data);
                // Records app_event_4 on every call; the page's data is only logged.
                saveAppEvent("app_event_4");
            }
        });

        //绘本?注册判断APP是否接入网络处理
        mWebView.registerHandler("isConnectNetwork", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Logger.d("handler = isConnectNetwork, data from web = " + data);
                boolean isNetworkConnected = OtherUtils.isNetworkConnected(getActivity());
                // connect is sent as the string 1 or 0, not as a boolean.
                function.onCallBack("{\"connect\":\"" + (isNetworkConnected ? "1" : "0") + "\"}");
            }
        });
    }

    /**
     * Order matters here. The old mRobotTypeId decides whether to unregister the XB11 receiver,
     * then reLoadingUrl runs, and then webLoadUrl sets the new type and loads its page.
     */
    @Subscribe
    public void onEvent(SwitchRobotEvent event) {
        Logger.d("onEvent : SwitchRobotEvent");
        clearHistoryFlag = true;
        mLeftImageView.setVisibility(View.INVISIBLE);
        if ("XB11".equals(mRobotTypeId)) {
            unRegisterwuLingReceiver();
        }
        reLoadingUrl();
        webLoadUrl();
    }

    /**
     * Returns true when the WebView had history and stepped back. It returns false when the page
     * is at its first entry, which leaves the back press to the caller.
     */
    public boolean goBack() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    /**
     * Runs the base handling first, then starts mRecorder, the same recorder the stopRecord
     * handler stops.
     */
    @Override
    protected void getPhoneStateMicroPhone() {
        super.getPhoneStateMicroPhone();
        mRecorder.start();
    }
}
