/*
 * Opens the class info screen, passing a Recommond as a serializable extra through Util. The
 * caller receives the result in onActivityResult under request code 1002.
 */
package com.lannezo.sdk.im.im.activity;

import android.app.Activity;
import android.content.Intent;

import com.lannezo.sdk.im.activity.BaseActivity;
import com.lannezo.sdk.im.bean.teacher.MyClassResult;
import com.lannezo.sdk.im.utils.Util;

public class ClassInfoActivity extends BaseActivity {
    public static void startAction(Activity act, MyClassResult.Recommond classInfo) {
        Intent intent = new Intent(act, ClassInfoActivity.class);
        Util.putSerializable1(intent, classInfo);
        act.startActivityForResult(intent, 1002);
    }
}
