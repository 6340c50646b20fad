/*
 * Stand-in for Getui push, a service that can't be had here. Like the push service it gives the
 * install one client id and delivers it and the online state to the app by a broadcast of ACTION,
 * with the bundle's "action" 10002 ("clientid") or 10007 ("onlineState").
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class PushManager {
    public static final String ACTION = "com.igexin.sdk.action.PUSH";
    private static final PushManager INSTANCE = new PushManager();
    private boolean running;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = prefs.getString("clientid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("clientid", cid).apply();
        }
        running = true;
        deliver(context, new Intent(ACTION).putExtra("action", 10002).putExtra("clientid", cid));
        deliver(context, new Intent(ACTION).putExtra("action", 10007).putExtra("onlineState", true));
    }

    public void stopService(Context context) {
        running = false;
        deliver(context, new Intent(ACTION).putExtra("action", 10007).putExtra("onlineState", false));
    }

    public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
        Log.i("PushManager", "feedback " + taskid + " " + messageid + " " + actionid);
        return running;
    }

    private void deliver(Context context, Intent intent) {
        context.sendBroadcast(intent.setPackage(context.getPackageName()));
    }
}
