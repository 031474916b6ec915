package com.cyvidex.o2o.bus;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.PreMainActivity;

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

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void tour() throws Exception {
        TestSupport.startServer();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        PreMainActivity pre = Robolectric.buildActivity(PreMainActivity.class, launch).setup().get();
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
        int[] tabs = {R.id.linear_workbench, R.id.linear_order, R.id.linear_news, R.id.linear_me};
        String[] names = {"Workbench", "Order", "News", "Mine"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            TestSupport.settle();
            shot(main, "MainActivity-" + names[i]);
        }
    }

    static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getResources().getDisplayMetrics().widthPixels;
        int h = root.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + name + " (" + activity.getClass().getSimpleName() + ")");
    }
}
