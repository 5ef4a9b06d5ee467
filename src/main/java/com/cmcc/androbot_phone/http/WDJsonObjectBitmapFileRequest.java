/*
 * Volley request that uploads a multipart form of text and file parts and parses the reply as a
 * JSONObject. The constructor builds the whole MultipartEntity once from a list of ParamItem.
 * getBodyContentType and getBody both read that same entity, so the boundary in the header matches
 * the one in the body. Unlike the form-encoded requests, it adds no token.
 */
package com.cmcc.androbot_phone.http;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.cmcc.androbot_phone.RobotCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.List;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class WDJsonObjectBitmapFileRequest extends Request<JSONObject> {
    private final Response.Listener<JSONObject> mListener;
    /**
     * Built completely in the constructor and only read afterwards.
     */
    private MultipartEntity mParams;
    /** Charset for request. */
    private static final String PROTOCOL_CHARSET = "utf-8";


    public WDJsonObjectBitmapFileRequest(
            String url,
            int method,
            List<ParamItem> params,
            Response.Listener<JSONObject> listener,
            Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        // 60-second timeout with no retries, longer than the 30 seconds used by the form-encoded
        // requests.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1f));
        mListener = listener;
        mParams = new MultipartEntity();
        try {

            for (int i = 0; i < params.size();i ++) {
                ParamItem param = params.get(i);
                // Type 1 becomes a UTF-8 text part and type 2 a file part; items of any other type
                // are skipped.
                if (param.getType() == 1) {
                    mParams.addPart(param.getKey(), new StringBody(param.getValue(),
                            Charset.forName("utf-8")));
                } else if (param.getType() == 2) {
                    // An empty value falls back to a placeholder file named temp under the
                    // workspace's package-named folder. When that file does not exist yet, it is
                    // created empty along with its parent folders.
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
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, so the entity keeps only the parts added before it, and
            // the request is still built.
            e.printStackTrace();
        }
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return new DefaultRetryPolicy(
                60 * 1000,
                0,
                1f);
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        mListener.onResponse(response);
    }


    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded with the charset from the response headers; any failure, including
        // malformed JSON, becomes a ParseError.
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
        // The entity's content type carries the multipart boundary, so it must come from the same
        // entity that writes the body.
        return mParams.getContentType().getValue();
    }

    @Override
    public byte[] getBody() {
        // Serializes the entity into memory on each call; an IOException is rethrown unchecked.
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
