/*
 * Checks the tracking side after "start": STracker's foreground notification and GPS request, and
 * the periodic reports whose outcome shows in notification 111. It also covers the alarm chain
 * that locates while no tracker is created, saving and publishing locations, push handling in
 * SFirebase, and DriverApi's error path. deliverFix and push act as the platform's location and
 * messaging deliveries.
 */
package com.normenex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.firebase.database.m;
import com.normenex.driver.activities.VRequests;
import com.normenex.driver.callback.DefaultResultCallback;
import com.normenex.driver.helper.DriverApi;
import com.normenex.driver.helper.PrefsStore;
import com.normenex.driver.model.RequestListResponse;
import com.normenex.driver.services.SFirebase;
import com.normenex.driver.services.STracker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Map;

public class TrackerTest extends AppTestCase {

    /** The host creates the service that "start" asked for. */
    private STracker startTracker() throws Exception {
        startApp();
        // Only the recorded service intent is created here. Tests that want the tracker down call
        // startApp alone.
        return this.<STracker>createStarted().get();
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(111);
        // Gives an empty string, not null, while notification 111 is absent, so awaits on its
        // prefix can poll before the first report.
        return notification == null ? "" : String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private void deliverFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        // Time and elapsed real time make the location look current. Idling afterwards runs
        // whatever the delivery posted to the main thread before deliverFix returns.
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void trackerGoesForegroundAndRequestsUpdates() throws Exception {
        STracker tracker = startTracker();
        assertEquals(111, shadowOf(tracker).getLastForegroundNotificationId());
        Notification notification = shadowOf(tracker).getLastForegroundNotification();
        assertEquals("Buscando servicios", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("ID01", notification.getChannelId());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        android.location.LocationRequest request = shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).get(0);
        // 5000 ms and 10 m equal SETTINGS' send_firebase_point_time of 5 s and
        // send_firebase_point_distance of 10.
        assertEquals(5000, request.getIntervalMillis());
        assertEquals(10f, request.getMinUpdateDistanceMeters(), 0);
        assertTrue(STracker.running);
    }

    @Test
    public void reportEveryTimeTrackingQueuesPendingRequests() throws Exception {
        BatteryManager battery = (BatteryManager) app.getSystemService(Context.BATTERY_SERVICE);
        // The shadow's capacity of 80 must come back as battery_level "80" in the report.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 80);
        startTracker();
        await(() -> notificationText().startsWith("\u2705"));
        Map<String, String> report = backend.lastReport;
        assertEquals(TOKEN, report.get("token"));
        assertEquals("80", report.get("battery_level"));
        assertEquals("onapp", report.get("mode"));
        // The text carries the outcome mark, three numbers and the mode. The report also queues
        // the backend's two requests and opens VRequests.
        assertTrue(notificationText().matches("\u2705 .+ - \\d+ - \\d+ - \\d+ - onapp"));
        assertEquals(VRequests.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(2, queue().size());

        deliverFix(4.61, -74.07);
        // Advancing 30 s, SETTINGS' time_tracking, lets the next report run. That report carries
        // the location just delivered, so lat becomes 4.61.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        await(() -> "4.61".equals(backend.lastReport.get("lat")));
        assertEquals("-74.07", backend.lastReport.get("lng"));
    }

    @Test
    public void refusedReportShowsWarning() throws Exception {
        // A token other than TOKEN makes the backend refuse the report, and the notification then
        // shows the other mark.
        PrefsStore.getInstance(app).putString("token", "wrong");
        startTracker();
        await(() -> notificationText().startsWith("\u2757"));
    }

    @Test
    public void alarmRearmsAndLocatesWhileTrackerIsDown() throws Exception {
        startApp();
        // With no tracker created, start alone gives one locate entry in the backend log. Firing
        // the alarm must leave exactly one alarm 30 s ahead and add a second entry.
        await(() -> backend.log.contains("RAlarm.onReceive.normenex.ALARM : locate "));
        ShadowAlarmManager alarms = alarms();
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        await(() -> alarms.getScheduledAlarms().size() == 1);
        assertEquals(System.currentTimeMillis() + 30_000, alarms.peekNextScheduledAlarm().triggerAtTime, 1000);
        await(() -> backend.log.size() == 2);
    }

    @Test
    public void alarmWithoutStoredIntervalIsNotRearmed() throws Exception {
        // With settings blanked, the first locate still reaches the backend, but no alarm is
        // armed.
        PrefsStore.getInstance(app).putString("settings.v1", "");
        startApp();
        await(() -> backend.log.size() == 1);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void fixesAreSavedAndPublished() throws Exception {
        startTracker();
        deliverFix(4.6, -74.08);
        assertEquals(4.6, PrefsStore.getInstance(app).getPoint().latitude, 0);
        // The path joins SETTINGS' client_code c7 with the stored user's id 42.
        Map<?, ?> published = (Map<?, ?>) m.a().values.get("/c7/driver_points/42");
        assertEquals(-74.08, published.get("lng"));
        assertTrue(PrefsStore.getInstance(app).getString("point_sent_firebase").contains("\"lat\":4.6"));

        // Six seconds, more than the 5 s send_firebase_point_time, pass before a location 0.01
        // degrees further north. The second ACS.RLocation entry must show the elapsed seconds and
        // exactly the distance Location.distanceBetween gives, printed as a double.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        deliverFix(4.61, -74.08);
        float[] meters = new float[1];
        Location.distanceBetween(4.6, -74.08, 4.61, -74.08, meters);
        String logged = ShadowLog.getLogsForTag("ACS.RLocation").get(1).msg;
        assertTrue(logged, logged.matches(".* - Enviar Firebase - \\d+s - " + (double) meters[0] + "m"));
    }

    @Test
    public void pushesByTypeAndTrackerState() throws Exception {
        push("request");
        // Before the tracker runs, a request push is only logged with its type.
        assertTrue(ShadowLog.getLogsForTag("FlutterFcmService").get(0).msg.contains("type=request"));

        startTracker();
        // Starts recorded during start and the first report are dropped, so the next read returns
        // the push's VRequests start.
        shadowOf(app).clearNextStartedActivities();
        push("request");
        await(() -> queue().size() == 2);
        assertEquals(VRequests.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent cancelled = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("type", "service_updated").putExtra("action", "cancelled");
        Robolectric.buildService(SFirebase.class, cancelled).create().startCommand(0, 1);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // A service_updated push with action cancelled reopens MainActivity with
        // go_service_cancelled, the action that routes to /serviceCancelled.
        assertEquals("go_service_cancelled", main.getAction());
    }

    private void push(String type) {
        Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("type", type);
        Robolectric.buildService(SFirebase.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void nonSuccessAnswerReachesOnError() throws Exception {
        // An unknown path must reach onError, not onSuccess. The message names the path requested:
        // url.v4 plus /driver/requests.
        PrefsStore.getInstance(app).putString("url.v4", backend.url() + "/missing");
        String[] error = new String[1];
        DriverApi.create(app).getRequests(new DefaultResultCallback<RequestListResponse>() {
            @Override
            public void onSuccess(RequestListResponse response) {
                error[0] = "success";
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        });
        await(() -> error[0] != null);
        assertNotNull(error[0]);
        assertTrue(error[0], error[0].contains("/missing/driver/requests"));
    }
}
