/*
 * Holds one DAO per entity type for a single unit of work over the database. Its constructor
 * copies each DAO config from the map DaoMaster built, gives every copy its own identity scope,
 * builds the DAO on it and registers the DAO under its entity class. clear empties those scopes,
 * and the getters hand out the DAOs built here.
 */
package com.lannezo.sdk.im.im.db.dao;

import com.lannezo.sdk.im.im.db.bean.Alarm;
import com.lannezo.sdk.im.im.db.bean.Baby;
import com.lannezo.sdk.im.im.db.bean.ChatInfo;
import com.lannezo.sdk.im.im.db.bean.Hardware;
import com.lannezo.sdk.im.im.db.bean.Msg;
import com.lannezo.sdk.im.im.db.bean.User;
import com.lannezo.sdk.im.im.db.bean.UserInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of the master's configs; the identity scopes live on these copies, so
     * sessions do not share cached entities.
     */
    private final DaoConfig msgDaoConfig;
    private final DaoConfig babyDaoConfig;
    private final DaoConfig userDaoConfig;
    private final DaoConfig chatInfoDaoConfig;
    private final DaoConfig userInfoDaoConfig;
    private final DaoConfig hardwareDaoConfig;
    private final DaoConfig alarmDaoConfig;

    private final MsgDao msgDao;
    private final BabyDao babyDao;
    private final UserDao userDao;
    private final ChatInfoDao chatInfoDao;
    private final UserInfoDao userInfoDao;
    private final HardwareDao hardwareDao;
    private final AlarmDao alarmDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning before initIdentityScope keeps the scope off the master's shared config, so a
        // second session from the same DaoMaster starts with an empty cache.
        msgDaoConfig = daoConfigMap.get(MsgDao.class).clone();
        msgDaoConfig.initIdentityScope(type);

        babyDaoConfig = daoConfigMap.get(BabyDao.class).clone();
        babyDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        chatInfoDaoConfig = daoConfigMap.get(ChatInfoDao.class).clone();
        chatInfoDaoConfig.initIdentityScope(type);

        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        hardwareDaoConfig = daoConfigMap.get(HardwareDao.class).clone();
        hardwareDaoConfig.initIdentityScope(type);

        alarmDaoConfig = daoConfigMap.get(AlarmDao.class).clone();
        alarmDaoConfig.initIdentityScope(type);

        // Each DAO is given this session so entities it attaches, such as Hardware, can be linked
        // back to it.
        msgDao = new MsgDao(msgDaoConfig, this);
        babyDao = new BabyDao(babyDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);
        chatInfoDao = new ChatInfoDao(chatInfoDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);
        hardwareDao = new HardwareDao(hardwareDaoConfig, this);
        alarmDao = new AlarmDao(alarmDaoConfig, this);

        // Maps each entity class to its DAO, which lets the session's generic entity methods find
        // the right DAO from an object's class.
        registerDao(Msg.class, msgDao);
        registerDao(Baby.class, babyDao);
        registerDao(User.class, userDao);
        registerDao(ChatInfo.class, chatInfoDao);
        registerDao(UserInfo.class, userInfoDao);
        registerDao(Hardware.class, hardwareDao);
        registerDao(Alarm.class, alarmDao);
    }
    
    public void clear() {
        // Empties every identity scope; objects loaded afterwards are new instances, while objects
        // handed out earlier keep whatever values they already hold.
        msgDaoConfig.clearIdentityScope();
        babyDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
        chatInfoDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
        hardwareDaoConfig.clearIdentityScope();
        alarmDaoConfig.clearIdentityScope();
    }

    public MsgDao getMsgDao() {
        return msgDao;
    }

    public BabyDao getBabyDao() {
        return babyDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public ChatInfoDao getChatInfoDao() {
        return chatInfoDao;
    }

    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

    public HardwareDao getHardwareDao() {
        return hardwareDao;
    }

    public AlarmDao getAlarmDao() {
        return alarmDao;
    }

}
