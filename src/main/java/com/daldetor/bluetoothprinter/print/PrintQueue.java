/*
 * Prints jobs on the stored printer. The process-wide instance keeps one open socket. add() opens
 * the socket on first use and writes each job's byte arrays in order. disconnect() closes the
 * socket, so the next add() connects again. Both methods are synchronized, so jobs from different
 * threads never interleave on the socket.
 */
package com.daldetor.bluetoothprinter.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Sends print jobs to the stored printer over RFCOMM (SPP). The connection is kept for the next
 * job until disconnect(), or until a write fails.
 */
public class PrintQueue {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static PrintQueue mInstance;

    private Context mContext;
    private BluetoothSocket mSocket;

    public static synchronized PrintQueue getQueue(Context context) {
        if (mInstance == null)
            mInstance = new PrintQueue();
        // Refreshed on every call and always taken from the application context, so the queue
        // never holds on to a service or activity.
        mInstance.mContext = context.getApplicationContext();
        return mInstance;
    }

    public synchronized void add(ArrayList<byte[]> data) {
        try {
            if (mSocket == null) {
                String address = PrintUtil.getDefaultBluetoothDeviceAddress(mContext);
                mSocket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).createRfcommSocketToServiceRecord(SPP_UUID);
                // If connect() throws, mSocket is already set, and the catch block's disconnect()
                // closes it and clears it. The next job then starts from a fresh socket.
                mSocket.connect();
            }
            OutputStream out = mSocket.getOutputStream();
            for (byte[] bytes : data)
                out.write(bytes);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // A failed job is dropped rather than retried, and the broken socket is discarded.
            disconnect();
        }
    }

    public synchronized void disconnect() {
        if (mSocket == null) return;
        try {
            mSocket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mSocket = null;
    }
}
