package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Google Maps line options. */
public class PolylineOptions {
    public int color;
    public float width;
    public final List<LatLng> points = new ArrayList<>();

    /** color */
    public PolylineOptions a(int color) {
        this.color = color;
        return this;
    }

    /** width */
    public PolylineOptions a(float width) {
        this.width = width;
        return this;
    }

    public PolylineOptions addAll(Iterable<LatLng> points) {
        for (LatLng point : points) {
            this.points.add(point);
        }
        return this;
    }
}
