package com.calsario.zenite.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import java.io.IOException;

/**
 * Application subclass holding static handles to the "mapmeasure" preferences file. The static
 * getters and setters need onCreate to have run first.
 */
public class PreferenceManager extends MultiDexApplication {
    private static PreferenceManager mInstance;
    static SharedPreferences preferences;
    static SharedPreferences.Editor prefEditor;

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Must run in attachBaseContext so secondary dex files are loaded before any of their
        // classes are used.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        // Set before super.onCreate so getContext works for code running during startup.
        mInstance = this;
        super.onCreate();
        try {
            createPreference();
        } catch (IOException ignored) {
        }
    }

    /**
     * This function will create one instance to handle global instance of application.
     *
     * @return PreferenceManager
     */
    public static synchronized PreferenceManager getInstance() {
        return mInstance;
    }

    /**
     * This function will return global context of application
     *
     * @return Context
     */
    public static Context getContext() {
        return mInstance.getApplicationContext();
    }

    /**
     * This method will initialize the preferance to store and retrive application data.
     */
    private void createPreference() throws IOException {
        // This file is separate from the default preferences read by Preferences.
        preferences = this.getSharedPreferences("mapmeasure", MODE_PRIVATE);
        prefEditor = preferences.edit();
        prefEditor.commit();
    }

    /**
     * This will execute when the application terminates
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e("onterminate", "call");
    }

    /**
     * This method will used to set the language which is selected.
     */
    public static void setLang(String lang) {
        // commit writes synchronously on the calling thread.
        prefEditor.putString("langu", lang);
        prefEditor.commit();
    }

    /**
     * This method will used to get lnguage
     */
    public static String getLang() {
        // Falls back to "pt" when nothing has been stored.
        return preferences.getString("langu", "pt");
    }

    /**
     * this method will be used to set the type of unit
     */

    public static void setUnitTypeArea(String unitType) {
        prefEditor.putString("unitarea", unitType);
        prefEditor.commit();
    }
    /**
        this method will be used to get type of unit
     */

    public static String getUnitTypeArea() {
        return preferences.getString("unitarea", "hectare");
    }
    /**
     * this method will be used to set the type of unit
    */
    public static void setUnitTypeDistance(String unitType){
        prefEditor.putString("unitdistance", unitType);
        prefEditor.commit();
    }
    /**
        this method will be used to get the distance unit type
    */
    public static String getUnittypeDistance(){
        return preferences.getString("unitdistance", "meter");
    }
    /**
     * this method will be used to set the new version code
    */
    public static void setVerion(int version){
        prefEditor.putInt("versioncode", version);
        prefEditor.commit();
    }
    /**
        this function returns the stored version code
    */
    public static int getVersion(){
        // Returns 1 when no version code has been stored yet.
        return preferences.getInt("versioncode", 1);
    }
}
