/*
 * Product management screen with two swipeable tabs, takeaway goods and then mall goods, each a
 * management fragment created with newInstance(true). onCreate runs three steps in a fixed order:
 * initView creates the tab adapter, initData fills it and binds the pager and tab strip, and
 * setTabValue styles the strip. initData depends on the adapter already existing, so initView has
 * to come first.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.TabFragmentAdapter;
import com.cyvidex.o2o.bus.fragment.MallProductManagementFragment;
import com.cyvidex.o2o.bus.fragment.TakeawayGoodsManagementFragment;
import com.cyvidex.o2o.bus.view.PagerSlidingTabStrip;

import org.xutils.view.annotation.ViewInject;

/**
 * 商品管理页面
 */
public class CommodityManagementActivity extends BaseTitleActivity {
    @ViewInject(R.id.pager_sliding_tab_strip)
    PagerSlidingTabStrip pagerSlidingTabStrip;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;
    private TabFragmentAdapter tabFragmentAdapter;

    /**
     * Opens this screen from the given activity; no extras are passed.
     */
    public static void start(Activity oldActivity) {
        Intent intent = new Intent(oldActivity, CommodityManagementActivity.class);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commodity_management);
        initView();
        initData();
        setTabValue();
    }

    /**
     * Tabs are added before the adapter is given to the pager and the strip, so both pages exist
     * when they are bound.
     */
    private void initData() {
        {
            tabFragmentAdapter.addTab(TakeawayGoodsManagementFragment.newInstance(true), "外卖商品");
            tabFragmentAdapter.addTab(MallProductManagementFragment.newInstance(true), "商城商品");

        }
        viewPager.setAdapter(tabFragmentAdapter);
        // With only two tabs, a limit of 1 keeps the fragment of the tab not on screen alive while
        // swiping.
        viewPager.setOffscreenPageLimit(1);
        pagerSlidingTabStrip.setViewPager(viewPager);
        // Opens on the first tab, the takeaway goods list.
        viewPager.setCurrentItem(0);

    }

    /**
     * 设置Tab
     */
    private void setTabValue() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // applyDimension turns 1 dp into pixels for this screen's density, for example 3 px when
        // the density is 3.0.
        pagerSlidingTabStrip.setIndicatorHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        pagerSlidingTabStrip.setIndicatorColorResource(R.color.main_color_new);
        pagerSlidingTabStrip.setIndicatorinFollowerTv(true);
        // 设置Tab标题文字的大小
        pagerSlidingTabStrip.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, dm));
        // 设置Tab文字的颜色
        pagerSlidingTabStrip.setTextColorResource(R.color.title_text_color);
        // 设置选中Tab文字的颜色
        pagerSlidingTabStrip.setSelectedTextColorResource(R.color.main_color_new);
        pagerSlidingTabStrip.setTabBackground(R.color.white);

        pagerSlidingTabStrip.setBackgroundResource(R.color.white);
        // 设置Tab是自动填充满屏幕的
        pagerSlidingTabStrip.setShouldExpand(true);

        // A height of 0 dp removes the strip's underline.
        pagerSlidingTabStrip.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Built on the support fragment manager, which hosts the tab fragments.
        tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
    }

    @Override
    public String setTitleText() {
        return "商品管理";
    }
}
