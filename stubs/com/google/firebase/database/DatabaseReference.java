package com.google.firebase.database;

import android.util.Log;

/** Stand-in for a Firebase realtime database reference: one path of the in-memory database. */
public class DatabaseReference {
    private final m database;
    private final String path;

    DatabaseReference(m database, String path) {
        this.database = database;
        this.path = path;
    }

    /** setValue */
    public void a(Object value) {
        Log.i("Firebase", "set " + path + " = " + value);
        database.values.put(path, value);
    }
}
