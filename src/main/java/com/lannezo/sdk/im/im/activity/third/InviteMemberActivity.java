package com.lannezo.sdk.im.im.activity.third;

import com.lannezo.sdk.im.activity.BaseActivity;

//邀请家庭成员
public class InviteMemberActivity extends BaseActivity {
}
