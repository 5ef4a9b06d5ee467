/*
 * Test screen whose buttons each send one POST request to a permission or phonebook endpoint under
 * Consts.ROB_AUTHENTICATION and show the server's reply. Every handler takes the same path: it
 * builds a parameter map, usually keyed by the current robot's id from RobotCache, wraps it in a
 * WDJsonObjectRequest, and queues it with RobotCache under this activity's TAG. On a response the
 * progress dialog is hidden and the "desc" text is toasted whether "code" is 0 or not. On an error
 * the dialog is hidden and StatusUtils.handleError takes over. The two EditTexts supply the name
 * and phone for the phonebook calls.
 */
package com.cmcc.androbot_phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.OtherUtils;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.orhanobut.logger.Logger;

import java.util.HashMap;

import org.json.JSONObject;

public class TestFamilyActivity extends BaseActivity {
    /**
     * Name field, read only by savePhone.
     */
    private EditText editText;
    /**
     * Phone field, read by savePhone after stringEncryption and by updateRobPhone as typed.
     */
    private EditText editText2;

    @Override
    public int getContentLayout() {
        return R.layout.activity_test_family;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        editText = (EditText) findViewById(R.id.editText);
        editText2 = (EditText) findViewById(R.id.editText2);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    public void queryPermission(View view) {
        HashMap paramMap = new HashMap<>();
        // RobotCache.getCurRob() must return a robot here; its id scopes the query.
        paramMap.put("robotId", RobotCache.getCurRob().getId());

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/permission/queryUserHavePermission",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The whole response is logged first, so the raw JSON can be seen even when desc
                // is empty.
                Logger.d("query permission:" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                // optInt gives 0 when "code" is absent, so such a reply takes the success branch,
                // though both branches show the same desc.
                if (response.optInt("code") == 0) {
                    showToast(desc);


                } else {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                // The dialog is hidden on failure too, so it does not stay up after an error.
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        // Queued under TAG, the same tag every handler in this screen uses.
        RobotCache.addToRequestQueue(request, TAG);
    }

    public void setPermission(View view) {
        HashMap paramMap = new HashMap<>();
        paramMap.put("robotId", RobotCache.getCurRob().getId());
        // Fixed appUserId and permissionId values are sent as strings instead of being read from
        // the fields.
        paramMap.put("appUserId", "39");
        paramMap.put("permissionId", "2");


        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/permission/setPermission",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("set permission:" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    showToast(desc);

                } else {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    public void movePermission(View view) {
        HashMap paramMap = new HashMap<>();
        paramMap.put("robotId", RobotCache.getCurRob().getId());
        // Sends the same fixed appUserId as setPermission, with no permissionId.
        paramMap.put("appUserId", "39");


        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/permission/moveAdminPermission",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("move permission:" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    // As elsewhere, success and failure differ only in the text the server sends.
                    showToast(desc);

                } else {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    /**
     * Saves a phonebook entry with the name from editText and the phone from editText2. The name is
     * sent as typed and the phone encrypted, as the add-contact screen sends it.
     */
    public void savePhone(View view) {
        HashMap paramMap = new HashMap<>();
        paramMap.put("robotId", RobotCache.getCurRob().getId());
        // The name is not checked before sending, so an empty field goes out as an empty string.
        paramMap.put("name", editText.getText().toString());
        paramMap.put("phone", OtherUtils.stringEncryption(editText2.getText().toString()));

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/phonebook/save",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("save phone:" + response);
                // The dialog is hidden before the reply is read, so it closes even if desc is
                // missing.
                hideProgressDialog();
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    showToast(desc);

                } else {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    public void queryPhone(View view) {
        HashMap paramMap = new HashMap<>();
        // Anything in the reply beyond code and desc appears only in the logged response.
        paramMap.put("robotId", RobotCache.getCurRob().getId());


        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/phonebook/queryList",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("query phone:" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    showToast(desc);

                } else {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    public void delPhone(View view) {
        HashMap paramMap = new HashMap<>();
        // Deletes by a fixed entry id with no robotId, so this handler is the only one that does
        // not call RobotCache.getCurRob().
        paramMap.put("id", "5");


        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/phonebook/deleteById",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("del phone:" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    showToast(desc);

                } else {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    public void queryRobPhone(View view) {
        HashMap paramMap = new HashMap<>();
        // Only the robot id is sent to queryRobotPhone.
        paramMap.put("robotId", RobotCache.getCurRob().getId());


        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/phonebook/queryRobotPhone",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("rob phone:" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    showToast(desc);

                } else {
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }

    public void updateRobPhone(View view) {
        HashMap paramMap = new HashMap<>();
        paramMap.put("robotId", RobotCache.getCurRob().getId());
        // Unlike savePhone, the phone goes out exactly as typed, without stringEncryption.
        paramMap.put("phone", editText2.getText().toString());


        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/phonebook/updateRobotPhone",
                Request.Method.POST, paramMap, true, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("update rob phone:" + response);
                hideProgressDialog();
                String desc = response.optString("desc");
                if (response.optInt("code") == 0) {
                    showToast(desc);

                } else {
                    // A non-zero code is shown the same way as success, through desc alone.
                    showToast(desc);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgressDialog();
                StatusUtils.handleError(error, TestFamilyActivity.this);

            }
        });
        RobotCache.addToRequestQueue(request, TAG);
    }
}
