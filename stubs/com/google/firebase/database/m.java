package com.google.firebase.database;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Firebase realtime database (FirebaseDatabase): no server; the values that are
 * set are kept in memory by path, and logged.
 */
public class m {

    private static final m instance = new m();

    public final Map<String, Object> values = new HashMap<>();

    /** getInstance */
    public static m a() {
        return instance;
    }

    /** getReference */
    public DatabaseReference b(String path) {
        return new DatabaseReference(this, path);
    }
}
