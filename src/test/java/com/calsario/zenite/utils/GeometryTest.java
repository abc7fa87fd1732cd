/*
 * Robolectric tests of the geometry helpers: spherical area, path length and perimeter,
 * point-in-polygon and great-circle midpoints, touch windows on screen points, bearings and their
 * differences, haversine distance, WKT writing and parsing, rounding, track thinning, map-view
 * screen helpers, field bounds and date formatting. Point lists are built with pts from flat
 * latitude–longitude pairs. DEG, one degree on a 6371 km sphere, is the yardstick for the distance
 * checks.
 */
package com.calsario.zenite.utils;

import android.graphics.Point;
import android.widget.FrameLayout;

import com.calsario.zenite.activity.MapsScreen;
import com.calsario.zenite.map.DroidMapArea;
import com.calsario.zenite.soilSampler.CoordinateCalculations;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Geometry helpers: utils.Mathematics, CoordinateCalculations, Utils, DroidMapArea.getDistance. */
@RunWith(RobolectricTestRunner.class)
public class GeometryTest {

    /** One degree of latitude on the 6371 km sphere, in metres. */
    private static final double DEG = 6371000 * Math.PI / 180;

    /**
     * Values are read in pairs, latitude first; an odd count throws ArrayIndexOutOfBoundsException
     * when latLng[i + 1] is read.
     */
    private static List<LatLng> pts(double... latLng) {
        List<LatLng> l = new ArrayList<>();
        for (int i = 0; i < latLng.length; i += 2) l.add(new LatLng(latLng[i], latLng[i + 1]));
        return l;
    }

