/*
 * Tests saving, selecting, editing and deleting measures on the maps screen, plus the
 * saved-measures list and the name screen. Results are read back from the local SQLite helper,
 * Firestore and the map's drawn shapes. open seeds the user's cloud version and centres the
 * camera, save measures with a FAB and completes the name screen, and rows and cloud read storage
 * back as strings and documents. Each test uses its own email so cloud documents stay apart.
 * Several tests look up measure id 1, relying on their measure being the first row.
 */
package com.calsario.zenite.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.calsario.zenite.R;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;
import com.calsario.zenite.map.DroidMeasureData;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.android.gms.tasks.Task;
import com.google.maps.android.SphericalUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5-8, 15, 16: save, select, edit, delete a measure; the saved list; the name screen. */
@RunWith(RobolectricTestRunner.class)
public class SavedMeasuresTest {

    /**
     * Screen pixel taps forming an area with three vertices.
     */
    static final int[][] TRIANGLE = {{100, 100}, {250, 120}, {160, 300}};
    /**
     * Two screen taps forming a distance.
     */
    static final int[][] ROAD = {{40, 380}, {290, 330}};

    /** A signed-up user (cloud version "0", as sign-up writes it) on the maps screen over a field. */
    static MapsScreen open(String email) {
        FirebaseFirestore.getInstance().collection("UserInfo").document(email)
                .set(Collections.<String, Object>singletonMap("verlog", "0"));
        MapsScreen s = MapsScreen.start(email);
        // Zoom 17 over a fixed spot, so the pixel taps in TRIANGLE and ROAD map to stable
        // coordinates.
        s.activity.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-23.5, -47.5), 17));
        return s;
    }

    static void later() {
        // 300 ms of main-looper time lets work posted after menus and dialogs finish before the
        // test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    static Projection proj(MapsScreen s) {
        return s.activity.mMap.getProjection();
    }

    /** Measures with the FAB, saves under the name; returns where the taps fell. */
    static List<LatLng> save(MapsScreen s, int fab, String name, int[][] taps) {
        s.click(fab);
        List<LatLng> points = new ArrayList<>();
        for (int[] t : taps) {
            points.add(proj(s).fromScreenLocation(new Point(t[0], t[1])));
            s.tap(t[0], t[1]);
        }
        s.menu(R.id.action_save);
        name(s, "", name);
        return points;
    }

    /** Runs the name screen the maps screen started: checks the prefilled name, types, saves. */
    static void name(MapsScreen s, String prefilled, String name) {
        // s.name types and saves, and returns the text the screen was prefilled with.
        assertEquals(prefilled, s.name(name));
    }

    static DroidAssetsDataBaseHelper db() throws Exception {
        // A fresh helper on the application context is built on each call, so every read sees the
        // current database.
        return new DroidAssetsDataBaseHelper(RuntimeEnvironment.getApplication());
    }

    /**
     * Each column is read as a string, row by row, until the cursor is exhausted.
     */
    static List<String[]> rows(Cursor c) {
        List<String[]> out = new ArrayList<>();
        while (c.moveToNext()) {
            String[] r = new String[c.getColumnCount()];
            for (int i = 0; i < r.length; i++) r[i] = c.getString(i);
            out.add(r);
        }
        return out;
    }

    static List<QueryDocumentSnapshot> cloud(String doc, int id) throws Exception {
        // The path is Polygon/<doc>/<measure id>. Documents come back in query order, which the
        // save test expects to follow the point order.
        Task<QuerySnapshot> get = FirebaseFirestore.getInstance().collection("Polygon").document(doc).collection("" + id).get();
        MapsScreen.idle();
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        for (QueryDocumentSnapshot d : get.getResult()) out.add(d);
        return out;
    }

    /**
     * Columns 1 and 2 of a point row hold the latitude and longitude.
     */
    static LatLng at(String[] row) {
        return new LatLng(Double.parseDouble(row[1]), Double.parseDouble(row[2]));
    }

    static void near(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /**
     * Square metres become hectares with two decimals and Portuguese separators. For example,
     * 22800 m² becomes "Area: 2,28 ha".
     */
    static String ha(double m2) {
        return "Area: " + new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(new Locale("pt"))).format(m2 / 10000) + " ha";
    }

    static Menu menu(MapsScreen s) {
        return s.activity.getToolbar().getMenu();
    }

    /** Taps the centre of the triangle. */
    static void select(MapsScreen s, List<LatLng> v) {
        Point in = proj(s).toScreenLocation(new LatLng((v.get(0).latitude + v.get(1).latitude + v.get(2).latitude) / 3,
                (v.get(0).longitude + v.get(1).longitude + v.get(2).longitude) / 3));
        s.tap(in.x, in.y);
    }

    @Test
    public void savedAreaGetsARowItsPointsAndCloudCopiesAndIsDrawn() throws Exception {
        MapsScreen s = open("save-a@example.com");
        List<LatLng> v = save(s, R.id.action_b, "Field A", TRIANGLE);

        // In a measure row, column 1 holds the name, column 3 the type (1 for an area) and column
        // 5 the area in square metres, checked to within 0.01.
        List<String[]> m = rows(db().getMeasureAllData());
        assertEquals(1, m.size());
        assertEquals("Field A", m.get(0)[1]);
        assertEquals("1", m.get(0)[3]);
        assertEquals(SphericalUtil.computeArea(v), Double.parseDouble(m.get(0)[5]), 0.01);
        int id = Integer.parseInt(m.get(0)[0]);
        List<String[]> p = rows(db().getPolygonlData(id));
        // Three vertices give six point rows. Each vertex sits at an even index with flag 0 in
        // column 3 and is followed by a row flagged 1.
        assertEquals(6, p.size());
        for (int i = 0; i < 3; i++) {
            near(v.get(i), at(p.get(2 * i)));
            assertEquals("0", p.get(2 * i)[3]);
            assertEquals("1", p.get(2 * i + 1)[3]);
        }
        // the first save of a user at cloud version 0 goes under version 1
        List<QueryDocumentSnapshot> docs = cloud("save-a@example.com_ver1", id);
        assertEquals(6, docs.size());
        for (int i = 0; i < 6; i++) {
            // Document ids join the measure id and the point index, so measure 1 gives ids 10 to
            // 15.
            assertEquals("" + id + i, docs.get(i).getId());
            near(at(p.get(i)), new LatLng(Double.parseDouble((String) docs.get(i).getData().get("latitude")),
                    Double.parseDouble((String) docs.get(i).getData().get("longitude"))));
        }
        // back on the map: the drawing is gone and the saved area is drawn
        assertEquals(0, s.activity.mMap.getMarkers().size());
        assertEquals(1, s.activity.mMap.getPolygons().size());
        List<LatLng> drawn = s.activity.mMap.getPolygons().get(0).getPoints();
        // The drawn polygon also holds the vertices at even indices.
        for (int i = 0; i < 3; i++) near(v.get(i), drawn.get(2 * i));
    }

    @Test
    public void tooFewVerticesSaveNothingAndCloseDropsTheDrawing() throws Exception {
        MapsScreen s = open("save-b@example.com");
        s.click(R.id.action_b);
        // Two vertices are one short of an area, so saving shows the toast and opens no name
        // screen.
        s.tap(100, 100);
        s.tap(250, 120);
        s.menu(R.id.action_save);
        assertEquals(s.activity.getString(R.string.minimumthreearea), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s.activity).getNextStartedActivityForResult());

        // A third tap is added and then the drawing is closed. Confirming the dialog drops every
        // marker and shape and leaves the save item off the menu.
        s.tap(160, 300);
        s.menu(R.id.action_close);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later();
        assertEquals(0, s.activity.mMap.getMarkers().size());
        assertEquals(0, s.activity.mMap.getPolygons().size());
        assertNull(menu(s).findItem(R.id.action_save));

        // action_a measures a distance, and a single point is too few to save.
        s.click(R.id.action_a);
        s.tap(100, 100);
        s.menu(R.id.action_save);
        assertEquals("Minimum two points require for save distance...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s.activity).getNextStartedActivityForResult());
        assertEquals(0, rows(db().getMeasureAllData()).size());
    }

    @Test
    public void tapInsideSelectsTheSavedAreaAndTapElsewhereUnselects() throws Exception {
        MapsScreen s = open("save-c@example.com");
        List<LatLng> v = save(s, R.id.action_b, "Field A", TRIANGLE);
        select(s, v);
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.tv_measure_name).getVisibility());
        assertEquals("Field A", s.text(R.id.tv_measure_name));
        assertEquals(ha(SphericalUtil.computeArea(v)), s.text(R.id.tv_area_display));
        assertNotNull(menu(s).findItem(R.id.action_edit));
        assertNotNull(menu(s).findItem(R.id.action_delete));

        // The corner pixel (5, 5) is outside the triangle, so the tap clears the selection and its
        // edit item.
        s.tap(5, 5);
        assertEquals(View.GONE, s.activity.findViewById(R.id.ll_show_area).getVisibility());
        assertNull(menu(s).findItem(R.id.action_edit));
    }

    @Test
    public void aMeasureSavedWithoutPointsIsNeitherHitNorPickedFromTheList() throws Exception {
        // A measure row with no points is stored first and takes id 1, so the triangle becomes id
        // 2. Neither a map tap nor picking id 1 from the list may select the empty measure.
        DroidMeasureData empty = new DroidMeasureData();
        empty.setMeasurename("Empty");
        empty.setMeasuretype(1);
        empty.setUnits("1.0");
        db().addMeasureData(empty);
        MapsScreen s = open("save-g@example.com");
        List<LatLng> v = save(s, R.id.action_b, "Field A", TRIANGLE);
        select(s, v);
        assertEquals("Field A", s.text(R.id.tv_measure_name));

        s.click(R.id.llSavedMeasure);
        Intent started = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        s.result(started, Activity.RESULT_OK, new Intent().putExtra("measureid", 1));
        assertEquals("Field A", s.text(R.id.tv_measure_name));
    }

    /** Selects the area, edits its shape and drags vertex 0; returns where the vertex went. */
    static LatLng dragFirstVertex(MapsScreen s, List<LatLng> v) {
        select(s, v);
        s.menu(R.id.action_edit);
        // Item 0 of the edit dialog is the shape edit.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // the first tap readies the vertex for a drag, the second selects its new marker (and centres on it)
        Point m = proj(s).toScreenLocation(v.get(0));
        s.tap(m.x, m.y);
        s.tap(m.x, m.y);
        // The second tap centres the camera, so the vertex is projected again before the drag.
        m = proj(s).toScreenLocation(v.get(0));
        // The finger moves 30 px right and 30 px down from 50 px below the vertex. With the offset
        // below, the vertex ends 20 px left of and 20 px above its old screen spot.
        s.drag(m.x, m.y + 50, m.x + 30, m.y + 80);
        // the dragged vertex sits 50 px left of and 100 px above the finger
        return proj(s).fromScreenLocation(new Point(m.x + 30 - 50, m.y + 80 - 100));
    }

    @Test
    public void editMovesAVertexThenRenames() throws Exception {
        MapsScreen s = open("save-d@example.com");
        List<LatLng> v = save(s, R.id.action_b, "Field A", TRIANGLE);
        dragFirstVertex(s, v);
        // Closing the edit discards the drag: the stored point and the drawn polygon keep the
        // original vertex.
        s.menu(R.id.action_edit_close);
        later();
        near(v.get(0), at(rows(db().getPolygonlData(1)).get(0)));
        near(v.get(0), s.activity.mMap.getPolygons().get(0).getPoints().get(0));

        LatLng moved = dragFirstVertex(s, v);
        // Saving stores the moved vertex, leaves vertex 1 at row 2 unchanged, and recomputes the
        // area, while the name stays the same.
        s.menu(R.id.action_edit_save);
        later();
        List<String[]> p = rows(db().getPolygonlData(1));
        near(moved, at(p.get(0)));
        near(v.get(1), at(p.get(2)));
        List<String[]> row = rows(db().getMeasureAllData());
        assertEquals(SphericalUtil.computeArea(Arrays.asList(moved, v.get(1), v.get(2))), Double.parseDouble(row.get(0)[5]), 0.01);
        assertEquals("Field A", row.get(0)[1]);

        // The selection tap must use the moved vertex so the centroid stays inside the shape.
        v.set(0, moved);
        select(s, v);
        // action_area is toggled twice, and the field must still be drawn exactly once.
        s.menu(R.id.action_area);
        later();
        s.menu(R.id.action_area);
        later();
        assertEquals("the edited field is drawn with its layer", 1, s.activity.mMap.getPolygons().size());
        s.menu(R.id.action_edit);
        // Item 1 of the edit dialog is the rename, which opens the name screen prefilled with the
        // current name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        name(s, "Field A", "Field B");
        row = rows(db().getMeasureAllData());
        assertEquals(1, row.size());
        assertEquals("Field B", row.get(0)[1]);
    }

    @Test
    public void deleteConfirmedRemovesRowPointsCloudCopiesAndShape() throws Exception {
        MapsScreen s = open("save-e@example.com");
        List<LatLng> v = save(s, R.id.action_b, "Field A", TRIANGLE);
        assertEquals(6, cloud("save-e@example.com_ver1", 1).size());
        select(s, v);
        s.menu(R.id.action_delete);
        // Confirming the delete removes the measure row, its points, its cloud copies and its
        // polygon.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        later();
        assertEquals(0, rows(db().getMeasureAllData()).size());
        assertEquals(0, rows(db().getPolygonlData(1)).size());
        assertEquals(0, cloud("save-e@example.com_ver1", 1).size());
        assertEquals(0, s.activity.mMap.getPolygons().size());

        // the next measure is a new one, not the deleted one
        s.click(R.id.action_b);
        for (int[] t : TRIANGLE) s.tap(t[0], t[1]);
        assertEquals(View.GONE, s.activity.findViewById(R.id.tv_measure_name).getVisibility());
        assertEquals(ha(SphericalUtil.computeArea(v)), s.text(R.id.tv_area_display));
    }

    static List<String> listed(Activity list) {
        later();
        RecyclerView rv = list.findViewById(R.id.recyclerview);
        // The list is measured and laid out at 320x400 so the RecyclerView creates its row views,
        // which are then read as "name|size".
        rv.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 320, 400);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_measure_name)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_area)).getText());
        }
        return out;
    }

    @Test
    public void savedListShowsSizesFiltersSearchesAndReturnsTheTappedMeasure() throws Exception {
        MapsScreen s = open("save-f@example.com");
        List<LatLng> a = save(s, R.id.action_b, "Field A", TRIANGLE);
        // back on the plain map the FAB menu is offered again for the next measure
        assertEquals(View.VISIBLE, s.activity.findViewById(R.id.multiple_actions).getVisibility());
        List<LatLng> d = save(s, R.id.action_a, "Road B", ROAD);
        s.click(R.id.llSavedMeasure);
        Intent started = shadowOf(s.activity).getNextStartedActivityForResult().intent;
        DroidSavedMeasureListActivity list = Robolectric.buildActivity(DroidSavedMeasureListActivity.class, started).setup().get();

        double area = SphericalUtil.computeArea(a), metres = SphericalUtil.computeDistanceBetween(d.get(0), d.get(1));
        List<String> rows = listed(list);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0).startsWith("Field A|Area: "));
        // The number is cut out of the row text and compared with the computed hectares or metres
        // to within 1e-6.
        assertEquals(area / 10000, Double.parseDouble(rows.get(0).replaceAll(".*Area: | ha", "")), 1e-6);
        assertTrue(rows.get(1).startsWith("Road B|Distance: "));
        assertEquals(metres, Double.parseDouble(rows.get(1).replaceAll(".*Distance: | m", "")), 1e-6);

        Spinner filter = list.findViewById(R.id.spinner_filter);
        // Filter position 1 keeps areas, 2 keeps distances and 0 shows all.
        filter.setSelection(1);
        assertEquals(Collections.singletonList(rows.get(0)), listed(list));
        filter.setSelection(2);
        assertEquals(Collections.singletonList(rows.get(1)), listed(list));
        filter.setSelection(0);
        assertEquals(rows, listed(list));

        Toolbar toolbar = list.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("oad", false);
        assertEquals(Collections.singletonList(rows.get(1)), listed(list));

        ((RecyclerView) list.findViewById(R.id.recyclerview)).getChildAt(0).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals(2, shadowOf(list).getResultIntent().getIntExtra("measureid", -1));
        // Passing the result back centres the camera on the first point of the road at zoom 17 and
        // selects it.
        s.result(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        CameraPosition camera = s.activity.mMap.getCameraPosition();
        near(d.get(0), camera.target);
        assertEquals(17f, camera.zoom, 0f);
        assertEquals("Road B", s.text(R.id.tv_measure_name));
        assertEquals(metres, Double.parseDouble(s.text(R.id.tv_area_display).replaceAll("Distance: | m", "")), 1e-6);
        assertNotNull(menu(s).findItem(R.id.action_delete));
    }

    @Test
    public void nameScreenPrefillsARenameReturnsNameAndIdAndBackCancels() throws Exception {
        DroidMeasureData data = new DroidMeasureData();
        data.setMeasurename("Field A");
        data.setMeasuretype(1);
        db().addMeasureData(data);
        // Opening the name screen with measureid prefills that measure's name. Saving returns the
        // id and the new name with RESULT_OK.
        Intent rename = new Intent(RuntimeEnvironment.getApplication(), DroidSaveMeasureActivity.class).putExtra("measureid", 1);
        DroidSaveMeasureActivity screen = Robolectric.buildActivity(DroidSaveMeasureActivity.class, rename).setup().get();
        EditText field = screen.findViewById(R.id.ed_measure_name);
        assertEquals("Field A", field.getText().toString());
        field.setText("North");
        screen.findViewById(R.id.ivbtn_save).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("measureid", -1));
        assertEquals("North", shadowOf(screen).getResultIntent().getStringExtra("measurename"));

        // Without extras the field starts empty, and back finishes with RESULT_CANCELED.
        screen = Robolectric.buildActivity(DroidSaveMeasureActivity.class).setup().get();
        assertEquals("", ((EditText) screen.findViewById(R.id.ed_measure_name)).getText().toString());
        screen.findViewById(R.id.ivbtn_back).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
