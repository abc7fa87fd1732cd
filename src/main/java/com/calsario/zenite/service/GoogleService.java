package com.calsario.zenite.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

/**
 * Background location source for the maps screen. Every fix from the platform LocationManager is
 * broadcast inside this app with action str_receiver and the String extras "latutide",
 * "longitude" and "accuracy" (meters), the keys the maps screen's receiver reads.
 */
public class GoogleService extends Service implements LocationListener {

    public static final String str_receiver = "com.calsario.zenite.service.receiver";

    /**
     * Minimum time between two fixes, in milliseconds.
     */
    private static final long MIN_TIME = 1000;

    private LocationManager locationManager;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        requestUpdates(LocationManager.GPS_PROVIDER);
        requestUpdates(LocationManager.NETWORK_PROVIDER);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    /**
     * Skips a provider that is missing or turned off; without location permission nothing is
     * requested.
     */
    private void requestUpdates(String provider) {
        if (locationManager == null) {
            return;
        }
        try {
            if (locationManager.isProviderEnabled(provider)) {
                locationManager.requestLocationUpdates(provider, MIN_TIME, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.e("GoogleService", "no location permission: " + e.getMessage());
        } catch (IllegalArgumentException e) {
            Log.e("GoogleService", "no provider " + provider);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Intent intent = new Intent(str_receiver);
        intent.setPackage(getPackageName());
        intent.putExtra("latutide", location.getLatitude() + "");
        intent.putExtra("longitude", location.getLongitude() + "");
        intent.putExtra("accuracy", location.getAccuracy() + "");
        sendBroadcast(intent);
        Log.e("GoogleService", location.getLatitude() + " , " + location.getLongitude());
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }
}
