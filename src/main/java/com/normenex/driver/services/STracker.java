/*
 * Runs a foreground service that repeats a status report through TrackerRunnable on a Handler and
 * hands a location request with a broadcast PendingIntent for RLocation to the object from f_2.a.
 * onCreate loads the settings once, starts the report loop, shows the notification, sets up
 * locations, and then sets the static running flag that RAlarm, SFirebase and
 * TrackerRequestCallback read. Each report stamps the notification and sends the last stored point
 * with the screen state to DriverApi; the response callback updates the same notification.
 * onDestroy clears the flag, removes the pending report and broadcasts the alarm action.
 */
package com.normenex.driver.services;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.k;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.b_2;
import com.google.android.gms.location.f_2;
import com.normenex.driver.MainActivity;
import com.normenex.driver.helper.DriverApi;
import com.normenex.driver.helper.PrefsStore;
import com.normenex.driver.model.AppSettings;
import com.normenex.driver.model.TrackPoint;
import com.normenex.driver.receivers.RLocation;
import com.normenex.integlodriver.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class STracker extends Service {

    /**
     * Static, so receivers and the messaging service can read it without an instance; it is true
     * from the end of onCreate until onDestroy starts.
     */
    public static boolean running = false;

    Context context;
    NotificationManager notificationManager;
    k.Builder notificationBuilder;

    PendingIntent locationIntent;
    b_2 locationClient;

    /**
     * The no-argument Handler binds to the thread that builds the service, the main thread, so
     * reports run there.
     */
    final Handler handler = new Handler();
    final Runnable trackingTask = new TrackerRunnable(this);

    AppSettings settings;

    @Override
    public IBinder onBind(Intent intent) {
        Log.i("ACS.STracker", "onBind");
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // If the process is killed, the system does not recreate the service, so a restart needs
        // another start request.
        return START_NOT_STICKY;

    }

    @Override
    public void onCreate() {

        super.onCreate();
        context = this;

        Log.i("ACS.STracker", "onCreate");

        // Settings are read once here, so a changed interval or distance takes effect only when
        // the service is created again.
        settings = PrefsStore.getInstance(this).getSettings();

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Posting defers the first report to a later turn of the loop, after
        // showForegroundNotification has set the notificationBuilder that reportStatus uses. The
        // removal matches the same Runnable instance, so only one loop runs.
        handler.removeCallbacks(trackingTask);
        handler.post(trackingTask);

        showForegroundNotification();
        startLocationUpdates();

        running = true;

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        Log.i("ACS.STracker", "onDestroy");

        running = false;

        handler.removeCallbacks(trackingTask);

        // locationClient and locationIntent are set in startLocationUpdates from onCreate, so this
        // relies on onCreate having completed.
        locationClient.a(locationIntent);

        // Sent after running is false, so a receiver checking the flag sees the tracker as down.
        Intent alarmIntent = new Intent("normenex.ALARM");
        sendBroadcast(alarmIntent);

    }

    private void showForegroundNotification() {

        notificationBuilder = new k.Builder(this, "ID01");

        // On API 26 and up, the ID01 channel the builder names must exist before the notification
        // is posted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "ID01";
            String channelName = "TT01";
            NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);
            notificationManager.createNotificationChannel(channel);
        }

        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        notificationBuilder.c("Buscando servicios");
        notificationBuilder.a(pendingIntent);
        notificationBuilder.e(R.mipmap.ic_launcher);
        // Id 111 is reused by reportStatus and TrackerRequestCallback, so their updates replace
        // this notification.
        startForeground(111, notificationBuilder.a());

    }

    final void reportStatus() {

        TrackPoint point = PrefsStore.getInstance(this).getPoint();

        Date now = new Date();
        notificationBuilder.b("\u231B " + DateFormat.getTimeInstance().format(now));
        notificationManager.notify(111, notificationBuilder.a());

        Date locationTime = new Date((long) point.received);
        // Seconds since the stored point was received, e.g. 60000 ms ago gives 60;
        // timeFromLastLocation below is derived from point.received the same way.
        long age = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - locationTime.getTime());

        locationTime = new Date((long) point.received);
        long timeFromLastLocation = TimeUnit.MILLISECONDS.toSeconds(now.getTime() - locationTime.getTime());

        String screenState = getScreenState();

        DriverApi.create(context).sendTracking(
                this,
                point,
                screenState,
                new TrackerRequestCallback(this, now, age, timeFromLastLocation, screenState));

    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {

        locationClient = f_2.a(this);

        LocationRequest locationRequest = LocationRequest.m();
        // Both calls take sendFirebasePointTime in milliseconds, e.g. 10 gives 10000; the 1000L
        // keeps the product in long arithmetic.
        locationRequest.b(settings.sendFirebasePointTime * 1000L);
        locationRequest.a(settings.sendFirebasePointTime * 1000L);
        locationRequest.a(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.a((float) settings.sendFirebasePointDistance);

        Intent intent = new Intent(this, RLocation.class);
        intent.setAction("normenex.LOCATION");

        // The same PendingIntent is kept in a field, so onDestroy can pass that object back to the
        // client.
        locationIntent = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        locationClient.a(locationRequest, locationIntent);

    }

    /**
     * Checks run in order: app in the foreground, screen off, then keyguard. For example, a screen
     * that is on with the lock screen shown gives locked.
     */
    String getScreenState() {
        if (MainActivity.isResumed) {
            return "onapp";
        } else {
            PowerManager power = (PowerManager) getSystemService(POWER_SERVICE);
            if (power.isInteractive()) {
                KeyguardManager keyguard = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
                if (keyguard.inKeyguardRestrictedInputMode()) {
                    return "locked";
                } else {
                    return "screenon";
                }
            } else {
                return "screenoff";
            }
        }
    }

}
