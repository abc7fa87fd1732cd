/*
 * Caches marker image sizes and screen dimensions, then tests whether a map position projects
 * inside an inner band of the screen, storing an x or y step related to its position. The
 * constructor fills the marker sizes with imgDydis and the screen size and pixel allowance with
 * reject. slinkimasSonan reuses those cached fields, calling reject again when the orientation has
 * changed. Static helpers read display height, measured view height, orientation and a stored
 * status bar height.
 */
package com.calsario.zenite.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.calsario.zenite.R;

public class ScreenHelper {

    /**
     * orientation, screenWidth and screenHeight are set by reject and read by slinkimasSonan. kurX
     * and kurY hold the last step it computed.
     */
    private int kiekAtmestiPx,kurX, kurY, orientation, screenWidth, screenHeight;

    private int xdpi = 0;
    private int ydpi = 0;
    private int ydpi2 = 0;

    public int getKurX() {
        return kurX;
    }

    public int getKurY() {
        return kurY;
    }

    public int getXdpi(){ return xdpi; }

    public int getYdpi(){ return ydpi; }

    public int getYdpi2(){ return ydpi2; }

    public int getKiekAtmestiPx() {
        return kiekAtmestiPx;
    }

    /**
     * imgDydis runs first, then reject, so every cached field is set before any getter or
     * slinkimasSonan call.
     */
    public ScreenHelper(Context ctx){
        imgDydis(ctx);
        reject(ctx);
    }

    @SuppressLint("NewApi")
    public void reject(Context ctx){
        //ciagi skaiciuoja ekrano matmenis
        orientation = ctx.getResources().getConfiguration().orientation;

        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // Older platforms lack Display.getSize and throw NoSuchMethodError, so the deprecated
        // width and height getters are used instead.
        try {
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;
        } catch (
                NoSuchMethodError e) {
            screenWidth = display.getWidth();
            screenHeight = display.getHeight();
        }

        int result = 0;
        int resourceId = ctx.getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        // A missing system dimen gives 0, so the allowance is then only the 50 dp part.
        if (resourceId > 0) {
            result = ctx.getResources().getDimensionPixelSize(resourceId);
        }

        // For example, density 2.0 and a 48 px status bar give 100 + 48 = 148 px.
        kiekAtmestiPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, ctx.getResources()
                .getDisplayMetrics())+ result;

        // Stored in the "settings" file under "px_to_reject", not in the default preferences.
        ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putInt("px_to_reject",
                kiekAtmestiPx).apply();
    }

    public void imgDydis(Context ctx){
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager)ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
        Bitmap imageToFind;

        imageToFind = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.map_marker);

        // From Honeycomb up, ydpi is twice the scaled marker height and ydpi2 the height itself.
        // If NoSuchMethodError is thrown, all three stay 0.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            try {
                xdpi = imageToFind.getScaledWidth(metrics);
                ydpi = imageToFind.getScaledHeight(metrics)*2;
                ydpi2 = imageToFind.getScaledHeight(metrics);
            } catch(NoSuchMethodError e){

            }
        }else{
            xdpi = imageToFind.getScaledWidth(metrics);
            ydpi = imageToFind.getScaledHeight(metrics);
            ydpi2 = 0;
        }
    }
    public boolean slinkimasSonan(Context ctx, LatLng latlng, GoogleMap gMap){
        Point point = gMap.getProjection().toScreenLocation(latlng);

        int currentOrientation = ctx.getResources().getConfiguration().orientation;

        // Rerunning reject after a rotation makes the bounds below use the current width and
        // height.
        if (currentOrientation != orientation)
            reject(ctx);

        double kaireX;
        double desineX;
        double topY;
        double bottomY;

        // kaireX is the larger x limit and desineX the smaller. Portrait uses 12% side margins and
        // landscape 8%, with the top 15% and bottom 30% excluded in both.
        if (screenHeight > screenWidth){
            kaireX = (screenWidth - screenWidth * 0.12);
            desineX = screenWidth * 0.12;
            topY = screenHeight * 0.15;
            bottomY = (screenHeight - screenHeight * 0.3);
        }
        else{
            kaireX = (screenWidth - screenWidth * 0.08);
            desineX = screenWidth * 0.08;
            topY = screenHeight * 0.15;
            bottomY = (screenHeight - screenHeight * 0.3);
        }

        // Worked case for a 1000×2000 screen: kaireX=880, desineX=120, topY=300, bottomY=1400. Any
        // x below 880 inside the vertical band takes this branch, so x=50 gives kurX=-10 and x=500
        // gives 54, since integer division truncates. A point matching no branch keeps the
        // previous kurX and kurY.
        if (point.x < kaireX && point.y < bottomY && point.y> topY){
            kurX = -(((int)desineX - point.x)/7);
            kurY = 0;
        }

        else if (point.x > desineX && point.y < bottomY && point.y> topY){
            kurX = -(((int)kaireX - point.x)/7);
            kurY = 0;
        }
        else if (point.y < bottomY && point.x < kaireX && point.x > desineX) {
            kurY = -(((int)topY - point.y)/7);
            kurX = 0;
        }
        else if (point.y > topY && point.x < kaireX && point.x > desineX) {
            kurY = -(((int)bottomY - point.y)/7);
            kurX = 0;
        }
        // True only when the point lies strictly inside all four limits.
        return !(point.y <= topY || point.y >= bottomY || point.x <= desineX || point.x >= kaireX);
    }

    /**
     * dp is truncated to an int before conversion, so 2.7 dp converts as 2 dp.
     */
    public static int dpToPx(double dp, Context ctx){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (int)dp, ctx.getResources()
                .getDisplayMetrics());}

    @SuppressWarnings("deprecation")
    private static Display getDisplay(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay();
    }

    public static int getScreenHeight(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            return getDisplay(context).getHeight();
        } else {
            Point size = new Point();
            getDisplay(context).getSize(size);
            return size.y;
        }
    }

    /**
     * Measuring with UNSPECIFIED reports the height the view wants, regardless of any parent
     * limit, and runs a measure pass on the view.
     */
    public static int getViewHeight(View view) {
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        return view.getMeasuredHeight();
    }

    /**
     * Reads the default preferences, giving 0 if no value was ever stored there.
     */
    public static int getStatusBarHeight(Context context){
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getInt("status_bar_height", 0);
    }

    public static int getScreenOrientation(Context context){
        return context.getResources().getConfiguration().orientation;
    }

}
