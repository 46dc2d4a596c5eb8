/*
 * Stand-in for the cloud SDK (com.avos.avoscloud), written for this project: a push to the
 * installations a query finds shows as an Android notification on this device.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class AVPush {
    static Class<? extends Activity> activity;
    private static int notificationId;

    public static void sendMessageInBackground(String message, AVQuery<AVInstallation> query, final SendCallback callback) {
        // Unlike the real service, which delivers to each matched device, this only checks that
        // the query finds at least one installation, fails with code 1 when it finds none, and
        // otherwise shows one notification on this device.
        final AVException e = query.find().isEmpty() ? new AVException(1, "No installation matches the push query.") : null;
        if (e == null) {
            Context context = AVOSCloud.context;
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= 26) {
                manager.createNotificationChannel(new NotificationChannel("avoscloud_push", "Push", NotificationManager.IMPORTANCE_DEFAULT));
                builder = new Notification.Builder(context, "avoscloud_push");
            } else {
                builder = new Notification.Builder(context);
            }
            builder.setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(message)
                    .setAutoCancel(true);
            if (activity != null) {
                Intent intent = new Intent(context, activity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
            }
            manager.notify(++notificationId, builder.build());
        }
        AVOSCloud.post(new Runnable() {
            public void run() {
                callback.done(e);
            }
        });
    }
}
