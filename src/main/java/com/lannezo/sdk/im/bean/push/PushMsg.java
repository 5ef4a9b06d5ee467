/*
 * Push message envelope: a typed wrapper whose message field carries another object that has
 * already been turned into text. getPushMsg builds it by converting the payload first and then
 * converting the envelope. The payload therefore appears as a string value inside the outer text,
 * and a receiver must decode it twice.
 */
package com.lannezo.sdk.im.bean.push;

import com.lannezo.sdk.im.utils.JsonTricks;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushMsg implements Serializable {

    @Override
    public String toString() {
        return "PushMsg{" +
                "user_name='" + user_name + '\'' +
                ", from_name='" + from_name + '\'' +
                ", type=" + type +
                ", message='" + message + '\'' +
                ", version=" + version +
                '}';
    }

    /**
     * Type codes for the type field; none of them uses 0.
     */
    public static final int TYPE_PUSH_HARDWARE_LOGIN=11;

    public static final int TYPE_PUSH_BIND_ROBOT = 1; //用户绑定了机器人

    public static final int TYPE_PUSH_ALERT = 2;

    public static final int TYPE_PUSH_CONTENT = 3;

    public static final int TYPE_PUSH_CONTROL = 4;

    public static final int TYPE_PUSH_FACE = 5;

    public static final int TYPE_PUSH_ROBOT_ACTION = 6; //执行一个动作

    public static final int TYPE_PUSH_RECORD = 7;

    public static final int TYPE_PUSH_ALARM_CHANGED = 9; //闹钟数据

    public static final int TYPE_PUSH_STATUS = 8; //发送状态

    public static final int TYPE_PUSH_CARTOON = 10;



    @Expose
    private String user_name;
    @Expose
    private String from_name;           // 发消息的ID
    @Expose
    private Integer type;
    @Expose
    private String message;
    @Expose
    private Integer version;

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getFrom_name() {
        return from_name;
    }

    public void setFrom_name(String from_name) {
        this.from_name = from_name;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Unboxes the Integer field, so calling this before a type is set throws NullPointerException.
     */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Same unboxing rule applies; getPushMsg never sets version.
     */
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

   // 把对象包装成推送消息并转为json
   public static String getPushMsg(Object object, int type){
       // user_name, from_name and version stay null in the envelope built here; only message and
       // type are filled.
       PushMsg pushMsg = new PushMsg();
       pushMsg.setMessage(JsonTricks.getSimpleString(object));
       pushMsg.setType(type);
       return JsonTricks.getSimpleString(pushMsg);
   }

}
