/*
 * Stand-in for the push service's com.umeng.message.UmengNotificationClickHandler: a click on a
 * notification (handleMessage) goes to launchApp, openUrl, openActivity or dealWithCustomAction
 * by the message's after_open. Only launchApp has work of its own here; the others are for
 * subclasses.
 */
package com.umeng.message;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void handleMessage(Context context, UMessage msg) {
        if (UMessage.AFTER_OPEN_URL.equals(msg.after_open)) {
            openUrl(context, msg);
        } else if (UMessage.AFTER_OPEN_ACTIVITY.equals(msg.after_open)) {
            openActivity(context, msg);
        } else if (UMessage.AFTER_OPEN_CUSTOM.equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        } else {
            launchApp(context, msg);
        }
    }

    /**
     * The stand-in delivers no app updates.
     */
    public void autoUpdate(Context context, UMessage msg) {
    }

    /**
     * The stand-in keeps no notification state to clear.
     */
    public void dismissNotification(Context context, UMessage msg) {
    }

    public void openActivity(Context context, UMessage msg) {
    }

    public void openUrl(Context context, UMessage msg) {
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    /**
     * Starts the app's launcher activity.
     */
    public void launchApp(Context context, UMessage msg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
