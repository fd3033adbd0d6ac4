/*
 * Turns each location broadcast into a TrackPoint, stores it as the latest point, hands a map of
 * its position, course, speed and fix time to m under a path built from the client code and client
 * id, and logs the gap in time and distance from the prior stored point. onReceive feeds the fixes
 * to handleLocation one at a time. Each call reads the stored point before overwriting it, so the
 * state between fixes lives in PrefsStore, not in fields.
 */
package com.normenex.driver.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationResult;
import com.google.firebase.database.m;
import com.normenex.driver.helper.PrefsStore;
import com.normenex.driver.model.AppSettings;
import com.normenex.driver.model.Client;
import com.normenex.driver.model.TrackPoint;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RLocation extends BroadcastReceiver {

    public void handleLocation(Context context, Location location) {

        // Read before savePoint overwrites it: the previous fix, used for the interval and distance
        // in the log.
        TrackPoint previousPoint = PrefsStore.getInstance(context).getPoint();

        TrackPoint point = new TrackPoint();
        point.latitude = location.getLatitude();
        point.longitude = location.getLongitude();
        point.course = location.getBearing();
        point.speed = location.getSpeed();
        // time is the fix time from the location, while received is this device's clock at
        // handling; the logged interval and STracker's point age both use received.
        point.time = location.getTime();
        point.received = new Date().getTime();

        PrefsStore.getInstance(context).savePoint(point);

        Client user = PrefsStore.getInstance(context).getUser();
        AppSettings settings = PrefsStore.getInstance(context).getSettings();

        String msg = "onLocationChanged lat:" + point.latitude + " lng:" + point.longitude;

        // The difference is cast to long before dividing, so seconds are truncated, e.g. a
        // previous received of 1000 and a current of 46999 gives 45s.
        msg += " - Enviar Firebase - " + (long) (point.received - previousPoint.received) / 1000 + "s - " + (double) point.distanceTo(previousPoint) + "m";

        Map<String, Object> postValues = new HashMap<>();

        // Only these five fields go into the map; received stays local.
        postValues.put("lat", point.latitude);
        postValues.put("lng", point.longitude);
        postValues.put("course", point.course);
        postValues.put("speed", point.speed);
        postValues.put("time", point.time);

        // The path is /clientCode/driver_points/clientId, so every fix for a given driver targets
        // the same node.
        m.a().b("/" + settings.clientCode + "/driver_points/" + user.clientId).a(postValues);

        // Kept apart from savePoint's record, so this one is written only after the remote call
        // has been made.
        PrefsStore.getInstance(context).saveFirebasePoint(point);

        Log.i("ACS.RLocation", msg);

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null result means there are no fixes to handle, and the receiver does nothing.
        LocationResult result = LocationResult.a(intent);
        if (result != null) {
            List<Location> locations = result.m();
            // Fixes are handled in order, so each one becomes the previous point of the next.
            for (Location location : locations) {
                handleLocation(context, location);
            }
        }
    }

}
