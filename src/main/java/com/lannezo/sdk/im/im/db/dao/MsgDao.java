package com.lannezo.sdk.im.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.sdk.im.im.db.bean.Msg;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Maps Msg rows to the MSG table. The key is an autoincrement id; type is stored as the
 * MsgBean.Type name, so queries may compare it with a Type value.
 */
public class MsgDao extends AbstractDao<Msg, Long> {

    public static final String TABLENAME = "MSG";

    /**
     * Properties of entity Msg.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, long.class, "user_id", false, "USER_ID");
        public final static Property Group_id = new Property(2, String.class, "group_id", false, "GROUP_ID");
        public final static Property Hardware_id = new Property(3, long.class, "hardware_id", false, "HARDWARE_ID");
        public final static Property Type = new Property(4, String.class, "type", false, "TYPE");
        public final static Property From = new Property(5, String.class, "from", false, "FROM");
        public final static Property To = new Property(6, String.class, "to", false, "TO");
        public final static Property Content = new Property(7, String.class, "content", false, "CONTENT");
        public final static Property Remote_url = new Property(8, String.class, "remote_url", false, "REMOTE_URL");
        public final static Property Local_url = new Property(9, String.class, "local_url", false, "LOCAL_URL");
        public final static Property Qiniu_url = new Property(10, String.class, "qiniu_url", false, "QINIU_URL");
        public final static Property Time = new Property(11, long.class, "time", false, "TIME");
        public final static Property HasRead = new Property(12, boolean.class, "hasRead", false, "HAS_READ");
        public final static Property HasSendOut = new Property(13, boolean.class, "hasSendOut", false, "HAS_SEND_OUT");
        public final static Property HasCollected = new Property(14, boolean.class, "hasCollected", false, "HAS_COLLECTED");
        public final static Property Class_info = new Property(15, String.class, "class_info", false, "CLASS_INFO");
        public final static Property User_info = new Property(16, String.class, "user_info", false, "USER_INFO");
    }


    public MsgDao(DaoConfig config) {
        super(config);
    }

    public MsgDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"MSG\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL," + // 1: user_id
                "\"GROUP_ID\" TEXT," + // 2: group_id
                "\"HARDWARE_ID\" INTEGER NOT NULL," + // 3: hardware_id
                "\"TYPE\" TEXT," + // 4: type
                "\"FROM\" TEXT," + // 5: from
                "\"TO\" TEXT," + // 6: to
                "\"CONTENT\" TEXT," + // 7: content
                "\"REMOTE_URL\" TEXT," + // 8: remote_url
                "\"LOCAL_URL\" TEXT," + // 9: local_url
                "\"QINIU_URL\" TEXT," + // 10: qiniu_url
                "\"TIME\" INTEGER NOT NULL," + // 11: time
                "\"HAS_READ\" INTEGER NOT NULL," + // 12: hasRead
                "\"HAS_SEND_OUT\" INTEGER NOT NULL," + // 13: hasSendOut
                "\"HAS_COLLECTED\" INTEGER NOT NULL," + // 14: hasCollected
                "\"CLASS_INFO\" TEXT," + // 15: class_info
                "\"USER_INFO\" TEXT);"); // 16: user_info
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MSG\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Msg entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
        stmt.bindLong(4, entity.getHardware_id());
        MsgBean.Type type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type.name());
        }
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(6, from);
        }
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(7, to);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        String remote_url = entity.getRemote_url();
        if (remote_url != null) {
            stmt.bindString(9, remote_url);
        }
        String local_url = entity.getLocal_url();
        if (local_url != null) {
            stmt.bindString(10, local_url);
        }
        String qiniu_url = entity.getQiniu_url();
        if (qiniu_url != null) {
            stmt.bindString(11, qiniu_url);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getHasRead() ? 1L : 0L);
        stmt.bindLong(14, entity.getHasSendOut() ? 1L : 0L);
        stmt.bindLong(15, entity.getHasCollected() ? 1L : 0L);
        String class_info = entity.getClass_info();
        if (class_info != null) {
            stmt.bindString(16, class_info);
        }
        String user_info = entity.getUser_info();
        if (user_info != null) {
            stmt.bindString(17, user_info);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Msg entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUser_id());
        String group_id = entity.getGroup_id();
        if (group_id != null) {
            stmt.bindString(3, group_id);
        }
        stmt.bindLong(4, entity.getHardware_id());
        MsgBean.Type type = entity.getType();
        if (type != null) {
            stmt.bindString(5, type.name());
        }
        String from = entity.getFrom();
        if (from != null) {
            stmt.bindString(6, from);
        }
        String to = entity.getTo();
        if (to != null) {
            stmt.bindString(7, to);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(8, content);
        }
        String remote_url = entity.getRemote_url();
        if (remote_url != null) {
            stmt.bindString(9, remote_url);
        }
        String local_url = entity.getLocal_url();
        if (local_url != null) {
            stmt.bindString(10, local_url);
        }
        String qiniu_url = entity.getQiniu_url();
        if (qiniu_url != null) {
            stmt.bindString(11, qiniu_url);
        }
        stmt.bindLong(12, entity.getTime());
        stmt.bindLong(13, entity.getHasRead() ? 1L : 0L);
        stmt.bindLong(14, entity.getHasSendOut() ? 1L : 0L);
        stmt.bindLong(15, entity.getHasCollected() ? 1L : 0L);
        String class_info = entity.getClass_info();
        if (class_info != null) {
            stmt.bindString(16, class_info);
        }
        String user_info = entity.getUser_info();
        if (user_info != null) {
            stmt.bindString(17, user_info);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Msg readEntity(Cursor cursor, int offset) {
        return new Msg( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), //
                cursor.getLong(offset + 1), //
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), //
                cursor.getLong(offset + 3), //
                cursor.isNull(offset + 4) ? null : MsgBean.Type.valueOf(cursor.getString(offset + 4)), //
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), //
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), //
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), //
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), //
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), //
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), //
                cursor.getLong(offset + 11), //
                cursor.getShort(offset + 12) != 0, //
                cursor.getShort(offset + 13) != 0, //
                cursor.getShort(offset + 14) != 0, //
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), //
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) //
        );
    }

    @Override
    public void readEntity(Cursor cursor, Msg entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.getLong(offset + 1));
        entity.setGroup_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHardware_id(cursor.getLong(offset + 3));
        entity.setType(cursor.isNull(offset + 4) ? null : MsgBean.Type.valueOf(cursor.getString(offset + 4)));
        entity.setFrom(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setTo(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setContent(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRemote_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setLocal_url(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setQiniu_url(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setTime(cursor.getLong(offset + 11));
        entity.setHasRead(cursor.getShort(offset + 12) != 0);
        entity.setHasSendOut(cursor.getShort(offset + 13) != 0);
        entity.setHasCollected(cursor.getShort(offset + 14) != 0);
        entity.setClass_info(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUser_info(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
    }

    @Override
    protected final Long updateKeyAfterInsert(Msg entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Msg entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Msg entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
