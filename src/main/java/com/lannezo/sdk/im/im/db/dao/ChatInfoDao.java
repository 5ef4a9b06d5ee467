/*
 * Maps ChatInfo objects to rows of the CHAT_INFO table through greenDAO, one row per friend keyed
 * by FRIEND_ID. createTable and dropTable manage the table. The two bindValues overloads write an
 * entity's seven fields into an insert or update statement, and readKey and both readEntity
 * overloads turn a cursor row back into a key or an object. The Properties ordinals, the CREATE
 * TABLE column list, the 1-based bind slots and the 0-based cursor offsets must all keep the same
 * column order, with FRIEND_ID second.
 */
package com.lannezo.sdk.im.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.lannezo.sdk.im.im.db.bean.ChatInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class ChatInfoDao extends AbstractDao<ChatInfo, Long> {

    public static final String TABLENAME = "CHAT_INFO";

    /**
     * Properties of entity ChatInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property holds its ordinal, Java type, property name, primary-key flag and column
         * name; only Friend_id is flagged as the key, matching FRIEND_ID being the INTEGER PRIMARY
         * KEY in createTable.
         */
        public final static Property User_id = new Property(0, Long.class, "user_id", false, "USER_ID");
        public final static Property Friend_id = new Property(1, Long.class, "friend_id", true, "FRIEND_ID");
        public final static Property Friend_name = new Property(2, String.class, "friend_name", false, "FRIEND_NAME");
        public final static Property Friend_head = new Property(3, String.class, "Friend_head", false, "FRIEND_HEAD");
        public final static Property Friend_group_id = new Property(4, String.class, "Friend_group_id", false, "FRIEND_GROUP_ID");
        public final static Property Friend_last_msg = new Property(5, String.class, "friend_last_msg", false, "FRIEND_LAST_MSG");
        public final static Property Friend_last_time = new Property(6, Long.class, "friend_last_time", false, "FRIEND_LAST_TIME");
    }


    public ChatInfoDao(DaoConfig config) {
        super(config);
    }

    public ChatInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * With ifNotExists false the CREATE TABLE fails if CHAT_INFO already exists;
     * DaoMaster.OpenHelper.onCreate passes false because SQLite calls it only for a newly created
     * database.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Declaring FRIEND_ID as INTEGER PRIMARY KEY makes it SQLite's rowid alias, which is why
        // updateKeyAfterInsert can copy the insert's row id into friend_id.
        db.execSQL("CREATE TABLE " + constraint + "\"CHAT_INFO\" (" + //
                "\"USER_ID\" INTEGER," + // 0: user_id
                "\"FRIEND_ID\" INTEGER PRIMARY KEY NOT NULL ," + // 1: friend_id
                "\"FRIEND_NAME\" TEXT," + // 2: friend_name
                "\"FRIEND_HEAD\" TEXT," + // 3: Friend_head
                "\"FRIEND_GROUP_ID\" TEXT," + // 4: Friend_group_id
                "\"FRIEND_LAST_MSG\" TEXT," + // 5: friend_last_msg
                "\"FRIEND_LAST_TIME\" INTEGER);"); // 6: friend_last_time
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CHAT_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, ChatInfo entity) {
        // The statement is reused across entities and null fields are simply left unbound, so
        // clearing first makes those slots SQL NULL instead of keeping the previous entity's
        // values.
        stmt.clearBindings();

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(1, user_id);
        }
        // friend_id is bound with no null check, so every written row carries its key in slot 2.
        stmt.bindLong(2, entity.getFriend_id());

        String friend_name = entity.getFriend_name();
        if (friend_name != null) {
            stmt.bindString(3, friend_name);
        }

        String Friend_head = entity.getFriend_head();
        if (Friend_head != null) {
            stmt.bindString(4, Friend_head);
        }

        String Friend_group_id = entity.getFriend_group_id();
        if (Friend_group_id != null) {
            stmt.bindString(5, Friend_group_id);
        }

        String friend_last_msg = entity.getFriend_last_msg();
        if (friend_last_msg != null) {
            stmt.bindString(6, friend_last_msg);
        }

        Long friend_last_time = entity.getFriend_last_time();
        if (friend_last_time != null) {
            stmt.bindLong(7, friend_last_time);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, ChatInfo entity) {
        stmt.clearBindings();

        Long user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindLong(1, user_id);
        }
        stmt.bindLong(2, entity.getFriend_id());

        String friend_name = entity.getFriend_name();
        if (friend_name != null) {
            stmt.bindString(3, friend_name);
        }

        String Friend_head = entity.getFriend_head();
        if (Friend_head != null) {
            stmt.bindString(4, Friend_head);
        }

        String Friend_group_id = entity.getFriend_group_id();
        if (Friend_group_id != null) {
            stmt.bindString(5, Friend_group_id);
        }

        String friend_last_msg = entity.getFriend_last_msg();
        if (friend_last_msg != null) {
            stmt.bindString(6, friend_last_msg);
        }

        Long friend_last_time = entity.getFriend_last_time();
        if (friend_last_time != null) {
            stmt.bindLong(7, friend_last_time);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is FRIEND_ID, the second column, so it is read at offset + 1: for a row whose
        // columns start at cursor column 0 that is column 1, and for one starting at column 7 it
        // is column 8.
        return cursor.getLong(offset + 1);
    }

    /**
     * @inheritdoc
     */
    @Override
    public ChatInfo readEntity(Cursor cursor, int offset) {
        // Builds the entity in column order; each nullable column is checked with isNull first so
        // SQL NULL becomes Java null rather than whatever getLong or getString yields for a NULL
        // value.
        ChatInfo entity = new ChatInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // user_id
                cursor.getLong(offset + 1), // friend_id
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // friend_name
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // Friend_head
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // Friend_group_id
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // friend_last_msg
                cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6) // friend_last_time
        );
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, ChatInfo entity, int offset) {
        // Overwrites every field of an object the caller already holds, key included, from the
        // same column positions as the constructor path.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFriend_id(cursor.getLong(offset + 1));
        entity.setFriend_name(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFriend_head(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setFriend_group_id(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setFriend_last_msg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setFriend_last_time(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(ChatInfo entity, long rowId) {
        // Because FRIEND_ID is the rowid alias, the row id returned by the insert equals the
        // stored friend_id, and writing it back keeps the object's key in step with its row.
        entity.setFriend_id(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(ChatInfo entity) {
        // A null entity gives a null key instead of throwing.
        if (entity != null) {
            return entity.getFriend_id();
        } else {
            return null;
        }
    }

    /**
     * @inheritdoc
     */
    @Override
    public boolean hasKey(ChatInfo entity) {
        // Always throws, whatever entity is passed; getKey is the way to read the key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets existing CHAT_INFO rows be updated and loaded objects refreshed.
        return true;
    }

}
