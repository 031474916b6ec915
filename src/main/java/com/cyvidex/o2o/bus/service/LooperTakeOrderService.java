/*
 * Background polling of a store's orders, built on AbsWorkService. The first startWork call reads
 * the stored location and checks once; later calls start a 30-second RxJava interval on the io
 * scheduler that checks again on each tick. A check fetches order info, and a positive
 * dc_order_count posts EHasNewOrderPush and starts SoundRingService. When bluetooth is on and both
 * print settings are enabled, it also lists orders, fetches the delivery method for each, takes it
 * by type and starts BtPrintService. The static sShouldStopService and sDisposable let the static
 * stopService act on the running work.
 */
package com.cyvidex.o2o.bus.service;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.sunday.eventbus.SDEventManager;
import com.cyvidex.library.daemon.AbsWorkService;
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

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 轮询订单处理
 */

public class LooperTakeOrderService extends AbsWorkService
{
    /**
     * Set to true only by stopService and never reset here, so after a stop shouldStopService
     * keeps returning true.
     */
    public static boolean sShouldStopService;
    /**
     * Written from the interval's io thread and read by checkOrder and the request callbacks;
     * volatile makes each read see the latest write.
     */
    private volatile LocationModel locationModel;
    public static Disposable sDisposable;
    /**
     * Created in onCreate; this class only reads getPage from it, so every auto-take list request
     * asks for the same page.
     */
    private PageModel pageModel;
    /**
     * Separates this instance's first startWork call, which only checks once, from later calls,
     * which start the interval.
     */
    private boolean isFirst = true;

    @Override
    public void onCreate()
    {
        super.onCreate();
        pageModel = new PageModel();
    }

    @Override
    public Boolean shouldStopService(Intent intent, int flags, int startId)
    {
        return sShouldStopService;
    }

