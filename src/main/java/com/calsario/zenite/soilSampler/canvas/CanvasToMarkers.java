/*
 * Runs as a worker thread that, once started, creates an empty selection list, marks itself
 * running and pauses 50 ms; an interruption only prints its stack trace.
 */
package com.calsario.zenite.soilSampler.canvas;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CanvasToMarkers extends Thread {
    public OnCanvasConveredListener listener;
    private List<CanvasPoint> selecteds;



    private AtomicBoolean running = new AtomicBoolean(false);
    private Handler handler;
    private CanvasGridMaker mCanvasGridMaker;



    public CanvasToMarkers(CanvasGridMaker mCanvasGridMaker, OnCanvasConveredListener listener) {
        super();
        this.mCanvasGridMaker = mCanvasGridMaker;
        this.listener = listener;
        // A no-argument Handler binds to the Looper of the thread that constructs it, so
        // construction must happen on a thread that has one.
        this.handler = new Handler();
    }


    @Override
    public void run() {
        super.run();
        selecteds = new ArrayList<>();
        running.set(true);
        if(running.get()) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException exc) {
                exc.printStackTrace();
            }
        }
    }

    public void publish(){
    }

    /**
     * Callback with a single canvasConverted method.
     */
    public interface OnCanvasConveredListener{
        public void canvasConverted();
    }



}
