/*
 * IMBiz is a single shared object that drives the chat screen. It keeps one message list for
 * either a one-to-one chat (friend_id not -1) or a class group chat, fills it lazily from the
 * local database 20 rows at a time, and adds messages that arrive through the IMAgent listener. It
 * also turns press-to-talk touches into codes for a static RecordHandler, plays voice messages
 * through MediaTricks while animating their icons, and offers static login retries. Callers run
 * prepare(...) first so the friend and class are known, then bind to register for messages. unBind
 * saves the history and clears the list.
 */
package com.lannezo.sdk.im.im;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TextView;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.app.InitApi;
import com.lannezo.sdk.im.bean.BabyInfo;
import com.lannezo.sdk.im.bean.RelationBean;
import com.lannezo.sdk.im.bean.cartoon.MyBookResult;
import com.lannezo.sdk.im.bean.push.ChatInfoMsg;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.im.activity.ChatDActivity;
import com.lannezo.sdk.im.im.db.DBOperation;
import com.lannezo.sdk.im.im.db.bean.ChatInfo;
import com.lannezo.sdk.im.im.db.dao.ChatInfoDao;
import com.lannezo.sdk.im.im.fragment.IMFragment;
import com.lannezo.sdk.im.im.view.AnimImageView;
import com.lannezo.sdk.im.librarys.imlib.IMAgent;
import com.lannezo.sdk.im.librarys.imlib.MsgBean;
import com.lannezo.sdk.im.librarys.imlib.inf.MessageSendCallback;
import com.lannezo.sdk.im.librarys.imlib.inf.MsgListener;
import com.lannezo.sdk.im.manager.AccountManager;
import com.lannezo.sdk.im.manager.biz.ILoginCallbackExtend;
import com.lannezo.sdk.im.manager.biz.LoginBiz;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.DelayTricks;
import com.lannezo.sdk.im.utils.JsonTricks;
import com.lannezo.sdk.im.utils.LogUtils;
import com.lannezo.sdk.im.utils.MediaTricks;
import com.lannezo.sdk.im.utils.Msg;
import com.lannezo.sdk.im.utils.UI;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IMBiz implements MediaTricks.OnPlaying, MediaTricks.OnEnd, MsgListener {
    /**
     * Set only by the fragment overload of prepare; isPrepared and every UI update depend on it
     * being non-null.
     */
    private IMFragment fragment = null; // 即时通讯

    /**
     * Static and created once in bind, then reused. onTouch posts code 0 (start recording, delayed
     * 400 ms), code 1 (finger lifted, with the event) and code 2 (cancel state changed, with a
     * Boolean).
     */
    private static RecordHandler mHandler;
    private BabyInfo mBabyInfo;
    private List<RelationBean> mGroup; // 关系组
    private MediaTricks mPlayer;

    /**
     * The instance outlives each chat screen, so prepare and release must reset its per-chat
     * fields.
     */
    private static IMBiz _inst;
    /**
     * Lazy creation without synchronization; callers are expected to use it from one thread.
     */
    public static IMBiz getBiz() {
        if (_inst == null) {
            _inst = new IMBiz();
        }
        return _inst;
    }


    private String curUserId;
    private int friend_id = -1; // -1 表示不是点对点聊天, 是班级聊天

    /**
     * getData and getChatTextData both fill and return this same field. Whichever runs first after
     * it becomes null decides which loader filled it.
     */
    private ArrayList<MsgBean> mData;

    /**
     * Advanced only by queryDB and set back to 0 by release.
     */
    int startIndext = 0;

    MyClassResult.Recommond classInfo;
    private ChatDActivity chatDActivity;

    // 自定义的录音控件的逻辑
    private static final float CANCEL_DISTANCE = 200.0f;

    /**
     * True while the finger is dragged above the cancel threshold during a recording press; static
     * so the handler side can read it through getCancelFlag.
     */
    private static boolean cancelFlag = false;

    public static boolean getCancelFlag() {
        return cancelFlag;
    }

    /**
     * Ignored when no fragment is bound. Down records the start Y, stops any playback and asks for
     * recording 400 ms later. Move posts code 2 only when the drag crosses the 200 px line, once
     * in each direction. Up and cancel restore the button and post code 1.
     */
    public void onTouch(MotionEvent event, TextView view) {

        if (!isPrepared()) return;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                view.setText("松开 发送");
                // Needed by getMoveDistance for every later MOVE event of this press.
                startPos = event.getY();
                cancelFlag = false;
                setBtnBg(R.drawable.gray_corner);

                // 播放消息的停止
                stopPlayMsg();
                // 延时通知开始录音
                sendMsg2HandlerDelay(event, 0, 400);
                break;
            case MotionEvent.ACTION_MOVE:
                // Example: start Y 800 and current Y 550 give 250 > 200, so cancel turns on once;
                // moving back to Y 650 gives 150 and turns it off.
                if (getMoveDistance(event) > CANCEL_DISTANCE && !cancelFlag) {
                    cancelFlag = true;
                    sendMsg2Handler(true, 2);
                } else if (getMoveDistance(event) <= CANCEL_DISTANCE && cancelFlag) {
                    cancelFlag = false;
                    sendMsg2Handler(false, 2);
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.setText("按下 说话");
                setBtnBg(R.drawable.im_text_corner);
                sendMsg2Handler(event, 1);
                break;
        }
    }

    private float startPos;

    /**
     * Start minus current, so the value is positive when the finger moves up the screen and
     * negative when it moves down.
     */
    private float getMoveDistance(MotionEvent event) {
        return startPos - event.getY();
    }

    private void sendMsg2Handler(Object obj, int code) {
        sendMsg2HandlerDelay(obj, code, 0);
    }

    /**
     * Uses a pooled Message. mHandler is only created in bind, so calling this before bind throws
     * NullPointerException.
     */
    private void sendMsg2HandlerDelay(Object obj, int code, long delay) {
        Message msg = Message.obtain();
        msg.what = code;
        msg.obj = obj;
        mHandler.sendMessageDelayed(msg, delay);
    }

    public void setBtnBg(int redId) {
        if (isPrepared())
            getViewContent().setBtnBg(redId);
    }

    private IMFragment getViewContent() {
        return fragment;
    }

    /**
     * Expects prepare(IMFragment, ...) to have run, because getContext goes through the fragment.
     * The player must be set here before any playRecord call.
     */
    public void bind(MyClassResult.Recommond classInfo) {
        if (mHandler == null)
            mHandler = new RecordHandler();
        mPlayer = MediaTricks.init(getContext());
        mHandler.prepare(getViewContent(),classInfo);

        // Marks the IM page as in front and resets the unread count, but only when a fragment is
        // bound.
        setIMFlag(true);
        IMAgent.getAgent().regMsgListener(this);
        LogUtils.e(" 注册 消息 监听");
    }

    private FragmentActivity getContext() {
        return getViewContent().getActivity();
    }

    public void setIMFlag(boolean flag) {
        if (isPrepared()) {
            InitApi.setIMPageInfront(flag);
            InitApi.resetMsgCount();
        }
    }

    /**
     * Saving has to happen before mData is cleared. saveHistoryToLocal reads getData, which would
     * reload from the database if the list were already null.
     */
    public void unBind(boolean isAllowToImportAllMessage) {
        setIMFlag(false);
        IMAgent.getAgent().unRegMsgListener();
        saveHistoryToLocal(isAllowToImportAllMessage);
        mData = null;
        // Throws NullPointerException if bind never created the handler.
        mHandler.release();
    }

    public void saveHistoryToLocal(boolean isAllowToImportAllMessage) {
        // Uses the open class's group id, or the engine's group id when no class is set. When the
        // flag is true an empty list is passed instead of the loaded messages.
        DBOperation.use().importAllMsg(classInfo == null ? Task.engine().getGroupId() : classInfo.groupid, isAllowToImportAllMessage ? new ArrayList<MsgBean>() : getData());
    }

    private void initChatWithGroup(ArrayList<MsgBean> tmpData) {
        // Runs from inside getData after mData has been assigned an empty list, so the size offset
        // here is 0 and the first page is rows 0 to 19.
        List<MsgBean> localData = DBOperation.use().loadMoreGroupMsg(classInfo == null ? Task.engine().getGroupId() : classInfo.groupid, getData().size(), 20);
        if (isValidList(localData)) {
            tmpData.addAll(localData);
            refresh();
        }
        LogUtils.e("拉取本地消息记录:" + tmpData);
    }

    private void initChatTextWithGroup(ArrayList<MsgBean> tmpData) {
        // Same first-page query for the text-only table; unlike the other loaders it does not call
        // refresh.
        List<MsgBean> localData = DBOperation.use().loadMoreChatTextGroupMsg(classInfo == null ? Task.engine().getGroupId() : classInfo.groupid, getChatTextData().size(), 20);
        if (isValidList(localData)) {
            tmpData.addAll(localData);
        }
        LogUtils.e("拉取本地消息记录:" + tmpData);
    }

    private void initChatTextWithOther(ArrayList<MsgBean> tmpData) {
        // Keyed by friend_id instead of a group id; the offset is again 0 on the first load.
        List<MsgBean> localData = DBOperation.use().loadMoreChatTextOtherMsg(friend_id, getData().size(), 20);
        if (isValidList(localData)) {
            tmpData.addAll(localData);
            refresh();
        }
        LogUtils.e("拉取本地消息记录: friend_id " + friend_id + tmpData);
    }

    private void initChatWithOther(ArrayList<MsgBean> tmpData) {
        // First page of the one-to-one history, offset 0 and limit 20, followed by a UI refresh
        // when anything was found.
        List<MsgBean> localData = DBOperation.use().loadMoreOtherMsg(friend_id, getData().size(), 20);
        if (isValidList(localData)) {
            tmpData.addAll(localData);
            refresh();
        }
        LogUtils.e("拉取本地消息记录: friend_id " + friend_id + tmpData);
    }


    /**
     * Copies entries from localData, skipping ChatInfoMsg ones, and returns as soon as 20 have
     * been collected. m holds the last index visited, which is added to startIndext.
     */
    private ArrayList<MsgBean> queryDB(List<MsgBean> localData, ArrayList<MsgBean> tmpData) {
        int m = 0;
        do {
            if (isValidList(localData)) {
                for (int i = 0; i < localData.size(); i++) {
                    if (localData.get(i).getType() == MsgBean.Type.ChatInfoMsg) {
                        //不将他入队列
                    } else {
                        tmpData.add(localData.get(i));
                        if (tmpData.size() >= 20)
                            return tmpData;
                    }
                    m = i;
                }
            } else {
                m = 0;
            }
            startIndext += m;
        } while (m > 0 && tmpData.size() <= 20);
        return tmpData;
    }

    /**
     * The current first item keeps its time header before older rows are put in front of it.
     */
    private void setTopTimeShowAlways() {
        if (getData().size() > 0)
            getData().get(0).setUsedToBeTopOne(true);
    }

    /**
     * Both getters return the same mData field, so the size check and the indexed item refer to
     * one list.
     */
    private void setChatTextTopTimeShowAlways() {
        if (getData().size() > 0)
            getChatTextData().get(0).setUsedToBeTopOne(true);
    }

    private boolean isValidList(List data) {
        return data != null && data.size() > 0;
    }

    /**
     * The row is removed from the database first, using the item at position, and then from
     * memory; position must be a valid index.
     */
    public void deleteInLocal(int position) {
        DBOperation.use().deleteSingleMsg(getData().get(position));
        getData().remove(position);
    }


    /**
     * getData here triggers the first load, using the friend_id and classInfo that were just set
     * to choose between the peer and group loaders.
     */
    public void prepare(IMFragment fragment, int friend_id, MyClassResult.Recommond classInfo) {
        LogUtils.e("friend_id:" + friend_id);
        this.fragment = fragment;
        this.friend_id = friend_id;
        this.classInfo = classInfo;
        getData();

        refreshBabyInfo();
        refreshRelationBeanInfo();
    }

    /**
     * Sets neither fragment nor the list, so isPrepared still reflects any fragment bound earlier,
     * and loading waits for the first getChatTextData call.
     */
    public void prepare(ChatDActivity chatDActivity, int friend_id, MyClassResult.Recommond classInfo) {
        LogUtils.e("friend_id:" + friend_id);
        this.chatDActivity = chatDActivity;
        this.friend_id = friend_id;
        this.classInfo = classInfo;

        refreshBabyInfo();
        refreshRelationBeanInfo();
    }

    public void refreshBabyInfo() {
        mBabyInfo = AccountManager.getInstance().getBabyInfo();
    }

    public void refreshRelationBeanInfo() {
        mGroup = Task.engine().getRelationGroup();
    }


    public BabyInfo getBabyInfo() {
        return mBabyInfo;
    }


    /**
     * The second and third branches are identical. The group loader chooses the class group id or
     * the engine's group id by itself.
     */
    public List<MsgBean> getData() {

        if (friend_id != -1) {
            if (mData == null) {
                mData = new ArrayList<>();
                initChatWithOther(mData);
            }
            return mData;
        } else if (classInfo != null) {
            if (mData == null) {
                mData = new ArrayList<>();
                initChatWithGroup(mData);
            }
            return mData;
        } else {
            if (mData == null) {
                mData = new ArrayList<>();
                initChatWithGroup(mData);
            }
            return mData;
        }
    }

    /**
     * Same branching as getData, but the text-only loaders fill the list when it is null.
     */
    public List<MsgBean> getChatTextData() {

        if (friend_id != -1) {
            if (mData == null) {
                mData = new ArrayList<>();
                initChatTextWithOther(mData);
            }
            return mData;
        } else if (classInfo != null) {
            if (mData == null) {
                mData = new ArrayList<>();
                initChatTextWithGroup(mData);
            }
            return mData;
        } else {
            if (mData == null) {
                mData = new ArrayList<>();
                initChatTextWithGroup(mData);
            }
            return mData;
        }
    }

    /**
     * 后台更新数据
     * 并且如果影响当前聊天界面, 则更新聊天界面
     *
     * @param entity 消息对象
     * @param isMine 是否是当前用户自己发送的消息
     */
    public void hasNewMsgBackground(MsgBean entity, boolean isMine) {

        LogUtils.e("有新的消息填入对列 前: "+entity);
        LogUtils.e("有新的消息填入对列 : "+getData());

        // Every message content is parsed as ChatInfoMsg, though the result is only read in the
        // peer-chat branch.
        ChatInfoMsg chatInfoMsg = JsonTricks.getSimpleObject(entity.getContent(), ChatInfoMsg.class);

        // Peer messages are stored and summarized, then shown only if they are the user's own or
        // come from the friend that is open. Example: with friend_id 42, mineID "42" is shown and
        // mineID "7" is only stored.
        if (entity.isChatOtherMsgType()||entity.isChatOtherCartoonMsgType()) {
            DBOperation.use().importChatOtherMsg(entity, isMine);
            loadChatInfo(entity, isMine);
            if (isMine) {
                getData().add(entity);
            } else if (TextUtils.equals(chatInfoMsg.mineID, friend_id + "")) {
                getData().add(entity);
            }
        } else {
            //加载音频
            if (entity.isAudioType()) {
                // Audio with no class JSON is stored under its recipient; otherwise
                // loadClassAudioMsg takes the group from that JSON.
                if (TextUtils.isEmpty(entity.getClassInfo())) {
                    DBOperation.use().importSingleMsg(entity.getTo(), entity);
                } else {
                    loadClassAudioMsg(entity);
                }
            } else if (entity.getType() == MsgBean.Type.ClassStory) {
                DBOperation.use().importSingleMsg(entity.getTo(), entity);
            } else if (entity.getType() == MsgBean.Type.ClassWithOther) {
                // Stored under the open class's group when one is set, otherwise under the
                // recipient.
                DBOperation.use().importSingleMsg(classInfo == null ? entity.getTo() : classInfo.groupid, entity);
            } else if (entity.getType() == MsgBean.Type.ChatInfoMsg) {
                DBOperation.use().importSingleMsg(entity.getTo(), entity);
                // Stored but never added to the list or refreshed, so such entries never appear on
                // screen.
                return;
            } else {
                DBOperation.use().importSingleMsg(entity.getTo(), entity);
            }

            /*
             * 只有当聊天界面仍然属于班级聊天,
             *         || 当前用户没有点击进入单选的聊天的时候
             */
            if (friend_id == -1) {

                /**
                 * 插入班级通知消息的时候, 需要通知刷新
                 */
                if (classInfo != null && TextUtils.equals(classInfo.groupid, entity.getTo())) {
                    // Only messages addressed to the open class's group are appended to the
                    // visible list.
                    getData().add(entity);
                }
                // With no class set, the engine's group id stands in as the current group.
                if (classInfo == null && TextUtils.equals(entity.getTo(), Task.engine().getGroupId())) {
                    getData().add(entity);
                }
            }
        }

        LogUtils.e("有新的消息填入对列 后: "+getData());
        // Called for every path except the early return above, even when nothing was appended.
        refresh();
    }


    private void loadClassAudioMsg(MsgBean entity) {
        // The group id comes from the class JSON carried by the message and falls back to the
        // recipient when that JSON has no group.
        MyClassResult.Recommond recommond = JsonTricks.getSimpleObject(entity.getClassInfo(), MyClassResult.Recommond.class);
        if (TextUtils.isEmpty(recommond.groupid)) {
            recommond.groupid = entity.getTo();
        }
        DBOperation.use().importSingleMsg(recommond.groupid, entity);
    }

    /**
     * Writes a conversation summary row with ChatInfoDao.insertOrReplace; called from
     * hasNewMsgBackground for both peer message kinds.
     */
    public void loadChatInfo(MsgBean entity, boolean isMine) {
        ChatInfoMsg chatInfoMsg = JsonTricks.getSimpleObject(entity.getContent(), ChatInfoMsg.class);
        if (entity.isChatOtherMsgType()) {
            ChatInfoDao infoDao = Task.db().getChatInfoDao();
            // Owner is the current user. The peer is friend_id for the user's own messages and the
            // sender for received ones. For the user's own messages the
            // friend's name, head and group are stored; for received ones the sender's are stored.
            ChatInfo info = new ChatInfo(Long.valueOf(Task.engine().getCurUserId().intValue()), isMine ? Long.valueOf(friend_id) : Long.valueOf(chatInfoMsg.mineID), isMine ? chatInfoMsg.friendName : chatInfoMsg.name, isMine ? chatInfoMsg.friendhead : chatInfoMsg.head, isMine ? chatInfoMsg.friendGroupID : chatInfoMsg.mineGroupID, chatInfoMsg.text, Long.valueOf(entity.getTime()));
            // The returned row id is used only to reload the row for the log line below.
            long id = infoDao.insertOrReplace(info);
            LogUtils.e("收到消息->" + entity);
            LogUtils.e("收到消息->" + Task.db().getChatInfoDao().load(id));
        } else if (entity.isChatOtherCartoonMsgType()) {
            // Here the text field carries a book as JSON, and the summary text becomes the book
            // name. The peer, name, head and group are chosen as for chat messages.
            MyBookResult.Book read = JsonTricks.getSimpleObject(chatInfoMsg.text, MyBookResult.Book.class);
            ChatInfoDao infoDao = Task.db().getChatInfoDao();
            ChatInfo info = new ChatInfo(Long.valueOf(Task.engine().getCurUserId().intValue()), isMine ? Long.valueOf(friend_id) : Long.valueOf(chatInfoMsg.mineID), isMine ? chatInfoMsg.friendName : chatInfoMsg.name, isMine ? chatInfoMsg.friendhead : chatInfoMsg.head, isMine ? chatInfoMsg.friendGroupID : chatInfoMsg.mineGroupID, read.name, Long.valueOf(entity.getTime()));
            infoDao.insertOrReplace(info);
        }

    }


    private void refresh() {
        if (isPrepared())
            getViewContent().refresh(true);
    }

    /**
     * Reloads the relation group at most once per call when it is missing. It compares user ids as
     * strings and returns null when the group is unavailable or has no match.
     */
    public RelationBean getTheOne(String thisUserId) {
        if (mGroup == null) {
            refreshRelationBeanInfo();
        }

        if (mGroup == null) {
            LogUtils.e("群组获取失败");
            return null;
        }
        for (RelationBean b : mGroup) {
            if (TextUtils.equals(String.valueOf(b.userid), thisUserId))
                return b;
        }
        return null;
    }

    /**
     * Cached after the first read; release clears it so the next user's id is read again.
     */
    public String getSelfId() {
        if (TextUtils.isEmpty(curUserId))
            curUserId = String.valueOf(Task.engine().getCurUserId());
        return curUserId;
    }

    /**
     * Set by playRecord to the last file played; clickRecordMsg compares against it to decide
     * between starting a new clip and toggling the current one.
     */
    private String mCurPlaySource;
    private boolean isPlaying = false;

    /**
     * Clicking a different file stops the player and plays the new file. Clicking the same file
     * stops it if it is playing, or replays it if not.
     */
    public void clickRecordMsg(final MsgBean bean, AnimImageView imgAnim) {

        if (bean == null) {
            LogUtils.e("点击的消息为空");
            return;
        }

        // TextUtils.equals treats two nulls as equal, so before anything has played a null local
        // URL counts as the current source.
        if (!TextUtils.equals(bean.getLocal_url(), mCurPlaySource)) {
            stopPlayingRecord();
            playMsg(bean.getLocal_url(), imgAnim);
        } else {
            if (isPlaying) {
                stopPlayMsg();
            } else {
                playMsg(bean.getLocal_url(), imgAnim);
            }
        }
    }

    /**
     * Stops the player and the icon animation together and clears isPlaying; used both on a toggle
     * click and when a recording press begins.
     */
    private void stopPlayMsg() {
        stopPlayingRecord();
        stopVoiceAnim();
        isPlaying = false;
    }

    /**
     * 播放录音 （IM功能）
     * file: 播放来源
     */
    public void playRecord(String file) {
        // The listeners are registered again after each play so that onPlaying and onEnd reach
        // this object.
        mPlayer.start(file);
        mPlayer.play(file);

        mCurPlaySource = file;
        mPlayer.regOnPlaying(this);
        mPlayer.regEndListener(this);
    }

    public void stopPlayingRecord() {
        mPlayer.stop();
    }

    private void playMsg(String file, AnimImageView img_voiceIcon) {
        LogUtils.e("Play Msg : " + file);
        // A missing file only shows a toast; isPlaying, the current source and the icon are left
        // unchanged.
        if (!new File(file).exists()) {
            Msg.t("记录找不到了~~");
        } else {
            isPlaying = true;
            playRecord(file);
            prepareVoiceAnim(img_voiceIcon);
        }
    }

    private AnimImageView mCurView;

    private void startVoiceAnim() {
        if (mCurView != null)
            mCurView.startAnim();
    }

    private void stopVoiceAnim() {
        if (mCurView != null)
            mCurView.stopAnim();
    }

    /**
     * The previous icon's animation stops before the new one is held, so only one icon animates at
     * a time.
     */
    private void prepareVoiceAnim(AnimImageView imgVoiceIcon) {
        if (mCurView != null) {
            mCurView.stopAnim();
        }
        mCurView = imgVoiceIcon;
    }

    /**
     * Player callback for playback end; clears isPlaying so the next click on the same file plays
     * it again.
     */
    @Override
    public void onEnd() {
        isPlaying = false;
        stopVoiceAnim();
    }

    @Override
    public void onPlaying() {
        startVoiceAnim();
    }

    /**
     * Sends the voice file again to the engine's group, using the message content parsed as the
     * duration; Integer.parseInt throws NumberFormatException if that content is not an integer.
     * Success marks the message sent and redraws its row. Failure marks it unsent without a
     * redraw.
     */
    public void resendMsg(final MsgBean bean, final int position) {
        startLoading();
        IMAgent.getAgent().createVoiceMsg(true, bean.getLocal_url(), Integer.parseInt(bean.getContent()), Task.engine().getGroupId(), new MessageSendCallback() {
            @Override
            public void success() {
                IMBiz.this.stopLoading();
                bean.setSentOut(true);
                refreshItem(position);
            }

            @Override
            public void fail(int errNo) {
                IMBiz.this.stopLoading();
                bean.setSentOut(false);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    private void refreshItem(int position) {
        if (isPrepared())
            getViewContent().refreshItem(position);
    }

    /**
     * Posted to the UI thread because the send callbacks may run on another thread.
     */
    private void startLoading() {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                UI.msg().wStart(getContext());
            }
        });
    }

    public void stopLoading() {
        Task.engine().runUIThread(new Runnable() {
            @Override
            public void run() {
                UI.msg().wStop();
            }
        });
    }

    /**********************Im Msg Listener **********************/

    @Override
    public void onMessageReceived(List<MsgBean> message) {
        for (MsgBean bean : message) {
            LogUtils.e("recive message  : " + bean);

            if (bean.isIMMsg()) {
                hasNewMsgBackground(bean, false);
            } else if (bean.isChatOtherMsgType()||bean.isChatOtherCartoonMsgType()) {
                // Peer messages get a "to_from" key, for example to "7" and from "42" give "7_42".
                bean.setChatWithSomeBody(bean.getTo()+"_"+bean.getFrom());
                hasNewMsgBackground(bean, false);
            }
            // An invitation message for the open class group whose text contains "修改了班级信息" makes
            // the fragment update the class details; this check is skipped in one-to-one chats.
            if(bean.isInvitationType()&&friend_id == -1) {
                if(classInfo!=null&&TextUtils.equals(bean.getTo(),classInfo.groupid)) {
                    if(bean.getContent().contains("修改了班级信息")) {
                        if (isPrepared()) {
                            getViewContent().updateClassInfo(bean);
                        }
                    }
                }
            }
        }

        refresh();
    }


    /**
     * Clears the cached user id, the list and the paging index; friend_id, classInfo and the
     * bindings are left as they are.
     */
    public void release() {
        curUserId = null;
        mData = null;
        startIndext = 0;
    }

    public int getDefaultBabyIcon() {
        // sex 0 picks the girl icon and any other value the boy icon; throws NullPointerException
        // if no baby info was loaded.
        return getBabyInfo().sex == 0 ? R.drawable.ic_head_girl : R.drawable.ic_head_boy;
    }

    /**
     * Runs on a new thread. The offset is the current list size, so each call fetches the next 20
     * older rows and prepends them. The group branch uses the open class's group id, or the
     * engine's when no class is set. The list is updated and loadFinished called on the UI thread.
     */
    public void loadMore() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MsgBean> localData;
                if (friend_id != -1) {
                    localData = DBOperation.use().loadMoreOtherMsg(friend_id, getData().size(), 20);
                } else {
                    localData = DBOperation.use().loadMoreGroupMsg(classInfo == null ? Task.engine().getGroupId() : classInfo.groupid, getData().size(), 20);
                }

                Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isValidList(localData)) {
                            LogUtils.e(localData.toString());
                            setTopTimeShowAlways();
                            // Older rows go in at index 0, above the current messages; the offset
                            // used for the query was read on the background thread.
                            getData().addAll(0, localData);
                            if (isPrepared())
                                getViewContent().loadFinished(true, localData.size());
                        } else {
                            if (isPrepared())
                                getViewContent().loadFinished(false, 0);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Same as loadMore but for the text-only tables. It reports to chatDActivity instead of the
     * fragment, and does nothing visible if no activity has been set.
     */
    public void loadMoreChatTextMsg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MsgBean> localData;
                if (friend_id != -1) {
                    localData = DBOperation.use().loadMoreChatTextOtherMsg(friend_id, getChatTextData().size(), 20);
                } else {
                    localData = DBOperation.use().loadMoreChatTextGroupMsg(classInfo == null ? Task.engine().getGroupId() : classInfo.groupid, getChatTextData().size(), 20);
                }

                Task.engine().runUIThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isValidList(localData)) {
                            LogUtils.e(localData.toString());
                            setChatTextTopTimeShowAlways();
                            getChatTextData().addAll(0, localData);
                            if (chatDActivity != null)
                                chatDActivity.loadFinished(true, localData.size());
                        } else {
                            if (chatDActivity != null)
                                chatDActivity.loadFinished(false, 0);
                        }
                    }
                });
            }
        }).start();
    }


    /**
     * Depends only on the fragment; an activity set through the other prepare overload does not
     * count.
     */
    private boolean isPrepared() {
        return getViewContent() != null;
    }

    /**
     * Milliseconds per second, used to scale the retry delays below.
     */
    static int Second = 1000;

    /**
     * Chains six login attempts with delays of 10, 10, 10, 15, 25 and 30 seconds. Each attempt
     * stops the whole chain through runner once IM reports it is logged in.
     */
    public static void tryMultipleLogin() {
        runner = DelayTricks
                .newDelayTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IM_FUNC", "--------->> 1 Time");
                        tryMuliLoginInner();
                    }
                }, 10 * Second)
                .addFollowTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IM_FUNC", "--------->> 2 Time");
                        tryMuliLoginInner();
                    }
                }, 10 * Second)
                .addFollowTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IM_FUNC", "--------->> 3 Time");
                        tryMuliLoginInner();
                    }
                }, 10 * Second)
                .addFollowTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IM_FUNC", "--------->> 4 Time");
                        tryMuliLoginInner();
                    }
                }, 15 * Second)
                .addFollowTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IM_FUNC", "--------->> 5 Time");
                        tryMuliLoginInner();
                    }
                }, 25 * Second)
                .addFollowTask(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("IM_FUNC", "--------->> 6 Time");
                        tryMuliLoginInner();
                    }
                }, 30 * Second);

        runner.start();
    }

    /**
     * Static so the success callback in tryMuliLoginInner can stop the chain that called it.
     */
    static DelayTricks.DelayRunner runner = null;

    /**
     * Starts loginIm at index 0 with no failure action, so a failed attempt just waits for the
     * next task in the chain.
     */
    private static void tryMuliLoginInner() {
        loginIm(0,
                new Runnable() {
                    @Override
                    public void run() {
                        runner.stop();
                    }
                    },
                null);
    }

    /**
     * index counts attempts in one call chain: indexes 0 and 1 try to log in, and index 2 runs
     * failRun. Example: 0 fails, 1 fails, then 2 calls failRun, so each call makes at most two
     * loginIM requests.
     */
    public static void loginIm(final int index, final Runnable successRun, final Runnable failRun) {
        Log.d("IMLOG", "--------->> " + index);
        if (index > 1) {
            if (failRun != null)
                failRun.run();
        } else {
            if (IMAgent.getAgent().isLogined()) {
                Log.d("IMLOG", "check im  is logined  .. stop try .. ");
                if (successRun != null)
                    successRun.run();
            } else {
                LoginBiz.getBiz().loginIM(new ILoginCallbackExtend() {
                    @Override
                    public void onSuccess() {
                        Log.d("IMLOG", "login im sucess .. ");
                        // A success callback alone is not trusted; the agent is checked again and
                        // treated as a failure if still not logged in.
                        if (IMAgent.getAgent().isLogined()) {
                            Log.d("IMLOG", "check im  is logined  .. ");
                            if (successRun != null)
                                successRun.run();
                        } else {
                            loginFail();
                        }
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int errno, String errstr) {
                        super.onError(errno, errstr);
                        loginFail();
                    }

                    private void loginFail() {
                        Log.d("IMLOG", "im is login fail  .. ");
                        // Retries with the next index, which ends the chain after the second
                        // failure.
                        loginIm(index + 1, successRun, failRun);
                    }
                });
            }
        }
    }
    /**
     * Replaces only the class details; the loaded list and the handler keep what they had.
     */
    public void updateClassInfo(MyClassResult.Recommond classInfo) {
        this.classInfo = classInfo;
    }
}
