/*
 * Tests area and distance drawing on the map of a started maps screen, using screen pixels turned
 * into coordinates by the map's projection so that taps and expected points agree. Area taps build
 * a marker list that alternates vertices and midpoints. A helper renders that list as a string
 * such as "VMVM" and checks that each midpoint lies halfway between its neighbours within 1 cm.
 * Tests select a marker by setting the area's position field, delete it, and check that the
 * outline closes again. The last test fills the shared list in Utils to see which measure a touch
 * selects.
 */
package com.calsario.zenite.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.calsario.zenite.activity.MapsScreen;
import com.calsario.zenite.utils.Utils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The rules under the measure jobs: the area's vertex/midpoint list, the distance's points, touch hits. */
@RunWith(RobolectricTestRunner.class)
public class MeasureRulesTest {

    private GoogleMap map;
    private LatLng a, b, c, d;

    @Before
    public void map() {
        // The camera is fixed before a to d are computed, because fromScreenLocation depends on
        // it.
        map = MapsScreen.start("rules@example.com").activity.mMap;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(-23.5, -47.5), 17));
        a = ll(100, 200);
        b = ll(300, 200);
        c = ll(200, 400);
        d = ll(350, 450);
    }

    private LatLng ll(int x, int y) {
        return map.getProjection().fromScreenLocation(new Point(x, y));
    }

    /**
     * An ACTION_DOWN at pixel x, y with zero times, fed straight to the drawing code.
     */
    private static MotionEvent at(int x, int y) {
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    /**
     * A new area with a no-op callback, tapped at each x, y pair in order.
     */
    private DroidMapArea area(int... xy) {
        DroidMapArea area = new DroidMapArea(map, () -> { }, RuntimeEnvironment.getApplication());
        for (int i = 0; i < xy.length; i += 2) {
            area.downEvent(at(xy[i], xy[i + 1]));
        }
        return area;
    }

    /** The list as "VMV...", each midpoint checked to lie halfway between its neighbours. */
    private static String shape(DroidMapArea area) {
        List<DragMarker> l = area.getDragMaker();
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < l.size(); i++) {
            s.append(l.get(i).ismidpoint ? 'M' : 'V');
            if (l.get(i).ismidpoint) {
                // The last midpoint's next neighbour wraps to the first vertex because the outline
                // is closed; the list must not begin with a midpoint, as index i-1 is read.
                LatLng half = SphericalUtil.interpolate(l.get(i - 1).point, l.get((i + 1) % l.size()).point, 0.5);
                assertEquals("midpoint " + i, 0, SphericalUtil.computeDistanceBetween(half, l.get(i).point), 0.01);
            }
        }
        return s.toString();
    }

    private static void assertVertices(DroidMapArea area, LatLng... expected) {
        List<LatLng> got = new ArrayList<>();
        for (DragMarker m : area.getDragMaker()) {
            if (!m.ismidpoint) got.add(m.point);
        }
        assertEquals(expected.length, got.size());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(0, SphericalUtil.computeDistanceBetween(expected[i], got.get(i)), 0.01);
        }
    }

    @Test
    public void areaTapsAddVerticesWithMidpointsAndATapInsideAddsNothing() {
        // The third tap closes a triangle of six entries: three map markers, so only vertices get
        // one, and a six-point polygon.
        DroidMapArea area = area(100, 200);
        assertEquals("V", shape(area));
        area.downEvent(at(300, 200));
        assertEquals("VMV", shape(area));
        assertFalse(area.getPointCount());
        area.downEvent(at(200, 400));
        assertEquals("VMVMVM", shape(area));
        assertTrue(area.getPointCount());
        assertEquals(3, map.getMarkers().size());
        assertEquals(6, map.getPolygons().get(0).getPoints().size());
        // A tap at 200,260 lies inside the triangle and adds nothing, while 350,450 adds d after c
        // with its midpoints.
        area.downEvent(at(200, 260));
        assertEquals("VMVMVM", shape(area));
        area.downEvent(at(350, 450));
        assertEquals("VMVMVMVM", shape(area));
        assertVertices(area, a, b, c, d);
    }

    @Test
    public void aTouchedMidpointBecomesTheSelectedVertex() {
        // Setting position to a midpoint and touching far from any marker turns that midpoint into
        // a vertex with new midpoints around it; deleting it gives the triangle back.
        for (int mid : new int[]{1, 3, 5}) {
            DroidMapArea area = area(100, 200, 300, 200, 200, 400);
            LatLng was = area.getDragMaker().get(mid).point;
            area.position = mid;
            area.down(at(0, 0));
            assertEquals("VMVMVMVM", shape(area));
            assertSame(was, area.getDragMaker().get(area.position).point);
            assertTrue(area.deleteMarkerByUser());
            assertEquals("VMVMVM", shape(area));
            assertVertices(area, a, b, c);
        }
    }

    @Test
    public void deletingFromThreeVerticesLeavesTwoThatTakeANewOne() {
        LatLng[][] left = {{b, c}, {a, c}, {a, b}};
        for (int v = 0; v < 3; v++) {
            // With no selection delete returns false; deleting the vertex at 2v leaves two
            // vertices and one midpoint, and a further tap closes a triangle again.
            DroidMapArea area = area(100, 200, 300, 200, 200, 400);
            assertFalse("nothing selected", area.deleteMarkerByUser());
            area.position = 2 * v;
            assertTrue(area.deleteMarkerByUser());
            assertEquals("VMV", shape(area));
            assertVertices(area, left[v]);
            area.downEvent(at(20, 460));
            assertEquals("VMVMVM", shape(area));
            assertTrue(area.getPointCount());
        }
    }

    @Test
    public void deletingFromFourVerticesJoinsTheNeighbours() {
        LatLng[][] left = {{b, c, d}, {a, c, d}, {a, b, c}};
        // Positions 0, 2 and 6 are a, b and d; each deletion joins the neighbours into a triangle.
        int[] positions = {0, 2, 6};
        for (int i = 0; i < 3; i++) {
            DroidMapArea area = area(100, 200, 300, 200, 200, 400, 350, 450);
            area.position = positions[i];
            assertTrue(area.deleteMarkerByUser());
            assertEquals("VMVMVM", shape(area));
            assertVertices(area, left[i]);
        }
    }

    @Test
    public void layingTheGridAgainKeepsOneOutline() {
        DroidMapArea area = area(100, 200, 300, 200, 200, 400);
        for (int i = 0; i < 2; i++) {
            // Calling setstartData twice with a copy of the markers must still leave one polygon
            // on the map.
            area.setstartData(new ArrayList<>(area.getDragMaker()), 1.0, "intial", 4.0);
        }
        assertEquals(1, map.getPolygons().size());
    }

    @Test
    public void distanceAddsPointsAwayFromMarkersAndDeletesTheSelectedOne() {
        DroidMapDistance line = new DroidMapDistance(map, () -> { }, RuntimeEnvironment.getApplication());
        line.downEvent(at(100, 200));
        assertFalse(line.getPointCount());
        line.downEvent(at(300, 200));
        // A tap at 330,230 lands near b's marker and adds no point.
        line.downEvent(at(330, 230));
        assertEquals(2, line.getDragMaker().size());
        line.downEvent(at(200, 400));
        assertEquals(SphericalUtil.computeLength(Arrays.asList(a, b, c)), line.computeDistance(), 0.001);
        // A touch at 10,10 hits no marker and selects nothing, while 310,210 selects b, so the
        // line becomes a to c with two markers.
        line.down(at(10, 10));
        assertFalse("nothing selected", line.deleteMarkerByUser());
        line.down(at(310, 210));
        assertTrue(line.deleteMarkerByUser());
        assertEquals(SphericalUtil.computeDistanceBetween(a, c), line.computeDistance(), 0.001);
        assertEquals(2, map.getMarkers().size());
    }

    @Test
    public void aTouchSelectsTheAreaAroundItOrTheLineWithinTheZoomTolerance() {
        // Measure 7 is a type 1 triangle; measure 8 is a type 2 line from d up to pixel 350,10,
        // passing through onRoad, with east4 and east6 lying 4 m and 6 m east of it.
        DroidCommonData field = new DroidCommonData(), road = new DroidCommonData();
        field.measureid = 7;
        field.measuretype = 1;
        field.points = new ArrayList<>(Arrays.asList(a, b, c));
        road.measureid = 8;
        road.measuretype = 2;
        road.points = new ArrayList<>(Arrays.asList(d, ll(350, 10)));
        Utils.commonList.clear();
        Utils.commonList.addAll(Arrays.asList(field, road));
        LatLng onRoad = ll(350, 200);
        LatLng east4 = SphericalUtil.computeOffset(onRoad, 4, 90), east6 = SphericalUtil.computeOffset(onRoad, 6, 90);

        // A touch inside the triangle returns its id and makes it Utils.selectedData.
        assertEquals(7, DroidDataInstance.checkTouchPolygonExist(ll(200, 260), 17));
        assertSame(field, Utils.selectedData);
        // The line's tolerance grows as zoom falls: 4 m hits at 17.9 but misses at 21, 6 m misses
        // at 17 but hits at 16.9, and at zoom 2 even 100 km hits.
        assertEquals(8, DroidDataInstance.checkTouchPolygonExist(east4, 17.9f));
        assertSame(road, Utils.selectedData);
        assertEquals(-1, DroidDataInstance.checkTouchPolygonExist(east6, 17));
        assertEquals(8, DroidDataInstance.checkTouchPolygonExist(east6, 16.9f));
        assertEquals(-1, DroidDataInstance.checkTouchPolygonExist(east4, 21));
        assertEquals(8, DroidDataInstance.checkTouchPolygonExist(SphericalUtil.computeOffset(onRoad, 100000, 90), 2));
        // Clears the shared static list so later tests start without these measures.
        Utils.commonList.clear();
    }
}
