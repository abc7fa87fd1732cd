/*
 * Reads unit choices and flags from the app's default shared preferences, separate from the
 * "mapmeasure" file. Speed and accuracy units come back as raw strings that Mathematics matches by
 * text. Distance and area units are stored as numeric ids and resolved to MeasureUnit objects.
 * Writes use apply(), so they are queued rather than written before returning.
 */
package com.calsario.zenite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsario.zenite.utils.units.ConversionsUtil;
import com.calsario.zenite.utils.units.MeasureUnit;

public class Preferences {

    /**
     * The default "m" falls through convertAccuracy's final branch, so values stay in metres.
     */
    public static String getGpsAccuracyUnit(Context context){
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("accuracy_unit", "m");
    }

    /**
     * The stored value is a string id that is parsed and used directly as an index into
     * ConversionsUtil.unitsArray. It must be numeric and in range, or the call throws. The default
     * is the METERS id.
     */
    public static MeasureUnit getDistanceUnit(Context context){
        String unitString = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("distance_unit", String.valueOf(ConversionsUtil.METERS.id));

        int unitId = Integer.valueOf(unitString);

        return ConversionsUtil.unitsArray[unitId];
    }

    /**
     * Follows the same string-to-index pattern as getDistanceUnit, defaulting to the HECTARES id.
     */
    public static MeasureUnit getAreaUnit(Context context){

        String unitString = android.preference.PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString("area_unit", String.valueOf(ConversionsUtil.HECTARES.id));

        int unitId = Integer.valueOf(unitString);

        return ConversionsUtil.unitsArray[unitId];
    }

    /**
     * The default "km/h" is one of the two strings Mathematics.convertSpeed converts.
     */
    public static String getSpeedUnit(Context context){
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getString("speed_unit", "km/h");
    }

    public static void skipAskTutorialsDialog(Context context, boolean skip){
        SharedPreferences appPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appPreferences.edit();
        prefsEditor.putBoolean("run_tutorials_skip", skip);
        prefsEditor.apply();
    }

    public static boolean isSkipRunTutorials(Context context){
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("run_tutorials_skip", false);
    }

    public static boolean isKeepScreenOn(Context context){
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean("keep_screen_on", false);
    }
    /**
     * Immutable snapshot of a map camera, with all five float fields final and set once in the
     * constructor.
     */
    public static class LastMapCamera {
        public final float latitude, longitude, zoom, bearing, tilt;
        public LastMapCamera(float latitude, float longitude, float zoom, float bearing, float tilt)
        {
            this.latitude = latitude;
            this.longitude = longitude;
            this.zoom = zoom;
            this.bearing = bearing;
            this.tilt = tilt;
        }
    }
    public static void setUserEmail(Context context, String mail){
        SharedPreferences appPreferences = android.preference.PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor prefsEditor = appPreferences.edit();
        prefsEditor.putString("user_email", mail);
        prefsEditor.apply();
    }

}
