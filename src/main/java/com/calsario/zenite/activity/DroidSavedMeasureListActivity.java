/*
 * Lists saved measures in a RecyclerView, filtered by the spinner choice and by text typed into
 * the toolbar search view, and can return a chosen measure id to the caller. Every change of
 * filter or query goes through setAdapterData. That method asks the lazily created database helper
 * for a cursor, sets a new adapter over it, and closes the cursor it replaces. The shownCursor and
 * dataBaseHelper fields persist across those calls and are released in onDestroy. Back finishes
 * with RESULT_CANCELED, after showing an interstitial ad if one has loaded.
 */
package com.calsario.zenite.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calsario.zenite.R;
import com.calsario.zenite.adapter.DroidMeasureListAdapter;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;

public class DroidSavedMeasureListActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    DroidMeasureListAdapter adapter;
    DroidAssetsDataBaseHelper dataBaseHelper;
    Cursor shownCursor;
    /**
     * Index of the selected spinner entry, passed to getMeasureData on every reload; it starts at
     * 0, the first entry of R.array.measure_entry.
     */
    int filter = 0;
    private InterstitialAd iad;

    /**
     * Builds the interstitial with the ad unit id from R.string.full and starts loading it;
     * onBackPressed shows it only once isLoaded reports true.
     */
    private void calladds() {
        try {

            iad = new InterstitialAd(DroidSavedMeasureListActivity.this);
            iad.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            iad.loadAd(adRequest);
        } catch (Exception e) {

        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_measure_list);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.search_measure);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The search view is styled and given its listener when the search item is
                // clicked. Each text change then re-queries through setAdapterData. Returning
                // false from both callbacks leaves the default SearchView handling in place.
                if (item.getItemId() == R.id.action_search) {

                    SearchView searchView =
                            (SearchView) MenuItemCompat.getActionView(toolbar.getMenu()
                                    .findItem(R.id.action_search));
                    SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
                    theTextArea.setHintTextColor(Color.WHITE);
                    theTextArea.setTextColor(Color.WHITE);

                    searchView.findViewById(R.id.search_plate).setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                    searchView.setQueryHint("Search Measure");
                    ((ImageView)searchView.findViewById(R.id.search_close_btn)).setImageResource(R.drawable.ic_close);
                    ((ImageView)searchView.findViewById(R.id.search_mag_icon)).setImageResource(R.drawable.ic_search);

                    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            setAdapterData(newText + "");
                            return false;
                        }
                    });
                }

                return true;
            }
        });
        ImageButton imageButton = (ImageButton) findViewById(R.id.ivbtn_back);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        AppCompatSpinner spinner = (AppCompatSpinner) findViewById(R.id.spinner_filter);
// Create an ArrayAdapter using the string array and a default spinner layout
        ArrayAdapter<CharSequence> filterAdapter = ArrayAdapter.createFromResource(this,
                R.array.measure_entry, android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(filterAdapter);

        // Tints the spinner background amber on API 21 and newer; older versions keep the default
        // look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            spinner.getBackground().setColorFilter(getResources().getColor(R.color.amber_200), PorterDuff.Mode.SRC_ATOP);
        }
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Choosing a filter reloads with an empty query, so text still in the search view
                // is not applied until it changes again.
                filter = i;
                setAdapterData("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        setupRecyclerFeed();
        // The first load is posted to the main thread's handler, so it runs 100 ms after onCreate
        // rather than inside it.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAdapterData("");
            }
        }, 100);


    }

    private void setupRecyclerFeed() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(DroidSavedMeasureListActivity.this) {
            @Override
            public int getExtraLayoutSpace(RecyclerView.State state) {
                // Returning 300 makes the layout manager lay out an extra 300 pixels of rows
                // beyond the visible area, so they are ready before they scroll into view.
                return 300;
            }
        };
        recyclerView.setLayoutManager(mLayoutManager);


    }

    public void setAdapterData(String query) {
        // The helper is created on the first load and reused afterwards. If its constructor
        // throws, the field stays null, this call does nothing, and the next call tries again.
        if (dataBaseHelper == null) {
            try {
                dataBaseHelper = new DroidAssetsDataBaseHelper(DroidSavedMeasureListActivity.this);
            } catch (Exception e) {
                dataBaseHelper = null;

            }
        }
        if (dataBaseHelper != null) {
            Cursor cursor = dataBaseHelper.getMeasureData(filter, query);
            Log.e("data what", cursor.getCount() + " ");
            // Both branches set a fresh adapter over the new cursor, so a query with no matches
            // replaces the list with an empty one instead of leaving the old rows.
            if (cursor.getCount() > 0) {
                adapter = new DroidMeasureListAdapter(DroidSavedMeasureListActivity.this, cursor);
                recyclerView.setAdapter(adapter);

            } else {
                if (cursor != null) {
                    adapter = new DroidMeasureListAdapter(DroidSavedMeasureListActivity.this, cursor);
                    recyclerView.setAdapter(adapter);
                }
            }
            // The list now reads only this cursor, so the one it read before is closed.
            if (shownCursor != null) shownCursor.close();
            // Keeps the cursor the current adapter reads, so the next reload or onDestroy can
            // close it.
            shownCursor = cursor;
        }
    }

    @Override
    protected void onDestroy() {
        // The cursor is closed before the helper that produced it, and both before
        // super.onDestroy.
        if (shownCursor != null) shownCursor.close();
        if (dataBaseHelper != null) dataBaseHelper.close();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        try
        {
            // If calladds never created iad, this call throws and the catch swallows it, so the
            // activity still finishes with RESULT_CANCELED.
            if (iad.isLoaded())
                iad.show();
        }
        catch (Exception e){
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * measureId is the measure id handed back with RESULT_OK.
     */
    public void ViewSavedMeasure(int measureId) {
        Log.e("measlist", "w" + measureId);
        // The id goes back under "measureid", the same extra key that DroidSaveMeasureActivity
        // reads on start and returns on save.
        Intent i = new Intent();
        i.putExtra("measureid", measureId);
        setResult(Activity.RESULT_OK, i);
        finish();
    }
}
