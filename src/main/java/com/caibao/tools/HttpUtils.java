/*
 * Downloads a URL into a file and reports the outcome through a React Native Callback. The shared
 * instance from Ins() holds no state, so calls do not affect each other. The target folder comes
 * from Tool.getDiskFileDir(), which switches between external and internal storage depending on
 * whether storage is mounted.
 */
package com.caibao.tools;

import android.content.Context;

import com.facebook.react.bridge.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final HttpUtils ins = new HttpUtils();

    public static HttpUtils Ins() {
        return ins;
    }

    /**
     * Saves the body of url as fileName in Tool.getDiskFileDir(), then reports (true, path), or
     * (false) when the download fails. It runs on the calling thread.
     */
    public void downLoad(Context context, String url, String fileName, Callback callback) {
        File file = new File(Tool.getDiskFileDir(), fileName);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Any status other than 200, redirects included, is thrown as an IOException so it
            // takes the same path as a network error.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + connection.getResponseCode());
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Removes whatever the interrupted copy wrote, so a failed download does not leave a
            // truncated file at that path.
            file.delete();
            callback.invoke(false);
            return;
        } finally {
            // Runs before either callback, so the connection is released whether the download
            // succeeded or failed.
            if (connection != null) connection.disconnect();
        }
        callback.invoke(true, file.getPath());
    }
}
