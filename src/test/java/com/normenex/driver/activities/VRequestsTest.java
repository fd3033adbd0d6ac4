/*
 * Checks the ride-request screen: what it shows for the head of the queue and how the map draws
 * one or two points and a route. It also covers the countdown that drops expired requests, accept
 * and reject against the backend, how enqueueRequests merges by id and opens the screen, and
 * AppUtils.formatNumber. Requests arrive either through checkPendingRequests, which fetches from
 * the backend, or by enqueueing parsed JSON directly.
 */
package com.normenex.driver.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.normenex.driver.AppTestCase;
import com.normenex.driver.MainActivity;
import com.normenex.driver.helper.AppUtils;
import com.normenex.driver.helper.PrefsStore;
import com.normenex.driver.model.AppSettings;
import com.normenex.driver.model.RideRequest;
import com.normenex.integlodriver.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

public class VRequestsTest extends AppTestCase {

    /** As a push or a report opens it: the backend's requests queued, the screen built. */
    private VRequests open() throws Exception {
        // The fetch ends asynchronously, so the recorded start is awaited before the screen is
        // built from it.
        VRequests.checkPendingRequests(app);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return this.<VRequests>launchStarted().get();
    }

    private static String text(VRequests activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean shown(VRequests activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static RideRequest parse(String json) {
        return new Gson().fromJson(json, RideRequest.class);
    }

    @Test
    public void showsHeadOfQueue() throws Exception {
        VRequests activity = open();
        assertEquals("Taxi", text(activity, R.id.type_service));
        // REQUEST_1 gives these values: rating 4.26 shows as 4.3, distance 3.24 as 3.2 km, and
        // price 1234.5 with SETTINGS' separators as 1.234,50 USD.
        assertEquals("4.3", text(activity, R.id.promedio));
        assertEquals("3.2 km", text(activity, R.id.distance_value) + " " + text(activity, R.id.distance_unit));
        assertEquals("12 min", text(activity, R.id.duration_value) + " " + text(activity, R.id.duration_unit));
        assertEquals("1.234,50 USD", text(activity, R.id.price_value) + " " + text(activity, R.id.price_unit));
        assertEquals("Calle 1", text(activity, R.id.org_address));
        assertEquals("Calle 2", text(activity, R.id.dst_address));
        assertTrue(shown(activity, R.id.price_cont) && shown(activity, R.id.dst_cont));
        // Shown one below REQUEST_1's time_left of 30.
        assertEquals("29", text(activity, R.id.time_left));
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(10, shadowOf(vibrator).getPattern().length);
        activity.onBackPressed();
        // Back is ignored; the screen stays until its requests are handled or expired.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mapShowsRouteBetweenMarkers() throws Exception {
        VRequests activity = open();
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapView)).map;
        MarkerOptions origin = map.markers.get(0);
        MarkerOptions destination = map.markers.get(1);
        assertEquals("A 120.0 4.6", origin.title + " " + origin.icon.hue + " " + origin.position.latitude);
        assertEquals("B 0.0 4.65", destination.title + " " + destination.icon.hue + " " + destination.position.latitude);
        // A 6-wide border is drawn first and the 4-wide line over it. The line's points come from
        // REQUEST_1's polyline.
        PolylineOptions border = map.polylines.get(0);
        PolylineOptions line = map.polylines.get(1);
        assertEquals(0xFF1C69D3, border.color);
        assertEquals(6f, border.width, 0);
        assertEquals(0xFF669DF6, line.color);
        assertEquals(4f, line.width, 0);
        assertEquals(3, line.points.size());
        assertEquals(-120.95, line.points.get(1).longitude, 1e-9);
        assertArrayEquals(new int[]{4, 0, 0, 250}, map.padding);
        assertEquals(64, map.camera.padding);
        // The camera fits only the two markers, origin at the southwest and destination at the
        // northeast, with padding 64.
        assertEquals(4.6, map.camera.bounds.southwest.latitude, 0);
        assertEquals(-74.05, map.camera.bounds.northeast.longitude, 0);
    }

