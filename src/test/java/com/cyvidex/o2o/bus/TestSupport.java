package com.cyvidex.o2o.bus;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import backend.BizServer;

/**
 * Starts the stand-in server with fresh data for each test and points the app's requests at it
 * through the JVM's proxy settings; runs the main looper while the app waits for answers.
 */
public final class TestSupport {
    public static BizServer server;

    private TestSupport() {
    }

    public static BizServer startServer() throws Exception {
        server = BizServer.start(0, Paths.get("stubs/data/biz-data.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    public static void stopServer() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds; answers arrive from xUtils' threads. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets pending requests finish and their answers run on the main thread: at least 300 ms, then
     * until the server has been quiet for 200 ms (requests chained after an answer included).
     */
    public static void settle() {
        long start = System.currentTimeMillis();
        while (System.currentTimeMillis() - start < 300
                || (server != null && !server.quietFor(200) && System.currentTimeMillis() - start < 10000)) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the login screen as a user does and returns the main screen it opens. */
    public static MainActivity login(String name, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        settle();
        return main;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
