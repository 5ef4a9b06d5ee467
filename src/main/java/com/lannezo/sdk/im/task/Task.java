/*
 * Static entry point of the SDK that hands out shared services: the single engine instance, two
 * looper-backed task centers, fresh TaskImpl builders, a database session factory built on first
 * use, image loaders, notifications and upload helpers. The constant groups hold task type codes
 * and error codes, and the nested interfaces are the callbacks a task reports through.
 * getVersionCode needs engine().getContext(), so the engine must be initialised before it is
 * called.
 */
package com.lannezo.sdk.im.task;

import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;

import com.lannezo.sdk.im.im.db.dao.DaoMaster;
import com.lannezo.sdk.im.im.db.dao.DaoSession;
import com.lannezo.sdk.im.manager.AccountManager;
import com.lannezo.sdk.im.manager.biz.ContentManager;
import com.lannezo.sdk.im.upload.QiNiu;
import com.lannezo.sdk.im.utils.GlideApp;
import com.lannezo.sdk.im.utils.GlideRequests;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.Notification;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

public class Task {

    private static DaoMaster daoMaster;
    private static int vcode;

    public static final int ONLY_TASK = 5;
    public static final int REG_TASK = 6;
    public static final int HTTP_GET = 1;
    public static final int HTTP_POST = 2;
    public static final int HTTP_DOWNLOAD = 3;
    public static final int HTTP_UPLOAD = 4;
    public static final int HTTP_DOWNLOAD_STOP = 7;
    public static final int HTTP_DOWNLOAD_CANCEL = 8;

    public static final int ERROR_HTTP_BODY_FORMMAT = 0;
    public static final int ERROR_NETWORK = -1;
    public static final int ERROR_DOWNLOAD = -2;
    /**
     * Created when the class loads and shared by every caller.
     */
    private static EngineExImpl engine = new EngineExImpl();

    /**
     * 引擎
     *
     * @return
     */
    public static EngineExImpl engine() {
        return engine;
    }

    /**
     * 线程池中心
     *
     * @return TaskCenter
     */
    public static TaskCenter center() {
        // center and bizCenter return separate TaskCenter instances, each with its own looper
        // thread, so work posted to one does not queue behind the other.
        return TaskCenter.getTaskCenter();
    }

    public static TaskCenter bizCenter() {
        return TaskCenter.getBizCenter();
    }

    public static TaskImpl start() {
        // Each call returns a new TaskImpl, so builders are never shared.
        return new TaskImpl();
    }

    public static int getVersionCode() {
        try {
            // Caches only a positive code. A failed lookup leaves vcode at 0, and the lookup is
            // retried on the next call.
            if (vcode <= 0)
                vcode = Msg.getVersionCode(engine().getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vcode;
    }

    public interface OnTask<T> {
        T taskDo(String taskid, T data);
    }

    public interface OnRreOK<T> {
        Object taskPreOk(String taskid, T data);
    }

    public interface OnHttp<T> {
        void taskOk(String taskid, T responseData);

        void taskFail(String taskid, int errorCode, Object errorObj);
    }

    public interface OnHttp2<R, T> {
        /**
         * Like OnHttp, but it also hands the original request data to each callback.
         */
        void taskOk(String taskid, R requestData, T responseData);

        void taskFail(String taskid, R requestData, int errorCode, Object errorObj);
    }

    public interface OnUILoad<T> {
        void loadData(String taskid, T data);
    }

    public interface OnProgress {
        void progress(String taskid, int pos, int count);
    }

    public static DaoSession db() {
        // The DaoMaster is built once from the engine's database and kept. Every call opens a new
        // DaoSession, so sessions and their identity caches are not shared between callers.
        if (daoMaster == null) {
            daoMaster = new DaoMaster(engine().getDataBase());
        }
        return daoMaster.newSession();
    }

    public static GlideRequests image(Context context) {
        return GlideApp.with(context);
    }

    public static void FrescoGif(SimpleDraweeView draweeView, int resid) {
        if (draweeView == null)
            return;
        // Builds a res-scheme Uri whose path is the resource id, which Fresco loads from the app
        // resources. Autoplay starts an animated image as soon as it loads.
        Uri uri = new Uri.Builder()
                .scheme("res")
                .path(String.valueOf(resid))
                .build();
        DraweeController controller =
                Fresco.newDraweeControllerBuilder()
                        .setUri(uri)
                        .setAutoPlayAnimations(true)
                        .build();
        draweeView.setController(controller);

    }


    public static Notification notification(Context context) {
        return new Notification(context);
    }

    public static QiNiu qiniu() {
        return QiNiu.use();
    }

    public static void cancelNotification(Context context) {
        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only those made through
        // notification().
        nm.cancelAll();
    }


    /**
     * @return V2版本的manager
     */
    public static AccountManager getAccountManagerV2() {
        return AccountManager.getInstance();
    }

    public static ContentManager getContentManagerV2() {
        return ContentManager.getInstance();
    }
}
