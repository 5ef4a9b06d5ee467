package com.lannezo.sdk.im.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.sdk.im.im.db.bean.User;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps User rows to the USER table. The key is the user id.
 */
public class UserDao extends AbstractDao<User, Long> {

    public static final String TABLENAME = "USER";

    /**
     * Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property User_id = new Property(0, long.class, "user_id", true, "USER_ID");
        public final static Property Phone = new Property(1, String.class, "phone", false, "PHONE");
        public final static Property Password = new Property(2, String.class, "password", false, "PASSWORD");
        public final static Property Image = new Property(3, String.class, "image", false, "IMAGE");
        public final static Property Relation = new Property(4, String.class, "relation", false, "RELATION");
        public final static Property Hardware_id = new Property(5, long.class, "hardware_id", false, "HARDWARE_ID");
        public final static Property Baby_id = new Property(6, long.class, "baby_id", false, "BABY_ID");
    }


    public UserDao(DaoConfig config) {
        super(config);
    }

    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" + //
                "\"USER_ID\" INTEGER PRIMARY KEY NOT NULL," + // 0: user_id
                "\"PHONE\" TEXT," + // 1: phone
                "\"PASSWORD\" TEXT," + // 2: password
                "\"IMAGE\" TEXT," + // 3: image
                "\"RELATION\" TEXT," + // 4: relation
                "\"HARDWARE_ID\" INTEGER NOT NULL," + // 5: hardware_id
                "\"BABY_ID\" INTEGER NOT NULL);"); // 6: baby_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(5, relation);
        }
        stmt.bindLong(6, entity.getHardware_id());
        stmt.bindLong(7, entity.getBaby_id());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getUser_id());
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(2, phone);
        }
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(3, password);
        }
        String image = entity.getImage();
        if (image != null) {
            stmt.bindString(4, image);
        }
        String relation = entity.getRelation();
        if (relation != null) {
            stmt.bindString(5, relation);
        }
        stmt.bindLong(6, entity.getHardware_id());
        stmt.bindLong(7, entity.getBaby_id());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }

    @Override
    public User readEntity(Cursor cursor, int offset) {
        return new User( //
                cursor.getLong(offset + 0), //
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), //
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), //
                cursor.getLong(offset + 5), //
                cursor.getLong(offset + 6) //
        );
    }

    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        entity.setUser_id(cursor.getLong(offset + 0));
        entity.setPhone(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRelation(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setHardware_id(cursor.getLong(offset + 5));
        entity.setBaby_id(cursor.getLong(offset + 6));
    }

    @Override
    protected final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setUser_id(rowId);
        return rowId;
    }

    @Override
    public Long getKey(User entity) {
        if (entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(User entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
