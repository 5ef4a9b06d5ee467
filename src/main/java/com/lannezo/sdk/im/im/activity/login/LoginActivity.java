/*
 * Hosts the login layout. gotoThis opens it from any Context as the only screen of a new task, and
 * Back asks LoginBiz for a quit dialog instead of closing.
 */
package com.lannezo.sdk.im.im.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.activity.BaseActivity;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.LoginBiz;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_im);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public static void gotoThis(Context context) {
        Log.d("login", "go login ");
        Intent intent = new Intent(context, LoginActivity.class);
        // NEW_TASK allows starting from a non-activity context; CLEAR_TASK first removes the
        // task's existing activities.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never finishes this activity by itself.
        LoginBiz.getBiz().showQuitDialog(this);
    }
}
