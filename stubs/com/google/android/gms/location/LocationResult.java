package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play services' location result: the fix that a location intent carries. */
public class LocationResult {
    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /** extractResult: null when the intent carries no fix. */
    public static LocationResult a(Intent intent) {
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        return location == null ? null : new LocationResult(Collections.singletonList(location));
    }

    /** getLocations */
    public List<Location> m() {
        return locations;
    }
}
