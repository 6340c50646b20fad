/*
 * React Native module that exposes Bluetooth printer control to JS: switching the adapter on and
 * off, discovering and bonding devices, listing bonded devices, and printing. A print job arrives
 * as an array of {method, params} items; printBytes turns it into byte chunks with BPCommand, and
 * print passes those in an Intent to BtService. After register(), Bluetooth broadcasts reach
 * mBtInterface, and sendEvent forwards them to JS as "bluetoothevent" maps with a numeric type and
 * a text typeName. bound stores the chosen printer's address and name through PrintUtil, and
 * getDevices reports AppInfo's btName/btAddress as the bound device.
 */
package com.daldetor.caibao.javamodule;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.caibao.tools.mode.ListByte;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.daldetor.bluetoothprinter.AppInfo;
import com.daldetor.bluetoothprinter.BtService;
import com.daldetor.bluetoothprinter.bt.BluetoothBroadcastReceiver;
import com.daldetor.bluetoothprinter.bt.BtInterface;
import com.daldetor.bluetoothprinter.bt.BtUtil;
import com.daldetor.bluetoothprinter.print.BPCommand;
import com.daldetor.bluetoothprinter.print.PrintQueue;
import com.daldetor.bluetoothprinter.print.PrintUtil;
import com.daldetor.caibao.MyApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BPTool extends ReactContextBaseJavaModule {

    /**
     * Filled lazily by getBluetoothAdapter; several methods below read the field directly, so they
     * rely on that getter having run first.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Created on the first register() and reused after that, so repeated register/unregister calls
     * keep one receiver object.
     */
    private BluetoothBroadcastReceiver bluetoothBroadcastReceiver = null;

    /**
     * These are the values JS puts in each print item's "method" field; printBytes maps each to one
     * BPCommand call. All arguments arrive as strings in the item's "params" array.
     */
    public static final int printTitle = 1;
    public static final int printText = 2;
    public static final int printColumnsText = 3;
    public static final int line = 4;
    public static final int line_b = 5;
    public static final int lineWrap = 6;

    public BPTool(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * BluetoothAdapter.getDefaultAdapter returns null on hardware without Bluetooth, in which case
     * null is cached and returned again; print is the only caller that checks for it.
     */
    public BluetoothAdapter getBluetoothAdapter() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        return bluetoothAdapter;
    }

    @Override
    public String getName() {
        return "BPTool";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @ReactMethod
    public void register() {
        // mBtInterface is an instance field initializer, so it is already set when this runs; its
        // callbacks are what turn broadcasts into JS events.
        if (bluetoothBroadcastReceiver == null)
            bluetoothBroadcastReceiver = new BluetoothBroadcastReceiver(getReactApplicationContext(), mBtInterface);
        bluetoothBroadcastReceiver.register();
        // Loads AppInfo's btName/btAddress, which getDevices later reports as BOUND_DEVICE.
        AppInfo.init(getReactApplicationContext());
    }

    @ReactMethod
    public void unregister() {
        if (bluetoothBroadcastReceiver != null)
            bluetoothBroadcastReceiver.unregister();
    }

    @ReactMethod
    public void bound(String name, String addressId, Callback callback) {
        // Sets the bluetoothAdapter field through the getter, which is why the next line can pass
        // the field directly.
        BluetoothDevice bluetoothDevice = getBluetoothAdapter().getRemoteDevice(addressId);
        try {
            BtUtil.cancelDiscovery(bluetoothAdapter);
            // The address and name are saved before bonding is attempted; the catch below blanks
            // both again if any later step throws.
            PrintUtil.setDefaultBluetoothDeviceAddress(getReactApplicationContext(), bluetoothDevice.getAddress());
            PrintUtil.setDefaultBluetoothDeviceName(getReactApplicationContext(), name);
            // createBond is called by reflection, and only for a device that is not yet bonded. It
            // starts the bond without waiting for it, and progress comes back later through
            // btBondStatusChange.
            if (bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED) BluetoothDevice.class.getMethod("createBond").invoke(bluetoothDevice);
            // Drops the print queue's current connection after the default printer has changed.
            PrintQueue.getQueue(getReactApplicationContext()).disconnect();
            // Reports "1" plus the same name and address on success; the failure path reports "0"
            // with them.
            callback.invoke("1", name, addressId);
        } catch (Exception e) {
            e.printStackTrace();
            PrintUtil.setDefaultBluetoothDeviceAddress(getReactApplicationContext(), "");
            PrintUtil.setDefaultBluetoothDeviceName(getReactApplicationContext(), "");
            showToast("蓝牙绑定失败,请重试");
            callback.invoke("0", name, addressId);
        }
    }

    @ReactMethod
    public void isOpen(Callback callback) {
        boolean ret = BtUtil.isOpen(getBluetoothAdapter());
        callback.invoke(ret);
    }

    @ReactMethod
    public void openBt() {
        if (!BtUtil.isOpen(getBluetoothAdapter()))
            getBluetoothAdapter().enable();
    }

    @ReactMethod
    public void closeBt() {
        if (BtUtil.isOpen(getBluetoothAdapter()))
            getBluetoothAdapter().disable();
    }

    @ReactMethod
    public void openBtSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        MyApp.getInstance().openActivity(intent);
    }

    @ReactMethod
    public void getDevices(Callback callback) {
        // When the adapter is off, only false is passed and no map is built.
        if (!BtUtil.isOpen(getBluetoothAdapter())) {
            Toast.makeText(getReactApplicationContext(), "请打开蓝牙", Toast.LENGTH_SHORT).show();
            callback.invoke(false);
        } else {
            Set<BluetoothDevice> set = getBluetoothAdapter().getBondedDevices();
            WritableMap map = Arguments.createMap();
            // The type and typeName values are sent to JS unchanged, as they are in the event maps
            // below.
            map.putInt("type", 17);
            map.putString("typeName", "获得已配对设备列表");
            WritableArray data = Arguments.createArray();
            if (set.size() > 0) {
                for (BluetoothDevice device : set) {
                    WritableMap item = Arguments.createMap();
                    // Devices that report an empty or null name get a fixed placeholder label, so
                    // every item has a name.
                    item.putString("name", TextUtils.isEmpty(device.getName()) ? "未知设备" : device.getName());
                    item.putString("address", device.getAddress());
                    data.pushMap(item);
                }
            }
            map.putArray("data", data);
            // The bound device entry is always added, even when the bonded set is empty, and comes
            // from AppInfo rather than from the bonded set.
            WritableMap item = Arguments.createMap();
            item.putString("name", AppInfo.btName);
            item.putString("address", AppInfo.btAddress);
            map.putMap("BOUND_DEVICE", item);
            callback.invoke(true, map);
        }
    }

    @ReactMethod
    public void getNewDevices() {
        // With the adapter off, this asks the user to enable it and does not search; the search
        // has to be requested again once it is on.
        if (!BtUtil.isOpen(getBluetoothAdapter())) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            MyApp.getInstance().startActivity(enableBtIntent);
        } else {
            // Discovery runs in the background; its start and finish reach JS as type 12 and type
            // 13 events through mBtInterface.
            BtUtil.searchDevices(getBluetoothAdapter());
        }
    }

    @ReactMethod
    public void stopGetNewDevices() {
        BtUtil.cancelDiscovery(getBluetoothAdapter());
    }

    /**
     * Checks run in order: adapter present, adapter on, printer bonded. Only when all pass is the
     * job handed to BtService and true reported; otherwise false is reported.
     */
    @ReactMethod
    public void print(ReadableArray params, Callback callback) {
        Log.e("hxk--bt", params.toString());
        if (getBluetoothAdapter() != null) {
            if (!BtUtil.isOpen(getBluetoothAdapter()))
                showToast("请打开蓝牙");
            else {
                if (!PrintUtil.isBondPrinter(getReactApplicationContext(), getBluetoothAdapter()))
                    showToast("请绑定蓝牙打印机器");
                else {
                    // Reloads AppInfo if no address is cached yet, for example when register() was
                    // never called.
                    if (TextUtils.isEmpty(AppInfo.btAddress)) {
                        AppInfo.init(getReactApplicationContext());
                    }
                    Intent intent = new Intent(getReactApplicationContext(), BtService.class);
                    intent.setAction("action_print_test");
                    Bundle bundle = new Bundle();
                    // Bytes are built on the calling thread before the service starts. A
                    // non-numeric size, width or count string makes Integer.parseInt throw here,
                    // before the callback runs.
                    ArrayList<byte[]> dataByte = printBytes(params);
                    // The list of byte arrays is wrapped in ListByte so it can travel as one
                    // Serializable Bundle extra under "dataByte".
                    ListByte data = new ListByte();
                    data.setDataByte(dataByte);
                    bundle.putSerializable("dataByte", data);
                    intent.putExtras(bundle);
                    getReactApplicationContext().startService(intent);
                    // true means the job was handed to the service, not that it has printed; the
                    // early return keeps the shared false reply below from also running.
                    callback.invoke(true);
                    return;
                }
            }
        }
        callback.invoke(false);
    }


    /**
     * Items are applied in array order to one BPCommand, so the output follows the JS list. A
     * method value that matches no case adds nothing. The result is whatever chunks the command
     * has collected.
     */
    private ArrayList<byte[]> printBytes(ReadableArray params) {
        BPCommand command = new BPCommand();
        for (int i = 0; i < params.size(); i++) {
            ReadableMap item = params.getMap(i);
            switch (getMethod(item)) {
                case printTitle:
                    // The second param is parsed as an int, so a string such as "2" becomes 2 for
                    // BPCommand.
                    command.printTitle(getParams(item).getString(0), Integer.parseInt(getParams(item).getString(1)));
                    break;
                case printText:
                    command.printText(getParams(item).getString(0), Integer.parseInt(getParams(item).getString(1)));
                    break;
                case printColumnsText:
                    // Cells are separated by "&," so a cell may contain a plain comma. Widths and
                    // alignments are comma-separated integers. Example: "Tea&,2&,5.00" with
                    // "16,6,10" gives cells {Tea, 2, 5.00} and widths {16, 6, 10}. String.split
                    // drops trailing empty strings, so "a&,b&," yields only {a, b}. Array lengths
                    // are not compared with each other here.
                    String cols = getParams(item).getString(0);
                    String[] cells = cols.split("&,");
                    String size = getParams(item).getString(1);
                    String[] values = size.split(",");
                    int[] colsWidth = new int[values.length];
                    for (int k = 0; k < values.length; k++)
                        colsWidth[k] = Integer.parseInt(values[k]);
                    size = getParams(item).getString(2);
                    values = size.split(",");
                    int[] colsAlign = new int[values.length];
                    for (int k = 0; k < values.length; k++)
                        colsAlign[k] = Integer.parseInt(values[k]);
                    command.printColumnsText(cells, colsWidth, colsAlign);
                    break;
                case line:
                    command.line();
                    break;
                case line_b:
                    command.lineB();
                    break;
                case lineWrap:
                    // The only param is parsed as the count passed to lineWrap, so "3" becomes 3.
                    command.lineWrap(Integer.parseInt(getParams(item).getString(0)));
                    break;
            }
        }
        return command.getBytes();
    }

    private int getMethod(ReadableMap map) {
        return map.getInt("method");
    }

    private ReadableArray getParams(ReadableMap map) {
        return map.getArray("params");
    }

    /**
     * Emits on the app-wide ReactContext held by MyApp. params must not be null, because it is
     * logged through toString before it is sent.
     */
    private void sendEvent(ReactContext reactContext, @Nullable Object params) {
        showLogDug(params.toString());
        MyApp.getInstance().getReactContext()
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit("bluetoothevent", params);
    }

    private void showToast(String s) {
        Toast.makeText(getReactApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }

    private void showLogDug(String v) {
        Log.e("hxk", "showLogDug----------------" + v);
    }

    private BtInterface mBtInterface = new BtInterface() {
        @Override
        public void btStartDiscovery(Intent intent) {
            WritableMap map = Arguments.createMap();
            map.putInt("type", 12);
            map.putString("typeName", "正在搜索蓝牙设备…");
            sendEvent(getReactApplicationContext(), map);
        }

        @Override
        public void btFinishDiscovery(Intent intent) {
            WritableMap map = Arguments.createMap();
            map.putInt("type", 13);
            map.putString("typeName", "搜索完成");
            sendEvent(getReactApplicationContext(), map);
        }

        @Override
        public void btFoundDevice(Intent intent) {

        }

        @Override
        public void btBondStatusChange(Intent intent) {
            // The bond state is read from the device carried in the broadcast, not from the stored
            // default printer.
            BluetoothDevice bt = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int connectState = bt.getBondState();
            switch (connectState) {
                // Losing a bond and gaining one both send type 22; JS can tell them apart only by
                // typeName. BOND_BONDING is logged and not sent.
                case BluetoothDevice.BOND_NONE:
                    showLogDug("ACTION_BOND_STATE_CHANGED--BOND_NONE");
                    WritableMap map = Arguments.createMap();
                    map.putInt("type", 22);
                    map.putString("typeName", "取消绑定");
                    sendEvent(getReactApplicationContext(), map);
                    break;
                case BluetoothDevice.BOND_BONDING:
                    showLogDug("ACTION_BOND_STATE_CHANGED--BOND_BONDING");
                    break;
                case BluetoothDevice.BOND_BONDED:
                    showLogDug("ACTION_BOND_STATE_CHANGED--BOND_BONDED");
                    map = Arguments.createMap();
                    map.putInt("type", 22);
                    map.putString("typeName", "建立绑定");
                    sendEvent(getReactApplicationContext(), map);
                    break;
            }
        }

        @Override
        public void btPairingRequest(Intent intent) {
            WritableMap map = Arguments.createMap();
            map.putInt("type", 14);
            map.putString("typeName", "正在绑定打印机");
            sendEvent(getReactApplicationContext(), map);
        }

        @Override
        public void btStatusChanged(Intent intent) {
            // A missing extra yields -1, which matches no case, so nothing is logged or sent. Only
            // the settled OFF (24) and ON (23) states reach JS; the transition states are only
            // logged.
            int connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            switch (connectState) {
                case BluetoothAdapter.STATE_OFF:
                    showLogDug("ACTION_STATE_CHANGED--STATE_OFF");
                    WritableMap map = Arguments.createMap();
                    map.putInt("type", 24);
                    map.putString("typeName", "蓝牙已关闭");
                    sendEvent(getReactApplicationContext(), map);
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                    showLogDug("ACTION_STATE_CHANGED--STATE_TURNING_OFF");
                    break;
                case BluetoothAdapter.STATE_ON:
                    showLogDug("ACTION_STATE_CHANGED--STATE_ON");
                    map = Arguments.createMap();
                    map.putInt("type", 23);
                    map.putString("typeName", "蓝牙已打开");
                    sendEvent(getReactApplicationContext(), map);
                    break;
                case BluetoothAdapter.STATE_TURNING_ON:
                    showLogDug("ACTION_STATE_CHANGED--STATE_TURNING_ON");
                    break;
            }
        }
    };
}
