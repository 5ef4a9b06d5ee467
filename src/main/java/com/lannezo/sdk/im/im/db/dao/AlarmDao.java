package com.lannezo.sdk.im.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.sdk.im.im.db.bean.Alarm;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Alarm rows to the ALARM table. The key is the alarm id.
 */
public class AlarmDao extends AbstractDao<Alarm, Long> {

    public static final String TABLENAME = "ALARM";

    /**
     * Properties of entity Alarm.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Time = new Property(2, String.class, "time", false, "TIME");
        public final static Property Clockcycle = new Property(3, String.class, "clockcycle", false, "CLOCKCYCLE");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property Isvalid = new Property(5, int.class, "isvalid", false, "ISVALID");
        public final static Property Audio = new Property(6, String.class, "audio", false, "AUDIO");
    }


    public AlarmDao(DaoConfig config) {
        super(config);
    }

    public AlarmDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"ALARM\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"TIME\" TEXT," + // 2: time
                "\"CLOCKCYCLE\" TEXT," + // 3: clockcycle
                "\"TYPE\" INTEGER NOT NULL," + // 4: type
                "\"ISVALID\" INTEGER NOT NULL," + // 5: isvalid
                "\"AUDIO\" TEXT);"); // 6: audio
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ALARM\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Alarm entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
        String clockcycle = entity.getClockcycle();
        if (clockcycle != null) {
            stmt.bindString(4, clockcycle);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getIsvalid());
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(7, audio);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Alarm entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        String time = entity.getTime();
        if (time != null) {
            stmt.bindString(3, time);
        }
        String clockcycle = entity.getClockcycle();
        if (clockcycle != null) {
            stmt.bindString(4, clockcycle);
        }
        stmt.bindLong(5, entity.getType());
        stmt.bindLong(6, entity.getIsvalid());
        String audio = entity.getAudio();
        if (audio != null) {
            stmt.bindString(7, audio);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Alarm readEntity(Cursor cursor, int offset) {
        return new Alarm( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //
                cursor.getInt(offset + 4), //
                cursor.getInt(offset + 5), //
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) //
        );
    }

    @Override
    public void readEntity(Cursor cursor, Alarm entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTime(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setClockcycle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setIsvalid(cursor.getInt(offset + 5));
        entity.setAudio(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Alarm entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Alarm entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Alarm entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
