/*
 * A position with course, speed, time and received values, used both as JSON from the server and
 * as the last point stored by PrefsStore. distanceTo and toLatLng convert it to Android Location
 * and map types.
 */
package com.normenex.driver.model;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrackPoint extends BaseResponse implements Serializable {

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    @SerializedName("course")
    public double course;

    @SerializedName("speed")
    public double speed;

    @SerializedName("time")
    public double time;

    @SerializedName("received")
    public double received;

    @SerializedName("address")
    public String address;

    /**
     * No-argument constructor for Gson and for callers that fill the fields directly.
     */
    public TrackPoint() {
    }

    /**
     * Builds two Location objects from latitude and longitude only and returns the distance
     * between them in meters. Course, speed and time play no part.
     */
    public float distanceTo(TrackPoint trackPoint) {
        Location locationA = new Location("locationA");
        locationA.setLatitude(latitude);
        locationA.setLongitude(longitude);
        Location locationB = new Location("locationA");
        locationB.setLatitude(trackPoint.latitude);
        locationB.setLongitude(trackPoint.longitude);
        return locationA.distanceTo(locationB);
    }

    public boolean hasCoordinates() {
        // A point with either coordinate exactly 0 counts as having no coordinates, which includes
        // points on the equator or the prime meridian.
        return latitude != 0 && longitude != 0;
    }

    public TrackPoint(double latitude, double longitude, double course,
                      double speed, double time, double received) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.course = course;
        this.speed = speed;
        this.time = time;
        this.received = received;
    }

    public LatLng toLatLng() {
        return new LatLng(latitude, longitude);
    }

}
