/*
 * Drives the BPTool native module through Robolectric's Bluetooth shadows. The tests cover
 * switching Bluetooth on and off, listing devices, discovery, forwarding events to JS, binding and
 * printing. Every callback invocation is appended to calls, so assertions select results by the
 * order in which callbacks ran.
 */
package com.daldetor.caibao.javamodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.daldetor.bluetoothprinter.BtService;
import com.daldetor.bluetoothprinter.print.PrintUtil;
import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MyApp;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BPToolTest {
    private static final String PRINTER = "00:11:22:33:44:55";
    private final List<Object[]> calls = new ArrayList<>();
    /**
     * Stores each callback invocation's argument array. calls.get(n) is therefore the n-th result
     * reported by any method.
     */
    private final Callback callback = calls::add;
    private ReactContext context;
    private BPTool tool;
    private BluetoothAdapter adapter;
    private BluetoothDevice printer;

    @Before
    public void start() {
        Robolectric.setupActivity(MainActivity.class);
        context = MyApp.getInstance().getReactContext();
        tool = context.getNativeModule(BPTool.class);
        adapter = BluetoothAdapter.getDefaultAdapter();
        printer = adapter.getRemoteDevice(PRINTER);
    }

    /**
     * Marks the device as bonded for the shadow adapter, then binds it. That binding adds one
     * entry to calls, which shifts later indices by one.
     */
    private void bondPrinter() {
        shadowOf(printer).setCreatedBond(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));
        tool.bound("P58", PRINTER, callback);
    }

    @Test
    public void switchesBluetoothOffAndOn() {
        tool.closeBt();
        tool.isOpen(callback);
        tool.openBt();
        tool.isOpen(callback);
        // The first entry comes from isOpen() after closeBt(), the second from isOpen() after
        // openBt().
        assertEquals(false, calls.get(0)[0]);
        assertEquals(true, calls.get(1)[0]);
    }

    @Test
    public void opensBluetoothSettings() {
        tool.openBtSetting();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(MyApp.getInstance()).getNextStartedActivity().getAction());
    }

    @Test
    public void listsBondedDevicesAndTheBoundPrinterOnlyWhileOn() {
        adapter.enable();
        bondPrinter();
        tool.register();
        tool.getDevices(callback);
        // Index 1, because index 0 is the result of binding. The device map is the second
        // argument.
        Map<?, ?> result = (Map<?, ?>) calls.get(1)[1];
        Map<?, ?> device = (Map<?, ?>) ((List<?>) result.get("data")).get(0);
        // The listed entry is expected to carry this fixed label, not the bound name. "P58"
        // appears only under BOUND_DEVICE.
        assertEquals("未知设备", device.get("name"));
        assertEquals(PRINTER, device.get("address"));
        assertEquals("P58", ((Map<?, ?>) result.get("BOUND_DEVICE")).get("name"));

        adapter.disable();
        tool.getDevices(callback);
        // With Bluetooth off, the result is a single false, shown with a toast asking to turn
        // Bluetooth on.
        assertArrayEquals(new Object[]{false}, calls.get(2));
        assertEquals("请打开蓝牙", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void discoversNewDevicesOrAsksToEnableBluetooth() {
        adapter.enable();
        tool.getNewDevices();
        assertTrue(adapter.isDiscovering());
        tool.stopGetNewDevices();
        assertFalse(adapter.isDiscovering());

        adapter.disable();
        tool.getNewDevices();
        // With Bluetooth off, discovery is expected to ask for Bluetooth to be enabled rather than
        // start a scan.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(MyApp.getInstance()).getNextStartedActivity().getAction());
    }

    @Test
    public void sendsBluetoothEventsOnceWhileRegistered() {
        shadowOf(printer).setBondState(BluetoothDevice.BOND_BONDED);
        tool.register();
        // The second register() must not add a second registration. Otherwise each broadcast would
        // produce two events.
        tool.register();
        Intent[] broadcasts = {
                new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED),
                new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED),
                new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST),
                new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, printer),
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON),
                new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)};
        for (Intent intent : broadcasts) context.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so it must run before the events can be
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        tool.unregister();
        // Sent after unregister(), so it must produce no event.
        context.sendBroadcast(broadcasts[0]);
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> types = new ArrayList<>();
        for (Object[] event : context.jsEvents) {
            assertEquals("bluetoothevent", event[0]);
            types.add((Integer) ((Map<?, ?>) event[1]).get("type"));
        }
        // Six broadcasts were sent while registered, so exactly six event types prove one event
        // per broadcast and none after unregister().
        assertEquals(Arrays.asList(12, 13, 14, 22, 23, 24), types);
    }

    @Test
    public void bindsAPrinterOrClearsItWhenBindingFails() {
        bondPrinter();
        assertArrayEquals(new Object[]{"1", "P58", PRINTER}, calls.get(0));
        assertEquals(BluetoothDevice.BOND_BONDED, printer.getBondState());
        assertEquals(PRINTER, PrintUtil.getDefaultBluetoothDeviceAddress(context));

        // Makes the bond call throw, so this second bind must report "0" and clear the stored
        // address.
        shadowOf(printer).setShouldThrowSecurityExceptions(true);
        tool.bound("P58", PRINTER, callback);
        assertArrayEquals(new Object[]{"0", "P58", PRINTER}, calls.get(1));
        // The failed bind leaves an empty string, the same value PrintUtil returns for an address
        // that was never stored.
        assertEquals("", PrintUtil.getDefaultBluetoothDeviceAddress(context));
    }

    /**
     * Builds one receipt step: a method code plus its string arguments.
     */
    private static WritableNativeMap item(int method, String... params) {
        WritableNativeMap item = new WritableNativeMap();
        item.put("method", method);
        item.put("params", new WritableNativeArray());
        ((WritableNativeArray) item.get("params")).addAll(Arrays.asList(params));
        return item;
    }

    @Test
    public void printsAReceiptOnTheBoundPrinter() throws Exception {
        WritableNativeArray receipt = new WritableNativeArray();
        receipt.add(item(BPTool.printTitle, "收款单", "1"));
        // Columns are 16, 6 and 10 cells wide, left, centre and right aligned. For "Tea", pad is
        // 16-3=13, so 13 spaces follow it. For "2", pad is 5, so 2 spaces precede it and 3 follow.
        // For "5.00", pad is 6, so 6 spaces precede it.
        receipt.add(item(BPTool.printColumnsText, "Tea&,2&,5.00", "16,6,10", "0,1,2"));
        // Each of the two Chinese characters takes two GBK bytes, so they fill 4 of the 16 cells
        // and are followed by 12 spaces. "12.00" takes 5 bytes and gets 5 leading spaces.
        receipt.add(item(BPTool.printColumnsText, "奶茶&,1&,12.00", "16,6,10", "0,1,2"));
        receipt.add(item(BPTool.line));

        adapter.disable();
        tool.print(receipt, callback);
        assertEquals("请打开蓝牙", ShadowToast.getTextOfLatestToast());
        adapter.enable();
        tool.print(receipt, callback);
        assertEquals("请绑定蓝牙打印机器", ShadowToast.getTextOfLatestToast());

        bondPrinter();
        tool.print(receipt, callback);
        // Indices 0 and 1 are the two refused prints. Index 2 is the bind inside bondPrinter(), so
        // the successful print is index 3.
        assertArrayEquals(new Object[]{false}, calls.get(0));
        assertArrayEquals(new Object[]{false}, calls.get(1));
        assertArrayEquals(new Object[]{true}, calls.get(3));
        // The module is expected to queue the job as a service start. The service is then run by
        // hand so the bytes reach the shadow socket.
        Intent job = shadowOf(MyApp.getInstance()).getNextStartedService();
        assertEquals("action_print_test", job.getAction());
        Robolectric.buildService(BtService.class, job).create().startCommand(0, 1);
        for (Looper looper : ShadowLooper.getAllLoopers()) shadowOf(looper).idle();

        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        Charset gbk = Charset.forName("GBK");
        // These are the same bytes BPCommand would build for these steps: a reset, then centred,
        // bold, double-size title settings.
        expected.write(new byte[]{0x1B, '@', 0x1B, 'a', 1, 0x1D, '!', 0x11, 0x1B, 'E', 1});
        expected.write("收款单".getBytes(gbk));
        // The title's line feed, the size and bold resets, and then the left align from the first
        // column row.
        expected.write(new byte[]{'\n', 0x1D, '!', 0, 0x1B, 'E', 0, 0x1B, 'a', 0});
        expected.write("Tea               2         5.00\n".getBytes(gbk));
        expected.write(new byte[]{0x1B, 'a', 0});
        expected.write("奶茶              1        12.00\n".getBytes(gbk));
        expected.write(new byte[]{0x1B, 'a', 0});
        expected.write("--------------------------------\n".getBytes(gbk));
        // Opens a socket for the same device and UUID that PrintQueue uses, in order to read back
        // what the print wrote.
        BluetoothSocket socket = printer.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        byte[] sent = new byte[sink.available()];
        sink.read(sent);
        assertArrayEquals(expected.toByteArray(), sent);

        tool.bound("P58", PRINTER, callback);
        // Re-binding is expected to leave the printer's socket closed.
        assertFalse(socket.isConnected());

        // A fresh module is built after Bluetooth is marked unsupported. Its print must report
        // false.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        new BPTool((ReactApplicationContext) context).print(receipt, callback);
        assertArrayEquals(new Object[]{false}, calls.get(calls.size() - 1));
    }
}
