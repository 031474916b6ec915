/*
 * Store detail screen that takes a store id from the launching intent, fetches that store from the
 * server and fills the text views. It turns the is_main and open_store_payment flags into yes/no
 * and supported/not-supported labels. onCreate calls initView before loadData, which ensures the
 * id is read before it is sent, and pull-to-refresh reloads with the same id. The refresh spinner
 * is turned on by a post in initView and off by a post in each request's onFinish.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.StoreDetailActModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;

import org.xutils.view.annotation.ViewInject;

/**
 * 门店详情
 */
public class StoreDetailsActivity extends BaseTitleActivity {

    @ViewInject(R.id.tv_store_name)
    TextView tvStoreName;
    @ViewInject(R.id.tv_city_name)
    TextView tvCityName;
    @ViewInject(R.id.tv_address)
    TextView tvAddress;
    @ViewInject(R.id.tv_charger)
    TextView tvCharger;
    @ViewInject(R.id.tv_tel)
    TextView tvTel;
    @ViewInject(R.id.tv_open_time)
    TextView tvOpenTime;
    @ViewInject(R.id.tv_is_main)
    TextView tvIsMain;
    @ViewInject(R.id.tv_pay_at_the_store)
    TextView tvPayAtTheStore;
    @ViewInject(R.id.msrl)
    MySwipeRefreshLayout msrl;

    /**
     * Replaced in initView by the intent extra, which is null if the activity was launched without
     * the storeId extra.
     */
    private String storeId = "";

    public static void start(Activity oldActivity, String storeId) {
        Intent intent = new Intent(oldActivity, StoreDetailsActivity.class);
        // This key must match the getStringExtra call in initView.
        intent.putExtra("storeId", storeId);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_store_details);

        initView();
        loadData();
    }

    private void loadData() {
        CommonInterface.getStoreDetails(storeId, new AppRequestCallback<StoreDetailActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // On a failed status or a null item, the views keep their previous text and no
                // message is shown.
                if (actModel.isOk()) {
                    StoreDetailActModel.StoreDetailModel model = actModel.getItem();
                    if (model != null) {
                        tvStoreName.setText(model.getName());
                        tvCityName.setText(model.getCity_name());
                        tvAddress.setText(model.getAddress());
                        tvCharger.setText(model.getContact());
                        tvTel.setText(model.getTel());
                        tvOpenTime.setText(model.getOpen_time());
                        // Only the exact string "1" counts as a main store; null, "0" or any other
                        // value shows 否.
                        if("1".equals(model.getIs_main())) {
                            tvIsMain.setText("是");
                        } else {
                            tvIsMain.setText("否");
                        }

                        // Same rule as above: only "1" shows 支持, and every other value, null
                        // included, shows 不支持.
                        if("1".equals(model.getOpen_store_payment())) {
                            tvPayAtTheStore.setText("支持");
                        } else {
                            tvPayAtTheStore.setText("不支持");
                        }

                    }
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Posted so it queues after initView's post that turns the spinner on, keeping
                // on-then-off order for the first load.
                msrl.post(new Runnable() {
                    @Override
                    public void run() {
                        msrl.setRefreshing(false);
                    }
                });
            }
        });
    }

    private void initView() {
        storeId = getIntent().getStringExtra("storeId");

        msrl.post(new Runnable() {
            @Override
            public void run() {
                msrl.setRefreshing(true);
            }
        });
        msrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public String setTitleText() {
        return "门店详情";
    }
}
