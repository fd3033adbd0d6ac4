package com.google.firebase.messaging;

import java.util.Map;

/** Stand-in for a Firebase push message (RemoteMessage): its data. */
public class b_2 {
    private final Map<String, String> data;

    public b_2(Map<String, String> data) {
        this.data = data;
    }

    /** getData */
    public Map<String, String> m() {
        return data;
    }
}
