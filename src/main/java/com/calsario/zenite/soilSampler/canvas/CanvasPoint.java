package com.calsario.zenite.soilSampler.canvas;

import com.vividsolutions.jts.geom.Coordinate;

/**
 * A point on the Drawing Panel View's Canvas.
 */
public class CanvasPoint {
    /**
     * Public and mutable; CanvasGridMover writes coordinate directly.
     */
    public Coordinate coordinate;
    public boolean visibility;

    public CanvasPoint(boolean visibility, double x, double y) {
        this.visibility = visibility;
        this.coordinate = new Coordinate(x, y);
    }
}
