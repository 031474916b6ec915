/*
 * Caches the default Bluetooth device's address and name in static fields, which stay null until
 * init runs.
 */
package com.cyvidex.o2o.bus.base;

import com.cyvidex.o2o.bus.utils.BluetoothUtil;

public class AppInfo {
    public static String btAddress;
    public static String btName;

    public static void init() {
        btAddress = BluetoothUtil.getDefaultBluetoothDeviceAddress();
        btName = BluetoothUtil.getDefaultBluetoothDeviceName();
    }
}
