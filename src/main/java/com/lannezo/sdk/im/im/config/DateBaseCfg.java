package com.lannezo.sdk.im.im.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.lannezo.sdk.im.im.db.dao.DaoMaster;

/**
 * 数据库配置
 */
public class DateBaseCfg {
    public static final String DB_NAME = "lannezo_im.db";

    /**
     * Opens DB_NAME with the DaoMaster schema. An upgrade, and engine clearDB's onUpgrade(db, 0, 0),
     * drops every table and creates them again empty.
     */
    public static class CoreOpenHelper extends DaoMaster.DevOpenHelper {
        public CoreOpenHelper(Context context, SQLiteDatabase.CursorFactory factory) {
            super(context, DB_NAME, factory);
        }
    }
}
