/*
 * Static helpers shared by the Robolectric tests. They start and stop a BizServer, send the app's
 * HTTP through it with the JVM proxy properties, and drive screens the way a user would. Answers
 * come back on background threads, so waitUntil and settle pump the main looper in a sleep loop;
 * login, next and clickAndOpen build on these to move from screen to screen. The static server
 * field is shared state: each start stops the previous server first, and stopServer settles before
 * stopping so no late answer leaks into the following test.
 */
package com.cyvidex.o2o.bus;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.activity.LoginActivity;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.cyvidex.o2o.bus.activity.TakeawayOrdersActivity;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import backend.BizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts the stand-in server with fresh data for each test and points the app's requests at it
 * through the JVM's proxy settings; runs the main looper while the app waits for answers.
 */
public final class TestSupport {
    /**
     * A relative path, resolved against the working directory. Every plain startServer reads this
     * seed JSON.
     */
    private static final Path DATA_FILE = Paths.get("stubs/data/biz-data.json");
    /** The Bluetooth address the tests give the default printer. */
    public static final String PRINTER_ADDRESS = "00:11:22:33:44:55";

    /**
     * The running server, or null when none is running. It is public so tests can query it, for
     * example with lastSmsCode.
     */
    public static BizServer server;

    private TestSupport() {
    }

    /** Serves fresh data, in place of the server running (which then forgets its sessions). */
    public static BizServer startServer() throws Exception {
        return startServer(DATA_FILE);
    }

