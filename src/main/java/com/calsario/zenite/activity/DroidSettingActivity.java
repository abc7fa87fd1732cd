/*
 * Lets the user choose an area unit, a distance unit and the display language, saving each choice
 * through the app's PreferenceManager. Each dialog's click handler writes a fixed code string,
 * then calls setDisplayText. setDisplayText reads those codes back, updates the labels, and
 * records each list index in the position fields. Those indices become the preselected item the
 * next time a dialog opens. The stored language is applied by loadLocale before the layout is
 * inflated. A language change also resets the default Locale and the resource configuration, then
 * recreates the activity. Back navigation always opens DroidMapsActivity.
 */
package com.calsario.zenite.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.calsario.zenite.R;
import com.calsario.zenite.utils.PreferenceManager;

import java.util.Locale;

public class DroidSettingActivity extends AppCompatActivity {

    /**
     * Each position is an index into the matching array below and is passed as the checked item of
     * its dialog. It stays 0 until setDisplayText finds a stored code it recognises.
     */
    int areaposition = 0;
    int distanceposition = 0;
    int langposition = 0;
    /**
     * The order of each array is a contract with the switch cases in the open dialog methods and
     * the fixed indices in setDisplayText. For example, index 3 of items_area is the square
     * kilometre label, and case 3 stores "square km". Reordering one place without the others
     * shows or saves the wrong unit.
     */
    CharSequence item_language[];
    CharSequence items_area[];
    CharSequence items_distance[];
    TextView tvAreaUnits;
    TextView tvDistanceUnits;
    TextView tv_language;
    /**
     * Holds the most recently shown dialog; each open dialog method overwrites it with the result
     * of builder.show().
     */
    Dialog dialog;
    private Locale myLocale;

    {
        // superScriptString appends U+00B2, so "km" becomes "km²" and the labels read like "Square
        // Feet (ft²)".
        String km = superScriptString("km");
        String sqre_feet = "Square Feet (" + superScriptString("ft") + ")";
        String sqre_yard = "Square Yard (" + superScriptString("yd") + ")";
        String sqre_mile = "Square Mile (" + superScriptString("mi") + ")";

        item_language = new CharSequence[]{"English", "Portugues (Brazil)"};
        items_area = new CharSequence[]{"Hectare (ha)", "Acre (ac)", "Square Meter (m\u00b2)", "Square Kilometer (" + km + ")", sqre_feet, sqre_yard, sqre_mile};
        items_distance = new CharSequence[]{"Meter (m)", "Kilo Meter (km)", "Feet (ft)", "Yard (yd)", "Mile (mi)"};
    }

    private InterstitialAd iad;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView so the layout's string resources resolve in the stored
        // language.
        loadLocale();
        setContentView(R.layout.activity_settings);

        LinearLayout ll_distanceunit = (LinearLayout) findViewById(R.id.ll_distance_units);
        ll_distanceunit.setOnClickListener(onclickDistanceUnit);
        LinearLayout ll_areaunit = (LinearLayout) findViewById(R.id.ll_area_units);
        ll_areaunit.setOnClickListener(onclickAreaUnit);
        LinearLayout lllanguage = (LinearLayout) findViewById(R.id.lllanguage);
        lllanguage.setOnClickListener(onclicklangugechange);
        tvAreaUnits = (TextView) findViewById(R.id.tv_area_units);
        tv_language = (TextView) findViewById(R.id.tv_language);
        tvDistanceUnits = (TextView) findViewById(R.id.tv_distance_units);

        // Called only after the three TextViews are looked up, because it writes to all of them.
        setDisplayText();

        ImageButton bt_back = (ImageButton) findViewById(R.id.ivbtn_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // After the default back handling ends this screen, the maps activity is started fresh and
        // this one is finished. The on-screen back button also routes here.
        super.onBackPressed();
        startActivity(new Intent(DroidSettingActivity.this, DroidMapsActivity.class));
        finish();
    }

    /**
     * Creates an interstitial ad using the unit id in R.string.full and starts loading it. Any
     * exception is caught and ignored, so a failure leaves iad unset or not loaded.
     */
    private void calladds() {
        try {
            iad = new InterstitialAd(this);
            iad.setAdUnitId(getString(R.string.full));
            AdRequest adRequest = new AdRequest.Builder().build();
            iad.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    View.OnClickListener onclicklangugechange = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openLangageDialog();
        }
    };

