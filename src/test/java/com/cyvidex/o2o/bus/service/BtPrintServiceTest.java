package com.cyvidex.o2o.bus.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.BluetoothSettingActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BtPrintServiceTest {
    static final String PRINTER = "00:11:22:33:44:55";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    /** What the app writes to the printer's RFCOMM socket. */
    static ByteArrayOutputStream paper() throws Exception {
        final ByteArrayOutputStream paper = new ByteArrayOutputStream();
        BluetoothDevice printer = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PRINTER);
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(int b) {
                paper.write(b);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                paper.write(b, off, len);
            }
        });
        return paper;
    }

    /** Runs the print service the app started last, as Android would. */
    static void runStartedPrint(Application app) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(BtPrintService.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(BtPrintService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void detailPrintButtonChecksThenPrintsTheReceipt() throws Exception {
        MainActivity main = TestSupport.login("haowei", "123456");
        TakeawayOrderDetailActivity.start(main, "1", "1003");
        TakeawayOrderDetailActivity detail = TestSupport.next(main, TakeawayOrderDetailActivity.class);
        TestSupport.settle();

        // Bluetooth off: asks to turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        detail.findViewById(R.id.tv_print_ticket).performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(detail).getNextStartedActivity().getAction());

        // No printer, then printing off: the printer settings open.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        detail.findViewById(R.id.tv_print_ticket).performClick();
        assertEquals("请选择打印机", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothSettingActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        SDConfig.getInstance().setString("default_bluetooth_device_address", PRINTER);
        detail.findViewById(R.id.tv_print_ticket).performClick();
        assertEquals("未开启蓝牙打印", ShadowToast.getTextOfLatestToast());
        assertEquals(BluetoothSettingActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        SDConfig.getInstance().setString("open_bt", "1");
        ByteArrayOutputStream paper = paper();
        shadowOf(app).clearStartedServices();
        detail.findViewById(R.id.tv_print_ticket).performClick();
        runStartedPrint(app);
        TestSupport.waitUntil(() -> paper.size() > 0 && new String(paper.toByteArray(), Charset.forName("GBK")).endsWith("***完***\n\n\n\n"));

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
                new String(paper.toByteArray(), Charset.forName("GBK")));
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
