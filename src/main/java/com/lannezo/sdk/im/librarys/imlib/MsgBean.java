package com.lannezo.sdk.im.librarys.imlib;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * 消息对象
 * <p>
 * A message as the chat screens and the MSG table see it. from and to are IM user names (a user
 * id, or the robot's hardware type plus id); to is the group for group messages. A voice message
 * holds its duration in content.
 */
public class MsgBean {

    /**
     * The first 30 values are sent as the "MsgType" attribute, by position (Cartoon is 0,
     * SDKFROMROBOT is 29). Audio is a voice message, which carries no MsgType; Unknown is anything
     * else.
     */
    public enum Type {
        Cartoon, Alarm, Upgrade, Invitation, TransferOwner, ReleaseTA, ReBindOk, RecordCartoon, Bind,
        PushAllAblum, DemoModel, LocalStory, ListionStory, DIYCartoon, DIYCartoonDel, ReqTAStatus,
        TAStatusInfo, TextInfoMsg, ChatInfoMsg, SetReadingModeMsg, GotoStatusMsg, ChatWithOther,
        ChatWithOtherCartoon, ClassStory, ClassAudio, ClassWithOther, WhiteList, SimChange,
        SDKTOROBOT, SDKFROMROBOT, Audio, Unknown
    }

    private Long id;
    private Type type;
    private String from;
    private String to;
    private String content;
    private String remote_url;
    private String local_url;
    private String qiniu_url;
    private long time;
    private boolean hasRead;
    private boolean hasSendOut;
    private boolean hasCollected;
    private String classInfo;
    private String userInfo;
    private String chatWithSomeBody;
    private boolean usedToBeTopOne;
    /**
     * The group the message is filed under when loaded from the database.
     */
    public String groupid;

    /**
     * A received message, unread. Voice keeps its urls and its length as content.
     */
    public MsgBean(EMMessage msg) {
        hasSendOut = true;
        from = msg.getFrom();
        to = msg.getTo();
        time = msg.getMsgTime();
        if (msg.getBody() instanceof EMVoiceMessageBody) {
            EMVoiceMessageBody body = (EMVoiceMessageBody) msg.getBody();
            type = Type.Audio;
            content = String.valueOf(body.getLength());
            remote_url = body.getRemoteUrl();
            local_url = body.getLocalUrl();
        } else {
            int msgType = msg.getIntAttribute("MsgType", -1);
            type = msgType >= 0 && msgType <= Type.SDKFROMROBOT.ordinal() ? Type.values()[msgType] : Type.Unknown;
            if (msg.getBody() instanceof EMTextMessageBody) {
                content = ((EMTextMessageBody) msg.getBody()).getMessage();
            }
        }
        classInfo = msg.getStringAttribute(IMAgent.EM_CLASS_INFO, "");
        userInfo = msg.getStringAttribute(IMAgent.EM_USER_INFO, "");
    }

    /**
     * A row loaded from the database.
     */
    public MsgBean(Long id, Type type, String from, String to, String content, String remote_url,
                   String local_url, long time, boolean hasRead, boolean hasSendOut, boolean hasCollected) {
        this.id = id;
        this.type = type;
        this.from = from;
        this.to = to;
        this.content = content;
        this.remote_url = remote_url;
        this.local_url = local_url;
        this.time = time;
        this.hasRead = hasRead;
        this.hasSendOut = hasSendOut;
        this.hasCollected = hasCollected;
    }

    /**
     * A voice message of this user, recorded at path and lasting duration.
     */
    public MsgBean(Integer userId, String path, int duration, String to, boolean hasSendOut) {
        this(null, Type.Audio, String.valueOf(userId), to, String.valueOf(duration), null, path,
                System.currentTimeMillis(), true, hasSendOut, false);
    }

    /**
     * A message of this user, sent now.
     */
    public MsgBean(Type type, Integer userId, String content, String to, boolean hasSendOut) {
        this(null, type, String.valueOf(userId), to, content, null, null,
                System.currentTimeMillis(), true, hasSendOut, false);
    }

    /**
     * A message of this user to one person, filed under chatWithSomeBody ("userId_friendId").
     */
    public MsgBean(Type type, Integer userId, String content, String to, String chatWithSomeBody,
                   boolean hasSendOut) {
        this(type, userId, content, to, hasSendOut);
        this.chatWithSomeBody = chatWithSomeBody;
    }

    /**
     * Messages shown in the family or class chat.
     */
    public boolean isIMMsg() {
        switch (type) {
            case Audio:
            case Cartoon:
            case Invitation:
            case TransferOwner:
            case TextInfoMsg:
            case ChatInfoMsg:
            case ClassStory:
            case ClassAudio:
            case ClassWithOther:
                return true;
            default:
                return false;
        }
    }

    public boolean isAudioType() {
        return type == Type.Audio;
    }

    public boolean isCartoonType() {
        return type == Type.Cartoon;
    }

    public boolean isInvitationType() {
        return type == Type.Invitation;
    }

    public boolean isTransferOwnerType() {
        return type == Type.TransferOwner;
    }

    public boolean isTextInfoMsgType() {
        return type == Type.TextInfoMsg;
    }

    public boolean isChatInfoMsgType() {
        return type == Type.ChatInfoMsg;
    }

    public boolean isChatOtherMsgType() {
        return type == Type.ChatWithOther;
    }

    public boolean isChatOtherCartoonMsgType() {
        return type == Type.ChatWithOtherCartoon;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Type getType() {
        return type;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getContent() {
        return content;
    }

    public String getRemote_url() {
        return remote_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getQiniu_url() {
        return qiniu_url;
    }

    public void setQiniu_url(String qiniu_url) {
        this.qiniu_url = qiniu_url;
    }

    public long getTime() {
        return time;
    }

    public boolean isRead() {
        return hasRead;
    }

    public void setRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean isSentOut() {
        return hasSendOut;
    }

    public void setSentOut(boolean hasSendOut) {
        this.hasSendOut = hasSendOut;
    }

    public boolean isCollected() {
        return hasCollected;
    }

    public void setCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public String getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(String classInfo) {
        this.classInfo = classInfo;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    public String getChatWithSomeBody() {
        return chatWithSomeBody;
    }

    public void setChatWithSomeBody(String chatWithSomeBody) {
        this.chatWithSomeBody = chatWithSomeBody;
    }

    public boolean isUsedToBeTopOne() {
        return usedToBeTopOne;
    }

    public void setUsedToBeTopOne(boolean usedToBeTopOne) {
        this.usedToBeTopOne = usedToBeTopOne;
    }

    @Override
    public String toString() {
        return "MsgBean{id=" + id + ", type=" + type + ", from='" + from + "', to='" + to
                + "', content='" + content + "', time=" + time + "}";
    }
}
