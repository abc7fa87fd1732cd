// Stand-in for the Google Maps renderer: a marker image. The stand-in draws nothing, so it holds
// nothing.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    BitmapDescriptor() {
    }
}
