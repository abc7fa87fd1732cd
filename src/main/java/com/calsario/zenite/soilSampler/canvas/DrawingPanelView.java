/*
 * Plain Android View that owns a CanvasGridMaker and draws only what the base View draws, through
 * super.draw.
 */
package com.calsario.zenite.soilSampler.canvas;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

public class DrawingPanelView extends View {
    CanvasGridMaker mCanvasGridMaker = new CanvasGridMaker();

    public DrawingPanelView(Context context) {
        super(context);

    }

    @Override
    public void draw(Canvas canvas){
        super.draw(canvas);

    }
}
