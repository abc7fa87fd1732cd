/*
 * Edits a path of vertices on a GoogleMap from touch events. Each change redraws one marker per
 * vertex and a single polyline, then calls the listener's displayArea. downEvent appends a vertex
 * unless the touch falls within 50 px of an existing marker. A vertex is selected by down, which
 * hit-tests markers, or by setMarkerSelected, which matches a marker id; either way its index is
 * stored in position. move then drags that vertex while map scroll and zoom gestures are turned
 * off, and setMarkerUp ends the drag. varPoint copies the vertices as last drawn and is what the
 * distance methods measure.
 */
package com.calsario.zenite.map;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.calsario.zenite.R;
import com.calsario.zenite.floatbutton.RefreshListener;

import java.util.ArrayList;

public class DroidMapDistance {
    Context context;
    /**
     * Vertex order is the polyline order; getDragMaker hands out this same list, so callers see
     * and change it directly.
     */
    ArrayList<DragMarker> dragMarkerList = new ArrayList<>();
    GoogleMap mMap;
    RefreshListener refreshListener;
    Polyline polyline;
    /**
     * isup is false only while a vertex is being dragged; it decides which icon the selected
     * vertex gets on redraw.
     */
    boolean isMarkerSelected = false, isup = true;
    /**
     * Index of the selected vertex in dragMarkerList, or -1 when none is selected.
     */
    int position = -1;
    /**
     * Rebuilt on each redraw, so computeDistance and computePerimeter reflect the last drawn
     * state, not later edits to dragMarkerList.
     */
    ArrayList<LatLng> varPoint = new ArrayList<>();

    public DroidMapDistance(GoogleMap mMap, RefreshListener refreshListener, Context context) {
        this.context = context;
        this.mMap = mMap;
        dragMarkerList.clear();
        this.position = -1;
        this.isMarkerSelected = false;
        this.refreshListener = refreshListener;
    }

    public void down(MotionEvent event) {
        Point touchPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        SelectMarkerExistNear(touchPoint);
    }

    public void downEvent(MotionEvent event) {
        Point touchPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        LatLng touchLatLng = mMap.getProjection().fromScreenLocation(touchPoint);
        // A touch near an existing marker counts as a selection, not a new vertex; a new vertex
        // goes at the end, so the path grows from its last point.
        if (!checkMarkerExistNear(touchPoint)) {
            DragMarker dragMarker = new DragMarker();
            dragMarker.point = touchLatLng;
            dragMarker.ismidpoint = false;
            dragMarkerList.add(dragMarker);
            addPolygon();
        }
    }

