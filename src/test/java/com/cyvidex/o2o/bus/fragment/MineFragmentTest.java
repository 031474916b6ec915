/*
 * Checks the main screen's "me" tab: the profile fields it fills from the server's data, the audit
 * line, and what a refused load leaves behind. The audit line shows for the default data and hides
 * when the served supplier's allow_publish_verify is "0". openMe taps the tab, lets pending work
 * settle, and hands back the same activity, so a test can chain it after login and read the fields
 * at once.
 */
package com.cyvidex.o2o.bus.fragment;

import android.view.View;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.activity.MainActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.cyvidex.o2o.bus.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MineFragmentTest extends ServerTestBase {

    /**
     * Returns its argument, so a test can write openMe(login(...)) and read the settled tab
     * straight away.
     */
    private static MainActivity openMe(MainActivity main) {
        TestSupport.clickAndSettle(main, R.id.linear_me);
        return main;
    }

    @Test
    public void showsProfile() {
        MainActivity main = openMe(TestSupport.login("haowei", "123456"));
        // The head image is checked through its controller's text, which must contain the image
        // address the server gives.
        assertTrue(((SimpleDraweeView) main.findViewById(R.id.sdv_head)).getController().toString()
                .contains("http://mall.example/img/supplier.png"));
        assertEquals("13800138000", text(main, R.id.tv_user_name));
        assertEquals("1520.50", text(main, R.id.tv_balance));
        assertEquals("3家门店", text(main, R.id.tv_delivery_stores));
        assertEquals("好味餐饮", text(main, R.id.tv_business_name));
        assertEquals("徐汇区代理", text(main, R.id.tv_agents));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_release_audit).getVisibility());
        // The audit line joins the automatic mode with its settlement rate and the manual mode in
        // one text.
        assertEquals("自动(结算费率0.6%)/人工审核", text(main, R.id.tv_release_audit));
    }

    @Test
    public void auditLineHidesUnlessFlagIsOne() throws Exception {
        // Restarting with an edit changes the served data before login, so this account's supplier
        // comes back with allow_publish_verify "0".
        TestSupport.startServer(data -> data.getJSONObject("supplier").put("allow_publish_verify", "0"));
        MainActivity main = openMe(TestSupport.login("dianzhang", "654321"));
        assertEquals(View.GONE, main.findViewById(R.id.tv_release_audit).getVisibility());
    }

    @Test
    public void refusedLoadShowsServerMessage() throws Exception {
        MainActivity main = TestSupport.login("haowei", "123456");
        // A restarted server knows no session: it refuses the me tab's load.
        TestSupport.startServer();
        openMe(main);
        // The toast carries the server's refusal text. The balance stays empty because nothing
        // from the refused answer is shown.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(main, R.id.tv_balance));
    }
}
