/*
 * One saved measure row with its points; points stays null when the measure has no point rows.
 */
package com.calsario.zenite.map;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public class DroidCommonData {

    public int measureid;
    public String measurename;
    public int maptype;
    public int measuretype;
    public String zoomlevel;
    public String units;
    public String unittype;
    public String perimeter;

    public ArrayList<LatLng> points;

}
