/*
 * Runs a map screen where the user draws area (polygon) or distance (polyline) measures, saves
 * them in a local database through DroidAssetsDataBaseHelper, and runs a soil-sampling mode on a
 * saved polygon. Map touches arrive through the map fragment's drag listener and are routed to
 * DroidMapArea or DroidMapDistance according to currenttask (0 browse, 1 area, 2 distance).
 * startint set to 1 marks sampling mode, where grid markers become numbered sample points and the
 * spade button records collection points at the device position. Saved measures are read from
 * Utils.commonList, which displayMap redraws 100 ms after asking DroidDataInstance to load them,
 * and Utils.selectedData holds the measure in focus. Sample and collection points go to Firestore
 * under Polygon/<user_id>_ver<vernm>, with vernm refreshed from the user's "verlog" field.
 */
package com.calsario.zenite.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.maps.android.PolyUtil;
import com.calsario.zenite.Helper.Constance;
import com.calsario.zenite.Helper.Utility;
import com.calsario.zenite.LoginRegister.FirstScreen;
import com.calsario.zenite.Model.SamplePointModel;
import com.calsario.zenite.R;
import com.calsario.zenite.SessionManagement.Session;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;
import com.calsario.zenite.dialogs.DoubleChooserDialog;
import com.calsario.zenite.drawerview.BaseActivity;
import com.calsario.zenite.drawerview.GlobalMenuView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.calsario.zenite.floatbutton.RefreshListener;
import com.calsario.zenite.map.DragMarker;
import com.calsario.zenite.map.DroidDataInstance;
import com.calsario.zenite.map.DroidMapArea;
import com.calsario.zenite.map.DroidMapDistance;
import com.calsario.zenite.map.DroidMeasureData;
import com.calsario.zenite.map.MapWrapperLayout;
import com.calsario.zenite.map.Mathematics;
import com.calsario.zenite.map.MySupportMapFragment;
import com.calsario.zenite.service.GoogleService;
import com.calsario.zenite.share.Share;
import com.calsario.zenite.soilSampler.CoordinateCalculations;
import com.calsario.zenite.soilSampler.SamplerData;
import com.calsario.zenite.soilSampler.canvas.CanvasGridMaker;
import com.calsario.zenite.soilSampler.canvas.CanvasGridMover;
import com.calsario.zenite.soilSampler.canvas.CanvasPoint;
import com.calsario.zenite.utils.PreferenceManager;
import com.calsario.zenite.utils.Preferences;
import com.calsario.zenite.utils.Utils;
import com.calsario.zenite.utils.units.ConversionsUtil;
import com.calsario.zenite.utilsadded.Permissions;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as its own map-ready, fused-location and GoogleApiClient callback, and gets displayArea
 * calls through RefreshListener; onConnected re-runs the permission check, while suspension and
 * connection failure are accepted with no action.
 */
