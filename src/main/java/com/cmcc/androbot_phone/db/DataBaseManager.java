/*
 * Opens one app-wide greenDAO database and runs queries on whichever table DAO was chosen last.
 * Callers first get the singleton, then call create or create(pass) to open a session, then setDao
 * with an entity class. After that, the insert, update, delete and query methods all act on the
 * field dao. Because dao is shared, every setDao call switches the table for all later callers.
 */
package com.cmcc.androbot_phone.db;

import android.content.Context;
import android.database.Cursor;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class DataBaseManager {

    private static final String DB_NAME = "robotand.db";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile DataBaseManager manager;
    private GreenOpenHelper helper;
    private DaoMaster master;
    private DaoSession session;
    /**
     * This is null until setDao maps a known entity class, and a data method called before then
     * throws NullPointerException.
     */
    private AbstractDao dao;

    /**
     * 使用单例模式获得操作数据库的对象
     *
     * @param context
     * @return
     */
    public static DataBaseManager getInstance(Context context) {
        if (manager == null) {
            synchronized (DataBaseManager.class) {
                if (manager == null) {
                    manager = new DataBaseManager(context);
                }
            }
        }
        return manager;
    }

    /**
     * Only the first caller's context builds the helper, because later calls return the existing
     * instance.
     */
    private DataBaseManager(Context context) {
        if (helper == null) {
            helper = new GreenOpenHelper(context, DB_NAME,
                    schemaVersion(), daoClasses());
        }
    }
     /**
     * 数据库会话的创建
     *
     * @return
     */
    public DataBaseManager create() {
        // helper is always set by the constructor, so this branch always runs, and each call makes
        // a new master and session.
        if (helper != null) {
            master = new DaoMaster(helper.getWritableDb());
        }
        session = master.newSession();
        return manager;
    }

    /**
     * 数据库会话的创建，加密
     *
     * @return
     */
    public DataBaseManager create(String pass) {
        if (helper != null) {
            // The password is passed to the helper to open an encrypted writable database.
            master = new DaoMaster(helper.getEncryptedWritableDb(pass));
        }
        session = master.newSession();
        return manager;
    }

    /**
     * 返回数据库版本
     *
     * @return
     */
    Integer schemaVersion() {
        // The helper receives this value as the schema version of robotand.db.
        return 18;
    }

    /**
     * 返回所有的表
     *
     * @return
     */
    @SuppressWarnings("unchecked")
    Class<? extends AbstractDao<?, ?>>[] daoClasses() {
        return new Class[]{UserDao.class,SystemMessageDao.class,AppEventDao.class};
    }

    /**
     * 获取某张表的dao类
     *
     * @return
     */
    public DataBaseManager setDao(Class<?> clz) {
      // Needs a session from create first. For User, SystemMessage and AppEvent it would otherwise
      // throw NullPointerException, and for other classes dao becomes null.
      dao =  DaoFactory.createDao(session,clz);
        return manager;
    }
    /**
     * log模式设置
     */
    public void setDebug(Boolean isDebug) {
        if (isDebug) {
            QueryBuilder.LOG_SQL = true;
            QueryBuilder.LOG_VALUES = true;
        } else {
            QueryBuilder.LOG_SQL = false;
            QueryBuilder.LOG_VALUES = false;
        }
    }

    /**
     * 插入一条数据
     *
     * @param entity
     */
    public <T> long insert(T entity) {
        return dao.insert(entity);
    }

    /**
     * 插入或替换一条数据
     *
     * @param entity
     */
    public <T> long insertOrReplace(T entity) {
        return dao.insertOrReplace(entity);
    }

    /**
     * 插入一个集合
     *
     * @param list
     */
    public <T> void insertAll(List<T> list) {
        dao.insertInTx(list);
    }
    /**
     * 插入或替换一个集合
     *
     * @param list
     */
    public <T> void insertOrReplaceAll(List<T> list) {
        dao.insertOrReplaceInTx(list);
    }

    /**
     * 更新一个实体
     *
     * @param entity
     */
    public <T> void update(T entity) {
        dao.update(entity);
    }

    /**
     * 更新多个实体
     *
     * @param list
     */
    public <T> void updateAll(List<T> list) {
        dao.updateInTx(list);
    }

    /**
     * 删除一个实体
     *
     * @param entity
     */
    public <T> void delete(T entity) {
        dao.delete(entity);
    }

    /**
     * 删除一个实体
     *
     * @param key
     */
    public <T> void deleteByKey(T key) {
        dao.deleteByKey(key);
    }

    /**
     * 删除多个实体
     *
     * @param list
     */
    public <T> void deleteAll(List<T> list) {
        dao.deleteInTx(list);
    }

    /**
     * 删除所有数据
     */
    public void deleteAll() {
        dao.deleteAll();
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public <T> List<T> queryAll() {
        return dao.loadAll();
    }

    /**
     * 根据ID查询某条数据
     *
     * @return
     */
    public <T> T query(long key) {
        // The lookup uses SQLite's rowid. For AppEvent this is not the entity key, which is the
        // timestamp.
        return (T) dao.loadByRowId(key);
    }
    /**
     * 根据key查询某条数据
     *
     * @return
     */
    public <T> T query(Object key) {
        // Looks up by the table's primary key. For AppEvent that key is the timestamp string.
        return (T) dao.load(key);
    }

    /**
     * 使用原始SQL查询某些数据
     *
     * @return
     */
    public <T> List<T> query(String where, String... params) {
        // Detaching first makes the results come from the rows and not from cached entities. The
        // where text is added to the DAO's select statement, and params fill its ? placeholders.
        dao.detachAll();
        return dao.queryRaw(where, params);
    }

    /**
     * 按条件查询某些数据
     *
     * @return
     */
    public <T> List<T> queryBuild1(WhereCondition cond, WhereCondition... condMore) {
        // greenDAO joins cond and every condMore with AND.
        return dao.queryBuilder().where(cond, condMore).build().list();
    }
    /**
     * 按条件查询数据的条数
     *
     * @return
     */
    public long queryBuild2(WhereCondition cond, WhereCondition... condMore) {
       return  dao.queryBuilder().where(cond, condMore).buildCount().count();
    }
    /**
     * 按条件查询，返回游标
     *
     * @return
     */
    public Cursor queryBuild3(WhereCondition cond, WhereCondition... condMore) {
       return  dao.queryBuilder().where(cond, condMore).buildCursor().query();
    }
    /**
     * 只按第一个条件查询某些数据
     *
     * @return
     */
    public <T> List<T> queryBuild4(WhereCondition cond, WhereCondition... condMore) {
        // Uses cond alone, so every entry in condMore is ignored.
        return dao.queryBuilder().where(cond).build().list();
    }
    /**
     * 只按第一个条件查询，按属性降序排列
     *
     * @return
     */
    public <T> List<T> queryBuild5(Property Property,WhereCondition cond, WhereCondition... condMore) {
        // Dropping cached entities in both the DAO and the session makes the list show the current
        // rows.
        dao.detachAll();
        session.clear();
        return dao.queryBuilder()
                .where(cond)
                .orderDesc(Property)
                .build()
                .list();
    }
    /**
     * 按两个条件取或查询，按属性降序排列
     *
     * @return
     */
    public <T> List<T> queryBuildOr(Property Property,WhereCondition cond, WhereCondition... condMore) {
        // Only condMore[0] is used. For example, cond A with condMore [B, C] gives WHERE (A OR B)
        // and ignores C. With no extra condition, condMore[0] throws
        // ArrayIndexOutOfBoundsException.
        return dao.queryBuilder()
                .where(dao.queryBuilder().or(cond,condMore[0]))
                .orderDesc(Property)
                .build()
                .list();
    }

    /**
     * 按两个条件取与查询
     * and
     * @return
     */
    public <T> List<T> queryBuildAnd( WhereCondition cond, WhereCondition... condMore) {
        // As in queryBuildOr, only the first extra condition is used, here joined to cond with
        // AND.
        return dao.queryBuilder()
                .where(dao.queryBuilder().and(cond,condMore[0]))
                .build()
                .list();
    }
    /**
     * 按两个条件查询数据的条数
     *
     * @return
     */
    public long queryBuild7(WhereCondition cond, WhereCondition... condMore) {
        // The count uses cond AND condMore[0]. The caches are cleared only after the count has
        // been read.
        long i = dao.queryBuilder().where(cond, condMore[0]).buildCount().count();
        dao.detachAll();
        session.clear();
        return  i;
    }

}
