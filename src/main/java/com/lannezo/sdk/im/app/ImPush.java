/*
 * Sends fixed-purpose IM custom messages through IMAgent. Each send is posted to the UI thread via
 * Task.engine().runUIThread, and its result is only logged under ImApi.IMLOG. disturbingPush,
 * beMemberPush and releaseTAPush send at once. syncInfoPush first requires a loaded user (id not
 * -1), a non-empty engine group id and an IM login, logs in through LoginBiz if needed, and then
 * hands off to push.
 */
package com.lannezo.sdk.im.app;

import android.text.TextUtils;

import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.ILoginCallbackExtend;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;

public class ImPush {

    /**
     * Sends an Alarm message to the engine's group with JsonTricks.getSimpleString(null) as its
     * body, so it carries no data object.
     */
    public static void disturbingPush() {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Alarm, JsonTricks.getSimpleString(null), Task.engine().getGroupId(), new MessageSendCallback() {
                    @Override
                    public void success() {
                        Log.e(ImApi.IMLOG, "推送设置免打扰时间成功");
                    }

                    @Override
                    public void fail(int i) {
                        Log.e(ImApi.IMLOG, "推送设置免打扰时间失败" + i);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        });

    }

    /**
     * The body is built from the engine's relation, so relation R gives "宝宝的 R 加入了家庭圈". It goes to
     * the groupId argument rather than to the engine's group.
     */
    public static void beMemberPush(final String groupId) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                //关系变更推送，加入家庭圈
                IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.Invitation, String.format("宝宝的 %s 加入了%s", Task.engine().getRelation(), "家庭圈"), groupId, new MessageSendCallback() {
                    @Override
                    public void success() {
                        Log.e(ImApi.IMLOG, "推送加入家庭圈成功");
                    }

                    @Override
                    public void fail(int i) {
                        Log.e(ImApi.IMLOG, "推送加入家庭圈失败" + i);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        });
    }

    /**
     * The body is hardwareId as decimal text. A null id becomes "null" through String.valueOf.
     */
    public static void releaseTAPush(final Integer hardwareId, final String groupId) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                //解绑
                IMAgent.getAgent().createCustomMsg(true, MsgBean.Type.ReleaseTA, String.valueOf(hardwareId), groupId, new MessageSendCallback() {
                    @Override
                    public void success() {
                        Log.e(ImApi.IMLOG, "推送解绑成功");
                    }

                    @Override
                    public void fail(int i) {
                        Log.e(ImApi.IMLOG, "推送解绑失败" + i);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        });


    }


    /**
     * http only labels the log lines. The checks read the engine's group id, but the message goes
     * to the groupId argument. A failed IM login is only logged, and nothing is sent.
     */
    public static void syncInfoPush(final String content,final String groupId , final MsgBean.Type msgType, final String http) {
        if (Task.engine().getCurUserId() == -1) {
            Log.e(ImApi.IMLOG, "抱歉，加入"+http+"失败，登录失败没有获取到信息");
            return;
        }
        if (TextUtils.isEmpty(Task.engine().getGroupId())) {
            Log.e(ImApi.IMLOG, "抱歉，加入"+http+"失败，请先绑定机器人");
            return;
        }
        if(!IMAgent.getAgent().isLogined() ){
            //未登陆
            LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {
                @Override
                public void onSuccess() {
                    // push posts to the UI thread itself, so calling it from the login callback
                    // needs no thread switch here.
                    push(content, groupId, msgType ,http);
                }

                @Override
                public void onProgress(int i, String s) {

                }

                @Override
                public void onError(int i, String s) {
                    super.onError(i, s);
                    Log.e(ImApi.IMLOG, "环信登录失败"+s);
                }


            });
        }else {
            push(content, groupId, msgType ,http);
        }
    }

    /**
     * Makes no user, group or login checks. syncInfoPush is the entry point that applies them
     * first.
     */
    public static void push(final String content, final String groupId, final MsgBean.Type msgType, final String http) {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                IMAgent.getAgent().createCustomMsg(true, msgType, content, groupId, new MessageSendCallback() {
                    @Override
                    public void success() {
                        Log.e(ImApi.IMLOG, "推送"+http+"成功");
                    }

                    @Override
                    public void fail(int i) {
                        Log.e(ImApi.IMLOG, "推送"+http+"失败" + i);
                    }

                    @Override
                    public void onProgress(int i, String s) {

                    }
                });
            }
        });

    }
}
