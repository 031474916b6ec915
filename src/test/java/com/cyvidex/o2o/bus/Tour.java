/*
 * A single Robolectric test that walks the app screen by screen, draws each window into a PNG
 * under target/screens and prints its name. It starts a server, launches the package's launcher
 * intent, follows the app to the login screen, logs in, shoots the four main tabs and then opens
 * the activities reached from each tab. visit taps and opens, open builds the started activity,
 * settles and saves it, and shot renders any activity. Screens are opened in order, each from the
 * screen that started it, because TestSupport.next reads the starts of that one activity.
 */
package com.cyvidex.o2o.bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.cyvidex.o2o.bus.activity.BalanceActivity;
import com.cyvidex.o2o.bus.activity.BankCardActivity;
import com.cyvidex.o2o.bus.activity.BluetoothSettingActivity;
import com.cyvidex.o2o.bus.activity.ChangeLocationActivity;
import com.cyvidex.o2o.bus.activity.ChoseShippingStoreActivity;
import com.cyvidex.o2o.bus.activity.CommodityManagementActivity;
import com.cyvidex.o2o.bus.activity.DrawDetailsActivity;
import com.cyvidex.o2o.bus.activity.FundingDetailsActivity;
import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.NewsListActivity;
import com.cyvidex.o2o.bus.activity.PreMainActivity;
import com.cyvidex.o2o.bus.activity.ProductDetailsActivity;
import com.cyvidex.o2o.bus.activity.QrCodeCaptureActivity;
import com.cyvidex.o2o.bus.activity.SettingActivity;
import com.cyvidex.o2o.bus.activity.StoreDetailsActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrderDetailActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrdersActivity;
import com.cyvidex.o2o.bus.activity.VerificationRecordListActivity;
import com.cyvidex.o2o.bus.activity.VerifyDetailsActivity;
import com.cyvidex.o2o.bus.activity.WithdrawActivity;
import com.cyvidex.o2o.bus.activity.WriteOffCouponsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start command (see README): starts the stand-in server, launches the app as Android does
 * (App, then the launcher) and walks the screens a user reaches, saving each as
 * target/screens/NAME.png and printing the activity's name. Not part of `mvn test`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Tour {

    /**
     * The test starts its own server, so only the stop is needed here.
     */
    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void tour() throws Exception {
        TestSupport.startServer();
        // The launcher intent resolved by the package manager is handed to PreMainActivity, so it
        // starts with the intent Android would give it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        PreMainActivity pre = Robolectric.buildActivity(PreMainActivity.class, launch).setup().get();
        // This fails unless MainActivity was the last start from PreMainActivity.
        MainActivity main = TestSupport.next(pre, MainActivity.class);
        TestSupport.settle();
        // No one is logged in: the server answers biz_user_status 0 and the app opens login.
        LoginActivity login = TestSupport.next(main, LoginActivity.class);
        shot(login, "LoginActivity");

        ((EditText) login.findViewById(R.id.et_username)).setText("haowei");
        ((EditText) login.findViewById(R.id.et_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        TestSupport.waitUntil(login::isFinishing);
        main = TestSupport.next(login, MainActivity.class);
        TestSupport.settle();
        // The two arrays run in parallel: tab i is saved as MainActivity- plus names[i].
        int[] tabs = {R.id.linear_workbench, R.id.linear_order, R.id.linear_news, R.id.linear_me};
        String[] names = {"Workbench", "Order", "News", "Mine"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestSupport.settle();
            shot(main, "MainActivity-" + names[i]);
        }

        // Workbench: switch store, scan, records and one record, goods and one good, a coupon.
        main.findViewById(R.id.linear_workbench).performClick();
        // These screens are not used further, so they are finished right after their shot.
        visit(main, R.id.rela_location_now, ChangeLocationActivity.class).finish();
        visit(main, R.id.rela_scan_code_verification, QrCodeCaptureActivity.class).finish();
        // The visits nest: the inner call returns the list screen, and the outer call taps the
        // first row container in it.
        visit(visit(main, R.id.rela_vertification_record, VerificationRecordListActivity.class),
                R.id.linear_main, VerifyDetailsActivity.class);
        visit(visit(main, R.id.rela_commodity_management, CommodityManagementActivity.class),
                R.id.btn_edit, ProductDetailsActivity.class);
        ((EditText) main.findViewById(R.id.et_enter_coupon_code)).setText("100000000001");
        // No tap follows. open expects the typed code, once its request has settled, to have
        // started WriteOffCouponsActivity by itself.
        TestSupport.settle();
        open(main, WriteOffCouponsActivity.class);

        // Orders: takeaway orders and one order.
        main.findViewById(R.id.linear_order).performClick();
        TestSupport.settle();
        visit(visit(main, R.id.rela_take_out, TakeawayOrdersActivity.class),
                R.id.linear_order, TakeawayOrderDetailActivity.class);

        // Messages: the order messages.
        main.findViewById(R.id.linear_news).performClick();
        TestSupport.settle();
        visit(main, R.id.rela_order_news, NewsListActivity.class);

        // Me: settings and the printer, balance and its rows, stores and one store.
        main.findViewById(R.id.linear_me).performClick();
        TestSupport.settle();
        visit(visit(main, R.id.iv_setting, SettingActivity.class), R.id.rela_bt_setting, BluetoothSettingActivity.class);
        // The balance screen is kept so each of its rows can be opened from it in turn; each visit
        // consumes balance's latest start.
        BalanceActivity balance = visit(main, R.id.rela_balance, BalanceActivity.class);
        visit(balance, R.id.rela_funding_details, FundingDetailsActivity.class);
        visit(balance, R.id.rela_withdraw, WithdrawActivity.class);
        visit(balance, R.id.rela_draw_details, DrawDetailsActivity.class);
        visit(balance, R.id.rela_my_bank_card, BankCardActivity.class);
        visit(visit(main, R.id.rela_delivery_stores, ChoseShippingStoreActivity.class),
                R.id.rela_main, StoreDetailsActivity.class);
    }

    /** Taps the first view with the id in the screen and saves the screen it opens. */
    static <T extends Activity> T visit(Activity from, int id, Class<T> type) throws Exception {
        // findViewById returns the first match in depth order, so in a list it is the first row's
        // view that is tapped.
        from.findViewById(id).performClick();
        TestSupport.settle();
        return open(from, type);
    }

    static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // This fails if from's last started activity is not of type.
        T next = TestSupport.next(from, type);
        TestSupport.settle();
        shot(next, type.getSimpleName());
        return next;
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size comes from the class's qualifiers: 360 x 640 dp at xhdpi, which is density 2,
        // gives 720 x 1280 px.
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        // The decor view is measured and laid out at exactly the bitmap's size, so the drawing
        // fills it with nothing cut off.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The class's NATIVE graphics mode lets this draw produce real pixels.
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The result of mkdirs is not checked; a folder that already exists is fine.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The saved name and the activity class differ for the main tabs, where all four are
        // MainActivity.
        System.out.println("screen: " + name + " (" + activity.getClass().getSimpleName() + ")");
    }
}
