/*
 * Looks up a scanned coupon code and lets a merchant redeem it at a chosen store. start passes the
 * code in the intent, onCreate reads it in initView, and then loadData queries it. The query fills
 * the coupon name, price, validity and preselected store, and keeps the store list. Tapping the
 * store row opens a dialog listing those stores, and an item click replaces locationId and the
 * label. The confirm button sends locationId with the code through useCoupon and closes the screen
 * on success; cancel just closes it.
 */
package com.cyvidex.o2o.bus.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fanwe.library.adapter.http.model.SDResponse;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.common.CommonInterface;
import com.cyvidex.o2o.bus.dialog.DialogUtil;
import com.cyvidex.o2o.bus.http.AppRequestCallback;
import com.cyvidex.o2o.bus.model.SweepCodeResultActModel;
import com.cyvidex.o2o.bus.model.UseCouponActModel;
import com.cyvidex.o2o.bus.utils.SyLinearLayoutManager;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 核销优惠券
 */

public class WriteOffCouponsActivity extends BaseTitleActivity {
    /**
     * Store list from the last successful query, shared with ShopListAdapter through
     * showStoreListPop.
     */
    private List<SweepCodeResultActModel.LocationModelCode> locationModelCodeList;
    @ViewInject(R.id.tv_coupon_code)
    TextView tvCouponCode;
    @ViewInject(R.id.rela_chose_location)
    RelativeLayout relaChoseLocation;
    @ViewInject(R.id.tv_location_name)
    TextView tvLocationName;
    @ViewInject(R.id.tv_coupon_name)
    TextView tvCouponName;
    @ViewInject(R.id.tv_coupon_price)
    TextView tvCouponPrice;
    @ViewInject(R.id.tv_validity)
    TextView tvValidity;
    @ViewInject(R.id.tv_cancel)
    TextView tvCancel;
    @ViewInject(R.id.tv_sure)
    TextView tvSure;
    /**
     * The most recently shown store dialog, kept so that a click on an adapter row can dismiss it.
     */
    private AlertDialog dialog;
    /**
     * Both default to empty. Without the intent extra the query uses an empty code, and if no
     * store is checked or chosen, redemption sends an empty location id.
     */
    private String couponCode = "";
    private String locationId = "";