    @Test
    public void originOnlyRequestHidesRowsAndCentresMap() throws Exception {
        PrefsStore.getInstance(app).putString("settings.v1", SETTINGS.replace("\"show_app_points\":true", "\"show_app_points\":false"));
        VRequests.enqueueRequests(app, Collections.singletonList(parse(REQUEST_2)));
        VRequests activity = this.<VRequests>launchStarted().get();
        // Distance and duration of -1 hide their row, and a missing dst hides the destination row.
        // With one point the map centres on the origin at zoom 16 instead of fitting bounds, and
        // the bottom padding is 154 instead of 250.
        assertFalse(shown(activity, R.id.duration_distance_cont));
        assertFalse(shown(activity, R.id.dst_cont));
        assertEquals("Calle 3", text(activity, R.id.org_address));
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapView)).map;
        assertEquals(1, map.markers.size());
        assertArrayEquals(new int[]{4, 0, 0, 154}, map.padding);
        assertEquals(16f, map.camera.position.zoom, 0);
        assertEquals(-74.1, map.camera.position.target.longitude, 0);
    }

    @Test
    public void countdownDropsExpiredRequestsThenCloses() throws Exception {
        VRequests activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s, REQUEST_2 (time_left 3) has expired and left the queue, and REQUEST_1's count
        // went from 29 to 26.
        assertEquals(1, VRequests.pendingRequests.size());
        assertEquals("26", text(activity, R.id.time_left));
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(27));
        assertTrue(VRequests.pendingRequests.isEmpty());
        // 27 s more reach REQUEST_1's 30, so the queue empties and the screen finishes by itself.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void acceptOutcomes() throws Exception {
        VRequests activity = open();
        // The first accept takes REQUEST_1. The screen moves on to REQUEST_2 and MainActivity is
        // started with go_splash.
        activity.findViewById(R.id.info_bottom).performClick();
        assertEquals("Van", text(activity, R.id.type_service));
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).peekNextStartedActivity().getComponent().getClassName());
        assertEquals("go_splash", shadowOf(app).getNextStartedActivity().getAction());

        activity.findViewById(R.id.info_bottom).performClick();
        assertTrue(activity.isFinishing());
        // Accepting the scheduled REQUEST_2 closes the screen and ends in this toast.
        await(() -> "Servicio programado aceptado".equals(ShadowToast.getTextOfLatestToast()));

        VRequests.enqueueRequests(app, Collections.singletonList(parse(REQUEST_1)));
        this.<VRequests>launchStarted().get().findViewById(R.id.info_bottom).performClick();
        // REQUEST_1 is enqueued again after the backend no longer holds it, so accepting it ends
        // in the refusal toast.
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("No puedes"));
        assertEquals("No puedes aceptar este servicio: El servicio ya no esta disponible", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.openRequests.isEmpty());
    }

    @Test
    public void rejectShowsNextRequestThenCloses() throws Exception {
        VRequests activity = open();
        activity.findViewById(R.id.reject).performClick();
        assertFalse(activity.isFinishing());
        // Rejecting REQUEST_1 shows REQUEST_2 and redraws the map: one marker at its origin and no
        // polylines left from the route.
        assertEquals("Van", text(activity, R.id.type_service));
        GoogleMap map = ((MapView) activity.findViewById(R.id.mapView)).map;
        assertEquals(1, map.markers.size());
        assertEquals(4.7, map.markers.get(0).position.latitude, 0);
        assertTrue(map.polylines.isEmpty());
        await(() -> backend.openRequests.size() == 1);
        // The rejection removes REQUEST_1 on the backend, leaving id 2 as its only open request.
        assertEquals(2, backend.openRequests.get(0).get("id").getAsInt());

        activity.findViewById(R.id.reject).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void enqueueMergesById() throws Exception {
        // An empty list with an empty queue starts nothing.
        VRequests.enqueueRequests(app, Collections.emptyList());
        assertNull(shadowOf(app).getNextStartedActivity());

        VRequests.enqueueRequests(app, java.util.Arrays.asList(parse(REQUEST_1), parse(REQUEST_2)));
        RideRequest renamed = parse(REQUEST_2);
        renamed.tsName = "Otro";
        VRequests.enqueueRequests(app, Collections.singletonList(renamed));
        assertEquals(2, VRequests.pendingRequests.size());
        // The later copy with id 2 doesn't replace the queued one: the size stays 2 and the name
        // stays Van.
        assertEquals("Van", VRequests.pendingRequests.get(1).tsName);

        shadowOf(app).clearNextStartedActivities();
        VRequests.enqueueRequests(app, Collections.emptyList());
        // An empty list still opens the screen when the queue already holds requests.
        assertEquals(VRequests.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void formatNumberSeparatorsAndDecimals() {
        assertEquals("1.234,50", AppUtils.formatNumber(settings(2, ".", ","), 1234.5f));
        assertEquals("5,00", AppUtils.formatNumber(settings(2, ".", ","), 5f));
        // Halves round up, not to even. 1234.5 with no decimals gives 1.235, and 1234567.25f,
        // exact as a float, gives 1 234 567,3 with one decimal.
        assertEquals("1.235", AppUtils.formatNumber(settings(0, ".", ","), 1234.5f));
        assertEquals("1 234 567,3", AppUtils.formatNumber(settings(1, " ", ","), 1234567.25f));
    }

    private static AppSettings settings(int decimals, String thousands, String decimalsSeparator) {
        AppSettings settings = new AppSettings();
        settings.decimalsVisible = decimals;
        settings.thousandsSeparator = thousands;
        settings.decimalsSeparator = decimalsSeparator;
        return settings;
    }
}
