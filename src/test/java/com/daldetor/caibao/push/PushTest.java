/*
 * Robolectric tests that drive the push native module through the React context of a started
 * MainActivity, and check its callback replies, the JS events it emits, the notifications it posts
 * and its sound queue. The tests feed it push broadcasts and advance the paused main looper with
 * idle so that each broadcast and timed playback runs. Every callback reply is appended to calls,
 * so each test reads results by the order of its own calls.
 */
package com.daldetor.caibao.push;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;

import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MyApp;
import com.daldetor.caibao.R;
import com.daldetor.caibao.javamodule.PushTool;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.igexin.sdk.PushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Each invocation's argument array is kept in order, so calls.get(n) is the reply to the n-th
     * callback made in the test.
     */
    private final List<Object[]> calls = new ArrayList<>();
    private final Callback callback = calls::add;
    private ReactContext context;
    private PushTool push;

    @Before
    public void start() {
        // The activity is set up before the React context and its PushTool module are read.
        Robolectric.setupActivity(MainActivity.class);
        context = MyApp.getInstance().getReactContext();
        push = context.getNativeModule(PushTool.class);
    }

    /**
     * This advances the main looper's clock and runs whatever has come due; idle(0) runs only
     * posts that are due already.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * This registers an empty file as media 500 ms long with no preparation delay, so idle(500) is
     * enough for it to finish playing.
     */
    private String sound(String name) throws Exception {
        File file = new File(context.getFilesDir(), name);
        file.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(500, 0));
        return file.getPath();
    }

    @Test
    public void startsAndStopsThePushServiceAndKeepsItsClientId() {
        push.startService();
        // Running the looper delivers the client id and online-state broadcasts before the state
        // is queried.
        idle(0);
        push.getClientId(callback);
        push.getOnlineState(callback);
        String cid = (String) calls.get(0)[0];
        // The client id is a UUID without dashes, hence 32 characters.
        assertEquals(32, cid.length());
        assertEquals("true", calls.get(1)[0]);
        assertEquals(1, context.jsEvents.size());
        assertEquals("notification", context.jsEvents.get(0)[0]);
        Map<?, ?> event = (Map<?, ?>) context.jsEvents.get(0)[1];
        assertEquals(1001, event.get("type"));
        assertEquals(cid, event.get("clientId"));

        // The assertions below require that the stop reports offline and that this second start
        // adds no JS event.
        push.startService();
        push.stopService();
        idle(0);
        push.getOnlineState(callback);
        assertEquals("false", calls.get(2)[0]);
        assertEquals(1, context.jsEvents.size());
    }

    /**
     * Action 10001 carries a message payload, sent only to this package; the looper then runs so
     * the receiver handles it.
     */
    private void deliver(String payload) {
        context.sendBroadcast(new Intent(PushManager.ACTION).setPackage(context.getPackageName())
                .putExtra("action", 10001).putExtra("payload", payload.getBytes())
                .putExtra("taskid", "t1").putExtra("messageid", "m1"));
        idle(0);
    }

    @Test
    public void postsANotificationThatOpensTheAppAndCountsMessages() throws Exception {
        push.clearCount();
        String paySound = sound("pay.mp3");
        deliver("{\"title\":\"收款\",\"body\":\"到账5.00元\",\"paySound\":\"" + paySound + "\",\"localOrderNo\":\"A1\"}");
        // The malformed payload must post nothing, since only two notifications are expected from
        // the three deliveries.
        deliver("not json");
        idle(1);
        deliver("{\"title\":\"收款\",\"body\":\"到账9.00元\",\"localOrderNo\":\"A2\"}");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(2, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The order of the posted notifications isn't fixed, so the first message is picked by its
        // text.
        if (!"到账5.00元".equals(shadowOf(notification).getContentText()))
            notification = shadowOf(manager).getAllNotifications().get(1);
        assertEquals("收款", shadowOf(notification).getContentTitle());
        assertEquals("到账5.00元", shadowOf(notification).getContentText());
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // Only the first payload named a paySound, so its player is taken from the pool.
        assertTrue(SoundModule.ins().playerPool.get(paySound).isPlaying());
        push.getCount(callback);
        push.clearCount();
        push.getCount(callback);
        // The count covers the two valid messages; clearCount then resets it to 0.
        assertArrayEquals(new Object[]{2}, calls.get(0));
        assertArrayEquals(new Object[]{0}, calls.get(1));

        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // Launching MainActivity with the tapped intent makes getGotoState return the first
        // message's order number and sound.
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        push.getGotoState(callback);
        Map<?, ?> gotoData = (Map<?, ?>) calls.get(2)[0];
        assertEquals("A1", gotoData.get(MPushReceiver.LOCAL_ORDER_NO));
        assertEquals(paySound, gotoData.get(MPushReceiver.PAY_SOUND));
        idle(500);
    }

    @Test
    public void playsQueuedSoundsInTurnAndSkipsOnesThatCannotPlay() throws Exception {
        String first = sound("first.mp3"), second = sound("second.mp3");
        SoundModule sounds = SoundModule.ins();
        // "missing" has no registered media, so it is skipped; the second player isn't created
        // until the first finishes.
        sounds.addSoundToPlay("missing," + first + "," + second);
        MediaPlayer player = sounds.playerPool.get(first);
        assertTrue(player.isPlaying());
        assertFalse(sounds.playerPool.containsKey(second));
        idle(500);
        assertFalse(player.isPlaying());
        assertTrue(sounds.playerPool.get(second).isPlaying());
        // After another 500 ms the second sound ends, leaving the queue empty and the playing flag
        // cleared.
        idle(500);
        assertTrue(sounds._soundToPlay.isEmpty());
        assertFalse(sounds._isPlaying);
    }
}
