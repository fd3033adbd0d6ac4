package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' fused location client, over the platform's LocationManager and its
 * GPS provider. Fixes reach the PendingIntent under LocationManager.KEY_LOCATION_CHANGED.
 */
@SuppressLint("MissingPermission")
public class b_2 {
    private final LocationManager locationManager;

    b_2(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** requestLocationUpdates */
    public void a(LocationRequest request, PendingIntent intent) {
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval,
                request.smallestDisplacement, intent);
    }

    /** removeLocationUpdates */
    public void a(PendingIntent intent) {
        locationManager.removeUpdates(intent);
    }

    /** getLastLocation */
    public Task<Location> g() {
        return new Task<>(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
    }
}
