/*
 * Serializable alarm record holding id, name, time, repeat cycle, type code, validity flag, audio,
 * image and description. The seven-argument constructor fills all of these except id and image, so
 * a new alarm starts with id 0.
 */
package com.lannezo.sdk.im.bean.alarm;

import java.io.Serializable;

public class AlarmBean implements Serializable {
    /**
     * 重复方式：不重复、每天、周一、周二、周三、周四、周五、周末、工作日
     */
    public int id;
    public String name;
    /**
     * 格式HH:mm
     */
    public String time;
    /**
     * 存储的是 周 一 二 三 四 五 六 日，见 {@link AlarmMode}
     */
    public String clockcycle;
    /**
     * {@link AlarmType}
     * 起床闹钟1、睡前闹铃2、阅读提醒3、晚间故事闹铃4、早间故事闹铃5、自定义0
     */
    public int type;
    /**
     * 闹铃状态：0无效 1有效
     */
    public int isvalid;
    public String audio;
    public String image;
    public String description;

    @Override
    public String toString() {
        return "AlarmBean{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", time='" + time + '\'' +
                ", clockcycle='" + clockcycle + '\'' +
                ", type=" + type +
                ", isvalid=" + isvalid +
                ", audio='" + audio + '\'' +
                ", image='" + image + '\'' +
                ", description='" + description + '\'' +
                '}';
    }

    /**
     * needReg starts false for each instance and is not printed by toString.
     */
    public boolean needReg = false;

    public AlarmBean() {
    }

    /**
     * Argument order differs from field order: audio is fourth and type fifth, then isvalid and
     * description, e.g. new AlarmBean(name, "07:30", cycle, audio, AlarmType.WAKE, 1, desc).
     */
    public AlarmBean(String name, String time, String clockcycle, String audio, int type, int isvalid, String description) {
        this.name = name;
        this.time = time;
        this.clockcycle = clockcycle;
        this.audio = audio;
        this.type = type;
        this.description = description;
        this.isvalid = isvalid;
    }
}
