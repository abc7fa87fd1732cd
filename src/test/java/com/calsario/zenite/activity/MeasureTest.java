/*
 * Tests measuring on the maps screen: taps in area mode (action_b) and distance mode (action_a)
 * draw an outline or a line; points are picked up, dragged and deleted; the unit dialog changes
 * the area text; saved measures are drawn when the screen starts; layer and map-type menu items
 * take effect; and Back closes things in a fixed order. Expected sizes are worked out with
 * SphericalUtil from the LatLng values the map's own projection gives for the tapped pixels, so
 * they stay right whatever the test map reports. Each test starts its own signed-in screen through
 * MapsScreen, and looper idling lets delayed work finish before each check.
 */
package com.calsario.zenite.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.View;

import com.calsario.zenite.R;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;
import com.calsario.zenite.map.DragMarker;
import com.calsario.zenite.map.DroidMeasureData;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Measuring on the maps screen: area, distance, unit, map type and layers, Back and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {

    /**
     * The camera is fixed at a known place and zoom 17, so pixel taps in the tests fall within a
     * small, known area.
     */
    private static MapsScreen field(String email) {
        MapsScreen s = MapsScreen.start(email);
        s.activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-23.5, -47.5), 17));
        return s;
    }

    /**
     * Converts a screen pixel to a map position through the current projection, so it is only
     * valid while the camera stays where it was when the pixel was tapped.
     */
    private static LatLng at(MapsScreen s, int x, int y) {
        return s.activity.mMap.getProjection().fromScreenLocation(new Point(x, y));
    }

    /**
     * Converts a map position to a screen pixel through the current projection. The area test uses
     * it to find a vertex again after a tap has re-centred the map.
     */
    private static Point px(MapsScreen s, LatLng l) {
        return s.activity.mMap.getProjection().toScreenLocation(l);
    }

    /**
     * Builds the expected area text: square metres from SphericalUtil divided by 10000 and shown
     * with two decimals in pt-BR, so 12345.6 m² gives "Area: 1,23 ha".
     */
    private static String hectares(LatLng... vertices) {
        return String.format(new Locale("pt", "BR"), "Area: %.2f ha", SphericalUtil.computeArea(Arrays.asList(vertices)) / 10000);
    }

    /**
     * Reads the distance text, which must match "Distance: <digits and points> m". It then drops
     * the 10 characters of "Distance: " and the trailing " m", so "Distance: 42.5 m" parses to
     * 42.5.
     */
    private static double metres(MapsScreen s) {
        String text = s.text(R.id.tv_area_display);
        assertTrue(text, text.matches("Distance: [0-9.]+ m"));
        return Double.parseDouble(text.substring(10, text.length() - 2));
    }

    @Test
    public void areaTapsDrawTheOutlineAndItsSizeAndAPickedUpVertexIsDraggedAndDeleted() {
        MapsScreen s = field("measure-area@example.com");
        // Area mode: three taps give three markers and one polygon. The polygon holds six points,
        // since the messages count midpoints as well as vertices.
        s.click(R.id.action_b);
        s.tap(100, 200);
        s.tap(300, 200);
        s.tap(200, 400);
        GoogleMap map = s.activity.mMap;
        LatLng a = at(s, 100, 200), b = at(s, 300, 200), c = at(s, 200, 400);
        assertEquals(3, map.getMarkers().size());
        assertEquals(1, map.getPolygons().size());
        assertEquals("vertices and midpoints", 6, map.getPolygons().get(0).getPoints().size());
        assertEquals(hectares(a, b, c), s.text(R.id.tv_area_display));

        // A tap inside the triangle but away from its vertices must add no vertex and leave the
        // area unchanged.
        s.tap(200, 260);
        assertEquals(6, map.getPolygons().get(0).getPoints().size());
        assertEquals(hectares(a, b, c), s.text(R.id.tv_area_display));

        // Two taps just outside b pick it up (the second centres the map on it); the pin hangs
        // below the point, and the point follows 50 px left of and 100 px above the finger.
        s.tap(310, 210);
        s.tap(310, 210);
        Point p = px(s, b);
        // The press starts 30 px below b and ends 40 px right and 130 px down. With the point kept
        // 50 px left of and 100 px above the finger, b lands at (p.x - 10, p.y + 30).
        s.drag(p.x, p.y + 30, p.x + 40, p.y + 130);
        LatLng moved = at(s, p.x - 10, p.y + 30);
        assertEquals(hectares(a, moved, c), s.text(R.id.tv_area_display));

        // The first delete removes the picked-up vertex without a toast. The second finds nothing
        // selected and shows the toast.
        s.click(R.id.ivbtn_delete_marker);
        assertEquals(2, map.getMarkers().size());
        assertEquals(3, map.getPolygons().get(0).getPoints().size());
        assertNull(ShadowToast.getTextOfLatestToast());
        s.click(R.id.ivbtn_delete_marker);
        assertEquals("No point Selected... ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aVertexTappedOnItsMarkerInsideTheOutlineIsSelected() {
        MapsScreen s = field("measure-vertex@example.com");
        s.click(R.id.action_b);
        s.tap(100, 200);
        s.tap(300, 200);
        s.tap(200, 400);
        // The tap falls 10 px right and 5 px down from the first vertex, inside the outline. It
        // must select that vertex, as the quiet delete and the count of two markers show.
        s.tap(110, 205);
        s.click(R.id.ivbtn_delete_marker);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(2, s.activity.mMap.getMarkers().size());
    }

    @Test
    public void distanceTapsDrawALineAndItsLengthAndAPointIsDraggedAndDeleted() {
        MapsScreen s = field("measure-distance@example.com");
        // Distance mode: two taps give one polyline, and the shown length must equal
        // SphericalUtil's distance between the tapped positions to within 1 mm.
        s.click(R.id.action_a);
        s.tap(100, 200);
        s.tap(300, 200);
        LatLng a = at(s, 100, 200), b = at(s, 300, 200);
        assertEquals(1, s.activity.mMap.getPolylines().size());
        assertEquals(SphericalUtil.computeDistanceBetween(a, b), metres(s), 0.001);

        // In this mode a dragged point follows the finger straight to where it is released, with
        // no offset, and the length is measured to that pixel.
        s.drag(300, 200, 360, 280);
        assertEquals(SphericalUtil.computeDistanceBetween(a, at(s, 360, 280)), metres(s), 0.001);

        // Deleting the second point leaves one marker and a distance of 0.
        s.click(R.id.ivbtn_delete_marker);
        assertEquals(1, s.activity.mMap.getMarkers().size());
        assertEquals(0, metres(s), 0);
        s.click(R.id.ivbtn_delete_marker);
        assertEquals("No point Selected... ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theUnitDialogShowsTheAreaInSquareMetres() {
        MapsScreen s = field("measure-unit@example.com");
        s.click(R.id.action_b);
        s.tap(100, 200);
        s.tap(300, 200);
        s.tap(200, 400);
        double m2 = SphericalUtil.computeArea(Arrays.asList(at(s, 100, 200), at(s, 300, 200), at(s, 200, 400)));
        // The edit button opens a unit list whose item 2 is square metres. Picking it must close
        // the dialog and show the same area in m² with two decimals and a decimal comma.
        s.click(R.id.ivbtn_edit_measure);
        AlertDialog units = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Square Meter (m²)", units.getListView().getAdapter().getItem(2).toString());
        units.getListView().performItemClick(null, 2, 2);
        MapsScreen.idle();
        assertEquals(String.format(new Locale("pt", "BR"), "Area: %.2f m²", m2), s.text(R.id.tv_area_display));
        assertFalse(units.isShowing());
    }

    /**
     * Gives the screen's delayed work 200 ms to run, which the saved-shape and layer steps need
     * before their counts are checked.
     */
    private static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /**
     * Writes a measure row and then its points under the id of the last measure added, so each
     * call must add the measure before its points. The test expects type 1 to be drawn as a
     * polygon and type 2 as a polyline.
     */
    private static void save(DroidAssetsDataBaseHelper db, int type, LatLng... points) {
        DroidMeasureData m = new DroidMeasureData();
        m.setMeasurename("Saved " + type);
        m.setMeasuretype(type);
        m.setUnits("1");
        db.addMeasureData(m);
        ArrayList<DragMarker> rows = new ArrayList<>();
        for (LatLng l : points) {
            DragMarker row = new DragMarker();
            row.point = l;
            rows.add(row);
        }
        db.updatePolygonData(rows, db.getLastMeasureid());
    }

    /**
     * Reads the colour of the first ForegroundColorSpan on a menu title. A title that is not
     * Spanned, or that has no such span, makes this throw.
     */
    private static int titleColour(Menu menu, int id) {
        Spanned title = (Spanned) menu.findItem(id).getTitle();
        return title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void savedShapesAreDrawnTheirLayersToggleAndEachMapTypeIsSetAndHighlighted() throws Exception {
        DroidAssetsDataBaseHelper db = new DroidAssetsDataBaseHelper(RuntimeEnvironment.getApplication());
        List<LatLng> area = Arrays.asList(new LatLng(-23.5, -47.5), new LatLng(-23.5, -47.49), new LatLng(-23.49, -47.49));
        // Both measures are stored before the screen starts, so they must be drawn by the screen's
        // own loading at start.
        save(db, 1, area.toArray(new LatLng[0]));
        save(db, 2, new LatLng(-23.51, -47.5), new LatLng(-23.52, -47.5));
        MapsScreen s = MapsScreen.start("measure-layers@example.com");
        later();
        GoogleMap map = s.activity.mMap;
        assertEquals(area, map.getPolygons().get(0).getPoints());
        assertEquals(1, map.getPolylines().size());

        // The area item toggles polygons: the first press hides them and the second shows them
        // again. The distance item then hides the polyline while polygons stay.
        s.menu(R.id.action_area);
        later();
        assertEquals(0, map.getPolygons().size());
        assertEquals(1, map.getPolylines().size());
        s.menu(R.id.action_area);
        later();
        s.menu(R.id.action_distance);
        later();
        assertEquals(1, map.getPolygons().size());
        assertEquals(0, map.getPolylines().size());

        int[] items = {R.id.action_normalmap, R.id.action_satelitemap, R.id.action_terrianmap, R.id.action_hybridmap};
        int[] types = {GoogleMap.MAP_TYPE_NORMAL, GoogleMap.MAP_TYPE_SATELLITE, GoogleMap.MAP_TYPE_TERRAIN, GoogleMap.MAP_TYPE_HYBRID};
        int primary = s.activity.getResources().getColor(R.color.colorPrimary);
        // Each map-type item must set its map type and colour only its own title with
        // colorPrimary, leaving the other three titles black.
        for (int i = 0; i < 4; i++) {
            s.menu(items[i]);
            assertEquals(types[i], map.getMapType());
            for (int j = 0; j < 4; j++) {
                assertEquals(i == j ? primary : Color.BLACK, titleColour(s.activity.getToolbar().getMenu(), items[j]));
            }
        }
    }

    /** Lets the drawer's slide finish, as the next drawn frame would. */
    private static void settle(DroidMapsActivity maps) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // computeScroll is called by hand because no frames are drawn here. It applies the
        // drawer's settled position after the one-second idle.
        maps.getDrawerLayout().computeScroll();
        MapsScreen.idle();
    }

    @Test
    public void backClosesTheActionMenuThenTheDrawerThenTheMeasureThenTheScreenAndTheDrawerOpensListSettingsAndPrivacyPolicy() {
        MapsScreen s = MapsScreen.start("measure-back@example.com");
        DroidMapsActivity maps = s.activity;
        FloatingActionsMenu actions = maps.findViewById(R.id.multiple_actions);
        actions.expand();
        maps.getDrawerLayout().openDrawer(GravityCompat.START);
        settle(maps);
        // Back collapses the expanded action menu first while the drawer stays open. The next Back
        // closes the drawer.
        maps.onBackPressed();
        assertFalse(actions.isExpanded());
        assertTrue(maps.getDrawerLayout().isDrawerOpen(GravityCompat.START));
        maps.onBackPressed();
        settle(maps);
        assertFalse(maps.getDrawerLayout().isDrawerOpen(GravityCompat.START));

        // Entering area mode sets currenttask to 1. Back then leaves the measure, clearing mArea
        // and currenttask, and shows the action menu again instead of finishing the screen.
        s.click(R.id.action_b);
        assertEquals(1, maps.currenttask);
        maps.onBackPressed();
        assertEquals(0, maps.currenttask);
        assertNull(maps.mArea);
        assertFalse(maps.isFinishing());
        assertEquals(View.VISIBLE, actions.getVisibility());

        // The saved-measure list is started for a result, while settings and the privacy policy
        // are started without one.
        s.click(R.id.llSavedMeasure);
        Intent list = shadowOf(maps).getNextStartedActivityForResult().intent;
        assertEquals(DroidSavedMeasureListActivity.class.getName(), list.getComponent().getClassName());
        s.click(R.id.llSettings);
        assertEquals(DroidSettingActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        s.click(R.id.llPrivacy);
        assertEquals(DroidPrivacyPolicyActivity.class.getName(), shadowOf(maps).getNextStartedActivity().getComponent().getClassName());
        // With nothing left open, Back finishes the screen.
        maps.onBackPressed();
        assertTrue(maps.isFinishing());
    }
}