    /**
     * The extra key "couponCode" must match the one initView reads.
     */
    public static void start(Activity oldActivity, String couponCode) {
        Intent intent = new Intent(oldActivity, WriteOffCouponsActivity.class);
        intent.putExtra("couponCode",couponCode);
        oldActivity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_off_coupons);
        // initView must run before loadData so that couponCode holds the intent value when the
        // query is sent.
        initView();
        loadData();
    }

    /**
     * 查询券码信息
     */
    private void loadData() {
        CommonInterface.couponCertification( couponCode, new AppRequestCallback<SweepCodeResultActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()) {
                    tvCouponCode.setText("券码: "+actModel.getCoupon_data().getCoupon_pwd());
                    locationModelCodeList=actModel.getLocation_list();
                    if (locationModelCodeList!=null){
                        if (locationModelCodeList.size()>0){
                            // The loop does not stop at the first match, so if several stores have
                            // is_check 1, the last of them sets locationId and the label.
                            for (int i=0;i<locationModelCodeList.size();i++){
                                SweepCodeResultActModel.LocationModelCode model=locationModelCodeList.get(i);
                                if (model.getIs_check()==1){
                                    locationId=model.getId();
                                    tvLocationName.setText(model.getName());
                                }
                            }
                        }else {
                            // Only an empty list clears the selection; a null list leaves
                            // locationId and the label unchanged.
                            locationId="";
                            tvLocationName.setText("无可验证门店");
                        }
                    }
                    tvCouponName.setText(actModel.getCoupon_data().getName());
                    // Kind "1" shows a currency amount, so a value of 20 gives ¥20. Kind "2" shows
                    // a discount, so 8.5 gives 8.5折. Kind "3" hides the price, and any other kind
                    // leaves the price view as it was.
                    if (actModel.getCoupon_data().getYouhui_kind()!=null){
                        if (actModel.getCoupon_data().getYouhui_kind().equals("1")){
                            tvCouponPrice.setVisibility(View.VISIBLE);
                            tvCouponPrice.setText("¥"+actModel.getCoupon_data().getYouhui_value());
                        }else if (actModel.getCoupon_data().getYouhui_kind().equals("2")){
                            tvCouponPrice.setVisibility(View.VISIBLE);
                            tvCouponPrice.setText(actModel.getCoupon_data().getDiscount()+"折");
                        }else if (actModel.getCoupon_data().getYouhui_kind().equals("3")){
                            tvCouponPrice.setVisibility(View.GONE);
                            tvCouponPrice.setText("");
                        }
                    }
                    tvValidity.setText("有效期: "+actModel.getCoupon_data().getLimit_time());
                }
            }
        });
    }

    private void showStoreListPop() {
        // A new dialog and adapter are built on each tap, so the list reflects
        // locationModelCodeList at that moment.
        AlertDialog.Builder builder=new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert);
        View popView= LayoutInflater.from(this).inflate(R.layout.pop_store_list,null);
        TextView tvTitle=(TextView) popView.findViewById(R.id.tv_pop_title);
        tvTitle.setText("请选择验证门店");
        RecyclerView storeRecyclerView=(RecyclerView) popView.findViewById(R.id.recycler_store);
        builder.setView(popView);
        storeRecyclerView.setLayoutManager(new SyLinearLayoutManager(this));
        ShopListAdapter adapter=new ShopListAdapter();
        adapter.setDatas(locationModelCodeList);
        storeRecyclerView.setAdapter(adapter);
        dialog = builder.create();
        dialog.show();
    }

    private void initView() {
        Intent intent=getIntent();
        if (intent.hasExtra("couponCode")){
            couponCode=intent.getStringExtra("couponCode");
        }
        relaChoseLocation.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvSure.setOnClickListener(this);
    }

    @Override
    public String setTitleText() {
        return "核销券码";
    }

    private void useCoupon(){
        // Both values come from fields set by loadData or by a store pick in the dialog.
        CommonInterface.useCoupons(locationId,couponCode, new AppRequestCallback<UseCouponActModel>() {
            @Override
            protected void onSuccess(SDResponse sdResponse) {
                if (actModel.isOk()){
                    SDToast.showToast(actModel.getInfo());
                    // On success the message is toasted and the screen closes. On failure the
                    // screen stays open and shows the message in a dialog whose button only
                    // dismisses it.
                    finish();
                }else {
                    DialogUtil.showMentionDialog(context,actModel.getInfo(), "确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }, "", null, null);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Other view ids are ignored here once the base class has handled the click.
        switch (v.getId()) {
            case R.id.rela_chose_location:
                showStoreListPop();
                break;
            case R.id.tv_sure:
                useCoupon();
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
    }

    /**
     * Renders each store as a row in the picker dialog, and selecting a row writes the activity's
     * locationId and location label.
     */
    private class ShopListAdapter extends BaseRecyclerAdapter<SweepCodeResultActModel.LocationModelCode> {

        @Override
        public int getItemLayoutId(int viewType) {
            return R.layout.item_store_name;
        }

        @Override
        public void setUpData(CommonHolder holder, int position, int viewType, final SweepCodeResultActModel.LocationModelCode data) {
            TextView tvStoreName = getView(holder, R.id.tv_store_name);
            TextView tvNewOrderNum=getView(holder,R.id.tv_new_order_num);
            // The order-count badge in the shared row layout is always hidden in this list.
            tvNewOrderNum.setVisibility(View.GONE);
            tvStoreName.setText(data.getName());
            final View viewDivider=getView(holder,R.id.view_divider);
            // no divider below the last store
            if (position==getDatas().size()-1){
                viewDivider.setVisibility(View.GONE);
            }else {
                // Set explicitly because a recycled row may have had the divider hidden. With
                // three stores, for example, rows 0 and 1 show it and row 2 hides it.
                viewDivider.setVisibility(View.VISIBLE);
            }
            tvStoreName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvLocationName.setText(data.getName());
                    locationId=data.getId();
                    // Dismisses the dialog stored by showStoreListPop, which is the one this
                    // adapter is shown in.
                    dialog.dismiss();
                }
            });
        }
    }
}
