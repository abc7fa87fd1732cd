/*
 * Lets the user draw and edit a polygon on a GoogleMap through touch events, and lays a grid of
 * markers over it. A touch outside the shape that hits no marker while no drag is running adds a
 * vertex to dragMarkerList, which interleaves vertices with midpoint entries. Touching a selected
 * midpoint turns it into a vertex, and dragging a vertex moves it and the midpoints next to it.
 * After each change the outline and its markers are removed and redrawn from that list, varPoint
 * is refilled for area and hit tests, and refreshListener.displayArea is called.
 * fillpolygonwithMarkerso either builds a grid of markers over the outline's bounding box, which
 * gridMoveMarker then moves as one block, or tests sample points against the outline.
 */
package com.calsario.zenite.map;

import android.content.Context;
import android.graphics.Point;
import android.util.Log;
import android.view.MotionEvent;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.calsario.zenite.R;
import com.calsario.zenite.activity.DroidMapsActivity;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;
import com.calsario.zenite.floatbutton.RefreshListener;
import com.calsario.zenite.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DroidMapArea {
    /**
     * Set by fillpolygonwithMarkerso to a new list holding only the polygon passed there; null
     * until that first call, and read by its non-grid branch for the containment test.
     */
    public ArrayList<Polygon> polygonList;
    /**
     * Grid markers added by fillpolygonwithMarkerso, in creation order; entry 0 is the anchor that
     * gridMoveMarker places under the finger. Nothing here clears it, so a second grid build
     * appends to it.
     */
    public List<Marker> markers = new ArrayList<>();
    /**
     * Latitude and longitude difference in degrees of each grid marker from markers[0], filled in
     * the same order as markers, so entry i belongs to markers[i] and entry 0 is (0, 0).
     */
    public List<LatLng> difflatlngArr = new ArrayList<>();
    /**
     * Pixel half-width of the box below lastx/lasty that keeps a drag alive in
     * checkMarkerExistNear; the box is 84 px wide and 4 × 42 = 168 px tall.
     */
    int dragHitRadius = 42;
    /**
     * Shape entries in order, as downEvent builds them: vertices at even indices and midpoints at
     * odd ones, each midpoint between its neighbours. Once there are three or more vertices, a
     * closing midpoint between the last vertex and entry 0 ends the list, e.g. [V0, M, V1, M, V2,
     * M] for a triangle.
     */
    ArrayList<DragMarker> dragMarkerList = new ArrayList<>();
    GoogleMap mMap;
    /**
     * Outline currently on the map; each redraw removes it before storing the newly added one, so
     * at most one is shown at a time.
     */
    Polygon polygon;
    /**
     * Last polygon and point list handed to fillpolygonwithMarkerso.
     */
    Polygon polygonnew;
    List<LatLng> polygonPointsnew;
    /**
     * Together with position != -1, makes move drag the selected entry instead of turning map
     * gestures back on.
     */
    boolean isMarkerSelected = false;
    /**
     * True from the downEvent that grabs the selected marker until checkMarkerExistNear ends the
     * drag; while true, downEvent adds no vertices and resetPolygon draws the entry at position
     * with the map_marker icon.
     */
    boolean isdragging = false;
    boolean isup = true;
    /**
     * Screen pixel of the dragged marker: set to its projected position when a drag starts and to
     * the shifted finger point on each dragMarker call; the boxes that keep a drag alive are
     * measured from it.
     */
    int lastx = 0;
    int lasty = 0;
    /**
     * Offset in pixels of the latest touch from lastx/lasty, recorded while a drag continues.
     */
    int offset_x = 0;
    int offset_y = 0;
    /**
     * dragMarker moves the marker only while both this and isdragging are true;
     * SelectMarkerExistNear clears it when the touch leaves the box below the marker.
     */
    boolean ontouchmarker = false;
    /**
     * Index into dragMarkerList of the selected entry, or -1 for none.
     */
    int position = -1;
    /**
     * Points of every entry, midpoints included, from the last redraw; downEvent uses it to tell
     * touches inside the shape, and computeArea measures it.
     */
    ArrayList<LatLng> varPoint = new ArrayList<LatLng>();
    Context context;
    /**
     * Told to refresh after each redraw that has at least one point.
     */
    RefreshListener refreshListener;

    /**
     * Needs a ready GoogleMap, since later calls use its projection and add markers to it; the
     * Context only supplies colours from resources.
     */
    public DroidMapArea(GoogleMap mMap, RefreshListener refreshListener, Context context) {

        this.context = context;
        this.mMap = mMap;
        dragMarkerList.clear();
        position = -1;
        isMarkerSelected = false;
        this.refreshListener = refreshListener;
    }

    /**
     * Called on touch down: if the entry already selected at position is a midpoint, it becomes a
     * vertex with new midpoints on both sides, so the list keeps its vertex/midpoint alternation
     * and grows by two.
     */
    public void down(MotionEvent motionEvent) {

        float x = motionEvent.getX();
        float y = motionEvent.getY();

        // Math.round of a float yields the nearest int, e.g. 12.5f becomes 13.
        int x_co = Math.round(x);
        int y_co = Math.round(y);
        // Only updates ontouchmarker and the drag offsets while a drag is under way; it never
        // changes position, which comes from an earlier downEvent or setMarkerSelected.
        SelectMarkerExistNear(new Point(x_co, y_co), x_co, y_co);
        if (position != -1) {
            // Midpoints sit at odd indices, so position - 1 and position + 1 are the vertices on
            // either side.
            if (dragMarkerList.get(position).ismidpoint) {
                // The closing midpoint lies between the last vertex and entry 0, so its new
                // neighbours wrap round to the start of the list.
                if (position == dragMarkerList.size() - 1) {
                    // New midpoint between the last vertex (size - 2) and the old closing
                    // midpoint, inserted just before it; e.g. [V0, M, V1, M, V2, Mc] with position
                    // 5 becomes [V0, M, V1, M, V2, Mn, Mc].
                    DragMarker marker = new DragMarker();
                    marker.point = getMidPoint(dragMarkerList.get(dragMarkerList.size() - 2).point, dragMarkerList.get(dragMarkerList.size() - 1).point);
                    marker.ismidpoint = true;
                    dragMarkerList.add(dragMarkerList.size() - 1, marker);

                    // After the insert, the old closing midpoint sits at the last index and is
                    // flagged as a vertex here; position follows it, as in the branch below.
                    position = position + 1;
                    dragMarkerList.get(dragMarkerList.size() - 1).ismidpoint = false;

                    // A fresh closing midpoint between the promoted point and entry 0 is appended,
                    // so the example ends with eight entries and the promoted point at index 6.
                    DragMarker marker1 = new DragMarker();
                    marker1.point = getMidPoint(dragMarkerList.get(dragMarkerList.size() - 1).point, dragMarkerList.get(0).point);
                    marker1.ismidpoint = true;
                    dragMarkerList.add(marker1);
                } else {
                    // Inner midpoint at p: a new midpoint between vertex p - 1 and it goes in at
                    // index p, pushing the old midpoint to p + 1; e.g. [V0, M1, V1] with position
                    // 1 becomes [V0, Mn, M1, V1], and M1 at index 2 turns into a vertex.
                    DragMarker marker = new DragMarker();
                    marker.point = getMidPoint(dragMarkerList.get(position - 1).point, dragMarkerList.get(position).point);
                    marker.ismidpoint = true;
                    dragMarkerList.add(position, marker);

                    position = position + 1;

                    dragMarkerList.get(position).ismidpoint = false;

                    // A second new midpoint goes between the promoted point and the vertex after
                    // it, giving [V0, Mn, V', Mn2, V1] in the example.
                    DragMarker marker1 = new DragMarker();
                    marker1.point = getMidPoint(dragMarkerList.get(position).point, dragMarkerList.get(position + 1).point);
                    marker1.ismidpoint = true;
                    dragMarkerList.add(position + 1, marker1);
                }
                // Redraws at once so the new midpoints get markers, which later touches are
                // hit-tested against.
                resetPolygon();
            }
        }
    }

    /**
     * A touch outside the shape that hits no marker while no drag runs appends a vertex;
     * separately, a one-finger touch within 100 px of the selected marker starts a drag.
     */
    public void downEvent(MotionEvent motionEvent) {
        Point point = null;
        LatLng latLng = null;
        point = new Point(Math.round(motionEvent.getX()), Math.round(motionEvent.getY()));
        latLng = mMap.getProjection().fromScreenLocation(point);
        // The test uses geodesic edges over varPoint; touches inside the drawn shape add no
        // vertex, but the drag check below still runs for them.
        if (!PolyUtil.containsLocation(latLng, varPoint, true)) {

            // checkMarkerExistNear runs first and may set position or end a drag as a side effect,
            // so the isdragging test after it reads state it has just changed.
            if (!checkMarkerExistNear(point) && !isdragging) {
                int size = dragMarkerList.size();

                // One vertex so far: a midpoint and the second vertex are added, giving [V0, M,
                // V1] with no closing midpoint yet.
                if (size == 1) {

                    DragMarker marker = new DragMarker();
                    marker.point = getMidPoint(dragMarkerList.get(size - 1).point, latLng);
                    marker.ismidpoint = true;
                    dragMarkerList.add(marker);

                    DragMarker marker1 = new DragMarker();
                    marker1.point = latLng;
                    marker1.ismidpoint = false;
                    dragMarkerList.add(marker1);
                } else if (size <= 0) {
                    // Empty list: the touch becomes the first vertex, with no midpoint.
                    DragMarker marker1 = new DragMarker();
                    marker1.point = latLng;
                    marker1.ismidpoint = false;
                    dragMarkerList.add(marker1);
                } else {
                    // Three or more entries: a trailing closing midpoint is dropped with its
                    // marker, then a midpoint, the new vertex and a fresh closing midpoint to
                    // entry 0 are appended; size 3 [V0, M, V1] becomes [V0, M, V1, M, V2, M], and
                    // size 6 becomes 8.
                    if (dragMarkerList.get(size - 1).ismidpoint) {
                        if (dragMarkerList.get(size - 1).marker != null)
                            dragMarkerList.get(size - 1).marker.remove();

                        dragMarkerList.remove(size - 1);
                        size = dragMarkerList.size();
                    }

                    DragMarker marker = new DragMarker();
                    marker.point = getMidPoint(dragMarkerList.get(size - 1).point, latLng);
                    marker.ismidpoint = true;
                    dragMarkerList.add(marker);

                    DragMarker marker1 = new DragMarker();
                    marker1.point = latLng;
                    marker1.ismidpoint = false;
                    dragMarkerList.add(marker1);

                    size = dragMarkerList.size();

                    DragMarker marker2 = new DragMarker();
                    marker2.point = getMidPoint(dragMarkerList.get(size - 1).point, dragMarkerList.get(0).point);
                    marker2.ismidpoint = true;
                    dragMarkerList.add(marker2);
                }

                // addPolygon draws markers for vertices only, not midpoints.
                addPolygon();
            }
        }

        // The test is the 100 px square around the selected marker's screen point; touches with
        // two or more fingers are left to the map. lastx/lasty take the marker's pixel, not the
        // finger's.
        if (position != -1) {
            Point p = new Point(point);
            if (dragMarkerList.get(position).marker != null) {
                Point markerPoint = mMap.getProjection().toScreenLocation(dragMarkerList.get(position).marker.getPosition());
                if (pointHitsPoint(p, markerPoint, 100) && motionEvent.getPointerCount() < 2) {
                    if (!isdragging) {
                        Log.i("  Down point ", p.x + "");
                        lastx = markerPoint.x;
                        lasty = markerPoint.y;
                        isdragging = true;
                        ontouchmarker = true;
                        // Redraws so the grabbed vertex shows the map_marker icon that
                        // resetPolygon uses while dragging.
                        resetPolygon();
                    }
                }
            }
        }
    }

    /**
     * Returns true when the touch lies within 50 px of any drawn marker, setting position to the
     * first such entry and marking it selected.
     */
    private boolean checkMarkerExistNear(Point passpoint) {

        for (int i = 0; i < dragMarkerList.size(); i++) {

            if (dragMarkerList.get(i).marker != null) {
                Point markerpoint = mMap.getProjection().toScreenLocation(dragMarkerList.get(i).marker.getPosition());
                if (pointHitsPoint(passpoint, markerpoint, 50)) {

                    position = i;

                    isMarkerSelected = true;
                    return true;
                }
            }

        }

        // No marker hit and no drag running: the selection is dropped, so move lets the map pan
        // again.
        if (!isdragging) {
            position = -1;
            isdragging = false;
            ontouchmarker = false;
            isMarkerSelected = false;
            resetPolygon();
            return false;
        }

        // During a drag the touch must land 42 px either side of lastx and between lasty and 168
        // px below it; lastx 300, lasty 500 accepts x 259 to 341 and y 501 to 667, ends exclusive.
        // Outside that box the drag ends.
        if (lastx - dragHitRadius < passpoint.x && lastx + dragHitRadius > passpoint.x && lasty < passpoint.y && lasty + dragHitRadius * 4 > passpoint.y) {
            offset_x = passpoint.x - lastx;
            offset_y = passpoint.y - lasty;
        } else {
            position = -1;
            isdragging = false;
            ontouchmarker = false;
            isMarkerSelected = false;
            resetPolygon();
        }

        // Returns true in both drag outcomes, so downEvent adds no vertex on such a touch.
        return true;
    }

    /**
     * Selects the entry whose map marker has the given id, compared ignoring case; with a null
     * marker or no match, position keeps its old value while the flag is still set.
     */
    public void setMarkerSelected(Marker marker, boolean isMarkerSelected) {
        this.isMarkerSelected = isMarkerSelected;

        if (marker != null) {
            for (int i = 0; i < dragMarkerList.size(); i++) {
                if (dragMarkerList.get(i).marker != null) {
                    if (dragMarkerList.get(i).marker.getId().equalsIgnoreCase(marker.getId())) {
                        position = i;
                        break;
                    }
                }
            }
        }
    }

    /**
     * With a selection, moves it; otherwise pan and zoom gestures are turned back on so the map
     * follows the finger.
     */
    public void move(MotionEvent motionEvent) {
        if (isMarkerSelected && position != -1) {
            dragMarker(motionEvent);
        } else {
            setMapSettings(true);
        }
    }

    /**
     * Both branches move the grid the same way; mapState only changes the log output.
     */
    public void movegrid(MotionEvent motionEvent, String mapState) {
        Crashlytics.log(Log.ERROR, "fillpoly", mapState + "w");

        // mapState.equals is called on the argument, so it must not be null; the literal
        // comparison is case-sensitive.
        if (mapState.equals("intial")) {

            gridMoveMarker(motionEvent);
            Crashlytics.log(Log.ERROR, "intial", "buttonclick");
        } else {
            gridMoveMarker(motionEvent);
            Crashlytics.log(Log.ERROR, mapState, "buttonclick");
        }
    }

    /**
     * Moves the selected marker to a point 50 px left of and 100 px above the finger and
     * recomputes the midpoints beside it, with map gestures off while it moves. position must not
     * be -1 and should index a vertex.
     */
    public void dragMarker(MotionEvent ev) {

        float x = ev.getX();
        float y = ev.getY();

        int x_co = Math.round(x);
        int y_co = Math.round(y);

        if (dragMarkerList.get(position).marker != null) {
            if (isdragging && ontouchmarker) {
                setMapSettings(false);

                // E.g. a finger at (400, 800) puts the marker at screen point (350, 700).
                x_co = x_co - 50;

                y_co = y_co - 100;

                final Point point = new Point(x_co, y_co);

                /*setting marker new position*/

                dragMarkerList.get(position).marker.setPosition(mMap.getProjection().fromScreenLocation(point));

                // lastx/lasty now hold the shifted point, so the next hit boxes in
                // checkMarkerExistNear and SelectMarkerExistNear hang below the marker, where the
                // finger is.
                lastx = point.x;
                lasty = point.y;

                // The entry's point is read back from the marker so list and map agree.
                dragMarkerList.get(position).point = dragMarkerList.get(position).marker.getPosition();

                int size = dragMarkerList.size();

                // Three or more vertices, closing midpoint present: each neighbouring midpoint is
                // set to the midpoint of the two vertices around it.
                if (size > 3) {
                    /*Move the midpoints on both sides of the dragged marker*/

                    if (position == 0) {

                        // Entry 0: its left neighbour is the closing midpoint at size - 1, between
                        // it and the last vertex at size - 2; its right neighbour is index 1,
                        // between it and index 2.
                        LatLng latLng = getMidPoint(dragMarkerList.get(0).point, dragMarkerList.get(size - 2).point);

                        dragMarkerList.get(size - 1).point = latLng;
                        if (dragMarkerList.get(size - 1).marker != null)
                            dragMarkerList.get(size - 1).marker.setPosition(latLng);

                        LatLng latLng1 = getMidPoint(dragMarkerList.get(0).point, dragMarkerList.get(position + 2).point);

                        dragMarkerList.get(position + 1).point = latLng1;
                        if (dragMarkerList.get(position + 1).marker != null)
                            dragMarkerList.get(position + 1).marker.setPosition(latLng1);

                    } else if (position == size - 2) {

                        // Last vertex: the closing midpoint joins it to entry 0, and index
                        // position - 1 lies between it and the previous vertex.
                        LatLng latLng = getMidPoint(dragMarkerList.get(position).point, dragMarkerList.get(0).point);

                        dragMarkerList.get(size - 1).point = latLng;
                        if (dragMarkerList.get(size - 1).marker != null)
                            dragMarkerList.get(size - 1).marker.setPosition(latLng);

                        LatLng latLng1 = getMidPoint(dragMarkerList.get(position - 2).point, dragMarkerList.get(position).point);

                        dragMarkerList.get(position - 1).point = latLng1;
                        if (dragMarkerList.get(position - 1).marker != null)
                            dragMarkerList.get(position - 1).marker.setPosition(latLng1);
                    } else {
                        // Inner vertex: the midpoints at position ± 1 lie between it and the
                        // vertices at position ± 2.
                        LatLng latLng = getMidPoint(dragMarkerList.get(position - 2).point, dragMarkerList.get(position).point);

                        dragMarkerList.get(position - 1).point = latLng;
                        if (dragMarkerList.get(position - 1).marker != null)
                            dragMarkerList.get(position - 1).marker.setPosition(latLng);

                        if (size > 3) {

                            latLng = getMidPoint(dragMarkerList.get(position).point, dragMarkerList.get(position + 2).point);

                            dragMarkerList.get(position + 1).point = latLng;
                            if (dragMarkerList.get(position + 1).marker != null)
                                dragMarkerList.get(position + 1).marker.setPosition(latLng);
                        }
                    }

                } else if (size > 1) {
                    /*Only two vertices: move the single midpoint between them*/

                    if (position == 0) {

                        // Two vertices, [V0, M, V1]: the single midpoint at index 1 (size - 2) is
                        // recomputed from both ends, whichever one moved.
                        LatLng latLng = getMidPoint(dragMarkerList.get(0).point, dragMarkerList.get(size - 1).point);
                        dragMarkerList.get(size - 2).point = latLng;
                        if (dragMarkerList.get(size - 2).marker != null)
                            dragMarkerList.get(size - 2).marker.setPosition(latLng);
                    } else {
                        LatLng latLng = getMidPoint(dragMarkerList.get(size - 1).point, dragMarkerList.get(0).point);
                        dragMarkerList.get(size - 2).point = latLng;
                        if (dragMarkerList.get(size - 2).marker != null)
                            dragMarkerList.get(size - 2).marker.setPosition(latLng);
                    }
                }
                // Redraws with the new positions and notifies the listener.
                resetPolygon();
            } else {
                // Not over the marker: gestures go back on, so the map pans instead.
                setMapSettings(true);
            }
        }
    }

    /**
     * Moves the whole grid with the finger: markers[0] goes to the point 25 px left of and 50 px
     * above the touch, and each marker i is set to that point plus difflatlngArr[i]. Needs a built
     * grid: markers non-empty and difflatlngArr at least as long as markers.
     */
    public void gridMoveMarker(MotionEvent ev) {

        setMapSettings(false);

        Crashlytics.log(Log.ERROR, "intial", "buttonclick");

        Log.e("what is drag", isdragging + " w" + ontouchmarker + " " + markers.size());


        float x = ev.getX();
        float y = ev.getY();

        int x_co = Math.round(x);
        int y_co = Math.round(y);

        // E.g. a finger at (200, 300) puts the anchor at screen point (175, 250).
        x_co = x_co - 25;


        y_co = y_co - 50;

        final Point point = new Point(x_co, y_co);
        BitmapDescriptorFactory.fromResource(R.drawable.greenmarker);

        Log.e("dragvalue", lastx + " kya " + lasty + "  marker " + markers.get(0).getPosition());

        LatLng anchorPosition = mMap.getProjection().fromScreenLocation(point);

        markers.get(0).setPosition(anchorPosition);
        Crashlytics.log(Log.ERROR, "posigrimo", anchorPosition + "w");

        // Every marker keeps its stored offset from the first one
        for (int i = 0; i < markers.size(); i++) {

            final double diflat = difflatlngArr.get(i).latitude;
            double diflong = difflatlngArr.get(i).longitude;

            // Offsets are added in degrees, so the grid keeps its shape in latitude and longitude;
            // anchor (10.0, 20.0) with offset (-0.01, -0.02) gives (9.99, 19.98). Entry 0 has
            // offset (0, 0), so markers[0] is set to the anchor again.
            double latactual = anchorPosition.latitude + diflat;
            double lonactual = anchorPosition.longitude + diflong;

            Log.e("diif", markers.get(i).getId() + diflat + ", " + diflong + anchorPosition);


            LatLng latLng1 = new LatLng(latactual, lonactual);
            markers.get(i).setPosition(latLng1);


        }


    }

    /**
     * Rebuilds the map from dragMarkerList with orange markers on vertices only and a white
     * outline through every entry. On an empty list varPoint is cleared, but the previous outline
     * stays and displayArea is not called.
     */
    public void addPolygon() {

        varPoint.clear();
        // Markers from the last draw come off the map first; the entries keep their references
        // until a redraw overwrites them, which here happens only for vertices.
        removeMarker();

        int size = dragMarkerList.size();

        if (size > 0) {

            for (int i = 0; i < dragMarkerList.size(); i++) {
                // Every entry, midpoints included, becomes an outline point in list order.
                varPoint.add(dragMarkerList.get(i).point);

                if (size <= 3 && dragMarkerList.get(i).ismidpoint)
                    continue;
                if (!dragMarkerList.get(i).ismidpoint) {

                    Marker marker = mMap.addMarker(new MarkerOptions().position(dragMarkerList.get(i).point).flat(true).draggable(false).anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.orangemarker)));
                    dragMarkerList.get(i).marker = marker;
                }
            }

            PolygonOptions polygonOption = new PolygonOptions();
            polygonOption.addAll(varPoint);
            polygonOption.fillColor(context.getResources().getColor(R.color.fill_color));
            polygonOption.strokeColor(context.getResources().getColor(R.color.white));
            polygonOption.strokeWidth(4);

            // The old outline is removed before the new one is stored.
            if (polygon != null) {
                polygon.remove();
                polygon = mMap.addPolygon(polygonOption);
            } else
                polygon = mMap.addPolygon(polygonOption);

            // varPoint is already refilled here, so a computeArea call made through the listener
            // sees the new shape.
            refreshListener.displayArea();
        }

        Crashlytics.log(Log.ERROR, "addpolygonmeth", "elsew");
    }

    /**
     * Redraws the outline with no vertex or midpoint markers, then hands the outline and its
     * points to fillpolygonwithMarkerso with rate and mapState.
     */
    public void addPolygonedit(Double rate,String mapState) {

        varPoint.clear();
        removeMarker();

        int size = dragMarkerList.size();
        if (size > 0) {

            for (int i = 0; i < dragMarkerList.size(); i++) {
                varPoint.add(dragMarkerList.get(i).point);
            }

            PolygonOptions polygonOption = new PolygonOptions();
            polygonOption.addAll(varPoint);
            polygonOption.fillColor(context.getResources().getColor(R.color.fill_color));
            polygonOption.strokeColor(context.getResources().getColor(R.color.white));
            polygonOption.strokeWidth(4);

            if (polygon != null) {
                polygon.remove();
                polygon = mMap.addPolygon(polygonOption);

                // fillpolygonwithMarkerso gets varPoint itself and keeps it as polygonPointsnew,
                // so later redraws that clear and refill varPoint change that stored list too.
                fillpolygonwithMarkerso(polygon, varPoint,rate,mapState);
            } else if (polygon == null) {
                polygon = mMap.addPolygon(polygonOption);

                fillpolygonwithMarkerso(polygon, varPoint,rate,mapState);
            }

            refreshListener.displayArea();


            Crashlytics.log(Log.ERROR, "addpolygoEdinmeth", "w");
        }


    }

    /**
     * Takes each entry's marker off the map but leaves the reference in the entry.
     */
    public void removeMarker() {
        for (int i = 0; i < dragMarkerList.size(); i++) {
            if (dragMarkerList.get(i).marker != null)
                dragMarkerList.get(i).marker.remove();
        }
    }

    /**
     * Same rebuild as addPolygon with the editing look: midpoint markers too once there are more
     * than three entries, the vertex at position drawn with the map_marker icon hanging below its
     * point while a drag runs, and a stroke_color outline.
     */
    private void resetPolygon() {

        varPoint.clear();
        removeMarker();

        int size = dragMarkerList.size();

        if (size > 0) {
            for (int i = 0; i < dragMarkerList.size(); i++) {
                varPoint.add(dragMarkerList.get(i).point);
                // With three or fewer entries ([V0, M, V1] at most) the single midpoint gets no
                // marker, so it cannot be touched and turned into a vertex.
                if (size <= 3 && dragMarkerList.get(i).ismidpoint)
                    continue;
                if (dragMarkerList.get(i).ismidpoint) {
                    Marker marker = mMap.addMarker(new MarkerOptions().position(dragMarkerList.get(i).point).flat(true).draggable(false).anchor(0.5f, 0.5f)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_midpoint)));
                    dragMarkerList.get(i).marker = marker;
                } else {
                    if (position == i && isdragging) {
                        Marker marker = mMap.addMarker(new MarkerOptions().position(dragMarkerList.get(i).point).flat(true).draggable(false).anchor(0.5f, 0.0f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                        // position equals i here, so the new marker is stored in the same entry.
                        dragMarkerList.get(position).marker = marker;
                    } else {
                        Marker marker = mMap.addMarker(new MarkerOptions().position(dragMarkerList.get(i).point).flat(true).draggable(false).anchor(0.5f, 0.5f)
                                .icon(BitmapDescriptorFactory.fromResource(R.drawable.orangemarker)));
                        dragMarkerList.get(i).marker = marker;
                    }
                }

            }


            PolygonOptions polygonOption = new PolygonOptions();
            polygonOption.addAll(varPoint);
            polygonOption.fillColor(context.getResources().getColor(R.color.fill_color));
            polygonOption.strokeColor(context.getResources().getColor(R.color.stroke_color));
            polygonOption.strokeWidth(4);

            if (polygon != null) {
                polygon.remove();
                polygon = mMap.addPolygon(polygonOption);
            } else
                polygon = mMap.addPolygon(polygonOption);

            refreshListener.displayArea();
        }

    }

    /**
     * During a drag, sets ontouchmarker when the touch lies within 50 px either side of the
     * selected marker and up to 400 px (4 × 100) below it, and records the offset from
     * lastx/lasty.
     */
    private void SelectMarkerExistNear(Point passpoint, int x_co, int y_co) {


        if (isdragging) {

            Point p = new Point(passpoint);
            Log.i(" offset drag", " " + passpoint.x + " l " + lastx);


            if ((position != -1)) {
                if (dragMarkerList.get(position).marker != null) {
                    Point markerPoint = mMap.getProjection().toScreenLocation(dragMarkerList.get(position).marker.getPosition());
                    // E.g. with the marker at (300, 500), a touch at (320, 700) keeps the drag; a
                    // touch at (320, 450), above the marker, does not.
                    if (pointHitsPoint(p, markerPoint, 50, 100)) {
                        ontouchmarker = true;
                        Log.i(" offset ", " " + passpoint.x + " l " + lastx);
                        offset_x = passpoint.x - lastx;
                        offset_y = passpoint.y - lasty;
                    } else {
                        ontouchmarker = false;
                    }
                }
            }

        }
    }

    /**
     * Returns a fixed 0.0; no outline length is computed here.
     */
    public double computePerimeter() {

        return 0.0;
    }

    /**
     * Area of varPoint as drawn by the last redraw, midpoints included, from SphericalUtil in
     * square metres; 0.0 before any point exists.
     */
    public double computeArea() {

        if (varPoint.size() > 0)
            return SphericalUtil.computeArea(varPoint);
        else
            return 0.0;
    }

    /**
     * Turns map scroll and zoom gestures on or off together, so a marker can be dragged without
     * the map panning under it.
     */
    private void setMapSettings(boolean isScroll) {

        mMap.getUiSettings().setScrollGesturesEnabled(isScroll);
        mMap.getUiSettings().setZoomGesturesEnabled(isScroll);
    }

    /**
     * E.g. (0, 0) and (0, 90) give Bx = 0.5 and By = 0.5, so lat3 = atan2(0, 0.707) = 0 and lon3 =
     * atan2(0.5, 0.5) = 45°, giving (0, 45). For (0, 170) and (0, -170) it gives longitude 180,
     * where a plain average would give 0.
     */
    public LatLng getMidPoint(LatLng z1, LatLng z2) {

        // Average of the two points as unit vectors, projected back onto the sphere
        double lat1 = Math.toRadians(z1.latitude);
        double lon1 = Math.toRadians(z1.longitude);
        double lat2 = Math.toRadians(z2.latitude);
        double lon2 = Math.toRadians(z2.longitude);

        double Bx = (Math.cos(lat1) * Math.cos(lon1) + Math.cos(lat2) * Math.cos(lon2)) / 2.0;
        double By = (Math.cos(lat1) * Math.sin(lon1) + Math.cos(lat2) * Math.sin(lon2)) / 2.0;
        double lat3 = Math.atan2((Math.sin(lat1) + Math.sin(lat2)) / 2.0, Math.sqrt(Bx * Bx + By * By));
        double lon3 = Math.atan2(By, Bx);

        return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
    }

    /**
     * Tests pt1 against a box around pt2: horizontal distance under width / 1.8 either way, and
     * pt1.y - pt2.y strictly between bottom and top. Width 90 gives 90 / 1.8 = 50, so dx may run
     * from -49 to 49.
     */
    public static boolean isMarkerTouched(Point pt1, Point pt2, int width, int top, int bottom) {
        if (pt1.x - pt2.x < width / 1.8 && pt1.x - pt2.x > (-width) / 1.8 && pt1.y - pt2.y < top && pt1.y - pt2.y > bottom) {
            return true;
        }
        return false;
    }

    /**
     * Square hit test with exclusive edges: hitRadius 50 around (100, 100) accepts (149, 100) but
     * not (150, 100).
     */
    public static boolean pointHitsPoint(Point pointA, Point pointB, int hitRadius) {
        return pointA.x < pointB.x + hitRadius && pointA.x > pointB.x - hitRadius
                && pointA.y < pointB.y + hitRadius && pointA.y > pointB.y - hitRadius;
    }

    /**
     * Box hanging below pointB: x within hitRadius either side, y strictly between pointB.y and
     * pointB.y + 4 × dragHitRadius. The parameter dragHitRadius hides the field of the same name.
     */
    public static boolean pointHitsPoint(Point pointA, Point pointB, int hitRadius, int dragHitRadius) {
        return pointA.x < pointB.x + hitRadius && pointA.x > pointB.x - hitRadius
                && pointA.y < pointB.y + dragHitRadius * 4 && pointA.y > pointB.y;
    }

    /**
     * Builds one DroidPolygonData per entry, midpoints included and flagged, each tagged with
     * maxId and holding latitude and longitude as Double.toString text, e.g. 12.5 becomes "12.5".
     */
    public void addMeasureData(int maxId, DroidAssetsDataBaseHelper dbase) {

        ArrayList<DroidPolygonData> polygonDatas = new ArrayList<>();
        int polysize = dragMarkerList.size();
        for (int i = 0; i < polysize; i++) {

            DroidPolygonData polygonData = new DroidPolygonData();

            polygonData.setMeasureid(maxId);
            polygonData.setLatitude(dragMarkerList.get(i).point.latitude + "");
            polygonData.setLongitude(dragMarkerList.get(i).point.longitude + "");
            polygonData.setIsmidpoint(dragMarkerList.get(i).ismidpoint);

            polygonDatas.add(polygonData);
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's changes alter the shape; the map shows them
     * only after a later redraw.
     */
    public ArrayList<DragMarker> getDragMaker() {
        return dragMarkerList;
    }

    /**
     * Replaces the shape with the given entries and redraws with vertex markers. The argument must
     * be a separate list: the one from getDragMaker would be emptied by clear before addAll copies
     * it.
     */
    public void setEditData(ArrayList<DragMarker> dragMarkerListN) {
        dragMarkerList.clear();
        dragMarkerList.addAll(dragMarkerListN);
        addPolygon();

    }

    /**
     * siteCount is passed on as the grid rate, and mapState as the mode string, for
     * fillpolygonwithMarkerso.
     */
    public void setstartData(ArrayList<DragMarker> dragMarkerListN, Double rate,String mapState,Double siteCount) {
        // The same rule holds here: clear runs before addAll, so dragMarkerListN must not be the
        // list getDragMaker returns.
        dragMarkerList.clear();
        dragMarkerList.addAll(dragMarkerListN);
        addPolygonedit(siteCount,mapState);

    }

    /**
     * Deletes the selected vertex and rejoins its neighbours, then clears the selection and
     * redraws. It returns false, and also clears the selection, when nothing is selected or the
     * list is empty. Expects position to index a vertex.
     */
    public boolean deleteMarkerByUser() {

        if (position != -1) {
            int size = dragMarkerList.size();
            if (size > 0) {
                if (position <= size) {
                    // Two vertices or fewer ([V0, M, V1]): the entry goes, then the midpoint,
                    // leaving one vertex; deleting V0 leaves [V1].
                    if (size <= 3) {
                        if (dragMarkerList.get(position).marker != null)
                            dragMarkerList.get(position).marker.remove();

                        dragMarkerList.remove(position);

                        for (int i = 0; i < dragMarkerList.size(); i++) {
                            if (dragMarkerList.get(i).ismidpoint) {
                                if (dragMarkerList.get(i).marker != null)
                                    dragMarkerList.get(i).marker.remove();

                                dragMarkerList.remove(i);
                            }
                        }
                    } else {
                        // Four or more vertices: the midpoint before the gap is moved to lie
                        // between the vertices that become adjacent, then the vertex and the
                        // midpoint after it are removed, so the list shrinks by two.
                        if (size > 6) {
                            // Last vertex: size 8 [V0, M, V1, M, V2, M, V3, Mc] with position 6
                            // sets index 5 to mid(V2, V0), then drops Mc and V3, leaving six
                            // entries whose last midpoint closes the shape.
                            if (position == size - 2) {

                                LatLng latLng = getMidPoint(dragMarkerList.get(position - 2).point, dragMarkerList.get(0).point);

                                dragMarkerList.get(position - 1).point = latLng;
                                if (dragMarkerList.get(position - 1).marker != null)
                                    dragMarkerList.get(position - 1).marker.setPosition(latLng);


                                // The higher index goes first, so position still names the vertex
                                // when it is removed next.
                                if (dragMarkerList.get(position + 1).marker != null)
                                    dragMarkerList.get(position + 1).marker.remove();
                                dragMarkerList.remove(position + 1);

                                if (dragMarkerList.get(position).marker != null)
                                    dragMarkerList.get(position).marker.remove();
                                dragMarkerList.remove(position);
                            } else if (position == 0) {


                                // First vertex: the closing midpoint becomes mid(last vertex, V1),
                                // and removing indices 1 and 0 makes V1 the new entry 0.
                                LatLng latLng = getMidPoint(dragMarkerList.get(size - 2).point, dragMarkerList.get(position + 2).point);

                                dragMarkerList.get(size - 1).point = latLng;
                                if (dragMarkerList.get(size - 1).marker != null)
                                    dragMarkerList.get(size - 1).marker.setPosition(latLng);


                                if (dragMarkerList.get(position + 1).marker != null)
                                    dragMarkerList.get(position + 1).marker.remove();
                                dragMarkerList.remove(position + 1);

                                if (dragMarkerList.get(position).marker != null)
                                    dragMarkerList.get(position).marker.remove();
                                dragMarkerList.remove(position);
                            } else {

                                // Inner vertex: index position - 1 becomes the midpoint of the
                                // vertices at position ± 2; position 2 in size 8 sets index 1 to
                                // mid(V0, V2) before indices 3 and 2 go.
                                LatLng latLng = getMidPoint(dragMarkerList.get(position - 2).point, dragMarkerList.get(position + 2).point);

                                dragMarkerList.get(position - 1).point = latLng;
                                if (dragMarkerList.get(position - 1).marker != null)
                                    dragMarkerList.get(position - 1).marker.setPosition(latLng);


                                if (dragMarkerList.get(position + 1).marker != null)
                                    dragMarkerList.get(position + 1).marker.remove();
                                dragMarkerList.remove(position + 1);

                                if (dragMarkerList.get(position).marker != null)
                                    dragMarkerList.get(position).marker.remove();
                                dragMarkerList.remove(position);
                            }
                        } else {
                            // The usual six entries, three vertices: deleting one leaves two, so
                            // three entries go and no closing midpoint is kept; deleting V2 at
                            // index 4 of [V0, M, V1, M, V2, Mc] removes indices 5, 4 and 3,
                            // leaving [V0, M, V1].
                            if (position == size - 2) {

                                if (dragMarkerList.get(size - 1).marker != null)
                                    dragMarkerList.get(size - 1).marker.remove();
                                dragMarkerList.remove(size - 1);

                                if (dragMarkerList.get(position).marker != null)
                                    dragMarkerList.get(position).marker.remove();
                                dragMarkerList.remove(position);

                                if (dragMarkerList.get(position - 1).marker != null)
                                    dragMarkerList.get(position - 1).marker.remove();
                                dragMarkerList.remove(position - 1);


                            } else if (position == 0) {


                                // First vertex: removing indices 5, 1 and 0 of the six leaves [V1,
                                // M, V2].
                                if (dragMarkerList.get(size - 1).marker != null)
                                    dragMarkerList.get(size - 1).marker.remove();
                                dragMarkerList.remove(size - 1);

                                if (dragMarkerList.get(position + 1).marker != null)
                                    dragMarkerList.get(position + 1).marker.remove();
                                dragMarkerList.remove(position + 1);

                                if (dragMarkerList.get(position).marker != null)
                                    dragMarkerList.get(position).marker.remove();
                                dragMarkerList.remove(position);

                            } else {

                                // Middle vertex: indices position + 1, position and position - 1
                                // are removed highest first, so each index still names the
                                // intended entry.
                                if (dragMarkerList.get(position + 1).marker != null)
                                    dragMarkerList.get(position + 1).marker.remove();
                                dragMarkerList.remove(position + 1);

                                if (dragMarkerList.get(position).marker != null)
                                    dragMarkerList.get(position).marker.remove();
                                dragMarkerList.remove(position);

                                if (dragMarkerList.get(position - 1).marker != null)
                                    dragMarkerList.get(position - 1).marker.remove();
                                dragMarkerList.remove(position - 1);
                                // [V0, V4, M5] -> [V0, M5, V4]: the closing midpoint joins the two.
                                dragMarkerList.add(1, dragMarkerList.remove(2));
                            }
                        }
                    }

                    // The selection always ends after a delete, so the next delete needs a new
                    // selection.
                    position = -1;

                    resetPolygon();

                    return true;
                } else {
                    position = -1;
                    return false;
                }
            } else {
                position = -1;
                return false;
            }
        } else {
            position = -1;
            return false;
        }
    }

    /**
     * Redraws on finger up; isdragging and position stay as they are, so a vertex still being
     * dragged keeps its map_marker icon until a later touch ends the drag.
     */
    public void handleUp(MotionEvent motionEvent) {
        this.isup = true;
        resetPolygon();

    }

    /**
     * True once the list has six entries, which downEvent's layout reaches with three vertices and
     * the closing midpoint.
     */
    public boolean getPointCount() {

        return dragMarkerList.size() >= 6;
    }


    /**
     * With "intial", builds a grid of markers from the polygon's bounding box and rate. With any
     * other value, it checks DroidMapsActivity.samplelatlong against the polygon. mapState
     * must not be null, and in the grid branch rate must not be null either.
     */
    public void fillpolygonwithMarkerso(Polygon polygon, List<LatLng> polygonPoints, Double rate,String mapState) {

        // The polygon and points are kept by reference, and polygonList is replaced by a new
        // one-element list on each call.
        polygonnew = polygon;
        polygonPointsnew = polygonPoints;
        polygonList = new ArrayList<>();
        polygonList.add(polygon);
        Crashlytics.log(Log.ERROR, "fillpoly", polygonPoints.size() + " " + rate + "w"+mapState);
        ArrayList<LatLng> latAndLongList = new ArrayList<LatLng>();
        // bounding box of the polygon
        LatLngBounds bounds = getPolygonBounds((polygon.getPoints()));

        // Only the exact, case-sensitive literal "intial" selects the grid branch.
        if (mapState.equals("intial"))
        {
            // Lay a grid of markers over the polygon's bounding box
            final BitmapDescriptor defaultMarker =
                    BitmapDescriptorFactory
                            .fromResource(R.drawable.greenmarker);

            double north = bounds.northeast.latitude;
            double south = bounds.southwest.latitude;
            double east = bounds.northeast.longitude;
            double west = bounds.southwest.longitude;
            Log.e("rateval", "bf" + rate);

            // Grid divisor: sqrt1 = round(2√rate × 0.5, or × 0.7 when rate ≤ 5) + 1.6. Rate 16
            // gives 2 × 4 = 8, × 0.5 = 4, so sqrt1 = 5.6; rate 4 gives 4 × 0.7 = 2.8, rounded to
            // 3, so sqrt1 = 4.6. rate must not be null, since it is unboxed here.
            double number = rate;
            double sqrt = 0;

            sqrt = Math.sqrt(number);
            sqrt = sqrt + sqrt;
            double sqrt1 = 0;
            if (rate > 5)
                sqrt1 = sqrt * 0.5;
            else
                sqrt1 = sqrt * 0.7;
            System.out.println("number : " + number);
            System.out.println("Square Root : " + sqrt + " " + sqrt1);
            sqrt = Math.round(sqrt1);

            Log.e("sonamulti", sqrt + "");

            // The loops below split each span into steps of span / sqrt1 and run i from 0 while i
            // < sqrt1, so sqrt1 = 5.6 gives six markers per row.
            sqrt1 = sqrt + 1.6;

            MarkerOptions markerOptions1 = null;

            // With both offsets zero, first is the north-east corner and last the south-west
            // corner of the bounds.
            final double difflat = 0.0;
            final double difflon = 0.0;

            LatLng first = new LatLng(bounds.northeast.latitude - difflat, bounds.northeast.longitude - difflon);
            LatLng last = new LatLng(bounds.southwest.latitude + difflat, bounds.southwest.longitude + difflon);


            // Edge lengths of the bounding box from distance(); they are only logged.
            double rightH = distance(bounds.northeast.latitude, bounds.northeast.longitude, bounds.southwest.latitude, bounds.northeast.longitude);
            double botw = distance(bounds.southwest.latitude, bounds.southwest.longitude, bounds.southwest.latitude, bounds.northeast.longitude);

            double leftH = distance(bounds.southwest.latitude, bounds.southwest.longitude, bounds.northeast.latitude, bounds.southwest.longitude);
            double toptw = distance(bounds.northeast.latitude, bounds.northeast.longitude, bounds.northeast.latitude, bounds.southwest.longitude);
            Log.e("nsbotm", "rightH" + rightH);
            Log.e("Sousbotm", "botw" + botw);

            Log.e("Soubotmnorthtop", "leftH" + leftH);
            Log.e("norttop", "toptw" + toptw);


            Log.e("fillbound", bounds.northeast.latitude + " nlatslat " + bounds.southwest.latitude + " " + first.longitude + " vlonslon " + bounds.southwest.longitude);


            ArrayList<LatLng> array = null;

            // Row and column steps are the box's height and width divided by sqrt1; the loops walk
            // from the south-west corner plus one step while below the north-east corner, starting
            // a new array for each row, so afterwards array holds only the last row.
            double latSta = (first.latitude - last.latitude) / sqrt1;
            double lngSta = (first.longitude - last.longitude) / sqrt1;

            double strtlat = latSta + last.latitude;


            while (strtlat < first.latitude) {

                array = new ArrayList<>();
                double strtlong = lngSta + last.longitude;
                Log.e("whileio", "firstw");
                while (strtlong < first.longitude) {

                    double latff = 0.0;

                    LatLng currentLatLng = new LatLng(strtlat + latff, strtlong);
                    Log.e("newrowlog", latff + "w");

                    LatLng latLng = new LatLng(strtlat + latff, strtlong);


                    array.add(latLng);


                    Log.e("gridmarker", latLng + "w");
                    Log.e("disdiago", "" + distance(currentLatLng.latitude, currentLatLng.longitude, latLng.latitude, latLng.longitude));

                    markerOptions1 =
                            new MarkerOptions()
                                    .position(latLng)
                                    .draggable(false)
                                    .flat(true)
                                    .title("ip"+latLng)
                                    .icon(defaultMarker).anchor(0.5f, 0.5f);

                    strtlong = lngSta + strtlong;
                }
                strtlat = latSta + strtlat;
            }


            // Needs a row of at least two points: array is null when the box has no height, and
            // get(1) throws when a row has one point, as with rate 0, where sqrt1 is 1.6 and each
            // step is span / 1.6.
            Log.e("whileio", "second" + array.get(0).latitude);
            Double currentvalue = array.get(0).longitude;
            Double currentvalue2 = array.get(1).longitude;

            // lonplus equals the column step lngSta up to rounding; it is reused below as the
            // spacing between rows, in degrees of latitude.
            double lonplus = currentvalue2 - currentvalue;

            DecimalFormat newFormat = new DecimalFormat("#0.00000000000");

            String lonnew = newFormat.format(lonplus);
            double currentvaluelong = lonplus;
            Log.e("sonalilng", currentvalue + " , " + currentvalue2 + " " + lonnew + "  " + currentvaluelong + "  " + strtlat + "  " + array.get(0).latitude);


            /*row of markers along the northern edge*/

            double latitudeFactor1 = Math.toRadians(bounds.northeast.latitude);
            double longitudeFactor1 = Math.toRadians(bounds.northeast.longitude);


            double latitudeFactor2 = Math.toRadians(bounds.northeast.latitude);
            double longitudeFactor2 = Math.toRadians(bounds.southwest.longitude);

            // The latitude step is zero since both ends lie on the north edge; longitude steps
            // west from the east edge by width / sqrt1, so with sqrt1 = 5.6 the six markers cover
            // 0 to 5/5.6 of the width.
            double diffLatFactor = (latitudeFactor2 - latitudeFactor1) / sqrt1;

            double diffLongFactor = (longitudeFactor2 - longitudeFactor1) / sqrt1;
            int i = 0;

            while (i < sqrt1) {

                double fLatitude = (latitudeFactor1 + (diffLatFactor * i));
                double fLongitude = (longitudeFactor1 + (diffLongFactor * i));


                double Latitude = Math.toDegrees(fLatitude);
                double Longitude = Math.toDegrees(fLongitude);
                System.out.println(Latitude + " delatt," + Longitude + "   diff " + difflat + "  " + diffLatFactor + " " + lonnew);

                MarkerOptions options = new MarkerOptions()
                        .position(new LatLng(Latitude, Longitude))
                        .draggable(false)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker)).anchor(0.5f, 0.5f);

                // Each marker goes on the map and into markers at once; the first one, at the
                // north-east corner, becomes the anchor for gridMoveMarker.
                Marker marker = mMap.addMarker(options);
                markers.add(marker);
                Log.e("rowlattt", markers.size() + "w" + new LatLng(Latitude + 0.0, Longitude));

                i++;
            }

            /*rows below the northern edge, one column step apart*/
            int k = 1;
            // k runs from 1 to floor(sqrt1), e.g. 1 to 5 for 5.6; row k lies k × lonplus degrees
            // south of the north edge and has the same columns as the first row.
            while (k <= sqrt1) {
                Log.e("diffnew", "son" + difflat);

                Double rowOffset = lonplus * k;

                double latitudeFactor1New = Math.toRadians(bounds.northeast.latitude - rowOffset);
                double longitudeFactor1New = Math.toRadians(bounds.northeast.longitude);
                double latitudeFactor2New = Math.toRadians(bounds.northeast.latitude - rowOffset);
                double longitudeFactor2New = Math.toRadians(bounds.southwest.longitude);
                double diffLatFactorNew = (latitudeFactor2New - latitudeFactor1New) / sqrt1;

                double diffLongFactorNew = (longitudeFactor2New - longitudeFactor1New) / sqrt1;
                int iNw = 0;
                while (iNw < sqrt1) {
                    double fLatitudeN = (latitudeFactor1New + (diffLatFactorNew * iNw));
                    double fLongitudeN = (longitudeFactor1New + (diffLongFactorNew * (iNw)));


                    double LatitudeN = Math.toDegrees(fLatitudeN);
                    double LongitudeN = Math.toDegrees(fLongitudeN);

                    System.out.println(LatitudeN + " delattn," + LongitudeN + "   diff " + lonplus + "  " + diffLatFactorNew);

                    MarkerOptions options1 = new MarkerOptions()
                            .position(new LatLng(LatitudeN, LongitudeN))
                            .draggable(false)
                            .flat(true)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker)).anchor(0.5f, 0.5f);

                    Marker marker = mMap.addMarker(options1);
                    markers.add(marker);
                    Log.e("lattt", "w" + new LatLng(LatitudeN + lonplus, LongitudeN));

                    iNw++;
                }

                k++;
            }


            Log.e("diffnew", "son" + difflat);

            /*one more row above the northern edge*/
            double latitudeFactor1New = Math.toRadians(bounds.northeast.latitude + lonplus);
            // Adds one row lonplus degrees north of the bounds with the same columns; for sqrt1 =
            // 5.6 the grid then has 6 + 5 × 6 + 6 = 42 markers.
            double longitudeFactor1New = Math.toRadians(bounds.northeast.longitude);
            double latitudeFactor2New = Math.toRadians(bounds.northeast.latitude + lonplus);
            double longitudeFactor2New = Math.toRadians(bounds.southwest.longitude);
            double diffLatFactorNew = (latitudeFactor2New - latitudeFactor1New) / sqrt1;

            double diffLongFactorNew = (longitudeFactor2New - longitudeFactor1New) / sqrt1;
            int iNw = 0;
            while (iNw < sqrt1) {
                double fLatitudeN = (latitudeFactor1New + (diffLatFactorNew * (iNw)));
                double fLongitudeN = (longitudeFactor1New + (diffLongFactorNew * (iNw)));


                double LatitudeN = Math.toDegrees(fLatitudeN);
                double LongitudeN = Math.toDegrees(fLongitudeN);
                System.out.println(LatitudeN + " delattn," + LongitudeN + "   diff " + lonplus + "  " + diffLatFactorNew);

                MarkerOptions options1 = new MarkerOptions()
                        .position(new LatLng(LatitudeN, LongitudeN))
                        .draggable(false)
                        .flat(true)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.greenmarker)).anchor(0.5f, 0.5f);

                Marker marker = mMap.addMarker(options1);
                markers.add(marker);
                Log.e("lattt", "w" + new LatLng(LatitudeN + lonplus, LongitudeN));

                iNw++;
            }


            // store each marker's offset from the first marker for gridMoveMarker
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Offsets are taken from markers[0], the first marker ever added; since markers and
            // difflatlngArr are never cleared here, a second build appends offsets measured from
            // that same first marker.
            for (int markerIndex = 0; markerIndex < markers.size(); markerIndex++) {
                final LatLng markerPosition = markers.get(markerIndex).getPosition();


                double anchorLat = markers.get(0).getPosition().latitude;
                double anchorLng = markers.get(0).getPosition().longitude;

                double markerLat = markers.get(markerIndex).getPosition().latitude;
                double markerLng = markers.get(markerIndex).getPosition().longitude;


                LatLng offset = new LatLng(markerLat - anchorLat, markerLng - anchorLng);


                difflatlngArr.add(offset);


                builder.include(new LatLng(markerPosition.latitude, markerPosition.longitude));

            }


            Crashlytics.log(Log.ERROR, "posigrimo", difflatlngArr.size() + "w");

            LatLngBounds boundsn = builder.build();
        }
        else
        {

            // Non-grid branch: map gestures are turned back on.
            setMapSettings(true);

            final BitmapDescriptor defaultMarker =
                    BitmapDescriptorFactory
                            .fromResource(R.drawable.marker);

            // check which sample points fall inside the polygon
            for (int i = 0; i < DroidMapsActivity.samplelatlong.size(); i++) {

              LatLng latLng = DroidMapsActivity.samplelatlong.get(i);
              boolean isMarkerInPolygon=false;
              // polygonList holds only the polygon passed to this call; geodesic false tests edges
              // as rhumb lines, and the loop stops at the first polygon that contains the point.
              for(Polygon thisPolyon : polygonList){
                isMarkerInPolygon = PolyUtil.containsLocation(latLng, thisPolyon.getPoints(), false);
                if(isMarkerInPolygon) {
                  break;
                }
              }
              Log.e("Click in polygon? ", isMarkerInPolygon + "w");

              if (isMarkerInPolygon) {

                Log.e("samplelatlong", "" + latLng.latitude + ", " + latLng.longitude);
                new MarkerOptions()
                        .position(latLng)
                        .draggable(false)
                        .flat(true)
                        .icon(defaultMarker).anchor(0.5f, 0.5f);
                String measurename = Utils.selectedData.measurename;
              }

              // Utils.selectedData is read on every pass, so it must be set before this branch
              // runs, even when no sample point falls inside.
              Log.e("fdb", DroidMapsActivity.samplelatlong + Utils.selectedData.measurename);
            }

        }

    }



    /**
     * LatLngBounds.Builder.build throws IllegalStateException when no point was included, so the
     * list must not be empty; the result is the smallest box holding every point.
     */
    private LatLngBounds getPolygonBounds(List<LatLng> polygonPoints) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < polygonPoints.size(); i++) {
            builder.include(polygonPoints.get(i));
        }
        return builder.build();
    }

    /**
     * Converts each coordinate to a screen pixel with the map's current projection, so results
     * change with pan and zoom; pixels.get(i) pairs with coords.get(i) and is logged.
     */
    private void ptsGeoToPixels(List<LatLng> coords) {
        List<Point> pixels = new ArrayList<Point>();
        Projection proj = mMap.getProjection(); // will convert your LatLng to Points.
        Point point;
        for (int i = 0; i < coords.size(); i++) {
            LatLng latLng = coords.get(i);


            point = proj.toScreenLocation(latLng);
            pixels.add(new Point(point.x, point.y));
            Log.e("sonalipoint", point.x + " ky " + point.y + " " + pixels.get(i).x);
        }
    }

    /**
     * Haversine central angle c, scaled by 3958.75 and formatted to two decimals with a " m"
     * suffix; points one degree of latitude apart give c ≈ 0.017453 and "69.09 m". Float arguments
     * keep about seven significant digits, and String.format uses the default locale, so the
     * separator may be a comma.
     */
    public static String getDistance(float sourceLat, float sourceLng, float destLat, float destLng) {
        Double latDistance = Math.toRadians(destLat - sourceLat);
        Double lngDistance = Math.toRadians(destLng - sourceLng);

        Double a = (Math.sin(latDistance / 2) * Math.sin(latDistance / 2))
                + (Math.cos(Math.toRadians(sourceLat))) * (Math.cos(Math.toRadians(destLat)))
                * (Math.sin(lngDistance / 2)) * (Math.sin(lngDistance / 2));

        Double c = 2 * (Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
        Double distance = 3958.75 * c;

        return String.format("%.2f", distance) + " m";
    }

    /**
     * Spherical law of cosines: the central angle in degrees times 60 × 1.1515; (0, 0) to (1, 0)
     * gives acos(cos 1°) = 1° and 69.09. Rounding can push the cosine term just over 1 for
     * identical or very close points, where Math.acos returns NaN.
     */
    private double distance(double lat1, double lon1, double lat2, double lon2) {
        double theta = lon1 - lon2;
        double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
        dist = Math.acos(dist);
        dist = rad2deg(dist);
        dist = dist * 60 * 1.1515;

        return (dist);
    }

    /**
     * E.g. 180 becomes π.
     */
    private double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }

    private double rad2deg(double rad) {
        return (rad * 180.0 / Math.PI);
    }

}
