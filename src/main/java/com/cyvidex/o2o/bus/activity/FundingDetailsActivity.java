/*
 * Funds detail screen with two tabs of FundingDetailFragment: the mall one is built with (false,
 * 0) and the takeaway/reservation one with (true, 1). initView creates the adapter, adds both tabs
 * and binds the pager and tab strip, then setTabValue sets the strip's sizes and colours. Styling
 * comes after binding, in onCreate's fixed order.
 */
package com.cyvidex.o2o.bus.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.adapter.TabFragmentAdapter;
import com.cyvidex.o2o.bus.fragment.FundingDetailFragment;
import com.cyvidex.o2o.bus.view.PagerSlidingTabStrip;

import org.xutils.view.annotation.ViewInject;

/**
 * 资金明细
 */
public class FundingDetailsActivity extends BaseTitleActivity {
    @ViewInject(R.id.pager_sliding_tab_strip)
    PagerSlidingTabStrip pagerSlidingTabStrip;
    @ViewInject(R.id.view_pager)
    ViewPager viewPager;

    private TabFragmentAdapter tabFragmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funding_details);
        initView();
        setTabValue();
    }

    private void initView() {
        tabFragmentAdapter = new TabFragmentAdapter(getSupportFragmentManager());
        // 商城
        tabFragmentAdapter.addTab(FundingDetailFragment.newInstance(false, 0), "商城");
        //外卖预定
        tabFragmentAdapter.addTab(FundingDetailFragment.newInstance(true, 1), "外卖/预定");

        viewPager.setAdapter(tabFragmentAdapter);
        // A limit of 2 is more than the two tabs need, so both fragments stay loaded.
        viewPager.setOffscreenPageLimit(2);
        pagerSlidingTabStrip.setViewPager(viewPager);
    }

    private void setTabValue() {
        final DisplayMetrics dm = getResources().getDisplayMetrics();
        // Converts 1 dp to pixels for this screen's density, for example 2 px at density 2.0.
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

        // A height of 0 dp leaves the strip with no underline.
        pagerSlidingTabStrip.setUnderlineHeight(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
    }

    @Override
    public String setTitleText() {
        return "资金明细";
    }
}
