/*
 * Drives the splash, settings and privacy-policy activities through Robolectric and checks which
 * activity each one starts, what it stores and what it shows. The helpers move the paused main
 * looper's clock forward so delayed launches can be seen at exact times. They also pop the next
 * started intent from the shadow's queue, so a second read after a single launch returns null. The
 * settings test carries the chosen units into the saved-measure list to show that the list reads
 * the stored preference.
 */
package com.calsario.zenite.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.calsario.zenite.R;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;
import com.calsario.zenite.map.DroidMeasureData;
import com.calsario.zenite.utils.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Splash, settings and privacy policy screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Moves the main looper's fake clock forward by ms and runs each task that comes due, so
     * handler callbacks posted with a delay fire only once the test idles past their time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Pops one intent from the queue of started activities; on an empty queue getComponent would
     * be called on null and throw, so this is used only where a launch is expected.
     */
    private static String started(Activity a) {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Builds a splash through create, start and resume, checks it asked for storage with its own
     * request code, then feeds back the given result as if the user had answered.
     */
    private static DroidSplashActivity splashAnswered(int result) {
        DroidSplashActivity s = Robolectric.buildActivity(DroidSplashActivity.class).setup().get();
        assertEquals(DroidSplashActivity.MY_PERMISSION_REQUEST_STORAGE,
                shadowOf(s).getLastRequestedPermission().requestCode);
        // The permission request shows up as a started activity, so it is popped here to leave
        // only what the splash itself opens.
        shadowOf(s).getNextStartedActivity(); // the permission dialog
        s.onRequestPermissionsResult(DroidSplashActivity.MY_PERMISSION_REQUEST_STORAGE,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{result});
        return s;
    }

    @Test
    public void splashAsksForStorageAndAGrantOpensTheMapAfterFourSeconds() {
        DroidSplashActivity s = splashAnswered(PackageManager.PERMISSION_GRANTED);
        // The launch must fall between 3.9 and 4.1 seconds after the grant: nothing at 3900 ms,
        // the map by 4100 ms.
        idle(3900);
        assertNull(shadowOf(s).getNextStartedActivity());
        idle(200);
        assertEquals(DroidMapsActivity.class.getName(), started(s));
        assertTrue(s.isFinishing());
    }

    @Test
    public void splashRecreatedDuringTheDelayOpensTheMapOnce() {
        // Granting up front lets the splash skip the prompt and begin its delay during setup.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<DroidSplashActivity> c = Robolectric.buildActivity(DroidSplashActivity.class).setup();
        idle(1000);
        // Recreating at 1 s replaces the instance mid-delay; after one map launch is read the
        // queue must be empty, so the two instances together open the map once.
        c.recreate();
        idle(5000);
        assertEquals(DroidMapsActivity.class.getName(), started(c.get()));
        assertNull(shadowOf(c.get()).getNextStartedActivity());
    }

    @Test
    public void splashDenialClosesWithMessageAndBackOpensNothing() {
        // A denial must toast and finish at once; idling 5 s afterwards shows no delayed launch is
        // still pending.
        DroidSplashActivity s = splashAnswered(PackageManager.PERMISSION_DENIED);
        assertEquals("Premission not granted", ShadowToast.getTextOfLatestToast());
        assertTrue(s.isFinishing());
        idle(5000);
        assertNull(shadowOf(s).getNextStartedActivity());

        // With permission granted, pressing back at 1 s must finish the splash and stop the map
        // launch that would otherwise come later.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s = Robolectric.buildActivity(DroidSplashActivity.class).setup().get();
        idle(1000);
        s.onBackPressed();
        idle(5000);
        assertTrue(s.isFinishing());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    /**
     * Clicks a settings row, picks entry item in the list dialog it opens, and idles so the
     * dialog's handlers run before views or preferences are read.
     */
    private static void choose(Activity a, int row, int item) {
        a.findViewById(row).performClick();
        idle(0);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // A null view is enough to fire the list's item listener; position and id are both the
        // index.
        d.getListView().performItemClick(null, item, item);
        idle(0);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsShowAndStoreUnitsAndLanguageWhichTheSavedListThenUses() throws Exception {
        ActivityController<DroidSettingActivity> c = Robolectric.buildActivity(DroidSettingActivity.class).setup();
        DroidSettingActivity s = c.get();
        assertEquals("Hectare (ha)", text(s, R.id.tv_area_units));
        assertEquals("Meter (m)", text(s, R.id.tv_distance_units));
        assertEquals("Portugues (Brazil)", text(s, R.id.tv_language));

        // Index 1 of the area list stores "acre" and index 2 of the distance list stores "feet",
        // and both labels update without recreating.
        choose(s, R.id.ll_area_units, 1);
        choose(s, R.id.ll_distance_units, 2);
        assertEquals("acre", PreferenceManager.getUnitTypeArea());
        assertEquals("feet", PreferenceManager.getUnittypeDistance());
        assertEquals("Acre (ac)", text(s, R.id.tv_area_units));
        assertEquals("Feet (ft)", text(s, R.id.tv_distance_units));

        // Language 0 stores "en" and recreates the activity, so the controller then holds a new
        // instance with an English locale that still shows the acre choice.
        choose(s, R.id.lllanguage, 0);
        assertEquals("en", PreferenceManager.getLang());
        assertNotSame(s, c.get());
        s = c.get();
        assertEquals("en", s.getResources().getConfiguration().locale.getLanguage());
        assertEquals("English", text(s, R.id.tv_language));
        assertEquals("Acre (ac)", text(s, R.id.tv_area_units));

        s.findViewById(R.id.ivbtn_back).performClick();
        assertEquals(DroidMapsActivity.class.getName(), started(s));
        assertTrue(s.isFinishing());

        // A type 1 measure whose units hold 10000 is listed under the acre preference still in
        // force, so it shows 2.4711000151000917 ac, which is 10000 square metres in acres.
        DroidMeasureData m = new DroidMeasureData();
        m.setMeasurename("Field");
        m.setMeasuretype(1);
        m.setUnits("10000");
        new DroidAssetsDataBaseHelper(RuntimeEnvironment.getApplication()).addMeasureData(m);
        DroidSavedMeasureListActivity list = Robolectric.buildActivity(DroidSavedMeasureListActivity.class).setup().get();
        // Idling lets the RecyclerView lay out its first row before it is read.
        idle(100);
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        assertEquals("Area: 2.4711000151000917 ac", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_area)).getText().toString());
    }

    @Test
    public void privacyPolicyLoadsRemotePageOnlineAndBundledPageOffline() {
        DroidPrivacyPolicyActivity p = Robolectric.buildActivity(DroidPrivacyPolicyActivity.class).setup().get();
        assertEquals("http://policy.example/Privacy_Policy.html",
                shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.ivbtn_back).performClick();
        assertTrue(p.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both mobile and Wi-Fi network info makes the activity see no connection, so it
        // loads the bundled asset page, toasts, and stays open.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        p = Robolectric.buildActivity(DroidPrivacyPolicyActivity.class).setup().get();
        assertEquals("file:///android_asset/Privacypolicy.html",
                shadowOf((WebView) p.findViewById(R.id.webView1)).getLastLoadedUrl());
        assertEquals("Please connect to internet! ", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }
}
