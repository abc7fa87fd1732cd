package com.calsario.zenite.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * View type of the maps screen's drawBallView field; nothing creates or draws one.
 */
public class DrawBallView extends View {

    public DrawBallView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
