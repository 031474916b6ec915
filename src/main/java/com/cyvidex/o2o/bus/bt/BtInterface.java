/*
 * Callback contract for Bluetooth state, bonding, pairing and discovery events, each handed the
 * Intent describing that event.
 */
package com.cyvidex.o2o.bus.bt;

import android.content.Intent;

/**
 * 蓝牙信息回调接口
 */
public interface BtInterface {
    void btStatusChanged(Intent intent);

    void btBondStatusChange(Intent intent);

    void btPairingRequest(Intent intent);

    void btStartDiscovery(Intent intent);

    void btFoundDevice(Intent intent);

    void btFinishDiscovery(Intent intent);
}
