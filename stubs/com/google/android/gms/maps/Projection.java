// Stand-in for the Google Maps renderer: screen pixel <-> LatLng by Web Mercator (a 256 px world
// at zoom 0, doubled per zoom level), with the camera target at the centre of the map view less
// its padding. A snapshot of the camera and view size when getProjection() was called.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class Projection {

    static final double WORLD_SIZE = 256.0;

    private final double targetX;
    private final double targetY;
    private final double scale;
    private final double centreX;
    private final double centreY;

    Projection(CameraPosition camera, int width, int height, int[] padding) {
        targetX = worldX(camera.target.longitude);
        targetY = worldY(camera.target.latitude);
        scale = Math.pow(2.0, camera.zoom);
        centreX = padding[0] + (width - padding[0] - padding[2]) / 2.0;
        centreY = padding[1] + (height - padding[1] - padding[3]) / 2.0;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - targetX;
        // The world repeats sideways: use the copy nearest the camera.
        if (dx > WORLD_SIZE / 2) {
            dx -= WORLD_SIZE;
        } else if (dx < -WORLD_SIZE / 2) {
            dx += WORLD_SIZE;
        }
        double dy = worldY(location.latitude) - targetY;
        return new Point((int) Math.round(centreX + dx * scale), (int) Math.round(centreY + dy * scale));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = targetX + (point.x - centreX) / scale;
        double y = targetY + (point.y - centreY) / scale;
        return new LatLng(latitude(y), longitude(x));
    }

    /** World x (0..256 at zoom 0) of a longitude. */
    static double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * WORLD_SIZE;
    }

    /** World y (0 at the north edge, 256 at the south edge at zoom 0) of a latitude. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * WORLD_SIZE;
    }

    static double longitude(double worldX) {
        return worldX / WORLD_SIZE * 360.0 - 180.0;
    }

    static double latitude(double worldY) {
        double y = Math.max(0.0, Math.min(WORLD_SIZE, worldY));
        double n = Math.PI * (1 - 2 * y / WORLD_SIZE);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
