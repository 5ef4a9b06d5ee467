package com.lannezo.sdk.im.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the SDK's screens.
 */
public class BaseActivity extends AppCompatActivity {
}
