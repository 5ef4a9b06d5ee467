/*
 * Reuses one Toast per instance so rapid messages replace each other; only the first call's
 * context and duration apply, and later calls just change the text.
 */
package com.cmcc.androbot_phone.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private Toast toast;

    public void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public void showToast(Context context, String text, int duration) {
        if (toast == null) {
            toast = Toast.makeText(context, text, duration);
        } else {
            toast.setText(text);
        }
        toast.show();
    }
}
