package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the Google Maps view: it draws no map, and keeps what the app gives its GoogleMap.
 */
public class MapView extends FrameLayout {

    public final GoogleMap map = new GoogleMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE0E0E0);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
    }

    /** onResume */
    public void c() {
    }

    /** Answers on the main thread, as the library does. */
    public void getMapAsync(OnMapReadyCallback callback) {
        post(() -> callback.onMapReady(map));
    }
}
