/*
 * Reads and writes string values in the "preference" file, looked up through MyApp.getInstance()
 * on every call, so it works only after MyApp.onCreate() has run.
 */
package com.caibao.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldetor.caibao.MyApp;

/**
 * Keeps string values in the app's SharedPreferences. Unset keys read as null.
 */
public class PreferenceUtil {
    private static final PreferenceUtil instance = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return instance;
    }

    private SharedPreferences getPreferences() {
        return MyApp.getInstance().getSharedPreferences("preference", Context.MODE_PRIVATE);
    }

    public String getStringPreference(String key) {
        return getPreferences().getString(key, null);
    }

    public void setStringPreference(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        getPreferences().edit().putString(key, value).apply();
    }
}
