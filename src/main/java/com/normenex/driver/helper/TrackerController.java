/*
 * Starts and stops background tracking. startTracker launches the STracker service, as a
 * foreground service on Android 8.0 and later. startAlarm follows that with one "normenex.ALARM"
 * broadcast. stopAll cancels the RAlarm alarm and stops the service.
 */
package com.normenex.driver.helper;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.normenex.driver.receivers.RAlarm;
import com.normenex.driver.services.STracker;

public class TrackerController {

    /**
     * The intent (action and RAlarm as its class) and request code 0 must match the alarm's
     * PendingIntent, or cancel matches nothing.
     */
    public static void cancelAlarm(Context context) {
        Intent intent = new Intent("normenex.ALARM", null, context, RAlarm.class);
        PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarms.cancel(pending);
    }

    /**
     * Starts the service first, then sends a single "normenex.ALARM" broadcast.
     */
    public static void startAlarm(Context context) {
        startTracker(context);
        Intent alarm = new Intent("normenex.ALARM");
        // An implicit broadcast with only an action set and no receiver class.
        context.sendBroadcast(alarm);
    }

    public static void startTracker(Context context) {
        Intent intent = new Intent(context, STracker.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8.0, a background app must use startForegroundService, and the service
            // then has to call startForeground within a short time.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stopAll(Context context) {
        cancelAlarm(context);
        stopTracker(context);
    }

    public static void stopTracker(Context context) {
        context.stopService(new Intent(context, STracker.class));
    }

}
