/*
 * Offers one static build step that takes a spacing, a grid maker, a grid mover and a drawing
 * panel view, yet uses only the view, which it returns.
 */
package com.calsario.zenite.soilSampler;

import com.calsario.zenite.soilSampler.canvas.CanvasGridMaker;
import com.calsario.zenite.soilSampler.canvas.CanvasGridMover;
import com.calsario.zenite.soilSampler.canvas.DrawingPanelView;

public class GridBuilder {

    /**
     * Returns the given drawing panel view unchanged.
     */
    public static DrawingPanelView build(double spacing, CanvasGridMaker mCanvasGridMaker, CanvasGridMover mCanvasGridMover,DrawingPanelView mDrawingPanelView) {
        return mDrawingPanelView;
    }
}
