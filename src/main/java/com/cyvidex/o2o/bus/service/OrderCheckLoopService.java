/*
 * Polls the server for waiting orders about every 30 seconds while the service is started. Each
 * start command submits one round to a single-thread executor and then reschedules itself with an
 * alarm, and that alarm's start command begins the next round. A round reads the stored location
 * and asks for order info. If orders are waiting, it posts an event and starts the ring service.
 * When Bluetooth printing and auto print are on, it also fetches the takeaway list and takes each
 * order, asking for the delivery method first and starting the print service for each order
 * accepted. The location field is shared between the executor thread and the request callbacks.
 */
package com.cyvidex.o2o.bus.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.sunday.eventbus.SDEventManager;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.app.App;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.event.EHasNewOrderPush;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.DeliveryTypeActModel;
import com.cyvidex.o2o.bus.model.LocationModel;
import com.cyvidex.o2o.bus.model.OrdersInfoActModel;
import com.cyvidex.o2o.bus.model.PageModel;
import com.cyvidex.o2o.bus.model.TakeawayBtnActModel;
import com.cyvidex.o2o.bus.model.TakeawayOrderListActModel;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 轮询接单服务
 */
public class OrderCheckLoopService extends Service {

    /**
     * Seconds between rounds, turned into 30 * 1000 = 30000 ms when the alarm is set.
     */
    private final int LOOPER_INTERVALS = 30;

    /**
     * With one thread, rounds run one at a time in the order their start commands arrive.
     */
    private ExecutorService executorService;
    private PageModel pageModel;
    /**
     * Volatile because the executor thread writes it and the request callbacks read it later,
     * possibly on another thread.
     */
    private volatile LocationModel locationModel;

    /**
     * Each call reaches onStartCommand, so calling it while the service runs starts an extra round
     * at once and moves the next alarm to 30 s after that call.
     */
    public static void startService(Context context) {
        Intent intent = new Intent(context, OrderCheckLoopService.class);
        context.startService(intent);
    }

    public static void stopService(Context context) {
        Intent intent = new Intent(context, OrderCheckLoopService.class);
        // The pending alarm would start the service again, so it goes too.
        ((AlarmManager) context.getSystemService(ALARM_SERVICE)).cancel(PendingIntent.getService(context, 0, intent, 0));
        context.stopService(intent);
    }

    /**
     * Runs once per service instance before the first onStartCommand, so the executor and page
     * model exist when rounds are submitted.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        executorService = Executors.newSingleThreadExecutor();
        pageModel = new PageModel();
    }

    /**
     * Start-only service; binding returns no interface.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // The round only dispatches requests; the alarm below is set whatever the round finds, so
        // polling goes on with no location or with failed requests.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // A round with no location leaves the field as it was, so callbacks of an earlier
                // round still have one.
                LocationModel location = LocationModelDao.queryModel();
                if (location != null) {
                    locationModel = location;
                    //获取外送订单信息
                    CommonInterface.getOrdersInfo(locationModel.getLocationId(), new AppRequestCallback<OrdersInfoActModel>() {
                        @Override
                        protected void onSuccess(SDResponse sdResponse) {
                            // A count of zero or less does nothing this round.
                            if (actModel.isOk()) {
                                int waitingCount = actModel.getDc_order_count();
                                if (waitingCount > 0) {
                                    SDEventManager.post(new EHasNewOrderPush(waitingCount));//外卖订单提示
                                    // Each round that sees a positive count starts the ring
                                    // service again, so the sound is requested every 30 s for as
                                    // long as orders wait.
                                    SoundRingService.start(App.getApplication().getApplicationContext());//播放提示音
                                    //打印订单小票
                                    if (BluetoothUtil.isBluetoothOn() && BluetoothUtil.isOpenBtPrint() && BluetoothUtil.isAutoPrint()) {
                                        // All three Bluetooth checks must pass before the list is
                                        // fetched with the stored location, 1, and the current
                                        // page of pageModel.
                                        CommonInterface.getTakeawayOrderList(locationModel.getLocationId(), 1, pageModel.getPage(), new AppRequestCallback<TakeawayOrderListActModel>() {
                                            @Override
                                            protected void onSuccess(SDResponse sdResponse) {
                                                List<TakeawayOrderListActModel.DcOrderModel> modelList = actModel.getDc_order();
                                                if (modelList != null && modelList.size() > 0) {
                                                    takeOrders(modelList);

                                                }

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
        /**设置循环时间*/

        AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // 30 * 1000 = 30000 ms after the current elapsed time.
        int milliseconds = LOOPER_INTERVALS * 1000;
        // Elapsed time since boot counts deep sleep and ignores wall-clock changes, and the WAKEUP
        // alarm type wakes the device to deliver it.
        long triggerAtTime = SystemClock.elapsedRealtime() + milliseconds;
        Intent i = new Intent(this, OrderCheckLoopService.class);
        // The same intent with request code 0 gives the same PendingIntent each time. Setting it
        // again replaces the pending alarm instead of adding a second one, and stopService cancels
        // it.
        PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
        // From API 23, setAndAllowWhileIdle lets the alarm fire in Doze. From API 19, plain set
        // may be deferred, so setExact is used. Below 19, set is exact already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            manager.setAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);

        } else {
            manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAtTime, pi);
        }
        // Returns the Service default, which asks the system to restart the service if it kills
        // it.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Sends one delivery-method request per order, and each request's callback takes only its own
     * order. For 3 orders that means 3 delivery-method requests and up to 3 take requests, which
     * run independently. The location is read from the field when each callback runs.
     */
    private void takeOrders(List<TakeawayOrderListActModel.DcOrderModel> modelList) {
        if (modelList != null && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                // Final so that the anonymous callback can capture this order.
                final TakeawayOrderListActModel.DcOrderModel model = modelList.get(i);
                if (locationModel != null) {
                    CommonInterface.getDeliveryMethod(locationModel.getLocationId(), new AppRequestCallback<DeliveryTypeActModel>() {
                        @Override
                        protected void onSuccess(SDResponse sdResponse) {
                            if (actModel.isOk()) {
                                takeOrder(App.getApplication().getApplicationContext(), locationModel.getLocationId(), model.getId(), actModel.getDelivery_type());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Delivery type "0" sends 1 to takeOrder and "3" sends 4. Any other value, null included,
     * sends no request, because the constant is the receiver of equals.
     */
    private void takeOrder(final Context context, final String locationId, final String orderId, String delivery_type) {
        if ("0".equals(delivery_type)) {
            CommonInterface.takeOrder(orderId, 1, new AppRequestCallback<TakeawayBtnActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.isOk()) {
                        BtPrintService.start(context, orderId, locationId);
                    }
                    // The server's message is shown whether or not the take succeeded; printing
                    // starts only on success.
                    SDToast.showToast(actModel.getInfo());
                }
            });

        } else if ("3".equals(delivery_type)) {
            CommonInterface.takeOrder(orderId, 4, new AppRequestCallback<TakeawayBtnActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.isOk()) {
                        BtPrintService.start(context, orderId, locationId);
                    }
                    SDToast.showToast(actModel.getInfo());
                }
            });

        } else if ("1".equals(delivery_type)) {

        }
    }

    /**
     * Shutdown lets a round already queued finish but refuses new ones. The alarm is cancelled
     * only in stopService, so a destroy reached another way leaves the pending alarm in place, and
     * it starts the service again.
     */
    @Override
    public void onDestroy() {
        if (executorService != null && !executorService.isShutdown()) {
            executorService.shutdown();
        }
        super.onDestroy();
    }
}
