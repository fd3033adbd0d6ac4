package io.flutter.plugins.firebasemessaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.google.firebase.messaging.b_2;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Flutter Firebase messaging plugin's service. A start intent is a push: its
 * extras become the message; one with action NEW_TOKEN carries a new "token". The plugin's own
 * handling passes them on to the Flutter side, which is not here: it logs them.
 */
public class FlutterFirebaseMessagingService extends Service {

    public static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
            b(intent.getStringExtra("token"));
        } else {
            Map<String, String> data = new HashMap<>();
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String key : extras.keySet()) {
                    data.put(key, String.valueOf(extras.get(key)));
                }
            }
            a(new b_2(data));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** onMessageReceived */
    public void a(b_2 msg) {
        Log.i("FlutterFcmService", "to Flutter: message " + msg.m());
    }

    /** onNewToken */
    public void b(String token) {
        Log.i("FlutterFcmService", "to Flutter: token " + token);
    }
}
