package com.calsario.zenite.floatbutton;

/**
 * Told by the area and distance tools whenever the measure being drawn changes, so the shown
 * size can be refreshed.
 */
public interface RefreshListener {

    void displayArea();
}
