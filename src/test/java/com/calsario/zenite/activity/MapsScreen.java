package com.calsario.zenite.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.TextView;

import com.calsario.zenite.R;
import com.calsario.zenite.SessionManagement.Session;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Drives the maps screen as a user does: signed in, location granted, touches on the map view. */
public class MapsScreen {

    public final ActivityController<DroidMapsActivity> controller;
    public final DroidMapsActivity activity;
    public final View mapView;

    private MapsScreen(ActivityController<DroidMapsActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.mapView = activity.getSupportFragmentManager().findFragmentById(R.id.map).getView();
        idle();
    }

    /** Starts the screen for a signed-in user with the given e-mail (also the user id). */
    public static MapsScreen start(String email) {
        return start(email, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the screen for a signed-in user who has granted only the given permissions. */
    public static MapsScreen start(String email, String... granted) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(granted);
        new Session(app).createLoginSession("Tester", email, email, "555", "");
        return new MapsScreen(Robolectric.buildActivity(DroidMapsActivity.class).setup());
    }

    /** A GPS fix at the given place, as LocationManager hands it on. */
    public static Location fix(double lat, double lng, float accuracy) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(accuracy);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y, long down) {
        MotionEvent ev = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        mapView.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /** A single tap, confirmed once the double-tap time has passed. */
    public void tap(float x, float y) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        touch(MotionEvent.ACTION_UP, x, y, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /** Presses at one point, moves in steps to another and lets go. */
    public void drag(float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, fromX, fromY, down);
        for (int i = 1; i <= 5; i++) {
            touch(MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, down);
        }
        touch(MotionEvent.ACTION_UP, toX, toY, down);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /** Picks a toolbar menu item. */
    public void menu(int id) {
        activity.getToolbar().getMenu().performIdentifierAction(id, 0);
        idle();
    }

    public void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    public String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Runs the name screen this screen started for a result: types the name, saves and hands the
     * result back. Returns the name the screen was prefilled with.
     */
    public String name(String name) {
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        DroidSaveMeasureActivity screen = Robolectric.buildActivity(DroidSaveMeasureActivity.class, started).setup().get();
        EditText field = screen.findViewById(R.id.ed_measure_name);
        String prefilled = field.getText().toString();
        field.setText(name);
        screen.findViewById(R.id.ivbtn_save).performClick();
        result(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return prefilled;
    }

    /** Hands the result of an activity this screen started back to it. */
    public void result(Intent started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started, resultCode, data);
        idle();
    }
}
