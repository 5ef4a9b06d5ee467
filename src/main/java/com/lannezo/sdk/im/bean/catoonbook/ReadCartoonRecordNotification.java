/*
 * Shows a system notification telling that a child is reading a given book, with a message that
 * depends on how long ago the reading happened. A single shared instance fills in its Context from
 * the task engine and the NotificationManager the first time getInstance is called. Each call to
 * showNotification builds the notification and posts it under one fixed id.
 */
package com.lannezo.sdk.im.bean.catoonbook;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.lannezo.sdk.im.librarys.loglib.Log;
import com.lannezo.sdk.im.manager.biz.CartoonManager;
import com.lannezo.sdk.im.task.Task;
import com.lannezo.sdk.im.utils.Util;

public class ReadCartoonRecordNotification {

    private Context cxt;
    private NotificationManager manager;
    private static ReadCartoonRecordNotification instance = new ReadCartoonRecordNotification();

    public static ReadCartoonRecordNotification getInstance() {

        // These are filled lazily here, so showNotification must be reached through getInstance,
        // otherwise cxt and manager are still null.
        if (instance.cxt == null) {
            instance.cxt = Task.engine().getContext();
        }

        if (instance.manager == null) {
            instance.manager = (NotificationManager) instance.cxt
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return instance;

    }

    private ReadCartoonRecordNotification() {

    }

    private static final String TAG = "RecordNotification";

    public void showNotification(CartoonManager.SyncCartoonRecord record) {

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(cxt);
        Intent intent = new Intent(cxt, null);
        Util.putInteger1(intent, record.bookid);
        Notification notification = mBuilder.setContentTitle("绘读")//设置通知栏标题
                .setContentText(getContent(record)) //设置通知栏显示内容
                .setWhen(System.currentTimeMillis()) //通知产生的时间，会在通知信息里显示
                .setContentIntent(getDefalutIntent(intent)) //设置通知栏点击跳转
                .setDefaults(Notification.DEFAULT_ALL)//设置声音，震动，呼吸灯
                .setAutoCancel(true)
                .build();
        // The fixed id 1 makes each new notification replace the one already shown.
        manager.notify(1, notification);
        Log.d(TAG, "showNotification: ");


    }

    private PendingIntent getDefalutIntent(Intent intent) {

        // The fixed request code and FLAG_UPDATE_CURRENT make a later intent's extras replace the
        // earlier pending intent's extras.
        return PendingIntent.getActivity(cxt, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private String getContent(CartoonManager.SyncCartoonRecord record) {

        long d = System.currentTimeMillis() - record.readtime;

        // Example: a read 330000 ms ago is over 180000, so the text says 330000/60000 = 5 minutes
        // ago (integer division). Reads within three minutes show as ongoing.
        if (d > 3 * 60 * 1000) {
            return "你的宝宝" + d / (1000 * 60) + "分钟前正在读《" + record.name + "》";
        }

        return "你的宝宝正在读《" + record.name + "》";
    }
}
