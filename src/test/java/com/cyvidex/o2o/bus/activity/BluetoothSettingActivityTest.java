/*
 * Drives the Bluetooth printer settings screen through the app's own navigation and checks how its
 * switches, scan results and connect or disconnect rows change the stored config and the adapter.
 * Each test logs in and opens the screen by way of Me, settings and the printer row. It then feeds
 * scan results in as ACTION_FOUND broadcasts and answers dialogs with their positive button. The
 * assertions read the shared SDConfig store, so each step depends on what the clicks before it
 * wrote there.
 */
package com.cyvidex.o2o.bus.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvidex.library.config.SDConfig;
import com.cyvidex.o2o.bus.R;
import com.cyvidex.o2o.bus.ServerTestBase;
import com.cyvidex.o2o.bus.TestSupport;
import com.cyvidex.o2o.bus.dao.LocationModelDao;
import com.cyvidex.o2o.bus.model.LocationModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static com.cyvidex.o2o.bus.TestSupport.PRINTER_ADDRESS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BluetoothSettingActivityTest extends ServerTestBase {
    /**
     * Read once per test instance; found() asks the same default adapter for its devices, and the
     * assertions query this field for discovery state.
     */
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

    @Before
    public void setUp() {
        // The adapter is marked enabled before each test, so the printing switch starts from a
        // powered adapter.
        shadowOf(adapter).setEnabled(true);
    }

    /** Me, settings, printer, as the user goes. */
    private BluetoothSettingActivity open(MainActivity main) {
        TestSupport.clickAndSettle(main, R.id.linear_me);
        SettingActivity settings = TestSupport.clickAndOpen(main, R.id.iv_setting, SettingActivity.class);
        BluetoothSettingActivity screen = TestSupport.clickAndOpen(settings, R.id.rela_bt_setting, BluetoothSettingActivity.class);
        TestSupport.settle();
        return screen;
    }

    /** A device the scan finds, as the system reports it. */
    private static BluetoothDevice found(String address, String name, int klass, int bond) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(klass);
        parcel.setDataPosition(0);
        shadow.setBluetoothClass(BluetoothClass.CREATOR.createFromParcel(parcel));
        shadow.setBondState(bond);
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        return device;
    }

    /**
     * Looks up a child view of one row of the device list by adapter position.
     */
    private static View row(BluetoothSettingActivity screen, int position, int id) {
        return TestSupport.row(screen.findViewById(R.id.recycler_equipment_list), position, id);
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog. Idling
     * afterwards runs whatever the click handler posted, so the config and the rows are updated
     * before the next assertion.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A missing key reads as "", so a value never written and a value that was cleared compare the
     * same.
     */
    private static String config(String key) {
        return SDConfig.getInstance().getString(key, "");
    }

    @Test
    public void switchesScanConnectAndDisconnect() {
        BluetoothSettingActivity screen = open(TestSupport.login("haowei", "123456"));
        // With the store from login, the auto print row is shown; the second test hides it by
        // switching stores.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rela_auto_print).getVisibility());

        // Turning printing on saves open_bt as "1", starts discovery and shows the searching
        // indicator.
        screen.findViewById(R.id.sb_bt).performClick();
        assertEquals("1", config("open_bt"));
        assertTrue(adapter.isDiscovering());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_searching).getVisibility());

        found("66:77:88:99:AA:BB", "手机", 0x020C, BluetoothDevice.BOND_NONE);
        found(PRINTER_ADDRESS, "打印机", 0x0680, BluetoothDevice.BOND_BONDED);
        // Two devices are broadcast but only one row results, so row 0 below is the printer.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.recycler_equipment_list)).getAdapter().getItemCount());

        // Connecting asks first; once confirmed, the address and name become the saved default and
        // the row swaps its connect button for disconnect.
        row(screen, 0, R.id.tv_bt_connnect).performClick();
        confirm();
        assertEquals(PRINTER_ADDRESS, config("default_bluetooth_device_address"));
        assertEquals("打印机", config("default_bluetooth_device_name"));
        assertEquals(View.VISIBLE, row(screen, 0, R.id.tv_bt_disconnect).getVisibility());

        screen.findViewById(R.id.sb_auto_print).performClick();
        assertEquals("1", config("auto_print"));

        // Disconnect also asks; once confirmed, the saved address is cleared to "" and the connect
        // button comes back.
        row(screen, 0, R.id.tv_bt_disconnect).performClick();
        confirm();
        assertEquals("", config("default_bluetooth_device_address"));
        assertEquals(View.VISIBLE, row(screen, 0, R.id.tv_bt_connnect).getVisibility());

        // Printing off also turns auto print off.
        screen.findViewById(R.id.sb_bt).performClick();
        assertEquals("0", config("open_bt"));
        assertEquals("0", config("auto_print"));
        // Switching printing off also stops discovery.
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void savedPrinterFirstUnbondedBondsAndAutoPrintAsks() {
        MainActivity main = TestSupport.login("haowei", "123456");
        // The address is saved before the screen opens, so the screen starts out knowing this
        // printer as the saved one.
        SDConfig.getInstance().setString("default_bluetooth_device_address", PRINTER_ADDRESS);
        // Store 3 has no delivery (type "1"): the auto print row is hidden.
        LocationModel store = LocationModelDao.queryModel();
        store.setLocationId("3");
        LocationModelDao.insertModel(store);
        BluetoothSettingActivity screen = open(main);
        assertEquals(View.GONE, screen.findViewById(R.id.rela_auto_print).getVisibility());

        // Auto print is switched on while printing is still off; confirming the dialog turns both
        // flags on.
        screen.findViewById(R.id.sb_auto_print).performClick();
        confirm();
        assertEquals("1", config("open_bt"));
        assertEquals("1", config("auto_print"));

        BluetoothDevice other = found("66:77:88:99:AA:CC", "新打印机", 0x0680, BluetoothDevice.BOND_NONE);
        // The saved printer is found second, yet it takes row 0 and already shows disconnect, so
        // saved devices are listed ahead of other devices.
        found(PRINTER_ADDRESS, "打印机", 0x0680, BluetoothDevice.BOND_BONDED);
        assertEquals("打印机", ((TextView) row(screen, 0, R.id.tv_device_name)).getText().toString());
        assertEquals(View.VISIBLE, row(screen, 0, R.id.tv_bt_disconnect).getVisibility());

        // With createBond allowed to succeed on the shadow, connecting the unbonded row bonds it.
        // The saved default address stays the earlier printer.
        shadowOf(other).setCreatedBond(true);
        row(screen, 1, R.id.tv_bt_connnect).performClick();
        confirm();
        assertEquals(BluetoothDevice.BOND_BONDED, other.getBondState());
        assertEquals(PRINTER_ADDRESS, config("default_bluetooth_device_address"));
    }
}
