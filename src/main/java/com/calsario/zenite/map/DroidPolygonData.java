package com.calsario.zenite.map;

/**
 * One point row of a measure: the measure it belongs to, its coordinates as text and whether it
 * is a midpoint.
 */
public class DroidPolygonData {

    int measureid;

    String latitude;

    String longitude;

    boolean ismidpoint;

    public void setMeasureid(int measureid) {
        this.measureid = measureid;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setIsmidpoint(boolean ismidpoint) {
        this.ismidpoint = ismidpoint;
    }

}