    /**
     * Tolerance of 1e-9 degree on each axis.
     */
    private static void assertLatLng(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    @Test
    public void areaDistanceAndPerimeterOfKnownShapes() {
        // The side uses a 6378137 m radius, unlike DEG. The 1e-3 relative tolerance is tighter
        // than the 0.22% gap between the two radii squared, so calculateArea must match this
        // larger radius.
        double side = 6378137 * Math.PI / 180 * 0.001; // 0.001 degree at the equator
        List<LatLng> square = pts(0, 0, 0, 0.001, 0.001, 0.001, 0.001, 0);
        assertEquals(side * side, Mathematics.calculateArea(square), side * side * 1e-3);
        List<LatLng> reversed = new ArrayList<>(square);
        java.util.Collections.reverse(reversed);
        // Reversed winding must give the same positive area.
        assertEquals(side * side, Mathematics.calculateArea(reversed), side * side * 1e-3);
        // at 60 degrees a degree of longitude is half as long
        List<LatLng> north = pts(60, 0, 60, 0.001, 60.001, 0.001, 60.001, 0);
        // At 60 degrees, cos 60° = 0.5, which halves the east–west side; the tolerance is doubled
        // to 2e-3.
        assertEquals(side * side / 2, Mathematics.calculateArea(north), side * side * 2e-3);
        // Two points enclose nothing, so the area is exactly 0.
        assertEquals(0, Mathematics.calculateArea(pts(0, 0, 0, 1)), 0);

        // One degree of latitude is DEG ≈ 111194.9 m; a second leg along the equator adds another
        // DEG, so segments are summed.
        assertEquals(DEG, Mathematics.calculateDistance(pts(10, 5, 11, 5)), 1e-3);
        assertEquals(2 * DEG, Mathematics.calculateDistance(pts(0, 0, 0, 1, 0, 2)), 1e-3);
        // A single point or an empty list gives exactly 0.
        assertEquals(0, Mathematics.calculateDistance(pts(3, 3)), 0);
        assertEquals(0, Mathematics.calculateDistance(pts()), 0);
        // the closing edge only from three points on
        assertEquals(DEG, Mathematics.calculatePerimeter(pts(0, 0, 1, 0)), 1e-3);
        // Two points give just their distance with no closing edge, as checked above; three points
        // add the edge from the last back to the first, measured here with the same
        // CoordinateCalculations helper.
        List<LatLng> tri = pts(0, 0, 1, 0, 1, 1);
        double closing = new CoordinateCalculations().distanceBetween(tri.get(2), tri.get(0));
        assertEquals(Mathematics.calculateDistance(tri) + closing, Mathematics.calculatePerimeter(tri), 1e-6);
    }

    @Test
    public void insideTestsMidpointsAndHitWindows() {
        // The triangle's long edge is latitude + longitude = 10: (2,3) sums to 5 and lies inside,
        // (6,6) sums to 12 and lies outside, and a negative coordinate puts a point outside.
        List<LatLng> tri = pts(0, 0, 0, 10, 10, 0);
        assertTrue(Mathematics.isInPolygon(new LatLng(2, 3), tri));
        assertFalse(Mathematics.isInPolygon(new LatLng(6, 6), tri));
        assertFalse(Mathematics.isInPolygon(new LatLng(-1, 3), tri));
        assertFalse(Mathematics.isInPolygon(new LatLng(3, -1), tri));

        assertLatLng(new LatLng(0, 45), Mathematics.getMidPoint(new LatLng(0, 0), new LatLng(0, 90)));
        assertLatLng(new LatLng(15, 20), Mathematics.getMidPoint(new LatLng(10, 20), new LatLng(20, 20)));
        // Across the antimeridian the midpoint lies at ±180; a plain average of 170 and -170 would
        // give 0.
        assertEquals(180, Math.abs(Mathematics.getMidPoint(new LatLng(0, 170), new LatLng(0, -170)).longitude), 1e-9);

        Point marker = new Point(100, 100);
        // The cases pin the window: at 30 px below the marker, a hit reaches 49 px to either side
        // but not 51 px. At x = 100, neither 60 px below nor the marker point itself counts.
        assertTrue(Mathematics.isMarkerTouched(new Point(149, 130), marker, 90, 60, 0));
        assertTrue(Mathematics.isMarkerTouched(new Point(51, 130), marker, 90, 60, 0));
        assertFalse(Mathematics.isMarkerTouched(new Point(151, 130), marker, 90, 60, 0));
        assertFalse(Mathematics.isMarkerTouched(new Point(49, 130), marker, 90, 60, 0));
        assertFalse(Mathematics.isMarkerTouched(new Point(100, 160), marker, 90, 60, 0));
        assertFalse(Mathematics.isMarkerTouched(new Point(100, 100), marker, 90, 60, 0));

        // (14,6) is 4 px off on each axis, about 5.66 px away, yet counts: the window is per axis,
        // not a circle. An offset of exactly 5 misses, so the bound is strict, and radius 0 never
        // hits.
        assertTrue(Mathematics.pointHitsPoint(new Point(14, 6), new Point(10, 10), 5));
        assertFalse(Mathematics.pointHitsPoint(new Point(15, 10), new Point(10, 10), 5));
        assertFalse(Mathematics.pointHitsPoint(new Point(10, 5), new Point(10, 10), 5));
        assertFalse(Mathematics.pointHitsPoint(new Point(10, 10), new Point(10, 10), 0));
    }

    @Test
    public void bearingsAcrossTheAntimeridianDifferencesAndHaversine() {
        CoordinateCalculations c = new CoordinateCalculations();
        assertEquals(90, c.lineSegmentBearing(new LatLng(0, 0), new LatLng(0, 1)), 1e-9);
        assertEquals(270, c.lineSegmentBearing(new LatLng(0, 1), new LatLng(0, 0)), 1e-9);
        assertEquals(0, c.lineSegmentBearing(new LatLng(0, 0), new LatLng(1, 0)), 1e-9);
        assertEquals(180, c.lineSegmentBearing(new LatLng(1, 0), new LatLng(0, 0)), 1e-9);
        // across the antimeridian: as the same step shifted by 180 degrees of longitude
        assertEquals(c.lineSegmentBearing(new LatLng(0, -10), new LatLng(1, 10)),
                c.lineSegmentBearing(new LatLng(0, 170), new LatLng(1, -170)), 1e-9);
        assertEquals(c.lineSegmentBearing(new LatLng(0, 10), new LatLng(-1, -10)),
                c.lineSegmentBearing(new LatLng(0, -170), new LatLng(-1, 170)), 1e-9);
        // A 20-degree westward step over the antimeridian, one degree north, heads just north of
        // west.
        assertEquals(272.86, c.lineSegmentBearing(new LatLng(0, -170), new LatLng(1, 170)), 0.01);

        // The difference is the smaller angle, is symmetric and wraps through 0/360, so 350 and 10
        // differ by 20 and the maximum is 180.
        assertEquals(20, c.getBearingDifference(350, 10), 1e-9);
        assertEquals(20, c.getBearingDifference(10, 350), 1e-9);
        assertEquals(180, c.getBearingDifference(90, 270), 1e-9);
        assertEquals(0, c.getBearingDifference(42, 42), 1e-9);

        assertEquals(DEG, c.distanceBetween(new LatLng(45, 7), new LatLng(46, 7)), 1e-3);
        // On the 60th parallel one degree of longitude is about DEG / 2; the great-circle distance
        // is slightly shorter than the parallel arc, hence the 20 m tolerance.
        assertEquals(DEG / 2, c.distanceBetween(new LatLng(60, 0), new LatLng(60, 1)), 20);
        // Utils.distanceBetween gives kilometres: DEG / 1000.
        assertEquals(DEG / 1000, Utils.distanceBetween(new LatLng(45, 7), new LatLng(46, 7)), 1e-6);
        assertEquals("69.09 m", DroidMapArea.getDistance(10f, 20f, 11f, 20f));
    }

    @Test
    public void wktOfPolygonAndLineAndBack() {
        List<LatLng> field = pts(-23.5, -46.6, -23.5, -46.5, -23.4, -46.5);
        String poly = Utils.polygonPoints2WKT(field);
        // WKT lists longitude before latitude, and the ring is closed by repeating the first
        // point.
        assertEquals("POLYGON ((-46.6 -23.5, -46.5 -23.5, -46.5 -23.4, -46.6 -23.5))", poly);
        List<LatLng> back = Utils.WKT2Points(poly);
        // Parsing keeps the closing point, so three corners come back as four points.
        assertEquals(4, back.size());
        for (int i = 0; i < 3; i++) assertLatLng(field.get(i), back.get(i));
        assertLatLng(field.get(0), back.get(3));

        List<LatLng> line = pts(1, 2, 3, 4.5);
        String wkt = Utils.linePoints2WKT(line);
        // A line is not closed: two points in, two out.
        assertEquals("LINESTRING (2 1, 4.5 3)", wkt);
        List<LatLng> lineBack = Utils.WKT2Points(wkt);
        assertEquals(2, lineBack.size());
        assertLatLng(line.get(1), lineBack.get(1));

        // An empty geometry and unparseable text both give an empty list, not an exception.
        assertTrue(Utils.WKT2Points("POLYGON EMPTY").isEmpty());
        assertTrue(Utils.WKT2Points("not wkt").isEmpty());
    }

    @Test
    public void roundingAndSmartRounding() {
        // Halves round away from zero, so 2.5 gives 3 and -2.5 gives -3.
        assertEquals(3, Utils.round(2.5, 0), 0);
        assertEquals(-3, Utils.round(-2.5, 0), 0);
        assertEquals(1.24, Utils.round(1.2351, 2), 0);
        assertEquals(1.0, Utils.round(1.005, 2), 0); // 1.005 is stored as 1.00499...
        // NaN comes back as 0.
        assertEquals(0, Utils.round(Double.NaN, 2), 0);
        try {
            Utils.round(1, -1);
            // Thrown only if no IllegalArgumentException came; an AssertionError is not caught
            // here, so the test fails.
            throw new AssertionError("negative places");
        } catch (IllegalArgumentException expected) {
        }
        // The digits kept vary by magnitude and sign: 12.34 keeps one decimal, 5.678 two, 0.0123
        // three, 0.00123 four, while -5.678 keeps one.
        assertEquals(12.3, Utils.smartRounding(12.34), 0);
        assertEquals(-5.7, Utils.smartRounding(-5.678), 0);
        assertEquals(5.68, Utils.smartRounding(5.678), 0);
        assertEquals(0.012, Utils.smartRounding(0.0123), 0);
        assertEquals(0.0012, Utils.smartRounding(0.00123), 0);
    }

    @Test
    public void pointsReductionDropsNearDuplicatesAndStraightMiddlePoints() {
        // a walked track, 0.0001 degree (~11 m) steps: ~1 m jitter, straight east, corner, straight north, corner
        double a = -23.5, o = -46.6, s = 0.0001;
        // The second point lies s / 10 = 0.00001 degree (about 1 m) east of the first. Points 3
        // and 5 are the corners, and points 2 and 4 sit midway along straight runs.
        List<LatLng> p = pts(a, o, a, o + s / 10, a, o + s, a, o + 2 * s, a + s, o + 2 * s, a + 2 * s, o + 2 * s,
                a + 2 * s, o + 3 * s);
        // A copy goes in, so p keeps every point for building the expected list.
        List<LatLng> out = Utils.pointsReduction(new ArrayList<>(p));
        // Of the near-duplicate pair the later point survives, the straight-run middles are
        // dropped, and the corners and the end are kept.
        assertEquals(Arrays.asList(p.get(1), p.get(3), p.get(5), p.get(6)), out);
    }

    @Test
    public void mapViewWithoutZoomButtonsAndAMarkerBelowTheInnerBox() {
        MapsScreen s = MapsScreen.start("helpers@example.com");
        // Called on an empty FrameLayout; the test only needs it to return without throwing.
        Utils.moveZoomControls(new FrameLayout(s.activity), 0, 0, 0, 0, false, false);

        Point size = new Point();
        s.activity.getWindowManager().getDefaultDisplay().getSize(size);
        // A screen point 1 px left of 15% of the display height and at 90% of that height,
        // projected to a map position.
        LatLng below = s.activity.mMap.getProjection().fromScreenLocation(new Point((int) (size.y * 0.15) - 1, (int) (size.y * 0.9)));
        ScreenHelper h = new ScreenHelper(s.activity);
        assertFalse(h.slinkimasSonan(s.activity, below, s.activity.mMap));
        assertEquals(0, h.getKurX());
        // For that position the helper reports false, no horizontal scroll and a positive vertical
        // scroll.
        assertTrue("scrolls down", h.getKurY() > 0);
    }

    @Test
    public void fieldBoundsAndTimeFormatting() {
        List<LatLng> field = pts(1, 5, 2, 6, 0, 7, 3, 4);
        // latitude max, latitude min, longitude max, longitude min
        assertArrayEquals(new double[]{3, 0, 7, 4}, Utils.getFieldbounds(field), 0);

        // The extremes come from different points, so each bound is taken independently.
        long noonUtc = 1582977600000L; // 2020-02-29 12:00 UTC: the same date in any time zone
        assertEquals("2020-02-29", Utils.parseLongTime(noonUtc, "yyyy-MM-dd"));
        // The same instant formatted with another pattern, with a two-digit year.
        assertEquals("29/02/20", Utils.parseLongTime(noonUtc, "dd/MM/yy"));
    }
}
