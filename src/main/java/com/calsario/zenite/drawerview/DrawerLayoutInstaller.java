package com.calsario.zenite.drawerview;

import android.app.Activity;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps an activity's current content in a DrawerLayout with a view on the left:
 * from(activity).drawerRoot(layout).drawerLeftView(view).drawerLeftWidth(px)
 * .withNavigationIconToggler(toolbar).build(). Call it after setContentView.
 */
public class DrawerLayoutInstaller {

    private final Activity activity;
    private int drawerRootResId;
    private View drawerLeftView;
    private int drawerLeftWidth;
    private Toolbar toolbar;

    private DrawerLayoutInstaller(Activity activity) {
        this.activity = activity;
    }

    public static DrawerLayoutInstaller from(Activity activity) {
        return new DrawerLayoutInstaller(activity);
    }

    /**
     * A layout whose root is an empty DrawerLayout.
     */
    public DrawerLayoutInstaller drawerRoot(int drawerRootResId) {
        this.drawerRootResId = drawerRootResId;
        return this;
    }

    public DrawerLayoutInstaller drawerLeftView(View drawerLeftView) {
        this.drawerLeftView = drawerLeftView;
        return this;
    }

    /**
     * Width of the left view in pixels.
     */
    public DrawerLayoutInstaller drawerLeftWidth(int drawerLeftWidth) {
        this.drawerLeftWidth = drawerLeftWidth;
        return this;
    }

    /**
     * The toolbar's navigation icon will open and close the drawer.
     */
    public DrawerLayoutInstaller withNavigationIconToggler(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /**
     * Moves the views of android.R.id.content into the DrawerLayout as its main content, adds the
     * left view at the given width and puts the DrawerLayout in their place.
     */
    public DrawerLayout build() {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        final DrawerLayout drawerLayout = (DrawerLayout) LayoutInflater.from(activity)
                .inflate(drawerRootResId, content, false);

        int count = content.getChildCount();
        View[] children = new View[count];
        for (int i = 0; i < count; i++) {
            children[i] = content.getChildAt(i);
        }
        content.removeAllViews();
        for (int i = 0; i < count; i++) {
            drawerLayout.addView(children[i], i, new DrawerLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        drawerLayout.addView(drawerLeftView, new DrawerLayout.LayoutParams(
                drawerLeftWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.START));

        content.addView(drawerLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else {
                    drawerLayout.openDrawer(GravityCompat.START);
                }
            }
        });
        return drawerLayout;
    }
}
