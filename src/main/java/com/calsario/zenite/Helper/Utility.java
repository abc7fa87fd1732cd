package com.calsario.zenite.Helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small string values kept in their own preferences file, so clearing the default preferences
 * (as the maps screen does) leaves them in place.
 */
public class Utility {

    private static final String PREF_NAME = "HelperPref";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setSharedPreference(Context context, String key, String value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public static String getSharedPreferences(Context context, String key) {
        return getPreferences(context).getString(key, null);
    }

    /**
     * True for null, "" and whitespace-only text.
     */
    public static boolean isStringNullOrBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
