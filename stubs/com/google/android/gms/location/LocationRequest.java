package com.google.android.gms.location;

/** Stand-in for Play services' location request. */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long interval;
    long fastestInterval;
    int priority;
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

    /** setFastestInterval, ms */
    public LocationRequest a(long millis) {
        fastestInterval = millis;
        return this;
    }

    /** setPriority */
    public LocationRequest a(int priority) {
        this.priority = priority;
        return this;
    }

    /** setSmallestDisplacement, m */
    public LocationRequest a(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
