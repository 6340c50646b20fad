/* Stand-in for React Native, whose bridge and JS engine are native libraries that cannot load here. */
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The bridge's context: it hands out the native modules and the JS event emitter. The JS side of
 * the emitter keeps every event it receives, as {eventName, data}, in jsEvents.
 */
public class ReactContext extends ContextWrapper {
    public final List<Object[]> jsEvents = new ArrayList<>();
    private final Map<String, NativeModule> nativeModules = new LinkedHashMap<>();
    private final RCTDeviceEventEmitter emitter = (eventName, data) -> jsEvents.add(new Object[]{eventName, data});

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModule(NativeModule module) {
        nativeModules.put(module.getName(), module);
    }

    public <T> T getNativeModule(Class<T> moduleInterface) {
        for (NativeModule module : nativeModules.values())
            if (moduleInterface.isInstance(module)) return moduleInterface.cast(module);
        return null;
    }

    public <T> T getJSModule(Class<T> jsInterface) {
        return jsInterface.cast(emitter);
    }
}
