package com.daldetor.bluetoothprinter;

import android.content.Context;

import com.daldetor.bluetoothprinter.print.PrintUtil;

/**
 * The bound printer as last loaded from PrintUtil by init().
 */
public class AppInfo {
    public static String btName;
    public static String btAddress;

    public static void init(Context context) {
        btName = PrintUtil.getDefaultBluetoothDeviceName(context);
        btAddress = PrintUtil.getDefaultBluetoothDeviceAddress(context);
    }
}
