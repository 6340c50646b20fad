package com.daldetor.bluetoothprinter.bt;

import android.bluetooth.BluetoothAdapter;

public class BtUtil {

    /**
     * False also when the device has no adapter.
     */
    public static boolean isOpen(BluetoothAdapter adapter) {
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Starts a new discovery, cancelling one already running.
     */
    public static void searchDevices(BluetoothAdapter adapter) {
        cancelDiscovery(adapter);
        adapter.startDiscovery();
    }

    public static void cancelDiscovery(BluetoothAdapter adapter) {
        if (adapter.isDiscovering())
            adapter.cancelDiscovery();
    }
}
