/*
 * Opens a borderless pop-up showing a soil sample's label, field number and coordinates, with a
 * button that copies the same details to the clipboard as plain text. The constructor shows the
 * dialog at once. showCustomDialog fills the views and wires the copy button, whose handler builds
 * its text through copyToClipboard.
 */
package com.calsario.zenite.dialogs;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calsario.zenite.R;

public class SoilInfo {

    Context context;
    private Dialog m_dialog;
    private LinearLayout lleditbtn, m_llMain;

    /**
     * The coordinate strings must parse as doubles, or Double.valueOf throws NumberFormatException
     * while the dialog is being built.
     */
    public SoilInfo(Context context, String sample_number_i,String sample_string,String field_number_i,String latitude_i,String longitude_i) {

        this.context = context;
        showCustomDialog(sample_number_i,sample_string,field_number_i,latitude_i,longitude_i);

    }
    public void showCustomDialog(final String sample_number_i, final String sample_string, final String field_number_i, final String latitude_i, final String longitude_i) {

        m_dialog = new Dialog(context, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.soil_pop_info,
                null);

        m_llMain = view.findViewById(R.id.cadllMain);
        TextView field_number_text = view.findViewById(R.id.field_number_text);
        TextView taken_date_text = view.findViewById(R.id.taken_date_text);
        TextView coordinate_latitude = view.findViewById(R.id.coordinate_latitude);
        TextView coordinate_longitude = view.findViewById(R.id.coordinate_longitude);
        Button copy_button = view.findViewById(R.id.copy_button);
        TextView sample_number_text = view.findViewById(R.id.sample_number_text);



        sample_number_text.setText(sample_string);
        field_number_text.setText(field_number_i);
        // The string "NaN" parses to NaN and is shown as "-"; any other number, such as "41.25",
        // is shown exactly as it was passed.
        coordinate_latitude.setText(Double.valueOf(latitude_i).isNaN() ? "-" : "" + latitude_i);
        coordinate_longitude.setText(Double.valueOf(longitude_i).isNaN() ? "-" : "" + longitude_i);
        copy_button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label joins the app name, the sample-number label and sample_string;
                // the body comes from copyToClipboard.
                ClipData clip = ClipData.newPlainText(context.getString(R.string.app_name) + " " + context.getString(R.string.sample_number) + ": " + sample_string, copyToClipboard(sample_number_i,sample_string,field_number_i,latitude_i,longitude_i) );

                cm.setPrimaryClip(clip);

                // The toast confirms the copy once the primary clip has been set.
                Toast.makeText(context, context.getString(R.string.toast_copied_clipboard), Toast.LENGTH_LONG).show();
            }
        });

        m_dialog.setContentView(view);
        m_dialog.show();
        m_dialog.setCancelable(true); //button back will be pressed
        m_dialog.setCanceledOnTouchOutside(true); //touch on screen will be pressed
    }
    /**
     * Builds a multi-line text: a sample line, a field line, a "Coordinates:" line and indented
     * latitude and longitude lines. It uses the raw coordinate strings, so a NaN coordinate is
     * copied as "NaN" rather than "-".
     */
    public String copyToClipboard(String sample_number_i,String sample_string,String field_number_i,String latitude_i,String longitude_i){

        return "Sample \""+sample_string+") \n"+
                "Field \""+field_number_i+") \n"+
                "Coordinates: \n"+ "   latitude: "+ latitude_i+"\n   longitude: "+ longitude_i;
    }
}
