/*
 * Lets the user type a name for a measure and hands it back to the calling activity as a result.
 * When the starting intent carries a "measureid" extra other than -1, the stored name is read from
 * the database to fill the field first. Save returns RESULT_OK with the id and the typed name.
 * Both the back button and the system back return RESULT_CANCELED with no data.
 */
package com.calsario.zenite.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import com.calsario.zenite.R;
import com.calsario.zenite.dbhelper.DroidAssetsDataBaseHelper;

public class DroidSaveMeasureActivity extends AppCompatActivity {
    /**
     * -1 means no id was supplied; it is returned unchanged on save, under the same "measureid"
     * key it was read from.
     */
    int measureid = -1;
    EditText edText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_save_measure);
        measureid = getIntent().getIntExtra("measureid", -1);
        edText = (EditText) findViewById(R.id.ed_measure_name);
        if (measureid != -1) {
            try {
                DroidAssetsDataBaseHelper dataBaseHelper = new DroidAssetsDataBaseHelper(this);
                // Appending "" converts whatever getMeasureName returns to text, so a null result
                // would show as the word "null".
                edText.setText(dataBaseHelper.getMeasureName(measureid) + "");
                // The helper is opened for this single read and closed straight after; if anything
                // throws, the field is left empty.
                dataBaseHelper.close();
            } catch (Exception e) {

            }

        }

        ImageButton backButton = (ImageButton) findViewById(R.id.ivbtn_back);
        backButton.setOnClickListener(onclickBack);
        ImageButton saveButton = (ImageButton) findViewById(R.id.ivbtn_save);
        saveButton.setOnClickListener(onclickSave);
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    View.OnClickListener onclickBack = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    View.OnClickListener onclickSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log.e("mesid", measureid + "q");
            Intent i = new Intent();
            i.putExtra("measureid", measureid);
            // Appending "" turns the Editable into a String; an empty field sends back an empty
            // name rather than null.
            i.putExtra("measurename", edText.getText()+"");
            setResult(Activity.RESULT_OK, i);
            finish();
        }
    };
}
