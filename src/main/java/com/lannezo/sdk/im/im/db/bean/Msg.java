package com.lannezo.sdk.im.im.db.bean;

import com.lannezo.sdk.im.librarys.imlib.MsgBean;

/**
 * One stored IM message of a user, filed under a group id (or "userId_friendId" for a chat
 * with one person) and the bound hardware id.
 */
public class Msg {
    private Long id;
    private long user_id;
    private String group_id;
    private long hardware_id;
    private MsgBean.Type type;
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
    private String class_info;
    private String user_info;

    public Msg() {
    }

    public Msg(Long id, long user_id, String group_id, long hardware_id, MsgBean.Type type,
               String from, String to, String content, String remote_url, String local_url,
               String qiniu_url, long time, boolean hasRead, boolean hasSendOut,
               boolean hasCollected, String class_info, String user_info) {
        this.id = id;
        this.user_id = user_id;
        this.group_id = group_id;
        this.hardware_id = hardware_id;
        this.type = type;
        this.from = from;
        this.to = to;
        this.content = content;
        this.remote_url = remote_url;
        this.local_url = local_url;
        this.qiniu_url = qiniu_url;
        this.time = time;
        this.hasRead = hasRead;
        this.hasSendOut = hasSendOut;
        this.hasCollected = hasCollected;
        this.class_info = class_info;
        this.user_info = user_info;
    }

    /**
     * Copies the message and files it under group_id for the user.
     */
    public Msg(MsgBean bean, long user_id, String group_id, long hardware_id) {
        this(bean.getId(), user_id, group_id, hardware_id, bean.getType(), bean.getFrom(), bean.getTo(),
                bean.getContent(), bean.getRemote_url(), bean.getLocal_url(), bean.getQiniu_url(),
                bean.getTime(), bean.isRead(), bean.isSentOut(), bean.isCollected(),
                bean.getClassInfo(), bean.getUserInfo());
    }

    /**
     * A chat with one person is filed under "user_id_friend_id", with no hardware (-1).
     */
    public Msg(MsgBean bean, long user_id, int friend_id) {
        this(bean, user_id, user_id + "_" + friend_id, -1);
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public MsgBean.Type getType() {
        return type;
    }

    public void setType(MsgBean.Type type) {
        this.type = type;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemote_url() {
        return remote_url;
    }

    public void setRemote_url(String remote_url) {
        this.remote_url = remote_url;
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

    public void setTime(long time) {
        this.time = time;
    }

    public boolean getHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public boolean getHasSendOut() {
        return hasSendOut;
    }

    public void setHasSendOut(boolean hasSendOut) {
        this.hasSendOut = hasSendOut;
    }

    public boolean getHasCollected() {
        return hasCollected;
    }

    public void setHasCollected(boolean hasCollected) {
        this.hasCollected = hasCollected;
    }

    public String getClass_info() {
        return class_info;
    }

    public void setClass_info(String class_info) {
        this.class_info = class_info;
    }

    public String getUser_info() {
        return user_info;
    }

    public void setUser_info(String user_info) {
        this.user_info = user_info;
    }
}
