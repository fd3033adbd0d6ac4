package com.google.android.gms.location;

/** Stand-in for Play services' location request. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    float smallestDisplacement;

    /** create */
    public static LocationRequest m() {
        return new LocationRequest();
    }

    /** setInterval, ms */
    public LocationRequest b(long millis) {
        interval = millis;
        return this;
    }

    /** setFastestInterval, ms: the platform's GPS request takes none. */
    public LocationRequest a(long millis) {
        return this;
    }

    /** setPriority: the GPS provider is the high-accuracy one. */
    public LocationRequest a(int priority) {
        return this;
    }

    /** setSmallestDisplacement, m */
    public LocationRequest a(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
