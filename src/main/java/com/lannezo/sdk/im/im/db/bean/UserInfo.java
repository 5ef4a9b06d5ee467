package com.lannezo.sdk.im.im.db.bean;

/**
 * Nickname and picture of a message sender.
 */
public class UserInfo {
    private long userid;
    private String nickname;
    private String image;

    public UserInfo() {
    }

    public UserInfo(long userid, String nickname, String image) {
        this.userid = userid;
        this.nickname = nickname;
        this.image = image;
    }

    public long getUserid() {
        return userid;
    }

    public void setUserid(long userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
