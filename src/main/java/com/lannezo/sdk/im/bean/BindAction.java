package com.lannezo.sdk.im.bean;

/**
 * 绑定手表及增加成员
 */

public class BindAction extends BaseActionData {

}
