/*
 * Builds and filters the sampling grid in canvas pixels: setCanvasgrid lays out a rectangle of
 * points around a reference point, getbounds finds the field outline's bounding box, and
 * isgridpointIsInPolygon uses that box plus a ray casting test to decide whether a grid point lies
 * inside the outline.
 */
package com.calsario.zenite.soilSampler.canvas;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculates the grid on Drawing Panel View.
 */
public class CanvasGridMaker {

    public CanvasGridMaker(){

    }

    public List<CanvasPoint> setCanvasgrid(Point pointRef, int rowCount, int gridSizeColum, int spacing){
        //counts the size of grids colums/rows
        List<CanvasPoint> starting = new ArrayList<>();
        // Integer halves, so odd counts round down: 5 columns give 4. With 4 columns, 4 rows,
        // spacing 10 and reference (100,100), x and y each run 80, 90, 100, 110, giving 16 points.
        gridSizeColum = gridSizeColum/2;
        int gridSizeRow = rowCount/2;
        CanvasPoint temp;
        for (int i = -gridSizeColum; i < gridSizeColum ; i++) {
            //Creates the starting point of the column
            temp = new CanvasPoint(false, pointRef.x+spacing*i, pointRef.y);
            //adds the points of the column vertically
            for (int j = -gridSizeRow; j < gridSizeRow; j++) {
                // Every point starts with visibility false; only temp's x is used.
                starting.add(new CanvasPoint(false, temp.coordinate.x, pointRef.y+spacing*j));
            }
        }
        return starting;
    }

    /**
     * Expects bounds in getbounds' order: max x, min x, max y, min y.
     */
    public boolean isgridpointIsInPolygon(double[] bounds, List<Point> mCanvasGroundCoordinates, CanvasPoint singleGridPoint) {

        /**
         * Points outside the bounding box are rejected early.
         */
        if ((singleGridPoint.coordinate.x < bounds[1]) || (singleGridPoint.coordinate.x > bounds[0]) ||
                (singleGridPoint.coordinate.y < bounds[3]) || (singleGridPoint.coordinate.y > bounds[2])) {
            return false;
        }
        /**
         * Ray casting test against the polygon edges.
         */
        boolean inside = false;
        int i, j = mCanvasGroundCoordinates.size() - 1;
        int edge = mCanvasGroundCoordinates.size();
        // j trails i and starts at the last vertex, so the closing edge is tested too. The x check
        // runs first and short-circuits, so the division never runs on a vertical edge. Example:
        // for the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), only the top edge lies
        // above the point, giving one crossing, so the point is inside.
        for (i = 0; i < edge; i++) {
            if ((mCanvasGroundCoordinates.get(i).x > singleGridPoint.coordinate.x) != (mCanvasGroundCoordinates.get(j).x > singleGridPoint.coordinate.x) &&
                    (singleGridPoint.coordinate.y < (mCanvasGroundCoordinates.get(j).y - mCanvasGroundCoordinates.get(i).y) *
                            (singleGridPoint.coordinate.x - mCanvasGroundCoordinates.get(i).x) / (mCanvasGroundCoordinates.get(j).x - mCanvasGroundCoordinates.get(i).x) + mCanvasGroundCoordinates.get(i).y)) {
                inside = !inside;
            }
            j = i;
        }

        return inside;
    }

    /**
     * This method finds the borders of the entered points
     */
    public double[] getbounds(List<Point> mCanvasGroundCoordinates){
        // Reads index 1, so the list needs at least two points; the loop then revisits both
        // starting points.
        double[] bounds = new double[4];
        bounds[0] = mCanvasGroundCoordinates.get(0).x; //max x
        bounds[1] = mCanvasGroundCoordinates.get(1).x;//min x
        bounds[2] = mCanvasGroundCoordinates.get(0).y; //max y
        bounds[3] = mCanvasGroundCoordinates.get(1).y; //min y
        for (int i = 0; i < mCanvasGroundCoordinates.size(); i++) {
            if(mCanvasGroundCoordinates.get(i).x > bounds[0]){
                bounds[0] = mCanvasGroundCoordinates.get(i).x;
            }
            if(mCanvasGroundCoordinates.get(i).x < bounds[1]){
                bounds[1] = mCanvasGroundCoordinates.get(i).x;
            }
            if(mCanvasGroundCoordinates.get(i).y > bounds[2]){
                bounds[2] = mCanvasGroundCoordinates.get(i).y;
            }
            if(mCanvasGroundCoordinates.get(i).y < bounds[3]){
                bounds[3] = mCanvasGroundCoordinates.get(i).y;
            }
        }
        return bounds;
    }

}
