/*
 * Declares a concrete BaseActivity subtype with no members of its own.
 */
package com.lannezo.sdk.im.im.activity.addbaby;

import com.lannezo.sdk.im.activity.BaseActivity;

public class TransferOwnerActivity extends BaseActivity {
}
