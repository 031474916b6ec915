/*
 * Shows a product detail screen with a header image, name, description, monthly sales and a list
 * of specs. onCreate sets the layout, sets up the spec RecyclerView in initView, and then fills it
 * through testData. Each row uses the item_product_norm layout.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.utils.SyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 商品详情
 */

public class ProductDetailsActivity extends BaseTitleActivity {

    @ViewInject(R.id.iv_header)
    ImageView iv_header;
    @ViewInject(R.id.tv_good_name)
    TextView tv_good_name;
    @ViewInject(R.id.tv_good_desc)
    TextView tv_good_desc;
    @ViewInject(R.id.tv_monthly_sale)
    TextView tv_monthly_sale;
    @ViewInject(R.id.rv_norm)
    RecyclerView rv_norm;

    /**
     * 启动本activity
     *
     * @param oldActivity
     */
    public static void start(Activity oldActivity) {
        Intent intent = new Intent(oldActivity, ProductDetailsActivity.class);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        initView();

        // Must follow initView so the layout manager is in place before the adapter is attached.
        testData();

    }

    /**
     * Fills the spec list with ten strings, "0" through "9", one row each.
     */
    private void testData() {
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            stringList.add("" + i);
        }
        ProductNormAdapter productNormAdapter = new ProductNormAdapter();
        productNormAdapter.setDatas(stringList);
        rv_norm.setAdapter(productNormAdapter);

    }

    private void initView() {
        rv_norm.setHasFixedSize(true);
        // Nested scrolling is turned off so the list scrolls together with its parent instead of
        // on its own.
        rv_norm.setNestedScrollingEnabled(false);
        rv_norm.setLayoutManager(new SyLinearLayoutManager(this));
    }

    @Override
    public String setTitleText() {
        return "商品详情";
    }

    /**
     * Inflates item_product_norm for every row; setUpData binds no fields, so each row shows the
     * layout as it is.
     */
    class ProductNormAdapter extends BaseRecyclerAdapter<String> {


        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_product_norm;
        }

        @Override
        public void setUpData(CommonHolder holder, final int position, int viewType, String model) {

        }

    }
}
