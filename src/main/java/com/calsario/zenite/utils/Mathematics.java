/*
 * Static helpers for map geometry, screen hit tests and unit conversion, with no shared state.
 * Path and perimeter lengths are sums of haversine distances between consecutive LatLng points.
 * Area is found by projecting the points onto a local plane around their JTS centroid and applying
 * the shoelace formula. Containment checks build a JTS polygon. Conversions either delegate to
 * ConversionsUtil or multiply by fixed factors chosen by a unit string.
 */
package com.calsario.zenite.utils;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;
import com.calsario.zenite.utils.units.ConversionsUtil;
import com.calsario.zenite.utils.units.MeasureUnit;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Polygon;

import java.util.List;

import static java.lang.Math.atan2;
import static java.lang.Math.cos;
import static java.lang.Math.sin;
import static java.lang.Math.sqrt;

public class Mathematics {
    /**
     * Turns each point into a unit-sphere vector, averages the two vectors and converts the result
     * back to degrees. For example, (0,0) and (0,90) give Bx=0.5, By=0.5 and a z average of 0, so
     * the result is (0, 45).
     */
    public static LatLng getMidPoint(LatLng point1, LatLng point2) {
        //convert to radians
        double lat1 = Math.toRadians(point1.latitude);
        double lon1 = Math.toRadians(point1.longitude);
        double lat2 = Math.toRadians(point2.latitude);
        double lon2 = Math.toRadians(point2.longitude);

        // average of both points as cartesian coordinates
        double Bx = (Math.cos(lat1) * Math.cos(lon1) + Math.cos(lat2) * Math.cos(lon2)) / 2.0;
        double By = (Math.cos(lat1) * Math.sin(lon1) + Math.cos(lat2) * Math.sin(lon2)) / 2.0;
        double lat3 = Math.atan2((Math.sin(lat1) + Math.sin(lat2)) / 2.0, Math.sqrt(Bx * Bx + By * By));
        double lon3 = Math.atan2(By, Bx);

        return new LatLng(Math.toDegrees(lat3), Math.toDegrees(lon3));
    }

    /**
     * Hit window is markerWidth/1.8 either side of the marker x (e.g. width 90 gives ±50 px). The
     * y offset must lie strictly between minOffsetY and markerHeight.
     */
    public static boolean isMarkerTouched(Point touchPoint, Point markerPoint, int markerWidth, int markerHeight, int minOffsetY){

        return  (touchPoint.x - markerPoint.x < markerWidth/1.8 && touchPoint.x - markerPoint.x > -markerWidth/1.8) &&
                touchPoint.y-markerPoint.y < markerHeight && (touchPoint.y-markerPoint.y >minOffsetY);

    }

    /**
     * Adds up consecutive legs, so a list with no points or one point returns 0 because size()-1
     * is at most 0.
     */
    public static double calculateDistance(List<LatLng> points) {
        double dist = 0;

        // calculate distance, only if there are at least 2 points
        for (int i=0; i< points.size()-1; i++) {
            dist += distanceBetween(points.get(i),points.get(i+1)
            );
        }

        return dist;
    }

    /**
     * Adds the closing leg from the last point to the first only for three or more points, so two
     * points return their single leg once.
     */
    public static double calculatePerimeter(List<LatLng> points) {
        double perimeter = calculateDistance(points);

        // calculate distance between first and last point only if there are at least 3 points
        if (points.size() > 2) {
            perimeter += distanceBetween(points.get(points.size() - 1), points.get(0));
        }
        return perimeter;
    }

    /**
     * Returns square metres as a planar approximation, and 0 for fewer than three points.
     */
    public static double calculateArea(List<LatLng> points){
        if (points.size() < 3) {
            return 0.0;
        }
        LatLng _p1 = points.get(0);
        Coordinate[] _coorArr = new Coordinate[points.size()+1];
        for(int a = 0; a<points.size(); a++){
            _coorArr[a] = new Coordinate(points.get(a).longitude, points.get(a).latitude);
        }
        // Closes the ring by repeating the first coordinate, as JTS linear rings require.
        // Coordinates are (longitude, latitude), so the centroid's X is a longitude and its Y a
        // latitude.
        _coorArr[points.size()] = _coorArr[0];
        GeometryFactory gm = new GeometryFactory();
        Polygon poly = gm.createPolygon(gm.createLinearRing(_coorArr), new LinearRing[0]);
        double x0 = poly.getCentroid().getX();
        double y0 = poly.getCentroid().getY();

        double shoelaceSum = 0.0;
        // _p1 starts as vertex 0, so the loop starts at 1. Its last pass pairs the final vertex
        // with the closing copy of vertex 0.
        for(int i = 1; i < _coorArr.length; i++){
            LatLng _p2 = new LatLng(_coorArr[i].y, _coorArr[i].x);
            // This constant and Math.toRadians(6378137) below are both 6378137·π/180, about
            // 111319.49 m per degree. Only x is also scaled by the cosine of the centroid
            // latitude. At 60°, 0.01° of longitude gives about 556.6 m.
            double metersPerDegree = 111319.49079327358;
            double y1 = _p1.latitude;
            double y2 = _p2.latitude;
            double latAvg = y0 * Math.PI / 180 ;
            double x1 = (_p1.longitude - x0)  * metersPerDegree * Math.cos(latAvg);
            double y1V = (y1 - y0)  * Math.toRadians(6378137) ;
            double x2 = (_p2.longitude - x0)  * metersPerDegree * Math.cos(latAvg);
            double y2V = (y2 - y0) * Math.toRadians(6378137);

            // Offsetting every vertex by the centroid leaves the shoelace sum unchanged but keeps
            // the products small.
            shoelaceSum += (x1 * y2V)  -  (x2 * y1V);

            _p1 = _p2;
        }

        // The absolute value makes the result the same for clockwise and counter-clockwise vertex
        // order.
        return Math.abs(shoelaceSum * 0.5) ;
    }

