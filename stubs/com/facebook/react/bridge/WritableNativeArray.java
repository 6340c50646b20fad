/* Stand-in for React Native, whose bridge and JS engine are native libraries that cannot load here. */
package com.facebook.react.bridge;

import java.util.ArrayList;

/** Holds the values as JS would see them; the list's own methods read and fill it. */
public class WritableNativeArray extends ArrayList<Object> implements WritableArray {
    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) get(index);
    }

    @Override
    public String getString(int index) {
        return (String) get(index);
    }

    @Override
    public void pushMap(ReadableMap map) {
        add(map);
    }
}
