package com.cyvidex.o2o.bus.service;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrdersActivity;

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
    private static final Charset GBK = Charset.forName("GBK");

    private final Application app = RuntimeEnvironment.getApplication();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    private static String opened(android.app.Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getShortClassName();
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
        SDConfig.getInstance().setString("default_bluetooth_device_address", PRINTER);
        print.performClick();
        assertEquals("未开启蓝牙打印", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.BluetoothSettingActivity", opened(detail));

        // Printing on: the service fetches the order and writes its receipt to the printer's socket.
        SDConfig.getInstance().setString("open_bt", "1");
        ByteArrayOutputStream paper = new ByteArrayOutputStream();
        BluetoothSocket socket = adapter.getRemoteDevice(PRINTER).createRfcommSocketToServiceRecord(UUID.randomUUID());
        shadowOf(socket).setOutputStream(new PipedOutputStream() {
            @Override
            public void write(byte[] b, int off, int len) {
                paper.write(b, off, len);
            }
        });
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

    private static View firstShown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = firstShown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void listPrintButtonFollowsItsChecks() {
        MainActivity main = TestSupport.login("haowei", "123456");
        main.findViewById(R.id.linear_order).performClick();
        TestSupport.settle();
        main.findViewById(R.id.rela_take_out).performClick();
        TakeawayOrdersActivity orders = TestSupport.next(main, TakeawayOrdersActivity.class);
        // The 待完成 tab lists the orders taken, with their print buttons.
        ((ViewPager) orders.findViewById(R.id.view_pager)).setCurrentItem(2);
        View root = orders.getWindow().getDecorView();
        TestSupport.waitUntil(() -> {
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            return firstShown(root, R.id.tv_print_ticket) != null;
        });
        View print = firstShown(root, R.id.tv_print_ticket);

        shadowOf(adapter).setEnabled(false);
        print.performClick();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, opened(orders));
        shadowOf(adapter).setEnabled(true);
        SDConfig.getInstance().setString("default_bluetooth_device_address", PRINTER);
        SDConfig.getInstance().setString("open_bt", "1");
        shadowOf(app).clearStartedServices();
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
