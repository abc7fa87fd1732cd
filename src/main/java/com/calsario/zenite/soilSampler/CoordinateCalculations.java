/*
 * Geographic helpers over LatLng values: the constant-heading bearing between two points, the
 * smallest angle between two bearings, and the haversine distance in metres.
 */
package com.calsario.zenite.soilSampler;

import com.google.android.gms.maps.model.LatLng;

public class CoordinateCalculations {

    public double lineSegmentBearing(LatLng a, LatLng b) {
        double fLat = Math.toRadians(a.latitude);
        double fLng = Math.toRadians(a.longitude);
        double tLat = Math.toRadians(b.latitude);
        double tLng = Math.toRadians(b.longitude);

        double dPhi = Math.log(
                Math.tan(tLat / 2 + Math.PI / 4) / Math.tan(fLat / 2 + Math.PI / 4));
        double dLng = tLng - fLng;
        // Goes the short way across the antimeridian: going from longitude 179 to -179 gives
        // -358°, which becomes +2°, so the bearing is east.
        if (Math.abs(dLng) > Math.PI) {
            if (dLng > 0)
                dLng = -(2.0 * Math.PI - dLng);
            else
                dLng = (2.0 * Math.PI + dLng);
        }
        return (Math.toDegrees(Math.atan2(dLng, dPhi)) + 360.0)%360;
    }

    public double getBearingDifference(double bearing1, double bearing2){
        double diff1 = bearing1-bearing2;
        double diff2 = bearing2-bearing1;

        // For bearings in 0–360 this gives the smaller way round: 350 and 10 give 340 and 20, so
        // the result is 20.
        if(diff1<0) diff1 += 360.0;
        if(diff2<0) diff2 += 360.0;

        return Math.min(diff1,diff2);
    }

    public double distanceBetween(LatLng a, LatLng b) {

        int R = 6371;
        Double dLat = deg2rad(b.latitude-a.latitude);
        Double dLon = deg2rad(b.longitude-a.longitude);
        Double qa =
                Math.sin(dLat/2) * Math.sin(dLat/2) +
                        Math.cos(deg2rad(a.latitude)) * Math.cos(deg2rad(b.latitude)) *
                                Math.sin(dLon/2) * Math.sin(dLon/2)
                ;
        // Haversine central angle; R is in km, so the ×1000 returns metres, about 111,195 m per
        // degree of latitude.
        Double qc = 2 * Math.atan2(Math.sqrt(qa), Math.sqrt(1-qa));
        return R*qc*1000;
    }

    private double deg2rad(double deg) {
        return deg * Math.PI/180;
    }

}
