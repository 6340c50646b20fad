/* Stand-in for React Native, whose bridge and JS engine are native libraries that cannot load here. */
package com.facebook.react.bridge;

public interface ReadableMap {
    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMapKeySetIterator keySetIterator();
}
