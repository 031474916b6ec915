/*
 * Polls the server every 30 seconds for waiting orders at the location stored by LocationModelDao,
 * and can accept and print them automatically. Each tick runs a chain of callbacks: order count,
 * then the takeaway order list, then a delivery-method lookup per order, then takeOrder, then
 * BtPrintService. Any waiting order posts an EHasNewOrderPush event and starts SoundRingService.
 * Orders are accepted only when Bluetooth is on and both Bluetooth printing and auto-print are
 * enabled. The timer, task and location are static, so startLoop and stop share one loop for the
 * whole process.
 */
package com.cyvidex.o2o.bus.utils;

import android.content.Context;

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
import com.cyvidex.o2o.bus.service.BtPrintService;
import com.cyvidex.o2o.bus.service.SoundRingService;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoopUtils {

    /**
     * Static, so the loop is process-wide; start reuses the timer and replaces the task, leaving
     * at most one task scheduled.
     */
    private static TimerTask timerTask;
    private static Timer timer;
    // polling interval in seconds
    private static final int LOOPER_INTERVALS = 30;
    /**
     * Reloaded on every tick; the callbacks read this field when their replies arrive, so they use
     * the most recently loaded location, not a copy taken when the request was sent.
     */
    private static LocationModel locationModel;

    public static void startLoop() {
        start();
    }

    private static void start() {
        // One PageModel serves every tick of this loop; nothing here advances it, so each tick
        // asks for the same page.
        final PageModel pageModel = new PageModel();
        if (timer == null) {
            timer = new Timer();
        }
        // Cancelling the old task keeps a second startLoop call from running two polls on the same
        // timer.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread; if no location is stored, the tick sends
                // no request.
                locationModel = LocationModelDao.queryModel();
                if (locationModel != null) {
                    CommonInterface.getOrdersInfo(locationModel.getLocationId(), new AppRequestCallback<OrdersInfoActModel>() {
                        @Override
                        protected void onSuccess(SDResponse sdResponse) {
                            if (actModel.getStatus() == 1) {
                                final int waitingCount = actModel.getDc_order_count();
                                // With a count of zero, no event, sound or printing happens for
                                // this tick.
                                if (waitingCount > 0) {
                                    SDEventManager.post(new EHasNewOrderPush(waitingCount));
                                    SoundRingService.start(App.getApplication().getApplicationContext());
                                    // All three settings must be true before any order is accepted
                                    // automatically; otherwise the user is only alerted.
                                    if (BluetoothUtil.isBluetoothOn() && BluetoothUtil.isOpenBtPrint() && BluetoothUtil.isAutoPrint()) {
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
        };
        // The delay of 0 makes the first poll immediate, then repeats every 30 * 1000 = 30000 ms,
        // measured from the previous run's start under Timer's fixed-delay scheduling.
        timer.schedule(timerTask, 0L, LOOPER_INTERVALS * 1000L);
    }

    /**
     * Sends one delivery-method request per order, all for the same location; for example, 3
     * orders give 3 requests, each of which may lead to a takeOrder call.
     */
    private static void takeOrders(List<TakeawayOrderListActModel.DcOrderModel> modelList) {
        if (modelList != null && modelList.size() > 0) {
            for (int i = 0; i < modelList.size(); i++) {
                // Captured per iteration so that each callback accepts its own order, not the last
                // one in the list.
                final TakeawayOrderListActModel.DcOrderModel model = modelList.get(i);
                if (locationModel != null) {
                    CommonInterface.getDeliveryMethod(locationModel.getLocationId(), new AppRequestCallback<DeliveryTypeActModel>() {
                        @Override
                        protected void onSuccess(SDResponse sdResponse) {
                            if (actModel.getStatus() == 1) {
                                takeOrder(App.getApplication().getApplicationContext(), locationModel.getLocationId(), model.getId(), actModel.getDelivery_type());
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Chooses the code passed to CommonInterface.takeOrder from the delivery type string; types
     * other than "0" and "3" send no request. The info toast shows whatever the status, but
     * printing starts only on status 1.
     */
    private static void takeOrder(final Context context, final String locationId, final String orderId, String deliveryType) {
        if ("0".equals(deliveryType)) {//无配送
            CommonInterface.takeOrder(orderId, 1, new AppRequestCallback<TakeawayBtnActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.getStatus() == 1) {
                        BtPrintService.start(context, orderId, locationId);
                    }
                    SDToast.showToast(actModel.getInfo());
                }
            });
        } else if ("3".equals(deliveryType)) {//自配送
            CommonInterface.takeOrder(orderId, 4, new AppRequestCallback<TakeawayBtnActModel>() {
                @Override
                protected void onSuccess(SDResponse sdResponse) {
                    if (actModel.getStatus() == 1) {
                        BtPrintService.start(context, orderId, locationId);
                    }
                    SDToast.showToast(actModel.getInfo());
                }
            });
        } else if ("1".equals(deliveryType)) {//达达配送
        }
    }

    /**
     * The timer is cancelled and set to null because a cancelled java.util.Timer refuses new
     * tasks; the next start then creates a fresh one.
     */
    public static void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
