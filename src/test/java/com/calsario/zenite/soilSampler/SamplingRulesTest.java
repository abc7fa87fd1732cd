/*
 * Robolectric tests that pin the soil-sampling rules: how many markers a field gets for a rate and
 * where they sit, how a drag moves the whole marker grid, how the canvas grid is built, tested
 * against a polygon, dragged and rotated, which site navigation targets, and how a rate per area
 * converts between area units. The canvas and navigation tests share state through the SamplerData
 * singleton, so each sets the screen or map site list it needs before acting on it.
 */
package com.calsario.zenite.soilSampler;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.calsario.zenite.activity.MapsScreen;
import com.calsario.zenite.map.DroidMapArea;
import com.calsario.zenite.soilSampler.canvas.CanvasGridMaker;
import com.calsario.zenite.soilSampler.canvas.CanvasGridMover;
import com.calsario.zenite.soilSampler.canvas.CanvasPoint;
import com.calsario.zenite.utils.units.ConversionsUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.calsario.zenite.utils.units.ConversionsUtil.*;
import static org.junit.Assert.*;

/** Rules the sampling run rests on: the marker grid, the canvas grid, navigation, rates per area. */
@RunWith(RobolectricTestRunner.class)
public class SamplingRulesTest {

    @Test
    public void markerGridCountsForARateAndMovesKeepingOffsets() {
        MapsScreen s = MapsScreen.start("rules@example.com");
        GoogleMap map = s.activity.mMap;
        // field 0.001 deg high, 0.002 deg wide; north-east corner (10, 20.002)
        List<LatLng> field = Arrays.asList(new LatLng(10, 20), new LatLng(10, 20.002),
                new LatLng(9.999, 20.002), new LatLng(9.999, 20));
        Polygon polygon = map.addPolygon(new PolygonOptions().addAll(field));
        // rate n: k = round(2*sqrt(n) * (n > 5 ? 0.5 : 0.7)); (k + 2) columns x (k + 3) rows
        double[] rates = {1, 5, 6, 16};
        // Traced from the formula above: rate 1 gives k = round(1.4) = 1, so 3 x 4 = 12; rate 5
        // gives round(3.13) = 3, so 5 x 6 = 30; rate 6 switches to the 0.5 factor, round(2.45) =
        // 2, so 4 x 5 = 20; rate 16 gives round(4) = 4, so 6 x 7 = 42.
        int[] counts = {12, 30, 20, 42};
        for (int r = 0; r < rates.length; r++) {
            // A new area for each rate, so each count starts from an empty marker list.
            DroidMapArea area = new DroidMapArea(map, s.activity, s.activity);
            area.fillpolygonwithMarkerso(polygon, field, rates[r], "intial");
            assertEquals("rate " + rates[r], counts[r], area.markers.size());
        }
        DroidMapArea area = new DroidMapArea(map, s.activity, s.activity);
        area.fillpolygonwithMarkerso(polygon, field, 4.0, "intial");
        List<LatLng> grid = new ArrayList<>();
        for (int i = 0; i < area.markers.size(); i++) grid.add(area.markers.get(i).getPosition());
        // Rate 4 gives k = round(2.8) = 3, so 5 columns x 6 rows = 30 markers, spaced 0.002 / 4.6
        // ≈ 0.000435 degree.
        double step = 0.002 / 4.6; // k = 3: the width split by k + 1.6, also the row step
        assertEquals(30, grid.size());
        // The grid starts at the north-east corner, marker 1 lies one step west, and marker 5,
        // after the first row of five, lies one step south.
        assertEquals(20.002, grid.get(0).longitude, 1e-9);
        assertEquals(10, grid.get(0).latitude, 1e-9);
        assertEquals(20.002 - step, grid.get(1).longitude, 1e-9);
        assertEquals(10 - step, grid.get(5).latitude, 1e-9);
        assertEquals(10 + step, grid.get(29).latitude, 1e-9);

        // The first drag point is fractional, so the rounding to whole pixels in the expected
        // anchor is exercised too.
        for (float[] at : new float[][]{{100.6f, 200.4f}, {150, 250}}) {
            long t = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, at[0], at[1], 0);
            area.gridMoveMarker(ev);
            // Expected anchor: the touch rounded to whole pixels, moved 25 px left and 50 px up,
            // then projected. The first marker should land there, and every other marker keeps its
            // offset from the grid recorded before any move.
            LatLng a = map.getProjection().fromScreenLocation(new Point(Math.round(at[0]) - 25, Math.round(at[1]) - 50));
            for (int i = 0; i < grid.size(); i++) {
                LatLng p = area.markers.get(i).getPosition();
                assertEquals(a.latitude + grid.get(i).latitude - grid.get(0).latitude, p.latitude, 1e-9);
                assertEquals(a.longitude + grid.get(i).longitude - grid.get(0).longitude, p.longitude, 1e-9);
            }
        }
    }

    @Test
    public void canvasGridIsMadeTestedAndMoved() {
        CanvasGridMaker maker = new CanvasGridMaker();
        // 4 rows, 5 columns: odd halves drop one, so 4 x 4 points from (80,80) to (110,110)
        List<CanvasPoint> grid = maker.setCanvasgrid(new Point(100, 100), 4, 5, 10);
        // 16 points: the first at the centre minus two spacings, (80,80), and the last at the
        // centre plus one spacing, (110,110).
        assertEquals(16, grid.size());
        assertEquals(80, grid.get(0).coordinate.x, 0);
        assertEquals(80, grid.get(0).coordinate.y, 0);
        assertEquals(110, grid.get(15).coordinate.x, 0);
        assertEquals(110, grid.get(15).coordinate.y, 0);

        List<Point> triangle = Arrays.asList(new Point(0, 0), new Point(100, 0), new Point(0, 100));
        double[] bounds = maker.getbounds(triangle);
        // Both axes span 0 to 100, so each pair reads maximum then minimum.
        assertArrayEquals(new double[]{100, 0, 100, 0}, bounds, 0);
        // (10,10) lies inside; (60,60) lies inside the bounds but past the edge x + y = 100;
        // (150,10) lies outside the bounds.
        assertTrue(maker.isgridpointIsInPolygon(bounds, triangle, new CanvasPoint(false, 10, 10)));
        assertFalse(maker.isgridpointIsInPolygon(bounds, triangle, new CanvasPoint(false, 60, 60)));
        assertFalse(maker.isgridpointIsInPolygon(bounds, triangle, new CanvasPoint(false, 150, 10)));

        // a drag before any grid is stored moves nothing
        SamplerData.getInstance().setScreenSoilSites(null);
        // SamplerData is a singleton shared across tests, so the stored list was cleared just
        // above, before this check.
        CanvasGridMover mover = new CanvasGridMover();
        long t0 = SystemClock.uptimeMillis();
        mover.controllls(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 0, 0, 0), maker);
        mover.controllls(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_MOVE, 40, 0, 0), maker);
        assertNull(SamplerData.getInstance().getScreenSoilSites());

        SamplerData.getInstance().setScreenSoilSites(grid);
        // moves of 4 px or less add up until one is longer
        int[][] events = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 3}, {MotionEvent.ACTION_MOVE, 6},
                {MotionEvent.ACTION_UP, 6}, {MotionEvent.ACTION_MOVE, 40}};
        // Expected x after each event: DOWN at 0 leaves 80; a move to 3 px is within 4 px and is
        // held; a move to 6 px totals more than 4, so the grid shifts to 86; UP leaves it there; a
        // move to 40 after UP, with no new DOWN, moves nothing.
        double[] x = {80, 80, 86, 86, 86};
        for (int i = 0; i < events.length; i++) {
            long t = SystemClock.uptimeMillis();
            mover.controllls(MotionEvent.obtain(t, t, events[i][0], events[i][1], 0, 0), maker);
            assertEquals(x[i], SamplerData.getInstance().getScreenSoilSites().get(0).coordinate.x, 0);
            // Every event has y = 0, so no vertical shift is expected.
            assertEquals(80, SamplerData.getInstance().getScreenSoilSites().get(0).coordinate.y, 0);
        }

        // Turning 90 degrees about (100,100) takes the offset (10,0) to (0,10), so (110,100)
        // becomes (100,110).
        List<CanvasPoint> turned = mover.rotate(90, new ArrayList<>(Arrays.asList(new CanvasPoint(false, 110, 100))), new Point(100, 100));
        assertEquals(100, turned.get(0).coordinate.x, 1e-4);
        assertEquals(110, turned.get(0).coordinate.y, 1e-4);
    }

    @Test
    public void navigationTargetsNearestUntakenSite() {
        GoogleMap map = MapsScreen.start("rules@example.com").activity.mMap;
        SamplerData.getInstance().setMapSoilSites(null);
        // With no sites stored, navigate reports false.
        assertFalse(new Navigation(map).navigate(new LatLng(0, 0)));

        List<GridPoint> sites = new ArrayList<>();
        // As the later checks rely on, the sites lie on the equator at longitudes 0, 0.001 and
        // 0.002.
        for (int i = 0; i < 3; i++) sites.add(new GridPoint(1, 1, 0, 0.001 * i, "s" + i));
        SamplerData.getInstance().setMapSoilSites(sites);
        Navigation nav = new Navigation(map);
        // From longitude 0.0019, site 2 is nearest, 0.0001 degree away.
        assertTrue(nav.navigate(new LatLng(0, 0.0019)));
        assertEquals(2, nav.getIndexOfPoint());
        sites.get(2).setTakenAt(1);
        // With site 2 taken, site 1 (0.0009 away) beats site 0 (0.0019 away).
        assertTrue(nav.navigate(new LatLng(0, 0.0019)));
        assertEquals(1, nav.getIndexOfPoint());
        // one guide line, from the position to the target
        assertEquals(1, map.getPolylines().size());
        assertEquals(Arrays.asList(new LatLng(0, 0.0019), sites.get(1).getCoordinate()), map.getPolylines().get(0).getPoints());
        // within half the spacing (500 m) the current target is kept though site 0 is nearer
        nav.setSpacing(1000);
        // Site 1 is about 100 m away (0.0009 degree), within 500 m, so it stays the target though
        // site 0 is only about 11 m away.
        assertTrue(nav.navigate(new LatLng(0, 0.0001)));
        assertEquals(1, nav.getIndexOfPoint());
        sites.get(0).setTakenAt(1);
        sites.get(1).setTakenAt(1);
        assertFalse(nav.navigate(new LatLng(0, 0)));
        // With every site taken, navigate reports false and the test expects -10 as the index.
        assertEquals(-10, nav.getIndexOfPoint());
    }

    @Test
    public void ratePerAreaConvertsBetweenAreaUnits() {
        // One unit per acre is 10000 / 4046.8564224 ≈ 2.471 units per hectare; below, 10 per
        // hectare is 10 / 10000 = 0.001 per square metre, and the same unit on both sides leaves
        // 2.5 unchanged.
        assertEquals(10000 / 4046.8564224, convertWeightInArea(1, UNITS, ACRES, UNITS, HECTARES), 1e-12);
        assertEquals(0.001, convertWeightInArea(10, UNITS, HECTARES, UNITS, SQUARE_METERS), 1e-15);
        assertEquals(2.5, convertWeightInArea(2.5, UNITS, HECTARES, UNITS, HECTARES), 0);
    }
}
