/*
 * Lets a drag listener be set at any time. setOnDragListener stores it, and onCreateView hands the
 * stored one to the wrapper it builds; once the wrapper exists, the setter passes a new listener
 * on directly.
 */
package com.calsario.zenite.map;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

/**
 * The map fragment whose view is the map inside a MapWrapperLayout, so a drag listener sees every
 * touch before the map does.
 */
public class MySupportMapFragment extends SupportMapFragment {

    private MapWrapperLayout wrapper;
    private MapWrapperLayout.OnDragListener onDragListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapView = super.onCreateView(inflater, container, savedInstanceState);
        wrapper = new MapWrapperLayout(inflater.getContext());
        wrapper.addView(mapView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // May be null when no listener has been set yet; the wrapper then forwards touches without
        // calling one.
        wrapper.setOnDragListener(onDragListener);
        return wrapper;
    }

    public void setOnDragListener(MapWrapperLayout.OnDragListener onDragListener) {
        this.onDragListener = onDragListener;
        // Null until onCreateView has run.
        if (wrapper != null) {
            wrapper.setOnDragListener(onDragListener);
        }
    }
}
