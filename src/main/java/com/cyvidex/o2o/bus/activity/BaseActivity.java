/*
 * Base Activity that sets up shared plumbing in onCreate and undoes it in onDestroy: registration
 * on SDEventManager and a receiver for six Bluetooth actions, each routed to one BtInterface hook.
 * setContentView(int) may wrap the layout under a title in a vertical LinearLayout. Both paths end
 * in xUtils view injection, so injected fields can be used only after setContentView returns.
 */
package com.cyvidex.o2o.bus.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvidex.o2o.bus.bt.BtInterface;
import com.sunday.eventbus.SDEventManager;

import org.xutils.x;

/**
 * Base of the app's screens. A screen with a title layout (onCreateTitleViewResId) gets it above
 * its content. After the content is set, @ViewInject fields are filled. The screen is registered
 * on the event bus while it exists, and Bluetooth broadcasts go to its BtInterface methods, which
 * do nothing here; a screen that cares overrides them.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, BtInterface {

    /**
     * The same object as this, so inner classes of subclasses can refer to the screen without
     * BaseActivity.this.
     */
    protected BaseActivity context;
    /**
     * When true, back leaves the app instead of returning to an earlier screen.
     */
    protected boolean mIsExitApp = false;
    /**
     * getDefaultAdapter returns null on a device without Bluetooth, so subclasses must check this
     * before using it.
     */
    protected BluetoothAdapter bluetoothAdapter;

    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action goes to exactly one hook; only the six actions added to the filter
            // arrive here.
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                btStatusChanged(intent);
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                btBondStatusChange(intent);
            } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
                btPairingRequest(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                btStartDiscovery(intent);
            } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                btFoundDevice(intent);
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                btFinishDiscovery(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Registered in onCreate and unregistered first in onDestroy, so the registration covers
        // the screen's whole life.
        SDEventManager.register(this);

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver stays registered from creation to destruction, not only while the screen is
        // visible, so the hooks can fire while it is in the background.
        registerReceiver(mBluetoothReceiver, filter);
    }

    /**
     * Layout of the title bar put above the content; 0 means none.
     */
    protected int onCreateTitleViewResId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        int titleResId = onCreateTitleViewResId();
        // With no title, the content is set and injected right here, because this path does not go
        // through setContentView(View).
        if (titleResId == 0) {
            super.setContentView(layoutResID);
            x.view().inject(this);
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated with root as parent so the XML layout params are kept, but attached by hand on
        // the next line.
        View title = getLayoutInflater().inflate(titleResId, root, false);
        root.addView(title);
        View content = getLayoutInflater().inflate(layoutResID, root, false);
        // A height of 0 with weight 1 makes the content fill whatever height the title leaves.
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        // Goes to the View overload below, which sets the root and runs injection once for the
        // whole tree.
        setContentView(root);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        x.view().inject(this);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onBackPressed() {
        if (mIsExitApp) {
            // Closes every screen of the app's task.
            finishAffinity();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        SDEventManager.unregister(this);
        // Must match the registerReceiver in onCreate and run before super.onDestroy; without it
        // the receiver outlives the screen.
        unregisterReceiver(mBluetoothReceiver);
        super.onDestroy();
    }

    @Override
    public void btStatusChanged(Intent intent) {
    }

    @Override
    public void btBondStatusChange(Intent intent) {
    }

    @Override
    public void btPairingRequest(Intent intent) {
    }

    @Override
    public void btStartDiscovery(Intent intent) {
    }

    @Override
    public void btFoundDevice(Intent intent) {
    }

    @Override
    public void btFinishDiscovery(Intent intent) {
    }
}
