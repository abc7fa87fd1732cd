// Stand-in for a place chosen in Google's place picker (see ui.PlaceAutocomplete for how the
// result Intent carries it).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {

    LatLng getLatLng();
}
