package com.daldetor.bluetoothprinter;

import android.app.IntentService;
import android.content.Intent;

import com.caibao.tools.mode.ListByte;
import com.daldetor.bluetoothprinter.print.PrintQueue;

/**
 * Runs print jobs one at a time off the main thread: "action_print_test" hands the ListByte under
 * "dataByte" to PrintQueue.
 */
public class BtService extends IntentService {

    public BtService() {
        super("BtService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if ("action_print_test".equals(intent.getAction())) {
            ListByte data = (ListByte) intent.getSerializableExtra("dataByte");
            PrintQueue.getQueue(this).add(data.getDataByte());
        }
    }
}
