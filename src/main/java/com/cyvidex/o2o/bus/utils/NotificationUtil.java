/*
 * Posts and clears new-order notifications, using the order id as both the notification id and the
 * pending-intent request code. The posted notification opens the order detail screen with the
 * location and order id as string extras, and cancelTakeawayNotification removes it by the same
 * id. The manager from the last post is kept in a static field, so getNotifyManager returns null
 * until one has been posted.
 */
package com.cyvidex.o2o.bus.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;

import java.text.ParseException;

/**
 * 通知管理
 */
public class NotificationUtil {

	private static NotificationManager notifyManager = null;

	/**
	 * 显示通知
	 * 
	 * @param context
	 * @param orderId
	 */
	public static void showNewOrderNotification(Context context, String locationId,int orderId, String time) {

		notifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent mainIntent = new Intent(context, TakeawayOrderDetailActivity.class);

		mainIntent.putExtra("locationId", locationId);
		mainIntent.putExtra("orderId", orderId + "");

		mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 从非Activity的上下文启动Activity需要新的任务栈

		// Distinct request codes keep one PendingIntent per order; FLAG_UPDATE_CURRENT refreshes
		// the extras when the same order is notified again.
		PendingIntent mainPendingIntent = PendingIntent.getActivity(context, orderId, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.app_icon2).setContentTitle("新的订单").setContentText("您有新的订单，请及时处理").setContentIntent(mainPendingIntent).setAutoCancel(true);
		try {
			// If the time string does not parse, the error is logged and the notification is still
			// posted without a custom timestamp.
			builder.setWhen(StringUtil.stringToLong(time, "yyyy-MM-dd HH:mm:ss"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 发出通知
		notifyManager.notify(orderId, builder.build());

	}

	/**
	 * 清除通知
	 * 
	 * @param context
	 * @param orderId
	 */
	public static void cancelTakeawayNotification(Context context, int orderId) {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(orderId);
	}

	public static NotificationManager getNotifyManager() {
		return notifyManager;
	}

}
