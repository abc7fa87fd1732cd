/*
 * Shows the splash layout and, after a 4-second delay, opens DroidMapsActivity and finishes. On
 * Android M and later, the delay starts only once storage write permission is granted. Without it,
 * the permission is requested and the delay starts from onRequestPermissionsResult, while a
 * refusal shows a toast and closes the screen. The shared handler and runnable let back presses
 * and destruction cancel a pending launch.
 */
package com.calsario.zenite.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.calsario.zenite.R;

public class DroidSplashActivity extends AppCompatActivity {

    /**
     * Request code linking the requestPermissions call to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int MY_PERMISSION_REQUEST_STORAGE = 201;

    Handler handler = new Handler();

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            startActivity(new Intent(DroidSplashActivity.this, DroidMapsActivity.class));
            // Finishing the splash means going back from the maps screen does not return here.
            finish();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);


        // A false result means a permission request is in flight, so the timer is started later
        // from the result callback instead.
        if (checkPermision()) {
            callHandler();
        }
    }

    public void callHandler() {
        // Waits 4000 ms. onBackPressed and onDestroy remove this runnable so the maps screen does
        // not open after the user has left, nor twice when the screen is recreated.
        handler.postDelayed(runnable, 4000);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /******************************** Checking permsions *****************************************/
    public boolean checkPermision() {

        boolean storagePermissionDenied= ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;

        // Below API level M, the method returns true without requesting anything, whatever the
        // permission check reported.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (storagePermissionDenied)) {
            ActivityCompat.requestPermissions(this, new
                    String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_STORAGE);
            return false;
        } else return true;
    }

    /******************************** Once permission are granted below is called *********************************************/

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {

            case MY_PERMISSION_REQUEST_STORAGE:
                // An empty grantResults array, as from an interrupted request, falls to the
                // refusal branch.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callHandler();
                } else {
                    Toast.makeText(DroidSplashActivity.this, "Premission not granted", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        try {
            handler.removeCallbacks(runnable);
        } catch (Exception e) {
        }
        finish();
    }

}
