package com.lannezo.sdk.im.im.db.bean;

/**
 * A baby habit alarm (see bean.alarm.AlarmBean): name, HH:mm time, repeat days, type and state.
 */
public class Alarm {
    private Long id;
    private String name;
    private String time;
    private String clockcycle;
    private int type;
    private int isvalid;
    private String audio;

    public Alarm() {
    }

    public Alarm(Long id, String name, String time, String clockcycle, int type,
                 int isvalid, String audio) {
        this.id = id;
        this.name = name;
        this.time = time;
        this.clockcycle = clockcycle;
        this.type = type;
        this.isvalid = isvalid;
        this.audio = audio;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getClockcycle() {
        return clockcycle;
    }

    public void setClockcycle(String clockcycle) {
        this.clockcycle = clockcycle;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }
}
