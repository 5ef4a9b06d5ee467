/*
 * Sets up the schema of the local database: it creates or drops all seven tables, registers the
 * seven DAO classes so their configs land in daoConfigMap, and hands that map to each new
 * DaoSession. The open helpers tie table creation to SQLite's schema version, and DevOpenHelper
 * turns any version change into a full drop and recreate of every table.
 */
package com.lannezo.sdk.im.im.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to every open helper as the database version; raising it makes DevOpenHelper drop and
     * recreate every table, losing all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        MsgDao.createTable(db, ifNotExists);
        BabyDao.createTable(db, ifNotExists);
        UserDao.createTable(db, ifNotExists);
        ChatInfoDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
        HardwareDao.createTable(db, ifNotExists);
        AlarmDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        MsgDao.dropTable(db, ifExists);
        BabyDao.dropTable(db, ifExists);
        UserDao.dropTable(db, ifExists);
        ChatInfoDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
        HardwareDao.dropTable(db, ifExists);
        AlarmDao.dropTable(db, ifExists);
    }

    /** Opens a writable database with {@link DevOpenHelper} and starts a new session on it. */
    public static DaoSession newDevSession(Context context, String name) {
        // Each call builds a new DevOpenHelper and opens the file writable, so repeated calls give
        // separate sessions over separate helper instances.
        Database db = new DevOpenHelper(context, name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }
    
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only when SQLite creates the database, so tables are created without
            // IF NOT EXISTS.
            createAllTables(db, false);
        }
    }
    
    /** WARNING: Drops all table on Upgrade! */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Drops with IF EXISTS so a missing table does not abort the upgrade, then recreates
            // through onCreate; the rows of every table are discarded.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Registration fills daoConfigMap, which DaoSession reads by DAO class; a DAO not
        // registered here would make that lookup return null.
        registerDaoClass(MsgDao.class);
        registerDaoClass(BabyDao.class);
        registerDaoClass(UserDao.class);
        registerDaoClass(ChatInfoDao.class);
        registerDaoClass(UserInfoDao.class);
        registerDaoClass(HardwareDao.class);
        registerDaoClass(AlarmDao.class);
    }
    
    public DaoSession newSession() {
        // The no-argument form uses the Session identity scope, so within one session a row loaded
        // twice by key gives back the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
