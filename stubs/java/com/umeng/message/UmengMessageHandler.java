/*
 * Stand-in for the push service's com.umeng.message.UmengMessageHandler: turns a received
 * message into a notification (getNotification, overridable) and shows it.
 */
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

    private static int sNotificationId;

    /**
     * Shows the notification that getNotification builds for the message.
     */
    public void handleMessage(Context context, UMessage msg) {
        Notification notification = getNotification(context, msg);
        if (notification != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(++sNotificationId, notification);
        }
    }

    public Notification getNotification(Context context, UMessage msg) {
        Notification.Builder builder = new Notification.Builder(context)
                .setContentTitle(msg.title)
                .setContentText(msg.text)
                .setTicker(msg.ticker)
                .setSmallIcon(getSmallIconId(context, msg))
                .setAutoCancel(true);
        return builder.getNotification();
    }

    /**
     * The message's large icon; messages of this stand-in carry no image, so there is none.
     */
    public Bitmap getLargeIcon(Context context, UMessage msg) {
        return null;
    }

    /**
     * The small icon: the app's icon.
     */
    public int getSmallIconId(Context context, UMessage msg) {
        return context.getApplicationInfo().icon;
    }
}
