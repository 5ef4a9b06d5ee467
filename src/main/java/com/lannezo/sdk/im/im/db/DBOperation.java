/*
 * Reads and writes the local greenDAO database for the chat client: account rows for user, baby
 * and hardware, alarms, and chat messages with their per-contact summaries. Every call fetches the
 * DaoSession from Task, and the current user, hardware and baby ids from Task.engine(); a missing
 * id is stored as -1. Message rows are stored as Msg and returned as MsgBean lists through two
 * converters, one keeping every row and one keeping the first row seen per group. The paged
 * loaders count matching rows, then step back from the highest ids and return each page in
 * ascending id order.
 */
package com.lannezo.sdk.im.im.db;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lannezo.sdk.im.bean.BabyInfo;
import com.lannezo.sdk.im.bean.MyInfo;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.push.ChatInfoMsg;
import com.lannezo.sdk.im.im.db.bean.Alarm;
import com.lannezo.sdk.im.im.db.bean.Baby;
import com.lannezo.sdk.im.im.db.bean.ChatInfo;
import com.lannezo.sdk.im.im.db.bean.Hardware;
import com.lannezo.sdk.im.im.db.bean.Msg;
import com.lannezo.sdk.im.im.db.bean.User;
import com.lannezo.sdk.im.im.db.dao.DaoSession;
import com.lannezo.sdk.im.im.db.dao.MsgDao;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.JsonTricks;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;

public class DBOperation {

    /**
     * Created eagerly; use() always returns this one instance, which holds no state of its own.
     */
    private static DBOperation _inst = new DBOperation();

    private DBOperation() {
    }

    public static DBOperation use() {
        return _inst;
    }

    /**
     * Fetched on each call rather than cached, so it follows whatever session Task currently
     * holds.
     */
    private DaoSession db() {
        return Task.db();
    }

    /**
     * 注册所有相关信息到数据库
     */
    public void regAllInfoToDB() {
        // Each writer uses insertOrReplace, so calling this again overwrites the rows keyed by the
        // same baby, user and hardware ids.
        updateBaby();
        updateUser();
        updateHardWare();
    }

    public void updateUser() {
        MyInfo info = Task.getAccountManagerV2().getMineInfo();
        // With no profile loaded, the user row still gets a null relation and an empty image.
        String relation = null;
        String image = "";
        if (info != null) {
            relation = info.relation;
            image = info.image;
        }
        Integer userID = Task.engine().getCurUserId();
        // No row is written unless a logged-in user id greater than zero exists.
        if (userID == null || userID <= 0) return;
        User user = new User(getLongId(userID),
                Task.engine().getUserPhone(),
                Task.engine().getPassWord(),
                image,
                relation,
                getHardwareId(), getBabyId());
        db().getUserDao().insertOrReplace(user);
    }

    private void updateBaby() {
        BabyInfo info = Task.getAccountManagerV2().getBabyInfo();
        String name = "";
        int sex = 0;
        long birthday = 0;
        String image = "";
        if (info != null) {
            name = info.name;
            sex = info.sex;
            birthday = info.birthday;
            image = info.image;
        }
        // Written even when ids are missing; the baby key and its links are then -1, and the
        // fields keep the empty defaults above.
        db().getBabyDao().insertOrReplace(new Baby(getBabyId()
                , name, sex, getHardwareId(), getUserId(), birthday, image));
    }

    private void updateHardWare() {
        // A null or empty hardware type is stored as an empty string.
        db().getHardwareDao().insertOrReplace(new Hardware(getHardwareId(), getText(Task.engine().getBoundHardWareType())));
    }

    public Alarm getAlarm(long id) {
        return db().getAlarmDao().load(id);
    }

    public long updateAlarm(Alarm alarm) {
        // Returns the row id that insertOrReplace assigned or kept.
        return db().getAlarmDao().insertOrReplace(alarm);
    }

