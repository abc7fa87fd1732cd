/*
 * Turns touch gestures into grid moves: one finger drags and two fingers rotate the screen grid
 * kept in SamplerData, replacing that list with the updated one. controllls routes each
 * MotionEvent to a handler. preDrag anchors drags, while lastEvent and preRotate, set when the
 * second finger lands, anchor rotation; both are cleared as fingers lift, so the next gesture
 * starts fresh.
 */
package com.calsario.zenite.soilSampler.canvas;

import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.calsario.zenite.soilSampler.SamplerData;

import java.util.List;

/**
 * Processes certain multiple touch and drag gestures on the Drawing Canvas.
 */
public class CanvasGridMover {
    private Point preDrag;
    private float preRotate;
    private float onRotate;
    /**
     * Pointer positions from when the second finger landed, ordered x0, x1, y0, y1; null when no
     * two-finger gesture is active.
     */
    private float[] lastEvent ;
    /**
     * Reused by rotate to hold each call's 2×2 rotation matrix.
     */
    private float[][] matrix;

    public CanvasGridMover(){
        this.preDrag = null;
        this.preRotate = 0;
        this.onRotate = 0;
        this.lastEvent =  null;
        float[][] temp = {{0,0},{0,0}};
        this.matrix = temp;
    }

    public void controllls(MotionEvent event, CanvasGridMaker mCanvasGridMaker) {
        // Masking drops the pointer index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // for any finger.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onFirstPointerDown(event);
                break;
            case MotionEvent.ACTION_UP:
                onFirstPointerUp(event);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                onSecondPointerDown(event);
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondPointerUp(event);
                break;
            case MotionEvent.ACTION_MOVE:
                onPointerMove(event, mCanvasGridMaker);
                break;
        }
    }

    public void onFirstPointerDown(MotionEvent event){
        preDrag = new Point((int)event.getX(), (int)event.getY());
    }

    public void onSecondPointerDown(MotionEvent event){
        lastEvent = new float[4];
        lastEvent[0] = event.getX(0);
        lastEvent[1] = event.getX(1);
        lastEvent[2] = event.getY(0);
        lastEvent[3] = event.getY(1);
        // Starting angle, so the first move rotates only by the change since the fingers landed.
        preRotate = rotation(event);
        Log.d("onSecondPointerDown", String.valueOf(lastEvent[0]) + " " + String.valueOf(lastEvent[1]) + " " + String.valueOf(lastEvent[2]) + " " + String.valueOf(lastEvent[3]));
    }

    public void onPointerMove (MotionEvent event, CanvasGridMaker mCanvasGridMaker){
        //first fingerdrag
        if (event.getPointerCount()== 1 ) {
                if (preDrag != null) { //while movement
                    Point temp = new Point((int) event.getX(), (int) event.getY());
                    double distance = Math.sqrt(Math.pow(preDrag.x - temp.x, 2.0) + Math.pow(preDrag.y -temp.y, 2.0));
                    // Smaller moves keep preDrag, so they add up and apply together. E.g. two 3 px
                    // steps shift the grid by 6 px at once. Without screen soil sites nothing
                    // moves, as in the rotate path below.
                    if (distance > 4) {
                        //Moved far enough: shift the grid
                        if (SamplerData.getInstance().getScreenSoilSites() != null)
                            SamplerData.getInstance().setScreenSoilSites(dragGrid(SamplerData.getInstance().getScreenSoilSites(), new Point(temp.x - preDrag.x, temp.y - preDrag.y)));
                        preDrag = temp;
                    }
                } else { //movement begins
                    preDrag = new Point((int) event.getX(), (int) event.getY());

                }

        }
        //two fingers rotate the grid
        if(event.getPointerCount()== 2){
            if (lastEvent != null) {
                onRotate = rotation(event);
                // The pivot is the midpoint where the two fingers first landed, since lastEvent is
                // set only on second pointer down.
                Point rotCenter = new Point((int)(lastEvent[0] + lastEvent[1]) / 2, (int)(lastEvent[2] + lastEvent[3])/2);
                if (SamplerData.getInstance().getScreenSoilSites() != null){
                   SamplerData.getInstance().setScreenSoilSites(rotate(onRotate - preRotate, SamplerData.getInstance().getScreenSoilSites(), rotCenter));
                }
                // Reading the angle again after each step turns the rotation into increments: 30°
                // then 35° rotates by 5°. A jump from 179 to -179 gives -358°, which sine and
                // cosine treat as +2°.
                preRotate = rotation(event);
            }
        }

    }

    public void onSecondPointerUp (MotionEvent event){
        lastEvent = null;
        // Clearing preDrag makes the finger left on screen re-anchor on its next move instead of
        // dragging the grid across the gap to an old point.
        preDrag = null;
    }

    public void onFirstPointerUp (MotionEvent event){
        preDrag = null;
    }

    /**
     * Angle in degrees of the line between the first two pointers.
     */
    private float rotation(MotionEvent event) {
        //Uses arctangent for detection
        double delta_y = (event.getY(0) - event.getY(1));
        double delta_x = (event.getX(0) - event.getX(1));
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }
    /**
     * Shifts every grid point by the given offset.
     */

    public List<CanvasPoint> dragGrid(List<CanvasPoint> grid,  Point movement){
        // Works in place: each point is replaced by a new one at the offset, with visibility reset
        // to false, and the same list is returned.
        for (int i = 0; i < grid.size(); i++) {
            CanvasPoint temp = grid.get(i);
            grid.set(i, new CanvasPoint(false,temp.coordinate.x + movement.x, temp.coordinate.y+ movement.y ));
        }
        return grid;
    }


    public List<CanvasPoint> rotate(float degrees,List<CanvasPoint> grid, Point center ){

        // Screen y points down, so positive degrees turn clockwise on screen, the same way
        // rotation() angles grow, and the grid follows the fingers.
        double radians = degrees * (Math.PI / 180);
        float sinA = (float)Math.sin(radians);
        float cosA = (float)Math.cos(radians);
        matrix[0][0] = cosA;
        matrix[0][1] = -sinA;
        matrix[1][0] = sinA;
        matrix[1][1] = cosA;

        for (int i = 0; i < grid.size(); i++) {
            //Get the point in the grid
            CanvasPoint temp = grid.get(i);
            // Shifting to the center first makes the matrix turn about it: with center (0,0),
            // point (10,0) and 90°, the result is about (0,10).
            temp.coordinate.x -= center.x;
            temp.coordinate.y -= center.y;
            grid.set(i, new CanvasPoint(false,((temp.coordinate.x * matrix[0][0]) + (temp.coordinate.y * matrix[0][1])) + center.x, ((temp.coordinate.x * matrix[1][0]) + (temp.coordinate.y * matrix[1][1])) + center.y));
        }
        return grid;
    }


}
