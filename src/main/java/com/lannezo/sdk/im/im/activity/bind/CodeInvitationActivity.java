/*
 * Declares a concrete BaseActivity subtype with nothing of its own.
 */
package com.lannezo.sdk.im.im.activity.bind;

import com.lannezo.sdk.im.activity.BaseActivity;

public class CodeInvitationActivity extends BaseActivity {
}
