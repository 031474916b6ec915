/*
 * Sets up the push agent once, at app start, through init. init loads the stored user and
 * configures the agent: the resource package, the tap handler, a display cap of 5 and the
 * notification builder. It then starts and enables the agent. Above KITKAT it saves an existing
 * registration id right away. On older versions it waits for the registration callback. Either way
 * it stores the id as the device token and sets the user's alias. The agent and user are static
 * fields shared by init, the handlers and getPushAgent.
 */
package com.cyvidex.o2o.bus.umeng;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.library.utils.SDResourcesUtil;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.dao.LocalUserModelDao;
import com.cyvidex.o2o.bus.model.LocalUserModel;
import com.cyvidex.o2o.bus.utils.SystemUtil;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;

import java.io.IOException;
import java.io.InputStream;

/**
 * 友盟推送管理类
 */
public class UmengPushManager {
    /**
     * SDConfig key under which the registration id is saved.
     */
    public static final String DEVICE_TOKEN = "device_token";


    /**
     * Null until init runs.
     */
    private static PushAgent mPushAgent;

    /**
     * Read once in init, so a user stored later gets no alias until init runs again.
     */
    private static LocalUserModel localUserModel;


    /**
     * Calling it again replaces both static fields and registers the handlers again.
     */
    public static void init(Context context) {

        localUserModel = LocalUserModelDao.queryModel();
        mPushAgent = PushAgent.getInstance(context);
        mPushAgent.setDebugMode(true);
        // This strips ".R" from the R class name. For example, "com.cyvidex.o2o.bus.R" becomes
        // "com.cyvidex.o2o.bus".
        mPushAgent.setResourcePackageName(R.class.getName().replace(".R", ""));
        // 通知栏点击回调接口
        mPushAgent.setNotificationClickHandler(new AppUmengNotificationClickHandler());
        // Caps the number of this app's push notifications shown at once at 5.
        mPushAgent.setDisplayNotificationNumber(5);
        mPushAgent.setMessageHandler(setNotificationStyle());
        mPushAgent.onAppStart();
        // Versions above KITKAT (19) enable without a callback, so only a registration id already
        // present is saved. An empty one leaves the stored token as it was for this run.
        if (SystemUtil.getSDKVersionNumber() > Build.VERSION_CODES.KITKAT) {
            mPushAgent.enable();
            if (!TextUtils.isEmpty(UmengRegistrar.getRegistrationId(context))) {
                SDConfig.getInstance().setString(DEVICE_TOKEN, UmengRegistrar.getRegistrationId(context));
                if (localUserModel != null) {
                    try {
                        // The alias is the user id as a string, e.g. 42 becomes "42", with alias
                        // type "sender_biz". Exceptions are printed so that init can finish.
                        mPushAgent.setAlias(localUserModel.getUser_id() + "", "sender_biz");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // On KITKAT and below, the id arrives in the callback once registration completes, and
            // an empty id is ignored.
            mPushAgent.enable(new IUmengRegisterCallback() {

                @Override
                public void onRegistered(String s) {
                    if (!TextUtils.isEmpty(s)) {
                        SDConfig.getInstance().setString(DEVICE_TOKEN, s);
                        if (localUserModel != null) {
                            try {
                                mPushAgent.setAlias(localUserModel.getUser_id() + "", "sender_biz");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

    }


    /**
     * 设置通知系统通知样式
     */

    private static UmengMessageHandler setNotificationStyle() {

        // Type "6" gets a plain notification with title, text and icon, no custom view. Every
        // other type, messages with no type, and messages with no extras get the custom layout.
        return new UmengMessageHandler() {
            // Called for each incoming message to build the notification the library shows.
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Notification notification = null;
                if (msg.extra != null) {
                    if (msg.extra.containsKey("type")) {
                        String type = msg.extra.get("type");
                        if ("6".equals(type)) {//普通通知
                            Notification.Builder builder = new Notification.Builder(context);
                            builder.setContentTitle(msg.title)
                                    .setContentText(msg.text)
                                    .setSmallIcon(getSmallIconId(context, msg))
                                    .setTicker(msg.ticker)
                                    .setAutoCancel(true);
                            // getNotification is the older builder call that produces the same
                            // result as build.
                            notification = builder.getNotification();
                        } else {//自定义通知
                            Notification.Builder builder = new Notification.Builder(context);
                            // Below JELLY_BEAN (16), nothing is set on the builder, so the
                            // notification carries no title, text, icon or ticker.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                builder.setStyle(new Notification.BigTextStyle().bigText(msg.text).setBigContentTitle(msg.title));
                                // The custom layout becomes the content view, and the big-text
                                // style holds the full text for expanded display.
                                RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                                myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                                myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                                // A message with no large icon gets the app_icon2 bitmap instead.
                                if (getLargeIcon(context, msg) != null) {
                                    myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                                } else {
                                    myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getBitmap(R.mipmap.app_icon2));
                                }
                                builder.setContent(myNotificationView)
                                        .setSmallIcon(getSmallIconId(context, msg))
                                        .setTicker(msg.ticker)
                                        .setAutoCancel(true);
                            }
                            notification = builder.getNotification();
                        }
                    } else {
                        // Same construction as the custom branch above, for extras that have no
                        // "type" key.
                        Notification.Builder builder = new Notification.Builder(context);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            builder.setStyle(new Notification.BigTextStyle().bigText(msg.text).setBigContentTitle(msg.title));
                            RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                            myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                            myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                            if (getLargeIcon(context, msg) != null) {
                                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                            } else {
                                myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getBitmap(R.mipmap.app_icon2));
                            }
                            builder.setContent(myNotificationView)
                                    .setSmallIcon(getSmallIconId(context, msg))
                                    .setTicker(msg.ticker)
                                    .setAutoCancel(true);
                        }
                        notification = builder.getNotification();
                    }
                } else {
                    // Same construction again, for messages with no extras at all.
                    Notification.Builder builder = new Notification.Builder(context);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        builder.setStyle(new Notification.BigTextStyle().bigText(msg.text).setBigContentTitle(msg.title));
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, msg.title);
                        myNotificationView.setTextViewText(R.id.notification_text, msg.text);
                        if (getLargeIcon(context, msg) != null) {
                            myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getLargeIcon(context, msg));
                        } else {
                            myNotificationView.setImageViewBitmap(R.id.notification_large_icon, getBitmap(R.mipmap.app_icon2));
                        }
                        builder.setContent(myNotificationView)
                                .setSmallIcon(getSmallIconId(context, msg))
                                .setTicker(msg.ticker)
                                .setAutoCancel(true);
                    }
                    notification = builder.getNotification();
                }

                return notification;
            }
        };
    }


    /**
     * Opens the raw resource stream and decodes it into a BitmapDrawable, then closes the stream.
     * The bitmap is already decoded, so closing the stream does not affect it. A close failure is
     * printed and the bitmap is still returned.
     */
    private static Bitmap getBitmap(int id) {
        Resources r = SDResourcesUtil.getResources();
        InputStream is = r.openRawResource(id);
        BitmapDrawable bmpDraw = new BitmapDrawable(is);
        try {
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpDraw.getBitmap();
    }

    /**
     * Null if init has not run yet.
     */
    public static PushAgent getPushAgent() {
        return mPushAgent;
    }

}
