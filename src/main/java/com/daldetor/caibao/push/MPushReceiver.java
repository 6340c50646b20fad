/*
 * Receives broadcasts from the igexin push SDK and branches on the bundle's integer "action". A
 * payload message is parsed from JSON into a string map and wrapped with a time-based id. It is
 * then appended to the shared payloadData list and shown as a notification that opens
 * MainActivity, and its paySound entry, if present, is queued on SoundModule. A client-id message
 * is sent to the React Native side and saved in preferences, skipped when it equals the saved id.
 * An online-state message is saved as a string preference.
 */
package com.daldetor.caibao.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.NotificationCompat;
import android.util.Log;

import com.caibao.tools.PreferenceUtil;
import com.caibao.tools.mode.NEn;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.daldetor.caibao.MainActivity;
import com.daldetor.caibao.MyApp;
import com.daldetor.caibao.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MPushReceiver extends BroadcastReceiver {
    public static final String PAY_SOUND = "paySound";
    public static final String LOCAL_ORDER_NO = "localOrderNo";
    public static final String NOTIFICATION_ID = "Notification_Id";

    /**
     * Wrapped with Collections.synchronizedList so each single call locks the list; code elsewhere
     * that iterates it still needs to lock on the list itself.
     */
    public static List<NEn> payloadData = Collections.synchronizedList(new ArrayList<NEn>());

    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.e("hxk", "------------push");
        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据

                byte[] payload = bundle.getByteArray("payload");
                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                Log.e("hxk", "bundle------------:" + bundle);

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                Log.e("hxk", "------------");
                if (payload != null) {
                    String data = new String(payload);
                    Log.e("hxk", "------------data:" + data);
                    Map<String, String> retMap = null;
                    try {//string转map
                        Gson gson = new Gson();
                        // A payload such as {"title":"T","body":"B","paySound":"a,b"} becomes a
                        // map of those three entries; malformed JSON breaks out of the switch, so
                        // neither notification nor sound follows.
                        retMap = gson.fromJson(data, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    // The cast keeps only the low 32 bits of the millisecond clock, so the value
                    // can be negative; it serves as both notification id and PendingIntent request
                    // code, keeping messages apart unless two arrive in the same millisecond.
                    int id = (int) System.currentTimeMillis();
                    NEn nEn = new NEn(id, retMap);
                    payloadData.add(nEn);
                    notification(nEn);

                    if (retMap.get(PAY_SOUND) != null)
                        SoundModule.ins().addSoundToPlay(retMap.get(PAY_SOUND));
                }

                break;

            case 10002:
                // 获取ClientID(CID)
                String cid = bundle.getString("clientid");
                Log.d("hxk", "cid-----------------------------" + cid);

                // A null cid skips this check, so it is still sent and saved.
                if (cid != null && cid.equals(PreferenceUtil.getInstance().getStringPreference("PF_CLIENTID"))) {
                    break;
                }

                try {
                    WritableMap param = new WritableNativeMap();
                    param.putInt("type", 1001);
                    param.putString("clientId", cid);
                    // Emits type 1001 with the client id under the "notification" event; an
                    // ExceptionInInitializerError from this call is printed and ignored so the id
                    // is still saved below.
                    MyApp.getInstance().sendEvent("notification", param);
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                }

                PreferenceUtil.getInstance().setStringPreference("PF_CLIENTID", cid);

                break;

            case 10007:
                boolean onlineState = bundle.getBoolean("onlineState");
                Log.d("GetuiSdkDemo", "online = " + onlineState);
                // Saved as the text "true" or "false".
                PreferenceUtil.getInstance().setStringPreference("PF_PUSH_ONLINESTATE", String.valueOf(onlineState));
                break;
            default:
                break;
        }
    }

    private void notification(NEn n) {

        Map<String, String> retMap = n.getRetMap();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(MyApp.getInstance());
        // Uses the app icon from MyApp's application info when available, otherwise the launcher
        // mipmap, for both small and large icon.
        if (MyApp.getInstance().getMApplicationInfo() != null) {
            int icon = MyApp.getInstance().getMApplicationInfo().icon;
            mBuilder.setSmallIcon(icon);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(MyApp.getInstance().getResources(), icon));
        } else {
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(MyApp.getInstance().getResources(), R.mipmap.ic_launcher));
        }
        mBuilder.setContentTitle(retMap.get("title"));
        mBuilder.setContentText(retMap.get("body"));
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Android reads this as a 300 ms delay, 100 ms vibration, 300 ms pause, 100 ms vibration.
        mBuilder.setVibrate(new long[]{300, 100, 300, 100});
        mBuilder.setAutoCancel(true);

        Intent rt = new Intent(MyApp.getInstance(), MainActivity.class);
        rt.putExtra(PAY_SOUND, retMap.get(PAY_SOUND));
        rt.putExtra(LOCAL_ORDER_NO, retMap.get(LOCAL_ORDER_NO));
        rt.putExtra(NOTIFICATION_ID, n.getId());

        // FLAG_UPDATE_CURRENT replaces the extras when a PendingIntent with the same request code
        // already exists.
        PendingIntent pendingIntent = PendingIntent.getActivity(MyApp.getInstance(), n.getId(), rt, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) MyApp.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(n.getId(), mBuilder.build());
    }

}
