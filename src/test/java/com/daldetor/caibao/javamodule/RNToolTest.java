/*
 * Exercises the RNTool native module. It checks the constants exposed to JS and downloads from a
 * local HTTP server. It also checks the analytics log line, the preference round trip and the
 * storage folders chosen by mount state. Results are collected in calls in the order in which the
 * callbacks ran.
 */
package com.daldetor.caibao.javamodule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MyApp;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RNToolTest {
    private final List<Object[]> calls = new ArrayList<>();
    private final Callback callback = calls::add;
    private ReactContext context;
    private RNTool tool;

    @Before
    public void start() {
        Robolectric.setupActivity(MainActivity.class);
        context = MyApp.getInstance().getReactContext();
        tool = context.getNativeModule(RNTool.class);
    }

    @Test
    public void givesTheBuildConstants() {
        Map<String, Object> constants = tool.getConstants();
        // These values come from the build, so a change to the app's versions or resources must be
        // reflected here.
        assertEquals("2.7", constants.get("appVersion"));
        assertEquals("2.7.0", constants.get("jsVersion"));
        assertEquals("0", constants.get("hostType"));
        // The city list is expected as a JSON array string, including the trailing newline.
        assertEquals("[\"北京市\",\"上海市\",\"杭州市\"]\n", constants.get("KoubeiCities"));
        // The module must not expose this key at all, even as null.
        assertFalse(constants.containsKey("OEMConfigs"));
    }

    @Test
    public void savesAnImageFromAUrlOrReportsTheFailure() throws Exception {
        // Port 0 lets the system pick a free port, which is read back into base.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/qr.png", exchange -> {
            // The declared length of 3 matches the three body bytes written next.
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            tool.saveImageWithURL(base + "/qr.png", callback);
            // No handler matches this path, so the server replies 404. HttpUtils treats that as a
            // failure, deletes the file and reports false.
            tool.saveImageWithURL(base + "/missing.png", callback);
        } finally {
            // Stopping the server in finally frees the port even if a download throws.
            server.stop(0);
        }
        File saved = new File((String) calls.get(0)[1]);
        assertEquals(true, calls.get(0)[0]);
        // The expected parent is the internal files directory, which Tool.getDiskFileDir() picks
        // while external storage is not reported as mounted.
        assertEquals(context.getFilesDir(), saved.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(saved.toPath()));
        assertArrayEquals(new Object[]{false}, calls.get(1));
    }

    @Test
    public void handsAnalyticsEventsToMobclickAgent() {
        WritableNativeMap attributes = new WritableNativeMap();
        attributes.put("shop", "A1");
        tool.mobClick("pay", attributes);
        // The analytics call is checked through the log line it produces: the event name followed
        // by the attribute map.
        assertEquals("pay {shop=A1}", ShadowLog.getLogsForTag("MobclickAgent").get(0).msg);
    }

    @Test
    public void keepsPreferences() {
        tool.setPref("lastShop", "A1");
        tool.getPref("lastShop", callback);
        // A value written with setPref() is read back at once by getPref(), through the first
        // callback result.
        assertEquals("A1", calls.get(0)[0]);
    }

    @Test
    public void reportsExternalDirsWhenMountedElseInternalOnes() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tool.getDiskFileDir(callback);
        tool.getDiskCacheDir(callback);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tool.getDiskFileDir(callback);
        tool.getDiskCacheDir(callback);
        // Indices 0 and 1 were recorded while storage was mounted, and indices 2 and 3 after it
        // was unmounted.
        assertEquals(context.getExternalFilesDir(null).getPath(), calls.get(0)[0]);
        assertEquals(context.getExternalCacheDir().getPath(), calls.get(1)[0]);
        assertEquals(context.getFilesDir().getPath(), calls.get(2)[0]);
        assertEquals(context.getCacheDir().getPath(), calls.get(3)[0]);
    }
}
