/*
 * Loads every saved measure and its points from the database helper into Utils.commonList, then
 * hit-tests map touches against that list. dataCursor must run first, because
 * checkTouchPolygonExist only reads the list. The check walks the list in order and stops at the
 * first hit. Type 1 measures are hit when the touch lies inside them, and type 2 measures when it
 * lies near their path within a tolerance picked by zoom. On a hit the measure is stored in
 * Utils.selectedData and its id is returned.
 */
package com.calsario.zenite.map;

import android.content.Context;
import android.database.Cursor;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.PolyUtil;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;
import com.calsario.zenite.utils.Utils;

import java.util.ArrayList;

public class DroidDataInstance {

    /**
     * Tolerances in meters for PolyUtil.isLocationOnEdge, indexed by zoom minus 2; each entry is
     * about half the one before it. The 20 entries cover zoom 2 (index 0, 156412) through zoom 21
     * (index 19, 0.298).
     */
    static float[] tolerance = {156412f, 78206f, 39103f, 19551f, 9776f,
            4888f, 2444f, 1222f, 610.984f, 305.492f, 152.746f, 76.373f,
            38.187f, 19.093f, 9.547f, 4.773f, 2.387f, 1.193f, 0.596f,
            0.298f};

    /**
     * Rebuilds Utils.commonList from the database. Any exception, such as a non-numeric id, stops
     * loading silently and leaves the list holding only the rows read so far. The cursors and the
     * helper are closed either way.
     */
    public static void dataCursor(Context context) {
        // Cleared first so that repeated loads don't duplicate measures.
        Utils.commonList.clear();
        DroidAssetsDataBaseHelper assetsDataBaseHelper = null;
        Cursor cursor = null, cursor1 = null;
        try {
            assetsDataBaseHelper = new DroidAssetsDataBaseHelper(context);
            cursor = assetsDataBaseHelper.getMeasureAllData();
            if (cursor.moveToFirst()) {
                do {
                    DroidCommonData commonData = new DroidCommonData();
                    // Columns are read by position in this order: id, name, map type, measure
                    // type, zoom, units, unit type, perimeter. A parse failure on any numeric
                    // column jumps to the catch.
                    commonData.measureid = Integer.parseInt(cursor.getString(0));
                    commonData.measurename = cursor.getString(1);
                    commonData.maptype = Integer.parseInt(cursor.getString(2));
                    commonData.measuretype = Integer.parseInt(cursor.getString(3));
                    commonData.zoomlevel = cursor.getString(4);
                    commonData.units = cursor.getString(5);
                    commonData.unittype = cursor.getString(6);
                    commonData.perimeter = cursor.getString(7);
                    // One point query runs per measure; columns 1 and 2 of each row become
                    // latitude and longitude, in row order.
                    cursor1 = assetsDataBaseHelper.getPolygonlData(commonData.measureid);
                    if (cursor1.moveToFirst()) {
                        commonData.points = new ArrayList<>();
                        do {
                            LatLng latLng = new LatLng(Double.parseDouble(cursor1.getString(1)), Double.parseDouble(cursor1.getString(2)));
                            commonData.points.add(latLng);
                        } while (cursor1.moveToNext());
                    }
                    // Closed for each measure before the next query opens; the finally block
                    // closes whichever cursor1 was opened last.
                    cursor1.close();
                    Utils.commonList.add(commonData);
                } while (cursor.moveToNext());
            }
        } catch (Exception ignored) {

        } finally {
            if (cursor1 != null) cursor1.close();
            if (cursor != null) cursor.close();
            if (assetsDataBaseHelper != null) assetsDataBaseHelper.close();
        }
    }

    public static int checkTouchPolygonExist(LatLng location, float whichmapzoom) {
        int size = Utils.commonList.size();
        for (int i = 0; i < size; i++) {
            // A measure saved without point rows has no shape to hit.
            if (Utils.commonList.get(i).points == null) continue;
            if (Utils.commonList.get(i).measuretype == 1) {
                // A geodesic flag of false tests the shape's edges as rhumb lines, not great
                // circles.
                if (PolyUtil.containsLocation(location, Utils.commonList.get(i).points, false)) {
                    Utils.selectedData = Utils.commonList.get(i);
                    return Utils.commonList.get(i).measureid;
                }
            } else if (Utils.commonList.get(i).measuretype == 2) {
                // The zoom is truncated before indexing, so zoom 15.7 becomes 15, index 13, and a
                // tolerance of 19.093 m.
                float value = tolerance[((int) whichmapzoom) - 2];
                if (PolyUtil.isLocationOnEdge(location, Utils.commonList.get(i).points, false, value)) {
                    Utils.selectedData = Utils.commonList.get(i);
                    return Utils.commonList.get(i).measureid;
                }
            }
        }
        // No hit returns -1 and leaves Utils.selectedData as it was.
        return -1;
    }
}
