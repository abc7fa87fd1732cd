/*
 * Drives the maps screen under Robolectric through a soil-sampling run and through sharing a saved
 * field, then checks map markers, on-screen text and the Firestore documents the screen writes.
 * savedField draws and saves a four-corner field, and select taps a point so that the field
 * becomes the selection in Utils.selectedData. service builds the GoogleService that the screen
 * asked the system to start, and at feeds it a GPS fix. Points live under
 * Polygon/<user>_ver/<field number>/savedMark or colletMark/point/<n>, with latitude and longitude
 * stored as strings.
 */
package com.calsario.zenite.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.calsario.zenite.R;
import com.calsario.zenite.service.GoogleService;
import com.calsario.zenite.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 12 (soil sampling run) and 9 (share a saved measure) through the maps screen. */
@RunWith(RobolectricTestRunner.class)
public class SamplingTest {

    /**
     * The Robolectric application, whose shadow queues hold the services the screen started and
     * stopped, and which supplies the LocationManager that at drives.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Rate, grid, drag, run start, collections inside and outside the field, a restore on a new
     * screen, completion, then a second field.
     */
    @Test
    public void samplingRunOnASavedField() {
        String user = "sampler@example.com";
        MapsScreen s = MapsScreen.start(user);
        LatLng c = new LatLng(-23.5, -47.5);
        List<LatLng> v = savedField(s, c, "North field");
        // The field bounds come from the corners savedField returns: north and west from NW, east
        // from NE, and south from SE. They are used later to count the grid points left inside the
        // field.
        double n = v.get(0).latitude, e = v.get(1).longitude, so = v.get(2).latitude, w = v.get(0).longitude;
        select(s, c);
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.start_layout).getVisibility());

        s.click(R.id.soiling_rate);
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.width_holder)).setText("4");
        d.findViewById(R.id.set).performClick();
        MapsScreen.idle();
        // The comma is swapped for a dot so the check holds whether the locale formats 4 as 4.00
        // or 4,00.
        assertEquals("4.00", s.text(R.id.rate_text).replace(',', '.'));
        // onCreate stops GoogleService once. Draining that stop here lets the later assertNull see
        // only stops made during the run.
        shadowOf(app).getNextStoppedService(); // the stop in onCreate
        ServiceController<GoogleService> service = service(); // started with the grid
        // 2.28 ha x 4 = 9.12 samples -> 2*sqrt(9.12)*0.5 rounds to 3 -> 5 columns x 6 rows
        List<Marker> grid = new ArrayList<>(s.activity.mMap.getMarkers());
        assertEquals(30, grid.size());
        // The first grid marker is anchored on the field's north-east corner: the north latitude
        // and the east longitude.
        LatLng a = grid.get(0).getPosition();
        assertEquals(n, a.latitude, 1e-9);
        assertEquals(e, a.longitude, 1e-9);

        List<LatLng> before = positions(grid);
        // f is the screen spot 0.00016° south and 0.00008° west of the north-east corner, just
        // inside the field. The drag ends 25 px right of and 50 px below f, and the grid's first
        // marker is expected to land exactly at f.
        Point f = s.activity.mMap.getProjection().toScreenLocation(new LatLng(n - 0.00016, e - 0.00008));
        s.drag(f.x + 85, f.y + 110, f.x + 25, f.y + 50);
        LatLng a1 = s.activity.mMap.getProjection().fromScreenLocation(f);
        List<LatLng> inside = new ArrayList<>();
        for (int i = 0; i < grid.size(); i++) {
            LatLng p = grid.get(i).getPosition();
            // The grid moves as one piece: each marker's new position is a1 plus its old offset
            // from the first marker a.
            assertEquals(a1.latitude + before.get(i).latitude - a.latitude, p.latitude, 1e-9);
            assertEquals(a1.longitude + before.get(i).longitude - a.longitude, p.longitude, 1e-9);
            // The comparisons are strict, so a marker lying exactly on the field edge counts as
            // outside.
            if (p.latitude < n && p.latitude > so && p.longitude < e && p.longitude > w) inside.add(p);
        }
        assertEquals(20, inside.size());

        // Starting the run keeps only the inside markers, in grid order. The loop below expects
        // them written as savedMark points 1 to 20, in that same order.
        s.click(R.id.start_buttonsampling);
        assertEquals(inside, positions(s.activity.mMap.getMarkers()));
        CollectionReference m = FirebaseFirestore.getInstance().collection("Polygon").document(user + "_ver").collection("1");
        CollectionReference run = m.document("savedMark").collection("point");
        for (int i = 1; i <= 20; i++) {
            Map<String, Object> doc = read(run.document("" + i)).getData();
            // The stored value must equal the string form of the double, so this is an exact
            // textual match, not a tolerance check.
            assertEquals("" + inside.get(i - 1).latitude, doc.get("latitude"));
            assertEquals("" + inside.get(i - 1).longitude, doc.get("longitude"));
        }

        // GoogleService runs on through the run, so each fix reaches the screen
        assertNull(shadowOf(app).getNextStoppedService());
        CollectionReference taken = m.document("colletMark").collection("point");
        // A fix 0.01° north of the centre lies outside the field, so the spade shows the toast and
        // writes no collection.
        at(-23.49, -47.5);
        s.click(R.id.imgspade);
        assertEquals("Can't take Collection! you are not in selected area.", ShadowToast.getTextOfLatestToast());
        assertFalse(read(taken.document("1")).exists());
        // A fix at the field centre with the 4 m accuracy set by at is shown as ±4.0 m.
        at(c.latitude, c.longitude);
        assertEquals("\u00B14.0 m", s.text(R.id.stat_accuracy));
        // Two spade clicks write collections 1 and 2 at c.
        s.click(R.id.imgspade);
        s.click(R.id.imgspade);
        s.click(R.id.stop_button);
        assertPlainMap(s);
        // The activity and the service are torn down, so the next screen can only learn of the run
        // from Firestore.
        s.controller.pause().stop().destroy();
        service.destroy();

        // a new screen restores the run, and the next collection is number 3
        s = MapsScreen.start(user);
        // The new screen's onCreate stops the service again; that stop is drained here.
        shadowOf(app).getNextStoppedService();
        // Zoom 17 matches savedField, so the tap at c lands inside the field.
        s.activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(c, 17));
        select(s, c);
        // the sample points and the collection spot (each restored collection is drawn once per sample)
        Set<LatLng> field = new HashSet<>(inside);
        field.add(c);
        assertEquals(field, shown(s));
        service = service();
        // c3 is 0.0003° north of the centre, still inside the field, whose half-height is
        // 0.00068°.
        LatLng c3 = new LatLng(c.latitude + 0.0003, c.longitude);
        at(c3.latitude, c3.longitude);
        // Collections resume at 3: clicks 3 to 20 store c3, while documents 1 and 2 keep their
        // restored position c.
        for (int i = 3; i <= 20; i++) {
            s.click(R.id.imgspade);
            assertEquals("" + c3.latitude, read(taken.document("" + i)).getData().get("latitude"));
        }
        assertEquals("" + c.latitude, read(taken.document("1")).getData().get("latitude"));
        assertEquals("" + c.latitude, read(taken.document("2")).getData().get("latitude"));
        field.add(c3);
        assertEquals(field, shown(s));
        // With all 20 collected, one more spade click shows the completion dialog instead of
        // writing document 21. Confirming it returns to the plain map.
        s.click(R.id.imgspade);
        AlertDialog done = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have completed collection points", shadowOf(done).getMessage().toString());
        done.getButton(Dialog.BUTTON_POSITIVE).performClick();
        assertPlainMap(s);

        // After completion the field can still be selected with every point shown, and both stop
        // and finish bring back the plain map.
        select(s, c);
        assertEquals(field, shown(s));
        s.click(R.id.stop_button);
        assertPlainMap(s);
        select(s, c);
        assertEquals(field, shown(s));
        s.click(R.id.finish_button);
        assertPlainMap(s);
        // A second field 0.01° south shows the start bar when selected, so the finished run does
        // not leak into it.
        LatLng c2 = new LatLng(-23.51, -47.5);
        savedField(s, c2, "South field");
        select(s, c2);
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.start_layout).getVisibility());
    }

    /**
     * One saved point and one collected point are seeded at the same spot under field 1, the
     * user's first save. The share text is then parsed line by line.
     */
    @Test
    public void shareSendsNamePointsAndCollectedPoints() {
        String user = "sharer@example.com";
        MapsScreen s = MapsScreen.start(user);
        LatLng c = new LatLng(-22.9, -43.2);
        List<LatLng> v = savedField(s, c, "Lower field");
        CollectionReference m = FirebaseFirestore.getInstance().collection("Polygon").document(user + "_ver").collection("1");
        Map<String, String> p = new HashMap<>();
        p.put("latitude", "-22.9001");
        p.put("longitude", "-43.2002");
        m.document("savedMark").collection("point").document("1").set(p);
        m.document("colletMark").collection("point").document("1").set(p);
        select(s, c);
        s.menu(R.id.action_shr);

        Intent chooser = shadowOf(s.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Lower field\n"));
        List<LatLng> lines = new ArrayList<>();
        for (String l : text.split("\n")) {
            String[] ll = l.split(",");
            // Only lines that split into exactly two comma-separated parts are read as points, so
            // the name line is skipped.
            if (ll.length == 2) lines.add(new LatLng(Double.parseDouble(ll[0]), Double.parseDouble(ll[1])));
        }
        assertEquals(9, lines.size()); // 4 corners, 4 midpoints, 1 collected point
        for (LatLng x : v) {
            boolean listed = false;
            // A corner counts as listed when a parsed line matches it with a summed latitude and
            // longitude gap under 1e-9.
            for (LatLng l : lines) listed |= Math.abs(l.latitude - x.latitude) + Math.abs(l.longitude - x.longitude) < 1e-9;
            assertTrue(text, listed);
        }
        // The collected point comes last and ends with a newline.
        assertTrue(text, text.endsWith("-22.9001,-43.2002\n"));
    }

    /**
     * Field 1 gets only a saved point, while field 2 gets a saved point and a collected point.
     * After stopping field 1's run, selecting field 2 must show the stop button and hide the start
     * bar.
     */
    @Test
    public void aRestoredRunWithCollectionsKeepsTheStartBarHiddenAfterARunWithNone() {
        String user = "restorer@example.com";
        MapsScreen s = MapsScreen.start(user);
        at(-22.9, -43.2);
        LatLng a = new LatLng(-22.9, -43.2), b = new LatLng(-22.903, -43.2);
        savedField(s, a, "No collections");
        savedField(s, b, "One collection");
        // Each pair is {field number, subcollection}. The latitude is taken from a for field 1 and
        // from b for field 2, so each point sits in its own field.
        String[][] docs = {{"1", "savedMark"}, {"2", "savedMark"}, {"2", "colletMark"}};
        for (String[] d : docs) {
            Map<String, String> p = new HashMap<>();
            p.put("latitude", "" + (d[0].equals("1") ? a : b).latitude);
            p.put("longitude", "-43.2");
            FirebaseFirestore.getInstance().collection("Polygon").document(user + "_ver").collection(d[0]).document(d[1]).collection("point").document("1").set(p);
        }
        s.activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(a, 17));
        select(s, a);
        s.click(R.id.stop_button);
        s.activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(b, 17));
        select(s, b);
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.stop_button).getVisibility());
        assertEquals(View.GONE, s.activity.findViewById(R.id.start_layout).getVisibility());
    }

    /** Draws a 4-corner area around c, saves it under the name; returns its NW, NE, SE, SW corners. */
    private static List<LatLng> savedField(MapsScreen s, LatLng c, String name) {
        // Zoom 17 around c is used by every caller, so their later taps at c hit the field.
        s.activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(c, 17));
        s.click(R.id.action_b);
        List<LatLng> v = new ArrayList<>();
        // The sign pairs give the corners NW, NE, SE and SW, at ±0.00068° latitude and ±0.00074°
        // longitude from c.
        for (double[] k : new double[][]{{1, -1}, {1, 1}, {-1, 1}, {-1, -1}}) {
            // Each corner goes through screen pixels and back, so the returned positions are
            // exactly where the rounded taps land.
            Point t = s.activity.mMap.getProjection().toScreenLocation(new LatLng(c.latitude + k[0] * 0.00068, c.longitude + k[1] * 0.00074));
            v.add(s.activity.mMap.getProjection().fromScreenLocation(t));
            s.tap(t.x, t.y);
        }
        s.menu(R.id.action_save);
        s.name(name);
        return v;
    }

    private static void select(MapsScreen s, LatLng c) {
        Point t = s.activity.mMap.getProjection().toScreenLocation(c);
        s.tap(t.x, t.y);
        // A non-null selection shows the tap hit a saved field.
        assertNotNull(Utils.selectedData);
    }

    /** Runs the GoogleService the screen started, as the system does. */
    private ServiceController<GoogleService> service() {
        // The intent is taken from the application's started-service queue, so a missing start
        // fails here rather than later. Only create() is run on the built service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(GoogleService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(GoogleService.class, started).create();
    }

    /** A GPS fix, as LocationManager hands it to the running GoogleService. */
    private void at(double lat, double lng) {
        // The 4 m accuracy is what the test checks as ±4.0 m. Idling the main looper 1.1 s lets
        // the location callback and any posted work run before the caller asserts.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(MapsScreen.fix(lat, lng, 4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private static void assertPlainMap(MapsScreen s) {
        // 300 ms of main-looper time lets posted UI updates finish. The checks below require no
        // selection, the plain toolbar menu, hidden run controls, no markers, and exactly one
        // polygon, which in these tests is the single saved field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(Utils.selectedData);
        assertEquals(View.VISIBLE, s.activity.getToolbar().getVisibility());
        assertNotNull(s.activity.getToolbar().getMenu().findItem(R.id.action_areasona));
        assertEquals(View.GONE, s.activity.findViewById(R.id.bottom_bar).getVisibility());
        assertEquals(View.GONE, s.activity.findViewById(R.id.imgspade).getVisibility());
        assertEquals(0, s.activity.mMap.getMarkers().size());
        assertEquals(1, s.activity.mMap.getPolygons().size());
    }

    private static DocumentSnapshot read(com.google.firebase.firestore.DocumentReference ref) {
        // Idling the looper completes the Firestore task; getResult on a task that has not
        // finished would throw.
        com.google.android.gms.tasks.Task<DocumentSnapshot> t = ref.get();
        MapsScreen.idle();
        return t.getResult();
    }

    private static Set<LatLng> shown(MapsScreen s) {
        // The set ignores marker order and duplicate markers, such as restored collections drawn
        // once per sample.
        return new HashSet<>(positions(s.activity.mMap.getMarkers()));
    }

    private static List<LatLng> positions(List<Marker> markers) {
        // Keeps the marker order, which the grid and run checks compare index by index.
        List<LatLng> out = new ArrayList<>();
        for (Marker m : markers) out.add(m.getPosition());
        return out;
    }
}
