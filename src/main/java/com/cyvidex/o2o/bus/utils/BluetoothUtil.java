/*
 * Wraps the Bluetooth calls the receipt-printer screens need: checking whether the adapter is on
 * and asking the user to turn it on, finding a bonded imaging-class device, running discovery,
 * opening a serial socket to a device, and storing which printer is the default. A typical flow is
 * openBluetooth, then discover or pick a device, save its address and name with the setters, then
 * connectDevice and hand the socket's output stream to the print code. All state lives in
 * SDConfig; the class itself holds none.
 */
package com.cyvidex.o2o.bus.utils;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import com.cyvidex.library.config.SDConfig;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;

/**
 * Bluetooth helpers for the receipt printer. The chosen printer is kept in SDConfig under
 * "default_bluetooth_device_address" / "default_bluetooth_device_name"; the switches of the
 * printer settings are "open_bt" and "auto_print" ("1" on).
 */
public class BluetoothUtil {

    public static final String KEY_DEFAULT_DEVICE_ADDRESS = "default_bluetooth_device_address";
    public static final String KEY_DEFAULT_DEVICE_NAME = "default_bluetooth_device_name";
    /**
     * Request code passed to startActivityForResult; the activity's onActivityResult receives it
     * again with the user's answer.
     */
    public static final int REQUEST_ENABLE_BT = 1001;

    /**
     * Serial port profile, spoken by Bluetooth receipt printers.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static boolean isBluetoothOn() {
        // getDefaultAdapter returns null on hardware without Bluetooth, and isOpen reports that as
        // off.
        return isOpen(BluetoothAdapter.getDefaultAdapter());
    }

    public static boolean isOpen(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Asks the user to switch Bluetooth on.
     */
    public static void openBluetooth(Activity activity) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(intent, REQUEST_ENABLE_BT);
    }

    public static boolean isOpenBtPrint() {
        // An unset switch reads as "0", so Bluetooth printing stays off until the setting is saved
        // as "1".
        return "1".equals(SDConfig.getInstance().getString("open_bt", "0"));
    }

    public static boolean isAutoPrint() {
        return "1".equals(SDConfig.getInstance().getString("auto_print", "0"));
    }

    /**
     * Whether a bonded device is of the imaging class, as printers are. The adapter is on.
     */
    public static boolean isBondPrinter(BluetoothAdapter adapter) {
        // adapter must not be null; the first matching device ends the search, and it need not be
        // the saved default printer.
        Set<BluetoothDevice> devices = adapter.getBondedDevices();
        if (devices == null) {
            return false;
        }
        for (BluetoothDevice device : devices) {
            BluetoothClass klass = device.getBluetoothClass();
            if (klass != null && klass.getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                return true;
            }
        }
        return false;
    }

    /**
     * Starts a new discovery on the adapter, which is on; found devices arrive as ACTION_FOUND
     * broadcasts.
     */
    public static void searchDevices(BluetoothAdapter adapter) {
        // A running discovery is cancelled first, so startDiscovery begins a fresh scan.
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    /**
     * Opens a serial socket to the device; null when it cannot connect.
     */
    public static BluetoothSocket connectDevice(BluetoothDevice device) {
        BluetoothSocket socket = null;
        try {
            // connect() blocks until the link is up or fails, so this method belongs off the main
            // thread; the caller owns a returned socket and must close it.
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
            // A socket that was created but failed to connect is closed, so a failed attempt
            // leaves nothing open.
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            return null;
        }
    }

    public static String getDefaultBluetoothDeviceAddress() {
        // Returns an empty string until a printer has been chosen.
        return SDConfig.getInstance().getString(KEY_DEFAULT_DEVICE_ADDRESS, "");
    }

    public static void setDefaultBluetoothDeviceAddress(String address) {
        SDConfig.getInstance().setString(KEY_DEFAULT_DEVICE_ADDRESS, address);
    }

    public static String getDefaultBluetoothDeviceName() {
        return SDConfig.getInstance().getString(KEY_DEFAULT_DEVICE_NAME, "");
    }

    public static void setDefaultBluetoothDeviceName(String name) {
        SDConfig.getInstance().setString(KEY_DEFAULT_DEVICE_NAME, name);
    }
}
