package com.cyvidex.o2o.bus.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrdersActivity;
import com.cyvidex.o2o.bus.model.TakeawayOrderDetailActModel;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;
import com.cyvidex.o2o.bus.utils.OrderPrintUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import static com.cyvidex.o2o.bus.TestSupport.PRINTER_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(shadows = BtPrintServiceTest.ShadowPrinterDevice.class)
public class BtPrintServiceTest extends ServerTestBase {
    private static final Charset GBK = Charset.forName("GBK");

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    private static String opened(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
    }

    /** A new socket for each connection, as a device gives, each writing to the same paper. */
    @Implements(BluetoothDevice.class)
    public static class ShadowPrinterDevice extends ShadowBluetoothDevice {
        static final ByteArrayOutputStream paper = new ByteArrayOutputStream();

        @Implementation
        @Override
        protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) {
            BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
            shadowOf(socket).setOutputStream(new PipedOutputStream() {
                @Override
                public void write(byte[] b, int off, int len) {
                    paper.write(b, off, len);
                }
            });
            return socket;
        }
    }

    /** What the printer's sockets receive from now on. */
    private static ByteArrayOutputStream printerPaper() {
        ShadowPrinterDevice.paper.reset();
        return ShadowPrinterDevice.paper;
    }

    @Test
    public void detailPrintButtonChecksThenPrintsTheReceipt() throws Exception {
        MainActivity main = TestSupport.login("haowei", "123456");
        TakeawayOrderDetailActivity.start(main, "1", "1003");
        TakeawayOrderDetailActivity detail = TestSupport.next(main, TakeawayOrderDetailActivity.class);
        TestSupport.settle();
        View print = detail.findViewById(R.id.tv_print_ticket);

        shadowOf(adapter).setEnabled(false);
        print.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, opened(detail));
        shadowOf(adapter).setEnabled(true);
        print.performClick();
        assertEquals("请选择打印机", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.BluetoothSettingActivity", opened(detail));
        SDConfig.getInstance().setString("default_bluetooth_device_address", PRINTER_ADDRESS);
        print.performClick();
        assertEquals("未开启蓝牙打印", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.BluetoothSettingActivity", opened(detail));

        // Printing on: the service fetches the order and writes its receipt to the printer's socket.
        SDConfig.getInstance().setString("open_bt", "1");
        ByteArrayOutputStream paper = printerPaper();
        shadowOf(app).clearStartedServices();
        print.performClick();
        Robolectric.buildService(BtPrintService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> new String(paper.toByteArray(), GBK).endsWith("***完***\n\n\n\n"));

        LocalDate today = LocalDate.now();
        String dash = "--------------------------------";
        assertEquals("\u001b@\u001b2\u001ba\u0001\u001d!\u0011#3\n\n\u001d!\u0000**示例商城订单**\n\n"
                        + "*好味餐饮(漕溪北路店)*\n\n\u001ba\u0000"
                        + "下单时间:       " + today + " 09:30\n"
                        + "配送时间:               尽快送达\n" + dash + "\n"
                        + "商品              数量      单价\n"
                        + "鱼香肉丝饭        1        20.00\n"
                        + "酸梅汤            1         5.00\n" + dash + "\n"
                        + "餐盒费                      1.00\n"
                        + "配送费                      5.00\n"
                        + "满20减3                    -3.00\n" + dash + "\n"
                        + "已付                       28.00\n" + dash
                        + "\u001d!\u0011上海市徐汇区宜山路700号B座\n\n赵先生\n\n13700000003\n\n"
                        + "\u001d!\u0000订单号:" + today.format(DateTimeFormatter.BASIC_ISO_DATE) + "1003\n\n"
                        + "\u001ba\u0001***完***\n\n\n\n",
                new String(paper.toByteArray(), GBK));
    }

    @Test
    public void receiptWithoutOrderOrMenuStillPrintsToTheEnd() {
        BluetoothSocket socket = BluetoothUtil.connectDevice(adapter.getRemoteDevice(PRINTER_ADDRESS));
        for (String model : new String[] {"{}", "{\"dc_order\": {\"order_sn\": \"1\"}}"}) {
            ByteArrayOutputStream paper = printerPaper();
            OrderPrintUtils.printTakeAwayOrder(socket, JSON.parseObject(model, TakeawayOrderDetailActModel.class));
            assertTrue(model, new String(paper.toByteArray(), GBK).endsWith("***完***\n\n\n\n"));
        }
    }

    @Test
    public void twoStartsBeforeTheTaskRunsPrintBothOrders() throws Exception {
        TestSupport.login("haowei", "123456");
        TestSupport.turnPrintingOnWithPrinter();
        shadowOf(adapter).setEnabled(true);
        ByteArrayOutputStream paper = printerPaper();
        ServiceController<BtPrintService> service = Robolectric.buildService(BtPrintService.class).create();
        // Holds the service's task thread, so that both starts are queued before either task runs.
        Field tasks = BtPrintService.class.getDeclaredField("takeOrderExecutorService");
        tasks.setAccessible(true);
        CountDownLatch gate = new CountDownLatch(1);
        ((ExecutorService) tasks.get(service.get())).submit(() -> {
            gate.await();
            return null;
        });
        for (String orderId : new String[] {"1001", "1003"}) {
            service.withIntent(new Intent(app, BtPrintService.class).putExtra("orderId", orderId).putExtra("locationId", "1"))
                    .startCommand(0, 1);
        }
        gate.countDown();
        TestSupport.waitUntil(() -> new String(paper.toByteArray(), GBK).split("\\*\\*\\*完\\*\\*\\*", -1).length == 3);
        String printed = new String(paper.toByteArray(), GBK);
        assertTrue(printed, printed.contains("陈先生") && printed.contains("赵先生"));
    }

    @Test
    public void listPrintButtonFollowsItsChecks() {
        TakeawayOrdersActivity orders = TestSupport.openTakeawayOrders("haowei", "123456");
        // The 待完成 tab lists the orders taken, with their print buttons.
        View print = TestSupport.row(TestSupport.showOrderTab(orders, 2), 0, R.id.tv_print_ticket);
        assertTrue(print.isShown());

        shadowOf(adapter).setEnabled(false);
        print.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, opened(orders));
        shadowOf(adapter).setEnabled(true);
        TestSupport.turnPrintingOnWithPrinter();
        print.performClick();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("1/1003", started.getStringExtra("locationId") + "/" + started.getStringExtra("orderId"));
    }

    @Test
    public void startNeedsPrintingOnAndAPrinter() {
        BtPrintService.start(app, "1003", "1");
        assertNull(shadowOf(app).getNextStartedService());
        SDConfig.getInstance().setString("open_bt", "1");
        BtPrintService.start(app, "1003", "1");
        assertEquals("未选择设备", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
