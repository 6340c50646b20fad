/*
 * React Native module "PushTool" that connects JS to the push SDK. It starts and stops the SDK
 * service through PushManager, reads the client id and online state stored under the PF_CLIENTID
 * and PF_PUSH_ONLINESTATE preference keys, and returns MyApp's goto data. It also counts and
 * clears the payloads held in the static MPushReceiver.payloadData list, which other code fills.
 */
package com.daldetor.caibao.javamodule;

import android.util.Log;

import com.caibao.tools.PreferenceUtil;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.igexin.sdk.PushManager;
import com.daldetor.caibao.MyApp;
import com.daldetor.caibao.push.MPushReceiver;

import java.util.HashMap;
import java.util.Map;

public class PushTool extends ReactContextBaseJavaModule {
    public PushTool(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "PushTool";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        return constants;
    }

    @ReactMethod
    public void getGotoState(Callback callback) {
        callback.invoke(MyApp.getInstance().getGotoData());
    }

    @ReactMethod
    public void getClientId(Callback callback) {
        Log.e("hxk", "-----------------getClientId：" + PreferenceUtil.getInstance().getStringPreference("PF_CLIENTID"));
        // The preference is read twice, once for the log and once for the reply.
        callback.invoke(PreferenceUtil.getInstance().getStringPreference("PF_CLIENTID"));
    }

    @ReactMethod
    public void getOnlineState(Callback callback) {
        callback.invoke(PreferenceUtil.getInstance().getStringPreference("PF_PUSH_ONLINESTATE"));
    }

    @ReactMethod
    public void startService() {
        Log.e("hxk", "-----------------start");
        PushManager.getInstance().initialize(getReactApplicationContext());
    }

    @ReactMethod
    public void stopService() {
        Log.e("hxk", "-----------------stopService");
        PushManager.getInstance().stopService(getReactApplicationContext());
    }

    @ReactMethod
    public void getCount(Callback callback) {
        Log.e("hxk", "-----------------turnOffPush");
        // A null payload list is reported as 0, so JS always gets a number.
        callback.invoke(MPushReceiver.payloadData == null ? 0 : MPushReceiver.payloadData.size());
    }

    @ReactMethod
    public void clearCount() {
        Log.e("hxk", "-----------------turnOffPush");
        // Clearing empties the same static list that getCount measures, so a later getCount
        // returns 0 until new payloads are added.
        if (MPushReceiver.payloadData != null)
            MPushReceiver.payloadData.clear();
    }
}
