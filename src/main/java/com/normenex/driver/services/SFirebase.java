/*
 * Routes incoming push messages by their data type. A request while the tracker runs triggers a
 * pending-request check, and a service update whose action is cancelled opens the main screen with
 * the go_service_cancelled action. Anything else goes to the parent messaging service's own
 * handling.
 */
package com.normenex.driver.services;

import android.content.Intent;
import android.util.Log;

import com.google.firebase.messaging.b_2;
import com.normenex.driver.MainActivity;
import com.normenex.driver.activities.VRequests;

import io.flutter.plugins.firebasemessaging.FlutterFirebaseMessagingService;

import java.util.Map;

public class SFirebase extends FlutterFirebaseMessagingService {

    @Override
    public void b(String token) {
        super.b(token);
    }

    @Override
    public void a(b_2 msg) {
        Log.i("ACS.SFirebase", "onMessageReceived");

        Map<String, String> data = msg.m();

        String type = data.get("type");

        // A request message that arrives while the tracker is stopped falls through to the default
        // handling.
        if (STracker.running && "request".equals(type)) {
            VRequests.checkPendingRequests(this);
        } else if ("service_updated".equals(type) && "cancelled".equals(data.get("action"))) {

            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK is needed because startActivity is called from a service, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("go_service_cancelled");
            startActivity(intent);

        } else {
            super.a(msg);
        }

    }

}
