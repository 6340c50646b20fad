/*
 * Turns Bluetooth adapter and device broadcasts into calls on a BtInterface. The owner calls
 * register() to start receiving and unregister() to stop. Each of the six actions in the filter
 * maps to exactly one interface method.
 */
package com.daldetor.bluetoothprinter.bt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hands the adapter's and devices' broadcasts to a BtInterface while registered. register() may
 * be called again: the receiver is registered only once.
 */
public class BluetoothBroadcastReceiver extends BroadcastReceiver {
    private final Context context;
    private final BtInterface btInterface;
    /**
     * Guards both directions: Android throws when a receiver that is not registered is
     * unregistered, and a second registerReceiver would register this receiver twice.
     */
    private boolean registered;

    public BluetoothBroadcastReceiver(Context context, BtInterface btInterface) {
        this.context = context;
        this.btInterface = btInterface;
    }

    public void register() {
        if (registered) return;
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        // Uses the constructor's context rather than the one passed to onReceive, so unregister()
        // must be called on that same context.
        context.registerReceiver(this, filter);
        registered = true;
    }

    public void unregister() {
        if (!registered) return;
        context.unregisterReceiver(this);
        registered = false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the six filtered actions can arrive here. Any other action falls through and is
        // ignored.
        if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            btInterface.btStartDiscovery(intent);
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            btInterface.btFinishDiscovery(intent);
        else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
            btInterface.btStatusChanged(intent);
        else if (BluetoothDevice.ACTION_FOUND.equals(action))
            btInterface.btFoundDevice(intent);
        else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action))
            btInterface.btBondStatusChange(intent);
        else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action))
            btInterface.btPairingRequest(intent);
    }
}
