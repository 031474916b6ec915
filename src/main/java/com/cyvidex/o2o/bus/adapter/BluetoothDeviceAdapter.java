/*
 * Renders a list of Bluetooth devices, one row per device, each with a connect or disconnect
 * button. The connected address starts from the default stored by BluetoothUtil and can be
 * replaced through setConnectedDeviceAddress. A row shows disconnect only when its device is
 * bonded and its address equals that value. Button taps go through onClick to the registered
 * OnItemClickListener, with the row position carried in the view tag.
 */
package com.cyvidex.o2o.bus.adapter;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.base.BaseRecyclerAdapter;
import com.cyvidex.o2o.bus.utils.BluetoothUtil;

public class BluetoothDeviceAdapter extends BaseRecyclerAdapter<BluetoothDevice> implements View.OnClickListener {
    /**
     * setUpData reads this at bind time, so rows already bound keep their old button state until
     * they are bound again.
     */
    private String mConnectedDeviceAddress;

    private OnItemClickListener mOnItemClickListener = null;

    public BluetoothDeviceAdapter() {
        mConnectedDeviceAddress = BluetoothUtil.getDefaultBluetoothDeviceAddress();
    }

    public void setConnectedDeviceAddress(String macAddress) {
        mConnectedDeviceAddress = macAddress;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.item_bt_device;
    }

    @Override
    public void setUpData(CommonHolder holder, int position, int viewType, BluetoothDevice data) {
        TextView tvDeviceName = getView(holder, R.id.tv_device_name);
        TextView tvBtConnect = getView(holder, R.id.tv_bt_connnect);
        TextView tvBtDisconnect = getView(holder, R.id.tv_bt_disconnect);
        View viewBottom = getView(holder, R.id.view_bottom);
        //未知设备
        if (data.getName() != null) {
            tvDeviceName.setText(data.getName());
        } else {
            tvDeviceName.setText("未知设备");
        }
        // A null or empty address falls back to a placeholder label, so dAddress is non-null when
        // equals is called below.
        String dAddress;
        if (data.getAddress() == null) {
            dAddress = "未知地址";
        } else {
            dAddress = data.getAddress();
        }
        if (TextUtils.isEmpty(dAddress)) {
            dAddress = "未知地址";
        }
        if (data.getBondState() == BluetoothDevice.BOND_BONDED) {
            if (dAddress.equals(mConnectedDeviceAddress)) {
                //已连接
                tvBtDisconnect.setVisibility(View.VISIBLE);
                tvBtConnect.setVisibility(View.GONE);
            } else {
                tvBtDisconnect.setVisibility(View.GONE);
                tvBtConnect.setVisibility(View.VISIBLE);
            }
        } else {
            //未连接
            tvBtDisconnect.setVisibility(View.GONE);
            tvBtConnect.setVisibility(View.VISIBLE);
        }

        // Only the last row hides its separator: with three devices, positions 0 and 1 show it and
        // position 2 does not.
        if (position == getDatas().size() - 1) {
            viewBottom.setVisibility(View.GONE);
        } else {
            viewBottom.setVisibility(View.VISIBLE);
        }
        //绑定监听器
        tvBtConnect.setOnClickListener(this);
        // onClick casts this tag back to the position; both buttons share this adapter as listener
        // and are told apart by view id.
        tvBtConnect.setTag(position);
        tvBtDisconnect.setOnClickListener(this);
        tvBtDisconnect.setTag(position);

    }

    /**
     * 点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int id, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(v, v.getId(), (int) v.getTag());
        }
    }
}
