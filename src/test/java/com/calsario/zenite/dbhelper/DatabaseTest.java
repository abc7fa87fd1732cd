/*
 * Exercises the SQLite helper for measures, their polygon points and groups, and the Firestore
 * copies it writes, with a new helper on the Robolectric application for each test. The helpers
 * build measures with fixed map type, zoom and perimeter, and point lists in which every second
 * entry is flagged as a midpoint. A further helper reads one cursor column into a list. Measures
 * added in order get ids 1, 2 and 3, which later calls address by number. The cloud test signs in
 * a session first, and it idles the main looper so Firestore tasks finish before their results are
 * read.
 */
package com.calsario.zenite.dbhelper;

import android.app.Application;
import android.database.Cursor;
import android.os.Looper;

import com.calsario.zenite.Helper.Constance;
import com.calsario.zenite.Helper.Utility;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.map.DragMarker;
import com.calsario.zenite.map.DroidMeasureData;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The database helper's rules: filter, search, rename, update, replace and delete points, cloud copies. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    Application app;
    DroidAssetsDataBaseHelper db;

    /**
     * Runs before every test, so each one starts with an empty measure table, which
     * getLastMeasureid reports as -1.
     */
    @Before
    public void open() throws Exception {
        app = RuntimeEnvironment.getApplication();
        db = new DroidAssetsDataBaseHelper(app);
    }

    /**
     * Builds an unsaved measure whose unit type follows its type, "hectare" for 1 and "meter" for
     * anything else, with perimeter always "400.0" so updates can be checked against it.
     */
    static DroidMeasureData measure(String name, int type, String units) {
        DroidMeasureData m = new DroidMeasureData();
        m.setMeasurename(name);
        m.setMeasuretype(type);
        m.setMaptype(4);
        m.setZoomlevel("17.0");
        m.setUnits(units);
        m.setUnittype(type == 1 ? "hectare" : "meter");
        m.setPerimeter("400.0");
        return m;
    }

    /**
     * Reads the arguments as latitude, longitude pairs, so four numbers give two markers; odd
     * indexes are flagged as midpoints, making the second of three a midpoint and the third a
     * vertex.
     */
    static ArrayList<DragMarker> points(double... latLng) {
        ArrayList<DragMarker> out = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) {
            DragMarker d = new DragMarker();
            d.point = new LatLng(latLng[i], latLng[i + 1]);
            d.ismidpoint = out.size() % 2 == 1;
            out.add(d);
        }
        return out;
    }

    /**
     * Drains the cursor from its current position, so a cursor already moved is read only from
     * there on.
     */
    static List<String> column(Cursor c, int i) {
        List<String> out = new ArrayList<>();
        while (c.moveToNext()) out.add(c.getString(i));
        return out;
    }

    /**
     * Rows get ids 1 to 3 in this order, and the names mix case.
     */
    void three() {
        db.addMeasureData(measure("Field A", 1, "10000.0"));
        db.addMeasureData(measure("Road B", 2, "250.0"));
        db.addMeasureData(measure("field c", 1, "500.0"));
    }

    @Test
    public void typeFiltersAndTextSearchesByName() {
        three();
        // Type 1 or 2 selects by measure type and 0 returns all rows; the text matches any part of
        // the name, so "ield" finds both "Field A" and "field c".
        assertEquals(Arrays.asList("Field A", "field c"), column(db.getMeasureData(1, ""), 1));
        assertEquals(Collections.singletonList("Road B"), column(db.getMeasureData(2, ""), 1));
        assertEquals(Arrays.asList("Field A", "Road B", "field c"), column(db.getMeasureData(0, ""), 1));
        assertEquals(Collections.singletonList("Road B"), column(db.getMeasureData(0, "oad"), 1));
        assertEquals(Arrays.asList("Field A", "field c"), column(db.getMeasureData(1, "ield"), 1));
        assertEquals(Collections.emptyList(), column(db.getMeasureData(2, "ield"), 1));
    }

    @Test
    public void renameAndUpdateChangeOnlyTheirOwnFieldsOfOneRow() {
        assertEquals(-1, db.getLastMeasureid());
        three();
        assertEquals(3, db.getLastMeasureid());

        db.updateMeasureName("North", 1);
        assertEquals("North", db.getMeasureName(1));
        assertEquals("Road B", db.getMeasureName(2));
        // An unknown id gives an empty string rather than null.
        assertEquals("", db.getMeasureName(9));

        // The update writes map type, zoom, units and unit type of row 3 but keeps its name, type
        // and perimeter: "ignored" and "1.0" never reach the row.
        DroidMeasureData changed = measure("ignored", 1, "777.0");
        changed.setMaptype(2);
        changed.setZoomlevel("15.5");
        changed.setUnittype("acre");
        changed.setPerimeter("1.0");
        db.updateMeasureData(changed, 3);
        Cursor c = db.getMeasureData(0, "field c");
        assertTrue(c.moveToFirst());
        // id, name, maptype, type, zoom, units, unittype, perimeter
        assertEquals(Arrays.asList("3", "field c", "2", "1", "15.5", "777.0", "acre", "400.0"),
                Arrays.asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                        c.getString(4), c.getString(5), c.getString(6), c.getString(7)));
        // Row 1 keeps its units, so the update changed only the row it was given.
        assertEquals("10000.0", column(db.getMeasureData(0, "North"), 5).get(0));
    }

    @Test
    public void aGroupNameIsStored() {
        db.addGroupData("North farm");
        // The table name is quoted because GROUP is an SQL keyword.
        assertEquals(Collections.singletonList("North farm"),
                column(db.getReadableDatabase().rawQuery("SELECT groupname FROM \"group\"", null), 0));
    }

    @Test
    public void pointsAreReplacedAndDeletedWithTheirMeasureOnly() {
        three();
        ArrayList<DragMarker> a = points(-23.5, -47.5, -23.5, -47.49, -23.49, -47.49);
        db.updatePolygonData(a, 1);
        db.updatePolygonData(points(-23.6, -47.6, -23.6, -47.59), 2);
        assertEquals(3, db.getPolygonlData(1).getCount());

        // Replacing measure 1's three points with five leaves exactly five; the second is -10.0,
        // -40.5 and carries midpoint flag "1" from points().
        db.updatePolygonData(points(-10.0, -40.0, -10.0, -40.5, -10.5, -40.5, -10.5, -40.0, -10.0, -40.0), 1);
        Cursor c = db.getPolygonlData(1);
        assertEquals(5, c.getCount());
        c.moveToPosition(1);
        assertEquals(-10.0, c.getDouble(1), 0);
        assertEquals(-40.5, c.getDouble(2), 0);
        assertEquals("1", c.getString(3));
        assertEquals(Arrays.asList("-23.6", "-23.6"), column(db.getPolygonlData(2), 1));

        // Deleting measure 1 also removes its points, while measure 2 and its two points stay.
        db.deleteMeasureData(1);
        assertEquals(0, db.getPolygonlData(1).getCount());
        assertEquals(Arrays.asList("Road B", "field c"), column(db.getMeasureAllData(), 1));
        assertEquals(2, db.getPolygonlData(2).getCount());
    }

    /**
     * Reads the subcollection named by the measure id under Polygon/doc; idling first lets the get
     * task finish, since getResult on an unfinished task throws.
     */
    List<QueryDocumentSnapshot> cloud(String doc, int id) {
        Task<QuerySnapshot> get = FirebaseFirestore.getInstance().collection("Polygon").document(doc).collection("" + id).get();
        shadowOf(Looper.getMainLooper()).idle();
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        for (QueryDocumentSnapshot d : get.getResult()) out.add(d);
        return out;
    }

    @Test
    public void cloudCopiesOfPointsGoUnderTheUsersVersion() {
        new Session(app).createLoginSession("Tester", "db@example.com", "db@example.com", "555", "");
        three();
        // Seconds, to bound the timestamp the helper puts in each point's pgid.
        long before = System.currentTimeMillis() / 1000;
        // With an empty version the points go under "_ver1" as documents 10 to 12, holding
        // coordinates and the midpoint flag as strings, posiz 3 for the second point, and a pgid
        // of "1-pg" plus a seconds time within five seconds of the call.
        db.addPolygonData("", points(-23.5, -47.5, -23.5, -47.49, -23.49, -47.49), 1, "db@example.com", "Field A");
        List<QueryDocumentSnapshot> docs = cloud("db@example.com_ver1", 1);
        assertEquals(Arrays.asList("10", "11", "12"), Arrays.asList(docs.get(0).getId(), docs.get(1).getId(), docs.get(2).getId()));
        Map<String, Object> d = docs.get(1).getData();
        assertEquals("-23.5", d.get("latitude"));
        assertEquals("-47.49", d.get("longitude"));
        assertEquals("true", d.get("ismidpoint"));
        assertEquals("Field A", d.get("polyname"));
        assertEquals("db@example.com", d.get("userid"));
        assertEquals(3, ((Number) d.get("posiz")).intValue());
        long pg = Long.parseLong(((String) d.get("pgid")).replace("1-pg", ""));
        assertTrue(pg >= before && pg <= before + 5);
        assertEquals(3, db.getPolygonlData(1).getCount());

        // no version known: the one after the cached version
        Utility.setSharedPreference(app, Constance.versionSes, "3");
        // Version "0" with "3" cached goes under ver4, while an explicit "7" is used as given.
        db.addPolygonData("0", points(1, 2), 2, "db@example.com", "Road B");
        assertEquals(1, cloud("db@example.com_ver4", 2).size());
        db.addPolygonData("7", points(1, 2), 3, "db@example.com", "field c");
        assertEquals(1, cloud("db@example.com_ver7", 3).size());

        // the version read without a raise: the one the last read cached
        FirebaseFirestore.getInstance().collection("UserInfo").document("db@example.com")
                .set(Collections.<String, Object>singletonMap("verlog", "6"));
        // The first call starts a read of verlog for the user; once the looper idles, the next
        // call returns the value that read cached, "6".
        db.getVersionNamewithoutdb();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6", db.getVersionNamewithoutdb());
    }
}
