package com.lannezo.sdk.im.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.sdk.im.im.db.bean.Baby;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Baby rows to the BABY table. The key is the baby id.
 */
public class BabyDao extends AbstractDao<Baby, Long> {

    public static final String TABLENAME = "BABY";

    /**
     * Properties of entity Baby.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Baby_id = new Property(0, long.class, "baby_id", true, "BABY_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Sex = new Property(2, int.class, "sex", false, "SEX");
        public final static Property Hardware_id = new Property(3, long.class, "hardware_id", false, "HARDWARE_ID");
        public final static Property User_id = new Property(4, long.class, "user_id", false, "USER_ID");
        public final static Property Birthday = new Property(5, long.class, "birthday", false, "BIRTHDAY");
        public final static Property Image = new Property(6, String.class, "image", false, "IMAGE");
    }


    public BabyDao(DaoConfig config) {
        super(config);
    }

    public BabyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"BABY\" (" + //
                "\"BABY_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: baby_id
                "\"NAME\" TEXT," + // 1: name
                "\"SEX\" INTEGER NOT NULL," + // 2: sex
                "\"HARDWARE_ID\" INTEGER NOT NULL," + // 3: hardware_id
                "\"USER_ID\" INTEGER NOT NULL," + // 4: user_id
                "\"BIRTHDAY\" INTEGER NOT NULL," + // 5: birthday
                "\"IMAGE\" TEXT);"); // 6: image
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BABY\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Baby entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBaby_id());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSex());
        stmt.bindLong(4, entity.getHardware_id());
        stmt.bindLong(5, entity.getUser_id());
        stmt.bindLong(6, entity.getBirthday());
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Baby entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getBaby_id());
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getSex());
        stmt.bindLong(4, entity.getHardware_id());
        stmt.bindLong(5, entity.getUser_id());
        stmt.bindLong(6, entity.getBirthday());
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(7, image);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public Baby readEntity(Cursor cursor, int offset) {
        return new Baby( //
                cursor.getLong(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.getInt(offset + 2), //
                cursor.getLong(offset + 3), //
                cursor.getLong(offset + 4), //
                cursor.getLong(offset + 5), //
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) //
        );
    }

    @Override
    public void readEntity(Cursor cursor, Baby entity, int offset) {
        entity.setBaby_id(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setSex(cursor.getInt(offset + 2));
        entity.setHardware_id(cursor.getLong(offset + 3));
        entity.setUser_id(cursor.getLong(offset + 4));
        entity.setBirthday(cursor.getLong(offset + 5));
        entity.setImage(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(Baby entity, long rowId) {
        entity.setBaby_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Baby entity) {
        if (entity != null) {
            return entity.getBaby_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Baby entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
