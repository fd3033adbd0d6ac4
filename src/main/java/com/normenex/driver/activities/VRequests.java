/*
 * Shows queued ride requests one at a time over the lock screen and sends the user's accept or
 * reject. The static pendingRequests list is shared by all instances and helpers, and its head is
 * on screen. enqueueRequests adds unseen ids and starts this activity, processIntent shows the
 * head with sound and vibration, and RequestTimerTask counts every entry down each second. A
 * response removes the head, moves to the next request or finishes, and only then calls DriverApi.
 * The map is drawn once onMapReady supplies it and again whenever the head object changes.
 */
package com.normenex.driver.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.normenex.driver.helper.AppUtils;
import com.normenex.driver.helper.DriverApi;
import com.normenex.driver.helper.PrefsStore;
import com.normenex.driver.helper.WakeLockHelper;
import com.normenex.driver.model.AppSettings;
import com.normenex.driver.model.RideRequest;
import com.normenex.driver.model.TrackPoint;
import com.normenex.integlodriver.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class VRequests extends Activity implements View.OnClickListener, OnMapReadyCallback {

    /**
     * Index 0 is the displayed request. Entries are removed on expiry by RequestTimerTask and on a
     * response by respondToRequest. They are added by enqueueRequests, which skips ids already
     * present.
     */
    static final List<RideRequest> pendingRequests = new ArrayList<>();
    /**
     * Null until onMapReady; showRequest skips map drawing while it is null.
     */
    private GoogleMap googleMap;
    /**
     * The last request passed to showRequest, compared there by reference to tell a new head from
     * the per-second refresh.
     */
    RideRequest currentRequest;
    Handler handler;
    Context context;
    private AppSettings settings;
    private MediaPlayer player;
    private TextView serviceTypeText;
    private View infoBottomView;
    private TextView ratingText;
    private TextView timeLeftText;
    private View durationDistanceContainer;
    private View distanceContainer;
    private TextView distanceValueText;
    private TextView distanceUnitText;
    private View durationContainer;
    private TextView durationValueText;
    private TextView durationUnitText;
    private View priceContainer;
    private TextView priceValueText;
    private TextView priceUnitText;
    private View originContainer;
    private TextView originAddressText;
    private View destinationContainer;
    private TextView destinationAddressText;
    private MapView mapView;
    private CircleProgressView timerCircle;

    /**
     * The field initializer creates it before onCreate posts it, and it then reposts itself every
     * 1000 ms until onDestroy removes it.
     */
    Runnable tickTask = new RequestTimerTask(this);

    /**
     * Private and reached only from onMapReady and from showRequest after its null check, so
     * googleMap is set whenever the drawing code below runs.
     */
    private void showMapInfo() {
        Log.i("ACS.Requests", "showMapInfo");
        if (currentRequest == null) {
            Log.e("ACS.Requests", "No hay servicio");
            return;
        }
        Log.i("ACS.Requests", "service.polyline: " + currentRequest.polyline);
        List<TrackPoint> points = new ArrayList<>();
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(currentRequest.origin.toLatLng());
        markerOptions.a("A");
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN));
        googleMap.addMarker(markerOptions);
        points.add(currentRequest.origin);

        // bottom map padding in dp, leaving room for the request panel
        int bottomSpace = 154;
        // Set to 222 whenever the duration/distance panel is visible, the negation of the test in
        // showRequest. e.g. distance -1, duration -1 and hidePrice true keep 154; adding a mapped
        // destination gives 182, or 250 on top of 222.
        if (currentRequest.distance != -1 || currentRequest.duration != -1 || !currentRequest.product.hidePrice) {
            bottomSpace = 222;
        }
        // Without showAppPoints or destination coordinates, points holds only the origin.
        if (settings.showAppPoints && currentRequest.destination != null && currentRequest.destination.hasCoordinates()) {
            bottomSpace += 28;
            points.add(currentRequest.destination);
            MarkerOptions dest = new MarkerOptions();
            dest.position(currentRequest.destination.toLatLng());
            dest.a("B");
            dest.icon(BitmapDescriptorFactory.defaultMarker(0));
            googleMap.addMarker(dest);
            // A route needs a mapped destination and a non-empty polyline string; both polylines
            // below share the same list, poly.
            if (currentRequest.polyline != null && !currentRequest.polyline.isEmpty()) {
                final List<LatLng> poly = b.a.d.a.a_2.a(currentRequest.polyline);
                googleMap.addPolyline(new PolylineOptions()
                        .a(0xFF1C69D3) //border
                        .a((float) AppUtils.dpToPx(this, 6))
                        .addAll(poly));
                googleMap.addPolyline(new PolylineOptions()
                        .a(0xFF669DF6)
                        .a((float) AppUtils.dpToPx(this, 4))
                        .addAll(poly));
            }
        }
        // GoogleMap.setPadding takes left, top, right and bottom in pixels, so the dp values are
        // converted first.
        googleMap.setPadding(AppUtils.dpToPx(context, 4), 0, 0, AppUtils.dpToPx(context, bottomSpace));
        if (points.size() == 1) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(points.get(0).toLatLng()).c(16).build();
            googleMap.b(CameraUpdateFactory.newCameraPosition(cameraPosition));
        } else if (points.size() > 1) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(points.get(0).toLatLng()).c(16).build();
            googleMap.b(CameraUpdateFactory.newCameraPosition(cameraPosition));
            final LatLngBounds.Builder builder = new LatLngBounds.Builder();
            for (TrackPoint p : points) {
                builder.include(p.toLatLng());
            }
            final LatLngBounds bounds = builder.build();
            // The bounds update waits for the map-loaded callback because a bounds update without
            // an explicit size needs the map laid out. Until then, only the first-point camera
            // position has been passed to googleMap.b; the 64 dp padding keeps the markers off the
            // edges.
            googleMap.setOnMapLoadedCallback(() -> googleMap.b(CameraUpdateFactory.newLatLngBounds(bounds, AppUtils.dpToPx(context, 64))));
        }
    }

    @Override
    public void onClick(View v) {
        // The queue advance inside respondToRequest shows the next request, and finishes the
        // screen once the queue is empty. Reject with nothing queued closes it too.
        switch (v.getId()) {
            case R.id.info_bottom:
                respondToRequest(true);
                break;
            case R.id.reject:
                respondToRequest(false);
                if (pendingRequests.isEmpty()) {
                    finish();
                }
                break;
        }
    }

    /**
     * The order in onCreate matters: context and settings are set before bindViews and
     * processIntent, which read them, and player exists before processIntent starts it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WakeLockHelper.acquireWakeLock(this);
        final Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //prevent sleep mode
        setContentView(R.layout.v_requests);
        this.context = this;
        this.settings = PrefsStore.getInstance(this).getSettings();
        Log.i("ACS.Requests", "onCreate(stg.show_app_points: " + settings.showAppPoints);
        this.handler = new Handler();
        // This first runs once the main looper is free after onCreate, so the first decrement
        // comes right after the head is shown with its full timeLeft.
        handler.post(tickTask);
        player = MediaPlayer.create(this, R.raw.request);
        player.setVolume(100, 100);
        // Restarting on completion loops the request sound until onDestroy releases and nulls
        // player.
        player.setOnCompletionListener(mp -> {
            if (player != null) {
                player.start();
            }
        });
        bindViews();
        processIntent();
        mapView = findViewById(R.id.mapView);
        mapView.a(savedInstanceState);
        mapView.c();
        // The map arrives later in onMapReady; until then showRequest updates only the views.
        mapView.getMapAsync(this);
    }

    @Override
    protected void onDestroy() {
        // Undoes what onCreate set up: it releases through WakeLockHelper, ends the tick chain and
        // releases the player.
        super.onDestroy();
        WakeLockHelper.releaseWakeLock();
        handler.removeCallbacks(tickTask);
        player.stop();
        player.release();
        player = null;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not read; processIntent works from the static queue, so each relaunch
        // from enqueueRequests reshows the head and replays the sound and vibration.
        processIntent();
        Log.i("ACS.Requests", "onNewIntent(");
    }

    private void bindViews() {
        serviceTypeText = findViewById(R.id.type_service);
        ratingText = findViewById(R.id.promedio);
        timerCircle = findViewById(R.id.circle);
        infoBottomView = findViewById(R.id.info_bottom);
        timeLeftText = findViewById(R.id.time_left);
        durationDistanceContainer = findViewById(R.id.duration_distance_cont);
        distanceContainer = findViewById(R.id.distance_cont);
        distanceValueText = findViewById(R.id.distance_value);
        distanceUnitText = findViewById(R.id.distance_unit);
        durationContainer = findViewById(R.id.duration_cont);
        durationValueText = findViewById(R.id.duration_value);
        durationUnitText = findViewById(R.id.duration_unit);

        priceContainer = findViewById(R.id.price_cont);
        priceValueText = findViewById(R.id.price_value);
        priceUnitText = findViewById(R.id.price_unit);

        originContainer = findViewById(R.id.org_cont);
        originAddressText = findViewById(R.id.org_address);
        destinationContainer = findViewById(R.id.dst_cont);
        destinationAddressText = findViewById(R.id.dst_address);
        timerCircle.setMaxValue(PrefsStore.getInstance(context).getTimeRequest());
        infoBottomView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_request));
        infoBottomView.setOnClickListener(this);
        findViewById(R.id.reject).setOnClickListener(this);
    }

    /**
     * Shows the head and starts sound and vibration, or finishes on an empty queue; player must
     * already exist.
     */
    private void processIntent() {
        Log.i("ACS.Requests", "processIntent()::races = " + pendingRequests.size());
        if (pendingRequests.size() > 0) {
            showRequest(pendingRequests.get(0));
            player.start();
            final Vibrator v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (v != null) {
                // No initial delay, then five 200 ms pulses separated by 500 ms gaps; -1 plays the
                // pattern once.
                v.vibrate(new long[]{0L, 200, 500, 200, 500, 200, 500, 200, 500, 200}, -1);
            }
        } else {
            finish();
        }
    }

    /**
     * Called for each new head and also every second by RequestTimerTask with the same head, so
     * that the countdown refreshes.
     */
    void showRequest(final RideRequest service) {
        RideRequest previous = currentRequest;
        this.currentRequest = service;
        // A new head also replaces the map's markers, route and camera, once the map is ready.
        if (googleMap != null && service != previous) {
            googleMap.clear();
            showMapInfo();
        }
        serviceTypeText.setText(service.tsName);
        ratingText.setText(String.format(Locale.getDefault(), "%.1f", service.client.ratingAverage));
        // -1 marks an unknown distance or duration; the whole panel hides only when both are
        // unknown and the price is hidden.
        if (service.distance == -1 && service.duration == -1 && currentRequest.product.hidePrice) {
            durationDistanceContainer.setVisibility(View.GONE);
        } else {
            durationDistanceContainer.setVisibility(View.VISIBLE);
            if (service.distance == -1) {
                distanceContainer.setVisibility(View.GONE);
            } else {
                distanceContainer.setVisibility(View.VISIBLE);
                distanceValueText.setText(String.format(Locale.getDefault(), "%.1f", service.distance));
                distanceUnitText.setText(settings.distanceUnitMeasure);
            }
            if (service.duration == -1) {
                durationContainer.setVisibility(View.GONE);
            } else {
                durationContainer.setVisibility(View.VISIBLE);
                durationValueText.setText(String.format(Locale.getDefault(), "%s", service.duration));
                durationUnitText.setText("min");
            }
            if (currentRequest.product.hidePrice) {
                priceContainer.setVisibility(View.GONE);
            } else {
                priceContainer.setVisibility(View.VISIBLE);
                priceValueText.setText(AppUtils.formatNumber(settings, service.priceTotal));
                priceUnitText.setText(settings.coin);
            }
        }
        if (service.origin != null && (service.origin.address == null || !service.origin.address.isEmpty())) {
            originContainer.setVisibility(View.VISIBLE);
            originAddressText.setText(service.origin.address);
        } else {
            originContainer.setVisibility(View.GONE);
        }
        if (settings.showAppPoints) {
            if (service.destination != null && (service.destination.address == null || !service.destination.address.isEmpty())) {
                destinationContainer.setVisibility(View.VISIBLE);
                destinationAddressText.setText(service.destination.address);
            } else {
                destinationContainer.setVisibility(View.GONE);
            }
        } else {
            destinationContainer.setVisibility(View.GONE);
        }
        // Both the ring and the label take timeLeft as RequestTimerTask decrements it; the ring's
        // maximum comes from getTimeRequest in bindViews.
        timerCircle.setValue(service.timeLeft);
        timeLeftText.setText(String.valueOf(service.timeLeft));
    }

    /**
     * Removes the head before processIntent so the next request appears at once, or the screen
     * finishes; the DriverApi call for the removed id follows. Does nothing when the queue is
     * empty.
     */
    private void respondToRequest(boolean accept) {
        if (pendingRequests.size() > 0) {
            RideRequest service = pendingRequests.get(0);
            pendingRequests.remove(0);
            processIntent();
            if (accept) {
                DriverApi.create(this).acceptRequest(service.id, new AcceptRequestCallback(this, service));
            } else {
                DriverApi.create(this).rejectRequest(service.id, new IgnoreResultCallback(this));
            }
        }
    }

    /**
     * Appends each service whose id is not queued yet, then starts this activity if anything is
     * queued. e.g. a queue of [9] with services [7, 7, 9] becomes [9, 7], because later copies are
     * checked against the growing queue.
     */
    public static void enqueueRequests(Context context, List<RideRequest> services) {
        Log.i("ACS.Requests", "init(:races.num = " + services.size());
        // With both lists empty nothing happens; an empty services list with a non-empty queue
        // still relaunches the screen.
        if (pendingRequests.size() > 0 || services.size() > 0) {
            for (RideRequest service : services) {
                if (!containsRequest(pendingRequests, service)) {
                    pendingRequests.add(service);
                }
            }
            Log.i("ACS.Requests", "init(:mServices.num = " + pendingRequests.size());
            if (pendingRequests.size() > 0) {
                Log.i("ACS.Requests", "init(:mServices.positivo y abrir");
                Intent newIntent = new Intent(context, VRequests.class);
                // NEW_TASK lets this start from a non-Activity context, such as the one
                // PendingRequestsCallback passes.
                newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(newIntent);
            }
        }
    }

    /**
     * A successful reply reaches enqueueRequests through PendingRequestsCallback.
     */
    public static void checkPendingRequests(Context context) {
        Log.i("ACS.Requests", "initCheck(:");
        DriverApi.create(context).getRequests(new PendingRequestsCallback(context));
    }

    public static boolean containsRequest(List<RideRequest> services, RideRequest service) {
        for (RideRequest item : services) {
            if (item.id == service.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left empty so the back button cannot dismiss a request; the screen closes through finish()
     * on a response, on expiry or when the queue is empty.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        Log.i("ACS.Requests", "onMapReady");
        showMapInfo();
    }
}
