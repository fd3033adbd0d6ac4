/*
 * Reads and writes app state in a private SharedPreferences file whose keys all carry the
 * "flutter." prefix. It offers typed getters for longs, booleans and strings, JSON-decoded user
 * and settings objects, and doubles kept as prefixed strings. The last track point is saved field
 * by field through putDouble and rebuilt by getPoint. One instance is held statically: getInstance
 * creates it on first use, and init replaces it.
 */
package com.normenex.driver.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.normenex.driver.model.AppSettings;
import com.normenex.driver.model.Client;
import com.normenex.driver.model.TrackPoint;

public class PrefsStore {

    private static PrefsStore instance;
    private final SharedPreferences prefs;
    /**
     * One editor is reused for every write, and each put commits synchronously.
     */
    private final SharedPreferences.Editor editor;

    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public static PrefsStore getInstance(Context context) {
        if (instance == null) init(context);
        return instance;
    }

    /**
     * Always builds a new store and makes it the shared instance, even when one already exists.
     */
    public static PrefsStore init(Context context) {
        PrefsStore prefsStore = new PrefsStore(context);
        instance = prefsStore;
        return prefsStore;
    }

    private String prefixKey(String k) {
        return "flutter." + k;
    }

    public long getLong(String key) {
        return prefs.getLong(prefixKey(key), 0);
    }

    public String getString(String key) {
        // Missing keys read as "" for strings, 0 for longs and false for booleans.
        return prefs.getString(prefixKey(key), "");
    }

    public Client getUser() {
        // An empty stored value is parsed as "{}", giving an object with default fields rather
        // than null.
        String userString = getString("user.v7");
        if (userString.isEmpty()) {
            userString = "{}";
        }
        return new Gson().fromJson(userString, Client.class);
    }

    public boolean isStarted() {
        return getBoolean("started");
    }

    public long getTimeRequest() {
        return getLong("time_request");
    }

    public String getToken() {
        return getString("token");
    }

    public String getUrl() {
        return getString("url.v4");
    }

    // Doubles are stored as strings behind a fixed 40-character prefix
    public double getDouble(String key) {
        // A value without the prefix, including a missing key, reads as 0. Otherwise the text
        // after the 40 prefix characters is parsed, so putDouble("point_lat", 12.5) reads back as
        // 12.5.
        String v = getString(key);
        if (v.startsWith("VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu")) {
            return Double.parseDouble(v.substring(40));
        }
        return 0;
    }

    public boolean getBoolean(String k) {
        return prefs.getBoolean(prefixKey(k), false);
    }

    public void putString(String k, String v) {
        editor.putString(prefixKey(k), v);
        editor.commit();
    }

    public void putDouble(String k, double v) {
        putString(k, "VGhpcyBpcyB0aGUgcHJlZml4IGZvciBEb3VibGUu" + v);
    }

    public AppSettings getSettings() {
        String settingsString = getString("settings.v1");
        if (settingsString.isEmpty()) {
            settingsString = "{}";
        }

        return new Gson().fromJson(settingsString, AppSettings.class);
    }

    /**
     * Makes six separate commits. getPoint reads these same keys back and returns 0 for any field
     * never saved.
     */
    public void savePoint(TrackPoint trackPoint) {
        putDouble("point_lat", trackPoint.latitude);
        putDouble("point_lng", trackPoint.longitude);
        putDouble("point_course", trackPoint.course);
        putDouble("point_speed", trackPoint.speed);
        putDouble("point_time", trackPoint.time);
        putDouble("point_received", trackPoint.received);
    }

    public void saveFirebasePoint(TrackPoint trackPoint) {
        // Stored as JSON under its own key, separate from the point_* keys that getPoint reads.
        putString("point_sent_firebase", new Gson().toJson(trackPoint));
    }

    public TrackPoint getPoint() {
        return new TrackPoint(
                getDouble("point_lat"),
                getDouble("point_lng"),
                getDouble("point_course"),
                getDouble("point_speed"),
                getDouble("point_time"),
                getDouble("point_received"));
    }

}
