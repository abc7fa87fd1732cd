/*
 * Keeps grid and field state shared across screens in one lazily created instance: the on-screen
 * grid and field outline, its bounds and spacing, the map sampling sites, and the screen size.
 * CanvasGridMover reads and replaces the screen grid through it, and Navigation reads the map
 * sites.
 */
package com.calsario.zenite.soilSampler;

import android.graphics.Point;

import com.calsario.zenite.soilSampler.canvas.CanvasPoint;

import java.util.List;

public class SamplerData {
    /**
     * Created on the first getInstance call; the public constructor can still make separate
     * instances that callers of getInstance do not see.
     */
    private static SamplerData instance;
    private List<CanvasPoint> screenSoilSites;
    private List<Point> screenFieldCoordinates;
    private List<GridPoint> mapSoilSites;
    private double[] screenFieldBounds;
    private double screenPointSpacing;
    private int screenWidth;
    private int screenHeight;
    private int sessionId;
    private double spacing;


    public static SamplerData getInstance() {
        if(instance == null){
            instance = new SamplerData();
        }
        return instance;
    }

    /**
     * The site and outline lists start as null, and readers such as Navigation check for null
     * before using them; screen size defaults to 1920 by 1080.
     */
    public SamplerData(){
        this.mapSoilSites = null;
        this.screenFieldCoordinates = null;
        this.screenHeight = 1080;
        this.screenSoilSites = null;
        this.screenWidth = 1920;
    }

    public List<CanvasPoint> getScreenSoilSites() {
        return screenSoilSites;
    }

    public void setScreenSoilSites(List<CanvasPoint> screenSoilSites) {
        this.screenSoilSites = screenSoilSites;
    }

    public List<Point> getScreenFieldCoordinates() {
        return screenFieldCoordinates;
    }

    public void setScreenFieldCoordinates(List<Point> screenFieldCoordinates) {
        this.screenFieldCoordinates = screenFieldCoordinates;
    }

    public double[] getScreenFieldBounds() {
        return screenFieldBounds;
    }

    public void setScreenFieldBounds(double[] screenFieldBounds) {
        this.screenFieldBounds = screenFieldBounds;
    }

    public List<GridPoint> getMapSoilSites() {
        return mapSoilSites;
    }

    public void setMapSoilSites(List<GridPoint> mapSoilSites) {
        this.mapSoilSites = mapSoilSites;
    }

    public double getScreenPointSpacing() {
        return screenPointSpacing;
    }

    public void setScreenPointSpacing(double screenPointSpacing) {
        this.screenPointSpacing = screenPointSpacing;
    }

    public int getSessionId() {
        return sessionId;
    }

    public double getSpacing() {
        return spacing;
    }

    public void setSpacing(double spacing) {
        this.spacing = spacing;
    }
}