    @NonNull
    private List<MsgBean> transMsgToMsgBean(List<Msg> msgs) {
        List<MsgBean> beens = new ArrayList<MsgBean>();
        for (Msg bean : msgs) {
            MsgBean msgBean = new MsgBean(bean.getId(), bean.getType(), bean.getFrom(), bean.getTo(), bean.getContent(), bean.getRemote_url(), bean.getLocal_url(), bean.getTime(), bean.getHasRead(), bean.getHasSendOut(), bean.getHasCollected());
            msgBean.setClassInfo(bean.getClass_info());
            msgBean.setUserInfo(bean.getUser_info());
            // For one-to-one chat types, the stored group id is the conversation key and goes to
            // chatWithSomeBody; every other message keeps it as groupid.
            if (msgBean.isChatOtherCartoonMsgType() || msgBean.isChatOtherMsgType()) {
                msgBean.setChatWithSomeBody(bean.getGroup_id());
            } else {
                msgBean.groupid = bean.getGroup_id();
            }
            beens.add(msgBean);
            Log.d("IM_FUNC", bean.getId() + "  " + bean.getGroup_id() + "   " + bean.getType());
        }


        return beens;
    }

    @NonNull
    private List<MsgBean> transMsgToClassMsgBean(List<Msg> msgs) {
        List<MsgBean> beens = new ArrayList<MsgBean>();
        // Group ids already taken. The first row seen for a group wins, so the caller's sort order
        // decides which message stands for it.
        List<String> ids = new ArrayList<>();
        for (Msg bean : msgs) {
            MsgBean msgBean = new MsgBean(bean.getId(), bean.getType(), bean.getFrom(), bean.getTo(), bean.getContent(), bean.getRemote_url(), bean.getLocal_url(), bean.getTime(), bean.getHasRead(), bean.getHasSendOut(), bean.getHasCollected());
            if (msgBean.isChatOtherCartoonMsgType() || msgBean.isChatOtherMsgType()) {
                msgBean.setChatWithSomeBody(bean.getGroup_id());
            }
            msgBean.setClassInfo(bean.getClass_info());
            msgBean.setUserInfo(bean.getUser_info());
            // Unlike transMsgToMsgBean, groupid is set for every message, chat types included.
            msgBean.groupid = bean.getGroup_id();
            // keep only the newest message of each group, skipping the current group
            if (!ids.contains(bean.getGroup_id()) && !TextUtils.equals(bean.getGroup_id(), Task.engine().getGroupId())) {
                beens.add(msgBean);
                ids.add(bean.getGroup_id());
                Log.d("IM_FUNC", " 这个 群组的消息 未被添加 " + bean.getGroup_id() + "   " + bean.getTime());
            } else {
                Log.d("IM_FUNC", " 这个 群组的消息 已经被添加 " + bean.getGroup_id() + "   " + bean.getTime());
            }
        }


        return beens;
    }

    public List<MsgBean> loadAllMsg(int count, String chatId) {
        MsgDao dao = db().getMsgDao();
        // The count parameter is used as the user id filter. No sort order is applied, so rows
        // come back in the database's order.
        int userId = count;
        String chatWithOneWhat = chatId;
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(chatWithOneWhat));

