/*
 * Vertex of an edited path: its position, a midpoint flag, and the map marker drawn for it.
 */
package com.calsario.zenite.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

public class DragMarker {
    public LatLng point;
    public boolean ismidpoint = false;
    public Marker marker = null;


}
