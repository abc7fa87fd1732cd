package com.calsario.zenite.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws a filled ball at a position on the view, the view's centre until moveTo is called.
 */
public class DrawBallView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ballX = -1;
    private float ballY = -1;
    private float radius = 20;

    public DrawBallView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    public DrawBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
    }

    public void moveTo(float x, float y) {
        ballX = x;
        ballY = y;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = ballX < 0 ? getWidth() / 2f : ballX;
        float y = ballY < 0 ? getHeight() / 2f : ballY;
        canvas.drawCircle(x, y, radius, paint);
    }
}
