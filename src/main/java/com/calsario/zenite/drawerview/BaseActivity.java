/*
 * Activity base that, whenever a layout is set, looks up the view with id toolbar and gives it a
 * menu icon. Unless a subclass turns it off, it also installs a left navigation drawer holding a
 * GlobalMenuView. The drawer is built through DrawerLayoutInstaller with the toolbar as its
 * toggle, and the menu view is then filled by setDrawerData. Subclasses must implement
 * GlobalMenuView.OnHeaderClickListener, since the menu casts the activity to that type.
 */
package com.calsario.zenite.drawerview;

import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;

import com.calsario.zenite.R;
import com.calsario.zenite.utils.Utils;

public class BaseActivity  extends FragmentActivity {

    Toolbar mToolbar;
    protected DrawerLayout drawerLayout;
     GlobalMenuView menuView;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setupToolbar();

        // setupDrawer must come before setDrawerData, which uses the menuView that setupDrawer
        // creates.
        if (shouldInstallDrawer()) {
            setupDrawer();
            setDrawerData();

        }
    }

    public void setupToolbar() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_menu_white);
        }
    }


    /**
     * Needs an installed drawer and a toolbar, since drawerLayout and mToolbar are used here
     * without null checks.
     */
    public void setDrawerLocked(boolean shouldLock) {
        if (shouldLock) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            mToolbar.setNavigationIcon(null);
        } else {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
            mToolbar.setNavigationIcon(R.drawable.ic_menu_white);

        }
    }



    private void setupDrawer() {
        menuView = new GlobalMenuView(this);
        // Casts this activity to OnHeaderClickListener, so a subclass that does not implement it
        // fails here with a ClassCastException.
        menuView.setOnHeaderClickListener(this);
        drawerLayout = DrawerLayoutInstaller.from(this)
                .drawerRoot(R.layout.drawer_root)
                .drawerLeftView(menuView)
                .drawerLeftWidth(Utils.dpToPx(300))
                .withNavigationIconToggler(getToolbar())
                .build();
    }


    public Toolbar getToolbar() {
        return mToolbar;
    }

    public DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }



    public void setDrawerData() {
        menuView.setHeaderData();
    }


    /**
     * Subclasses return false to keep setContentView from building the drawer; drawerLayout and
     * menuView then stay null.
     */
    public boolean shouldInstallDrawer() {
        return true;
    }

}
