/*
 * Volley request that fetches an image and delivers it as a Bitmap, sending form-encoded
 * parameters in the body. The constructor may add the current user's token to the parameter map,
 * and getBody then encodes that map. parseNetworkResponse decodes the reply into a Bitmap or, when
 * decoding fails, into a ParseError carrying the server's message.
 */
package com.cmcc.androbot_phone.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cmcc.androbot_phone.RobotCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WDBitmapRequest extends Request<Bitmap> {
    private final Response.Listener<Bitmap> mListener;
    private HashMap<String, String> mParams;
    /**
     * When true and a user is cached, the constructor adds a "token" parameter.
     */
    private Boolean mNeedAuth = true;
    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";

    /** Content type for request. */
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/x-www-form-urlencoded; charset=%s", PROTOCOL_CHARSET);

    public WDBitmapRequest(
            String url,
            int method,
            HashMap<String, String> params,
            Boolean needAuth,
            Response.Listener<Bitmap> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1f));
        mListener = listener;
        mParams = params;
        mNeedAuth = needAuth;
        // This writes into the caller's map, so the caller's params gain the token entry too.
        if (mNeedAuth && RobotCache.getCurUser() != null) {
            mParams.put("token", RobotCache.getCurUser().getYdToken());
        }
    }

    /**
     * Same 30-second timeout, zero retries and backoff 1 as the constructor; each call returns a
     * new policy instance.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(
                30 * 1000,
                0,
                1f);
    }

    @Override
    protected void deliverResponse(Bitmap response) {
        mListener.onResponse(response);
    }


    @Override
    protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
        Bitmap responseBitmap = null;
        // An empty body skips decoding, and decodeByteArray returns null for bytes it cannot
        // decode, so both cases reach the error branch.
        if (response.data.length != 0) {
            responseBitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length);
        }

        if (null != responseBitmap) {
            return Response.success(responseBitmap, HttpHeaderParser.parseCacheHeaders(response));
        } else {
            String msg = "图片获取异常";
            // A reply that is not an image is tried as JSON to take its "msg" field. optString
            // yields an empty string when the field is missing, and any exception keeps the
            // default message.
            try {
                String jsonString =
                        new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                msg = new JSONObject(jsonString).optString("msg");
            } catch (Exception e) {
            }
            // The message travels as the cause of a ParseError, which Volley hands to the error
            // listener.
            return Response.error(new ParseError(new UnsupportedEncodingException(msg)));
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

    /**
     * Converts <code>params</code> into an application/x-www-form-urlencoded encoded string.
     */
    private byte[] encodeParameters(Map<String, String> params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            // Each pair ends with '&', so a map holding a=1 and b=x y encodes to "a=1&b=x+y&", in
            // the map's iteration order.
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
