/*
 * Shows the login or register choice and opens LoginActivity or RegisterActivity on a click. Each
 * time it resumes with a cached current user and without a true START_FLAG extra, it logs that
 * user out. The logout sets the user's login status to 1 and saves it, cancels requests, clears
 * the cached user and robot, and blanks the stored token.
 */
package com.cmcc.androbot_phone.activity.login;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cmcc.androbot_phone.BaseApplication;
import com.cmcc.androbot_phone.R;
import com.cmcc.androbot_phone.RobotCache;
import com.cmcc.androbot_phone.base.AppManager;
import com.cmcc.androbot_phone.base.BaseActivity;
import com.cmcc.androbot_phone.bean.User;

/**
 * 登录注册选择页面
 */
public class LoginChoiceActivity extends BaseActivity {

    private Button mLoginBut; //登录
    private Button mRegisterBut; //注册

    /**
     * Read from the START_FLAG extra in initData, defaulting to false when the extra is absent.
     * When true, onResume keeps the cached user.
     */
    private Boolean mStartFlag= false;

    @Override
    public int getContentLayout() {
        return R.layout.activity_login_choice;
    }

    @Override
    public void initViews(Bundle savedInstanceState) {
        mLoginBut = findViewById(R.id.but_choice_login);
        mRegisterBut = findViewById(R.id.but_choice_register);
        mLoginBut.setVisibility(View.VISIBLE);
        mRegisterBut.setVisibility(View.VISIBLE);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        AppManager.getInstance().addActivity(this);
        mStartFlag = getIntent().getBooleanExtra("START_FLAG",false);
    }

    @Override
    public int getStatusBarColor() {
        return R.color.colorWhite;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.but_choice_login:
                startActivity(LoginActivity.class, null);
                break;
            case R.id.but_choice_register:
                startActivity(RegisterActivity.class, null);
                break;
            default:
                break;
        }
    }

    @Override
    public void initListeners() {
        super.initListeners();
        mLoginBut.setOnClickListener(this);
        mRegisterBut.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls AppManager's finishAllActivity instead of removing only this screen.
        AppManager.getInstance().finishAllActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so coming back here with a cached user and a false flag logs
        // out again.
        if (RobotCache.getCurUser() != null && !mStartFlag) {
            loginOut();
        }
    }

    private void loginOut() {
        boundLoginOutEntrance();
        // The status is written to the stored user before the cache is cleared, because the DAO
        // write uses the current user object.
        RobotCache.getCurUser().setLoginStatus(1);
        BaseApplication.getInstance().setDao(User.class).insertOrReplace(RobotCache.getCurUser());
        //取消网络请求
        RobotCache.cancelAllRequests();
        //登出处理
        RobotCache.setCurUser(null);
        RobotCache.setCurRob(null);
        SharedPreferences.Editor editor = mTokenPreferences.edit();
        // The token is overwritten with an empty string rather than removed.
        editor.putString("token", "");
        editor.commit();
    }

}
