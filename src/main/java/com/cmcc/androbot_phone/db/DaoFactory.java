/*
 * Returns the DAO for an entity class out of a DaoSession, mapping User, SystemMessage and
 * AppEvent to their DAOs.
 */
package com.cmcc.androbot_phone.db;

import android.support.annotation.NonNull;

import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.SystemMessage;
import com.cmcc.androbot_phone.bean.User;

import org.greenrobot.greendao.AbstractDao;

public class DaoFactory {
    /**
     * Classes are matched by exact equality, and any other class gets null.
     */
    public static AbstractDao createDao(@NonNull DaoSession daoSession, Class<?> clazz) {

        if (User.class.equals(clazz)) {
            return daoSession.getUserDao();
        } else if (SystemMessage.class.equals(clazz)) {
            return daoSession.getSystemMessageDao();
        } else if (AppEvent.class.equals(clazz)) {
            return daoSession.getAppEventDao();
        } else {
            return null;
        }
    }

}
