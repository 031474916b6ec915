/*
 * Shows the details of one verification record, fetched by its data id through
 * CommonInterface.couponUsageDetails and written into the text views. The id comes from the intent
 * extra that start sets. The swipe-refresh spinner is turned on when the screen opens and turned
 * off after every request, and a pull re-runs the same load.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.VerifyDetailsActModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;

import org.xutils.view.annotation.ViewInject;

/**
 * 验证详情
 */
public class VerifyDetailsActivity extends BaseTitleActivity {

    @ViewInject(R.id.tv_user_name)
    TextView tvUserName;

    @ViewInject(R.id.tv_verify_time)
    TextView tvVerifyTime;

    @ViewInject(R.id.tv_verify_code)
    TextView tvVerifyCode;

    @ViewInject(R.id.tv_coupon_name)
    TextView tvCouponName;

    @ViewInject(R.id.tv_coupon_price)
    TextView tvCouponPrice;

    @ViewInject(R.id.tv_validity)
    TextView tvValidity;

    @ViewInject(R.id.tv_locatin_name)
    TextView tvLocationName;

    @ViewInject(R.id.msrl)
    MySwipeRefreshLayout msrl;

    /**
     * Empty until initView copies the data_id extra into it; loadData sends whatever value it
     * holds.
     */
    private String data_id = "";


    /**
     * 开启验证详情
     *
     * @param oldActivity
     */
    public static void start(Activity oldActivity, String data_id) {
        Intent intent = new Intent(oldActivity, VerifyDetailsActivity.class);
        intent.putExtra("data_id", data_id);
        oldActivity.startActivity(intent);
    }

    /**
     * initView must run first so that data_id is set before loadData sends it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_details);
        initView();
        loadData();
    }

    private void loadData() {
        CommonInterface.couponUsageDetails(data_id, new AppRequestCallback<VerifyDetailsActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // Each half of the response is applied only if present, so a missing verify_info
                // or buy_info leaves those views as they were. A non-ok result shows the
                // response's info text instead.
                if (actModel.isOk()) {

                    VerifyDetailsActModel.VerifyInfoModel infoModel = actModel.getVerify_info();
                    if (infoModel != null) {
                        tvUserName.setText(infoModel.getUser_name());
                        tvVerifyTime.setText(infoModel.getConfirm_time());
                        tvLocationName.setText(infoModel.getLocation_name());
                        tvVerifyCode.setText(infoModel.getYouhui_sn());
                    }

                    VerifyDetailsActModel.BuyInfoModel buyInfoModel = actModel.getBuy_info();
                    if (buyInfoModel != null) {
                        tvCouponName.setText(buyInfoModel.getName());
                        // youhui_kind picks the price format. With "1", a youhui_value of 20 shows
                        // "¥20"; with "2", a discount of 8.5 shows "8.5折"; with "3", the price is
                        // cleared and hidden. A null or other kind leaves the price view
                        // unchanged.
                        if (buyInfoModel.getYouhui_kind() != null) {
                            if (buyInfoModel.getYouhui_kind().equals("1")) {
                                tvCouponPrice.setVisibility(View.VISIBLE);
                                tvCouponPrice.setText("¥" + buyInfoModel.getYouhui_value());
                            } else if (buyInfoModel.getYouhui_kind().equals("2")) {
                                tvCouponPrice.setVisibility(View.VISIBLE);
                                tvCouponPrice.setText(buyInfoModel.getDiscount() + "折");
                            } else if (buyInfoModel.getYouhui_kind().equals("3")) {
                                tvCouponPrice.setText("");
                                tvCouponPrice.setVisibility(View.GONE);
                            }
                        }
                        // Set whenever buy_info exists, whatever the kind.
                        tvValidity.setText("有效期: " + buyInfoModel.getLimit_time());
                    }

                } else {
                    SDToast.showToast(actModel.getInfo());
                }
            }

            @Override
            protected void onError(SDResponse resp) {
                super.onError(resp);
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Stops the spinner in onFinish, so it ends after both success and error.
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

        Intent intent = getIntent();
        if (intent.hasExtra("data_id")) {
            data_id = intent.getStringExtra("data_id");
        }

        // Posted to the view's queue so the spinner turns on once the view is ready, while the
        // first load runs.
        msrl.post(new Runnable() {
            @Override
            public void run() {
                msrl.setRefreshing(true);
            }

        });
        // A pull reloads with the same data_id. The new response overwrites the views rather than
        // clearing them first.
        msrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

    }

    @Override
    public String setTitleText() {
        return "验证详情";
    }
}
