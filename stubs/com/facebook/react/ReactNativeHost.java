/* Stand-in for React Native, whose bridge and JS engine are native libraries that cannot load here. */
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null)
            mReactInstanceManager = new ReactInstanceManager(mApplication, getPackages());
        return mReactInstanceManager;
    }

    protected abstract List<ReactPackage> getPackages();
}
