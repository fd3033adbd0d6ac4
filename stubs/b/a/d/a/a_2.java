package b.a.d.a;

import com.google.android.gms.maps.model.LatLng;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maps utility's polyline decoder; the decoding is Mapbox's PolylineUtils.
 */
public class a_2 {

    /** Decodes an encoded polyline (precision 5) into its points. */
    public static List<LatLng> a(String encoded) {
        List<LatLng> points = new ArrayList<>();
        for (Point point : PolylineUtils.decode(encoded, 5)) {
            points.add(new LatLng(point.latitude(), point.longitude()));
        }
        return points;
    }
}
