package com.lannezo.sdk.im.bean;

/**
 * 获取续借清单
 */
public class AppendBookReportAction extends BaseActionData {

    /**
     * Optional, so it stays null unless set; the base ids are sent alongside it.
     */
    public String year;//string 否 需要获取哪一年的续借清单


}
