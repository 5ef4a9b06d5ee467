package com.cmcc.androbot_phone.event;

/** 刷新成员列表 */
public class MemberListRefresh {
}
