/*
 * Checks the main tab bar and the order badge after login. Tapping a bar item and swiping the
 * pager must give the same selection: the pager item, the selected icon only on that tab, and the
 * main colour only on its title. The order test reads the badge and the takeaway line. It then
 * takes orders through the same request interface the app uses and posts a new-order event,
 * waiting until both views follow the server count.
 */
package com.cyvidex.o2o.bus.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.event.EHasNewOrderPush;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.TakeawayBtnActModel;
import com.cyvidex.o2o.bus.service.LooperTakeOrderService;
import com.cyvidex.o2o.bus.view.MainTabView;
import com.fanwe.library.adapter.http.model.SDResponse;
import com.sunday.eventbus.SDEventManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends ServerTestBase {

    /**
     * The three arrays are indexed alike: entry i is the bar item, the tab view and the selected
     * icon of tab i.
     */
    private static final int[] BARS = {R.id.linear_workbench, R.id.linear_order, R.id.linear_news, R.id.linear_me};
    private static final int[] TABS = {R.id.view_tab_workbench, R.id.view_tab_order, R.id.view_tab_news, R.id.view_tab_me};
    private static final int[] SELECTED = {R.drawable.ic_tab_workbench_selected, R.drawable.ic_tab_order_selected,
            R.drawable.ic_tab_news_check, R.drawable.ic_tab_me_selected};

    private MainActivity main;

    @Before
    public void setUp() {
        main = TestSupport.login("haowei", "123456");
    }

    /**
     * The icon check compares resource ids through the drawable's shadow, so an icon counts as
     * selected only if it was built from that tab's selected drawable.
     */
    private void assertSelected(int index) {
        assertEquals(index, ((ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem());
        for (int i = 0; i < TABS.length; i++) {
            MainTabView tab = main.findViewById(TABS[i]);
            assertEquals(i == index, SELECTED[i] == shadowOf(tab.iv_tab_image.getDrawable()).getCreatedFromResId());
            int colour = i == index ? R.color.main_color_new : R.color.main_tab_uncheck;
            assertEquals(main.getResources().getColor(colour), tab.tv_tab.getCurrentTextColor());
        }
    }

    @Test
    public void tapsAndSwipesSelectTheSameTabAndPollerIsStarted() {
        // Login alone must already have started the order polling service.
        TestSupport.assertIntentFor(LooperTakeOrderService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertSelected(0);
        for (int i = 0; i < BARS.length; i++) {
            TestSupport.clickAndSettle(main, BARS[i]);
            assertSelected(i);
        }
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Taps ended on the last tab, so swiping walks back from index 2 down to 0.
        for (int i = BARS.length - 2; i >= 0; i--) {
            pager.setCurrentItem(i);
            TestSupport.settle();
            assertSelected(i);
        }
    }

    @Test
    public void orderBadgeAndNewOrderPushFollowTheServer() {
        TestSupport.clickAndSettle(main, R.id.linear_order);
        TextView takeOut = main.findViewById(R.id.tv_take_out_info);
        // The badge is the second child of the tab's first child; it has no id to look up.
        View badge = ((ViewGroup) ((MainTabView) main.findViewById(R.id.view_tab_order)).getChildAt(0)).getChildAt(1);
        TestSupport.waitUntil(() -> "3个待接单".equals(takeOut.getText().toString()));
        assertEquals(View.VISIBLE, badge.getVisibility());

        // today's two pending orders are taken elsewhere, then the poller reports one waiting
        final int[] taken = {0};
        for (String id : new String[]{"1001", "1002"}) {
            CommonInterface.takeOrder(id, 1, new AppRequestCallback<TakeawayBtnActModel>() {
                @Override
                protected void onSuccess(SDResponse resp) {
                    // Only replies the server reports as ok are counted.
                    if (actModel.isOk()) {
                        taken[0]++;
                    }
                }
            });
        }
        TestSupport.waitUntil(() -> taken[0] == 2);
        // The event carries 1; the test waits until the takeaway line reads one pending order and
        // the badge is gone.
        SDEventManager.post(new EHasNewOrderPush(1));
        TestSupport.waitUntil(() -> "1个待接单".equals(takeOut.getText().toString())
                && badge.getVisibility() == View.GONE);
    }
}
