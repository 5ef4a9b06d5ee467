package com.lannezo.sdk.im.manager.biz;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.lannezo.sdk.im.http.Action;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.im.activity.IMActivity;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.inf.ILoginCallback;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.UI;

/**
 * Login steps shared by the SDK's screens: the IM login, the data fetched after the account
 * login, and leaving the family.
 */
public class LoginBiz {
    private static LoginBiz _inst;

    public static LoginBiz getBiz() {
        if (_inst == null) {
            _inst = new LoginBiz();
        }
        return _inst;
    }

    /**
     * Told after this user left the family, so a screen can show the new state.
     */
    public interface AdminChangedLis {
        void dataChanged();
    }

    public void loginIM() {
        loginIM(null);
    }

    /**
     * Logs in to IM as the current user: the IM name is the user id, the password is derived from
     * it and the account password. Without a user the callback gets an error at once.
     */
    public void loginIM(ILoginCallback callback) {
        Integer userId = Task.engine().getCurUserId();
        if (userId == null || userId == -1) {
            if (callback != null) {
                callback.onError(-1, "no user");
            }
            return;
        }
        String name = String.valueOf(userId);
        IMAgent.getAgent().login(name, IMAgent.getAgent().generatePW(name, Task.engine().getPassWord()), callback);
    }

    /**
     * After the account login: fetch my info, then the baby's alarms, then the book tags, each
     * answer coming back through callback and here again; then the main screen.
     */
    public void loginProcess(Activity activity, String action, Response<?> element, Task.OnHttp<Response<?>> callback) {
        if (TextUtils.equals(action, Action.Login_Reg.getUrl())) {
            startProgressDialog(activity);
            Task.getAccountManagerV2().getAllInfoFromServer(callback);
        } else if (TextUtils.equals(action, Action.GetMineInfo.getUrl())) {
            startProgressDialog(activity);
            Task.getContentManagerV2().getBabyHabitInfo(1, 100, callback);
        } else if (TextUtils.equals(action, Action.GetBabyHabitInfo.getUrl())) {
            startProgressDialog(activity);
            CartoonManager.getInstance().getBookTags(callback);
        } else if (TextUtils.equals(action, Action.SUPPORT_GETTAGS.getUrl())) {
            gotoMain(activity);
        }
    }

    /**
     * The SDK's main screen is the family chat.
     */
    public void gotoMain(Activity activity) {
        stopProgressDialog();
        IMActivity.startAction(activity);
        activity.finish();
    }

    public void startProgressDialog(Activity activity) {
        UI.msg().wStart(activity);
    }

    public void stopProgressDialog() {
        UI.msg().wStop();
    }

    public void showQuitDialog(Activity activity) {
        Msg.w_exit(activity, "确定要退出吗？");
    }

    /**
     * Leaves the family (the server clears this user's family data), then tells lis.
     */
    public void quitGroup(final Context context, final AdminChangedLis lis) {
        UI.msg().wStart(context);
        Task.getAccountManagerV2().quitGroup(new Task.OnHttp<Response<?>>() {
            @Override
            public void taskOk(String url, Response<?> response) {
                UI.msg().wStop();
                if (response.isSuccess()) {
                    Msg.t("已退出家庭圈");
                    if (lis != null) {
                        lis.dataChanged();
                    }
                } else {
                    Msg.t("退出家庭圈失败：" + response.desc);
                }
            }

            @Override
            public void taskFail(String url, int code, Object error) {
                UI.msg().wStop();
                Msg.t("退出家庭圈失败，请检查网络");
            }
        });
    }
}
