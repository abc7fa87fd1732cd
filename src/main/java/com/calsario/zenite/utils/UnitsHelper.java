/*
 * Formats a value to two decimals and appends the unit currently set in Preferences, chosen by a
 * preference key name.
 */
package com.calsario.zenite.utils;

import android.content.Context;

import java.text.DecimalFormat;

public class UnitsHelper {

    /**
     * For example, value 0.5 under "speed_unit" with "km/h" becomes "1.80  km/h.", with two spaces
     * and a trailing period. The key is matched ignoring case.
     */
    public static String getAccuracyByPrefs(double value, String prefs, Context context){
        DecimalFormat decimalFormat = new DecimalFormat("#0.00");
        if (prefs.equalsIgnoreCase("distance_unit")) {
            return new DecimalFormat("#0.00").format(Mathematics.convertDistance(value, Preferences.getDistanceUnit(context)))+"  " +
                    Preferences.getDistanceUnit(context) + ".";
        } else if (prefs.equalsIgnoreCase("area_unit")) {
            return new DecimalFormat("#0.00").format(Mathematics.convertArea(value, Preferences.getAreaUnit(context)))+"  "  +
                    Preferences.getAreaUnit(context)  + ".";
        } else if (prefs.equalsIgnoreCase("speed_unit")) {
            return new DecimalFormat("#0.00").format(Mathematics.convertSpeed(value, Preferences.getSpeedUnit(context)))+"  " +
                    Preferences.getSpeedUnit(context) + ".";
        } else if (prefs.equalsIgnoreCase("accuracy_unit")){
            return new DecimalFormat("#0.00").format(Mathematics.convertAccuracy(value, Preferences.getGpsAccuracyUnit(context)))+"  " +
                    Preferences.getGpsAccuracyUnit(context) + ".";
        } else {
            // An unrecognised key returns the bare number with no unit or conversion, for example
            // "3.14".
            return  decimalFormat.format(value);
        }
    }

}
