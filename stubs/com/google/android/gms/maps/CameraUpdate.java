// Stand-in for the Google Maps renderer: a camera change made by CameraUpdateFactory, applied by
// GoogleMap to its current camera and map view size.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height, int[] padding);
    }

    private final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }

    CameraPosition apply(CameraPosition current, int width, int height, int[] padding) {
        return change.apply(current, width, height, padding);
    }
}
