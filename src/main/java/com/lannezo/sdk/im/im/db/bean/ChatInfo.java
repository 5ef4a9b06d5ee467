package com.lannezo.sdk.im.im.db.bean;

/**
 * Summary row of a chat with one friend: who, and the last message with its time.
 */
public class ChatInfo {
    private Long user_id;
    private long friend_id;
    private String friend_name;
    private String Friend_head;
    private String Friend_group_id;
    private String friend_last_msg;
    private Long friend_last_time;

    public ChatInfo() {
    }

    public ChatInfo(Long user_id, long friend_id, String friend_name, String Friend_head,
                    String Friend_group_id, String friend_last_msg, Long friend_last_time) {
        this.user_id = user_id;
        this.friend_id = friend_id;
        this.friend_name = friend_name;
        this.Friend_head = Friend_head;
        this.Friend_group_id = Friend_group_id;
        this.friend_last_msg = friend_last_msg;
        this.friend_last_time = friend_last_time;
    }

    public Long getUser_id() {
        return user_id;
    }

    public void setUser_id(Long user_id) {
        this.user_id = user_id;
    }

    public long getFriend_id() {
        return friend_id;
    }

    public void setFriend_id(long friend_id) {
        this.friend_id = friend_id;
    }

    public String getFriend_name() {
        return friend_name;
    }

    public void setFriend_name(String friend_name) {
        this.friend_name = friend_name;
    }

    public String getFriend_head() {
        return Friend_head;
    }

    public void setFriend_head(String Friend_head) {
        this.Friend_head = Friend_head;
    }

    public String getFriend_group_id() {
        return Friend_group_id;
    }

    public void setFriend_group_id(String Friend_group_id) {
        this.Friend_group_id = Friend_group_id;
    }

    public String getFriend_last_msg() {
        return friend_last_msg;
    }

    public void setFriend_last_msg(String friend_last_msg) {
        this.friend_last_msg = friend_last_msg;
    }

    public Long getFriend_last_time() {
        return friend_last_time;
    }

    public void setFriend_last_time(Long friend_last_time) {
        this.friend_last_time = friend_last_time;
    }
}
