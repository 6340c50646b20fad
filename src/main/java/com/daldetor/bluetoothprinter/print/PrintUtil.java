/*
 * Stores the bound printer's address and name as two separate keys in the "bluetooth_printer"
 * preferences. AppInfo, PrintQueue and the bond check read them back from there. A key that was
 * never written reads as an empty string, not null.
 */
package com.daldetor.bluetoothprinter.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Stores the bound printer's address and name.
 */
public class PrintUtil {
    private static final String DEFAULT_BLUETOOTH_DEVICE_ADDRESS = "default_bluetooth_device_address";
    private static final String DEFAULT_BLUETOOTH_DEVICE_NAME = "default_bluetooth_device_name";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("bluetooth_printer", Context.MODE_PRIVATE);
    }

    public static void setDefaultBluetoothDeviceAddress(Context context, String address) {
        // Written independently of the name, so the address and the name are updated by separate
        // calls.
        getPreferences(context).edit().putString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, address).apply();
    }

    public static void setDefaultBluetoothDeviceName(Context context, String name) {
        getPreferences(context).edit().putString(DEFAULT_BLUETOOTH_DEVICE_NAME, name).apply();
    }

    public static String getDefaultBluetoothDeviceAddress(Context context) {
        return getPreferences(context).getString(DEFAULT_BLUETOOTH_DEVICE_ADDRESS, "");
    }

    public static String getDefaultBluetoothDeviceName(Context context) {
        return getPreferences(context).getString(DEFAULT_BLUETOOTH_DEVICE_NAME, "");
    }

    /**
     * True when the stored printer is among the adapter's bonded devices.
     */
    public static boolean isBondPrinter(Context context, BluetoothAdapter bluetoothAdapter) {
        String address = getDefaultBluetoothDeviceAddress(context);
        // With no stored address, the method returns false without querying the adapter's bonded
        // devices.
        if (TextUtils.isEmpty(address)) return false;
        // Compares the stored address with each bonded device's address, for example
        // "00:11:22:33:44:55". It needs an exact string match.
        for (BluetoothDevice device : bluetoothAdapter.getBondedDevices())
            if (address.equals(device.getAddress())) return true;
        return false;
    }
}
