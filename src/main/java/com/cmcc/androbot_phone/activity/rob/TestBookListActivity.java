/*
 * Sends fixed test requests to the picture-book and audio endpoints: adding, listing and removing
 * a robot's collected items, and copying one fixed record of each kind through the manufactor copy
 * paths. Each public method takes a View, which matches the signature of a layout click handler.
 * Each one builds a HashMap of POST parameters and queues a WDJsonObjectRequest tagged with TAG
 * through RobotCache. Each success callback logs the JSON, hides the progress dialog and toasts
 * the "desc" field. Each error callback hides the dialog and passes the VolleyError to
 * StatusUtils.handleError. The activity keeps no state of its own between calls.
 */
package com.cmcc.androbot_phone.activity.rob;

import android.os.Bundle;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class TestBookListActivity extends BaseActivity {
    @Override
    public int getContentLayout() {
        return R.layout.activity_test_book_list;
    }

    /**
     * Left empty: the activity needs no view setup beyond its layout.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {

    }

    /**
     * Left empty: nothing loads at start, and requests go out only when a public method is called.
     */
    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initListeners() {
        super.initListeners();
    }

    /**
     * Adds the picture book with the fixed ID "32asdf" to the current robot's collection.
     * RobotCache.getCurRob() must return a robot here, because its ID is read before the request
     * is built.
     */
    public void add(View view) {
        HashMap<String, String> params = new HashMap();
        params.put("robotId", RobotCache.getCurRob().getId());
        params.put("pictureBookId","32asdf");
        // Queued with TAG, as are the other six requests, so all of them share one tag in the
        // queue.
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/pictureBook/insertMyCollection",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d("insert booklist:" + jsonObject);
                        hideProgressDialog();
                        // optString gives "" and optInt gives 0 when the key is missing. Both
                        // branches toast the same desc, so {"code":1,"desc":"failed"} shows
                        // "failed" and {"code":0,"desc":"ok"} shows "ok".
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            // Hides the dialog on failure too, then leaves the user-facing message to
            // StatusUtils.handleError.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }

    /**
     * Lists the current robot's picture-book collection. robotId is the only parameter, and its
     * value is logged before sending.
     */
    public void query(View view) {
        HashMap<String, String> params = new HashMap();
        params.put("robotId", RobotCache.getCurRob().getId());
        Logger.d(RobotCache.getCurRob().getId());
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/pictureBook/queryMyCollectionList",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The listing itself reaches only the log; the screen shows just the desc
                        // text.
                        Logger.d("query book:" + jsonObject);
                        hideProgressDialog();
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }

    /**
     * Removes, for the current robot, the picture book with the same fixed ID that add inserts.
     */
    public void remove(View view) {
        HashMap<String, String> params = new HashMap();
        params.put("robotId", RobotCache.getCurRob().getId());
        params.put("pictureBookId", "32asdf");
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/pictureBook/removeMyCollection",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d("remove book:" + jsonObject);
                        hideProgressDialog();
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }

    /**
     * Copies a fixed picture-book record. All eight fields are hard-coded strings and no robot ID
     * is sent, so unlike the collection calls this one does not read RobotCache.getCurRob().
     */
    public void copyBook(View view){
        HashMap<String, String> params = new HashMap();
        params.put("id", "101");
        params.put("name", "绘本101");
        params.put("sort", "1");
        params.put("pageCount", "10");
        params.put("productTime", "154564321541");
        params.put("updateTime", "154564321541");
        params.put("manufactorId", "alb");
        params.put("origin", "101");
        // Posts to the manufactor copy path rather than the /app paths that the collection calls
        // use.
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/manufactor/copy/copyPictureBookFromManufactor",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d("copy book:" + jsonObject);
                        hideProgressDialog();
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }

    /**
     * Adds audio "102" to the current robot's audio collection, the audio counterpart of add.
     */
    public void insertCollection(View view) {
        HashMap<String, String> params = new HashMap();
        params.put("robotId", RobotCache.getCurRob().getId());
        params.put("audioId", "102");
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/audio/insertMyCollection",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d("insert audio:" + jsonObject);
                        hideProgressDialog();
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }

    /**
     * Lists the current robot's collected audio IDs. As in query, robotId is the only parameter
     * and is logged first.
     */
    public void queryCollection(View view) {
        HashMap<String, String> params = new HashMap();
        params.put("robotId", RobotCache.getCurRob().getId());
        Logger.d(RobotCache.getCurRob().getId());
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/audio/queryAudioIdListByAppUserIdAndRobotId",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        // The returned audio ID list appears only in the log; the toast shows desc
                        // alone.
                        Logger.d("query audio:" + jsonObject);
                        hideProgressDialog();
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }

    /**
     * Removes audio "102", the same ID that insertCollection adds.
     */
    public void removeCollection(View view) {
        HashMap<String, String> params = new HashMap();
        params.put("robotId", RobotCache.getCurRob().getId());
        params.put("audioId", "102");
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/audio/removeMyCollection",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d("remove audio:" + jsonObject);
                        hideProgressDialog();
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }

    /**
     * Copies a fixed audio record. It sends the same fields as copyBook except pageCount, seven in
     * all, and it also reads no robot ID.
     */
    public void copyAudio(View view){
        HashMap<String, String> params = new HashMap();
        params.put("id", "102");
        params.put("name", "音频101");
        params.put("sort", "1");
        params.put("productTime", "154564321541");
        params.put("updateTime", "154564321541");
        params.put("manufactorId", "alb");
        params.put("origin", "102");
        RobotCache.addToRequestQueue(new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/manufactor/copy/copyAudioFromManufactor",
                Request.Method.POST, params, true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        Logger.d("copy audio:" + jsonObject);
                        hideProgressDialog();
                        String info = jsonObject.optString("desc");
                        int code = jsonObject.optInt("code");
                        if (code == 0) {
                            showToast(info);
                        } else {
                            showToast(info);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestBookListActivity.this);
            }
        }), TAG);
    }
}
