/*
 * Volley request that uploads a multipart form of text, file and in-memory Bitmap parts and parses
 * the reply as a JSONObject. The constructor builds the MultipartEntity once, optionally starting
 * with the current user's token, and getBodyContentType and getBody read that same entity. On
 * delivery, a reply whose code is -999 becomes a TokenOvertimeEvent on the default EventBus
 * instead of reaching the listener.
 */
package com.cmcc.androbot_phone.http;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.event.TokenOvertimeEvent;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WDJsonObjectMultipartRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> mListener;
    private MultipartEntity mParams;
    /**
     * When true and a user is cached, a "token" text part is added ahead of all other parts.
     */
    private Boolean mNeedAuth = true;
    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";


    public WDJsonObjectMultipartRequest(
            String url,
            int method,
            List<ParamItem> params,
            Boolean needAuth,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
        mListener = listener;
        mNeedAuth = needAuth;

        mParams = new MultipartEntity();
        try {
            // Skipped when no user is cached, so the form then carries only the listed parts.
            if (mNeedAuth && RobotCache.getCurUser() != null) {
                mParams.addPart("token", new StringBody(RobotCache.getCurUser().getYdToken(),
                        Charset.forName("utf-8")));
            }
            for (int i = 0; i < params.size();i ++) {
                ParamItem param = params.get(i);
                // Type 1 is a UTF-8 text part, type 2 a file part and type 3 a Bitmap; items of
                // any other type are skipped.
                if (param.getType() == 1) {
                    mParams.addPart(param.getKey(), new StringBody(param.getValue(),
                            Charset.forName("utf-8")));
                } else if (param.getType() == 2) {
                    // An empty path falls back to a placeholder file named temp under the
                    // workspace's package-named folder. When that file is missing, it is created
                    // empty along with its parent folders.
                    if (TextUtils.isEmpty(param.getValue())) {
                        File file = new File(RobotCache.getWorkSpace().getAbsoluteFile(), RobotCache.getContext().getPackageName() + "/temp");
                        if (!file.exists()) {
                            file.getParentFile().mkdirs();
                            file.createNewFile();
                            FileBody fileBody = new FileBody(file);
                            mParams.addPart(param.getKey(), fileBody);
                        } else {
                            FileBody fileBody = new FileBody(file);
                            mParams.addPart(param.getKey(), fileBody);
                        }
                    } else {
                        FileBody fileBody = new FileBody(new File(param.getValue()));
                        mParams.addPart(param.getKey(), fileBody);
                    }
                } else if (param.getType() == 3 ) {
                    // getObject must hold a Bitmap here. It is compressed to JPEG at quality 100
                    // and sent as a byte part with file name temp.jpg.
                    Bitmap bitmap = (Bitmap) param.getObject();
                    ByteArrayOutputStream bao = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bao);
                    byte[] ba = bao.toByteArray();
                    ByteArrayBody byteArrayBody = new ByteArrayBody(ba, "temp.jpg");
                    mParams.addPart(param.getKey(), byteArrayBody);
                }
            }
        } catch (Exception e) {
            // An exception ends part building early, and the request keeps the parts added so far.
            e.printStackTrace();
        }


        // Logs every item's key and value, whether or not its part was added.
        for (ParamItem item : params) {
            Logger.i(item.getKey() + " : " + item.getValue());
        }

    }

    /**
     * 60-second timeout with no retries, matching the constructor's policy.
     */
    @Override
    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(
                60 * 1000,
                0,
                1f);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        try {
            // optInt returns 0 when code is missing or not numeric, so such replies go to the
            // listener.
            if (response.optInt("code") == -999) {
                EventBus.getDefault().post(new TokenOvertimeEvent());
            } else {
                mListener.onResponse(response);
            }
        } catch (Exception e) {
            // Any exception raised in the try ends with the listener being called with the
            // response.
            mListener.onResponse(response);
        }
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // Decodes the body with the header charset; malformed JSON and other failures become a
        // ParseError.
        try {
            String jsonString =
                    new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            return Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }


    @Override
    public String getBodyContentType() {
        return mParams.getContentType().getValue();
    }

    /**
     * Serializes the entity into memory on each call; an IOException is rethrown unchecked.
     */
    @Override
    public byte[] getBody() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            mParams.writeTo(bos);
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return bos.toByteArray();
    }


}
