/*
 * Turns server JSON replies and Volley errors into short toasts. Every toast is gated on
 * Consts.isShowLog, so with that flag false nothing is shown and the error methods only print
 * stack traces.
 */
package com.cmcc.androbot_phone.util;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.constant.Consts;

import org.json.JSONObject;

public class StatusUtils {

    /**
     * Picks the first non-empty of "desc" and "msg"; optString yields "" for a missing key, so a
     * reply with neither falls back to the generic network error text.
     */
    public static void handleStatus(JSONObject jsonObject, Context context) {
        if (Consts.isShowLog){
            String s = jsonObject.optString("desc");
            if ("".equalsIgnoreCase(s))s = jsonObject.optString("msg");
            if ("".equalsIgnoreCase(s))s = context.getString(R.string.net_error);
            Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A null error is allowed and maps to the 400 text; a null context returns right after the
     * stack trace.
     */
    public static void handleError(VolleyError error, Context context) {
        if (error != null) error.printStackTrace();
        if (context==null) return;
        if (Consts.isShowLog){
            String error_Str;
            if (null==error){
                error_Str = context.getString(R.string.net_error_400);
            } else if (error instanceof TimeoutError){
                error_Str = context.getString(R.string.net_error_timeout);
            } else if (error instanceof ServerError){
                error_Str = context.getString(R.string.net_error_server);
            } else if (error instanceof NetworkError){
                error_Str = context.getString(R.string.net_error_network);
            } else if (error instanceof ParseError){
                error_Str = context.getString(R.string.net_error_parse);
            } else if (error instanceof NoConnectionError){
                error_Str = context.getString(R.string.net_error);
            } else {
                error_Str = context.getString(R.string.net_error);
                error.printStackTrace();
            }
            Toast.makeText(context, error_Str, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Unlike the two-argument form, error must be non-null because it is dereferenced first; every
     * branch yields the generic network error text followed by tips.
     */
    public static void handleError(VolleyError error, Context context, String tips) {
        error.printStackTrace();
        if (context==null) return;
        if (Consts.isShowLog){
            String error_Str;
            if (error instanceof TimeoutError){
                error_Str = context.getString(R.string.net_error) + tips;
            } else if (error instanceof NoConnectionError){
                error_Str = context.getString(R.string.net_error) + tips;
            } else {
                error_Str = context.getString(R.string.net_error) + tips;
                error.printStackTrace();
            }
            Toast.makeText(context, error_Str, Toast.LENGTH_SHORT).show();
        }
    }
}
