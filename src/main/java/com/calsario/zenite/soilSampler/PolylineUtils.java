package com.calsario.zenite.soilSampler;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;

import java.util.List;

/**
 * Utility class for the Polyline object on the Google Maps API.
 */
public class PolylineUtils {

    /**
     * Append a vertex point on the polyline.
     */
    public static Polyline addPoint(Polyline userPolyline, LatLng latLngPoint) {
        // The new vertex follows the current last one. setPoints pushes the edited list back to
        // the drawn line.
        List<LatLng> userPoints = userPolyline.getPoints();
        userPoints.add(latLngPoint);
        userPolyline.setPoints(userPoints);
        return userPolyline;
    }
}