    /**
     * Compares against each marker's current screen position, so the 50 px hit box follows panning
     * and zooming; vertices with no marker yet are skipped.
     */
    private boolean checkMarkerExistNear(Point touchPoint) {
        int size = dragMarkerList.size();
        for (int i = 0; i < size; i++) {
            if (dragMarkerList.get(i).marker != null) {
                Point m = mMap.getProjection().toScreenLocation(dragMarkerList.get(i).marker.getPosition());
                if (pointHitsPoint(touchPoint, m, 50)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Markers are matched by id. If none matches, position keeps its previous value; a null marker
     * changes only the flag.
     */
    public void setMarkerSelected(Marker marker, boolean isSelected) {
        isMarkerSelected = isSelected;
        if (marker != null) {
            int starter = 0;
            int vertexSize = dragMarkerList.size();
            while (starter < vertexSize) {
                if (dragMarkerList.get(starter).marker != null) {
                    if (dragMarkerList.get(starter).marker.getId().equalsIgnoreCase(marker.getId())) {
                        position = starter;
                        break;
                    }
                }
                starter++;
            }
        }
    }

    public void move(MotionEvent event) {
        // Dragging needs both a selection flag and an index; otherwise gestures are turned back on
        // so the finger pans the map instead.
        if ((isMarkerSelected) && (position != -1)) {
            dragMarker(event);
        } else {
            setMapSettings(true);
        }
    }

    public void dragMarker(MotionEvent event) {
        Point touchPoint = new Point(Math.round(event.getX()), Math.round(event.getY()));
        LatLng touchLatlng = mMap.getProjection().fromScreenLocation(touchPoint);
        if ((dragMarkerList.get(position).marker != null)) {
            Point m = mMap.getProjection().toScreenLocation(dragMarkerList.get(position).marker.getPosition());
            // The marker is re-tested on each move event, so a finger that jumps more than 50 px
            // from it between events releases the drag. A second pointer also releases it, leaving
            // pinch-zoom to the map.
            if (pointHitsPoint(touchPoint, m, 50) && (event.getPointerCount() < 2)) {
                isup = false;
                setMapSettings(false);
                dragMarkerList.get(position).marker.setPosition(touchLatlng);
                // The stored point is read back from the marker so that it matches exactly what is
                // drawn.
                dragMarkerList.get(position).point = dragMarkerList.get(position).marker.getPosition();
                // All markers and the polyline are rebuilt on every move event; with isup false
                // the dragged vertex is drawn with the map_marker icon.
                resetPolygon();
            } else {
                setMapSettings(true);
            }
        }
    }

    public void addPolygon() {
        varPoint.clear();
        // Old markers are removed before new ones replace the references; otherwise stale markers
        // would stay on the map.
        removeMarker();
        int size = dragMarkerList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                LatLng latLng = dragMarkerList.get(i).point;
                dragMarkerList.get(i).marker = mMap.addMarker(new MarkerOptions().position(latLng).flat(true).draggable(false).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));
                varPoint.add(latLng);
            }
            PolylineOptions lineoptions = new PolylineOptions();
            lineoptions.addAll(varPoint);
            lineoptions.color(context.getResources().getColor(R.color.stroke_color));
            lineoptions.width(4.0f);
            // Only one polyline exists at a time; the old one is removed before its replacement is
            // added.
            if (polyline != null) {
                polyline.remove();
                polyline = mMap.addPolyline(lineoptions);
            } else {
                polyline = mMap.addPolyline(lineoptions);
            }
            // Runs only when at least one vertex exists; with an empty list nothing is drawn and
            // the listener is not called.
            refreshListener.displayArea();
        }
    }

    public void removeMarker() {
        int size = dragMarkerList.size();
        for (int i = 0; i < size; i++) {
            if (dragMarkerList.get(i).marker != null) {
                dragMarkerList.get(i).marker.remove();
            }
        }
    }

    /**
     * Same redraw as addPolygon, except that the vertex at position uses a different icon while a
     * drag is in progress.
     */
    private void resetPolygon() {
        varPoint.clear();
        removeMarker();
        int size = dragMarkerList.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                varPoint.add(dragMarkerList.get(i).point);
                if ((position == i) && (!isup)) {
                    // Anchor (0.5, 0) pins the icon's top centre to the point, unlike the centred
                    // anchor used for the other vertices.
                    dragMarkerList.get(position).marker = mMap.addMarker(new MarkerOptions().position(dragMarkerList.get(i).point).flat(true).draggable(false).anchor(0.5f, 0.f).icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
                } else {
                    dragMarkerList.get(i).marker = mMap.addMarker(new MarkerOptions().position(dragMarkerList.get(i).point).flat(true).draggable(false).anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_point)));
                }
            }
            PolylineOptions lineoptions = new PolylineOptions();
            lineoptions.addAll(varPoint);
            lineoptions.color(context.getResources().getColor(R.color.stroke_color));
            lineoptions.width(4.0f);
            if (polyline != null) {
                polyline.remove();
                polyline = mMap.addPolyline(lineoptions);
            } else {
                polyline = mMap.addPolyline(lineoptions);
            }
            refreshListener.displayArea();
        }
    }

    /**
     * Adds up great-circle segment lengths in meters. Points A, B, C give AB + BC; a single point
     * or an empty list gives 0.
     */
    public double computeDistance() {
        double length;
        double distance = 0.0;
        if (varPoint.size() > 0) {
            int i = 0;
            while (i < varPoint.size() - 1) {
                i++;
                distance += SphericalUtil.computeDistanceBetween(varPoint.get(i - 1), varPoint.get(i));
            }

            length = distance;
        } else {
            length = 0.0;
        }
        return length;
    }

    public double computePerimeter() {
        double length = 0.0;
        if (varPoint.size() > 0) {
            // computeLength sums the same consecutive segments without closing back to the first
            // point, so it equals computeDistance.
            length = SphericalUtil.computeLength(varPoint);
        }
        return length;
    }

    /**
     * The first marker hit in list order wins. With no hit, position is reset to -1 but
     * isMarkerSelected keeps its value.
     */
    private void SelectMarkerExistNear(Point touchPoint) {
        int i = 0;
        int size = dragMarkerList.size();
        while (i < size) {
            if (dragMarkerList.get(i).marker != null) {
                Point m = mMap.getProjection().toScreenLocation(dragMarkerList.get(i).marker.getPosition());
                if (pointHitsPoint(touchPoint, m, 50)) {
                    position = i;
                    isMarkerSelected = true;
                    return;
                }
            }
            i++;
        }
        position = -1;
    }

    private void setMapSettings(boolean enable) {
        mMap.getUiSettings().setScrollGesturesEnabled(enable);
        mMap.getUiSettings().setZoomGesturesEnabled(enable);
    }

    /**
     * Hit when the horizontal offset is under width / 1.8 and the vertical offset lies
     * strictly between targetMinRadius and targetMaxRadius. With width 90, |dx| must be below
     * 50.
     */
    public static boolean isMarkerTouched(Point senderPos, Point targetPos, int width, int targetMaxRadius, int targetMinRadius) {
        if (senderPos.x - targetPos.x >= width / 1.8 || senderPos.x - targetPos.x <= -width / 1.8) {
            return false;
        }
        return ((senderPos.y - targetPos.y) < targetMaxRadius) && ((senderPos.y - targetPos.y) > targetMinRadius);
    }

    /**
     * Strict square test. With a target at (100,100) and hitRadius 50, x and y must each be 51 to
     * 149.
     */
    public static boolean pointHitsPoint(Point senderPos, Point targetPos, int hitRadius) {
        return senderPos.x < targetPos.x + hitRadius && senderPos.x > targetPos.x - hitRadius && senderPos.y < targetPos.y + hitRadius && senderPos.y > targetPos.y - hitRadius;
    }

    public ArrayList<DragMarker> getDragMaker() {
        return dragMarkerList;
    }

    public void setEditData(ArrayList<DragMarker> mcopyDragMaker) {
        dragMarkerList.clear();
        dragMarkerList.addAll(mcopyDragMaker);
        // The given DragMarker objects themselves are put in the list, and addPolygon gives them
        // new markers.
        addPolygon();
    }

    public boolean deleteMarkerByUser() {
        boolean removed = false;
        if (position != -1) {
            if (dragMarkerList.get(position).marker != null) {
                dragMarkerList.get(position).marker.remove();
            }
            dragMarkerList.remove(position);
            // The redraw runs while position still holds the removed index; position is cleared
            // only afterwards. Returns false when nothing was selected.
            resetPolygon();
            position = -1;
            removed = true;
        }
        return removed;
    }

    public void setMarkerUp() {
        isup = true;
        // Redraws so that the dragged vertex goes back to the small centred icon.
        resetPolygon();
    }

    public boolean getPointCount() {
        boolean add = false;
        // Two vertices are the fewest that form a segment.
        if (dragMarkerList.size() >= 2) {
            add = true;
        }
        return add;
    }

}
