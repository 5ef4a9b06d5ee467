/*
 * Message asking the robot to enter a task status, with free-form info text alongside.
 */
package com.lannezo.sdk.im.bean.msg;

import com.lannezo.sdk.im.im.enums.TaskStatus;

/**
 *  设置机器人的状态
 */
public class GotoStatusMsg{

 private    String   status = TaskStatus.play_cartoon.name();//读书、讲故事
 private    String   info;



     public  GotoStatusMsg(String info){
         this.info = info;
     }

    /**
     * Compares by enum name; status starts as play_cartoon's name and no method here reassigns it.
     */
    public boolean isReading(){
        return TaskStatus.play_cartoon.name().equals(status);
    }

    public String getInfo() {
        return info;
    }
}
