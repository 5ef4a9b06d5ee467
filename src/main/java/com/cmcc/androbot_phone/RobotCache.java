/*
 * Holds process-wide static state for the app: the application context, the current user and
 * robot, a token, play and status strings, and a lazily created Volley request queue. The current
 * user is loaded on demand from the local database by taking the first User row whose LoginStatus
 * is 2, and resetLoginInfo rewrites every such row to 1. The storage helpers build folders under
 * external storage named after the package. setContext must run before getRequestQueue,
 * getAppCacheDir or the workspace helpers, since each of them dereferences the stored context.
 */
package com.cmcc.androbot_phone;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;
import com.cmcc.androbot_phone.bean.BabyInfo;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.db.DataBaseManager;
import com.cmcc.androbot_phone.db.UserDao;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RobotCache {

    public static final String TAG = "RobotCache";

    /**
     * Stores the application context rather than the caller's, so this static field does not keep
     * an Activity alive.
     */
    private static Context mContext;

    private static User mCurUser;

    private static UserHaveRobot mCurRob;

    private static BabyInfo mBabyInfo;

    private static String mToken;

    private static String inPlay;
    private static String curRobotStatus;


    public static String getToken() {
        return mToken;
    }

    public static void setToken(String mToken) {
        RobotCache.mToken = mToken;
    }

    public static String getInPlay() {
        return inPlay;
    }

    public static void setInPlay(String inPlay) {
        RobotCache.inPlay = inPlay;
    }

    public static String getCurRobotStatus() {
        return curRobotStatus;
    }

    public static void setCurRobotStatus(String curRobotStatus) {
        RobotCache.curRobotStatus = curRobotStatus;
    }

    /**
     * Only the cached user is dropped; the robot, token, strings and queue keep their values, and
     * the next getCurUser reloads from the database.
     */
    public static void clear() {
        mCurUser = null;
    }


    /**
     * Fills the cache lazily through getLoginInfo, and can still return null when no row has
     * LoginStatus 2.
     */
    public static User getCurUser() {
        if (mCurUser != null) {
            return mCurUser;
        } else {
            getLoginInfo();
            return mCurUser;
        }
    }

    public static void setCurUser(User user) {
        if (user == null) {
            Log.i("YK", "setCurUser: null");
        }
        mCurUser = user;
    }

    public static Context getContext() {
        return mContext;
    }

    public static void setContext(Context context) {
        // The context passed in must be non-null.
        mContext = context.getApplicationContext();
    }


    public static UserHaveRobot getCurRob() {
        return mCurRob;
    }

    public static void setCurRob(UserHaveRobot curRob) {
        if (curRob == null) {
            Log.i("YK", "setCurRob: null");
        }
        mCurRob = curRob;
    }


    /**
     * 获取在登陆的信息
     */
    public static void getLoginInfo() {
        DataBaseManager cc = BaseApplication.getInstance().setDao(User.class);
        // Takes the rows with LoginStatus 2; the first one returned becomes the current user, and
        // when none match, the cached user is left as it was.
        List<?> loginList = cc.queryBuild4(UserDao.Properties.LoginStatus.eq(2));
        cc.queryAll();
        if (loginList != null && loginList.size() > 0) {
            setCurUser((User) loginList.get(0));
        }
    }

    /**
     * 重置登录标志
     */
    public static void resetLoginInfo() {
        DataBaseManager cc = BaseApplication.getInstance().setDao(User.class);
        // Every row with LoginStatus 2 is set to 1 and written back in one insertOrReplaceAll
        // call; the cached mCurUser is not changed.
        List<User> loginList = cc.queryBuild4(UserDao.Properties.LoginStatus.eq(2));
        for (int i = 0; i < loginList.size(); i++) {
            loginList.get(i).setLoginStatus(1);
        }
        cc.insertOrReplaceAll(loginList);
    }

    /**
     * 获取退出登陆的信息
     */
    public static void getLogoutInfo() {
        DataBaseManager cc = BaseApplication.getInstance().setDao(User.class);
        // Same lookup as getLoginInfo, but for rows with LoginStatus 0.
        List<?> list = cc.queryBuild4(UserDao.Properties.LoginStatus.eq(0));
        if (list != null && list.size() > 0) {
            setCurUser((User) list.get(0));
        }
    }


    /**
     * 是否存在用户有机器人数据,usersHaveRobots数据不为空
     */
    public static boolean isUserHaveRobot() {
        // Reads the cached field instead of calling getCurUser, so it returns false before any
        // user has been loaded.
        if (mCurUser != null) {
            List<UserHaveRobot> list = mCurUser.getUserHaveRobotList();
            if (list != null && list.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取当前用户拥有的机器人列表副本
     */
    public static List<UserHaveRobot> userHaveRobotList() {
        // Returns a new list, so callers can change it without touching the user's own list; it is
        // empty when there is no user or no list.
        List<UserHaveRobot> urb = new ArrayList<UserHaveRobot>();
        if (mCurUser != null && mCurUser.getUserHaveRobotList() != null) {
            urb.addAll(mCurUser.getUserHaveRobotList());
        }
        return urb;
    }

    // 获取缓存路径
    public static String getAppCacheDir() {
        String path = null;
        try {
            if (mContext.getExternalCacheDir() != null) {
                path = mContext.getExternalCacheDir().getCanonicalPath();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Falls back to external storage plus "/" plus the package name when there is no external
        // cache dir or its canonical path throws. This fallback folder is not created here.
        return TextUtils.isEmpty(path) ? (Environment.getExternalStorageDirectory() + "/" + getContext().getPackageName()) : path;
    }

    public static File getWorkSpace() {
        File storeageDir = Environment.getExternalStorageDirectory();
        String packageName = getContext().getPackageName();
        File result = new File(storeageDir, packageName);
        // Creates the folder and any missing parents only when it is absent.
        if (!result.exists()) {
            result.mkdirs();
        }
        return result;
    }

    public static File getImageWorkSpace() {
        File workSpace = getWorkSpace();
        // getWorkSpace has already made the parent folder, so mkdirs here adds only the image
        // folder.
        File detail = new File(workSpace, "image/");
        if (!detail.exists()) {
            detail.mkdirs();
        }
        return detail;
    }
    public static <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) removes every
        // request added without a tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        VolleyLog.d("添加请求至: %s", new Object[]{TextUtils.isEmpty(tag) ? TAG : tag});
        VolleyLog.d("添加请求至队列: %s", new Object[]{req.getUrl()});
        getRequestQueue().add(req);
    }

    public static RequestQueue getRequestQueue() {
        // Built once, on first use, from the stored context and then reused for all later
        // requests.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    private static RequestQueue mRequestQueue;

    public static void cancelPendingRequests(Object tag) {
        Logger.i("从队列里移除请求");
        // Does nothing when no request has been queued yet, and never creates the queue.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }

    public static void cancelAllRequests() {
        if (mRequestQueue != null) {
            // The filter accepts every request, so all of them are cancelled whatever their tag.
            mRequestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
        }
    }
}
