/*
 * Base for managers: supplies a Gson type for the plain Response and picks a request bean
 * according to the engine's app-variant flags.
 */
package com.lannezo.sdk.im.manager;

import com.lannezo.sdk.im.http.Request;
import com.lannezo.sdk.im.http.Response;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.RequestInfoUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class BaseManager {
    /**
     * simple request data struct
     */
    protected Type getSimpleType() {
        return new TypeToken<Response>() {}.getType();
    }

    protected Request getRequest() {
        // The checks run in order and the first true flag wins; if none is true, the default app
        // bean is used.
        if (Task.engine().isLannezoHardWare()) {//hardware
            return RequestInfoUtil.getTARequestBean();
        } else if (Task.engine().isHuiOrg()) {
            return RequestInfoUtil.getAppRequestBean(true);
        } else if (Task.engine().isHuiTeacher()) {
            return RequestInfoUtil.getRequestBean("AND_TEACHER");
        } else {
            return RequestInfoUtil.getAppRequestBean();
        }
    }
}
