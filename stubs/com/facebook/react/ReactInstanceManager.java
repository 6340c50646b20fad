/* Stand-in for React Native, whose bridge and JS engine are native libraries that cannot load here. */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

/** Builds the React context once, at once (no JS bundle is loaded), with every package's modules. */
public class ReactInstanceManager {
    private final Application mApplication;
    private final List<ReactPackage> mPackages;
    private ReactContext mCurrentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        mApplication = application;
        mPackages = packages;
    }

    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) return;
        ReactApplicationContext context = new ReactApplicationContext(mApplication);
        for (ReactPackage reactPackage : mPackages)
            for (NativeModule module : reactPackage.createNativeModules(context))
                context.registerNativeModule(module);
        mCurrentReactContext = context;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }
}
