package com.cyvidex.o2o.bus.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;
import com.cyvidex.o2o.bus.view.MyRecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.BizServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class VerificationRecordListActivityTest {

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    @Test
    public void pagesRefreshesAndOpensARecord() throws Exception {
        // Eleven more used coupons than the data has: two pages of records.
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/data/biz-data.json")),
                StandardCharsets.UTF_8));
        JSONArray coupons = data.getJSONArray("coupons");
        for (int i = 10; i < 21; i++) {
            JSONObject c = (JSONObject) coupons.getJSONObject(3).clone();
            c.put("id", String.valueOf(i));
            c.put("coupon_pwd", "2000000000" + i);
            c.put("used", JSON.parseObject("{\"location_id\": \"2\", \"day\": -2, \"time\": \"10:" + i + "\"}"));
            coupons.add(c);
        }
        Path file = File.createTempFile("biz-data", ".json").toPath();
        Files.write(file, data.toJSONString().getBytes(StandardCharsets.UTF_8));
        TestSupport.server = BizServer.start(0, file);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(TestSupport.server.port()));

        VerificationRecordListActivity records = openRecords("haowei", "123456");
        MyRecyclerView view = records.findViewById(R.id.recyclerview);
        RecyclerView list = view.getRecyclerView();
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(View.GONE, records.findViewById(R.id.tv_empty).getVisibility());
        // Newest first: the record of yesterday, then those of two days ago.
        assertEquals("100000000004", text(list.getChildAt(0), R.id.tv_voucher_code));
        assertEquals("小丽", text(list.getChildAt(0), R.id.tv_user_name));

        list.scrollBy(0, 10000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollBy(0, 10000);
        TestSupport.settle();
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("已加载全部", footer(list));

        pull(view);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertNull(footer(list));

        list.scrollToPosition(0);
        TestSupport.settle();
        list.getChildAt(1).findViewById(R.id.linear_main).performClick();
        View d = TestSupport.next(records, VerifyDetailsActivity.class).getWindow().getDecorView();
        TestSupport.waitUntil(() -> "200000000020".equals(text(d, R.id.tv_verify_code)));
        assertEquals("小丽", text(d, R.id.tv_user_name));
        assertEquals("好味餐饮(天钥桥路店)", text(d, R.id.tv_locatin_name));
        assertEquals("10元代金券", text(d, R.id.tv_coupon_name));
        assertEquals("¥10", text(d, R.id.tv_coupon_price));
        assertEquals(java.time.LocalDate.now().minusDays(2) + " 10:20:00", text(d, R.id.tv_verify_time));
    }

    @Test
    public void noRecordsShowsTheEmptyView() throws Exception {
        TestSupport.startServer();
        VerificationRecordListActivity records = openRecords("dianzhang", "654321");
        TestSupport.waitUntil(() -> records.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    private static VerificationRecordListActivity openRecords(String name, String password) {
        MainActivity main = TestSupport.login(name, password);
        main.findViewById(R.id.rela_vertification_record).performClick();
        return TestSupport.next(main, VerificationRecordListActivity.class);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The text of the load-more row when it is shown. */
    private static String footer(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof DefLoadMoreFooter && row.getVisibility() == View.VISIBLE) {
                return ((TextView) ((DefLoadMoreFooter) row).getChildAt(1)).getText().toString();
            }
        }
        return null;
    }

    /** A pull-to-refresh as the user's gesture ends it. */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
