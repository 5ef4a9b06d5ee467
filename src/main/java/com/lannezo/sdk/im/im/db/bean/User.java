package com.lannezo.sdk.im.im.db.bean;

/**
 * A family member using this app: account, picture, relation to the baby, and the bound robot
 * and baby.
 */
public class User {
    private long user_id;
    private String phone;
    private String password;
    private String image;
    private String relation;
    private long hardware_id;
    private long baby_id;

    public User() {
    }

    public User(long user_id, String phone, String password, String image,
                String relation, long hardware_id, long baby_id) {
        this.user_id = user_id;
        this.phone = phone;
        this.password = password;
        this.image = image;
        this.relation = relation;
        this.hardware_id = hardware_id;
        this.baby_id = baby_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public long getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(long baby_id) {
        this.baby_id = baby_id;
    }
}
