/*
 * Guides the user to sampling sites: each navigate call takes the current position, keeps or picks
 * a target among SamplerData's sites, measures the distance to it and redraws one green line to
 * it. indexOfPoint and lastpointCoords carry the target from one call to the next.
 */
package com.calsario.zenite.soilSampler;

import android.graphics.Color;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/**
 * Selects the nearest sampling point that is not yet taken and tracks the distance to it.
 */

public class Navigation {
    private LatLng lastVisited;
    /**
     * Index into SamplerData's site list; nearMarkerindex sets it to -10 when no untaken site
     * remains.
     */
    private int indexOfPoint;
    private boolean finished;
    private CoordinateCalculations calc;
    private GridPoint lastpointCoords;
    private boolean lastinCircle;
    private boolean notDetermine;
    private Polyline polyline;
    /**
     * Metres, matching distanceBetween; the default of 1.0 keeps a target only while within 0.5 m
     * of it.
     */
    private double spacing;
    private GoogleMap map;

    public Navigation(GoogleMap map){
        this.map = map;
        this.calc = new CoordinateCalculations();
        this.indexOfPoint = 0;
        this.lastinCircle = false;
        this.notDetermine = true;
        this.spacing = 1.0;
    }

    public boolean navigate(LatLng current){
        //Get Sampling Point list
        if(SamplerData.getInstance().getMapSoilSites()==null) return false;
        // Get last index if available
        if (indexOfPoint>=0) {
            // A negative index from an earlier call skips this lookup, so get is never called with
            // -10.
            lastpointCoords = SamplerData.getInstance().getMapSoilSites().get(indexOfPoint);
        }

        // Keep the last point while it is untaken and closer than spacing/2
        if (indexOfPoint < 0 || !lastReselectionAvailable(current)) {
            // Example: with spacing 20 the old target stays while the user is within 10 m of it;
            // at 12 m the nearest untaken site is picked, possibly the same one.
            indexOfPoint = nearMarkerindex(current);
        }
        if(indexOfPoint<0) return false;
        lastpointCoords = SamplerData.getInstance().getMapSoilSites().get(indexOfPoint);
        double distance = calc.distanceBetween(current, lastpointCoords.getCoordinate());
        // Being within 5 m of the target counts as being inside its circle.
        lastinCircle = distance<5;
        notDetermine = false;
        setPolyline(current, lastpointCoords.getCoordinate());
        lastVisited = current;
        return true;
    }


    /**
     * Scans every site, keeping the closest untaken one and counting the untaken ones; finished
     * becomes true only when that count is 0, in which case -10 is returned.
     */
    public int nearMarkerindex(LatLng current){
        CoordinateCalculations calc = new CoordinateCalculations();
        double temp;
        int index = -10;
        double min = Double.MAX_VALUE;
        int leftpoint = 0;
        for (int i = 0; i<SamplerData.getInstance().getMapSoilSites().size(); i++){
            GridPoint tempmarker = SamplerData.getInstance().getMapSoilSites().get(i);
            temp = calc.distanceBetween(tempmarker.getCoordinate(), current);
            if(temp < min && !tempmarker.isTaken()){
                min = temp;
                index = i;
            }
            if(!tempmarker.isTaken()){
                leftpoint++;
            }
        }
        finished = leftpoint == 0;
        return index;
    }

    private void setPolyline(LatLng a, LatLng b){
        PolylineOptions polylineOptions = new PolylineOptions()
                .width(3)
                .add(a)
                .add(b)
                .color(Color.GREEN);
        // Removes the previous line first, so only one guide line is on the map at a time.
        deletePoly();
        polyline = map.addPolyline(polylineOptions);
    }

    public void deletePoly(){
        if(polyline!=null) {
            polyline.remove();
            polyline = null;
        }
    }

    private boolean lastReselectionAvailable(LatLng current){
    	return lastpointCoords != null && !lastpointCoords.isTaken() && calc.distanceBetween(lastpointCoords.getCoordinate(), current) < spacing / 2;
    }
    
    public int getIndexOfPoint() {
  		return indexOfPoint;
  		}

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }
}
