// Stand-in for the Google Maps renderer: the circle shape type. The project only declares fields
// of this type and never adds a circle, so it has no members.
package com.google.android.gms.maps.model;

public final class Circle {

    private Circle() {
    }
}
