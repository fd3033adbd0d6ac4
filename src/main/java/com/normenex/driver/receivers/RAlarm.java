/*
 * Keeps a self-renewing wake-up alarm that, when the driver has started but the tracking service
 * is not running, makes a location call and logs the event to the driver API. onReceive calls
 * scheduleAlarm before anything else, so the next alarm is armed before any location work.
 * scheduleAlarm reads the interval from the stored settings each time, so a changed interval takes
 * effect on the next receipt.
 */
package com.normenex.driver.receivers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.android.gms.location.b_2;
import com.google.android.gms.location.f_2;
import com.normenex.driver.helper.DriverApi;
import com.normenex.driver.helper.PrefsStore;
import com.normenex.driver.model.AppSettings;
import com.normenex.driver.services.STracker;

import java.util.Calendar;

/**
 * Receives "normenex.ALARM" and re-arms itself on every receipt, so the alarm chain keeps running
 * whether or not tracking is on. Without a time_tracking interval it is not re-armed.
 */
@SuppressLint("MissingPermission")
public class RAlarm extends BroadcastReceiver {

    /**
     * The callback passed is empty, so nothing is done with the returned value here; the call is
     * made only for its side effect.
     */
    public void requestLocationFix(Context context) {
        b_2 locationClient = f_2.a(context);
        locationClient.g().a(location -> {});
    }

    public void scheduleAlarm(Context context) {

        AppSettings settings = PrefsStore.getInstance(context).getSettings();
        // No settings yet, or an interval of 0, would arm it for now and fire it over and over.
        if (settings.timeTracking <= 0) {
            return;
        }

        // Trigger time is now plus timeTracking seconds, e.g. an interval of 30 at 10:00:00 arms
        // it for 10:00:30.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.add(Calendar.SECOND, settings.timeTracking);

        // The same component, action, request code 0 and FLAG_UPDATE_CURRENT give a matching
        // PendingIntent on every call, so arming again replaces the pending alarm instead of
        // adding a second one.
        Intent alarmIntent = new Intent(context, RAlarm.class);
        alarmIntent.setAction("normenex.ALARM");

        PendingIntent alarmSender = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // On API 23 and up the allow-while-idle variant lets the alarm fire during Doze;
        // RTC_WAKEUP wakes the device at the wall-clock time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmSender);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), alarmSender);
        }

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        PrefsStore preferences = PrefsStore.getInstance(context);
        boolean started = preferences.isStarted();

        String action = intent.getAction();

        // Re-arming comes before the location and log calls, so an exception thrown by them does
        // not break the chain.
        scheduleAlarm(context);

        // Acts only when the driver is started yet the tracker is down, e.g. just after
        // STracker.onDestroy, which broadcasts this same action.
        if (started && !STracker.running) {
            requestLocationFix(context);
            DriverApi.create(context).sendLog("RAlarm.onReceive." + action + " : locate", "");
        }

    }

}