    /** Serves fresh data changed by edit, in place of the server running. */
    public static BizServer startServer(Consumer<JSONObject> edit) throws Exception {
        // The seed file is read again on each call, so one test's edits never touch the shared
        // file or reach another test.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(DATA_FILE), StandardCharsets.UTF_8));
        edit.accept(data);
        Path file = Files.createTempFile("biz-data", ".json");
        // The edited JSON goes to a temp file that is deleted when the JVM exits. Files.write
        // returns that path, which is passed straight on.
        file.toFile().deleteOnExit();
        return startServer(Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8)));
    }

    private static BizServer startServer(Path dataFile) throws Exception {
        // Stopping first keeps at most one server alive and lets the old one's requests settle
        // before the proxy port moves.
        stopServer();
        server = BizServer.start(0, dataFile);
        // Port 0 is passed to start, and the proxy is pointed at whatever port the server reports.
        // Requests that honour the JVM's http proxy properties then reach this local server,
        // whatever host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        return server;
    }

    /** Lets the test's requests still under way finish first, so none answers in the next test. */
    public static void stopServer() {
        if (server != null) {
            // settle runs while server is still set, so it can wait on quietFor before the stop.
            settle();
            server.stop();
            server = null;
        }
    }

    /** Runs the main looper until the condition holds; answers arrive from xUtils' threads. */
    public static void waitUntil(BooleanSupplier condition) {
        // There is a ten-second deadline. The looper is idled before each check so callbacks
        // posted from background threads have already run when the condition is read.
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
                // The short sleep gives the background threads time to progress between looper
                // runs.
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
        // After the 300 ms floor, waiting for quiet is capped at 10 s from the start. With server
        // null, only the floor applies.
        while (System.currentTimeMillis() - start < 300
                || (server != null && !server.quietFor(200) && System.currentTimeMillis() - start < 10000)) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs callbacks posted during the final sleep.
        ShadowLooper.idleMainLooper();
    }

    /** Logs in through the login screen as a user does and returns the main screen it opens. */
    public static MainActivity login(String name, String password) {
        // setup takes the activity through create, start and resume, so its views exist and accept
        // clicks.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_pwd)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // Waiting for the login screen to finish gives the login request time to be answered. The
        // intent it started is then read by next.
        waitUntil(login::isFinishing);
        MainActivity main = next(login, MainActivity.class);
        // The new main screen may send its own requests on start; settle lets them answer before
        // the caller inspects it.
        settle();
        return main;
    }

    /** Starts the activity that the given one started last, as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the intent it returns, so each call yields the next start in order
        // and returns null once none is left.
        Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // A missing intent or one for another class fails, with the intent (or null) in the
        // message.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The activity is built from the very intent the app sent, so it sees the same extras.
        return controller.setup().get();
    }

    /** Clicks the view and starts the activity it started, as Android would. */
    public static <T extends Activity> T clickAndOpen(Activity from, int viewId, Class<T> type) {
        from.findViewById(viewId).performClick();
        return next(from, type);
    }

    /** Clicks the view and lets the requests it sends finish. */
    public static void clickAndSettle(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        settle();
    }

    /** Asserts that the intent starts the given activity or service, and returns it. */
    public static Intent assertIntentFor(Class<?> type, Intent intent) {
        // Only the component's class name is compared, not the package or the extras.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    public static String text(View root, int id) {
        // The id must exist under root and be a TextView; EditText qualifies.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the action, waits for the dialog it shows, and returns it. */
    public static Dialog newDialogAfter(Runnable action) {
        // The previous dialog is compared by identity, so the wait ends as soon as any other
        // dialog is the latest one.
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before);
        return ShadowDialog.getLatestDialog();
    }

    /** Runs the action and asserts the dialog it shows says the coupon was used already; returns it. */
    public static Dialog assertCouponRefusedAfter(Runnable action) {
        Dialog refused = newDialogAfter(action);
        String reason = text(refused, android.R.id.message);
        // Only the start of the message is compared, and the full message serves as the failure
        // text.
        assertTrue(reason, reason.startsWith("该券码已于"));
        return refused;
    }

    /** The list inside the MyRecyclerView of that id. */
    public static RecyclerView list(View root, int myRecyclerViewId) {
        // The id must name a MyRecyclerView; the list itself is one of its children.
        return inner(root.findViewById(myRecyclerViewId));
    }

    /** The RecyclerView child of a MyRecyclerView. */
    private static RecyclerView inner(MyRecyclerView view) {
        // Only direct children are searched. The result is null when none is a RecyclerView.
        for (int i = 0; i < view.getChildCount(); i++) {
            if (view.getChildAt(i) instanceof RecyclerView) {
                return (RecyclerView) view.getChildAt(i);
            }
        }
        return null;
    }

    public static RecyclerView list(Activity activity, int myRecyclerViewId) {
        return list(activity.getWindow().getDecorView(), myRecyclerViewId);
    }

    /** Lays the list out tall enough for every row and returns the text of view id in each row. */
    public static List<String> rows(RecyclerView list, int id) {
        // A 30000 px height lets layout bind as many rows as fit at once. Child i then matches row
        // i as long as the list has not been scrolled.
        layOut(list, 30000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(id);
            // Rows without that view are skipped, so the result can be shorter than the number of
            // rows.
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    /** Lays the list out tall enough for every row and returns view id of the row at index. */
    public static View row(RecyclerView list, int index, int id) {
        layOut(list, 30000);
        return list.getChildAt(index).findViewById(id);
    }

    /** Measures and lays out the view 480 pixels wide and height tall. */
    public static void layOut(View view, int height) {
        // EXACTLY specs force the size whatever the view asks for. The width is always 480 px.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    /** The title views of the screen's tab strip. */
    public static ViewGroup tabTitleViews(Activity activity) {
        // The strip's first child is the container whose children are the tab titles.
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.pager_sliding_tab_strip)).getChildAt(0);
    }

    /** The titles of the screen's tab strip, joined by spaces. */
    public static String tabTitles(Activity activity) {
        ViewGroup tabs = tabTitleViews(activity);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        // For example, titles A and B give "A B".
        return String.join(" ", titles);
    }

    /** Logs in, opens the order tab and its takeaway tile, as a user does, and waits for the tab counts. */
    public static TakeawayOrdersActivity openTakeawayOrders(String name, String password) {
        MainActivity main = login(name, password);
        // The order tab's own requests must settle before its takeaway tile is tapped.
        clickAndSettle(main, R.id.linear_order);
        TakeawayOrdersActivity orders = clickAndOpen(main, R.id.rela_take_out, TakeawayOrdersActivity.class);
        // A title containing this text followed by an opening parenthesis is taken as the sign
        // that the tab counts have loaded.
        waitUntil(() -> tabTitles(orders).contains("待接单("));
        return orders;
    }

    /** Shows the order tab as a tap on its title does and returns its list once loaded. */
    public static RecyclerView showOrderTab(TakeawayOrdersActivity orders, int index) {
        tabTitleViews(orders).getChildAt(index).performClick();
        ViewPager pager = orders.findViewById(R.id.view_pager);
        // The list is looked up in the view of the fragment that the pager's adapter gives for
        // index.
        MyRecyclerView list = ((FragmentPagerAdapter) pager.getAdapter()).getItem(index).getView().findViewById(R.id.recyclerview);
        // A list that is no longer refreshing marks that tab's load as finished.
        waitUntil(() -> !list.isRefreshing());
        return inner(list);
    }

    /** A pull-to-refresh, as the user's gesture ends it, on the SwipeRefreshLayout that is or holds view. */
    public static void pullToRefresh(View view) throws Exception {
        // The view must be, or lie inside, a SwipeRefreshLayout; otherwise the climb runs past the
        // root and fails.
        while (!(view instanceof SwipeRefreshLayout)) {
            view = (View) view.getParent();
        }
        // Reflection reaches the layout's private listener so onRefresh is called directly, as the
        // layout calls it when a pull completes. The spinner is not touched.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(view)).onRefresh();
    }

    /** Turns Bluetooth printing on with PRINTER_ADDRESS chosen; forgets the services started so far. */
    public static void turnPrintingOnWithPrinter() {
        // Clearing first means a test can look only at the services started after printing was
        // turned on.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        SDConfig.getInstance().setString("open_bt", "1");
        BluetoothUtil.setDefaultBluetoothDeviceAddress(PRINTER_ADDRESS);
    }
}
