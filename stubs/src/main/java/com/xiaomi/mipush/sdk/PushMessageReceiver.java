// Stand-in for Xiaomi MiPush (MiPush_SDK_Client): the receiver base the app extends; no push service sends it anything here: a test hands a message to onNotificationMessageArrived, which shows its notification as the SDK does, and opening that hands it to onNotificationMessageClicked.
package com.xiaomi.mipush.sdk;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_CLICKED = "mipush_clicked_message";
    static final String CHANNEL = "mipush";

    /** A broadcast from an opened notification: its message goes to onNotificationMessageClicked. */
    @Override
    public void onReceive(Context context, Intent intent) {
        Object message = intent.getSerializableExtra(EXTRA_CLICKED);
        if (message instanceof MiPushMessage) {
            onNotificationMessageClicked(context, (MiPushMessage) message);
        }
    }

    /**
     * The message's notification: its title and description, opening it broadcasts the message
     * back to this receiver. A message with the same content replaces the one showing.
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, "推送消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int id = String.valueOf(message.getContent()).hashCode();
        Intent open = new Intent(ACTION_RECEIVE).setClass(context, getClass()).putExtra(EXTRA_CLICKED, message);
        int icon = context.getApplicationInfo().icon;
        Notification notification = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getDescription())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        manager.notify(id, notification);
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
