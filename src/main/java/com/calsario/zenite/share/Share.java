package com.calsario.zenite.share;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.calsario.zenite.R;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Shares a saved measure as text through the Android share chooser: its name, each of its points
 * as "latitude,longitude", then each collected sample point when there are any. The chooser opens
 * as soon as the object is created.
 */
public class Share {

    ArrayList<LatLng> collectedPoints;
    ArrayList<LatLng> measurePoints;
    String measureName;
    Activity activity;

    /**
     * collectedPoints may be null (no collection loaded) or empty.
     */
    public Share(String userId, ArrayList<LatLng> collectedPoints, ArrayList<LatLng> measurePoints, int type, String measureName, Activity activity) {
        this.collectedPoints = collectedPoints;
        this.measurePoints = measurePoints;
        this.measureName = measureName;
        this.activity = activity;
        share();
    }

    private String buildText() {
        StringBuilder text = new StringBuilder();
        text.append(measureName).append("\n");
        if (measurePoints != null) {
            text.append("\nPoints:\n");
            for (LatLng point : measurePoints) {
                text.append(point.latitude).append(",").append(point.longitude).append("\n");
            }
        }
        if (collectedPoints != null && collectedPoints.size() > 0) {
            text.append("\nCollected points:\n");
            for (LatLng point : collectedPoints) {
                text.append(point.latitude).append(",").append(point.longitude).append("\n");
            }
        }
        return text.toString();
    }

    private void share() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, measureName);
        sendIntent.putExtra(Intent.EXTRA_TEXT, buildText());
        Log.e("share", measureName + " " + (measurePoints == null ? 0 : measurePoints.size()));
        activity.startActivity(Intent.createChooser(sendIntent, activity.getString(R.string.share)));
    }
}
