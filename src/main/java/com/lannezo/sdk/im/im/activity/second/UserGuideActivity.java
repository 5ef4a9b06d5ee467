/*
 * Activity shell with no members beyond what BaseActivity provides.
 */
package com.lannezo.sdk.im.im.activity.second;

import com.lannezo.sdk.im.activity.BaseActivity;

public class UserGuideActivity extends BaseActivity {
}
