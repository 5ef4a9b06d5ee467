/*
 * Gives each task state a display text, where several states such as play_story hold a %s slot for
 * a title; static helpers look states up by constant name.
 */
package com.lannezo.sdk.im.im.enums;

public enum  TaskStatus implements SystemStatus{
    none("未初始化"),
    idle("空闲"),
    play_cartoon("宝宝在读《%s》"),
    play_story("宝宝在听《%s》"),
    recording("读消息"),
    menu_selecting("切换功能"),
    menu_mgr_selecting("切换管理功能"),
    sleep("休眠"),
    alarm("闹钟提示"),
    setting("设置wifi"),
    check_update("检查版本"),
    chat("宝宝在和嘟巴聊天"),
    videochat("视频通话中"),
    songs("宝宝在听《%s》"),
    chinese("宝宝在听《%s》"),
    english("宝宝在听《%s》"),
    pre_read("有新消息"),
    game("正在游戏"),
    morning("宝宝在听《%s》"),
    night("宝宝在听《%s》"),  ;

    private String name;

    TaskStatus(String name)
    {
        this.name = name;
    }

    //判空闲
    public static boolean checkIsIdel(String statusName){
        // valueOf needs the exact constant name: an unknown name throws IllegalArgumentException
        // and null throws NullPointerException. The nine playing, chat and video states return
        // false; recording returns true.
        TaskStatus type = TaskStatus.valueOf(statusName);
        switch (type) {
            case play_cartoon:
            case play_story:
            case chat:
            case morning:
            case night:
            case videochat:
            case songs:
            case chinese:
            case english:
                return false;
            default://idel
                return true;
        }
    }

    public String getName() {
        return name;
    }

    public static String getNameFromTaskStatus(String name){
        // Same valueOf rules; the text comes back with any %s slot unfilled.
        TaskStatus emu = TaskStatus.valueOf(name);
        return emu.getName();
    }



}