    View.OnClickListener onclickAreaUnit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openAreaUnitDialog();
        }
    };

    View.OnClickListener onclickDistanceUnit = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            openDistanceUnitDialog();
        }
    };

    public void openLangageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertThem);
        // Index 0 maps to "en" and index 1 to "pt", following item_language. Any other index
        // changes nothing but still refreshes the labels and dismisses.
        builder.setSingleChoiceItems(item_language, langposition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        changeLocale("en");
                        break;
                    case 1:
                        changeLocale("pt");
                        break;
                    default:
                        break;
                }
                // changeLocale ends with recreate(), which only schedules a rebuild. These two
                // lines still run on the current instance first.
                setDisplayText();
                dialog.dismiss();
            }
        });
        // A null listener means Cancel only closes the dialog, leaving every preference untouched.
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setTitle(getResources().getString(R.string.selectlang));
        dialog = builder.show();
    }

    public void openAreaUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertThem);
        // The strings written here must match, character for character, the ones setDisplayText
        // compares. A mismatch would save the unit but leave the label and preselection stale.
        builder.setSingleChoiceItems(items_area, areaposition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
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
                    default:
                        break;
                }
                setDisplayText();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setTitle("Choose units");
        dialog = builder.show();
    }

    public void openDistanceUnitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialogTheme);
        // Works like the area dialog: the five cases line up with items_distance, and the stored
        // codes match the checks in setDisplayText.
        builder.setSingleChoiceItems(items_distance, distanceposition, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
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
                    default:
                        break;
                }
                setDisplayText();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
        builder.setTitle("Choose units");
        dialog = builder.show();
    }

    /**
     * Saves the language code, then makes it the JVM default locale. It then pushes a new
     * Configuration into the base context's resources and recreates the activity so every string
     * is reloaded. For example, "pt" builds new Locale("pt"), and the recreated onCreate reapplies
     * it through loadLocale.
     */
    public void changeLocale(String lang) {

        // An empty code returns before anything is saved or changed.
        if (lang.equalsIgnoreCase("")) return;

        myLocale = new Locale(lang);
        PreferenceManager.setLang(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        recreate();

    }

    /**
     * Appends the superscript-two character to the argument unchanged, so "mi" becomes "mi²".
     */
    public String superScriptString(String unit) {
        return unit + "\u00b2";
    }

    /**
     * Maps each stored code back to its label and list index. For example, a stored area of
     * "square feet" sets the label to items_area[4] ("Square Feet (ft²)") and areaposition to 4. A
     * code matching no branch leaves that label and its position as they were.
     */
    public void setDisplayText() {
        if (PreferenceManager.getUnitTypeArea().equals("square meter")) {
            tvAreaUnits.setText("" + items_area[2]);
            areaposition = 2;
        } else if (PreferenceManager.getUnitTypeArea().equals("square km")) {
            tvAreaUnits.setText("" + items_area[3]);
            areaposition = 3;
        } else if (PreferenceManager.getUnitTypeArea().equals("square feet")) {
            tvAreaUnits.setText("" + items_area[4]);
            areaposition = 4;
        } else if (PreferenceManager.getUnitTypeArea().equals("square yard")) {
            tvAreaUnits.setText("" + items_area[5]);
            areaposition = 5;
        } else if (PreferenceManager.getUnitTypeArea().equals("square mile")) {
            tvAreaUnits.setText("" + items_area[6]);
            areaposition = 6;
        } else if (PreferenceManager.getUnitTypeArea().equals("hectare")) {
            tvAreaUnits.setText("" + items_area[0]);
            areaposition = 0;
        } else if (PreferenceManager.getUnitTypeArea().equals("acre")) {
            tvAreaUnits.setText("" + items_area[1]);
            areaposition = 1;
        }

        //change name according to unit of distance
        if (PreferenceManager.getUnittypeDistance().equals("meter")) {
            tvDistanceUnits.setText("" + items_distance[0]);
            distanceposition = 0;
        } else if (PreferenceManager.getUnittypeDistance().equals("km")) {
            tvDistanceUnits.setText("" + items_distance[1]);
            distanceposition = 1;
        } else if (PreferenceManager.getUnittypeDistance().equals("feet")) {
            tvDistanceUnits.setText("" + items_distance[2]);
            distanceposition = 2;
        } else if (PreferenceManager.getUnittypeDistance().equals("yard")) {
            tvDistanceUnits.setText("" + items_distance[3]);
            distanceposition = 3;
        } else if (PreferenceManager.getUnittypeDistance().equals("mile")) {
            tvDistanceUnits.setText("" + items_distance[4]);
            distanceposition = 4;
        }

        // Only "en" and "pt" are recognised here, matching the two codes changeLocale can store.
        if (PreferenceManager.getLang().equals("en")) {
            tv_language.setText("" + item_language[0]);
            langposition = 0;
        } else if (PreferenceManager.getLang().equals("pt")) {
            tv_language.setText("" + item_language[1]);
            langposition = 1;
        }
    }

    /**
     * Reapplies the stored language to the JVM default locale and the base context's
     * configuration, without recreating the activity. Only "pt" and "en" are handled, so any other
     * stored value leaves the current locale in place. Both branches write the same value back
     * through setLang.
     */
    public void loadLocale() {
        String langPref = PreferenceManager.getLang();
        Log.e("langg", langPref + "w");

        if (PreferenceManager.getLang().equals("pt")) {
            if (langPref.equalsIgnoreCase("")) return;

            myLocale = new Locale(langPref);
            PreferenceManager.setLang(langPref);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            // Updating the base context's resources here, before setContentView, is what makes the
            // inflated layout use the stored language.
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        } else if (PreferenceManager.getLang().equals("en")) {
            if (langPref.equalsIgnoreCase("")) return;

            myLocale = new Locale(langPref);
            PreferenceManager.setLang(langPref);
            Locale.setDefault(myLocale);
            Configuration config = new Configuration();
            config.locale = myLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        }


    }
}
