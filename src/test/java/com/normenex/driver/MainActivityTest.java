/*
 * Drives MainActivity through its launch paths and channel methods. The intent's action picks the
 * Flutter route and decides whether the window shows over the lock screen. The "start", "stop" and
 * "request_ignore_battery_saver" calls are judged by the services, alarms and settings screen they
 * leave behind.
 */
package com.normenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;

import com.normenex.driver.receivers.RAlarm;
import com.normenex.driver.services.STracker;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.Arrays;
import java.util.Collections;

public class MainActivityTest extends AppTestCase {

    /**
     * These four window flags together let the screen show and stay on over the keyguard. Masking
     * with them means other flags don't affect the check.
     */
    private static final int OVER_LOCK_SCREEN = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

    private static void assertOverLockScreen(MainActivity activity) {
        assertEquals(OVER_LOCK_SCREEN, activity.getWindow().getAttributes().flags & OVER_LOCK_SCREEN);
        // A held wake lock goes with the flags. launchFromLauncherIcon checks the opposite: a
        // plain launch creates none.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    private MainActivity launchWith(String action) throws Exception {
        return AppTestCase.<MainActivity>launch(new Intent(app, MainActivity.class).setAction(action)).get();
    }

    /** The README's start: the launcher icon's intent. */
    @Test
    public void launchFromLauncherIcon() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = launch(intent);
        MainActivity activity = controller.get();
        assertEquals(Collections.singletonList("/"), activity.s().h().routes);
        assertTrue(MainActivity.isResumed);
        assertNull(ShadowPowerManager.getLatestWakeLock());
        controller.pause().stop().destroy();
        assertTrue(activity.s().j().detached);
    }

    @Test
    public void launchActionsPickRouteOverLockScreen() throws Exception {
        // At launch the action sets the initial route: go_service_cancelled gives
        // /serviceCancelled and go_splash gives plain /. Both turn on the lock-screen behaviour.
        MainActivity cancelled = launchWith("go_service_cancelled");
        assertEquals(Collections.singletonList("/serviceCancelled"), cancelled.s().h().routes);
        assertOverLockScreen(cancelled);
        MainActivity splash = launchWith("go_splash");
        assertEquals(Collections.singletonList("/"), splash.s().h().routes);
        assertOverLockScreen(splash);
    }

    @Test
    public void newIntentsPushRoutes() throws Exception {
        ActivityController<MainActivity> controller = launch(new Intent(app, MainActivity.class));
        controller.newIntent(new Intent(app, MainActivity.class).setAction("go_service_cancelled"));
        controller.newIntent(new Intent(app, MainActivity.class).setAction("go_splash"));
        // Through onNewIntent the same go_splash pushes /splash rather than /, so the route list
        // grows after the launch's /.
        assertEquals(Arrays.asList("/", "/serviceCancelled", "/splash"), controller.get().s().h().routes);
        assertOverLockScreen(controller.get());
    }

    @Test
    public void startRunsTrackerAndArmsAlarm() throws Exception {
        MainActivity activity = launchWith(null);
        assertEquals(true, call(activity, "start"));
        Intent service = shadowOf(app).peekNextStartedService();
        assertEquals(STracker.class.getName(), service.getComponent().getClassName());
        // The alarm appears only after the looper has run, hence the await. Its trigger must be 30
        // s ahead within 1000 ms, and its PendingIntent must target RAlarm.
        await(() -> alarms().peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(System.currentTimeMillis() + 30_000, alarm.triggerAtTime, 1000);
        assertEquals(RAlarm.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void stopCancelsAlarmAndStopsTracker() throws Exception {
        MainActivity activity = startApp();
        // Creates the tracker that start asked for, so that stop has a running service to stop.
        var tracker = this.<STracker>createStarted();
        await(() -> alarms().peekNextScheduledAlarm() != null);
        assertEquals(true, call(activity, "stop"));
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals(STracker.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Robolectric records stopService without destroying the service, so the test destroys it
        // to run the tracker's cleanup. After that no GPS requests remain.
        tracker.destroy();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        // An alarm is scheduled again after stop and destroy, and the test waits for it.
        await(() -> alarms().peekNextScheduledAlarm() != null);
    }

    @Test
    public void batterySaverRequestOnlyWhenNotExempt() throws Exception {
        MainActivity activity = launchWith(null);
        assertEquals(true, call(activity, "request_ignore_battery_saver"));
        // While the app is not exempt, the call opens the system's battery-optimisation request
        // for the app's package. Once the shadow reports the app as exempt, the call still returns
        // true but starts nothing.
        Intent request = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, request.getAction());
        assertEquals("package:com.normenex.integlodriver", request.getDataString());
        PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);
        shadowOf(power).setIgnoringBatteryOptimizations("com.normenex.integlodriver", true);
        assertEquals(true, call(activity, "request_ignore_battery_saver"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(NOT_IMPLEMENTED, call(activity, "unknown"));
    }
}
