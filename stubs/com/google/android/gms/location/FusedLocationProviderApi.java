// Stand-in for the Play services fused location provider, served by the platform LocationManager:
// the newest last known fix of its providers, and updates from GPS (and the network provider when
// it is on), delivered on the main thread.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Map<LocationListener, Forwarder> forwarders = new HashMap<>();

    FusedLocationProviderApi() {
    }

    /** The newest last known location of the platform providers, or null when there is none. */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (SecurityException | IllegalArgumentException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Listens to GPS (and the network provider when it is on), as the app's high accuracy request
     * asks; at most one fix per interval.
     */
    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        LocationManager manager = manager(client);
        removeLocationUpdates(client, listener);
        Forwarder forwarder = new Forwarder(listener);
        listen(manager, LocationManager.GPS_PROVIDER, request, forwarder);
        if (SettingsApi.enabled(manager, LocationManager.NETWORK_PROVIDER)) {
            listen(manager, LocationManager.NETWORK_PROVIDER, request, forwarder);
        }
        synchronized (forwarders) {
            forwarders.put(listener, forwarder);
        }
        return new MainThreadResult<>(Status.RESULT_SUCCESS);
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        Forwarder forwarder;
        synchronized (forwarders) {
            forwarder = forwarders.remove(listener);
        }
        if (forwarder != null) {
            manager(client).removeUpdates(forwarder);
        }
        return new MainThreadResult<>(Status.RESULT_SUCCESS);
    }

    private static void listen(LocationManager manager, String provider, LocationRequest request, Forwarder forwarder) {
        if (manager.getAllProviders().contains(provider)) {
            manager.requestLocationUpdates(provider, request.getInterval(), 0f, forwarder, Looper.getMainLooper());
        }
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Hands each platform fix to the Play services listener. */
    private static final class Forwarder implements android.location.LocationListener {

        private final LocationListener target;

        Forwarder(LocationListener target) {
            this.target = target;
        }

        @Override
        public void onLocationChanged(Location location) {
            target.onLocationChanged(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
