/*
 * Shows the invitation code a family member can share. onCreate sets the title and back arrow,
 * then requests the code once through the account manager, with this activity as the HTTP
 * callback. Both callbacks post their work to the UI thread. A successful reply with a payload
 * shows its invitecode; otherwise the server's desc is toasted. A transport failure shows a
 * generic retry message.
 */
package com.lannezo.sdk.im.im.activity.third;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.activity.BaseActivity;
import com.lannezo.sdk.im.bean.GetInvitationResult;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.Msg;

//邀请家庭成员
public class InviteMemberActivity extends BaseActivity implements Task.OnHttp<Response<?>> {
    TextView tvInviteCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_member);
        ((TextView) findViewById(R.id.tv_titlebar_title)).setText("邀请家庭成员");
        tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
        findViewById(R.id.iv_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Requested only on creation, so the code shown is not refreshed when the screen resumes.
        Task.getAccountManagerV2().getInvitationCode(this);
    }

    @Override
    public void taskOk(String url, final Response<?> result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess() && result.result != null) {
                    // The payload is cast to GetInvitationResult, which this request's reply is
                    // expected to carry.
                    tvInviteCode.setText(((GetInvitationResult) result.result).invitecode);
                } else {
                    Msg.t(InviteMemberActivity.this, result.desc);
                }
            }
        });
    }

    @Override
    public void taskFail(String url, int status, Object errMsg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Msg.t(InviteMemberActivity.this, "数据加载失败,请稍后重试.");
            }
        });
    }
}
