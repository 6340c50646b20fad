package com.caibao.tools;

import android.content.Context;
import android.os.Environment;

import com.daldetor.caibao.MyApp;

public class Tool {

    private static boolean isMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The app's external files directory while storage is mounted, else its internal one.
     */
    public static String getDiskFileDir() {
        Context context = MyApp.getInstance();
        return (isMounted() ? context.getExternalFilesDir(null) : context.getFilesDir()).getPath();
    }

    /**
     * The app's external cache directory while storage is mounted, else its internal one.
     */
    public static String getDiskCacheDir() {
        Context context = MyApp.getInstance();
        return (isMounted() ? context.getExternalCacheDir() : context.getCacheDir()).getPath();
    }
}