public class DroidMapsActivity extends BaseActivity implements GlobalMenuView.OnHeaderClickListener,

        RefreshListener,
        OnMapReadyCallback,
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,

        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Set to this activity in onCreate before Permissions is built from it.
     */
    Context mContext;
    /**
     * Minimum finger travel in pixels, on either axis, before an ACTION_MOVE is handed to the area
     * or distance editor.
     */
    private final float SCROLL_THRESHOLD = 10;
    Permissions permission;

    /**
     * Request code for DroidSaveMeasureActivity, used both for saving a new measure and for
     * editing the info of a saved one; onActivityResult tells the two apart by the returned
     * "measureid" extra.
     */
    public static final int RESULT_FROM_SAVEMEASURE = 99;
    /**
     * Request code for DroidSavedMeasureListActivity; a RESULT_OK return selects and centres the
     * chosen measure.
     */
    public static final int RESULT_FROM_SAVEDMEASURELIST = 98;
    /**
     * Has the same number as RESULT_FROM_SAVEMEASURE, but permission results arrive in
     * onRequestPermissionsResult and activity results in onActivityResult, so the two are handled
     * apart.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Passed to startResolutionForResult when location settings need the user's consent;
     * onActivityResult calls getMyLocation again on RESULT_OK.
     */
    static final int REQUEST_LOCATION = 199;
    /**
     * Positions of the grid markers copied from mArea when sampling starts; static, so it outlives
     * a single instance of the activity, and it is cleared only by start_button.
     */
    public static List<LatLng> samplelatlong = new ArrayList<>();
    /**
     * Second Firestore handle; the Firestore work in this class goes through firestoreDB.
     */
    FirebaseFirestore fsdb;
    /**
     * 99 means the plain map, where Back closes the activity; 1 means a measure mode, where Back
     * returns to the plain map instead.
     */
    int backpage = 99;
    /**
     * Request code used by checkLocationPermissions; onRequestPermissionsResult treats it the same
     * as MY_PERMISSIONS_REQUEST_LOCATION.
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 2;
    private int PROXIMITY_RADIUS = 10000;
    /**
     * 0 while browsing, when a tap hit-tests saved measures; 1 while an area is edited through
     * mArea; 2 while a distance is edited through mDistance. resetVartoManage sets it back to 0.
     */
    int currenttask = 0;
    /**
     * While true, displayMap skips the selected measure, so only the editable copy held by mArea
     * or mDistance is shown.
     */
    boolean isedit = false;
    /**
     * Live area editor; onclickArea clears mDistance when creating it, and resetVartoManage nulls
     * both.
     */
    DroidMapArea mArea = null;
    DroidMapDistance mDistance = null;
    /**
     * Layer switches toggled from the toolbar; displayMap draws polygons and polylines only while
     * their switch is true, and the menu item shows an arrow icon while on.
     */
    boolean areaLayerVisible = true;
    boolean distanceLayerVisible = true;
    /**
     * Local database id of the selected saved measure, or -1 when none; set by the touch hit test
     * or by the saved-measure list result.
     */
    int selectMeasureid = -1;
    /**
     * Null until onMapReady runs, so code touching the map before then throws; most callers are
     * wrapped in try blocks.
     */
    public GoogleMap mMap;
    public InterstitialAd iad;
    /**
     * Maps each sample or collection marker to its number, so a marker click can find the matching
     * notesList entry by sampleno.
     */
    private HashMap<Marker, Integer> mHashMap = new HashMap<Marker, Integer>();

    /**
     * Pending answer of the location-settings check started in getMyLocation.
     */
    com.google.android.gms.common.api.PendingResult<LocationSettingsResult> result;
    /**
     * Accuracy text from the last GoogleService broadcast, shown as "±<value> m".
     */
    String acubrdcast;
    RelativeLayout start_layout, navigation_bar;
    /**
     * Either "intial" while the grid is laid out or "start" once sample points are placed; handed
     * to mArea for grid moves and for setstartData.
     */
    String mapstate = "";
    private LinearLayout start_button, start_buttonsampling, stop_button, soilingRate, stats_bar;
    RelativeLayout top_navi_bar;
    RelativeLayout bottom_bar;
    TextView txtsoilRate;

    Button finish_button;
    SharedPreferences.Editor medit;
    SharedPreferences mPref;

    /**
     * Last known device position, written by the GoogleService broadcast, onLocationChanged and
     * getMyLocation; the spade button tests this point against the sampling polygons.
     */
    double latitude, longitude;
    /**
     * Camera target recorded on every camera change.
     */
    private LatLng mCenterLatLong;
    ImageView imgspade;
    TextView stat_accuracy;
    /**
     * Horizontal accuracy in metres of the last fused location.
     */
    float accuracy;
    /**
     * Shared screen-space data for the sampling grid: field outline, its bounds, grid points and
     * spacing, filled by build and re-read by DrawingPanelView on each draw.
     */
    SamplerData samplerData = new SamplerData();
    private DrawingPanelView paintgridCanvas;
    RelativeLayout rootLayout;
    /**
     * Sampling rate entered through sampleRateDialog; startMeasuremnet multiplies it by the area
     * in hectares to get siteCount.
     */
    public double samplingRate = 1.0;
    private double rateToHectarte;
    List<LatLng> listdraw;
    String fromactivity;
    String vernm = "";
    /**
     * Sample points of the current run; rebuilt by start_buttonsampling and getdataSample and
     * replaced by a one-item list for each new collection.
     */
    List<SamplePointModel> notesList;
    /**
     * Collection points read back by getdataCollection.
     */
    List<SamplePointModel> notesListcoll;
    /**
     * Positions of the stored collection points, handed to Share together with the polygon
     * outline.
     */
    ArrayList<LatLng> arrListselecCollect;
    ArrayList<LatLng> arrListselecLatlng;
    /**
     * 1 while sampling mode is on (set by startMeasuremnet), 0 otherwise; with it set, touches
     * move the grid through movegrid instead of editing polygon points.
     */
    int startint = 0;
    /**
     * Number of sample points placed in the current run; the spade button stops adding collections
     * once incColl reaches it.
     */
    int savedSize = 0;
    /**
     * Number of collections taken so far; also the number given to the next collection marker.
     */
    int incColl = 0;
    private Locale myLocale;
    String useremail;
    Session session;
    /**
     * Session values read after login: user_id, email, name and imagepath.
     */
    HashMap<String, String> hashMap = new HashMap<>();
    private FirebaseFirestore firestoreDB;

    /**
     * user_id names the Firestore documents; strupd receives the result of getVersionandSaveinDB;
     * datah is set to "cancall" when a point delete finishes.
     */
    String userpass, user_ses_name, user_id, user_ses_img, strupd, datah;

    /**
     * Simple view that paints one yellow circle of radius 10 px at point p.
     */
    class MyView extends View {
        Paint dotPaint = new Paint();
        Point p = new Point();
        List<Point> pointscanco = new ArrayList<>();
        boolean mContextVariable;


        public MyView(Context context) {
            super(context);
            dotPaint.setColor(Color.YELLOW);

        }

        @Override
        protected void onDraw(Canvas canvas) {

            int y = canvas.getHeight() / 2;

            canvas.drawCircle(p.x, p.y, 10, dotPaint);


        }
    }


    /**
     * Screen position of the last ACTION_DOWN, kept so later moves can be measured against
     * SCROLL_THRESHOLD.
     */
    public float mDownX;
    public float mDownY;
    private View mapView = null;

    Marker mCurrLocationMarker;
    /**
     * Receives every map touch from the drag listener and reports confirmed single taps to
     * MapGestureListener.
     */
    public GestureDetectorCompat mDetector;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    Toolbar toolbar;
    private CanvasGridMover mCanvasGridMover;
    private CanvasGridMaker mCanvasGridMaker;
    /**
     * Device position as a LatLng; finishbtnclick and the finish button centre the camera on it at
     * zoom 17.
     */
    LatLng latLong;

    Location mLastLocation;


    /**
     * Once the client connects, the permission check runs again so that getMyLocation, which needs
     * a connected client, can start location updates.
     */
    @Override
    public void onConnected(Bundle bundle) {
        checkLocationPermissions();
    }


    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * Receives positions from GoogleService as strings under the extras "latutide", "longitude"
     * and "accuracy", parses the first two into latitude and longitude, and shows the accuracy
     * text.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            latitude = Double.valueOf(intent.getStringExtra("latutide"));
            longitude = Double.valueOf(intent.getStringExtra("longitude"));
            acubrdcast = intent.getStringExtra("accuracy");

            if (mCurrLocationMarker != null) {
                mCurrLocationMarker.remove();
            }

            latLong = new LatLng(latitude, longitude);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLong);
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.desti));

            // The accuracy label is written in a try block because the broadcast may arrive before
            // FindbyID has bound stat_accuracy.
            try {
                stat_accuracy.setText("\u00B1" + acubrdcast + " m");
            } catch (Exception e) {

            }

            Log.e("broadcast", latitude + " , " + longitude);
        }
    };


    /**
     * Registered on each resume and unregistered on each pause, so broadcasts are handled only
     * while the screen is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        IntentFilter locationFilter = new IntentFilter(GoogleService.str_receiver);
        // From Android 13 a dynamically registered receiver has to state whether other apps may
        // send to it; RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, locationFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, locationFilter);
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause so that no broadcast is handled once the pause begins.
        unregisterReceiver(broadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // If the base class throws, the preferences and service are left as they are.
        try {
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        try {
            // Clears every default preference, including the "service" key, so the next
            // startServiceForCurrent starts GoogleService again.
            medit.clear().commit();
            stopService(new Intent(this, GoogleService.class));
            Log.e("ondestroy", "call");

        } catch (Exception e) {

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The locale is applied before setContentView, so the layout is inflated with strings of
        // the chosen language.
        loadLocale();
        setContentView(R.layout.activity_maps);
        // When logged in, the user fields are loaded here; user_id becomes part of every Firestore
        // path in this class.
        session = new Session(getApplicationContext());
        if (session.isLoggedIn()) {
            session.checkLogin();

            hashMap = session.getUser();
            user_id = hashMap.get("user_id");
            useremail = hashMap.get("email");
            user_ses_name = hashMap.get("name");
            user_ses_img = hashMap.get("imagepath");
            Log.e("mapdbg", user_id + " " + userpass);
        }


        // A "from" extra of "login" restarts this activity without transition animation. When the
        // extra is absent, equals on null throws and the empty catch skips the restart.
        try {
            fromactivity = getIntent().getStringExtra("from");
            Log.e("fromstr", fromactivity + "w");
            if (fromactivity.equals("login")) {

                fromactivity = "";
                Intent intent1 = new Intent(getApplicationContext(), DroidMapsActivity.class);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent1);
                overridePendingTransition(0, 0);


            }
        } catch (Exception e) {

        }


        // vernm starts from the version stored in shared preferences; getVersionName later
        // refreshes it from Firestore.
        if (!Utility.isStringNullOrBlank(Utility.getSharedPreferences(getApplicationContext(), Constance.versionSes))) {
            vernm = Utility.getSharedPreferences(getApplicationContext(), Constance.versionSes);

            Log.e("vernmses", vernm + "");

        }


        // mPref and medit point to the default shared preferences; startServiceForCurrent uses the
        // "service" key there, and onDestroy clears them.
        mPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        medit = mPref.edit();
        firestoreDB = FirebaseFirestore.getInstance();
        fsdb = FirebaseFirestore.getInstance();
        mContext = this;
        permission = new Permissions(mContext);
        permission.requestPermission();

        // Selection state lives in static fields of Utils, so it is reset here to drop what an
        // earlier instance left behind.
        Utils.selectedData = null;
        Utils.commonList = new ArrayList<>();
        selectMeasureid = -1;
        rootLayout = (RelativeLayout) findViewById(R.id.idDrawBallView);
        // Asynchronous refresh of vernm; any exception thrown while starting the read is ignored.
        try {getVersionName();
        }catch (Exception e){}

        // Runtime permission checks exist only from API 23 on; older devices get location
        // permission at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            checkLocationPermissions();
        }

        // finish() does not leave onCreate, so the rest of the setup still runs after it.
        if (!CheckGooglePlayServices()) {
            Log.d("onCreate", "Finishing test case since Google Play Services are not available");
            finish();
        } else {
            Log.d("onCreate", "Google Play Services available.");
        }

        buildGoogleApiClient();

        // Second availability check through GooglePlayServicesUtil; on failure it shows an error
        // dialog, opens the Play Store page for Play Services, falls back to the web page when no
        // store app handles the market link, and finishes.
        if (!isGooglePlayServicesAvailable()) {

            Toast.makeText(getApplicationContext(), " Update  or Install Google Play Service...", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.gms"));
            try {
                startActivity(intent);

            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + "com.google.android.gms")));
            }
            finish();
        }


        // getMapAsync leads to onMapReady, which sets mMap; touch and button handlers that run
        // earlier meet a null map.
        MySupportMapFragment mapFragment = (MySupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
        mapView = mapFragment.getView();
        mDetector = new GestureDetectorCompat(this, new MapGestureListener());


        // Every touch on the map wrapper passes through here: first to the gesture detector for
        // single taps, then routed by action and by currenttask and startint.
        mapFragment.setOnDragListener(new MapWrapperLayout.OnDragListener() {
            @Override
            public void onDrag(MotionEvent motionEvent) {

                Log.e("ondragma", "mapf" + startint);

                try {
                    mDetector.onTouchEvent(motionEvent);
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                        mDownX = motionEvent.getX();
                        mDownY = motionEvent.getY();

                        // Browse mode: the touch point is converted to LatLng and
                        // DroidDataInstance.checkTouchPolygonExist looks for a saved measure under
                        // it at the current zoom. On a hit the camera recentres without changing
                        // zoom, the saved-measure toolbar appears and the stored units are
                        // displayed.
                        if (currenttask == 0) {
                            LatLng pos;

                            int x_coordinate = Math.round(motionEvent.getX());
                            int y_coordinate = Math.round(motionEvent.getY());

                            Projection proj = mMap.getProjection();
                            Point p = new Point(x_coordinate, y_coordinate);
                            pos = proj.fromScreenLocation(p);
                            selectMeasureid = DroidDataInstance.checkTouchPolygonExist(pos, mMap.getCameraPosition().zoom);

                            if (selectMeasureid != -1) {
                                mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(pos, mMap.getCameraPosition().zoom));
                                resetLayoutForMapSavedMeasure();
                                displayAreaSelected(Double.parseDouble(Utils.selectedData.units));

                            } else {
                                Utils.selectedData = null;
                                resetLayoutForMap();
                                resetVartoManage();
                            }
                        } else if (currenttask == 1) {
                            // In sampling mode a down event is not passed to mArea, so points
                            // cannot be grabbed; only later moves act on the grid.
                            if (startint != 1) {
                                Crashlytics.log(Log.ERROR, "downcalled", "elsew");
                                mArea.down(motionEvent);

                            }


                        } else if (currenttask == 2) {
                            mDistance.down(motionEvent);
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                        // A move is passed on once the finger has travelled at least
                        // SCROLL_THRESHOLD (10 px) on either axis from the down point. A move of
                        // dx = 4, dy = 4 still falls through to the map.
                        if (Math.abs(mDownX - motionEvent.getX()) < SCROLL_THRESHOLD && Math.abs(mDownY - motionEvent.getY()) < SCROLL_THRESHOLD) {
                            // NOT ENOUGH SCROLL OCCURRED
                            // DO NOT MOVE ANYTHING, FALL THROUGH TO MAP
                        } else {

                            // In area mode with sampling on, the move shifts the whole grid
                            // through movegrid using mapstate; otherwise it drags the selected
                            // point.
                            if (currenttask == 1) {
                                if (startint == 1) {
                                    Crashlytics.log(Log.ERROR, "movetouch", startint + "w");
                                    mArea.movegrid(motionEvent, mapstate);
                                } else {
                                    Crashlytics.log(Log.ERROR, "movetouch", "elsew");
                                    mArea.move(motionEvent);
                                }

                            } else if (currenttask == 2) {
                                mDistance.move(motionEvent);
                            }
                        }
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        // The area editor's up handling is skipped in sampling mode, matching the
                        // skipped down event.
                        if (currenttask == 1) {
                            if (startint == 1) {

                            } else {
                                mArea.handleUp(motionEvent);
                            }

                        } else if (currenttask == 2) {
                            mDistance.setMarkerUp();
                        }
                    }
                } catch (Exception e) {

                }

                // While the stats bar shows a sampling run, start_layout is kept hidden after each
                // touch.
                if (stats_bar.getVisibility() == View.VISIBLE) {
                    start_layout.setVisibility(View.GONE);
                }

            }
        });

        // FindbyID has to run before the listeners below, which use the views it binds.
        FindbyID();
        // Shows the starting rate, for example "1.0 " for the default samplingRate.
        txtsoilRate.setText(samplingRate + " ");
        soilingRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sampleRateDialog();

            }
        });
        // Begins a sampling run on the selected polygon: clears samplelatlong, turns off zooming,
        // and enters startMeasuremnet with "intial" so the grid can be placed.
        // start_buttonsampling turns zoom back on.
        start_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Crashlytics.log(Log.ERROR, "statbtn", vernm + "w");

                samplelatlong.clear();
                mMap.getUiSettings().setZoomGesturesEnabled(false);
                mMap.getUiSettings().setZoomControlsEnabled(false);
                startMeasuremnet("intial");
                start_buttonsampling.setVisibility(View.VISIBLE);
                stop_button.setVisibility(View.GONE);
                stats_bar.setVisibility(View.GONE);
                navigation_bar.setVisibility(View.VISIBLE);
                imgspade.setVisibility(View.GONE);
            }
        });
        // Records a collection at the device position. The first polygon test only warns when the
        // position is outside every polygon of mArea. The second test gates the save: with
        // savedSize 3, taps one to three add collections 1, 2 and 3, and a fourth tap finds
        // incColl equal to savedSize and shows the completion dialog.
        imgspade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("spad", "dd" + latitude + " " + longitude + " savedsiz" + savedSize + " " + incColl);
                boolean result = false;
                for (Polygon poly : mArea.polygonList) {
                    result = PolyUtil.containsLocation(new LatLng(latitude, longitude), poly.getPoints(), false);
                    if (result) {
                        break;
                    }
                }
                Log.e("Click in polygon? ", result + "w");
                if (!result) {
                    Toast.makeText(DroidMapsActivity.this, "Can't take Collection! you are not in selected area.", Toast.LENGTH_SHORT).show();
                }
                if (savedSize >= incColl) {

                    BitmapDescriptor markericonSave = BitmapDescriptorFactory.fromResource(R.drawable.orangemarker);

                    // notesList is replaced by a list that holds only this collection.
                    notesList = new ArrayList<>();


                    LatLng mLatLng = new LatLng(latitude, longitude);
                    result = false;
                    for (Polygon poly : mArea.polygonList) {
                        result = PolyUtil.containsLocation(mLatLng, poly.getPoints(), false);
                        if (result) {
                            break;
                        }
                    }
                    Log.e("Click in polygon? ", result + "w");


                    if (result) {

                        if (savedSize == incColl) {
                            completecollecting();
                        } else {


                            // Collections are numbered from 1. incColl goes back to 0 when
                            // start_buttonsampling is pressed, and counts restored collections.
                            incColl++;

                            Log.e("samplelatlong", "" + mLatLng.latitude + ", " + mLatLng.longitude);


                            MarkerOptions markerOptionsSave = new MarkerOptions().position(mLatLng).draggable(false).flat(true).title("" + incColl).icon(markericonSave).anchor(0.5f, 0.5f);
                            final String measusrename = Utils.selectedData.measurename;
                            final Marker marker_cur = mMap.addMarker(markerOptionsSave);

                            mHashMap.put(marker_cur, incColl);

                            // Key of the form "<measureid>-po-<seconds>-<incColl>", for example
                            // "12-po-<seconds>-4" for the fourth collection of measure 12.
                            String keys = Utils.selectedData.measureid + "-po-" + timestamp() + "-" + incColl;
                            SamplePointModel pointmodel = new SamplePointModel();

                            pointmodel.setMeasureid("" + Utils.selectedData.measureid);
                            pointmodel.setLatitude("" + mLatLng.latitude);
                            pointmodel.setLongitude("" + mLatLng.longitude);
                            pointmodel.setPolyname("" + measusrename);
                            pointmodel.setPointsample("" + keys);
                            pointmodel.setTime("" + timforsave());
                            pointmodel.setSampleno("" + incColl);
                            notesList.add(pointmodel);

                            // Writes the collection to Firestore under colletMark with its number
                            // as document id.
                            addsavedCollectiondatapoly(incColl, measusrename, Utils.selectedData.measureid, mLatLng.latitude, mLatLng.longitude);
                        }
                    }
                }

                if (stats_bar.getVisibility() == View.VISIBLE) {
                    start_layout.setVisibility(View.GONE);
                }
            }
        });

        // Turns the laid-out grid into numbered sample points. Marker positions are copied from
        // the current mArea before startMeasuremnet("start") replaces mArea with a new one, and
        // markers are added after it because its displayMap call clears the map. Only positions
        // inside a polygon get a number: of 10 grid markers with 7 inside, samples 1 to 7 are
        // stored and savedSize becomes 7.
        start_buttonsampling.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Collection numbering restarts at 1 for each new run.
                incColl = 0;
                if (!Utility.isStringNullOrBlank(Utility.getSharedPreferences(getApplicationContext(), Constance.versionSes))) {
                    vernm = Utility.getSharedPreferences(getApplicationContext(), Constance.versionSes);

                    Log.e("vernmmapdbg", vernm + " " + user_id);

                }

                Crashlytics.log(Log.ERROR, "statbtnsam", vernm + "w");

                // samplelatlong is not cleared here, so positions are appended to those already
                // held.
                for (int i = 0; i < mArea.markers.size(); i++) {
                    samplelatlong.add(mArea.markers.get(i).getPosition());
                }

                toolbarOnforShr();
                navigation_bar.setVisibility(View.GONE);
                imgspade.setVisibility(View.VISIBLE);

                findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
                mMap.getUiSettings().setScrollGesturesEnabled(true);
                mMap.getUiSettings().setZoomGesturesEnabled(true);
                mMap.getUiSettings().setZoomControlsEnabled(true);

                stop_button.setVisibility(View.VISIBLE);
                start_buttonsampling.setVisibility(View.GONE);
                stats_bar.setVisibility(View.VISIBLE);
                mMap.setPadding(0, 0, 0, 200);
                startMeasuremnet("start");

                BitmapDescriptor markericon = BitmapDescriptorFactory.fromResource(R.drawable.marker);

                String measusrename;
                String sampname;
                int incr = 0;

                notesList = new ArrayList<>();

                for (int j = 0; j < samplelatlong.size(); j++) {

                    LatLng samplelatlong1 = samplelatlong.get(j);

                    boolean result = false;
                    // Polygons are taken from the new mArea created by startMeasuremnet.
                    for (Polygon poly : mArea.polygonList) {
                        result = PolyUtil.containsLocation(samplelatlong1, poly.getPoints(), false);
                        if (result) {
                            break;
                        }
                    }
                    Log.e("Click in polygon? ", result + "w");


                    if (result) {
                        incr++;
                        Log.e("samplelatlong", "" + samplelatlong1.latitude + ", " + samplelatlong1.longitude);

                        MarkerOptions markerOptions = new MarkerOptions().position(samplelatlong1).draggable(false).flat(true).icon(markericon).anchor(0.5f, 0.5f);
                        measusrename = Utils.selectedData.measurename;
                        final Marker marker_cur = mMap.addMarker(markerOptions);
                        mHashMap.put(marker_cur, incr);
                        // The key ends in the list index j, while sampleno uses incr; with an
                        // outside point before it, the third numbered sample can carry index 4 in
                        // its key.
                        sampname = Utils.selectedData.measureid + "-po-" + timestamp() + "-" + j;


                        SamplePointModel pointmodel = new SamplePointModel();

                        pointmodel.setMeasureid("" + Utils.selectedData.measureid);
                        pointmodel.setLatitude("" + samplelatlong1.latitude);
                        pointmodel.setLongitude("" + samplelatlong1.longitude);
                        pointmodel.setPolyname("" + measusrename);
                        pointmodel.setPointsample("" + sampname);
                        pointmodel.setTime("" + timforsave());
                        pointmodel.setSampleno("" + incr);
                        notesList.add(pointmodel);
                        addsaveddatapoly(incr, measusrename, Utils.selectedData.measureid, samplelatlong1.latitude, samplelatlong1.longitude);

                        // Updated only when a point lies inside; if none does, savedSize keeps its
                        // earlier value.
                        savedSize = incr;

                    }


                    Log.e("fdb", samplelatlong + Utils.selectedData.measurename + " " + Utils.selectedData.measureid);
                }


            }
        });
        // Ends the run early in the same way as the completion dialog: navigation bar back, spade
        // hidden, then finishbtnclick.
        stop_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigation_bar.setVisibility(View.VISIBLE);
                imgspade.setVisibility(View.GONE);
                finishbtnclick();
            }
        });


        try {
            medit.clear().commit();
            stopService(new Intent(getApplicationContext(), GoogleService.class));
            Log.e("ondestroy", "call");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Leaves sampling mode and any selection, redraws the saved measures, restores the browse
     * buttons and toolbar, and animates the camera to the device position at zoom 17.
     */
    public void finishbtnclick() {

        startint = 0;
        mMap.setPadding(0, 0, 0, 0);
        isedit = false;
        selectMeasureid = -1;
        Utils.selectedData = null;
        displayMap();
        resetLayoutForMap();
        resetVartoManage();

        start_buttonsampling.setVisibility(View.VISIBLE);
        stop_button.setVisibility(View.GONE);
        stats_bar.setVisibility(View.GONE);

        start_button.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        top_navi_bar.setVisibility(View.GONE);
        bottom_bar.setVisibility(View.GONE);


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(latLong)      // Sets the center of the map to location user
                .zoom(17)                   // Sets the zoom
                .build();                   // Creates a CameraPosition from the builder
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * Binds the views and sets the toolbar listener once. The toolbar is later reinflated with
     * other menus, but the same listener stays, so it handles the items of every menu used here.
     */
    private void FindbyID() {

        soilingRate = (LinearLayout) findViewById(R.id.soiling_rate);
        start_buttonsampling = (LinearLayout) findViewById(R.id.start_buttonsampling);
        stats_bar = (LinearLayout) findViewById(R.id.stats_bar);
        stop_button = (LinearLayout) findViewById(R.id.stop_button);
        start_button = (LinearLayout) findViewById(R.id.start_button);
        stat_accuracy = (TextView) findViewById(R.id.stat_accuracy);
        txtsoilRate = (TextView) findViewById(R.id.rate_text);

        imgspade = (ImageView) findViewById(R.id.imgspade);

        navigation_bar = (RelativeLayout) findViewById(R.id.navigation_bar);
        start_layout = (RelativeLayout) findViewById(R.id.start_layout);
        bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
        finish_button = (Button) findViewById(R.id.finish_button);
        top_navi_bar = (RelativeLayout) findViewById(R.id.top_navi_bar);

        // Create, Customise and  show toolbar here
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.map_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.action_normalmap) {
                    setMapType(GoogleMap.MAP_TYPE_NORMAL);
                } else if (id == R.id.action_satelitemap) {
                    setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                } else if (id == R.id.action_terrianmap) {
                    setMapType(GoogleMap.MAP_TYPE_TERRAIN);
                } else if (id == R.id.action_hybridmap) {
                    setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }

                // Opens the place search; the chosen place is handled in onActivityResult.
                if (id == R.id.action_map_search) {
                    searchAutoComplete();
                }

                // Same effect as the area floating button: starts a new area measure with the
                // save-measure toolbar.
                if (id == R.id.action_areasona) {

                    findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
                    mDistance = null;
                    currenttask = 1;
                    backpage = 1;
                    setDrawerLocked(true);
                    mArea = new DroidMapArea(mMap, DroidMapsActivity.this, DroidMapsActivity.this);
                    ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).collapse();
                    resetLayoutForSaveMeasure();

                } else if (id == R.id.action_area) {

                    // Flips the area layer, updates the arrow icon and redraws so the change shows
                    // at once.
                    if (areaLayerVisible) {
                        areaLayerVisible = false;
                        toolbar.getMenu().findItem(R.id.action_area).setIcon(null);

                    } else {
                        areaLayerVisible = true;
                        toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));

                    }
                    displayMap();

                } else if (id == R.id.action_distance) {
                    if (distanceLayerVisible) {

                        distanceLayerVisible = false;
                        toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);

                    } else {
                        distanceLayerVisible = true;
                        toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));

                    }
                    displayMap();

                } else if (id == R.id.action_save) {
                    // A new measure is saved only when the active editor reports enough points;
                    // the "-1" extra tells DroidSaveMeasureActivity it is a new one.
                    if (currenttask == 1) {
                        if (mArea != null && mArea.getPointCount()) {

                            Intent save_measure = new Intent(DroidMapsActivity.this, DroidSaveMeasureActivity.class);
                            save_measure.putExtra("measureid", "-1");
                            startActivityForResult(save_measure, RESULT_FROM_SAVEMEASURE);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.minimumthreearea), Toast.LENGTH_LONG).show();
                        }
                    } else if (currenttask == 2) {

                        if (mDistance != null && mDistance.getPointCount()) {

                            Intent save_measure = new Intent(DroidMapsActivity.this, DroidSaveMeasureActivity.class);
                            save_measure.putExtra("measureid", "-1");
                            startActivityForResult(save_measure, RESULT_FROM_SAVEMEASURE);
                        } else {
                            Toast.makeText(getApplicationContext(), "Minimum two points require for save distance...", Toast.LENGTH_LONG).show();
                        }
                    }

                } else if (id == R.id.action_close) {
                    confirmExitMeasureDialog();
                } else if (id == R.id.action_shr) {


                    // Collects the outline of the selected measure from the local database, where
                    // columns 1 and 2 hold latitude and longitude as strings, and passes it to
                    // Share together with the collection points loaded by getdataCollection.
                    arrListselecLatlng = new ArrayList<>();
                    Cursor cursor = null;
                    DroidAssetsDataBaseHelper myDbHelper = null;
                    try {
                        myDbHelper = new DroidAssetsDataBaseHelper(getApplicationContext());
                        cursor = myDbHelper.getPolygonlData(selectMeasureid);
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                    }


                    if (cursor.moveToFirst()) {
                        do {
                            double lati_first = Double.parseDouble(cursor.getString(1));
                            double longi_first = Double.parseDouble(cursor.getString(2));
                            LatLng first_latlng = new LatLng(lati_first, longi_first);
                            arrListselecLatlng.add(first_latlng);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    myDbHelper.close();


                    new Share(user_id, arrListselecCollect, arrListselecLatlng, 2, Utils.selectedData.measurename, DroidMapsActivity.this);


                } else if (id == R.id.action_delete) {
                    confirmDeleteMeasureDialog();

                } else if (id == R.id.action_edit) {
                    // Switches to the edit-save menu, restores the map type highlight and layer
                    // icons lost by reinflation, then asks whether to edit the shape or the info.
                    toolbar.getMenu().clear();
                    toolbar.inflateMenu(R.menu.editsavemeasure_menu);
                    setSelectedMenuItem();
                    if (!areaLayerVisible) {
                        toolbar.getMenu().findItem(R.id.action_area).setIcon(null);

                    } else {
                        toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                    }

                    if (!distanceLayerVisible) {
                        toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);

                    } else {
                        toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
                    }

                    editSelectionDialog();

                } else if (id == R.id.action_edit_save) {
                    updateMeasurement();
                } else if (id == R.id.action_edit_close) {
                    isedit = false;
                    selectMeasureid = -1;
                    Utils.selectedData = null;
                    displayMap();
                    resetLayoutForMap();
                    resetVartoManage();
                }

                return true;
            }
        });

        // Action A starts a distance measure and action B an area measure.
        FloatingActionButton actionA = (FloatingActionButton) findViewById(R.id.action_a);
        actionA.setSize(FloatingActionButton.SIZE_MINI);

        FloatingActionButton actionB = (FloatingActionButton) findViewById(R.id.action_b);
        actionB.setSize(FloatingActionButton.SIZE_MINI);
        actionA.setOnClickListener(onclickDistance);
        actionB.setOnClickListener(onclickArea);

        // Recentres on the device through getLoactionService, which asks to turn on GPS first if
        // it is off.
        ImageButton btnLocation = (ImageButton) findViewById(R.id.btn_location);
        btnLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLoactionService();
            }
        });

        ImageButton btnEditMeasure = (ImageButton) findViewById(R.id.ivbtn_edit_measure);
        btnEditMeasure.setOnClickListener(onclickChangeMeasureUnit);

        ImageButton btnDeleteMarker = (ImageButton) findViewById(R.id.ivbtn_delete_marker);
        btnDeleteMarker.setOnClickListener(onclickDeleteMarker);

        initialgoneLayoutSample();
    }

    public void initialgoneLayoutSample() {
        start_layout.setVisibility(View.GONE);
        bottom_bar.setVisibility(View.GONE);
        top_navi_bar.setVisibility(View.GONE);
    }

    /**
     * Layout for drawing a new measure: measure panels hidden, floating menu hidden, save-measure
     * toolbar. Reinflating the menu loses the map type highlight and layer icons, so both are set
     * again.
     */
    public void resetLayoutForSaveMeasure() {
        start_layout.setVisibility(View.GONE);
        top_navi_bar.setVisibility(View.GONE);
        bottom_bar.setVisibility(View.GONE);
        startint = 0;
        backpage = 1;

        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.savemeasure_menu);
        setSelectedMenuItem();
        if (!areaLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }

        if (!distanceLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }
    }

    /**
     * Layout for plain browsing: padding removed, back closes the activity, drawer unlocked,
     * gestures on, standard map menu. currenttask and the editors are not touched here, so callers
     * pair it with resetVartoManage.
     */
    public void resetLayoutForMap() {
        start_layout.setVisibility(View.GONE);
        mMap.setPadding(0, 0, 0, 0);
        startint = 0;
        backpage = 99;
        setDrawerLocked(false);
        findViewById(R.id.ll_delete_marker).setVisibility(View.GONE);
        mMap.getUiSettings().setScrollGesturesEnabled(true);
        mMap.getUiSettings().setZoomGesturesEnabled(true);
        findViewById(R.id.multiple_actions).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_show_area).setVisibility(View.GONE);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.map_menu);
        setSelectedMenuItem();
        if (!areaLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }

        if (!distanceLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }
    }

    /**
     * Layout for a saved measure picked on the map or from the list: refreshes vernm, loads its
     * sample points, clears the editors and shows the saved-measure toolbar.
     */
    public void resetLayoutForMapSavedMeasure() {
        try {
            getVersionName();
        } catch (Exception e){}


        // getdataSample shows start_layout when no sample points come back; this catch shows it
        // when the lookup cannot even start, for example with no selected measure.
        try {
            getdataSample(Utils.selectedData.measureid + "");

        } catch (Exception e) {
            start_layout.setVisibility(View.VISIBLE);
        }

        // With both editors null, displayArea falls back to the units stored with the selected
        // measure.
        mArea = null;
        mDistance = null;
        backpage = 1;

        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.editmeasure_menu);
        setSelectedMenuItem();
        if (!areaLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }

        if (!distanceLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }
        if (stats_bar.getVisibility() == View.VISIBLE) {
            start_layout.setVisibility(View.GONE);
        }
    }


    /**
     * Check that Google Play services is available
     */
    private boolean CheckGooglePlayServices() {
        // Returns false for any result other than SUCCESS; when the user can fix the problem, the
        // platform's error dialog is shown first.
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        int result = googleAPI.isGooglePlayServicesAvailable(this);
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, 0).show();
            }
            return false;
        }
        return true;
    }


    /**
     * Runs once the map is ready. A null map closes the screen; otherwise the controls, hybrid map
     * type and my-location layer are set up, and, when a location permission is held, saved
     * measures are drawn and click listeners attached.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (googleMap != null) {
            mMap = googleMap;
        } else {
            finish();
            return;
        }

        setMapSettings(true);
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        if (Build.VERSION.SDK_INT >= 23) {

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                mMap.setMyLocationEnabled(true);
            }

        } else {
            mMap.setMyLocationEnabled(true);
        }
        // Keeps the camera target in mCenterLatLong on every camera change.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                Log.d("Camera postion change" + "", cameraPosition + "");
                mCenterLatLong = cameraPosition.target;

                try {

                    Location mLocation = new Location("");
                    mLocation.setLatitude(mCenterLatLong.latitude);
                    mLocation.setLongitude(mCenterLatLong.longitude);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        // Without fine or coarse location permission the method stops here, so no saved measures
        // are drawn and no map or marker click listeners are attached in this call.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {

            }
        });
        getLoactionService();
        // Clearing first removes anything drawn before the map was ready.
        mMap.clear();
        displayMap();
        // In sampling mode a tap moves the first marker of mArea to the tapped point; otherwise a
        // tap deselects the editor's point.
        mMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {

                if (currenttask == 1) {
                    if (startint == 1) {
                        try {
                            mArea.markers.get(0).setPosition(latLng);
                        } catch (Exception e) {

                        }
                    } else {
                        mArea.setMarkerSelected(null, false);
                    }

                } else if (currenttask == 2) {
                    mDistance.setMarkerSelected(null, false);
                }
            }
        });

        // Finds the number of the clicked marker through mHashMap, then in edit modes selects the
        // marker in the active editor. Returning false lets the map's default behaviour run, which
        // centres on the marker and opens its info window.
        mMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                try {
                    Integer markrid = mHashMap.get(marker);
                    Log.i("Position of arraylist", markrid + "");
                    String markertitl = marker.getPosition().latitude + ",  " + marker.getPosition().longitude;
                    Log.e("markertitl", markertitl + " ff");

                    if (startint == 1) {
                        if (mapstate.equals("start")) {
                            for (int i = 0; i < notesList.size(); i++) {

                                if (notesList.get(i).getSampleno().equals("" + markrid)) {
                                    final String sampleid = notesList.get(i).getSampleno();
                                    final String samplekey = notesList.get(i).getPointsample();
                                    final String measurename = notesList.get(i).getPolyname();
                                    final String lati = notesList.get(i).getLatitude();
                                    final String longi = notesList.get(i).getLongitude();
                                }
                            }
                        }

                    }


                    // In sampling mode markers are not selectable, so grid points cannot be edited
                    // by a click.
                    if (currenttask == 1) {
                        if (startint == 1) {

                        } else {
                            mArea.setMarkerSelected(marker, true);
                        }

                    } else if (currenttask == 2) {
                        mDistance.setMarkerSelected(marker, true);
                    }
                } catch (Exception e) {

                }
                return false;
            }
        });
    }

    /**
     * enableAutoManage ties the client to this activity's lifecycle and reports connection
     * failures to this class; connect() starts the first connection, and onConnected follows.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, 0, this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }


    /**
     * The list's result arrives under RESULT_FROM_SAVEDMEASURELIST and selects the chosen measure.
     */
    public void MenuSavedMeasureList() {

        resetLayoutForMap();
        Intent savedMeasureList = new Intent(this, DroidSavedMeasureListActivity.class);
        startActivityForResult(savedMeasureList, RESULT_FROM_SAVEDMEASURELIST);

    }

    public void MenuSetting() {
        resetLayoutForMap();
        startActivity(new Intent(this, DroidSettingActivity.class));

    }

    public void MenuPrivacy() {
        resetLayoutForMap();
        startActivity(new Intent(this, DroidPrivacyPolicyActivity.class));

    }

    /**
     * Logs out only when a session exists, then opens FirstScreen, closes this screen and signs
     * out of Firebase.
     */
    public void logoutAlert() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.getContext().setTheme(R.style.AlertThem);
        builder.setMessage("Are you sure you want to logout?")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();

                        if (session.isLoggedIn()) {

                            session.logoutUser();
                            Intent intent = new Intent(getApplicationContext(), FirstScreen.class);
                            startActivity(intent);
                            finish();
                            FirebaseAuth.getInstance().signOut();
                        }
                    }
                }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onGlobalMenuHeaderClick(View view) {
        drawerLayout.closeDrawer(GravityCompat.START);
    }


    /**
     * Refreshes the area or distance text. With a saved measure selected, the value comes from the
     * active editor or, with none, from the stored units. Otherwise the live editor value is
     * converted to the preferred unit; areas use two decimals, so 12345.678 m² shows "12345.68 m²"
     * after the area label, while distances are printed unrounded.
     */
    @Override
    public void displayArea() {
        if (selectMeasureid != -1) {
            double unit;

            if (mArea != null) {
                unit = mArea.computeArea();
            } else if (mDistance != null) {
                unit = mDistance.computeDistance();
            } else {
                unit = Double.parseDouble(Utils.selectedData.units);
            }
            displayAreaSelected(unit);
        } else {
            findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_measure_name).setVisibility(View.GONE);

            if (currenttask == 1) {
                if (PreferenceManager.getUnitTypeArea().equals("square meter")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(mArea.computeArea()) + " " + superScriptString("m"));
                } else if (PreferenceManager.getUnitTypeArea().equals("square km")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toKiloMeter2(mArea.computeArea())) + " " + superScriptString("km"));
                } else if (PreferenceManager.getUnitTypeArea().equals("square feet")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toFeet2(mArea.computeArea())) + " " + superScriptString("ft"));
                } else if (PreferenceManager.getUnitTypeArea().equals("square yard")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toYard2(mArea.computeArea())) + " " + superScriptString("yd"));
                } else if (PreferenceManager.getUnitTypeArea().equals("square mile")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toMile2(mArea.computeArea())) + " " + superScriptString("mi"));
                } else if (PreferenceManager.getUnitTypeArea().equals("hectare")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toHacter(mArea.computeArea())) + " ha");
                } else if (PreferenceManager.getUnitTypeArea().equals("acre")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toAcer(mArea.computeArea())) + " ac");
                }
            } else if (currenttask == 2) {

                if (PreferenceManager.getUnittypeDistance().equals("meter")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText("Distance: " + mDistance.computeDistance() + " m");
                } else if (PreferenceManager.getUnittypeDistance().equals("km")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText("Distance: " + Mathematics.getMetertoKm(mDistance.computeDistance()) + " km");
                } else if (PreferenceManager.getUnittypeDistance().equals("feet")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText("Distance: " + Mathematics.getMetertoFeet(mDistance.computeDistance()) + " ft");
                } else if (PreferenceManager.getUnittypeDistance().equals("yard")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText("Distance: " + Mathematics.getMetertoYard(mDistance.computeDistance()) + " yd");
                } else if (PreferenceManager.getUnittypeDistance().equals("mile")) {
                    TextView txt = (TextView) findViewById(R.id.tv_area_display);
                    txt.setText("Distance: " + Mathematics.getMetertoMile(mDistance.computeDistance()) + " mi");
                }
            }

        }
    }

    /**
     * Appends a superscript two, so "km" becomes "km²".
     */
    public String superScriptString(String val) {
        return val + '\u00B2';
    }

    /**
     * Resets the four map type items to black titles and plain icons before one of them is
     * highlighted.
     */
    private void UnSelectMapType() {

        Spannable s;
        Menu menu;
        menu = toolbar.getMenu();
        MenuItem item_normal = menu.findItem(R.id.action_normalmap);
        s = new SpannableString(getResources().getString(R.string.map_normal));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        item_normal.setTitle(s);
        item_normal.setIcon(getResources().getDrawable(R.drawable.ic_normal));

        MenuItem item_satellite = menu.findItem(R.id.action_satelitemap);
        s = new SpannableString(getResources().getString(R.string.map_satelite));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        item_satellite.setTitle(s);
        item_satellite.setIcon(getResources().getDrawable(R.drawable.ic_satellite));

        MenuItem item_terrain = menu.findItem(R.id.action_terrianmap);
        s = new SpannableString(getResources().getString(R.string.map_terrian));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        item_terrain.setTitle(s);
        item_terrain.setIcon(getResources().getDrawable(R.drawable.ic_terrain));

        MenuItem item_hybrid = menu.findItem(R.id.action_hybridmap);
        s = new SpannableString(getResources().getString(R.string.map_hybrid));
        s.setSpan(new ForegroundColorSpan(Color.BLACK), 0, s.length(), 0);
        item_hybrid.setTitle(s);
        item_hybrid.setIcon(getResources().getDrawable(R.drawable.ic_hybrid));
    }


    /**
     * Highlights the menu item of the current map type with the primary colour and a pressed icon;
     * does nothing before the map is ready.
     */
    public void setSelectedMenuItem() {
        Spannable s;
        if (mMap != null) {
            if (toolbar.getMenu() != null) {
                if (mMap.getMapType() == GoogleMap.MAP_TYPE_NORMAL) {
                    UnSelectMapType();
                    MenuItem item_normal = toolbar.getMenu().findItem(R.id.action_normalmap);
                    s = new SpannableString(getResources().getString(R.string.map_normal));
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
                    item_normal.setTitle(s);
                    item_normal.setIcon(getResources().getDrawable(R.drawable.map_normal_pressed));
                } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_SATELLITE) {
                    UnSelectMapType();
                    MenuItem item_satellite = toolbar.getMenu().findItem(R.id.action_satelitemap);
                    s = new SpannableString(getResources().getString(R.string.map_satelite));
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
                    item_satellite.setTitle(s);
                    item_satellite.setIcon(getResources().getDrawable(R.drawable.map_satelite_pressed));
                } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_TERRAIN) {
                    UnSelectMapType();
                    MenuItem item_terrain = toolbar.getMenu().findItem(R.id.action_terrianmap);
                    s = new SpannableString(getResources().getString(R.string.map_terrian));
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
                    item_terrain.setTitle(s);
                    item_terrain.setIcon(getResources().getDrawable(R.drawable.map_terrian_pressed));
                } else if (mMap.getMapType() == GoogleMap.MAP_TYPE_HYBRID) {
                    UnSelectMapType();
                    MenuItem item_hybrid = toolbar.getMenu().findItem(R.id.action_hybridmap);
                    s = new SpannableString(getResources().getString(R.string.map_hybrid));
                    s.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)), 0, s.length(), 0);
                    item_hybrid.setTitle(s);
                    item_hybrid.setIcon(getResources().getDrawable(R.drawable.map_hybrid_pressed));
                }
            }
        }
    }

    public void setMapType(int type) {
        if (mMap != null) {
            mMap.setMapType(type);
            setSelectedMenuItem();
        }
    }

    public void HideArea() {
        findViewById(R.id.ll_show_area).setVisibility(View.GONE);
    }

    /**
     * One switch drives zoom controls, my-location button, indoor picker and compass; the map
     * toolbar is always turned off.
     */
    private void setMapSettings(boolean setMapTools) {

        mMap.getUiSettings().setZoomControlsEnabled(setMapTools);
        mMap.getUiSettings().setMyLocationButtonEnabled(setMapTools);


        mMap.getUiSettings().setIndoorLevelPickerEnabled(setMapTools);
        mMap.getUiSettings().setMapToolbarEnabled(false);

        mMap.getUiSettings().setCompassEnabled(setMapTools);

    }

    /**
     * Handles location-settings answers, place search, saved measures and the saved-measure list.
     * Any cancelled child first drops the selection and returns to the plain map.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("onActivityResult()", Integer.toString(resultCode));

        switch (requestCode) {
            case REQUEST_LOCATION:
                switch (resultCode) {
                    case Activity.RESULT_OK: {
                        // All required changes were successfully made
                        getMyLocation();
                        Toast.makeText(this, "Location enabled by user!", Toast.LENGTH_LONG).show();

                        break;
                    }
                    case Activity.RESULT_CANCELED: {
                        // The user was asked to change settings, but chose not to
                        Toast.makeText(this, "Location not enabled, user cancelled.", Toast.LENGTH_LONG).show();
                        break;
                    }

                    default: {
                        break;
                    }
                }
                break;
        }

        // Any cancelled child activity, including the location-settings prompt and the place
        // search, drops the selected measure and returns to the plain map.
        if (resultCode == RESULT_CANCELED) {
            selectMeasureid = -1;
            Utils.selectedData = null;
            displayMap();
            resetLayoutForMap();
            resetVartoManage();
        }


        // Moves to the chosen place and zooms to four levels below the maximum, for example 17
        // when the map allows 21.
        if (requestCode == PLACE_AUTOCOMPLETE_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Place place = PlaceAutocomplete.getPlace(this, data);

                LatLng latLng = place.getLatLng();

                mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getMaxZoomLevel() - 4));

            }
        }

        else if (requestCode == RESULT_FROM_SAVEMEASURE && resultCode == RESULT_OK) {

            // The layout resets at once; saving runs 100 ms later in a posted Runnable.
            resetLayoutForMap();
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    // An int "measureid" other than -1 comes back from the edit-info path, so only
                    // the name of that measure is updated.
                    if (data.getIntExtra("measureid", -1) != -1) {


                        try {
                            DroidAssetsDataBaseHelper myDbHelper = new DroidAssetsDataBaseHelper(DroidMapsActivity.this);
                            myDbHelper.updateMeasureName((data.getStringExtra("measurename") + ""), data.getIntExtra("measureid", -1));
                            selectMeasureid = -1;
                            Utils.selectedData = null;
                            displayMap();
                            resetLayoutForMap();
                            resetVartoManage();
                            myDbHelper.close();


                        } catch (Exception e) {
                            resetVartoManage();
                        }
                    } else {
                        try {

                            DroidAssetsDataBaseHelper myDbHelper = new DroidAssetsDataBaseHelper(DroidMapsActivity.this);
                            DroidMeasureData measure = new DroidMeasureData();
                            measure.setMeasurename(data.getStringExtra("measurename") + "");
                            measure.setMaptype(mMap.getMapType());

                            // measuretype takes currenttask, so 1 stores an area and 2 a distance.
                            measure.setMeasuretype(currenttask);
                            if (currenttask == 1) {
                                measure.setUnits(mArea.computeArea() + "");
                                measure.setUnittype(PreferenceManager.getUnitTypeArea());
                                measure.setPerimeter(mArea.computePerimeter() + "");
                            } else if (currenttask == 2) {
                                measure.setUnits(mDistance.computeDistance() + "");
                                measure.setUnittype(PreferenceManager.getUnittypeDistance());
                                measure.setPerimeter(mDistance.computePerimeter() + "");
                            }

                            measure.setZoomlevel(mMap.getCameraPosition().zoom + "");
                            myDbHelper.addMeasureData(measure);

                            final String polyname_samp = measure.getMeasurename();
                            // Id of the measure row just added, used to store its points and, for
                            // areas, to decide on the version raise.
                            final int msid = myDbHelper.getLastMeasureid();

                            if (currenttask == 1) {
                                try {

                                    // For the first stored measure (id 1), the Firestore version
                                    // counter is raised. The raise is written asynchronously, so the
                                    // polygon is saved with version "", which addPolygonData takes
                                    // as the one after the stored version: the raised one. Later
                                    // measures only request a refresh of vernm.
                                    if (msid == 1) {

                                        strupd = getVersionandSaveinDB();

                                        myDbHelper.addPolygonData("", mArea.getDragMaker(), msid, user_id, polyname_samp);

                                    } else {
                                        getVersionName();
                                        myDbHelper.addPolygonData(vernm, mArea.getDragMaker(), msid, user_id, polyname_samp);
                                    }


                                } catch (Exception e) {
                                    getVersionName();

                                    myDbHelper.addPolygonData(vernm, mArea.getDragMaker(), msid, user_id, polyname_samp);
                                }
                            } else if (currenttask == 2) {
                                // Distance measures are always stored with the current vernm.
                                myDbHelper.addPolygonData(vernm, mDistance.getDragMaker(), msid, user_id, polyname_samp);
                            }
                            resetVartoManage();
                            myDbHelper.close();
                            displayMap();
                        } catch (Exception e) {
                            resetVartoManage();
                        }
                    }
                }

            }, 100);

        } else if (requestCode == RESULT_FROM_SAVEDMEASURELIST && resultCode == RESULT_OK) {
            // The saved-measure layout is set before the chosen measure is found, so its sample
            // lookup runs with the selection left by the previous screen.
            resetLayoutForMapSavedMeasure();
            // Finds the chosen measure in Utils.commonList and centres on its first point at its
            // stored zoom. If no entry with points matches, nothing is selected.
            int size = Utils.commonList.size();

            for (int i = 0; i < size; i++) {

                if (Utils.commonList.get(i).measureid == data.getIntExtra("measureid", -1) && Utils.commonList.get(i).points != null) {
                    selectMeasureid = Utils.commonList.get(i).measureid;
                    // Centres on the first stored point using the stored zoom, which is kept as
                    // text; "16.5" becomes 16.5f.
                    LatLng u_latlng = new LatLng(Utils.commonList.get(i).points.get(0).latitude, Utils.commonList.get(i).points.get(0).longitude);
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(u_latlng, Float.parseFloat(Utils.commonList.get(i).zoomlevel + "")));
                    Log.e("mapdbgonactidispay", i + "chk" + Float.parseFloat(Utils.commonList.get(i).zoomlevel + ""));
                    Utils.selectedData = Utils.commonList.get(i);
                    displayAreaSelected(Double.parseDouble(Utils.selectedData.units));
                    break;
                }
            }
        }

    }

    /**
     * Returns to browse mode: no active task and no editors. Layout and selection are reset
     * separately.
     */
    public void resetVartoManage() {
        currenttask = 0;
        mArea = null;
        mDistance = null;
    }

    /**
     * Confirms leaving an unsaved measure; Yes resets layout and editors and redraws.
     */
    public void confirmExitMeasureDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DroidMapsActivity.this);
        builder.getContext().setTheme(R.style.AlertThem);
        builder.setMessage(getResources().getString(R.string.end_measure_without_saving));
        builder.setPositiveButton(getResources().getString(R.string.yes), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        resetLayoutForMap();
                        resetVartoManage();
                        displayMap();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.no), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        // When Utils.getScreenWidth() reports 720 or more, the dialog is fixed at 320 dp wide; on
        // narrower screens it fills the width with an 8 dp horizontal margin.
        if (Utils.getScreenWidth() >= 720) {
            lp.width = Utils.dpToPx(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = Utils.dpToPx(8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }

    /**
     * Confirms deleting the selected measure; Yes runs deleteMeasurement.
     */
    public void confirmDeleteMeasureDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DroidMapsActivity.this);
        builder.getContext().setTheme(R.style.AlertThem);
        builder.setMessage(getResources().getString(R.string.deletedialogtitle));
        builder.setPositiveButton(getResources().getString(R.string.yes), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        deleteMeasurement();

                    }
                });

        builder.setNegativeButton(getResources().getString(R.string.no), new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        if (Utils.getScreenWidth() >= 720) {
            lp.width = Utils.dpToPx(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = Utils.dpToPx(8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }


    public void confirmshareMeasureDialog() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DroidMapsActivity.this);
        builder.getContext().setTheme(R.style.AlertThem);
        builder.setMessage("do you want share measure?");
        builder.setPositiveButton("YES", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        deleteMeasurement();

                    }
                });

        builder.setNegativeButton("NO", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        if (Utils.getScreenWidth() >= 720) {
            lp.width = Utils.dpToPx(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = Utils.dpToPx(8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Pressing Ok ends the run through finishbtnclick.
     */
    public void completecollecting() {

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(DroidMapsActivity.this);
        builder.getContext().setTheme(R.style.AlertThem);
        builder.setMessage("You have completed collection points");
        builder.setPositiveButton("Ok", new
                DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        navigation_bar.setVisibility(View.VISIBLE);
                        imgspade.setVisibility(View.GONE);
                        finishbtnclick();

                    }
                });


        android.app.AlertDialog dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        if (Utils.getScreenWidth() >= 720) {
            lp.width = Utils.dpToPx(320);
        } else {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.horizontalMargin = Utils.dpToPx(8);
        }
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Asks DroidDataInstance.dataCursor to load the saved measures, clears the map at once, then
     * draws Utils.commonList 100 ms later. Clearing removes every marker, including sample and
     * collection markers, so callers add markers after this call.
     */
    public void displayMap() {

        DroidDataInstance.dataCursor(DroidMapsActivity.this);
        mMap.clear();

        new Handler().postDelayed(new Runnable() {
            public void run() {
                try {
                    int measureCount = Utils.commonList.size();


                    // With no saved measures left, the user's Polygon document for the current
                    // version is deleted from Firestore; the outcome is ignored.
                    if (measureCount == 0) {
                        Log.e("selected", measureCount + "p" + user_id);
                        firestoreDB.collection("Polygon").document(user_id + "_ver" + vernm).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {


                            }
                        }).addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(@NonNull Exception e) {

                            }
                        });

                    }
                } catch (Exception e) {
                }

                int size = Utils.commonList.size();

                for (int i = 0; i < size; i++) {
                    // While editing, the selected measure is left out so only the editor's copy
                    // shows.
                    if (Utils.commonList.get(i).measureid == selectMeasureid && isedit) {

                    } else {
                        // Type 1 entries become filled polygons and type 2 entries polylines, each
                        // only while its layer is on and it has points.
                        if (Utils.commonList.get(i).measuretype == 1 && areaLayerVisible) {

                            if (Utils.commonList.get(i).points != null) {
                                PolygonOptions pOption = new PolygonOptions();
                                pOption.addAll(Utils.commonList.get(i).points);
                                pOption.fillColor(getResources().getColor(R.color.fill_color));
                                pOption.strokeColor(getResources().getColor(R.color.stroke_color));
                                pOption.strokeWidth(4);
                                mMap.addPolygon(pOption);
                            }

                        } else if (Utils.commonList.get(i).measuretype == 2 && distanceLayerVisible) {
                            if (Utils.commonList.get(i).points != null) {
                                PolylineOptions polyOption = new PolylineOptions();
                                polyOption.addAll(Utils.commonList.get(i).points);
                                polyOption.color(getResources().getColor(R.color.stroke_color));
                                polyOption.width(4);
                                mMap.addPolyline(polyOption);
                            }
                        }
                    }
                }
            }
        }, 100);
    }


    /**
     * Shows the name and value of the selected measure. unit is square metres for areas and metres
     * for distances, converted to the preferred unit; areas are rounded to two decimals, distances
     * are printed as computed.
     */
    public void displayAreaSelected(double unit) {

        findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_measure_name).setVisibility(View.VISIBLE);

        ((TextView) findViewById(R.id.tv_measure_name)).setText(Utils.selectedData.measurename + "");
        if (Utils.selectedData.measuretype == 1) {
            if (PreferenceManager.getUnitTypeArea().equals("square meter")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(unit) + " " + superScriptString("m"));
            } else if (PreferenceManager.getUnitTypeArea().equals("square km")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toKiloMeter2(unit)) + " " + superScriptString("km"));
            } else if (PreferenceManager.getUnitTypeArea().equals("square feet")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toFeet2(unit)) + " " + superScriptString("ft"));
            } else if (PreferenceManager.getUnitTypeArea().equals("square yard")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toYard2(unit)) + " " + superScriptString("yd"));
            } else if (PreferenceManager.getUnitTypeArea().equals("square mile")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toMile2(unit)) + " " + superScriptString("mi"));
            } else if (PreferenceManager.getUnitTypeArea().equals("hectare")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toHacter(unit)) + " ha");
            } else if (PreferenceManager.getUnitTypeArea().equals("acre")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText(getResources().getString(R.string.area_colon) + " " + new DecimalFormat("#0.00").format(Mathematics.getMeter2toAcer(unit)) + " ac");
            }
        } else if (Utils.selectedData.measuretype == 2) {


            if (PreferenceManager.getUnittypeDistance().equals("meter")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText("Distance: " + unit + " m");
            } else if (PreferenceManager.getUnittypeDistance().equals("km")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText("Distance: " + Mathematics.getMetertoKm(unit) + " km");
            } else if (PreferenceManager.getUnittypeDistance().equals("feet")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText("Distance: " + Mathematics.getMetertoFeet(unit) + " ft");
            } else if (PreferenceManager.getUnittypeDistance().equals("yard")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText("Distance: " + Mathematics.getMetertoYard(unit) + " yd");
            } else if (PreferenceManager.getUnittypeDistance().equals("mile")) {
                TextView txt = (TextView) findViewById(R.id.tv_area_display);
                txt.setText("Distance: " + Mathematics.getMetertoMile(unit) + " mi");
            }
        }
    }

    /**
     * Opens the selected measure for editing. isedit is set before displayMap so the stored copy
     * is hidden. Points come from the local database, where column 3 equal to "1" marks a
     * midpoint, and go to a new editor of the measure's type; any failure leaves the screen as it
     * was.
     */
    public void editMeasuremnet() {

        try {
            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            isedit = true;
            setDrawerLocked(true);
            displayMap();

            ArrayList<DragMarker> storedPoints = new ArrayList<>();

            DroidAssetsDataBaseHelper myDbHelper = new DroidAssetsDataBaseHelper(DroidMapsActivity.this);
            Cursor cursor = myDbHelper.getPolygonlData(selectMeasureid);


            if (cursor.moveToFirst()) {
                do {
                    DragMarker marker = new DragMarker();
                    double lati_first = Double.parseDouble(cursor.getString(1));
                    double longi_first = Double.parseDouble(cursor.getString(2));
                    marker.point = new LatLng(lati_first, longi_first);
                    marker.ismidpoint = cursor.getString(3).equals("1");
                    storedPoints.add(marker);

                } while (cursor.moveToNext());
            }
            cursor.close();
            myDbHelper.close();

            if (Utils.selectedData.measuretype == 1) {
                mArea = new DroidMapArea(mMap, DroidMapsActivity.this, DroidMapsActivity.this);
                currenttask = 1;
                mArea.setEditData(storedPoints);
            } else if (Utils.selectedData.measuretype == 2) {
                mDistance = new DroidMapDistance(mMap, DroidMapsActivity.this, DroidMapsActivity.this);
                currenttask = 2;
                mDistance.setEditData(storedPoints);
            }
            Toast.makeText(getApplicationContext(), "Tap to point for Edit", Toast.LENGTH_LONG).show();

        } catch (Exception e) {

        }
    }


    /**
     * Enters sampling mode on the selected measure. The finish button it wires returns to browse
     * mode. The stored outline is loaded into a new DroidMapArea with the rate and siteCount, then
     * GoogleService is started. Any failure is ignored.
     */
    public void startMeasuremnet(final String type) {

        try {
            mapstate = type;
            startint = 1;


            toolbar.setVisibility(View.GONE);
            start_layout.setVisibility(View.GONE);
            top_navi_bar.setVisibility(View.VISIBLE);
            bottom_bar.setVisibility(View.VISIBLE);

            finish_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    startint = 0;
                    mMap.setPadding(0, 0, 0, 0);
                    isedit = false;
                    selectMeasureid = -1;
                    Utils.selectedData = null;
                    displayMap();
                    resetLayoutForMap();
                    resetVartoManage();


                    start_buttonsampling.setVisibility(View.VISIBLE);
                    stop_button.setVisibility(View.GONE);
                    stats_bar.setVisibility(View.GONE);
                    navigation_bar.setVisibility(View.VISIBLE);
                    imgspade.setVisibility(View.GONE);

                    start_button.setVisibility(View.VISIBLE);
                    toolbar.setVisibility(View.VISIBLE);
                    top_navi_bar.setVisibility(View.GONE);
                    bottom_bar.setVisibility(View.GONE);


                    CameraPosition cameraPosition = new CameraPosition.Builder()
                            .target(latLong)      // Sets the center of the map to location user
                            .zoom(17)                   // Sets the zoom
                            .build();                   // Creates a CameraPosition from the builder
                    mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                }
            });
            setDrawerLocked(true);
            displayMap();

            ArrayList<DragMarker> storedPoints = new ArrayList<>();

            DroidAssetsDataBaseHelper myDbHelper = new DroidAssetsDataBaseHelper(DroidMapsActivity.this);
            Cursor cursor = myDbHelper.getPolygonlData(selectMeasureid);


            if (cursor.moveToFirst()) {
                do {
                    DragMarker marker = new DragMarker();
                    double lati_first = Double.parseDouble(cursor.getString(1));
                    double longi_first = Double.parseDouble(cursor.getString(2));
                    marker.point = new LatLng(lati_first, longi_first);
                    marker.ismidpoint = cursor.getString(3).equals("1");
                    storedPoints.add(marker);

                } while (cursor.moveToNext());
            }
            cursor.close();
            myDbHelper.close();

            if (Utils.selectedData.measuretype == 1) {
                mArea = new DroidMapArea(mMap, DroidMapsActivity.this, DroidMapsActivity.this);
                currenttask = 1;

                double areaSquareMeters = Double.parseDouble(Utils.selectedData.units);
                Log.e("unit", areaSquareMeters + "");

                // The area is rounded to two decimals in hectares; a comma-decimal locale gives
                // "3,50", which is changed to "3.50" so parseDouble accepts it.
                String hectares = new DecimalFormat("#0.00").format(Mathematics.getMeter2toHacter(areaSquareMeters));
                hectares = hectares.replace(",", ".");
                String rateText = String.valueOf(samplingRate).replace(",", ".");
                Log.e("unit", areaSquareMeters + " " + hectares + "  " + rateText);

                samplingRate = Double.parseDouble(rateText);

                // siteCount is rate times hectares: a rate of 2.0 over 3.50 ha gives 7.0.
                Double siteCount = (samplingRate) * (Double.valueOf(hectares));

                Log.e("seleare", samplingRate + " " + hectares + " " + siteCount);
                mArea.setstartData(storedPoints, samplingRate, mapstate, siteCount);
            } else if (Utils.selectedData.measuretype == 2) {
                mDistance = new DroidMapDistance(mMap, DroidMapsActivity.this, DroidMapsActivity.this);
                currenttask = 2;
                mDistance.setEditData(storedPoints);
            }

            // Starts GoogleService unless it runs already, as described at startServiceForCurrent.
            startServiceForCurrent();
        } catch (Exception e) {

        }
    }

    /**
     * Saves an edited measure 100 ms later. The shape must pass the editor's point count, or a
     * message is shown and editing stays open. Otherwise points and measure data are updated in
     * place and the screen returns to browse mode.
     */
    public void updateMeasurement() {


        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {
                    DroidAssetsDataBaseHelper myDbHelper = new DroidAssetsDataBaseHelper(DroidMapsActivity.this);
                    DroidMeasureData measure = new DroidMeasureData();
                    measure.setMaptype(mMap.getMapType());
                    measure.setMeasuretype(currenttask);
                    if (currenttask == 1) {
                        measure.setUnits(mArea.computeArea() + "");
                        measure.setUnittype(PreferenceManager.getUnitTypeArea());
                        measure.setPerimeter(mArea.computePerimeter() + "");
                    } else if (currenttask == 2) {
                        measure.setUnits(mDistance.computeDistance() + "");
                        measure.setUnittype(PreferenceManager.getUnittypeDistance());
                        measure.setPerimeter(mDistance.computePerimeter() + "");
                    }
                    measure.setZoomlevel(mMap.getCameraPosition().zoom + "");

                    if (currenttask == 1) {
                        if (mArea != null && mArea.getPointCount()) {
                            myDbHelper.updatePolygonData(mArea.getDragMaker(), selectMeasureid);
                        } else {
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.minimumthreearea), Toast.LENGTH_LONG).show();
                            return;
                        }
                    } else if (currenttask == 2) {
                        if (mDistance != null && mDistance.getPointCount()) {
                            myDbHelper.updatePolygonData(mDistance.getDragMaker(), selectMeasureid);
                        } else {
                            Toast.makeText(getApplicationContext(), "Minimum two points require for save distance...", Toast.LENGTH_LONG).show();
                            return;
                        }
                    }

                    myDbHelper.updateMeasureData(measure, selectMeasureid);
                    myDbHelper.close();
                    resetVartoManage();
                    resetLayoutForMap();
                    isedit = false;
                    selectMeasureid = -1;
                    Utils.selectedData = null;
                    displayMap();
                } catch (Exception e) {
                    resetVartoManage();
                }
            }

        }, 100);
    }

    /**
     * Deletes the selected measure 100 ms later: first its point documents in Firestore, then the
     * local row. Each step has its own try, so a failed Firestore step still lets the local delete
     * run.
     */
    public void deleteMeasurement() {

        new Handler().postDelayed(new Runnable() {
            public void run() {

                try {
                    int size = Utils.commonList.size();
                    int pointsize = 0;
                    // The number of Firestore point documents is taken as the point count of the
                    // matching entry in Utils.commonList.
                    for (int i = 0; i < size; i++) {
                        Log.e("dellb", size + "chk " + Utils.commonList.get(i).measureid + " " + Utils.selectedData.measureid);


                        if (Utils.commonList.get(i).measureid == selectMeasureid) {
                            Log.e("dell", size + "chk" + i);
                            pointsize = Utils.commonList.get(i).points.size();

                        }

                    }
                    deletepoly(selectMeasureid, pointsize);

                } catch (Exception e) {

                }

                try {

                    DroidAssetsDataBaseHelper myDbHelper = new DroidAssetsDataBaseHelper(DroidMapsActivity.this);
                    myDbHelper.deleteMeasureData(selectMeasureid);
                    resetVartoManage();
                    myDbHelper.close();
                    resetLayoutForMap();
                    selectMeasureid = -1;
                    Utils.selectedData = null;
                    displayMap();
                } catch (Exception e) {
                    resetVartoManage();
                }
            }
        }, 100);
    }


    /**
     * Deletes documents named by measure id followed by index: measure 12 with 3 points deletes
     * "120", "121" and "122" under Polygon/<user_id>_ver<vernm>/12. Each finished delete sets
     * datah to "cancall".
     */
    private void deletepoly(int measureid, int pointsize) {
        Log.e("delpoly", measureid + " " + pointsize);
        for (int i = 0; i < pointsize; i++) {

            firestoreDB.collection("Polygon").document(user_id + "_ver" + vernm).collection(measureid + "").document("" + measureid + i).delete().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(@NonNull Task<Void> task) {

                    datah = "cancall";
                }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }
            });

        }
    }

    /**
     * Reads document "<id>0" of the measure, takes its "posiz" field as the point count and
     * deletes that many documents through deletepoly. When the document is missing or the read
     * fails, datah is set to "cancall".
     */
    public void getpointsizeforDel(final String id, String user_id) {

        DocumentReference docRef = firestoreDB.collection("Polygon").document(user_id + "_ver" + vernm).collection(id).document(id + "0");
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();
                    if (document.exists()) {

                        String posiz = "" + document.getData().get("posiz");
                        String documentidd = "" + document.getId();
                        Log.e("getpointsizeforDel", documentidd + " " + posiz);
                        deletepoly(Integer.parseInt(id), Integer.parseInt(posiz));


                    } else {
                        Log.d("getpointsizeforDel", "No such document");
                        datah = "cancall";
                    }
                } else {
                    datah = "cancall";
                    Log.d("getpointsizeforDel", "get failed with ", task.getException());
                }
            }
        });
    }


    /**
     * Stores the new fix in latitude, longitude and latLong, then removes further updates, so each
     * request in getMyLocation produces one fix here. After a press of the location button the
     * camera moves there at four levels below maximum zoom.
     */
    @Override
    public void onLocationChanged(Location location) {

        Log.d("onLocationChanged", "entered");
        mLastLocation = location;
        if (mCurrLocationMarker != null) {
            mCurrLocationMarker.remove();
        }
        if (mLastLocation != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            latLong = new LatLng(location.getLatitude(),
                    location.getLongitude());
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(latLong);
            markerOptions.title("Current Position");
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.desti));


            try {

                accuracy = mLastLocation.getAccuracy();

            } catch (Exception l) {


            }

            Log.d("onLocationChanged", String.format("latitude:%.3f longitude:%.3f", latitude, longitude));

            //If you only need one location, unregister the listener
            if (mGoogleApiClient != null) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);

                Log.d("onLocationChanged", "Removing Location Updates");
            }
            Log.d("onLocationChanged", "Exit");

            if (istapLocation) {
                istapLocation = false;
                mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
                mMap.animateCamera(CameraUpdateFactory.zoomTo(mMap.getMaxZoomLevel() - 4));
            }

        }

    }

    DrawBallView drawBallView;

    /**
     * Uses request code 1 for the error dialog; returns false for any status but SUCCESS.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 1).show();
            return false;
        }
    }

    /**
     * Back closes, in order: the expanded floating menu, the open drawer, the activity on the
     * plain map, or otherwise the current measure mode.
     */
    @Override
    public void onBackPressed() {
        if (((FloatingActionsMenu) findViewById(R.id.multiple_actions)).isExpanded()) {
            ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).collapse();
        } else if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (backpage == 99) {
            finish();
        } else {
            isedit = false;
            selectMeasureid = -1;
            Utils.selectedData = null;
            displayMap();
            resetLayoutForMap();
            resetVartoManage();
        }


    }


    /**
     * Item 0 opens the shape for editing; item 1 opens DroidSaveMeasureActivity with the measure
     * id as an int, so its result renames that measure. Cancelling drops the selection.
     */
    public void editSelectionDialog() {
        final CharSequence[] editOptions = {
                getResources().getString(R.string.edit_measure),
                getResources().getString(R.string.editinfo)
        };

        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setItems(editOptions, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    editMeasuremnet();
                } else {
                    Intent save_measure = new Intent(DroidMapsActivity.this, DroidSaveMeasureActivity.class);
                    save_measure.putExtra("measureid", selectMeasureid);
                    startActivityForResult(save_measure, RESULT_FROM_SAVEMEASURE);
                }
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                isedit = false;
                selectMeasureid = -1;
                Utils.selectedData = null;
                displayMap();
                resetLayoutForMap();
                resetVartoManage();
            }
        });

        builder.show();
    }

    /**
     * Starts a new area measure: distance editor dropped, area mode on, drawer locked, floating
     * menu collapsed, save-measure toolbar shown.
     */
    View.OnClickListener onclickArea = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            mDistance = null;
            currenttask = 1;
            backpage = 1;
            setDrawerLocked(true);
            mArea = new DroidMapArea(mMap, DroidMapsActivity.this, DroidMapsActivity.this);
            ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).collapse();
            resetLayoutForSaveMeasure();

        }

    };
    /**
     * && binds tighter than ||, so each test reads as the active task or a selected measure of
     * that type. The current unit positions are set before the dialog so the right item is
     * preselected.
     */
    View.OnClickListener onclickChangeMeasureUnit = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (currenttask == 1 || Utils.selectedData != null && Utils.selectedData.measuretype == 1) {
                setDisplayText();
                openAreaUnitDialog();
            } else if (currenttask == 2 || Utils.selectedData != null && Utils.selectedData.measuretype == 2) {
                setDisplayText();
                openDistanceUnitDialog();
            }
        }
    };
    /**
     * Removes the editor's selected point; the editor reports false when none is selected.
     */
    View.OnClickListener onclickDeleteMarker = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (mArea != null) {
                if (!mArea.deleteMarkerByUser())
                    Toast.makeText(getApplicationContext(), "No point Selected... ", Toast.LENGTH_LONG).show();
            } else if (mDistance != null) {
                if (!mDistance.deleteMarkerByUser())
                    Toast.makeText(getApplicationContext(), "No point Selected... ", Toast.LENGTH_LONG).show();
            }
        }
    };
    /**
     * Starts a new distance measure, mirroring onclickArea with the area editor dropped.
     */
    View.OnClickListener onclickDistance = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            findViewById(R.id.ll_delete_marker).setVisibility(View.VISIBLE);
            mArea = null;
            backpage = 1;
            currenttask = 2;
            setDrawerLocked(true);
            mDistance = new DroidMapDistance(mMap, DroidMapsActivity.this, DroidMapsActivity.this);
            ((FloatingActionsMenu) findViewById(R.id.multiple_actions)).collapse();
            resetLayoutForSaveMeasure();

        }
    };


    /**
     * Holds the unit dialog last shown, so its item listener can dismiss it.
     */
    Dialog dialog;

    /**
     * Choice index maps to the items_area order: 0 hectare, 1 acre, 2 square meter, 3 square km, 4
     * square feet, 5 square yard, 6 square mile. The new unit is saved, the display refreshed and
     * the dialog closed.
     */
    public void openAreaUnitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(DroidMapsActivity.this, R.style.AppAlertDialogTheme);
        builder.setSingleChoiceItems(items_area, areaposition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        PreferenceManager.setUnitTypeArea("hectare");

                        break;
                    case 1:
                        PreferenceManager.setUnitTypeArea("acre");

                        break;
                    case 2:


                        PreferenceManager.setUnitTypeArea("square meter");

                        break;
                    case 3:
                        PreferenceManager.setUnitTypeArea("square km");

                        break;
                    case 4:
                        PreferenceManager.setUnitTypeArea("square feet");

                        break;
                    case 5:
                        PreferenceManager.setUnitTypeArea("square yard");

                        break;
                    case 6:
                        PreferenceManager.setUnitTypeArea("square mile");

                        break;


                }

                displayArea();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.setTitle("Choose units");
        dialog = builder.show();
    }

    /**
     * Choice index maps to items_distance: 0 meter, 1 km, 2 feet, 3 yard, 4 mile.
     */
    public void openDistanceUnitDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
        builder.setSingleChoiceItems(items_distance, distanceposition, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                switch (i) {
                    case 0:
                        PreferenceManager.setUnitTypeDistance("meter");

                        break;
                    case 1:
                        PreferenceManager.setUnitTypeDistance("km");

                        break;
                    case 2:
                        PreferenceManager.setUnitTypeDistance("feet");

                        break;
                    case 3:
                        PreferenceManager.setUnitTypeDistance("yard");

                        break;
                    case 4:
                        PreferenceManager.setUnitTypeDistance("mile");

                        break;
                }

                displayArea();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Cancel", null);
        builder.setTitle("Choose units");
        dialog = builder.show();
    }

    /**
     * Inverse of the unit dialogs: turns the stored unit names into list positions. An unknown
     * name leaves the previous position.
     */
    public void setDisplayText() {
        if (PreferenceManager.getUnitTypeArea().equals("square meter")) {
            areaposition = 2;
        } else if (PreferenceManager.getUnitTypeArea().equals("square km")) {
            areaposition = 3;
        } else if (PreferenceManager.getUnitTypeArea().equals("square feet")) {
            areaposition = 4;
        } else if (PreferenceManager.getUnitTypeArea().equals("square yard")) {
            areaposition = 5;
        } else if (PreferenceManager.getUnitTypeArea().equals("square mile")) {
            areaposition = 6;
        } else if (PreferenceManager.getUnitTypeArea().equals("hectare")) {
            areaposition = 0;
        } else if (PreferenceManager.getUnitTypeArea().equals("acre")) {
            areaposition = 1;
        }
        if (PreferenceManager.getUnittypeDistance().equals("meter")) {
            distanceposition = 0;
        } else if (PreferenceManager.getUnittypeDistance().equals("km")) {
            distanceposition = 1;
        } else if (PreferenceManager.getUnittypeDistance().equals("feet")) {
            distanceposition = 2;
        } else if (PreferenceManager.getUnittypeDistance().equals("yard")) {
            distanceposition = 3;
        } else if (PreferenceManager.getUnittypeDistance().equals("mile")) {
            distanceposition = 4;
        }
    }

    /**
     * Order must match the switch cases in openAreaUnitDialog and the positions in setDisplayText.
     */
    CharSequence[] items_area = new CharSequence[]{
            "Hectare (ha)",
            "Acre (ac)",
            "Square Meter (m²)",
            "Square Kilometer (" + superScriptString("km") + ")",
            "Square Feet (" + superScriptString("ft") + ")",
            "Square Yard (" + superScriptString("yd") + ")",
            "Square Mile (" + superScriptString("mi") + ")"
    };
    CharSequence[] items_distance = new CharSequence[]{
            "Meter (m)",
            "Kilo Meter (km)",
            "Feet (ft)",
            "Yard (yd)",
            "Mile (mi)",
    };
    int areaposition = 0, distanceposition = 0;
    /**
     * Request code for the place search; it differs from the other request codes used here.
     */
    int PLACE_AUTOCOMPLETE_REQUEST_CODE = 1;

    /**
     * Shows the place search as an overlay; if Play Services cannot serve it, nothing happens.
     */
    public void searchAutoComplete() {
        try {
            Intent intent =
                    new PlaceAutocomplete
                            .IntentBuilder(PlaceAutocomplete.MODE_OVERLAY)
                            .build(this);

            startActivityForResult(intent, PLACE_AUTOCOMPLETE_REQUEST_CODE);

        } catch (GooglePlayServicesRepairableException
                | GooglePlayServicesNotAvailableException e) {

        }
    }


    /**
     * Offers to open the system location settings when GPS is off; the choice does not come back
     * to this screen.
     */
    private void buildAlertMessageNoGps() {
        final android.app.AlertDialog.Builder gpsbuilder = new android.app.AlertDialog.Builder(this, R.style.AppDialogTheme);

        gpsbuilder.setMessage("Your GPS seems to be disabled, do you want to enable it?")
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        dialog.cancel();
                    }
                });
        final android.app.AlertDialog gpsalert = gpsbuilder.create();
        gpsalert.show();
    }


    /**
     * With GPS on, istapLocation is set so the next fix in onLocationChanged also moves the
     * camera.
     */
    public void getLoactionService() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            buildAlertMessageNoGps();
        } else {
            istapLocation = true;
            getMyLocation();
        }
    }

    boolean istapLocation = false;

    /**
     * Only fine location is requested; when it is already granted, location starts at once.
     */
    private void checkLocationPermissions() {
        int permissionLocation = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray
                        (new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
        } else {
            getMyLocation();
        }
    }

    /**
     * On a grant the client is built if missing, location is requested and the my-location layer
     * enabled; a refusal only shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
            case MY_PERMISSIONS_REQUEST_LOCATION: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        getMyLocation();
                        mMap.setMyLocationEnabled(true);
                    }
                } else {
                    Toast.makeText(this, "permission denied", Toast.LENGTH_LONG).show();
                }
                return;
            }
        }
    }


    private void drawBounds(LatLngBounds bounds, int color) {

    }


    /**
     * Sends confirmed single taps to the active editor's downEvent, except in sampling mode; the
     * tap is always reported as handled.
     */
    class MapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if (currenttask == 1) {
                Log.e("onsingletap", "mapf" + startint);
                if (startint == 1) {

                } else {
                    mArea.downEvent(e);

                }

            } else if (currenttask == 2) {
                mDistance.downEvent(e);
            }
            return true;
        }
    }


    /**
     * Opens a number dialog preset with the current rate to two decimals, for example "1.00". The
     * entered number becomes samplingRate, the grid is laid out again with "intial", and the label
     * is updated.
     */
    public void sampleRateDialog() {

        DecimalFormat df = new DecimalFormat("#0.00");
        String rateText = df.format(samplingRate);
        final DecimalFormat decimalFormat = new DecimalFormat("#0.00");

        DoubleChooserDialog.OnSetListener rateSetListener = new DoubleChooserDialog.OnSetListener() {
            @Override
            public void onSet(double numberEntered) {

                double convertSet = ConversionsUtil.convertWeightInArea(numberEntered, ConversionsUtil.UNITS, Preferences.getAreaUnit(DroidMapsActivity.this), ConversionsUtil.UNITS, ConversionsUtil.HECTARES);
                samplingRate = numberEntered;
                startMeasuremnet("intial");
                Log.e("mapdbgconvertSet", convertSet + " se" + numberEntered);
                txtsoilRate.setText(decimalFormat.format(samplingRate) + "");


            }
        };

        new DoubleChooserDialog(this, rateText, rateSetListener);
    }

    /**
     * Builds the sampling grid in screen pixels. The camera is fitted to the field with 10 px
     * padding, the outline is projected to screen points, and the ground spacing is turned into
     * pixels. A grid of that spacing is generated and a DrawingPanelView is added over the map to
     * show it, with touches moving the grid.
     */
    public DrawingPanelView build(double areaPerSite, final CanvasGridMaker mCanvasGridMaker, final CanvasGridMover mCanvasGridMover, DrawingPanelView view, List<LatLng> latLngs) {

        double[] bounds = Utils.getFieldbounds(latLngs);

        // Elements 1 and 3 of the bounds form the south-west corner and elements 0 and 2 the
        // north-east corner.
        mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(new LatLngBounds(new LatLng(bounds[1], bounds[3]), new LatLng(bounds[0], bounds[2])), 10));

        ArrayList<Point> coodpoint = new ArrayList<>();
        Projection proj = mMap.getProjection();

        for (LatLng coord : latLngs) {
            Point startPoint = proj.toScreenLocation(coord);
            coodpoint.add(startPoint);
        }

        samplerData.setScreenFieldCoordinates(coodpoint); //set the field coordinates to draw it

        // With areaPerSite 4, the spacing is sqrt(10000 / 4) = 50 m.
        double siteDistanceMeters = Math.sqrt(10000 / areaPerSite);

        samplerData.setScreenFieldBounds(mCanvasGridMaker.getbounds(coodpoint));
        CoordinateCalculations coordinateCalculations = new CoordinateCalculations();
        // Ground distance covered by a 50 px vertical span near the top-left corner; if that is 25
        // m, pixelsPerMeter is 2 and a 50 m spacing becomes 100 px.
        double metersIn50Pixels = coordinateCalculations.distanceBetween(proj.fromScreenLocation(new Point(50, 50)), proj.fromScreenLocation(new Point(50, 100))); //we take 50 units distance in screen
        double pixelsPerMeter = 50 / metersIn50Pixels;

        double screenLengthBetweenSites = pixelsPerMeter * siteDistanceMeters;

        double[] referenceInScreenBounds = samplerData.getScreenFieldBounds();
        Point mInScreenCenter = new Point((int) (referenceInScreenBounds[0] + referenceInScreenBounds[1] / 2), (int) (referenceInScreenBounds[2] + referenceInScreenBounds[3] / 2));

        double maxDistanceofAB = Math.sqrt(Math.pow((referenceInScreenBounds[0] + referenceInScreenBounds[1]), 2) + Math.pow((referenceInScreenBounds[2] + referenceInScreenBounds[3]), 2));
        // Twice the number of spacings across the summed bounds: with sums 300 and 400 the
        // diagonal is 500, and a 100 px spacing gives 10 steps.
        int gridStepCount = (int) ((maxDistanceofAB / screenLengthBetweenSites) * 2);

        samplerData.setScreenPointSpacing(screenLengthBetweenSites);

        List<CanvasPoint> ScreenPoints = mCanvasGridMaker.setCanvasgrid(mInScreenCenter, gridStepCount, gridStepCount, (int) samplerData.getScreenPointSpacing());
        samplerData.setScreenSoilSites(ScreenPoints);

        Log.e("mapdbg", latLngs.size() + " ");

        paintgridCanvas = new DrawingPanelView(this);


        rootLayout.addView(paintgridCanvas);

        paintgridCanvas.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Each touch on the overlay is passed to the grid mover, and the view is redrawn.
                mCanvasGridMover.controllls(event, mCanvasGridMaker);

                v.invalidate();
                return true;
            }
        });

        paintgridCanvas.setDrawingCacheEnabled(true);


        // Stored in the same unit as siteDistanceMeters, not in pixels.
        samplerData.setSpacing(siteDistanceMeters);

        return paintgridCanvas;

    }


    /**
     * Overlay that dims the map and draws the grid points inside the field as green dots of radius
     * 10 px. On each draw the field outline is projected again from listdraw, so it follows the
     * current camera.
     */
    public class DrawingPanelView extends View {
        CanvasGridMaker mCanvasGridMaker = new CanvasGridMaker();

        public DrawingPanelView(Context context) {
            super(context);

        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);

            Log.e("sonscreenLocation", listdraw.size() + " w");
            Paint pathPaint = new Paint();
            pathPaint.setStrokeWidth(6);

            pathPaint.setColor(Color.argb(180, 0, 0, 0));
            canvas.drawRect(10000, 10000, -10000, -10000, pathPaint);

            ArrayList<Point> coodpoint = new ArrayList<>();
            Projection proj = mMap.getProjection();

            for (LatLng coord : listdraw) {
                Log.e("sonscreenLocation", coord + " w");
                Point startPoint = proj.toScreenLocation(coord);
                coodpoint.add(startPoint);
            }

            samplerData.setScreenFieldCoordinates(coodpoint); //set the field coordinates to draw it

            samplerData.setScreenFieldBounds(mCanvasGridMaker.getbounds(samplerData.getScreenFieldCoordinates()));

            pathPaint.setColor(Color.GREEN);
            if (samplerData.getScreenSoilSites() != null) {

                for (CanvasPoint point : samplerData.getScreenSoilSites()) {
                    if (mCanvasGridMaker.isgridpointIsInPolygon(samplerData.getScreenFieldBounds(), samplerData.getScreenFieldCoordinates(), point))
                        canvas.drawCircle((float) point.coordinate.x, (float) point.coordinate.y, 10, pathPaint);
                }

            }

        }
    }


    /**
     * Smallest bounds holding every point; LatLngBounds.Builder fails on an empty list.
     */
    private LatLngBounds getPolygonBounds(List<LatLng> points) {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        for (int i = 0; i < points.size(); i++) {
            b.include(points.get(i));
        }
        return b.build();
    }

    /**
     * Mean Earth radius in metres.
     */
    private static int EARTH_RADIUS = 6371000;

    /**
     * Offsets center by radius metres at the given angle using a flat-earth approximation. At
     * latitude 0 with angle 0 and radius 100, the longitude grows by 100 / 6371000 rad, about
     * 0.000899 degrees.
     */
    private LatLng getPoint(LatLng center, int radius, double angle) {

        double dx = radius * Math.cos(angle);
        double dy = radius * Math.sin(angle);

        double cLat = center.latitude;
        double cLng = center.longitude;

        double pi = Math.PI;

        double newLat = cLat + ((dy / EARTH_RADIUS) / pi * 180);

        double a = EARTH_RADIUS * Math.cos(cLat / 180 * pi);
        double newLng = cLng + ((dx / a) / pi) * 180;

        return new LatLng(newLat, newLng);
    }

    /**
     * Approximates a circle with 30 vertices spaced 12 degrees apart and adds it to the map.
     */
    public Polygon drawCircle(LatLng center, int radius) {

        List<LatLng> pos = new ArrayList<LatLng>();

        for (int i = 0; i < 30; i++) {
            pos.add(getPoint(center, radius, i * 2 * Math.PI / 30));
        }

        PolygonOptions opt = new PolygonOptions().addAll(pos)
                .strokeWidth(2)
                .strokeColor(0x700A420B);

        return mMap.addPolygon(opt);
    }


    /**
     * Stores one collected point under
     * Polygon/<user_id>_ver<vernm>/<measureid>/colletMark/point/<samplno>. The session is read
     * again first, so the path uses the signed-in user.
     */
    private void addsavedCollectiondatapoly(int samplno, String measusrename, Integer measureid, Double latitude, Double longitude) {

        if (session.isLoggedIn()) {
            session.checkLogin();

            hashMap = session.getUser();
            user_id = hashMap.get("user_id");
            useremail = hashMap.get("email");
            user_ses_name = hashMap.get("name");
            user_ses_img = hashMap.get("imagepath");
            Log.e("mapdbg", user_id + " " + userpass);
        }
        Log.e("savedclecdata", measusrename + "" + user_id + " " + vernm);

        // A new key is built with a fresh timestamp, so it can differ from the one in the caller's
        // notesList entry.
        String pointsample = measureid + "-po-" + timestamp() + "-" + samplno;

        Map<String, String> pointmodel = new HashMap<>();

        pointmodel.put("measureid", "" + measureid);
        pointmodel.put("latitude", "" + latitude);
        pointmodel.put("longitude", "" + longitude);
        pointmodel.put("polyname", measusrename);
        pointmodel.put("pointsample", pointsample);
        pointmodel.put("time", timforsave());
        pointmodel.put("sampleno", String.valueOf(samplno));

        // set() replaces any document with the same sample number under colletMark.
        firestoreDB.collection("Polygon").document(user_id + "_ver" + vernm).collection(String.valueOf(measureid)).document("colletMark")
                .collection("point").document("" + samplno)
                .set(pointmodel)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("polygon", "polygon document added successful!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("polygon", "Error adding polygon document", e);
                    }
                });


    }

    /**
     * Same layout as addsavedCollectiondatapoly but under savedMark. measureid is written as the
     * measureid field and also names the sub-collection.
     */
    private void addsaveddatapoly(int samplno, String measusrename, Integer measureid, Double latitude, Double longitude) {


        if (session.isLoggedIn()) {
            session.checkLogin();

            hashMap = session.getUser();
            user_id = hashMap.get("user_id");
            useremail = hashMap.get("email");
            user_ses_name = hashMap.get("name");
            user_ses_img = hashMap.get("imagepath");
            Log.e("mapdbg", user_id + " " + userpass);
        }
        Log.e("saveddata", measusrename + "" + user_id + " " + vernm);

        String pointsample = measureid + "-po-" + timestamp() + "-" + samplno;

        Map<String, String> pointmodel = new HashMap<>();

        pointmodel.put("measureid", "" + measureid);
        pointmodel.put("latitude", "" + latitude);
        pointmodel.put("longitude", "" + longitude);
        pointmodel.put("polyname", measusrename);
        pointmodel.put("pointsample", pointsample);
        pointmodel.put("time", timforsave());
        pointmodel.put("sampleno", String.valueOf(samplno));

        // set() replaces any document with the same sample number under savedMark.
        firestoreDB.collection("Polygon").document(user_id + "_ver" + vernm).collection(String.valueOf(measureid)).document("savedMark")
                .collection("point").document("" + samplno)
                .set(pointmodel)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        Log.e("polygon", "polygon document added successful!");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.e("polygon", "Error adding polygon document", e);
                    }
                });

    }

    /**
     * Seconds since the epoch as text, used in sample keys.
     */
    public String timestamp() {
        Long tsLong = System.currentTimeMillis() / 1000;
        return tsLong.toString();
    }

    /**
     * Returns milliseconds since the epoch as text; the formatted date is only logged.
     */
    public String timforsave() {
        Long startTime = System.currentTimeMillis();

        System.out.println("time in miliseconds  " + startTime);
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
        Log.e("ttime", formatter.format(new Date(startTime)) + " d");
        return startTime.toString();
    }


    /**
     * Loads the sample points of a measure from savedMark. With none, start_layout is shown so a
     * run can begin. With some, sampling mode resumes in "start" state, savedSize becomes their
     * count, and a numbered marker is placed for each; markers are added after startMeasuremnet
     * because its displayMap call clears the map.
     */
    public void getdataSample(String id) {
        Log.e("getsampl", id);


        firestoreDB.collection("Polygon").document(user_id + "_ver" + vernm).collection(id).document("savedMark")
                .collection("point").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {


                            notesList = new ArrayList<>();

                            for (DocumentSnapshot document : task.getResult()) {
                                if (document.exists()) {

                                    SamplePointModel model = new SamplePointModel();
                                    model.setMeasureid("" + document.getData().get("measureid"));
                                    model.setLatitude("" + document.getData().get("latitude"));
                                    model.setLongitude("" + document.getData().get("longitude"));
                                    model.setPolyname("" + document.getData().get("polyname"));
                                    model.setPointsample("" + document.getData().get("pointsample"));
                                    model.setTime("" + document.getData().get("time"));
                                    model.setSampleno("" + document.getData().get("sampleno"));
                                    notesList.add(model);

                                }
                            }
                            savedSize = notesList.size();
                            if (notesList.size() == 0) {
                                start_layout.setVisibility(View.VISIBLE);

                            }
                            if (notesList.size() > 0) {
                                try {


                                    Log.e("getarr", notesList.size() + " " + notesList.get(0).getPointsample());
                                    navigation_bar.setVisibility(View.GONE);
                                    toolbarOnforShr();
                                    imgspade.setVisibility(View.VISIBLE);

                                    findViewById(R.id.ll_show_area).setVisibility(View.VISIBLE);
                                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                                    mMap.getUiSettings().setZoomControlsEnabled(true);

                                    stop_button.setVisibility(View.VISIBLE);
                                    start_buttonsampling.setVisibility(View.GONE);
                                    stats_bar.setVisibility(View.VISIBLE);
                                    mMap.setPadding(0, 0, 0, 200);
                                    startMeasuremnet("start");


                                    BitmapDescriptor markericon = BitmapDescriptorFactory.fromResource(R.drawable.marker);
                                    int incr = 0;
                                    String measusrename;
                                    for (int j = 0; j < notesList.size(); j++) {
                                        LatLng samplelatlong1 = new LatLng(Double.parseDouble(notesList.get(j).getLatitude()), Double.parseDouble(notesList.get(j).getLongitude()));
                                        incr++;
                                        Log.e("samplelatlong", "" + samplelatlong1.latitude + ", " + samplelatlong1.longitude);


                                        MarkerOptions markerOptions = new MarkerOptions().position(samplelatlong1).draggable(false).flat(true).icon(markericon).anchor(0.5f, 0.5f);
                                        measusrename = Utils.selectedData.measurename;
                                        Marker marker_cur = mMap.addMarker(markerOptions);
                                        mHashMap.put(marker_cur, incr);

                                        try {

                                            // Collection points are requested inside the loop, so
                                            // a query runs for each sample marker.
                                            getdataCollection(Utils.selectedData.measureid + "");
                                        } catch (Exception r) {

                                        }

                                        Log.e("getd", vernm + samplelatlong + Utils.selectedData.measurename + " " + Utils.selectedData.measureid);
                                    }

                                } catch (Exception e) {

                                }

                            }
                        } else {

                            start_layout.setVisibility(View.VISIBLE);

                            Log.d("mapdbg", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Loads the collection points of a measure from colletMark, keeps their positions for sharing
     * and places an orange marker titled with each number. incColl is recounted from 1, so with 3
     * stored collections the next spade tap records number 4.
     */
    public void getdataCollection(String id) {
        Log.e("getcolle", id);


        firestoreDB.collection("Polygon").document(user_id + "_ver" + vernm).collection(id).document("colletMark")
                .collection("point").get()
                .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                    @Override
                    public void onComplete(@NonNull Task<QuerySnapshot> task) {
                        if (task.isSuccessful()) {


                            notesListcoll = new ArrayList<>();
                            arrListselecCollect = new ArrayList<>();
                            for (DocumentSnapshot document : task.getResult()) {
                                if (document.exists()) {

                                    SamplePointModel model = new SamplePointModel();
                                    model.setMeasureid("" + document.getData().get("measureid"));
                                    model.setLatitude("" + document.getData().get("latitude"));
                                    model.setLongitude("" + document.getData().get("longitude"));
                                    model.setPolyname("" + document.getData().get("polyname"));
                                    model.setPointsample("" + document.getData().get("pointsample"));
                                    model.setTime("" + document.getData().get("time"));
                                    model.setSampleno("" + document.getData().get("sampleno"));
                                    notesListcoll.add(model);

                                }
                            }
                            // No stored collections shows start_layout, as an empty sample list
                            // does.
                            if (notesListcoll.size() == 0) {
                                start_layout.setVisibility(View.VISIBLE);

                            }
                            if (notesListcoll.size() > 0) {
                                try {

                                    Log.e("getarrcoll", notesListcoll.size() + " " + notesListcoll.get(0).getPointsample());

                                    for (int j = 0; j < notesListcoll.size(); j++) {
                                        LatLng samplelatlong1collec = new LatLng(Double.parseDouble(notesListcoll.get(j).getLatitude()), Double.parseDouble(notesListcoll.get(j).getLongitude()));
                                        arrListselecCollect.add(samplelatlong1collec);
                                    }


                                    navigation_bar.setVisibility(View.GONE);
                                    toolbarOnforShr();
                                    imgspade.setVisibility(View.VISIBLE);
                                    findViewById(R.id.ll_show_area).setVisibility(View.GONE);
                                    mMap.getUiSettings().setScrollGesturesEnabled(true);
                                    mMap.getUiSettings().setZoomGesturesEnabled(true);
                                    mMap.getUiSettings().setZoomControlsEnabled(true);

                                    stop_button.setVisibility(View.VISIBLE);
                                    start_buttonsampling.setVisibility(View.GONE);
                                    stats_bar.setVisibility(View.VISIBLE);
                                    mMap.setPadding(0, 0, 0, 200);


                                    String measusrename;

                                    BitmapDescriptor markericonSave = BitmapDescriptorFactory.fromResource(R.drawable.orangemarker);

                                    incColl = 0;
                                    for (int j = 0; j < notesListcoll.size(); j++) {
                                        LatLng samplelatlong1 = new LatLng(Double.parseDouble(notesListcoll.get(j).getLatitude()), Double.parseDouble(notesListcoll.get(j).getLongitude()));
                                        incColl++;
                                        Log.e("colleclatlong", "" + samplelatlong1.latitude + ", " + samplelatlong1.longitude);

                                        MarkerOptions markerOptionsSave = new MarkerOptions().position(samplelatlong1).draggable(false).flat(true).title("" + incColl).icon(markericonSave).anchor(0.5f, 0.5f);
                                        measusrename = Utils.selectedData.measurename;
                                        Marker marker = mMap.addMarker(markerOptionsSave);
                                        mHashMap.put(marker, incColl);

                                        mMap.getUiSettings().setScrollGesturesEnabled(true);
                                        mMap.getUiSettings().setZoomGesturesEnabled(true);
                                        Log.e("getd", vernm + samplelatlong + Utils.selectedData.measurename + " " + Utils.selectedData.measureid);
                                    }

                                } catch (Exception e) {

                                }

                            }
                        } else {

                            start_layout.setVisibility(View.VISIBLE);

                            Log.d("mapdbg", "Error getting documents: ", task.getException());
                        }
                    }
                });
    }

    /**
     * Reads the "verlog" field of UserInfo/<user_id>, stores it as the version in shared
     * preferences and in vernm. A value that is not a whole number makes parseInt throw inside the
     * callback.
     */
    public void getVersionName() {
        DocumentReference docRef = firestoreDB.collection("UserInfo").document(user_id);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();

                    if (document.exists()) {

                        String verlog = "" + document.getData().get("verlog");
                        int verlogcnt = Integer.parseInt(verlog);

                        Log.e("verlogfb:--", verlog + "");

                        Utility.setSharedPreference(getApplicationContext(), Constance.versionSes, verlogcnt + "");
                        vernm = verlogcnt + "";

                        Log.d("verlogfb", "DocumentSnapshot data: " + document.getData());
                    } else {
                        Log.d("verlogfb", "No such document");
                    }
                } else {
                    Log.d("verlogfb", "get failed with ", task.getException());
                }
            }
        });
    }

    /**
     * Raises the user's "verlog" by one, writing it back as text, for example "4" becomes "5";
     * after the write succeeds, vernm and the stored preference take the new value.
     */
    public String getVersionandSaveinDB() {
        session = new Session(this);
        if (session.isLoggedIn()) {

            session.checkLogin();

            hashMap = session.getUser();
            user_id = hashMap.get("user_id");
            useremail = hashMap.get("email");

        }


        final String[] updatorNot = new String[1];

        DocumentReference docRef = firestoreDB.collection("UserInfo").document(user_id);
        docRef.get().addOnCompleteListener(new OnCompleteListener<DocumentSnapshot>() {
            @Override
            public void onComplete(@NonNull Task<DocumentSnapshot> task) {
                if (task.isSuccessful()) {
                    DocumentSnapshot document = task.getResult();

                    if (document.exists()) {

                        String verlog = "" + document.getData().get("verlog");
                        final int verlogcnt = Integer.parseInt(verlog) + 1;

                        Log.e("verlogfbUP:--", verlog + "");

                        final DocumentReference usersCollection = firestoreDB.collection("UserInfo").document(user_id);
                        usersCollection.update("verlog", verlogcnt + "")
                                .addOnSuccessListener(new OnSuccessListener<Void>() {
                                    @Override
                                    public void onSuccess(Void aVoid) {
                                        vernm = verlogcnt + "";
                                        Utility.setSharedPreference(DroidMapsActivity.this, Constance.versionSes, verlogcnt + "");
                                        updatorNot[0] = "updated";

                                    }
                                });

                        Log.d("verlogfbUP", "DocumentSnapshot data: " + document.getData());
                    } else {
                        updatorNot[0] = "notupdated";
                        Log.d("verlogfbUP", "No such document");
                    }
                } else {
                    updatorNot[0] = "notupdated";
                    Log.d("verlogfbUP", "get failed with ", task.getException());
                }
            }
        });
        return updatorNot[0];
    }


    /**
     * Needs a connected client and fine permission. The last known location centres the camera at
     * zoom 17 and shows the accuracy, 3.5 m showing as "±3.50 m". Then updates at 3000 ms and high
     * accuracy are requested and the location settings checked; when they need a change, the
     * system dialog opens under REQUEST_LOCATION.
     */
    private void getMyLocation() {


        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {

                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                    if (mLastLocation != null) {
                        if (mCurrLocationMarker != null) {
                            mCurrLocationMarker.remove();
                        }

                        latLong = new LatLng(mLastLocation.getLatitude(),
                                mLastLocation.getLongitude());
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLong);
                        markerOptions.title("Current Position");
                        markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.desti));
                        latitude = mLastLocation.getLatitude();
                        longitude = mLastLocation.getLongitude();


                        //zoom to current position:
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLong).zoom(17).build();
                        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));


                        try {
                            accuracy = mLastLocation.getAccuracy();
                            DecimalFormat df2 = new DecimalFormat("#0.00");
                            String decimalvalF = df2.format(accuracy);


                            stat_accuracy.setText("\u00B1" + decimalvalF + " m");

                        } catch (Exception l) {


                        }
                    } else {
                        // No last location is known, so any earlier update request is removed
                        // before a new one is made.
                        try {
                            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }


                    mLocationRequest = LocationRequest.create();
                    mLocationRequest.setInterval(3000);
                    mLocationRequest.setFastestInterval(3000); //3 seconds
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


                    // permission has been granted, continue as usual
                    LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                            .addLocationRequest(mLocationRequest);
                    builder.setAlwaysShow(true); //this is the key ingredient to show dialog always when GPS is off
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

                    result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());
                    result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
                        @Override
                        public void onResult(LocationSettingsResult result) {
                            final Status status = result.getStatus();
                            switch (status.getStatusCode()) {
                                case LocationSettingsStatusCodes.SUCCESS:
                                    // All location settings are satisfied. The client can initialize location
                                    // requests here.
                                    if (ContextCompat.checkSelfPermission(DroidMapsActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                        mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                                    }


                                    break;
                                case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                                    // Location settings are not satisfied. But could be fixed by showing the user
                                    // a dialog.
                                    try {
                                        // Show the dialog by calling startResolutionForResult(),
                                        // and check the result in onActivityResult().
                                        status.startResolutionForResult(DroidMapsActivity.this, REQUEST_LOCATION);

                                    } catch (IntentSender.SendIntentException e) {
                                        // Ignore the error.
                                    }

                                    break;
                            }
                        }
                    });

                }
            }


        }
    }

    /**
     * Shows the saved-measure menu with its edit item hidden, restoring the map type highlight and
     * layer icons after reinflation.
     */
    public void toolbarOnforShr() {

        toolbar.setVisibility(View.VISIBLE);
        findViewById(R.id.multiple_actions).setVisibility(View.GONE);
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.editmeasure_menu);
        toolbar.getMenu().findItem(R.id.action_edit).setVisible(false);
        setSelectedMenuItem();
        if (!areaLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_area).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }

        if (!distanceLayerVisible) {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(null);

        } else {
            toolbar.getMenu().findItem(R.id.action_distance).setIcon(getResources().getDrawable(R.drawable.ic_arrow));
        }
    }


    /**
     * Applies the stored language only when it is "pt" or "en"; other values leave the device
     * locale in place.
     */
    public void loadLocale() {
        String langPref = PreferenceManager.getLang();
        Log.e("langg", langPref + "w");
        if (PreferenceManager.getLang().equals("pt")) {
            if (langPref.equalsIgnoreCase(""))
                return;
            myLocale = new Locale(langPref);
            PreferenceManager.setLang(langPref);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else if (PreferenceManager.getLang().equals("en")) {
            if (langPref.equalsIgnoreCase(""))
                return;
            myLocale = new Locale(langPref);
            PreferenceManager.setLang(langPref);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }

    }

    public void startServiceForCurrent() {

        // The "service" key in the default preferences marks GoogleService as started. The first
        // call starts the service and sets the key; later ones leave the running service alone.
        if (mPref.getString("service", "").matches("")) {
            medit.putString("service", "service").commit();
            startService(new Intent(getApplicationContext(),
                    GoogleService.class));
        } else {

            // A repeated start only shows this toast; the service already running is left alone.
            Toast.makeText(getApplicationContext(), "Service is already running", Toast.LENGTH_SHORT).show();

        }
    }
}
