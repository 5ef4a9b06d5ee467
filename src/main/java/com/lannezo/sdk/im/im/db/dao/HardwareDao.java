/*
 * Maps Hardware objects to rows of the HARDWARE table, keyed by HARDWARE_ID with a nullable type
 * and three nullable integer statuses. Both bindValues overloads write an entity into a statement
 * in column order, readKey and the readEntity overloads read a row back, and attachEntity links
 * each entity this DAO takes in to the DaoSession it was built with. The Properties ordinals,
 * CREATE TABLE column order, 1-based bind slots and 0-based cursor offsets must all line up, with
 * the key first.
 */
package com.lannezo.sdk.im.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.sdk.im.im.db.bean.Hardware;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class HardwareDao extends AbstractDao<Hardware, Long> {

    public static final String TABLENAME = "HARDWARE";

    /**
     * Properties of entity Hardware.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key property is declared with primitive long, and it is bound and read without any
         * null check.
         */
        public final static Property Hardware_id = new Property(0, long.class, "hardware_id", true, "HARDWARE_ID");
        public final static Property Hardware_type = new Property(1, String.class, "hardware_type", false, "HARDWARE_TYPE");
        public final static Property Battery_status = new Property(2, Integer.class, "battery_status", false, "BATTERY_STATUS");
        public final static Property Wifi_status = new Property(3, Integer.class, "wifi_status", false, "WIFI_STATUS");
        public final static Property Use_status = new Property(4, Integer.class, "use_status", false, "USE_STATUS");
    }

    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays null,
     * and that null is what attachEntity passes to entities.
     */
    private DaoSession daoSession;


    public HardwareDao(DaoConfig config) {
        super(config);
    }
    
    public HardwareDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // Without IF NOT EXISTS the statement fails when HARDWARE already exists; onCreate relies
        // on a fresh database.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"HARDWARE\" (" + //
                "\"HARDWARE_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 0: hardware_id
                "\"HARDWARE_TYPE\" TEXT," + // 1: hardware_type
                "\"BATTERY_STATUS\" INTEGER," + // 2: battery_status
                "\"WIFI_STATUS\" INTEGER," + // 3: wifi_status
                "\"USE_STATUS\" INTEGER);"); // 4: use_status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HARDWARE\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Hardware entity) {
        // Clearing stops a null field from inheriting the previous entity's value in the reused
        // statement; slots left unbound are written as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHardware_id());
 
        String hardware_type = entity.getHardware_type();
        if (hardware_type != null) {
            stmt.bindString(2, hardware_type);
        }
 
        Integer battery_status = entity.getBattery_status();
        if (battery_status != null) {
            // The Integer is unboxed and widened to long for bindLong; a battery_status of 80
            // binds as 80L in slot 3.
            stmt.bindLong(3, battery_status);
        }
 
        Integer wifi_status = entity.getWifi_status();
        if (wifi_status != null) {
            stmt.bindLong(4, wifi_status);
        }
 
        Integer use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindLong(5, use_status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Hardware entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getHardware_id());
 
        String hardware_type = entity.getHardware_type();
        if (hardware_type != null) {
            stmt.bindString(2, hardware_type);
        }
 
        Integer battery_status = entity.getBattery_status();
        if (battery_status != null) {
            stmt.bindLong(3, battery_status);
        }
 
        Integer wifi_status = entity.getWifi_status();
        if (wifi_status != null) {
            stmt.bindLong(4, wifi_status);
        }
 
        Integer use_status = entity.getUse_status();
        if (use_status != null) {
            stmt.bindLong(5, use_status);
        }
    }

    @Override
    protected final void attachEntity(Hardware entity) {
        // The base attachment runs first and the session link is added on top; dropping the super
        // call would skip greenDAO's own handling of the entity.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Here the key is the first column, so it sits at offset + 0, unlike ChatInfoDao where it
        // is at offset + 1.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Hardware readEntity(Cursor cursor, int offset) {
        // Nullable INTEGER columns go through isNull before getInt so a SQL NULL status becomes a
        // null Integer rather than a number; the key column is read directly.
        Hardware entity = new Hardware( //
            cursor.getLong(offset + 0), // hardware_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // hardware_type
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // battery_status
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // wifi_status
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // use_status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Hardware entity, int offset) {
        // Overwrites every field of the given object, key included, from the row starting at
        // offset.
        entity.setHardware_id(cursor.getLong(offset + 0));
        entity.setHardware_type(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setBattery_status(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setWifi_status(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setUse_status(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(Hardware entity, long rowId) {
        // HARDWARE_ID is an INTEGER PRIMARY KEY and so the rowid; the id returned by the insert is
        // written back as hardware_id.
        entity.setHardware_id(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(Hardware entity) {
        if(entity != null) {
            return entity.getHardware_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(Hardware entity) {
        // Always throws, whatever entity is passed; getKey returns the id instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing HARDWARE rows be updated and loaded objects refreshed.
        return true;
    }
    
}
