/*
 * Holds one soil sampling site: its field and session ids, map position, label, sample time, its
 * pH, potassium, nitrogen and phosphorus readings, and the marker drawn for it. Navigation uses
 * isTaken to skip sites already sampled and getCoordinate to measure distances.
 */
package com.calsario.zenite.soilSampler;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GridPoint {
    /**
     * Neither constructor sets this, so it stays 0 until setId is called.
     */
    private  int	    id;
    private  int			fieldId;
    private  int			sessionId;
    private  double			lattitude;
    private  double			longtitude;
    private  String			label;
    /**
     * Any non-zero value counts as taken, including a negative one.
     */
    private  long			takenAt;

    /**
     * Readings default to 0.0 until their setters run, so 0.0 alone does not tell an unmeasured
     * value from a measured zero.
     */
    private  double    ph;
    private  double    potasium;
    private  double    nitrogen;
    private  double    phosphor;

    /**
     * Set only through setMarkerToMap; null until then.
     */
    private Marker marker;
    private Circle circle;

    public GridPoint(){

    }

    /**
     * Leaves id and all readings at their defaults, and starts the site as untaken by setting
     * takenAt to 0.
     */
    public GridPoint(int fieldId, int              	sessionId,double    lattitude, double   longtitude, String     label)  {

        this.fieldId          = fieldId               ;
        this.sessionId        = sessionId             ;
        this.lattitude        = lattitude             ;
        this.longtitude        = longtitude             ;

        this.label             = label                 ;
        this.takenAt           = 0                     ;
    }

    public boolean isTaken(){
        return takenAt != 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public double getLattitude() {
        return lattitude;
    }

    public void setLattitude(double lattitude) {
        this.lattitude = lattitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getTakenAt() {
        return takenAt;
    }

    public void setTakenAt(long takenAt) {
        this.takenAt = takenAt;
    }

    public double getPh() {
        return ph;
    }

    public void setPh(double ph) {
        this.ph = ph;
    }

    public double getPotasium() {
        return potasium;
    }

    public void setPotasium(double potasium) {
        this.potasium = potasium;
    }

    public double getNitrogen() {
        return nitrogen;
    }

    public void setNitrogen(double nitrogen) {
        this.nitrogen = nitrogen;
    }

    public double getPhosphor() {
        return phosphor;
    }

    public void setPhosphor(double phosphor) {
        this.phosphor = phosphor;
    }

    public Marker getMarker(){
        return marker;
    }

    public Circle getCircle(){
        return circle;
    }

    /**
     * Builds a new LatLng from the current fields on each call, so later setLattitude or
     * setLongtitude calls show up in the next result.
     */
    public LatLng getCoordinate(){
        return new LatLng(this.lattitude, this.longtitude);
    }

    /**
     * Adds a marker to the given map and keeps the one the map returns; calling again replaces the
     * reference without removing the earlier marker.
     */
    public void setMarkerToMap(GoogleMap map, MarkerOptions options){
        marker = map.addMarker(options);
    }


    @Override
    public String toString() {
        return "GridPoint{" +
                "id=" + id +
                ", fieldId=" + fieldId +
                ", sessionId=" + sessionId +
                ", lattitude=" + lattitude +
                ", longtitude=" + longtitude +
                ", label='" + label + '\'' +
                ", takenAt=" + takenAt +
                ", ph=" + ph +
                ", potasium=" + potasium +
                ", nitrogen=" + nitrogen +
                ", phosphor=" + phosphor +
                ", marker=" + marker +
                ", circle=" + circle +
                '}';
    }
}
