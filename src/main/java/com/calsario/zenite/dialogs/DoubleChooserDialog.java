/*
 * Shows a borderless dialog for editing a decimal number, with buttons that step it by 0.1 and a
 * set button that hands the parsed value to an OnSetListener. The constructor opens the dialog at
 * once, so creating an instance is the only call needed. The view's EditText is kept in
 * width_holder because both the set handler and addValue read and rewrite its text. Each of them
 * takes a comma as the decimal mark and treats empty text as 0.
 */
package com.calsario.zenite.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calsario.zenite.R;

import java.text.DecimalFormat;

public class DoubleChooserDialog {

    Context context;
    OnSetListener setListener;
    private Dialog m_dialog;
    private LinearLayout lleditbtn, m_llMain;
    /**
     * Read by both the set handler and addValue; it is assigned in showCustomDialog, so addValue
     * must not run before the dialog is built.
     */
    EditText width_holder;

    /**
     * Opens the dialog right away; initialText is shown exactly as given and is only parsed when a
     * step or set button is pressed.
     */
    public DoubleChooserDialog(Context context, String initialText, OnSetListener setListener) {

        this.context = context;
        this.setListener = setListener;
             showCustomDialog(initialText);

    }

    /**
     * This is common method to select double value
     *
     * @param initialText
     */
    public void showCustomDialog(String initialText) {

        m_dialog = new Dialog(context, R.style.Dialog_No_Border);
        m_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LayoutInflater inflate = LayoutInflater.from(context);
        View view = inflate.inflate(R.layout.implement_width_selector,
                null);
        m_llMain = view.findViewById(R.id.cadllMain);
        Button cancel = view.findViewById(R.id.cancel);
        Button button_down = view.findViewById(R.id.button_down);
        Button set = view.findViewById(R.id.set);
        TextView unitsLabel = view.findViewById(R.id.units);
        Button button_up = view.findViewById(R.id.button_up);
        this.width_holder =  view.findViewById(R.id.width_holder);

        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                m_dialog.dismiss();

            }
        });


        // setRawInputType only changes which keyboard is offered, here a phone pad, not which
        // characters the field accepts, so any text can still reach the parsers.
        this.width_holder.setRawInputType(InputType.TYPE_CLASS_PHONE);
        this.width_holder.setText(initialText);
        unitsLabel.setText("");

        button_up.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                // Steps of plus or minus 0.1 go through addValue, so an unparseable field shows
                // the error and is left as it is.
                addValue(0.1);
            }
        });

        button_down.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                addValue(-0.1);
            }
        });

        set.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                // "1,5" becomes "1.5". Empty text gives 0. Any other non-numeric text is flagged
                // on the field and the dialog stays open.
                String stringHolder = DoubleChooserDialog.this.width_holder.getText().toString().replace(",", ".");

                double width = 0;
                try {
                    if (!stringHolder.equals(""))
                        width = Double.valueOf(stringHolder);
                } catch (NumberFormatException e) {
                    DoubleChooserDialog.this.width_holder.setError(context.getString(R.string.validation_error_not_number));
                    return;
                }
                // Reached only after a successful parse; the listener then gets the value, for
                // example 0 when the field was empty.
                m_dialog.dismiss();

                if (setListener != null) {
                    setListener.onSet(width);
                } else {
                    // With no listener the value is dropped and only logged.
                    Log.i("Eq_Width_diag", " naviOptions is null, but dialog is showing");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {

                m_dialog.dismiss();
            }
        });

        m_dialog.setContentView(view);
        m_dialog.show();
        m_dialog.setCancelable(true); //button back will be pressed
        m_dialog.setCanceledOnTouchOutside(true); //touch on screen will be pressed
    }

    public interface OnSetListener {
        void onSet(double width);
    }

    /**
     * Parses the field the same way as the set handler, adds difference and writes the sum back as
     * text; empty text counts as 0, so pressing up on an empty field gives "0.10".
     */
    public void addValue(double difference) {

        String stringHolder = width_holder.getText().toString().replace(",", ".");

        double width = 0;

        try {
            if (!stringHolder.equals(""))
                width = Double.valueOf(stringHolder);
        } catch (NumberFormatException e) {
            // Text that is not a number is kept unchanged and only flagged, so no step is applied.
            width_holder.setError(context.getString(R.string.validation_error_not_number));
            return;
        }

        // Two fixed decimals with DecimalFormat's default half-even rounding: "1,5" plus 0.1 reads
        // as 1.5, sums to about 1.6 and is written back as "1.60". The default locale's separator
        // is used, so the result may hold a comma, which the next read turns into a dot again.
        DecimalFormat decim = new DecimalFormat("#0.00");
        width_holder.setText("" + decim.format(width + difference));
    }
}
