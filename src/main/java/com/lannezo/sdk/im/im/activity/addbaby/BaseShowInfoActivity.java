/*
 * Declares an empty abstract BaseActivity subtype that several activities extend.
 */
package com.lannezo.sdk.im.im.activity.addbaby;

import com.lannezo.sdk.im.activity.BaseActivity;

public abstract class BaseShowInfoActivity extends BaseActivity {

}
