/*
 * React Native module "RNTool" that gives JS build-time constants and a few small utilities. The
 * constructor reads two asset text files and several string resources once, and getConstants packs
 * them into the constants JS sees. OEM branding values are loaded and exposed only when appType is
 * not "0", and in that case hostType is forced to "3". The other methods download an image, log an
 * analytics event, read and write string preferences, and return disk directories.
 */
package com.daldetor.caibao.javamodule;

import android.support.annotation.Nullable;

import com.caibao.tools.HttpUtils;
import com.caibao.tools.PreferenceUtil;
import com.caibao.tools.Tool;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.umeng.analytics.MobclickAgent;
import com.daldetor.caibao.MyApp;
import com.daldetor.caibao.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class RNTool extends ReactContextBaseJavaModule {

    /**
     * Set once in the constructor and only read afterwards; address and koubeiAddress hold the raw
     * asset text, or "" if that asset could not be read.
     */
    String address;
    String koubeiAddress;
    String netType;

    /**
     * Always loaded. The six fields after it stay null unless appType is not "0", and getConstants
     * reads them only in that same case.
     */
    private String appType;
    private String name;
    private String slogan;
    private String customerServiceTel;
    private String customerServiceTip;
    private String alipayServiceTel;
    private String login_logo_image_path;

    public RNTool(ReactApplicationContext reactContext) {
        super(reactContext);
        address = showAddress(reactContext, "address.txt");
        koubeiAddress = showAddress(reactContext, "koubeiAddress.txt");
        netType = reactContext.getResources().getString(R.string.netType);
        appType = reactContext.getResources().getString(R.string.appType);
        if (!"0".equals(appType)) {
            name = reactContext.getResources().getString(R.string.name);
            slogan = reactContext.getResources().getString(R.string.slogan);
            customerServiceTel = reactContext.getResources().getString(R.string.customerServiceTel);
            customerServiceTip = reactContext.getResources().getString(R.string.customerServiceTip);
            alipayServiceTel = reactContext.getResources().getString(R.string.alipayServiceTel);
            login_logo_image_path = reactContext.getResources().getString(R.string.login_logo_image_path);
        }
    }

    @Override
    public String getName() {
        return "RNTool";
    }

    @Override
    public Map<String, Object> getConstants() {
        // jsVersion appends MyApp's JS version code to the fixed prefix; for example, code 5 gives
        // "2.7.5".
        String appVersion="2.7";
        String jsVersion="2.7."+MyApp.getInstance().getJsVersionCode();
        final Map<String, Object> constants = new HashMap<>();
        constants.put("appVersion",appVersion);
        constants.put("jsVersion",jsVersion);
        constants.put("hostType", netType);
        constants.put("Cities",address);
        constants.put("KoubeiCities", koubeiAddress);
        if (!"0".equals(appType)) {
            Map<String, String> OEMConfigs = new HashMap<String, String>();
            OEMConfigs.put("name", name);
            OEMConfigs.put("slogan", slogan);
            OEMConfigs.put("customerServiceTel", customerServiceTel);
            OEMConfigs.put("customerServiceTip", customerServiceTip);
            OEMConfigs.put("alipayServiceTel", alipayServiceTel);
            OEMConfigs.put("login_logo_image_path", login_logo_image_path);
            constants.put("OEMConfigs", OEMConfigs);
            // HashMap.put replaces the netType value stored above, so OEM builds always report "3"
            // whatever the netType resource holds.
            constants.put("hostType", "3");
        }
        return constants;
    }

    /**
     * Reads the whole asset into a buffer sized by available(), using a single read, and decodes
     * it as UTF-8. Any exception is printed and "" is returned, so the constructor never fails on
     * a missing asset.
     */
    private String showAddress(ReactApplicationContext reactContext, String name) {
        InputStream in = null;
        try {
            in = reactContext.getResources().getAssets().open(name);
            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(in!=null) in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    @ReactMethod
    public void saveImageWithURL(String url, Callback callback) {
        // The file name is the current time in milliseconds plus ".png"; at 1234567 ms it would be
        // "1234567.png". The callback is handed to HttpUtils, which decides when to invoke it.
        HttpUtils.Ins().downLoad(getReactApplicationContext(), url, Calendar.getInstance().getTimeInMillis() + ".png", callback);
    }

    @ReactMethod
    public void mobClick(String key, ReadableMap param) {
        // Every key is copied with getString, so JS should send only string values. The flattened
        // map is then passed to the analytics agent with the event key.
        ReadableMapKeySetIterator it = param.keySetIterator();
        Map<String, String> attr = new HashMap<String, String>();
        while (it.hasNextKey()) {
            String k = it.nextKey();
            attr.put(k, param.getString(k));
        }
        MobclickAgent.onEvent(getReactApplicationContext(), key, attr);
    }

    @ReactMethod
    public void setPref(String key, String val) {
        PreferenceUtil.getInstance().setStringPreference(key, val);
    }

    @ReactMethod
    public void getPref(String key, Callback callback) {
        String s = PreferenceUtil.getInstance().getStringPreference(key);
        callback.invoke(s);
    }

    @ReactMethod
    public void getDiskFileDir(Callback callback) {
        callback.invoke(Tool.getDiskFileDir());
    }

    @ReactMethod
    public void getDiskCacheDir(Callback callback) {
        callback.invoke(Tool.getDiskCacheDir());
    }

    private void sendEvent(ReactContext reactContext, String eventName, @Nullable Object params) {
        reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }
}
