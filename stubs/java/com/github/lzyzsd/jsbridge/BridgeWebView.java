// Small replacement for the lzyzsd JsBridge: a WebView whose pages reach Java handlers by name through
// window.WebViewJavascriptBridge (registerHandler / callHandler / send / init) and are called back likewise.
package com.github.lzyzsd.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    private static final String JS_OBJECT = "AndroidJsBridge";
    // Page side: messages are JSON {handlerName, data, callbackId} or {responseId, responseData}.
    private static final String BRIDGE_JS = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var hs={},cbs={},n=0,def=null;"
            + "function post(m){" + JS_OBJECT + ".send(JSON.stringify(m));}"
            + "var b=window.WebViewJavascriptBridge={"
            + "init:function(h){def=h;},"
            + "registerHandler:function(name,h){hs[name]=h;},"
            + "callHandler:function(name,data,cb){var id='';if(cb){id='js_cb_'+(++n);cbs[id]=cb;}"
            + "post({handlerName:name,data:data,callbackId:id});},"
            + "send:function(data,cb){b.callHandler('',data,cb);},"
            + "_handleMessageFromNative:function(m){if(m.responseId){var c=cbs[m.responseId];"
            + "if(c){delete cbs[m.responseId];c(m.responseData);}return;}"
            + "var h=hs[m.handlerName]||def;if(!h)return;"
            + "h(m.data,function(d){if(m.callbackId)post({responseId:m.callbackId,responseData:d});});}};"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');"
            + "e.bridge=b;document.dispatchEvent(e);})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsSide(), JS_OBJECT);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; its answer goes to responseCallback. */
    public void callHandler(String handlerName, String data, CallBackFunction responseCallback) {
        JSONObject m = new JSONObject();
        try {
            m.put("handlerName", handlerName);
            m.put("data", data);
            if (responseCallback != null) {
                String callbackId = "java_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, responseCallback);
                m.put("callbackId", callbackId);
            }
        } catch (JSONException ignored) {
        }
        dispatch(m);
    }

    void injectBridge() {
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> queued = startupMessages;
        startupMessages = null;
        if (queued != null) {
            for (JSONObject m : queued) {
                dispatch(m);
            }
        }
    }

    private void dispatch(final JSONObject m) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (startupMessages != null) {
                    startupMessages.add(m);
                } else {
                    evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + m + ");", null);
                }
            }
        });
    }

    private void handleMessageFromPage(String json) {
        try {
            JSONObject m = new JSONObject(json);
            String responseId = m.optString("responseId");
            if (responseId.length() > 0) {
                CallBackFunction callback = responseCallbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallBack(stringOf(m, "responseData"));
                }
                return;
            }
            final String callbackId = m.optString("callbackId");
            CallBackFunction answer = new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    if (callbackId.length() == 0) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException ignored) {
                    }
                    dispatch(response);
                }
            };
            BridgeHandler handler = handlers.get(m.optString("handlerName"));
            if (handler == null) {
                handler = defaultHandler;
            }
            if (handler != null) {
                handler.handler(stringOf(m, "data"), answer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String stringOf(JSONObject m, String key) {
        return m.isNull(key) ? null : String.valueOf(m.opt(key));
    }

    final class JsSide {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromPage(json);
                }
            });
        }
    }
}
