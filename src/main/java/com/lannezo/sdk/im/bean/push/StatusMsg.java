package com.lannezo.sdk.im.bean.push;

public class StatusMsg{

    /**
     机器人状态
     busy = 0; //机器人繁忙
     idle = 1;
     sleep = 2;// 没电
     read = 3; //读书、讲故事
     msg = 4;//播放语音留言
     story = 5;//讲故事
     closed = 6; // 关机下线或重启
     */
    public  long  time;
    /**
     * One of the Mode codes, 0 to 6. Nothing here rejects other values.
     */
    public  int   mode;
    public  int   battery;//电量

    /**
     * time stays 0 here; only mode and battery are set.
     */
    public StatusMsg(int mode, int battery){
        this.mode=mode;
        this.battery=battery;

    }

    public StatusMsg(){
    }




    public interface Mode{//机器人状态定义
        int  BUSY  = 0;
        int  IDLE  = 1;
        int  SLEEP   = 2;
        int  READ   = 3;
        int  MSG   = 4;
        int  STORY  = 5;
        int  CLOSED = 6;
    }


}
