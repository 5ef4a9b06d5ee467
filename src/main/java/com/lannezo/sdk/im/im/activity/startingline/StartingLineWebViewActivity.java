/*
 * Activity that adds only a static launcher, gotoThis, which starts it from any Context with an
 * intent carrying no extras.
 */
package com.lannezo.sdk.im.im.activity.startingline;

import android.content.Context;
import android.content.Intent;

import com.lannezo.sdk.im.activity.BaseActivity;

public class StartingLineWebViewActivity extends BaseActivity {

    public static void gotoThis(Context ctx) {
        Intent it = new Intent(ctx, StartingLineWebViewActivity.class);
        ctx.startActivity(it);
    }
}