        List<Msg> data = builder.build().list();
        return transMsgToMsgBean(data);
    }

    public List<MsgBean> loadClass(int count) {
        MsgDao dao = db().getMsgDao();
        int userId = count;
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(userId));
        // Newest first, so the per-group filter keeps each group's latest message.
        builder.orderDesc(MsgDao.Properties.Time);

        List<Msg> data = builder.build().list();
        return transMsgToClassMsgBean(data);
    }

    /**
     * Same query and conversion as loadClass.
     */
    public List<MsgBean> loadMsgList(int count) {
        MsgDao dao = db().getMsgDao();
        int userId = count;
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(userId));
        builder.orderDesc(MsgDao.Properties.Time);

        List<Msg> data = builder.build().list();
        return transMsgToClassMsgBean(data);
    }


    /**
     * Returns at most one message: the latest by time for the current user in that group.
     */
    public List<MsgBean> loadMoreGroupMsgDesc(String id) {
        Query<Msg> builder = getGroupMsgQueryDesc(getUserId(), id);
        if (builder == null) return null;
        return transMsgToMsgBean(builder.list());
    }


    /**
     * count is how many chat-text messages of the group are already loaded. The result is the next
     * older page of at most limit of them, or null when none remain.
     */
    public List<MsgBean> loadMoreChatTextGroupMsg(String id, int count, int limit) {
        Query<Msg> builder = getGroupChatTextMsgQuery(count, limit, getUserId(), id);
        if (builder == null) return null;
        return transMsgToMsgBean(builder.list());
    }

    /**
     * Same paging as loadMoreChatTextGroupMsg, but over every message type except ChatInfoMsg.
     */
    public List<MsgBean> loadMoreGroupMsg(String id, int count, int limit) {
        Query<Msg> builder = getGroupMsgQuery(count, limit, getUserId(), id);
        if (builder == null) return null;
        return transMsgToMsgBean(builder.list());
    }

    public List<MsgBean> loadMoreOtherMsg(int id, int count, int limit) {
        long userId = getUserId();
        int otherId = id;
        Log.d("IM_FUNC", userId + "  " + otherId + "   ");
        // One-to-one conversations are stored under the group id userId_otherId, which the queries
        // below rebuild from these two values.
        Query<Msg> builder = getOtherMsgQuery(count, limit, userId, otherId + "");
        if (builder == null) return null;
        return transMsgToMsgBean(builder.list());
    }



    public List<MsgBean> loadMoreChatTextOtherMsg(int id, int count, int limit) {
        long userId = getUserId();
        int otherId = id;
        Log.d("IM_FUNC", userId + "  " + otherId + "   ");
        Query<Msg> builder = getOtherChatTextMsgQuery(count, limit, userId, otherId + "");
        if (builder == null) return null;
        return transMsgToMsgBean(builder.list());
    }

    private Query<Msg> getOtherChatTextMsgQuery(int count, int limit, long userId, String id) {
        MsgDao dao = db().getMsgDao();
        QueryBuilder builder = dao.queryBuilder().where(
                MsgDao.Properties.User_id.eq(userId),
                MsgDao.Properties.Group_id.eq(userId + "_" + id),
                MsgDao.Properties.Type.eq(MsgBean.Type.ChatInfoMsg));
        // Count becomes the number of rows not yet loaded, and the page is the last limit rows of
        // those, in ascending id order.
        int total = (int) builder.count();
        count = total - count;
        if (count <= 0) {
            return null;
        } else {
            if (count <= limit) {
                limit = count;
                count = 0;
            } else {
                // Worked numbers: total 50, count 10, limit 20 gives 40 remaining, so offset 20
                // and limit 20. With total 25, count 10, limit 20 there are 15 remaining, so
                // offset 0 and limit 15.
                count = count - limit;
            }
        }
        builder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(count);
        return builder.build();
    }

    private Query<Msg> getOtherMsgQuery(int count, int limit, long userId, String id) {
        MsgDao dao = db().getMsgDao();

        QueryBuilder builder = dao.queryBuilder().where(
                MsgDao.Properties.User_id.eq(userId),
                MsgDao.Properties.Group_id.eq(userId + "_" + id),
                MsgDao.Properties.Type.notEq(MsgBean.Type.ChatInfoMsg));
        // Same offset arithmetic as getOtherChatTextMsgQuery, but over every type except
        // ChatInfoMsg.
        int total = (int) builder.count();
        count = total - count;
        if (count <= 0) {
            return null;
        } else {
            if (count <= limit) {
                limit = count;
                count = 0;
            } else {
                count = count - limit;
            }
        }
        builder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(count);
        return builder.build();
    }

    private Query<Msg> getGroupChatTextMsgQuery(int count, int limit, long userId, String id) {
        MsgDao dao = db().getMsgDao();
        // Group conversations use the passed id directly as the group id, unlike the
        // userId_otherId key of one-to-one chats.
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(userId),
                MsgDao.Properties.Group_id.eq(id),
                MsgDao.Properties.Type.eq(MsgBean.Type.ChatInfoMsg));
        int total = (int) builder.count();
        count = total - count;
        if (count <= 0) {
            return null;
        } else {
            if (count <= limit) {
                limit = count;
                count = 0;
            } else {
                count = count - limit;
            }
        }
        builder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(count);
        return builder.build();
    }

    private Query<Msg> getGroupMsgQuery(int count, int limit, long userId, String id) {
        MsgDao dao = db().getMsgDao();
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(id),
                MsgDao.Properties.Type.notEq(MsgBean.Type.ChatInfoMsg));
        int total = (int) builder.count();
        // For example, total 12, count 10 and limit 20 leave 2 rows, so the page is offset 0 and
        // limit 2; total 10 with count 10 returns null.
        count = total - count;
        if (count <= 0) {
            return null;
        } else {
            if (count <= limit) {
                limit = count;
                count = 0;
            } else {
                count = count - limit;
            }
        }


        builder.orderAsc(MsgDao.Properties.Id).limit(limit).offset(count);
        return builder.build();
    }

    private Query<Msg> getGroupMsgQueryDesc(long userId, String id) {
        MsgDao dao = db().getMsgDao();
        QueryBuilder builder = dao.queryBuilder().where(MsgDao.Properties.User_id.eq(userId), MsgDao.Properties.Group_id.eq(id));
        builder.orderDesc(MsgDao.Properties.Time).limit(1);
        return builder.build();
    }

    public void importAllMsg(String id, List<MsgBean> datas) {
        MsgDao msgDao = db().getMsgDao();
        long userId = getUserId();
        String hardwareId = id;
        long hardwareId_long = getHardwareId();
        for (MsgBean data : datas) {
            // Chat-type messages are filed under their conversation key and other messages under
            // the passed id. Row ids are not copied back to the beans here, unlike
            // importSingleMsg.
            if (data.isChatOtherCartoonMsgType() || data.isChatOtherMsgType()) {
                Log.d("IM_FUNC", "importAllMsg-->" + data.getChatWithSomeBody());
                msgDao.insertOrReplace(new Msg(data, userId, data.getChatWithSomeBody(), hardwareId_long));
            } else {
                msgDao.insertOrReplace(new Msg(data, userId, hardwareId, hardwareId_long));
            }
        }
    }

    public void importSingleMsg(String id, MsgBean data) {
        MsgDao msgDao = db().getMsgDao();
        long userId = getUserId();
        String hardwareId = id;
        long hardwareId_long = getHardwareId();
        long ii = msgDao.insertOrReplace(new Msg(data, userId, hardwareId, hardwareId_long));
        // Writes the row id back so the bean can later be deleted by key through deleteSingleMsg.
        data.setId(ii);
    }

    public void importClassMsg(MsgBean data, String id) {
        MsgDao msgDao = db().getMsgDao();
        long userId = getUserId();
        String hardwareId = id;
        // Class messages are stored with hardware id -1, so loadAllUnSendOutMsg finds them only
        // when the bound hardware id also resolves to -1.
        long hardwareId_long = -1;
        long ii = msgDao.insertOrReplace(new Msg(data, userId, hardwareId, hardwareId_long));
        data.setId(ii);
    }

    public void importChatOtherMsg(MsgBean data, boolean isMineImportOther) {
        // The content is parsed as ChatInfoMsg JSON. The friend's id is used when
        // isMineImportOther is true, otherwise the sender's own id; it must be numeric, or
        // Integer.parseInt throws NumberFormatException.
        ChatInfoMsg msg = JsonTricks.getSimpleObject(data.getContent(), ChatInfoMsg.class);
        MsgDao msgDao = db().getMsgDao();
        long userId = getUserId();
        long ii = msgDao.insertOrReplace(new Msg(data, userId, Integer.parseInt(isMineImportOther ? msg.friednID : msg.mineID)));
        Log.d("IM_FUNC", ii + "-->" + Integer.parseInt(isMineImportOther ? msg.friednID : msg.mineID));
        data.setId(ii);
        Log.d("IM_FUNC", ii + "-->:" + msgDao.load(ii));
        // The conversation summary is refreshed only after the message row is stored and its id
        // set.
        loadChatInfo(data, isMineImportOther);
    }

    public void loadChatInfo(MsgBean data, boolean isMineImportOther) {
        ChatInfoMsg msg = JsonTricks.getSimpleObject(data.getContent(), ChatInfoMsg.class);
        // No summary is written when both ids in the message are equal.
        if (TextUtils.equals(msg.friednID, msg.mineID)) return;
        if (data.isChatOtherMsgType()) {

            // The summary carries this message's text and time and picks the friend's or the
            // sender's name, head and group by the same flag as the message row. Long.valueOf
            // throws NumberFormatException on a non-numeric id.
            Task.db().getChatInfoDao().insertOrReplace(new ChatInfo(Long.valueOf(Task.engine().getCurUserId()), Long.valueOf(isMineImportOther ? msg.friednID : msg.mineID), isMineImportOther ? msg.friendName : msg.name, isMineImportOther ? msg.friendhead : msg.head, isMineImportOther ? msg.friendGroupID : msg.mineGroupID, msg.text, data.getTime()));

        } else if (data.isChatOtherCartoonMsgType()) {
            // For cartoon shares, the text is itself the JSON of a book, and the summary shows the
            // book name instead.
            MyBookResult.Book book = JsonTricks.getSimpleObject(msg.text, MyBookResult.Book.class);
            Task.db().getChatInfoDao().insertOrReplace(new ChatInfo(Long.valueOf(Task.engine().getCurUserId()), Long.valueOf(isMineImportOther ? msg.friednID : msg.mineID), isMineImportOther ? msg.friendName : msg.name, isMineImportOther ? msg.friendhead : msg.head, isMineImportOther ? msg.friendGroupID : msg.mineGroupID, book.name, data.getTime()));
        }
    }


    public List<MsgBean> loadAllUnSendOutMsg(String id) {

        MsgDao msgDao = db().getMsgDao();
        long hardwareId_long = getHardwareId();
        // Filters on the bound hardware id rather than the user id, so the result covers every
        // user's unsent messages for that device and group.
        Query query =
                msgDao.queryBuilder()
                        .where(MsgDao.Properties.Hardware_id.eq(hardwareId_long),
                                MsgDao.Properties.Group_id.eq(id),
                                MsgDao.Properties.HasSendOut.eq(false))
                        .build();
        List<Msg> msgs = query.list();
        return transMsgToMsgBean(msgs);
    }

    public void deleteSingleMsg(MsgBean msg) {
        // Relies on the bean's id matching its row, as set by importSingleMsg, importClassMsg or
        // importChatOtherMsg.
        db().getMsgDao().deleteByKey(msg.getId());
    }


    public void delGroupMsgByID(String id) {
        MsgDao msgDao = db().getMsgDao();
        // All matching rows are loaded first and then deleted in one transaction.
        msgDao.deleteInTx(msgDao.queryBuilder().where(MsgDao.Properties.User_id.eq(getUserId()), MsgDao.Properties.Group_id.eq(id)).list());
        // Logs the group's latest remaining message, which is an empty list after the delete.
        Log.d("IM_FUNC", loadMoreGroupMsgDesc(id) + "");
    }

    public void importSingleUnSendMsg(String id, String path, int type) {
        MsgDao msgDao = db().getMsgDao();
        long userId = getUserId();
        long hardwareId_long = getHardwareId();
        // The bean takes the engine's current group id, while the row is written with the passed
        // id, as in importSingleMsg.
        MsgBean data = new MsgBean(Task.engine().getCurUserId(), path, type, Task.engine().getGroupId(), false);
        msgDao.insertOrReplace(new Msg(data, userId, id, hardwareId_long));
    }


    private long getUserId() {
        return getLongId(Task.engine().getCurUserId());
    }

    private long getHardwareId() {
        return getLongId(Task.engine().getBoundHardWareId());
    }

    private long getBabyId() {
        return getLongId(Task.engine().getBabyId());
    }

    private long getLongId(Integer id) {
        // A missing id becomes -1, the value stored when no user, device or baby is set; otherwise
        // the int is widened unchanged.
        return id == null ? -1 : id.intValue();
    }

    private String getText(String str) {
        if (TextUtils.isEmpty(str)) return "";
        return str;
    }
}
