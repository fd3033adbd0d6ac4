package com.google.android.gms.maps.model;

/** Stand-in for a Google Maps marker image: the default pin in one hue. */
public class BitmapDescriptor {
    public final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }
}
