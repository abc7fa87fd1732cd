package com.calsario.zenite.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.calsario.zenite.utils.units.ConversionsUtil;
import com.calsario.zenite.utils.units.MeasureUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** PreferenceManager's stored settings; Preferences' units and UnitsHelper's texts. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void preferenceManagerDefaultsAndStoredValuesInItsOwnFile() {
        assertEquals("pt", PreferenceManager.getLang());
        assertEquals("hectare", PreferenceManager.getUnitTypeArea());
        assertEquals("meter", PreferenceManager.getUnittypeDistance());
        assertEquals(1, PreferenceManager.getVersion());

        PreferenceManager.setLang("en");
        PreferenceManager.setUnitTypeArea("acre");
        PreferenceManager.setUnitTypeDistance("mile");
        PreferenceManager.setVerion(4);
        SharedPreferences file = RuntimeEnvironment.getApplication().getSharedPreferences("mapmeasure", 0);
        assertEquals("en", file.getString("langu", null));
        assertEquals("acre", file.getString("unitarea", null));
        assertEquals("mile", file.getString("unitdistance", null));
        assertEquals(4, file.getInt("versioncode", 0));
        assertEquals("mile", PreferenceManager.getUnittypeDistance());
        assertEquals(4, PreferenceManager.getVersion());
    }

    @Test
    public void unitsByIdAndTheirSymbolsInUnitsHelperTexts() {
        for (MeasureUnit u : ConversionsUtil.unitsArray) {
            assertSame(u, ConversionsUtil.unitsArray[u.id]);
        }
        Context c = RuntimeEnvironment.getApplication();
        assertSame(ConversionsUtil.METERS, Preferences.getDistanceUnit(c));
        assertSame(ConversionsUtil.HECTARES, Preferences.getAreaUnit(c));
        assertEquals("2.50  ha.", UnitsHelper.getAccuracyByPrefs(25000, "area_unit", c));
        assertEquals("36.00  km/h.", UnitsHelper.getAccuracyByPrefs(10, "Speed_Unit", c));
        assertEquals("1.50  m.", UnitsHelper.getAccuracyByPrefs(1.5, "accuracy_unit", c));
        assertEquals("0.50", UnitsHelper.getAccuracyByPrefs(0.5, "other", c));

        android.preference.PreferenceManager.getDefaultSharedPreferences(c).edit()
                .putString("distance_unit", String.valueOf(ConversionsUtil.KILOMETERS.id))
                .putString("area_unit", String.valueOf(ConversionsUtil.SQUARE_METERS.id)).commit();
        assertEquals("1.20  km.", UnitsHelper.getAccuracyByPrefs(1200, "DISTANCE_UNIT", c));
        assertEquals("7.00  m\u00b2.", UnitsHelper.getAccuracyByPrefs(7, "area_unit", c));
    }
}
