package com.lannezo.sdk.im.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用的两按钮对话框
 */
public class DialogUtil {

    public interface OnDialogBtnClickListener {
        void onClick(Dialog dialog);
    }

    public static Dialog getDefaultDialog(Context context, String title, String msg,
                                          String positive, final OnDialogBtnClickListener positiveListener,
                                          String negative, final OnDialogBtnClickListener negativeListener) {
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(positive, wrap(positiveListener))
                .setNegativeButton(negative, wrap(negativeListener))
                .create();
    }

    private static DialogInterface.OnClickListener wrap(final OnDialogBtnClickListener l) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (l != null) l.onClick((Dialog) dialog);
            }
        };
    }
}
