package com.google.android.gms.location;

import android.content.Context;

/** Stand-in for Play services' LocationServices: hands out the fused location client. */
public class f_2 {

    /** getFusedLocationProviderClient */
    public static b_2 a(Context context) {
        return new b_2(context);
    }
}
