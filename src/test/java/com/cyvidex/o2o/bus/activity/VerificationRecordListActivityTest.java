/*
 * Tests the verification record list against a server whose data gains eleven extra used coupons,
 * enough for a second page. The first test covers the first page, a load-more that fails, a retry
 * that loads the rest, the end-of-list footer, pull-to-refresh back to the first page, and opening
 * a record. The failure is made by pointing the http.proxyPort system property at a local socket
 * that closes every connection, and then restoring the property. The second test logs in as a user
 * with no records and expects the empty view.
 */
package com.cyvidex.o2o.bus.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.utils.DefLoadMoreFooter;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VerificationRecordListActivityTest extends ServerTestBase {

    @Test
    public void pagesRefreshesAndOpensARecord() throws Exception {
        // Eleven more used coupons than the data has: two pages of records.
        TestSupport.startServer(data -> {
            // Each copy clones coupon 3 and changes its id, code and use record. i runs from 10 to
            // 20, so codes go from 200000000010 to 200000000020 and use times from 10:10 to 10:20,
            // two days back.
            JSONArray coupons = data.getJSONArray("coupons");
            for (int i = 10; i < 21; i++) {
                JSONObject c = (JSONObject) coupons.getJSONObject(3).clone();
                c.put("id", String.valueOf(i));
                c.put("coupon_pwd", "2000000000" + i);
                c.put("used", JSON.parseObject("{\"location_id\": \"2\", \"day\": -2, \"time\": \"10:" + i + "\"}"));
                coupons.add(c);
            }
        });

        VerificationRecordListActivity records = openRecords("haowei", "123456");
        RecyclerView list = TestSupport.list(records, R.id.recyclerview);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertEquals(View.GONE, records.findViewById(R.id.tv_empty).getVisibility());
        // Newest first: the record of yesterday, then those of two days ago.
        assertEquals("100000000004", text(list.getChildAt(0), R.id.tv_voucher_code));
        assertEquals("小丽", text(list.getChildAt(0), R.id.tv_user_name));

        // A load-more that fails (the connection closes unanswered) leaves page 2 to the next one.
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system choose a free port. The socket listens on loopback only, with a
        // backlog of 50.
        try (ServerSocket closing = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                while (true) {
                    try {
                        // Every connection is accepted and closed at once without a reply. The
                        // loop ends when accept throws after try-with-resources closes the socket.
                        closing.accept().close();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            System.setProperty("http.proxyPort", String.valueOf(closing.getLocalPort()));
            list.scrollBy(0, 10000);
            TestSupport.waitUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()));
        }
        // Restores the proxy port, so later requests reach the test server again.
        System.setProperty("http.proxyPort", port);
        // Scrolling up a little and back down reaches the end again and asks once more for the
        // page that failed.
        list.scrollBy(0, -100);
        list.scrollBy(0, 10000);
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 13);
        // One more scroll at the end must add nothing: the count stays 13 and the footer reads
        // 已加载全部.
        list.scrollBy(0, 10000);
        TestSupport.settle();
        assertEquals(13, list.getAdapter().getItemCount());
        assertEquals("已加载全部", footer(list));

        TestSupport.pullToRefresh(list);
        // The refresh drops back to the first page's 11 items, and the footer is hidden again.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 11);
        assertNull(footer(list));

        list.scrollToPosition(0);
        TestSupport.settle();
        // At the top, child 1 is the newest added record: code 200000000020, used at 10:20 two
        // days ago.
        list.getChildAt(1).findViewById(R.id.linear_main).performClick();
        VerifyDetailsActivity d = TestSupport.next(records, VerifyDetailsActivity.class);
        TestSupport.waitUntil(() -> "200000000020".equals(text(d, R.id.tv_verify_code)));
        assertEquals("小丽", text(d, R.id.tv_user_name));
        assertEquals("好味餐饮(天钥桥路店)", text(d, R.id.tv_locatin_name));
        assertEquals("10元代金券", text(d, R.id.tv_coupon_name));
        assertEquals("¥10", text(d, R.id.tv_coupon_price));
        // LocalDate prints as yyyy-MM-dd, so this expects two days before today at 10:20:00, from
        // day -2 and time 10:20 of the last copy.
        assertEquals(java.time.LocalDate.now().minusDays(2) + " 10:20:00", text(d, R.id.tv_verify_time));
    }

    @Test
    public void noRecordsShowsTheEmptyView() {
        VerificationRecordListActivity records = openRecords("dianzhang", "654321");
        TestSupport.waitUntil(() -> records.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    private static VerificationRecordListActivity openRecords(String name, String password) {
        MainActivity main = TestSupport.login(name, password);
        return TestSupport.clickAndOpen(main, R.id.rela_vertification_record, VerificationRecordListActivity.class);
    }

    /** The text of the load-more row when it is shown. */
    private static String footer(RecyclerView list) {
        // Only a visible DefLoadMoreFooter counts, and its second child holds the text. null means
        // no footer is on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof DefLoadMoreFooter && row.getVisibility() == View.VISIBLE) {
                return ((TextView) ((DefLoadMoreFooter) row).getChildAt(1)).getText().toString();
            }
        }
        return null;
    }
}
