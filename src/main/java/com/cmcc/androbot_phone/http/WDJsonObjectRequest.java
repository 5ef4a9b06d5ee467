/*
 * Volley request that sends form-encoded parameters and parses the reply as a JSONObject. Each
 * constructor may add a token parameter taken from RobotCache.getToken(). getHeaders separately
 * sends the current user's token and robot id as HTTP headers. parseNetworkResponse can pass the
 * reply's token header to a HeaderToken callback, and deliverResponse turns code -999 into a
 * TokenOvertimeEvent unless validation was switched off.
 */
package com.cmcc.androbot_phone.http;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.event.TokenOvertimeEvent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WDJsonObjectRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> mListener;
    private HashMap<String, String> mParams;
    private Boolean mNeedAuth = true;
    private Boolean mValidateCode = true;   // 是否验证token过期
    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Optional callback that receives the reply's token header; it is null unless the second
     * constructor is used.
     */
    private ResponseHeader.HeaderToken mHeaderToken;
    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    public WDJsonObjectRequest(
            String url,
            int method,
            HashMap<String, String> params,
            Boolean needAuth,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
        mListener = listener;
        mParams = params;
        mNeedAuth = needAuth;
        // This writes into the caller's map, so the caller's params gain the token entry too.
        if (mNeedAuth) {

            mParams.put("token", RobotCache.getToken());
        }
    }

    /**
     * Same setup as the first constructor, plus a callback that receives the reply's token header.
     */
    public WDJsonObjectRequest(
            String url,
            int method,
            HashMap<String, String> params,
            Boolean needAuth,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            ResponseHeader.HeaderToken headerToken) {
        super(method, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
        mListener = listener;
        mParams = params;
        mNeedAuth = needAuth;
        if (mNeedAuth) {

            mParams.put("token", RobotCache.getToken());
        }
        mHeaderToken = headerToken;
    }

    /**
     * Same setup as the first constructor; passing false for validateCode delivers -999 replies to
     * the listener instead of posting the event.
     */
    public WDJsonObjectRequest(
            String url,
            int method,
            HashMap<String, String> params,
            Boolean needAuth,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener,
            boolean validateCode) {
        super(method, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
        mListener = listener;
        mParams = params;
        mNeedAuth = needAuth;
        if (mNeedAuth) {

            mParams.put("token", RobotCache.getToken());
        }
        mValidateCode = validateCode;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(
                30 * 1000,
                0,
                1f);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        boolean listenerCalled = false;
        try {
            // optInt returns 0 for a missing code, so such replies reach the listener.
            if (response.optInt("code") == -999 && mValidateCode) {
                EventBus.getDefault().post(new TokenOvertimeEvent());
            } else {
                // Set before the call so that an exception thrown by the listener is rethrown
                // rather than causing a second delivery.
                listenerCalled = true;
                mListener.onResponse(response);
            }
        } catch (Exception e) {
            if (listenerCalled) {
                throw e;
            }
            // Reached only when the failure came before the listener ran, for example while
            // posting the event.
            mListener.onResponse(response);
        }
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The token header is null when the reply lacks it. The callback receives it before
            // the body is parsed, so it is called even when parsing then fails.
            String token = response.headers.get("token");
            if (mHeaderToken != null) {
                mHeaderToken.setToken(token);
            }
            HttpHeaderParser.parseCacheHeaders(response);
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only encoding and JSON errors become a ParseError; other runtime exceptions leave
            // this method.
            return Response.error(new ParseError(e));
        } catch (JSONException je) {
            return Response.error(new ParseError(je));
        }
    }


    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        return encodeParameters(mParams, PROTOCOL_CHARSET);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Built fresh on each call from the cached user; with no user cached, the map is empty and
        // no headers are added.
        Map<String, String> headers = new HashMap<>();
        if (RobotCache.getCurUser() != null && RobotCache.getCurUser().getYdToken() != null) {
            headers.put("token", RobotCache.getCurUser().getYdToken());
        }

        // robotId is sent only when non-empty, while token is sent whenever it is non-null.
        if (RobotCache.getCurUser() != null && !TextUtils.isEmpty(RobotCache.getCurUser().getRobotId())) {
            headers.put("robotId", RobotCache.getCurUser().getRobotId());
            Log.d("添加了header", RobotCache.getCurUser().getRobotId());
        }
        return headers;
    }

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each pair ends with '&', so a single entry token=ab c encodes to "token=ab+c&".
            for (Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), paramsEncoding));
                encodedParams.append('&');
            }
            return encodedParams.toString().getBytes(paramsEncoding);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + paramsEncoding, uee);
        }
    }
}
