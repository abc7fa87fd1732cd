/*
 * Checks under Robolectric that a user whose login session is already stored goes from FirstScreen
 * to the splash screen and on to the maps screen. Each screen is built from the intent the one
 * before it started, so control follows the same path the app takes, and the main looper is
 * advanced by hand so the splash's delay runs out.
 */
package com.calsario.zenite;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calsario.zenite.LoginRegister.FirstScreen;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.activity.DroidMapsActivity;
import com.calsario.zenite.activity.DroidSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: launcher, splash, maps screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void signedInUserGoesFromLauncherThroughSplashToTheMap() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and the session are set before any screen is built, so each screen finds
        // them from its first lifecycle call.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        new Session(app).createLoginSession("Ann", "ann@example.com", "ann@example.com", "555", "");

        // setup() runs the create, start and resume steps, and during them FirstScreen is expected
        // to start the splash and finish itself.
        FirstScreen first = Robolectric.buildActivity(FirstScreen.class).setup().get();
        Intent toSplash = shadowOf(first).getNextStartedActivity();
        assertEquals(DroidSplashActivity.class.getName(), toSplash.getComponent().getClassName());
        assertTrue(first.isFinishing());

        DroidSplashActivity splash = Robolectric.buildActivity(DroidSplashActivity.class, toSplash).setup().get();
        // The two idle steps fix the splash's hand-off to a time window: nothing is started by
        // 3900 ms, and a start has happened by 4100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent toMaps = shadowOf(splash).getNextStartedActivity();
        assertEquals(DroidMapsActivity.class.getName(), toMaps.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        DroidMapsActivity maps = Robolectric.buildActivity(DroidMapsActivity.class, toMaps).setup().get();
        // Runs the work the maps screen posted while starting, so the map callback has set mMap
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(maps.getDrawerLayout());
        assertNotNull(maps.getToolbar().getMenu().findItem(R.id.action_map_search));
        assertNotNull("onMapReady ran", maps.mMap);
    }
}
