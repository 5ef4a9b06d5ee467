package com.lannezo.sdk.im.im.db.bean;

/**
 * The baby of the family circle, with the robot and user it belongs to.
 */
public class Baby {
    private long baby_id;
    private String name;
    private int sex;
    private long hardware_id;
    private long user_id;
    private long birthday;
    private String image;

    public Baby() {
    }

    public Baby(long baby_id, String name, int sex, long hardware_id,
                long user_id, long birthday, String image) {
        this.baby_id = baby_id;
        this.name = name;
        this.sex = sex;
        this.hardware_id = hardware_id;
        this.user_id = user_id;
        this.birthday = birthday;
        this.image = image;
    }

    public long getBaby_id() {
        return baby_id;
    }

    public void setBaby_id(long baby_id) {
        this.baby_id = baby_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getHardware_id() {
        return hardware_id;
    }

    public void setHardware_id(long hardware_id) {
        this.hardware_id = hardware_id;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
