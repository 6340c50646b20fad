package com.daldetor.bluetoothprinter.bt;

import android.content.Intent;

/**
 * What BluetoothBroadcastReceiver reports, one method for each broadcast it takes.
 */
public interface BtInterface {
    void btStartDiscovery(Intent intent);

    void btFinishDiscovery(Intent intent);

    void btFoundDevice(Intent intent);

    void btBondStatusChange(Intent intent);

    void btPairingRequest(Intent intent);

    void btStatusChanged(Intent intent);
}
