/*
 * Maps AppEvent objects to the APP_EVENT table through greenDAO. It creates and drops the table,
 * binds an entity's four text fields to statement parameters 1 to 4 in column order, and rebuilds
 * entities from cursor columns at offset to offset + 3. The timestamp column is the primary key,
 * and the key methods read it from the entity.
 */
package com.cmcc.androbot_phone.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcc.androbot_phone.bean.AppEvent;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** 
 * DAO for table "APP_EVENT".
*/
public class AppEventDao extends AbstractDao<AppEvent, String> {

    public static final String TABLENAME = "APP_EVENT";

    /**
     * Properties of entity AppEvent.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property EventId = new Property(0, String.class, "eventId", false, "EVENT_ID");
        public final static Property PhoneSystem = new Property(1, String.class, "phoneSystem", false, "PHONE_SYSTEM");
        public final static Property PhoneBrand = new Property(2, String.class, "phoneBrand", false, "PHONE_BRAND");
        /**
         * The true flag marks timestamp as the primary key, so two events with the same timestamp
         * text share one key.
         */
        public final static Property Timestamp = new Property(3, String.class, "timestamp", true, "TIMESTAMP");
    }


    public AppEventDao(DaoConfig config) {
        super(config);
    }
    
    public AppEventDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing when the table already exists, instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_EVENT\" (" + //
                "\"EVENT_ID\" TEXT," + // 0: eventId
                "\"PHONE_SYSTEM\" TEXT," + // 1: phoneSystem
                "\"PHONE_BRAND\" TEXT," + // 2: phoneBrand
                "\"TIMESTAMP\" TEXT PRIMARY KEY NOT NULL );"); // 3: timestamp
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_EVENT\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppEvent entity) {
        // Bindings are cleared first, so a null field is written as NULL and not as the previous
        // entity's value.
        stmt.clearBindings();
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            // Parameter indexes are 1-based and follow the column order in createTable.
            stmt.bindString(1, eventId);
        }
 
        String phoneSystem = entity.getPhoneSystem();
        if (phoneSystem != null) {
            stmt.bindString(2, phoneSystem);
        }
 
        String phoneBrand = entity.getPhoneBrand();
        if (phoneBrand != null) {
            stmt.bindString(3, phoneBrand);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
    }

    /**
     * Does the same binding for the Android SQLiteStatement type, and must be changed together
     * with the DatabaseStatement version.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, AppEvent entity) {
        stmt.clearBindings();
 
        String eventId = entity.getEventId();
        if (eventId != null) {
            stmt.bindString(1, eventId);
        }
 
        String phoneSystem = entity.getPhoneSystem();
        if (phoneSystem != null) {
            stmt.bindString(2, phoneSystem);
        }
 
        String phoneBrand = entity.getPhoneBrand();
        if (phoneBrand != null) {
            stmt.bindString(3, phoneBrand);
        }
 
        String timestamp = entity.getTimestamp();
        if (timestamp != null) {
            stmt.bindString(4, timestamp);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the fourth column, TIMESTAMP. For example, with offset 0 it is read from
        // cursor index 3.
        return cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
    }    

    @Override
    public AppEvent readEntity(Cursor cursor, int offset) {
        // Column order here must match the AppEvent constructor's parameter order: eventId,
        // phoneSystem, phoneBrand, timestamp.
        AppEvent entity = new AppEvent( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // eventId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // phoneSystem
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // phoneBrand
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // timestamp
        );
        return entity;
    }
     
    /**
     * Fills an existing entity in place, and each NULL column sets the matching field to null.
     */
    @Override
    public void readEntity(Cursor cursor, AppEvent entity, int offset) {
        entity.setEventId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPhoneSystem(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhoneBrand(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimestamp(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected final String updateKeyAfterInsert(AppEvent entity, long rowId) {
        // The key is the entity's own timestamp, so the SQLite rowId from the insert is not used.
        return entity.getTimestamp();
    }
    
    @Override
    public String getKey(AppEvent entity) {
        if(entity != null) {
            return entity.getTimestamp();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppEvent entity) {
        // Without a timestamp the entity has no key, so greenDAO cannot update or delete it by
        // key.
        return entity.getTimestamp() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