    /**
     * Haversine formula on a 6371 km sphere, returned in metres. A 1° difference in latitude gives
     * about 111195 m.
     */
    private static double distanceBetween(LatLng latlng1, LatLng latlng2) {

        Double dLat = deg2rad(latlng2.latitude - latlng1.latitude);
        Double dLon = deg2rad(latlng2.longitude - latlng1.longitude);
        Double a =
                sin(dLat / 2) * sin(dLat / 2) +
                        cos(deg2rad(latlng1.latitude)) * cos(deg2rad(latlng2.latitude)) *
                                sin(dLon / 2) * sin(dLon / 2);
        Double c = 2 * atan2(sqrt(a), sqrt(1 - a));
        Double d = 6371 * c;
        return d*1000; // return meters
    }

    /**
     * The input is taken as square metres and converted to the given unit.
     */
    public static double convertArea(double m2, MeasureUnit type) {
        return ConversionsUtil.convertUnits(m2, ConversionsUtil.SQUARE_METERS, type);
    }
    public static double convertDistance(double meters, MeasureUnit type) {
        return ConversionsUtil.convertUnits(meters, ConversionsUtil.METERS, type);
    }
    /**
     * Only the exact strings "km/h" and "mph" convert. Any other string returns m/s unchanged, and
     * a null type throws. For example, 10 m/s gives 36 km/h.
     */
    public static double convertSpeed(double ms, String type){
        if (type.equals("km/h")){
            return ms * 3.6f;
        } else if (type.equals("mph")){
            return ms * 2.236936330795288f;
        } else {
            return ms;
        }
    }
    /**
     * The default "m", or any unlisted string, returns metres unchanged. For example, 2 m with
     * "cm" gives 200.
     */
    public static double convertAccuracy(double m, String type){
        if (type.equals("cm")){
            return m*100.0;
        } else if (type.equals("in")){
            return m * 39.370079f;
        } else if (type.equals("ft")){
            return m*3.2808399200439453f;
        } else if (type.equals("yd")){
            return m*1.0936132669448853f;
        } else {
            return m;
        }
    }
    /**
     * The point and the ring are both built in (latitude, longitude) order, so the test is
     * consistent. JTS contains() is false for a point on the boundary. The ring needs at least
     * three points plus the closing copy.
     */
    public static boolean isInPolygon(LatLng position, List<LatLng> points) {
        GeometryFactory gm = new GeometryFactory();
        com.vividsolutions.jts.geom.Point ppPoint = gm.createPoint(new Coordinate(position.latitude, position.longitude));
        Coordinate[] _coorArr = new Coordinate[points.size()+1];
        for(int a = 0; a<points.size(); a++){
            _coorArr[a] = new Coordinate(points.get(a).latitude, points.get(a).longitude);
        }
        _coorArr[points.size()] = _coorArr[0];
        Polygon poly = gm.createPolygon(gm.createLinearRing(_coorArr), new LinearRing[0]);
        return poly.contains(ppPoint);
    }
    private static double deg2rad(double deg) {
        return (deg * Math.PI / 180.0);
    }
    /**
     * The buffer grows linearly as zoom drops below 22. Zoom 22 gives 0 and zoom 12 gives 0.001.
     */
    private static double lineBufferByMapZoom(float mapZoom) {
        float maxMapZoom = 22.0f;
        return 0.0001 * (maxMapZoom - mapZoom);
    }
    /**
     * Every bound is strict, so a hitBuffer of 0 or less never hits.
     */
    public static boolean pointHitsPoint(Point p1, Point p2, int hitBuffer) {
        if (p1.x < p2.x+hitBuffer && p1.x > p2.x-hitBuffer && p1.y < p2.y+hitBuffer && p1.y > p2.y-hitBuffer) {
            return true;
        }
        return false;
    }

}
