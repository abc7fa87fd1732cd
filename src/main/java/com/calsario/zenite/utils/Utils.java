/*
 * Collects static helpers for a map screen: converting between Google Maps LatLng lists and WKT
 * text through JTS, simplifying recorded point lists, measuring great-circle distances, rounding
 * and formatting numbers, checking connectivity and Play Services, and repositioning the map's
 * built-in controls found by view tag. Two instance methods, imgSize and reject, fill per-instance
 * size fields from the marker drawable and the display, and the getters return 0 until they run.
 * The static commonList and selectedData are process-wide state shared with any code that reads
 * them. The geometry helpers chain: pointsReduction calls distanceBetween and the havX/havY
 * projection, and the WKT methods swap between LatLng order and WKT's x = longitude, y = latitude.
 */
package com.calsario.zenite.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.model.LatLng;
import com.calsario.zenite.R;
import com.calsario.zenite.map.DroidCommonData;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.io.WKTReader;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Utils {

    //Dimentions
	private int xdpi = 0;
    /**
     * ydpi and ydpi2 are filled by imgSize: from Honeycomb on, ydpi is twice the scaled marker
     * height and ydpi2 the height itself; on earlier versions ydpi2 stays 0.
     */
    private int ydpi = 0;
    private int ydpi2 = 0;
    private int kurX;
	private int kurY;
    private int displayWidth;
    @SuppressWarnings("unused")
	private int displayHeight;
    private int orientation;
    /**
     * Set by reject to the status bar height plus 50 dp, and also stored in the "settings"
     * preferences; stays 0 if reject was never called or took its fallback branch.
     */
    int pxToReject;

    /**
     * Static, so a single list lives for the whole process and is shared by every user of Utils;
     * nothing in this class clears it.
     */
    public static ArrayList<DroidCommonData> commonList = new ArrayList<>();

    public static DroidCommonData selectedData;

    /**
     * Tags that the Google Maps view hierarchy gives its built-in controls; the move methods look
     * the controls up by these with findViewWithTag.
     */
    private static final String GOOGLEMAP_ZOOMIN_BUTTON = "GoogleMapZoomInButton";
    private static final String GOOGLEMAP_ZOOMOUT_BUTTON = "GoogleMapZoomOutButton";
    private static final String GOOGLEMAP_COMPASS = "GoogleMapCompass";
    private static final String GOOGLEMAP_MYLOCATION_BUTTON = "GoogleMapMyLocationButton";
    private static final String GOOGLEMAP_TOOLBAR = "GoogleMapToolbar";




    public int getXdpi() {
        return xdpi;
    }

    public int getY() {
        return kurY;
    }

    public int getYdpi() {
        return ydpi;
    }

    public int getYdpi2() {
        return ydpi2;
    }

    //Constructor
	public Utils(Context con) {

    }
	
	/**
	 * The Context must be an Activity, because it is cast to one to read the window's display
	 * metrics; any other Context throws ClassCastException.
	 */
	public void imgSize(Context con){
		
		DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(metrics);
           
        // The marker bitmap's scaled size for these metrics becomes the offsets returned by
        // getXdpi, getYdpi and getYdpi2; if the catch below runs, the fields keep their previous
        // values.
        Bitmap b = BitmapFactory.decodeResource(con.getResources(), R.drawable.map_marker);
                        
          try {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                      xdpi = b.getScaledWidth(metrics);
                      ydpi = b.getScaledHeight(metrics)*2;
                      ydpi2 = b.getScaledHeight(metrics);
              } else {                	
                      xdpi = b.getScaledWidth(metrics);
                      ydpi = b.getScaledHeight(metrics);
                      ydpi2 = 0;
              }
          }
          /*  on some device getScaledWidth() and getScaledHeight() raise exceptions*/
          catch(NoSuchMethodError e) {
          }
		
	}

	//Check if there is an active Internet connection
    public static boolean isInternetConnected(Context context)  {

        // Mobile data is tried first and Wi-Fi only if mobile is absent or down; connecting counts
        // as connected. Any exception is printed and reported as no connection.
        boolean result = false;
        try {
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            if(cm != null){
                NetworkInfo ni;
                ni = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                if (ni != null && ni.isConnectedOrConnecting()) {
                    result = true;
                } else {
                    ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (ni != null) {
                        result = ni.isConnectedOrConnecting();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    //rejection pixels
    public int getPxToReject() {
        return pxToReject;
    }

    //Calculate the rejection pixels
    public void reject(Context con){
        // Records orientation, display size and pxToReject; the NoSuchMethodError fallback for
        // devices without Display.getSize only sets width and height and leaves pxToReject
        // untouched.
        orientation = con.getResources().getConfiguration().orientation;

        WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();

            try {
                display.getSize(size);
                displayWidth = size.x;
                displayHeight = size.y;

                int statusBarHeight = 0;
                // The status bar height comes from the platform's own dimen resource; when that
                // resource is missing, 0 is used.
                int resourceId = con.getResources().getIdentifier("status_bar_height",
                        "dimen", "android");
                if (resourceId > 0) {
                    statusBarHeight = con.getResources().
                            getDimensionPixelSize(resourceId);
                }
                // Example: a 48 px status bar at density 2.0 gives 48 + 50 × 2.0 = 148 px.
                pxToReject = statusBarHeight + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        50, con.getResources().getDisplayMetrics());
                // commit writes synchronously, so the value is stored before reject returns.
                con.getSharedPreferences("settings", Context.MODE_PRIVATE)
                        .edit().putInt("px_to_reject", pxToReject).commit();

            } catch (NoSuchMethodError e) {
                displayWidth = display.getWidth();
                displayHeight = display.getHeight();
            }
        }

    //Convert dp to px
    public static int dpToPx(int dp)
    {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density and truncates: 15 dp at density 1.5 gives 22.5, returned
        // as 22.
        int px = (int) (dp * displayMetrics.density);
        return px;
    }

    //Device's screen width
    public static int getScreenWidth() {
        // These sizes come from the system resources, not from an Activity's window.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    //Device's screen height
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    //List of LatLng Points to Polygon
    @SuppressWarnings("deprecation")
    public static String polygonPoints2WKT(List<LatLng> pt){
        // The extra slot closes the ring by repeating the first coordinate. JTS rejects rings with
        // fewer than four coordinates by throwing IllegalArgumentException, so at least three
        // input points are needed.
        Coordinate[] myPoints = new Coordinate[pt.size()+1];

        for(int i=0; i<pt.size(); i++){
            // WKT order is x = longitude, y = latitude, the reverse of LatLng's constructor.
            myPoints[i] = new Coordinate(pt.get(i).longitude, pt.get(i).latitude);
        }
        myPoints[pt.size()] = myPoints[0];
        GeometryFactory gf = new GeometryFactory();
        com.vividsolutions.jts.geom.Polygon poly = gf.createPolygon(gf.createLinearRing(myPoints), new LinearRing[0]);
        // Geometry.toString returns WKT text, a POLYGON with one outer ring and no holes.
        return poly.toString();
    }

    //List of LatLng Points to LineString
    @SuppressWarnings("deprecation")
    public static String linePoints2WKT(List<LatLng> pt){
        Coordinate[] myPoints = new Coordinate[pt.size()];

        for(int i=0; i<pt.size(); i++){
            myPoints[i] = new Coordinate(pt.get(i).longitude, pt.get(i).latitude);
        }
        GeometryFactory gf = new GeometryFactory();
        // No closing point is added; JTS accepts a LineString only with zero or at least two
        // points.
        return gf.createLineString(myPoints).toString();
    }

    //WKT to List of LatLng Points
    @SuppressWarnings("deprecation")
    public static List<LatLng> WKT2Points(String wktVorest) {
        // Returned empty when the text cannot be parsed or describes an empty geometry.
        List<LatLng> points = new ArrayList<>();

        try {
            Geometry wktVorestGeo = new WKTReader().read(wktVorest);
            // getCoordinate is null only for an empty geometry.
            if(wktVorestGeo.getCoordinate() != null) {
                // All vertices are flattened in order; for a polygon this includes the closing
                // point, so the first LatLng appears again at the end.
                Coordinate[] vorestCoord = wktVorestGeo.getCoordinates();
                for(Coordinate coord : vorestCoord) {
                    // x is longitude and y latitude, so they are swapped back into LatLng order.
                    points.add(new LatLng(coord.y,coord.x));
            }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return points;
    }

    //Round a double number
    public static double round(double value, int places) {
        // Negative places are rejected, and NaN returns 0 instead of propagating.
        if (places < 0) throw new IllegalArgumentException();
        if (!(Double.isNaN(value))) {
            // new BigDecimal(double) keeps the exact binary value, so HALF_UP rounds that value:
            // 1.005 at two places is stored as 1.00499…, giving 1.0. Infinity makes this
            // constructor throw NumberFormatException.
            BigDecimal bd = new BigDecimal(value);
            bd = bd.setScale(places, RoundingMode.HALF_UP);
            return bd.doubleValue();
        } else {
            return 0;
        }
    }

    //Is this EditText Empty?
    public static boolean isEmpty(EditText etText) {
        // Whitespace-only text counts as empty.
        return etText.getText().toString().trim().length() == 0;
    }

    //Is this String Empty?
    public static boolean isEmpty(String str) {
        // null counts as empty, as does text made only of whitespace.
        if(str == null){
            return true;
        }else {
            return str.trim().length() == 0;
        }
    }

    //Get String from a EditText
    public static String getString(EditText et) {
        return et.getText().toString();
    }

    //Get String from a Double
    public static String getString( double d){
        return String.valueOf(d);
    }

    //Get double String as #0.00 format
    public static String getStringFormated(double d){
        // At least one integer digit and exactly two decimals: 0.5 gives "0.50" and 3.14159 gives
        // "3.14". DecimalFormat rounds HALF_EVEN and uses the default locale's decimal separator.
        DecimalFormat format = new DecimalFormat("#0.00");
        return format.format(d);
    }

    //Check if device has PlayServices installed
    public static boolean checkPlayServices(Context con) {

        // Any result other than SUCCESS, including states an update could resolve, gives false.
        int checkGooglePlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(con);
        if (checkGooglePlayServices != ConnectionResult.SUCCESS) {
            // google play services is missing!!!!
            return false;
        } else
            return true;
    }

    //Convert String Double to a Rounded Double
    public static double smartRounding(double d){
        // With two or more characters before the point, the value is rounded to one decimal.
        // Otherwise two decimals are kept, plus one for each zero right after the point, so the
        // first two significant decimals survive.
        int decimalPoint;
        String sDouble = String.valueOf(d);
        // Below 0.001 String.valueOf gives e.g. "1.23E-4"; the plain "0.000123" keeps the zeros
        // counted below.
        if (sDouble.contains("E")) sDouble = BigDecimal.valueOf(d).toPlainString();

        try{
            decimalPoint = sDouble.indexOf(".");
        }catch(Exception e){
            decimalPoint = sDouble.indexOf(",");
        }

        // 12.345 has its point at index 2, so the result is 12.3.
        if( decimalPoint > 1 ) return round(d,1);
        int iRound = 2;

        // 0.000123 becomes "0.000123" with the point at index 1. Its three zeros raise iRound to
        // 5, giving 0.00012, while 0.5 stops at its first digit and keeps two places.
        for (int i = decimalPoint+1; i < sDouble.length(); i++) {
            if(Character.getNumericValue(sDouble.charAt(i)) == 0){
                iRound++;
            }else {
                break;
            }
        }

        return round(d,iRound);
    }

    //List of points optimization
    public static List<LatLng> pointsReduction(List<LatLng> p) {

        //Remove points that their distance is less than 2.5 meters to the next
        for(int i = 0; i<p.size()-2; i++) {
            // distanceBetween returns km, so 0.0025 is a 2.5 m threshold. The loop bound keeps the
            // last two points out of this pass.
            double d = distanceBetween(p.get(i),p.get(i+1));
            if(d < 0.0025) {
                // After removal the next point slides into index i, and stepping i back makes it
                // the next one compared.
                p.remove(i);
                i--;
            }
        }

        //Remove middle points that are nearly collinear with their neighbours
        for(int i = 0; i<p.size()-3; i++) {
            // The three consecutive points are projected with havX/havY, and the shoelace formula
            // gives the signed area of their triangle; its sign follows the turn direction, which
            // the symmetric band below ignores.
            double p1x = havX(p.get(i).latitude,p.get(i).longitude);
            double p2x = havX(p.get(i+1).latitude,p.get(i+1).longitude);
            double p3x = havX(p.get(i+2).latitude,p.get(i+2).longitude);
            double p1y = havY(p.get(i).latitude,p.get(i).longitude);
            double p2y = havY(p.get(i+1).latitude,p.get(i+1).longitude);
            double p3y = havY(p.get(i+2).latitude,p.get(i+2).longitude);

            //Calculate area
            double area = (p1x*(p2y-p3y) + p2x*(p3y-p1y) + p3x*(p1y-p2y))/2;
            //Calculate distance for 2 points
            double d = distanceBetween(p.get(i),p.get(i+2));

            // The middle point goes when the area's magnitude is under a quarter of the outer
            // points' distance. Stepping i back checks the same first point against its new
            // neighbour. Index 0 and the last two points are never removed in this pass.
            if(area > -0.25*d && area < 0.25*d) {
                p.remove(i+1);
                i--;
            }
        }

        // The input list is changed in place and returned, so it must support remove.
        return p;
    }

    //LatLng to cartesian X
    public static double havX(double lat,double lon) {
        // x = 6371 × cos(lat) × cos(lon); lat and lon go to Math.cos and Math.sin as given, which
        // read them as radians.
        return Math.cos(lat) * 6371 * Math.cos(lon);
    }

    //LatLng to cartesian Y
    public static double havY(double lat,double lon) {
        return Math.cos(lat) * 6371 * Math.sin(lon);
    }

    //Distance between 2 LatLng points
    public static double distanceBetween(LatLng p1,LatLng p2) {

        Double lat1 = p1.latitude;
        Double lon1 = p1.longitude;
        Double lat2 = p2.latitude;
        Double lon2 = p2.longitude;

        Double R = 6371d; // Radius of the earth in km
        Double dLat = deg2rad(lat2-lat1);  // deg2rad below
        Double dLon = deg2rad(lon2-lon1);
        // Haversine: a is the square of half the chord between the points on a unit sphere and c
        // the central angle, so 1 degree of latitude gives 6371 × π/180 ≈ 111.19 km.
        Double a =
                Math.sin(dLat/2) * Math.sin(dLat/2) +
                        Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) *
                                Math.sin(dLon/2) * Math.sin(dLon/2)
                ;
        Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
        Double d = R * c; // Distance in km
        return d;
    }

    //Degrees to radians conversion
    public static double deg2rad(double deg) {
        return deg * Math.PI/180;
    }

    //Generate a random UUID
    public static String generateRandom() {
        // A version 4 UUID as 36-character hyphenated text.
        return UUID.randomUUID().toString();
    }

    //4 bounds of an area
    public static double[] getFieldbounds(List<LatLng> coordList){
        // Latitude is called x here and longitude y. The list needs at least two points because
        // indexes 0 and 1 seed the max and min; the loop then scans every point, so the seeds only
        // start the search.
        double xmin,xmax,ymin,ymax;
        double[] bounds = new double[4];

        xmax = coordList.get(0).latitude;
        xmin = coordList.get(1).latitude;
        ymax = coordList.get(0).longitude;
        ymin = coordList.get(1).longitude;

        for(int m = 0;m < coordList.size();m++){
            if(coordList.get(m).latitude >xmax){
                xmax = coordList.get(m).latitude;
            }
            if(coordList.get(m).latitude <xmin){
                xmin = coordList.get(m).latitude;
            }
            if(coordList.get(m).longitude >ymax){
                ymax = coordList.get(m).longitude;
            }
            if(coordList.get(m).longitude <ymin){
                ymin = coordList.get(m).longitude;
            }
        }
        // Result order: max latitude, min latitude, max longitude, min longitude.
        bounds[0] = xmax;
        bounds[1] = xmin;
        bounds[2] = ymax;
        bounds[3] = ymin;

        return bounds;
    }

    //Long to time method
    public static String parseLongTime(long time, String dateFormat) {
        // time is milliseconds since the epoch, formatted in the default locale and time zone; a
        // pattern SimpleDateFormat cannot parse throws IllegalArgumentException.
        SimpleDateFormat formater = new SimpleDateFormat(dateFormat);
        Date date = new Date(time);

        return formater.format(date);
    }

    //Long to day month year
    @SuppressLint("SimpleDateFormat")
    public static String longToDate(long l){
        // Puts the full month name between the four-digit year and the day, using the system
        // configuration's locale rather than the app's.
        DateFormat outputFormat = new SimpleDateFormat("yyyy MMMM dd", Resources.getSystem().getConfiguration().locale);
        return outputFormat.format(l);

    }

    public static void restartApp(Context con) {

    }

	public static String isPackageInstalledName(final Context context, final String packageName) {
        try {
            // Returns the package's user-visible label, or null when no installed package has that
            // name.
            final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            CharSequence applicationName = packageInfo.applicationInfo.loadLabel( context.getPackageManager());

            return applicationName.toString();

        } catch (final PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    //Move Goolgle views
    private static void moveView(View view,
                                 int left, int top, int right, int bottom,
                                 boolean alignCenterHorizontal, boolean alignCenterVertical) {
        // The view gets fresh RelativeLayout.LayoutParams that replace its old ones, so the layout
        // only applies inside a RelativeLayout. A negative offset skips aligning to that edge but
        // still goes to setMargins as given, and failures are logged and swallowed.
        try {
            RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            if (left >= 0) {
                // START and LEFT are both added so the alignment holds on platform versions with
                // and without start/end rules; END and RIGHT below work the same way.
                rlp.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            }
            if (top >= 0) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            }
            if (right >= 0) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            }
            if (bottom >= 0) {
                rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            }
            if (alignCenterHorizontal) {
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            }
            if (alignCenterVertical) {
                rlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            }
            rlp.setMargins(left, top, right, bottom);
            view.setLayoutParams(rlp);
        } catch (Exception e) {
            Log.e("Utilzoom", "moveView() - failed: " + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    public static void moveCompass(View view,
                                   int left, int top, int right, int bottom,
                                   boolean alignCenterHorizontal, boolean alignCenterVertical) {
        // findViewWithTag searches the given view and its descendants, so the map's root view must
        // be passed; when the control is absent, nothing happens.
        View compassView = view.findViewWithTag(Utils.GOOGLEMAP_COMPASS);
        if (compassView != null) {
            moveView(compassView,
                    left, top, right, bottom,
                    alignCenterHorizontal, alignCenterVertical);
        }
    }

    public static void moveToolbar(View view,
                                   int left, int top, int right, int bottom,
                                   boolean alignCenterHorizontal, boolean alignCenterVertical) {
        // Same lookup as moveCompass, here for the map toolbar.
        View toolbarView = view.findViewWithTag(Utils.GOOGLEMAP_TOOLBAR);
        if (toolbarView != null) {
            moveView(toolbarView,
                    left, top, right, bottom,
                    alignCenterHorizontal, alignCenterVertical);
        }
    }

    public static void moveZoomControls(View view, int left, int top, int right, int bottom,
                                        boolean alignCenterHorizontal, boolean alignCenterVertical) {
        // The parent of the zoom-in button is moved, so the zoom-in and zoom-out buttons stay
        // together. Without a zoom-in button nothing moves.
        View zoomInButton = view.findViewWithTag(Utils.GOOGLEMAP_ZOOMIN_BUTTON);
        if (zoomInButton != null) {
            moveView((View) zoomInButton.getParent(),
                    left, top, right, bottom,
                    alignCenterHorizontal, alignCenterVertical);
        }
    }


}
