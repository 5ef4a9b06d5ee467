/*
 * Lets the user bind a robot by typing an invite code, or sends them to the QR scanner to read
 * one. A typed code is posted to the binding endpoint. When the result code is zero, the returned
 * robot becomes the current robot, is added to the current user's cached robot list, and the user
 * record is written to the local database. The app then restarts at the main screen. The
 * REQUEST_ADD_ROB extra is passed on to the scanner and decides whether switch and nickname events
 * are posted after a bind. Each instance registers with AppManager, so toMainActivity can close
 * every tracked screen at once.
 */
package com.cmcc.androbot_phone.activity.connect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.activity.MainActivity;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.event.SwitchRobotEvent;
import com.cmcc.androbot_phone.constant.Consts;
import com.cmcc.androbot_phone.event.ModifyNickEvent;
import com.cmcc.androbot_phone.http.WDJsonObjectRequest;
import com.cmcc.androbot_phone.util.StatusUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InputInviteCodeActivity extends BaseActivity {

    /**
     * True when the screen was opened to add a further robot; read from the REQUEST_ADD_ROB extra,
     * false when the extra is absent, and forwarded to ScanCodeActivity in startCapture.
     */
    private boolean mAddRob;

    @BindView(R.id.et_code)
    EditText mCodeEditText;

    @BindView(R.id.btn_ok)
    Button mOkBtn;

    @BindView(R.id.btn_scan)
    Button mScanBtn;

    /**
     * The three views are injected through the binding fields, so nothing needs to be looked up
     * here.
     */
    @Override
    public void initViews(Bundle savedInstanceState) {
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // This registration pairs with finishActivity in onDestroy and lets finishAllActivity in
        // toMainActivity close this screen.
        AppManager.getInstance().addActivity(this);

        setHeader(R.string.connect_input_inviteCode);
        mAddRob = getIntent().getBooleanExtra("REQUEST_ADD_ROB",false);
    }

    @OnClick({R.id.btn_ok, R.id.btn_scan})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_ok:
                // Empty text only shows the hint as a toast and sends no request; whitespace-only
                // text is not empty and is sent unchanged.
                if (TextUtils.isEmpty(mCodeEditText.getText().toString())) {
                    showToast(getResources().getString(R.string.connect_input_inviteCode_hint));
                    return;
                }
                bindRob(mCodeEditText.getText().toString());
                hideSoftKeyboard(mCodeEditText);
                break;
            case R.id.btn_scan:
                // Only asks the base class for camera permission, with request code 9003; this
                // class opens the scanner in startCapture.
                requestCameraPermission(9003);
                break;
        }
    }

    /**
     * 根据邀请码绑定机器人
     */
    public void bindRob(String inviteCode){
        // The progress dialog is shown before the request is queued and is hidden first thing in
        // both the success and the error listener, so it is dismissed whatever the outcome.
        showProgressDialog(getString(R.string.connect_binding));
        HashMap<String, String> params = new HashMap<>();
        params.put("inviteCode",inviteCode);

        WDJsonObjectRequest request = new WDJsonObjectRequest(
                Consts.ROB_AUTHENTICATION + "/app/binding/doBinding", Request.Method.POST,params,true,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        Logger.d("bindRob by inviteCode :" + response);
                        hideProgressDialog();

                        // optString and optInt return defaults instead of throwing, so a response
                        // without a code field reads as 0 and takes the success branch.
                        String desc = response.optString("desc");
                        int code = response.optInt("code");
                        if (code == 0){
                            //请求成功
                            //绑定机器人成功

                            JSONObject jSonObject = response.optJSONObject("content");

                            Gson gson = new Gson();
                            // Gson maps the content object onto UserHaveRobot, and the cache is
                            // only touched when that yields a non-null robot.
                            UserHaveRobot robot = gson.fromJson(jSonObject.toString(), UserHaveRobot.class);

                            if (robot != null) {

                                // The new robot becomes current, is appended to the cached list
                                // and set as the user's robot id, and the whole user record is
                                // then replaced in the database so the stored user matches the
                                // cache.
                                RobotCache.setCurRob(robot);

                                //当前非第一次绑定别的机器人
                                List<UserHaveRobot> userHaveRobotList = RobotCache.userHaveRobotList();
                                userHaveRobotList.add(robot);
                                RobotCache.getCurUser().setRobotId(robot.getId());
                                //更新存放机器人信息的userHaveRobotList
                                RobotCache.getCurUser().setUserHaveRobotList(userHaveRobotList);
                                BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
                                // Only the add-robot flow posts a SwitchRobotEvent and a
                                // ModifyNickEvent carrying an empty string to EventBus
                                // subscribers.
                                if(mAddRob) {
                                    EventBus.getDefault().post(new SwitchRobotEvent());
                                    EventBus.getDefault().post(new ModifyNickEvent(""));
                                }
                            }

                            // Reached after every zero result code, even when no robot was parsed,
                            // so a successful request always leaves this screen.
                            toMainActivity();
                        }else {
                            //机器人绑定失败， 弹出提示
                            showToast(desc);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                hideProgressDialog();
                // HTTP and network failures are passed to StatusUtils with this activity as the
                // context; no toast is shown here.
                StatusUtils.handleError(error,InputInviteCodeActivity.this);
            }
        });

        // The request is queued under this activity's TAG.
        RobotCache.addToRequestQueue(request,TAG);
    }

    /**
     * 打开二维码界面
     */
    @Override
    protected void startCapture() {
        Bundle bundle = new Bundle();
        // Forwards the add-robot flag so a bind from the scanner posts the same events as a bind
        // from this screen.
        bundle.putBoolean("REQUEST_ADD_ROB",mAddRob);
        startActivity(ScanCodeActivity.class,bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes this instance from AppManager's tracking after the base teardown has run.
        AppManager.getInstance().finishActivity(this);
    }

    /**
     * 结束当前activity, 跳转主界面
     */
    @Override
    public void toMainActivity() {
        // MainActivity is started before finishAllActivity closes every activity tracked by
        // AppManager, this one included.
        startActivity(new Intent(this, MainActivity.class));
        AppManager.getInstance().finishAllActivity();
    }

    @Override
    public int getContentLayout() {
        return R.layout.activity_input_invite_code;
    }

}
