package com.calsario.zenite.utilsadded;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.calsario.zenite.activity.DroidMapsActivity;

/**
 * Asks for the location and storage permissions when any of them is not granted yet. The answer
 * arrives in the activity's onRequestPermissionsResult with
 * DroidMapsActivity.MY_PERMISSIONS_REQUEST_LOCATION.
 */
public class Permissions {

    /**
     * Fine location comes first, so grantResults[0] of the answer is always fine location.
     */
    private static final String[] PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private Context context;

    public Permissions(Context context) {
        this.context = context;
    }

    /**
     * context must be an Activity. Nothing is asked when every permission is already granted;
     * otherwise all are asked together (granted ones come back granted at once).
     */
    public void requestPermission() {
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                Log.e("permissions", "not granted: " + permission);
                ActivityCompat.requestPermissions((Activity) context, PERMISSIONS,
                        DroidMapsActivity.MY_PERMISSIONS_REQUEST_LOCATION);
                return;
            }
        }
    }
}
