// Stand-in for the Google Maps renderer: a filled outline held by a GoogleMap; remove() takes it
// off that map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class Polygon {

    private final Collection<Polygon> owner;
    private final List<LatLng> points;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    /** Made by GoogleMap.addPolygon; owner is the map's polygon list. */
    public Polygon(PolygonOptions options, Collection<Polygon> owner) {
        this.owner = owner;
        this.points = options.getPoints();
        this.fillColor = options.getFillColor();
        this.strokeColor = options.getStrokeColor();
        this.strokeWidth = options.getStrokeWidth();
    }

    /** A copy of the outline's vertices. */
    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void remove() {
        owner.remove(this);
    }

    @Override
    public String toString() {
        return "Polygon{points=" + points + ", fillColor=0x" + Integer.toHexString(fillColor)
                + ", strokeColor=0x" + Integer.toHexString(strokeColor)
                + ", strokeWidth=" + strokeWidth + "}";
    }
}
