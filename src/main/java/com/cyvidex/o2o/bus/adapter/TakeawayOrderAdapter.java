/*
 * Binds takeaway orders to rows in one of two layouts, chosen by the sort value passed to the
 * constructor: 3 selects the reminder layout and any other value the full order layout. Both
 * layouts send taps on the row container to an optional OnItemClickListener, using the position
 * stored in the view tag. The order layout also shows either a take-order or a print button,
 * depending on order state. Take-order posts an event carrying the order id, while print runs
 * Bluetooth checks before starting the print service.
 */
package com.cyvidex.o2o.bus.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sunday.eventbus.SDEventManager;
import com.cyvidex.library.config.SDConfig;
import com.cyvidex.library.utils.SDToast;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.activity.BluetoothSettingActivity;
import com.cyvidex.o2o.bus.app.App;
import com.cyvidex.o2o.bus.base.AppInfo;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.event.EChoseDeliveryMethod;
import com.cyvidex.o2o.bus.model.TakeawayOrderListActModel;
import com.cyvidex.o2o.bus.service.BtPrintService;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;

import java.util.List;

public class TakeawayOrderAdapter extends BaseRecyclerAdapter<TakeawayOrderListActModel.DcOrderModel> implements View.OnClickListener {

    private OnItemClickListener mOnItemClickListener = null;
    /**
     * Used by the print button to open Bluetooth settings or to ask for Bluetooth to be turned on.
     */
    Activity activity;
    // 3 为催单列表，其余为订单列表
    int sort;

    public TakeawayOrderAdapter(Activity activity, int sort) {
        this.activity = activity;
        this.sort = sort;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        // setUpData tests sort the same way, so the view ids it looks up match the layout inflated
        // here; both branches must change together.
        if (sort != 3) {
            return R.layout.item_takeaway_order;
        } else {
            return R.layout.item_takeaway_reminders;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int id, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only views tagged in setUpData get this listener, so the tag holds an Integer position.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, v.getId(), (int) v.getTag());
        }
    }

    @Override
    public void setUpData(CommonHolder holder, int position, int viewType, final TakeawayOrderListActModel.DcOrderModel data) {
        if (sort != 3) {
            LinearLayout linearOrder = getView(holder, R.id.linear_order);
            linearOrder.setTag(position);
            linearOrder.setOnClickListener(this);
            View viewDivider = getView(holder, R.id.view_divider);
            TextView tvOrderTime = getView(holder, R.id.tv_order_time);
            tvOrderTime.setText(data.getCreate_time_format());
            TextView tvOrderState = getView(holder, R.id.tv_order_state);
            // The state text is empty when order_state is absent. Without it, take-order is
            // hidden and print is shown.
            if (data.getOrder_state() != null) {
                tvOrderState.setText(data.getOrder_state().getState_format());
            } else {
                tvOrderState.setText("");
            }
            TextView tvDeliverLocation = getView(holder, R.id.tv_deliver_location);
            // The API address and the detail address are joined with no separator.
            tvDeliverLocation.setText(data.getApi_address() + data.getAddress());
            TextView tvGoods = getView(holder, R.id.tv_goods);
            List<TakeawayOrderListActModel.DcOrderModel.OrderMenuModel.CartModel> cartModelList = data.getOrder_menu().getCart_list();
            // Joins dish names with plus signs: names A, B and C give "A+B+C", a single name gives
            // just that name, and an empty cart list leaves the text empty.
            String dishStr = "";
            for (int i = 0; i < cartModelList.size(); i++) {
                if (i == 0) {
                    dishStr = cartModelList.get(i).getName();
                } else {
                    dishStr = dishStr + "+" + cartModelList.get(i).getName();
                }
            }
            tvGoods.setText(dishStr);
            TextView tvGoodsNum = getView(holder, R.id.tv_goods_num);
            tvGoodsNum.setText("共" + data.getOrder_menu().getTotal_data().getTotal_count() + "件商品,合计");
            TextView tvPrice = getView(holder, R.id.tv_price);
            tvPrice.setText("¥ " + data.getPay_price());
            TextView tvTakeOrder = getView(holder, R.id.tv_take_order);
            TextView tvPrintTicket = getView(holder, R.id.tv_print_ticket);
            // State 2 alone shows take-order; every other state shows print.
            if (data.getOrder_state() != null && data.getOrder_state().getState() == 2) {
                tvTakeOrder.setVisibility(View.VISIBLE);
                tvPrintTicket.setVisibility(View.GONE);
            } else {
                tvTakeOrder.setVisibility(View.GONE);
                tvPrintTicket.setVisibility(View.VISIBLE);
            }
            // Listeners are replaced on every bind, so a recycled row's buttons act on this row's
            // order, captured through the final data parameter.
            tvTakeOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter only posts the event with the order id; choosing the delivery
                    // method is left to the event's subscribers.
                    SDEventManager.post(new EChoseDeliveryMethod(data.getId()));
                }
            });
            tvPrintTicket.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    // The checks run in order. Bluetooth must be on, then AppInfo.init must load a
                    // printer address, then the open_bt setting must be "1". At the first failure,
                    // the button either asks for Bluetooth to be turned on or shows a toast and
                    // opens Bluetooth settings. Only when all three checks pass does the print
                    // service start with the order id and location id.
                    if (BluetoothUtil.isBluetoothOn()) {
                        AppInfo.init();
                        if (!TextUtils.isEmpty(AppInfo.btAddress)) {
                            String isOpenBluetooth = SDConfig.getInstance().getString("open_bt", "");
                            if ("1".equals(isOpenBluetooth)) {
                                BtPrintService.start(App.getApplication().getApplicationContext(), data.getId(), data.getLocation_id());
                            } else {
                                SDToast.showToast("未开启蓝牙打印");
                                BluetoothSettingActivity.start(activity);
                            }
                        } else {
                            SDToast.showToast("请选择打印机");
                            BluetoothSettingActivity.start(activity);
                        }
                    } else {
                        BluetoothUtil.openBluetooth(activity);
                    }

                }
            });
            // The divider is hidden on the first row only.
            if (position == 0) {
                viewDivider.setVisibility(View.GONE);
            } else {
                viewDivider.setVisibility(View.VISIBLE);
            }
        } else {
            // In the reminder layout, only the container is clickable, and it shows the raw
            // create_time instead of the formatted time used by the order layout.
            LinearLayout linearMain = getView(holder, R.id.linear_main);
            linearMain.setTag(position);
            linearMain.setOnClickListener(this);
            View viewDivider = getView(holder, R.id.view_divider);
            TextView tvOrderTime = getView(holder, R.id.tv_order_time);
            TextView tvOrderNum = getView(holder, R.id.tv_order_number);
            TextView tvContacter = getView(holder, R.id.tv_contacter);
            TextView tvPhoneNumber = getView(holder, R.id.tv_phone_number);
            TextView tvDeliveryLocation = getView(holder, R.id.tv_delivery_location);
            tvOrderTime.setText(data.getCreate_time());
            tvOrderNum.setText(data.getOrder_sn());
            tvContacter.setText(data.getConsignee());
            tvPhoneNumber.setText(data.getMobile());
            tvDeliveryLocation.setText(data.getApi_address() + data.getAddress());
            if (position == 0) {
                viewDivider.setVisibility(View.GONE);
            } else {
                viewDivider.setVisibility(View.VISIBLE);
            }
        }
    }
}
