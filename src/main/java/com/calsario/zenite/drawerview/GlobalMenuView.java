/*
 * The header and the adapter are built only when setHeaderData is called, which BaseActivity does
 * after installing the drawer. Header clicks go first to the activity's OnHeaderClickListener. For
 * each entry except the map, they then call a method of DroidMapsActivity on the stored context.
 */
package com.calsario.zenite.drawerview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calsario.zenite.R;
import com.calsario.zenite.activity.DroidMapsActivity;

/**
 * Drawer list with a header of fixed entries (map, saved measures, settings, privacy policy,
 * logout) above the adapter rows.
 */
public class GlobalMenuView extends ListView implements View.OnClickListener {

    /**
     * Static, so it holds the context of the view created last, and the header clicks of every
     * instance use it.
     */
    private static Context mContext;
    private GlobalMenuAdapter globalMenuAdapter;
    private OnHeaderClickListener onHeaderClickListener;
    ImageView ivmap,ivmeasure,ivsettings;
    public GlobalMenuView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    private void init() {

        // Single choice mode keeps at most one list row checked at a time.
        setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        setDivider(getResources().getDrawable(android.R.color.transparent));
        setDividerHeight(0);
        setBackgroundColor(Color.WHITE);
    }



    private void setupAdapter() {
        globalMenuAdapter = new GlobalMenuAdapter(getContext());
        setAdapter(globalMenuAdapter);
    }

    private void setupHeader() {
        setHeaderDividersEnabled(true);

        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.view_global_menu_header, null);
          LinearLayout map = headerView.findViewById(R.id.llMap);
          LinearLayout savemeasure = headerView.findViewById(R.id.llSavedMeasure);
          LinearLayout settings = headerView.findViewById(R.id.llSettings);
          LinearLayout privacy = headerView.findViewById(R.id.llPrivacy);
          LinearLayout llogout = headerView.findViewById(R.id.llogout);

          map.setOnClickListener(this);
          savemeasure.setOnClickListener(this);
          settings.setOnClickListener(this);
          privacy.setOnClickListener(this);
          llogout.setOnClickListener(this);

        // Added before the adapter is set in setHeaderData, which is the order ListView expects
        // for header views.
        addHeaderView(headerView);
    }

    @Override
    public void onClick(View v) {
        // Until a listener is set, clicks do nothing, not even the DroidMapsActivity calls below.
        if (onHeaderClickListener != null) {
            onHeaderClickListener.onGlobalMenuHeaderClick(v);
            switch (v.getId()) {

                // The map entry is handled only by the forwarded listener call.
                case R.id.llMap:

                    break;
                // The cast needs the stored context to be a DroidMapsActivity; any other context
                // throws a ClassCastException here and in the cases below.
                case R.id.llSavedMeasure:
                    ((DroidMapsActivity) mContext).MenuSavedMeasureList();
                    break;

                case R.id.llSettings:

                    ((DroidMapsActivity) mContext).MenuSetting();
                    break;

                case R.id.llPrivacy:

                    ((DroidMapsActivity) mContext).MenuPrivacy();
                    break;

                case R.id.llogout:

                    ((DroidMapsActivity) mContext).logoutAlert();
                    break;

            }

        }
    }

    /**
     * Casts the activity, so it must implement OnHeaderClickListener.
     */
    public void setOnHeaderClickListener(BaseActivity activity) {
        onHeaderClickListener = (OnHeaderClickListener) activity;

    }


    /**
     * Meant to run once: each call adds another header and sets a new, empty adapter.
     */
    public void setHeaderData() {
        setupHeader();
        setupAdapter();
    }

    public interface OnHeaderClickListener {
        void onGlobalMenuHeaderClick(View v);
    }

}
