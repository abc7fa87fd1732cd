/*
 * Exercises the maps screen's location handling: the place search result, the my-location button
 * with GPS on and off, the settings check with its resolution request, the answer to the location
 * permission prompt, and fixes broadcast by GoogleService. Positions and provider states go
 * through the shadow LocationManager held in lm, and the main looper is idled after each fix so
 * posted callbacks reach the screen before assertions. Each test starts its own screen through
 * MapsScreen.start with its own e-mail, and the tests call the screen's callbacks directly where a
 * real system would.
 */
package com.calsario.zenite.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.calsario.zenite.R;
import com.calsario.zenite.service.GoogleService;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 10 and 11: place search and my location on the maps screen, with GoogleService. */
@RunWith(RobolectricTestRunner.class)
public class LocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The shadow of the system LocationManager, through which the tests switch GPS on and off, set
     * the last known position and push new fixes.
     */
    private final ShadowLocationManager lm = shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE));

    /**
     * Compares the current camera with the expected place to within 1e-6 degrees and the expected
     * zoom to within 1e-3.
     */
    private static void assertCamera(MapsScreen s, double lat, double lng, float zoom) {
        CameraPosition c = s.activity.mMap.getCameraPosition();
        assertEquals(lat, c.target.latitude, 1e-6);
        assertEquals(lng, c.target.longitude, 1e-6);
        assertEquals(zoom, c.zoom, 1e-3);
    }

    @Test
    public void placeSearchCentresOnTheChosenPlaceAndCancelMovesNothing() {
        MapsScreen s = MapsScreen.start("loc-place@example.com");
        // The camera before the search is kept so that the cancelled picker can be shown to leave
        // it exactly there.
        CameraPosition before = s.activity.mMap.getCameraPosition();
        s.menu(R.id.action_map_search);
        // A cancel with null data must leave the camera untouched.
        s.result(shadowOf(s.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertCamera(s, before.target.latitude, before.target.longitude, before.zoom);

        s.menu(R.id.action_map_search);
        ShadowActivity.IntentForResult picker = shadowOf(s.activity).getNextStartedActivityForResult();
        // The picker's result carries the place in the place_latitude and place_longitude extras,
        // and the screen is expected to centre there at zoom 17.
        s.result(picker.intent, Activity.RESULT_OK, new Intent()
                .putExtra("place_latitude", -22.9).putExtra("place_longitude", -47.06));
        assertCamera(s, -22.9, -47.06, 17);
    }

    @Test
    public void myLocationButtonAsksForGpsWhenOffAndFollowsTheNextFixWhenOn() {
        MapsScreen s = MapsScreen.start("loc-button@example.com");
        lm.simulateLocation(MapsScreen.fix(10, 20, 5)); // the fix the start asked for
        // Idling here finishes the screen's handling of the first fix before GPS is switched off.
        MapsScreen.idle();

        // With GPS off, the button must show the enable-GPS dialog, and its positive button must
        // open the system location source settings.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        s.click(R.id.btn_location);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your GPS seems to be disabled, do you want to enable it?", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MapsScreen.idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(s.activity).getNextStartedActivity().getAction());

        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        s.click(R.id.btn_location);
        // With GPS on, the click is followed by a fresh fix. The expected zoom is taken as four
        // below the map's maximum zoom rather than as a fixed level.
        lm.simulateLocation(MapsScreen.fix(-22.9, -47.06, 5));
        MapsScreen.idle();
        assertCamera(s, -22.9, -47.06, s.activity.mMap.getMaxZoomLevel() - 4);
    }

    @Test
    public void fusedFixCentresTheMapAndTheSettingsCheckAsksForGpsWhenOff() {
        // GPS is off but a last known fix exists before the screen starts. The screen is expected
        // to centre on that fix at zoom 17 and to ask, through a resolution request, for location
        // to be switched on.
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, MapsScreen.fix(-22.9, -47.06, 3.456f));
        MapsScreen s = MapsScreen.start("loc-fused@example.com");
        assertCamera(s, -22.9, -47.06, 17);
        // An accuracy of 3.456 is rounded to two decimals, giving 3,46.
        assertEquals("\u00B13,46 m", s.text(R.id.stat_accuracy)); // the app starts in pt: decimal comma

        // The settings check asks for a resolution through an intent sender with REQUEST_LOCATION,
        // and the test answers it by calling onActivityResult itself.
        ShadowActivity.IntentSenderRequest resolution = shadowOf(s.activity).getLastIntentSenderRequest();
        assertEquals(DroidMapsActivity.REQUEST_LOCATION, resolution.requestCode);
        s.activity.onActivityResult(resolution.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals("Location not enabled, user cancelled.", ShadowToast.getTextOfLatestToast());

        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        s.activity.onActivityResult(resolution.requestCode, Activity.RESULT_OK, null);
        MapsScreen.idle();
        assertEquals("Location enabled by user!", ShadowToast.getTextOfLatestToast());
        // After RESULT_OK with GPS on, the next check must not raise a new request, so the last
        // recorded request is still the same object.
        assertSame("SUCCESS: no new resolution", resolution, shadowOf(s.activity).getLastIntentSenderRequest());
    }

    @Test
    public void permissionAnswerStartsLocationOrSaysDenied() {
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, MapsScreen.fix(-22.9, -47.06, 3));
        // Only storage is granted, so fine location is missing and the screen prompts for it when
        // it starts.
        MapsScreen s = MapsScreen.start("loc-perm@example.com", Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String[] asked = {Manifest.permission.ACCESS_FINE_LOCATION};
        // A denied answer under MY_PERMISSIONS_REQUEST_LOCATION must give the toast and leave the
        // my-location layer off.
        s.activity.onRequestPermissionsResult(DroidMapsActivity.MY_PERMISSIONS_REQUEST_LOCATION, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(s.activity.mMap.isMyLocationEnabled());

        // the answer to the screen's own fine-location prompt
        ShadowActivity.PermissionsRequest prompt = shadowOf(s.activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, prompt.requestedPermissions[0]);
        // The permission is granted in the shadow application before the answer is delivered, so
        // the checks the screen makes after the answer succeed.
        shadowOf(app).grantPermissions(asked);
        // The answer reuses the prompt's own request code, so it reaches the same branch a real
        // answer would.
        s.activity.onRequestPermissionsResult(prompt.requestCode, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        MapsScreen.idle();
        assertTrue(s.activity.mMap.isMyLocationEnabled());
        assertCamera(s, -22.9, -47.06, 17);
    }

    @Test
    public void googleServiceBroadcastsEachFixToTheScreenUntilTheScreenEnds() {
        MapsScreen s = MapsScreen.start("loc-service@example.com");
        // startServiceForCurrent is expected to start GoogleService. The test builds the service
        // from the recorded intent and calls only create(), which is enough for it to receive
        // fixes.
        s.activity.startServiceForCurrent();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GoogleService.class.getName(), started.getComponent().getClassName());
        ServiceController<GoogleService> service = Robolectric.buildService(GoogleService.class, started).create();

        lm.simulateLocation(MapsScreen.fix(-22.9, -47.06, 4.5f));
        MapsScreen.idle();
        // On this broadcast path, 4.5 is shown with one decimal and a point, unlike the comma of
        // the start-up path.
        assertEquals("\u00B14.5 m", s.text(R.id.stat_accuracy));
        assertEquals(-22.9, s.activity.latLong.latitude, 1e-6);

        shadowOf(app).getNextStoppedService(); // the stop in onCreate
        s.activity.startServiceForCurrent();
        // A second start while the service runs must only show the toast, with no new start and no
        // stop recorded.
        assertEquals("Service is already running", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
        assertNull(shadowOf(app).getNextStoppedService());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the service's interval
        lm.simulateLocation(MapsScreen.fix(-23, -47, 9));
        MapsScreen.idle();
        // A whole value keeps its one decimal: 9 is shown as ±9.0 m.
        assertEquals("\u00B19.0 m", s.text(R.id.stat_accuracy));

        // Destroying the screen must stop GoogleService. After the service is destroyed too, a
        // further fix must add no broadcast, so the broadcast count stays at the number taken just
        // before.
        s.controller.pause().stop().destroy();
        assertEquals(GoogleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        int sent = shadowOf(app).getBroadcastIntents().size();
        lm.simulateLocation(MapsScreen.fix(-23.1, -47, 9));
        MapsScreen.idle();
        assertEquals(sent, shadowOf(app).getBroadcastIntents().size());
    }
}
