/*
 * Lazily created profile screen that shows the account's avatar, mobile, balance, store count,
 * business and agency names, and the publish-audit mode. initView binds the views, posts the swipe
 * spinner on, and attaches a pull-to-refresh listener. The profile is reloaded through
 * personalCenter on every onResumeLazy and on every pull. Each response fills the views and then
 * posts the spinner off. Clicks on the settings icon, the balance row and the delivery-stores row
 * open their screens.
 */
package com.cyvidex.o2o.bus.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.BalanceActivity;
import com.cyvidex.o2o.bus.activity.ChoseShippingStoreActivity;
import com.cyvidex.o2o.bus.activity.SettingActivity;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.PersonalCenterActModel;
import com.cyvidex.o2o.bus.view.MySwipeRefreshLayout;

/**
 * 我
 */
public class MineFragment extends LazyFragment implements View.OnClickListener {

    private MySwipeRefreshLayout msrl;
    private RelativeLayout relaBalance;
    private RelativeLayout relaDeliveryStores;
    private ImageView ivSetting;
    private SimpleDraweeView sdvHead;
    private TextView tvUserName;
    private TextView tvBalance;
    private TextView tvDeliveryStores;
    private TextView tvBusinessName;
    private TextView tvAgents;
    private TextView tvReleaseAudit;

    /**
     * Only the lazy-load flag goes into the arguments; this fragment reads no other arguments.
     */
    public static MineFragment newInstance(boolean lazyLoad) {
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad", lazyLoad);
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.frag_mine);
        // initView must run before initListener, because the listeners attach to views that
        // initView finds.
        initView();
        initListener();
    }

    @Override
    protected void onResumeLazy() {
        super.onResumeLazy();
        // Reloading on each resume keeps the balance and store count current after returning from
        // the screens this fragment opens.
        loadData();
    }

    private void initListener() {
        ivSetting.setOnClickListener(this);
        relaBalance.setOnClickListener(this);
        relaDeliveryStores.setOnClickListener(this);
    }

    private void loadData() {
        CommonInterface.personalCenter(new AppRequestCallback<PersonalCenterActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                // A non-ok response only shows the server's info text as a toast and leaves the
                // current values in place.
                if (actModel.isOk()) {
                    PersonalCenterActModel.PersonalCenterModel model = actModel.getItem();
                    // A missing item skips the update, so the views keep whatever they showed
                    // before.
                    if (model != null) {
                        sdvHead.setImageURI(Uri.parse(model.getPreview()));
                        tvUserName.setText(model.getMobile());
                        tvBalance.setText(model.getMoney());
                        // The store count is shown with a fixed suffix; for example, a count of 3
                        // shows as 3 followed by that suffix.
                        tvDeliveryStores.setText(model.getLocation_count() + "家门店");
                        tvBusinessName.setText(model.getName());
                        tvAgents.setText(model.getAgency_name());
                        // Only the exact string "1" shows the audit line; any other value hides
                        // it.
                        if (model.getAllow_publish_verify().equals("1")) {
                            tvReleaseAudit.setVisibility(View.VISIBLE);
                            // The settlement rate from the response is placed inside the fixed
                            // text; for example, a rate of 0.6 appears between the parentheses as
                            // 0.6.
                            tvReleaseAudit.setText("自动(结算费率" + model.getPublish_verify_balance() + ")/人工审核");
                        } else {
                            tvReleaseAudit.setVisibility(View.GONE);
                        }
                    }
                } else {
                    SDToast.showToast(actModel.getInfo());
                }
            }

            @Override
            protected void onFinish(SDResponse resp) {
                super.onFinish(resp);
                // Runs after both success and failure, so the spinner turned on by initView or by
                // a pull always stops.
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
        msrl = (MySwipeRefreshLayout) findViewById(R.id.msrl);
        relaBalance = (RelativeLayout) findViewById(R.id.rela_balance);
        relaDeliveryStores = (RelativeLayout) findViewById(R.id.rela_delivery_stores);
        ivSetting = (ImageView) findViewById(R.id.iv_setting);
        sdvHead = (SimpleDraweeView) findViewById(R.id.sdv_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvBalance = (TextView) findViewById(R.id.tv_balance);
        tvDeliveryStores = (TextView) findViewById(R.id.tv_delivery_stores);
        tvBusinessName = (TextView) findViewById(R.id.tv_business_name);
        tvAgents = (TextView) findViewById(R.id.tv_agents);
        tvReleaseAudit = (TextView) findViewById(R.id.tv_release_audit);
        // Posted to the layout's message queue, so the spinner turns on after the current setup
        // finishes rather than inside it.
        msrl.post(new Runnable() {
            @Override
            public void run() {
                msrl.setRefreshing(true);
            }
        });
        // A pull only reloads the data; the onFinish callback turns the spinner back off.
        msrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the three views given this listener in initListener reach this switch, so the
        // default branch has nothing to do.
        switch (v.getId()) {
            case R.id.iv_setting:
                // Settings opens through its own static start helper, while the other two rows
                // build explicit intents here.
                SettingActivity.start(getActivity());
                break;
            case R.id.rela_balance:
                Intent intent = new Intent(getContext(), BalanceActivity.class);
                startActivity(intent);
                break;
            case R.id.rela_delivery_stores:
                Intent storeIntent = new Intent(getContext(), ChoseShippingStoreActivity.class);
                startActivity(storeIntent);
                break;
            default:
                break;
        }
    }
}
