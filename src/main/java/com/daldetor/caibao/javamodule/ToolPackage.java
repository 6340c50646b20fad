/*
 * Returns the app's three native modules. MyApp lists this package, which makes the modules
 * reachable from JS.
 */
package com.daldetor.caibao.javamodule;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.List;

/**
 * Registers BPTool, PushTool and RNTool with JS.
 */
public class ToolPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new BPTool(reactContext), new PushTool(reactContext), new RNTool(reactContext));
    }
}
