/*
 * Hosts the React Native runtime and serves as the process-wide access point that the tools call
 * through getInstance(). It registers ToolPackage as the only package. It sends events to JS
 * through the current ReactContext. It also holds the extras of the notification that opened
 * MainActivity, converted into a map that JS can read.
 */
package com.daldetor.caibao;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.daldetor.caibao.javamodule.ToolPackage;

import java.util.Arrays;
import java.util.List;

public class MyApp extends Application implements ReactApplication {

    /**
     * Set in onCreate(), so getInstance() returns null before the application has been created.
     */
    private static MyApp instance;

    // The extras of the notification that opened MainActivity, or null.
    private WritableMap gotoData;

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new ToolPackage());
        }
    };

    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

    public ReactContext getReactContext() {
        // Null until the React instance has built its context. sendEvent() depends on this value.
        return mReactNativeHost.getReactInstanceManager().getCurrentReactContext();
    }

    public void sendEvent(String eventName, Object params) {
        getReactContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    public void openActivity(Intent intent) {
        // Required because the activity is started from the application context, which has no task
        // of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    public void setGotoData(Bundle extras) {
        // Converts the extras into a map that can cross the bridge. A launch without extras clears
        // any earlier value to null.
        gotoData = extras == null ? null : Arguments.fromBundle(extras);
    }

    public WritableMap getGotoData() {
        return gotoData;
    }

    public int getJsVersionCode() {
        return getResources().getInteger(R.integer.jsVersionCode);
    }

    public ApplicationInfo getMApplicationInfo() {
        return getApplicationInfo();
    }
}