    @Override
    public void startWork(Intent intent, int flags, int startId)
    {
        // With no stored location on the first call nothing is checked, and no interval starts
        // until startWork is called again.
        if (isFirst)
        {
            isFirst = false;
            locationModel = LocationModelDao.queryModel();
            if (locationModel != null)
            {
                checkOrder();
            }
        } else
        {
            // Each call after the first subscribes a new interval and stores it here, replacing
            // the previous reference; the first tick comes 30 seconds after subscribing.
            sDisposable = Observable
                    .interval(30, TimeUnit.SECONDS)
                    //取消任务时取消定时唤醒
                    .doOnDispose(new Action()
                    {
                        @Override
                        public void run() throws Exception
                        {
                            // Disposing the subscription, as stopService does, also cancels the
                            // job alarm.
                            AbsWorkService.cancelJobAlarmSub();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Consumer<Long>()
                    {
                        @Override
                        public void accept(Long aLong) throws Exception
                        {
                            // The location is re-read on each tick so a changed location is picked
                            // up. With no location, nothing is checked and the field keeps the
                            // last one, which callbacks of earlier ticks still read.
                            LocationModel location = LocationModelDao.queryModel();
                            if (location != null)
                            {
                                locationModel = location;
                                checkOrder();
                            }

                        }
                    });
        }

    }

    private void checkOrder()
    {
        // locationModel must be non-null here; both callers check for that before calling.
        CommonInterface.getOrdersInfo(locationModel.getLocationId(), new AppRequestCallback<OrdersInfoActModel>()
        {
            @Override
            protected void onSuccess(SDResponse resp)
            {
                if (actModel.isOk())
                {
                    // 发通知显示未接单数目
                    int waitingCount = actModel.getDc_order_count();
                    // A count of 3, for example, posts EHasNewOrderPush(3) and starts the ring
                    // service, and this repeats on every check while orders are still waiting.
                    if (waitingCount > 0)
                    {
                        SDEventManager.post(new EHasNewOrderPush(waitingCount));
                        // 播放铃声
                        SoundRingService.start(App.getApplication().getApplicationContext());

                        // 自动接单
                        if (BluetoothUtil.isBluetoothOn() && BluetoothUtil.isOpenBtPrint() && BluetoothUtil.isAutoPrint())
                        {
                            // Only a non-empty dc_order list is passed on to takeOrders.
                            CommonInterface.getTakeawayOrderList(locationModel.getLocationId(), 1, pageModel.getPage(), new AppRequestCallback<TakeawayOrderListActModel>()
                            {
                                @Override
                                protected void onSuccess(SDResponse resp)
                                {
                                    List<TakeawayOrderListActModel.DcOrderModel> modelList = actModel.getDc_order();
                                    if (modelList != null && modelList.size() > 0)
                                    {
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

    @Override
    public void stopWork(Intent intent, int flags, int startId)
    {
        // Delegates to the static stopService, which raises the stop flag and disposes the
        // interval.
        stopService();
    }

    @Override
    public Boolean isWorkRunning(Intent intent, int flags, int startId)
    {
        // True only while an interval subscription exists and is not disposed, so after the first
        // startWork alone it is false.
        return !(sDisposable == null || sDisposable.isDisposed());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent, Void alwaysNull)
    {
        return null;
    }

    @Override
    public void onServiceKilled(Intent rootIntent)
    {

    }


    /**
     * Sets the stop flag, disposes the interval if there is one, then cancels any pending job
     * alarm; it needs no instance.
     */
    public static void stopService()
    {
        LooperTakeOrderService.sShouldStopService = true;
        if (LooperTakeOrderService.sDisposable != null)
        {
            LooperTakeOrderService.sDisposable.dispose();
        }
        cancelJobAlarmSub();//取消可能的定时任务
    }

    private void takeOrders(List<TakeawayOrderListActModel.DcOrderModel> modelList)
    {
        // Each order gets its own delivery-method request, so n orders make n requests for the
        // same location.
        if (modelList != null && modelList.size() > 0)
        {
            for (int i = 0; i < modelList.size(); i++)
            {
                final TakeawayOrderListActModel.DcOrderModel model = modelList.get(i);
                if (locationModel != null)
                {
                    CommonInterface.getDeliveryMethod(locationModel.getLocationId(), new AppRequestCallback<DeliveryTypeActModel>()
                    {
                        @Override
                        protected void onSuccess(SDResponse resp)
                        {
                            if (actModel.isOk())
                            {
                                // locationModel is read when the callback runs, and a poll tick
                                // may have replaced it by another store by then.
                                takeOrder(App.getApplication().getApplicationContext(), locationModel.getLocationId(), model.getId(), actModel.getDelivery_type());
                            }
                        }
                    });
                }
            }
        }

    }

    private void takeOrder(final Context context, final String locationId, final String orderId, String type)
    {
        // "0" takes the order with argument 1 and "3" with argument 4; on success either one
        // starts BtPrintService, and the server's info message is toasted whether or not the call
        // succeeded.
        if ("0".equals(type))
        {
            CommonInterface.takeOrder(orderId, 1, new AppRequestCallback<TakeawayBtnActModel>()
            {
                @Override
                protected void onSuccess(SDResponse resp)
                {
                    if (actModel.isOk())
                    {
                        // BtPrintService.start still checks open_bt and the saved address itself,
                        // so an order taken here may not be printed.
                        BtPrintService.start(context, orderId, locationId);
                    }
                    SDToast.showToast(actModel.getInfo());
                }
            });
        } else if ("3".equals(type))
        {
            CommonInterface.takeOrder(orderId, 4, new AppRequestCallback<TakeawayBtnActModel>()
            {
                @Override
                protected void onSuccess(SDResponse resp)
                {
                    if (actModel.isOk())
                    {
                        BtPrintService.start(context, orderId, locationId);
                    }
                    SDToast.showToast(actModel.getInfo());
                }
            });
        } else if ("1".equals(type))
        {
        }
    }
}
