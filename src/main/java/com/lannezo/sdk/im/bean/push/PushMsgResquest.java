/*
 * Serializable request that pushes a message to a robot for a user, identified by two numeric IDs
 * and a push type code.
 */
package com.lannezo.sdk.im.bean.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class PushMsgResquest implements Serializable {

    @Expose
    private long   user_id;
    @Expose
    private long   robot_id;
    @Expose
    private String message;
    @Expose
    private int pushtype;

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getRobot_id() {
        return robot_id;
    }

    public void setRobot_id(long robot_id) {
        this.robot_id = robot_id;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The accessors say PushType, but the field is lowercase pushtype, and a field-based
     * serializer such as Gson writes the field name.
     */
    public int getPushType() {
        return pushtype;
    }

    public void setPushType(int pushTyoe) {
        this.pushtype = pushTyoe;
    }

    @Override
    public String toString() {
        // Omits pushtype.
        return "PushMsgResquest{" +
                "user_id=" + user_id +
                ", robot_id=" + robot_id +
                ", message='" + message + '\'' +
                '}';
    }
}
