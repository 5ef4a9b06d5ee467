/*
 * Displays the activity_msg_list layout and adds no logic of its own beyond setting that content
 * view.
 */
package com.lannezo.sdk.im.im.activity;

import android.os.Bundle;

import com.lannezo.sdk.im.R;
import com.lannezo.sdk.im.activity.BaseActivity;

public class MsgListActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
    }
}
