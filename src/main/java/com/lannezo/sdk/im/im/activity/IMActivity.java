package com.lannezo.sdk.im.im.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.activity.BaseActivity;
import com.lannezo.sdk.im.app.ImApi;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.fragment.IMFragment;
import com.lannezo.sdk.im.inter.StatisticsListener;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.ILoginCallbackExtend;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.UI;
import com.lannezo.sdk.im.utils.Util;
import com.facebook.drawee.backends.pipeline.Fresco;

public class IMActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivTitlebarBack;
    ImageView ivTitlebarRightIcon;
    TextView tvTitlebarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Fresco.initialize(this);
        setContentView(R.layout.activity_im);
        ivTitlebarBack = (ImageView) findViewById(R.id.iv_titlebar_back);
        ivTitlebarRightIcon = (ImageView) findViewById(R.id.iv_titlebar_right_icon);
        tvTitlebarTitle = (TextView) findViewById(R.id.tv_titlebar_title);
        ivTitlebarBack.setOnClickListener(this);
        ivTitlebarRightIcon.setOnClickListener(this);

        // The title setup is posted through the engine's UI-thread runner instead of running
        // inline.
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                initTitile();
            }
        });
    }

    /**
     * Picks one of three modes from the extras. A contact id other than -1 selects a
     * single-contact chat. A serializable class selects a class group. Anything else selects the
     * family circle.
     */
    private void initTitile() {
        if (Util.getInt1(this) != -1) {
            tvTitlebarTitle.setText(Util.getString1(this));
            ivTitlebarRightIcon.setVisibility(View.GONE);
            ivTitlebarBack.setImageResource(R.drawable.new_back_icon);
            // The unread key for a contact chat is current user id + "_" + contact id, e.g. user 7
            // and contact 12 give "7_12".
            Task.engine().clearUnRreadIMMsg(Task.engine().getCurUserId() + "_" + Util.getInt1(this));
        } else if (Util.getSerializable1(this) != null) {
            MyClassResult.Recommond classInfo = (MyClassResult.Recommond) Util.getSerializable1(this);
            // For a class, unread messages are keyed by the class groupid.
            Task.engine().clearUnRreadIMMsg(classInfo.groupid);//清除未读取消息
            tvTitlebarTitle.setText(classInfo.name);
            ivTitlebarBack.setImageResource(R.drawable.new_back_icon);
        } else {
            initTitleBar();
            // For the family circle, the key is the engine's own group id.
            Task.engine().clearUnRreadIMMsg(Task.engine().getGroupId());//清除未读取消息
            ivTitlebarBack.setImageResource(R.drawable.new_back_icon);
        }
    }

    private void initTitleBar() {
        tvTitlebarTitle.setText("我的家庭圈");
    }

    /**
     * While the fragment tagged "IMMessageFragment" shows its extra options, back only collapses
     * them and the activity stays open.
     */
    @Override
    public void onBackPressed() {
        IMFragment f = (IMFragment) getSupportFragmentManager().findFragmentByTag("IMMessageFragment");
        if (f != null && f.otherOptionShown) {
            f.pullUpBtn(null);
            return;
        } else {
            Log.d("IMMessage", "null");
        }
        finish();
        // Must follow finish() directly so the custom exit animation replaces the default one.
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }

    public void onLeftClick(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1002 is the request code used by ClassInfoActivity.startAction.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            finish();
        }
    }

    public static void startAction(Context context, String name, int userId, String groupid, String headImg) {
        Intent intent = new Intent(context, IMActivity.class);
        Util.putInteger1(intent, userId);
        Util.putString1(intent, name);
        Util.putString2(intent, groupid);
        Util.putString3(intent, headImg);
        context.startActivity(intent);
    }

    public static void startAction(Context context, MyClassResult.Recommond classInfo) {
        Intent intent = new Intent(context, IMActivity.class);
        Util.putSerializable1(intent, classInfo);
        context.startActivity(intent);
    }

    public static void startAction(Context context) {
        Intent intent = new Intent(context, IMActivity.class);
        context.startActivity(intent);
    }

    /**
     * Static, so it outlives any single activity; onDestroy sets it back to null.
     */
    public static StatisticsListener listener;

    /**
     * When a callback runs, context must be an Activity, because the login callbacks cast it to
     * run on its UI thread and to finish it.
     */
    public static void startImActivity(final Context context, StatisticsListener l) {
        // With no group id, or a user id of -1, the activity opens directly and no login is
        // attempted.
        if (TextUtils.isEmpty(Task.engine().getGroupId()) || Task.engine().getCurUserId() == -1) {
            context.startActivity(new Intent(context, IMActivity.class));
            return;
        } else if (Task.engine().getCurUserId() == -1) {
            Msg.t("请求数据中，稍后再试");
        } else if (TextUtils.isEmpty(Task.engine().getGroupId())) {
            Msg.t("请先绑定机器人");
        }
        listener = l;
        final Context content = context;
        ImApi.login(Task.engine().getToken(), Task.engine().getCpuId(), new Task.OnHttp<Response<?>>() {
            @Override
            public void taskOk(String key, Response<?> data) {
                // If the IM agent is already logged in, the activity opens at once, and only when
                // a group id exists.
                if (!IMAgent.getAgent().isLogined()) {
                    LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {
                        @Override
                        public void onProgress(int code, String msg) {

                        }

                        @Override
                        public void onError(int code, String msg) {
                            super.onError(code, msg);
                            loginFail();
                        }

                        @Override
                        public void onSuccess() {
                            // A success callback that leaves the agent logged out is handled as a
                            // failure.
                            if (IMAgent.getAgent().isLogined()) {

                                ((Activity) content).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UI.msg().wStop();
                                    }
                                });
                                // After a successful login, nothing opens when the group id is
                                // empty; only the waiting indicator is stopped.
                                if (!TextUtils.isEmpty(Task.engine().getGroupId())) {
                                    Intent intent = new Intent(content, IMActivity.class);
                                    content.startActivity(intent);
                                }
                            } else {
                                loginFail();
                            }
                        }

                        // Stops the waiting indicator and finishes the calling activity, on that
                        // activity's UI thread.
                        private void loginFail() {
                            ((Activity) content).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UI.msg().wStop();
                                    ((Activity) content).finish();
                                }
                            });
                        }
                    });
                } else if (!TextUtils.isEmpty(Task.engine().getGroupId())) {
                    Intent intent = new Intent(content, IMActivity.class);
                    content.startActivity(intent);
                }
            }

            @Override
            public void taskFail(String key, int code, Object data) {

            }
        });
    }


    public void refreshClassInfo(MyClassResult.Recommond classInfo) {
        tvTitlebarTitle.setText(classInfo.name);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_titlebar_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清除引用
        if (listener != null)
            listener = null;
    }
}
