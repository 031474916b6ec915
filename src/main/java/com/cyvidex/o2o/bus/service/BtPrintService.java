/*
 * Android service that prints takeaway orders on a bluetooth printer. start() checks the "open_bt"
 * setting and a saved printer address, then passes the order and location ids in the intent.
 * onStartCommand queues a detail fetch on one single-thread executor. The fetch callback calls
 * connectDevice, which on a second single-thread executor closes any earlier socket, opens a new
 * one and prints. A registered receiver toasts on bluetooth state changes, and onDestroy closes
 * the socket, unregisters the receiver and shuts both executors down.
 */
package com.cyvidex.o2o.bus.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.base.AppInfo;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;
import com.cyvidex.o2o.bus.utils.OrderPrintUtils;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BtPrintService extends Service
{
    private BluetoothStateReceiver mBluetoothStateReceiver;

    /**
     * Static, so every instance shares it; each onCreate reassigns it to the default adapter.
     */
    private static BluetoothAdapter bluetoothAdapter;

    /**
     * Holds the latest connect-and-print task; connectDevice overwrites it on each call and then
     * blocks on it straight away.
     */
    private Future<BluetoothSocket> submit;
    /**
     * 执行打印的线程池
     */
    private ExecutorService executorService;

    /**
     * Written on executorService's thread during connect and print, and closed by closeSocket from
     * onDestroy; each new connect closes the previous socket first.
     */
    private BluetoothSocket mSocket;

    /**
     * Runs the order-detail fetch for each start command one at a time, apart from the printing
     * executor.
     */
    private ExecutorService takeOrderExecutorService;

    /**
     * 启动打印服务
     */
    public static void start(Context context, String orderId, String locationId)
    {

        // "open_bt" defaults to "0"; only exactly "1" lets printing go ahead, and any other value
        // returns silently with no toast.
        if (!"1".equals(SDConfig.getInstance().getString("open_bt","0")))
        {
            return;
        }
        AppInfo.init();
        String btAddress = AppInfo.btAddress;
        // An empty or null address shows a toast and starts nothing.
        if (TextUtils.isEmpty(btAddress))
        {
            SDToast.showToast("未选择设备");
            return;
        }

        // Both ids travel as intent extras and are read back in onStartCommand; null ids are
        // passed along as they are.
        Intent intent = new Intent(context, BtPrintService.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("locationId", locationId);
        context.startService(intent);
    }

    public static void stopService(Context context)
    {

        Intent intent = new Intent(context, BtPrintService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        executorService = Executors.newSingleThreadExecutor();
        takeOrderExecutorService = Executors.newSingleThreadExecutor();
        initReceiver();

    }

    public boolean checkBluetoothState()
    {
        if (!BluetoothUtil.isBluetoothOn())
        {
            return false;
        }
        return true;
    }

    public void connectDevice(BluetoothDevice device, final TakeawayOrderDetailActModel model)
    {
        if (checkBluetoothState())
        {
            if (device != null)
            {
                // Single-thread executor, so connect tasks run in the order they were submitted,
                // one at a time.
                submit = executorService.submit(new Callable<BluetoothSocket>()
                {
                    @Override
                    public BluetoothSocket call() throws Exception
                    {
                        // 关闭原先的socket
                        if (mSocket != null)
                        {
                            try
                            {
                                mSocket.close();
                            } catch (IOException e)
                            {
                                e.printStackTrace();
                            }
                        }
                        // The new socket is stored before printing, so closeSocket can still close
                        // it if printing throws.
                        mSocket = BluetoothUtil.connectDevice(device);
                        OrderPrintUtils.printTakeAwayOrder(mSocket, model);
                        return mSocket;
                    }
                });
                try
                {
                    // get() blocks the calling thread until connect and print finish; a null or
                    // unconnected socket gives a toast, while any exception from the task is only
                    // printed.
                    BluetoothSocket socket = submit.get();
                    if (socket == null || !socket.isConnected())
                    {
                        SDToast.showToast("连接打印机失败");
                    }
                } catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // 查看是否设置了打印机地址
        AppInfo.init();
        // A missing address, a null device or a null intent each return early without queuing
        // work; every path returns the superclass default result.
        if (TextUtils.isEmpty(AppInfo.btAddress))
        {
            return super.onStartCommand(intent, flags, startId);
        }
        // 判断打印机设备是否获取成功
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(AppInfo.btAddress);
        if (device == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }

        if (intent == null)
        {
            return super.onStartCommand(intent, flags, startId);
        }
        final String orderId = intent.getStringExtra("orderId");
        final String locationId = intent.getStringExtra("locationId");
        takeOrderExecutorService.submit(new Runnable()
        {
            @Override
            public void run()
            {
                getOrderDetailAndPrint(orderId, locationId);
            }
        });
        return super.onStartCommand(intent, flags, startId);
    }

    private void getOrderDetailAndPrint(String orderId, String locationId)
    {
        CommonInterface.getTakeawayOrderDetail(locationId, orderId, new AppRequestCallback<TakeawayOrderDetailActModel>()
        {
            @Override
            protected void onSuccess(SDResponse resp)
            {
                if (actModel.isOk())
                {
                    // The device is looked up again from AppInfo.btAddress when the callback runs,
                    // and printing happens only when the detail response is ok.
                    connectDevice(bluetoothAdapter.getRemoteDevice(AppInfo.btAddress), actModel);
                }
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    /**
     * 关闭蓝牙连接
     */
    protected void closeSocket()
    {
        if (mSocket != null)
        {
            try
            {
                mSocket.close();
            } catch (IOException e)
            {
                mSocket = null;
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy()
    {
        // The socket is closed before the executors shut down; shutdown() lets tasks already
        // queued finish rather than interrupting them.
        closeSocket();
        if (mBluetoothStateReceiver != null)
        {
            unregisterReceiver(mBluetoothStateReceiver);
        }
        if (takeOrderExecutorService != null)
        {
            if (!takeOrderExecutorService.isShutdown())
            {
                takeOrderExecutorService.shutdown();
            }
        }
        if (executorService != null)
        {
            if (!executorService.isShutdown())
            {
                executorService.shutdown();
            }
        }

        super.onDestroy();
    }

    class BluetoothStateReceiver extends BroadcastReceiver
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {

            // -1 is the fallback when the extra is missing; it matches no case, so only the hook
            // below runs.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (state)
            {
                // Toasts fire on the turning-on and turning-off transitions, not on the final on
                // or off states.
                case BluetoothAdapter.STATE_TURNING_ON:
                    SDToast.showToast("蓝牙已开启");
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    SDToast.showToast("蓝牙已关闭");
                    break;
            }
            // Runs for every state broadcast, whatever the state was.
            onBluetoothStateChanged(intent);
        }
    }

    /**
     * 子类复写该方法，接收到蓝牙状态改变时调用
     *
     * @param state
     */
    public void onBluetoothStateChanged(Intent state)
    {
    }

    private void initReceiver()
    {
        mBluetoothStateReceiver = new BluetoothStateReceiver();
        IntentFilter stateFilter = new IntentFilter();
        stateFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mBluetoothStateReceiver, stateFilter);
    }
}
