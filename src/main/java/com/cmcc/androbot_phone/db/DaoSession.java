/*
 * Holds one DAO per entity table for an open database. The constructor clones each DAO's shared
 * configuration, sets up an identity scope of the given type on the clone, and builds the DAO on
 * it. It then registers each DAO by entity class with the base session. clear empties all three
 * identity caches.
 */
package com.cmcc.androbot_phone.db;

import com.cmcc.androbot_phone.bean.AppEvent;
import com.cmcc.androbot_phone.bean.SystemMessage;
import com.cmcc.androbot_phone.bean.User;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig appEventDaoConfig;
    private final DaoConfig systemMessageDaoConfig;
    private final DaoConfig userDaoConfig;

    private final AppEventDao appEventDao;
    private final SystemMessageDao systemMessageDao;
    private final UserDao userDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from other sessions built from the
        // same map. A map without an entry for a DAO class throws NullPointerException here.
        appEventDaoConfig = daoConfigMap.get(AppEventDao.class).clone();
        appEventDaoConfig.initIdentityScope(type);

        systemMessageDaoConfig = daoConfigMap.get(SystemMessageDao.class).clone();
        systemMessageDaoConfig.initIdentityScope(type);

        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes, since each DAO is
        // bound to its config.
        appEventDao = new AppEventDao(appEventDaoConfig, this);
        systemMessageDao = new SystemMessageDao(systemMessageDaoConfig, this);
        userDao = new UserDao(userDaoConfig, this);

        // Registration lets the base session's generic entity methods find the right DAO from an
        // entity's class.
        registerDao(AppEvent.class, appEventDao);
        registerDao(SystemMessage.class, systemMessageDao);
        registerDao(User.class, userDao);
    }
    
    /**
     * After clearing, later loads build new entity objects instead of returning cached ones.
     */
    public void clear() {
        appEventDaoConfig.clearIdentityScope();
        systemMessageDaoConfig.clearIdentityScope();
        userDaoConfig.clearIdentityScope();
    }

    public AppEventDao getAppEventDao() {
        return appEventDao;
    }

    public SystemMessageDao getSystemMessageDao() {
        return systemMessageDao;
    }

    public UserDao getUserDao() {
        return userDao;
    }

}
