// Stand-in for the Google Maps renderer: makes the camera changes the project uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate((current, width, height, padding) ->
                new CameraPosition(latLng, current.zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate((current, width, height, padding) ->
                new CameraPosition(latLng, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate((current, width, height, padding) ->
                new CameraPosition(current.target, zoom, current.tilt, current.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition cameraPosition) {
        return new CameraUpdate((current, width, height, padding) -> cameraPosition);
    }

    /**
     * Centres the bounds and takes the largest zoom at which they fit the map view less its
     * padding and {@code padding} pixels on each side.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate((current, width, height, mapPadding) -> {
            double west = bounds.southwest.longitude;
            double lngSpan = bounds.northeast.longitude - west;
            if (lngSpan < 0) {
                lngSpan += 360.0;
            }
            double north = Projection.worldY(bounds.northeast.latitude);
            double south = Projection.worldY(bounds.southwest.latitude);
            double spanX = lngSpan / 360.0 * Projection.WORLD_SIZE;
            double spanY = south - north;
            // When the map view less its padding and this padding leaves no room, this stub takes
            // the space as 1 pixel, so the camera just zooms far out; the Maps SDK instead throws
            // IllegalStateException because the view is too small after padding.
            double availableX = Math.max(1, width - mapPadding[0] - mapPadding[2] - 2 * padding);
            double availableY = Math.max(1, height - mapPadding[1] - mapPadding[3] - 2 * padding);
            double zoom = GoogleMap.MAX_ZOOM;
            if (spanX > 0) {
                zoom = Math.min(zoom, Math.log(availableX / spanX) / Math.log(2));
            }
            if (spanY > 0) {
                zoom = Math.min(zoom, Math.log(availableY / spanY) / Math.log(2));
            }
            LatLng centre = new LatLng(Projection.latitude((north + south) / 2), west + lngSpan / 2);
            return new CameraPosition(centre, (float) zoom, 0f, 0f);
        });
    }
}
