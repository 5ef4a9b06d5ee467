package com.lannezo.sdk.im.bean.push;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class ControlBody implements Serializable {

    @Expose
    private ControlType controlType;
    @Expose
    private Integer data;
    @Expose
    private Integer exData;
    @Expose
    private String msg;

    public Integer getData() {
        return data;
    }

    public void setData(Integer data) {
        this.data = data;
    }

    public Integer getExData() {
        return exData;
    }

    public void setExData(Integer exData) {
        this.exData = exData;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Sets data only; msg and exData stay null.
     */
    public ControlBody(ControlType type, Integer data){
        this.controlType = type;
        this.data = data;
    }

    /**
     * Sets msg only; data and exData stay null.
     */
    public ControlBody(ControlType type, String msg){
        this.controlType = type;
        this.msg = msg;
    }

    public ControlBody(ControlType type){
        // The cast picks the Integer constructor. A bare null would be ambiguous between Integer
        // and String.
        this(type, (Integer) null);
    }

    public ControlType getControlType() {
        return controlType;
    }

    public void setControlType(ControlType controlType) {
        this.controlType = controlType;
    }

    @Override
    public String toString() {
        return "ControlBody{" +
                "controlType=" + controlType +
                ", data=" + data +
                '}';
    }

    /**
     * Gson writes enums by name by default, so renaming a constant changes the value sent.
     */
    public enum ControlType{
        connect_init,
        head_turn_up,          //    head up,   step| launch
        head_turn_down,        //    head down step | launch
        head_turn_left,        //    head left step | launch
        head_turn_right,       //    head right step| launch
        head_turn_stop,        //    head stop
        head_turn_x_stop,      //    head x stop
        head_turn_y_stop,      //    head y stop
        body_turn_left,        //    body left step | launch
        body_turn_right,       //    body right step| launch
        body_turn_stop,        //    body stop | stop
        foot_turn_left,        //    foot left step | launch
        foot_turn_right,       //    foot right step| launch
        foot_turn_stop,        //    foot stop | stop
        move_stop,             //    move stop | stop
        move_with,             //    eib.right(velocity), config.eib.left(velocity)
        reset,                 //    reset | reset
        face_on,
        face_off,
        talk_on,
        talk_off,
        head_turn_up_with
    }

}
