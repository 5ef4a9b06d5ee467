/*
 * Reports the app's running state by combining the activity manager's top activity with the
 * application's activity count, logging which case was found.
 */
package com.cmcc.androbot_phone.util;

import android.app.Activity;

import com.cmcc.androbot_phone.ActivityMgr;
import com.cmcc.androbot_phone.BaseApplication;
import com.orhanobut.logger.Logger;

public class AppStateUtils {
    /**
     * @return 0,app退出 1，app后台运行 2 app前台运行
     */
    public static int getRunningState() {
        int state = 0;
        ActivityMgr mgr = ActivityMgr.getInstance();
        Activity activity = mgr.getTop();
        int count = BaseApplication.getInstance().getmActivityCount();
        // Without a top activity the state stays 0 whatever the count is.
        if (activity != null) {
            // A count of zero or below with a top activity still present yields background (1).
            if (count > 0) {
                Logger.i("处于前台");
                state = 2;
            } else {
                Logger.i("处于后台");
                state = 1;
            }
        }
        return state;
    }
}
