/*
 * Maps User objects to rows of the USER table with greenDAO, in both directions. createTable and
 * dropTable manage the schema. The two bindValues methods turn one entity into the sixteen
 * parameters of a prepared statement, and the two readEntity methods build or refill an entity
 * from a cursor row. The address and robot-list fields are stored as TEXT through the two
 * converter fields. Column position, Property ordinal, bind index minus one and cursor offset are
 * the same number for every field, so all four must change together. The table has no primary key,
 * so every key method returns null or false.
 */
package com.cmcc.androbot_phone.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.cmcc.androbot_phone.bean.AddressBeanConverter;
import com.cmcc.androbot_phone.bean.User;
import com.cmcc.androbot_phone.bean.UserHaveRobot;
import com.cmcc.androbot_phone.bean.UserHaveRobotConverter;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "USER". */
public class UserDao extends AbstractDao<User, Void> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "USER";

    /** Properties of entity User.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The arguments are ordinal, Java type, property name, primary-key flag and column name.
         * The ordinal equals the column's position in createTable and its cursor offset, and no
         * property is marked as the primary key. The type is the stored one, so Address is String
         * although the entity holds an AddressBean.
         */
        public final static Property Address = new Property(0, String.class, "address", false, "ADDRESS");
        public final static Property ChatAccount = new Property(1, String.class, "chatAccount", false, "CHAT_ACCOUNT");
        public final static Property ChatPassword = new Property(2, String.class, "chatPassword", false, "CHAT_PASSWORD");
        /**
         * ID is a plain column, not a key: the schema makes it NOT NULL UNIQUE, but the DAO's key
         * type stays Void.
         */
        public final static Property ID = new Property(3, long.class, "ID", false, "ID");
        public final static Property LastLoginTimestamp = new Property(4, long.class, "lastLoginTimestamp", false, "LAST_LOGIN_TIMESTAMP");
        public final static Property NickName = new Property(5, String.class, "nickName", false, "NICK_NAME");
        public final static Property Phone = new Property(6, String.class, "phone", false, "PHONE");
        public final static Property PhotoName = new Property(7, String.class, "photoName", false, "PHOTO_NAME");
        public final static Property RegisterTimestamp = new Property(8, long.class, "registerTimestamp", false, "REGISTER_TIMESTAMP");
        public final static Property Password = new Property(9, String.class, "password", false, "PASSWORD");
        public final static Property YdToken = new Property(10, String.class, "ydToken", false, "YD_TOKEN");
        /**
         * Declared as String because the list is saved as converted text, not as a related table.
         */
        public final static Property UserHaveRobotList = new Property(11, String.class, "userHaveRobotList", false, "USER_HAVE_ROBOT_LIST");
        public final static Property LoginStatus = new Property(12, int.class, "loginStatus", false, "LOGIN_STATUS");
        public final static Property RobotId = new Property(13, String.class, "robotId", false, "ROBOT_ID");
        public final static Property HaveAppPermission = new Property(14, String.class, "haveAppPermission", false, "HAVE_APP_PERMISSION");
        public final static Property Role = new Property(15, String.class, "role", false, "ROLE");
    }

    /**
     * One converter instance per DAO, used both when binding and when reading. It is called only
     * for non-null values, since null fields are skipped on write and NULL columns come back as
     * null without conversion.
     */
    private final AddressBeanConverter addressConverter = new AddressBeanConverter();
    /**
     * Same null rule as the address converter: a null list leaves USER_HAVE_ROBOT_LIST NULL and
     * reads back as null.
     */
    private final UserHaveRobotConverter userHaveRobotListConverter = new UserHaveRobotConverter();

    public UserDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the DaoSession to the base class.
     */
    public UserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists, instead
        // of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The four primitive fields get NOT NULL columns, matching their always-bound long and int
        // values; every other column is nullable TEXT.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"ADDRESS\" TEXT," + // 0: address
                "\"CHAT_ACCOUNT\" TEXT," + // 1: chatAccount
                "\"CHAT_PASSWORD\" TEXT," + // 2: chatPassword
                "\"ID\" INTEGER NOT NULL UNIQUE ," + // 3: ID
                "\"LAST_LOGIN_TIMESTAMP\" INTEGER NOT NULL ," + // 4: lastLoginTimestamp
                "\"NICK_NAME\" TEXT," + // 5: nickName
                "\"PHONE\" TEXT," + // 6: phone
                "\"PHOTO_NAME\" TEXT," + // 7: photoName
                "\"REGISTER_TIMESTAMP\" INTEGER NOT NULL ," + // 8: registerTimestamp
                "\"PASSWORD\" TEXT," + // 9: password
                "\"YD_TOKEN\" TEXT," + // 10: ydToken
                "\"USER_HAVE_ROBOT_LIST\" TEXT," + // 11: userHaveRobotList
                "\"LOGIN_STATUS\" INTEGER NOT NULL ," + // 12: loginStatus
                "\"ROBOT_ID\" TEXT," + // 13: robotId
                "\"HAVE_APP_PERMISSION\" TEXT," + // 14: haveAppPermission
                "\"ROLE\" TEXT);"); // 15: role
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table makes the statement fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, User entity) {
        // Clearing first is needed because null fields are skipped below. On a reused statement,
        // the skipped parameters would otherwise keep the previous entity's values instead of
        // being NULL.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above the Property ordinal: address has ordinal 0 and goes
        // to parameter 1.
        UserHaveRobot.AddressBean address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, addressConverter.convertToDatabaseValue(address));
        }
 
        String chatAccount = entity.getChatAccount();
        if (chatAccount != null) {
            stmt.bindString(2, chatAccount);
        }
 
        String chatPassword = entity.getChatPassword();
        if (chatPassword != null) {
            stmt.bindString(3, chatPassword);
        }
        // Primitive getters cannot return null, so these are bound unconditionally; ID, with
        // ordinal 3, goes to parameter 4.
        stmt.bindLong(4, entity.getID());
        stmt.bindLong(5, entity.getLastLoginTimestamp());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(8, photoName);
        }
        stmt.bindLong(9, entity.getRegisterTimestamp());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(10, password);
        }
 
        String ydToken = entity.getYdToken();
        if (ydToken != null) {
            stmt.bindString(11, ydToken);
        }
 
        // The list is stored as one converted string in parameter 12. An empty list still goes
        // through the converter; only null is skipped.
        List<UserHaveRobot> userHaveRobotList = entity.getUserHaveRobotList();
        if (userHaveRobotList != null) {
            stmt.bindString(12, userHaveRobotListConverter.convertToDatabaseValue(userHaveRobotList));
        }
        // loginStatus is an int bound with bindLong, widening without loss.
        stmt.bindLong(13, entity.getLoginStatus());
 
        String robotId = entity.getRobotId();
        if (robotId != null) {
            stmt.bindString(14, robotId);
        }
 
        String haveAppPermission = entity.getHaveAppPermission();
        if (haveAppPermission != null) {
            stmt.bindString(15, haveAppPermission);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(16, role);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, for the Android SQLiteStatement path; both
     * must be edited together.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, User entity) {
        stmt.clearBindings();
 
        UserHaveRobot.AddressBean address = entity.getAddress();
        if (address != null) {
            stmt.bindString(1, addressConverter.convertToDatabaseValue(address));
        }
 
        String chatAccount = entity.getChatAccount();
        if (chatAccount != null) {
            stmt.bindString(2, chatAccount);
        }
 
        String chatPassword = entity.getChatPassword();
        if (chatPassword != null) {
            stmt.bindString(3, chatPassword);
        }
        stmt.bindLong(4, entity.getID());
        stmt.bindLong(5, entity.getLastLoginTimestamp());
 
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(6, nickName);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(7, phone);
        }
 
        String photoName = entity.getPhotoName();
        if (photoName != null) {
            stmt.bindString(8, photoName);
        }
        stmt.bindLong(9, entity.getRegisterTimestamp());
 
        String password = entity.getPassword();
        if (password != null) {
            stmt.bindString(10, password);
        }
 
        String ydToken = entity.getYdToken();
        if (ydToken != null) {
            stmt.bindString(11, ydToken);
        }
 
        List<UserHaveRobot> userHaveRobotList = entity.getUserHaveRobotList();
        if (userHaveRobotList != null) {
            stmt.bindString(12, userHaveRobotListConverter.convertToDatabaseValue(userHaveRobotList));
        }
        stmt.bindLong(13, entity.getLoginStatus());
 
        String robotId = entity.getRobotId();
        if (robotId != null) {
            stmt.bindString(14, robotId);
        }
 
        String haveAppPermission = entity.getHaveAppPermission();
        if (haveAppPermission != null) {
            stmt.bindString(15, haveAppPermission);
        }
 
        String role = entity.getRole();
        if (role != null) {
            stmt.bindString(16, role);
        }
    }

    /**
     * No key column exists, so nothing is read from the cursor and null is always returned.
     */
    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public User readEntity(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns start, so each field reads
        // offset plus its ordinal; with offset 5, ID comes from column 8 and role from column 20.
        // Nullable columns are checked with isNull first, while the four NOT NULL columns are read
        // directly.
        User entity = new User(
            cursor.isNull(offset + 0) ? null : addressConverter.convertToEntityProperty(cursor.getString(offset + 0)), // address
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatAccount
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // chatPassword
            cursor.getLong(offset + 3), // ID
            cursor.getLong(offset + 4), // lastLoginTimestamp
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nickName
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // phone
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // photoName
            cursor.getLong(offset + 8), // registerTimestamp
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // password
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ydToken
            cursor.isNull(offset + 11) ? null : userHaveRobotListConverter.convertToEntityProperty(cursor.getString(offset + 11)), // userHaveRobotList
            cursor.getInt(offset + 12), // loginStatus
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // robotId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // haveAppPermission
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15) // role
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // Refills an existing instance with the same column mapping as the constructor form, so
        // both readEntity methods must stay in step.
        entity.setAddress(cursor.isNull(offset + 0) ? null : addressConverter.convertToEntityProperty(cursor.getString(offset + 0)));
        entity.setChatAccount(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChatPassword(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        // ID and the other primitive fields are read without an isNull check, relying on their NOT
        // NULL columns.
        entity.setID(cursor.getLong(offset + 3));
        entity.setLastLoginTimestamp(cursor.getLong(offset + 4));
        entity.setNickName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPhone(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPhotoName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRegisterTimestamp(cursor.getLong(offset + 8));
        entity.setPassword(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setYdToken(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserHaveRobotList(cursor.isNull(offset + 11) ? null : userHaveRobotListConverter.convertToEntityProperty(cursor.getString(offset + 11)));
        entity.setLoginStatus(cursor.getInt(offset + 12));
        entity.setRobotId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setHaveAppPermission(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setRole(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
     }
    
    /**
     * rowId is ignored and nothing is written back, so ID keeps whatever value the caller set.
     * Inserting an ID that is already present breaks the UNIQUE constraint.
     */
    @Override
    protected final Void updateKeyAfterInsert(User entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }
    
    /**
     * There is no key value to extract, whatever ID the entity holds.
     */
    @Override
    public Void getKey(User entity) {
        return null;
    }

    /**
     * Always false, even when ID is set, since ID is not the primary key.
     */
    @Override
    public boolean hasKey(User entity) {
        return false;
    }

    /**
     * Reports entities as updateable, which the setter-based readEntity overload supports.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
