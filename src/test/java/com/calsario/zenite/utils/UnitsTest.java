/*
 * Robolectric tests of unit handling: conversion factors in ConversionsUtil, agreement of the
 * older converters in map.Mathematics with it, and the text UnitsHelper.getAccuracyByPrefs builds
 * for each preference key. The last test first reads the default preferences, then writes chosen
 * units into the default SharedPreferences and reads again, so its steps must run in this order.
 */
package com.calsario.zenite.utils;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.calsario.zenite.utils.units.ConversionsUtil.*;
import static org.junit.Assert.assertEquals;

/** Unit conversions: ConversionsUtil, map.Mathematics, UnitsHelper.getAccuracyByPrefs. */
@RunWith(RobolectricTestRunner.class)
public class UnitsTest {

    /**
     * The tolerance is relative, a billionth of the expected value; an expected 0 would demand an
     * exact match.
     */
    private static void near(double expected, double actual) {
        assertEquals(expected, actual, Math.abs(expected) * 1e-9);
    }

    @Test
    public void convertUnitsAcrossDistanceAndAreaUnits() {
        near(1000, convertUnits(1, KILOMETERS, METERS));
        near(1760, convertUnits(1, MILES, YARDS));
        near(5280, convertUnits(1, MILES, FEET));
        near(1, convertUnits(3, FEET, YARDS));
        near(0.001, convertUnits(1, METERS, KILOMETERS));
        near(10000, convertUnits(1, HECTARES, SQUARE_METERS));
        near(100, convertUnits(1, SQUARE_KILOMETERS, HECTARES));
        near(640, convertUnits(1, SQUARE_MILES, ACRES));
        near(43560, convertUnits(1, ACRES, SQUARE_FEET));
        near(4840, convertUnits(1, ACRES, SQUARE_YARDS));
        // One acre is 4046.8564224 m², so 0.40468564224 ha.
        near(0.40468564224, convertUnits(1, ACRES, HECTARES));
        near(9, convertUnits(1, SQUARE_YARDS, SQUARE_FEET));
        near(7.5, convertUnits(7.5, HECTARES, HECTARES));
    }

    @Test
    public void mapMathematicsAgreesWithConversionsUtil() {
        double a = 123456.0, d = 9876.0;
        double[][] pairs = {
                {com.calsario.zenite.map.Mathematics.getMeter2toAcer(a), convertUnits(a, SQUARE_METERS, ACRES)},
                {com.calsario.zenite.map.Mathematics.getMeter2toFeet2(a), convertUnits(a, SQUARE_METERS, SQUARE_FEET)},
                {com.calsario.zenite.map.Mathematics.getMeter2toHacter(a), convertUnits(a, SQUARE_METERS, HECTARES)},
                {com.calsario.zenite.map.Mathematics.getMeter2toKiloMeter2(a), convertUnits(a, SQUARE_METERS, SQUARE_KILOMETERS)},
                {com.calsario.zenite.map.Mathematics.getMeter2toMile2(a), convertUnits(a, SQUARE_METERS, SQUARE_MILES)},
                {com.calsario.zenite.map.Mathematics.getMeter2toYard2(a), convertUnits(a, SQUARE_METERS, SQUARE_YARDS)},
                {com.calsario.zenite.map.Mathematics.getMetertoFeet(d), convertUnits(d, METERS, FEET)},
                {com.calsario.zenite.map.Mathematics.getMetertoKm(d), convertUnits(d, METERS, KILOMETERS)},
                {com.calsario.zenite.map.Mathematics.getMetertoMile(d), convertUnits(d, METERS, MILES)},
                {com.calsario.zenite.map.Mathematics.getMetertoYard(d), convertUnits(d, METERS, YARDS)}};
        for (int i = 0; i < pairs.length; i++) {
            // The older converters need only agree within one part in ten thousand, much looser
            // than near().
            assertEquals("conversion " + i, pairs[i][1], pairs[i][0], pairs[i][1] * 1e-4);
        }
    }

    @Test
    public void accuracyByPrefsFormatsEachKeyInItsChosenUnit() {
        Context c = RuntimeEnvironment.getApplication();
        // defaults: hectares, km/h, metres
        assertEquals("2.50  ha.", UnitsHelper.getAccuracyByPrefs(25000, "AREA_unit", c));
        // With no units chosen: 25000 m² is 2.50 ha, 10 m/s times 3.6 is 36.00 km/h, and lengths
        // stay in metres. The text has two decimals, two spaces before the unit and a trailing
        // dot, and an unknown key gives the bare number.
        assertEquals("36.00  km/h.", UnitsHelper.getAccuracyByPrefs(10, "speed_unit", c));
        assertEquals("2.00  m.", UnitsHelper.getAccuracyByPrefs(2, "accuracy_unit", c));
        assertEquals("1500.00  m.", UnitsHelper.getAccuracyByPrefs(1500, "distance_unit", c));
        assertEquals("0.50", UnitsHelper.getAccuracyByPrefs(0.5, "no_such_unit", c));

        // Distance and area preferences hold a ConversionsUtil id as text, while speed and
        // accuracy hold a unit abbreviation. commit() writes at once, so the next reads see these
        // values.
        android.preference.PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putString("distance_unit", String.valueOf(KILOMETERS.id))
                .putString("area_unit", String.valueOf(ACRES.id))
                .putString("speed_unit", "mph").putString("accuracy_unit", "ft").commit();
        assertEquals("1.50  km.", UnitsHelper.getAccuracyByPrefs(1500, "distance_unit", c));
        assertEquals("1.00  ac.", UnitsHelper.getAccuracyByPrefs(4046.8564224, "area_unit", c));
        // 10 m/s is 22.37 mph, and 1 m is 3.28 ft.
        assertEquals("22.37  mph.", UnitsHelper.getAccuracyByPrefs(10, "speed_unit", c));
        assertEquals("3.28  ft.", UnitsHelper.getAccuracyByPrefs(1, "accuracy_unit", c));
        String[][] acc = {{"cm", "150.00  cm."}, {"in", "59.06  in."}, {"yd", "1.64  yd."}};
        for (String[] a : acc) {
            android.preference.PreferenceManager.getDefaultSharedPreferences(c).edit()
                    .putString("accuracy_unit", a[0]).commit();
            // 1.5 m is 150.00 cm, 59.06 in and 1.64 yd.
            assertEquals(a[1], UnitsHelper.getAccuracyByPrefs(1.5, "accuracy_unit", c));
        }
    }
}
