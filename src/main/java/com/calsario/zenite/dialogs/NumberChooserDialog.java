/*
 * Builds and shows an AlertDialog that asks for a float greater than min and no greater than max.
 * The OK button gets an empty listener at build time and gets its real click handler only once the
 * dialog is shown. That keeps the dialog open while the input is empty, unparseable or out of
 * range. On a valid value the listener is called and the dialog is dismissed.
 */
package com.calsario.zenite.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.calsario.zenite.R;

public class NumberChooserDialog {

    /**
     * number is shown as String.valueOf renders it, so 1f appears as "1.0"; listener is called
     * without a null check, so callers must pass one.
     */
    public static void show(final Context context, float number, final float min, final float max, final OnNumberSelectListener listener){
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(context.getString(R.string.gps_refresh_rate));
            builder.setMessage(context.getString(R.string.gps_refresh_rate_description));

            final EditText input = new EditText(context);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            builder.setView(input);
            input.setText(String.valueOf(number));

            // Registered only so the builder creates the positive button; the handler that
            // validates input is attached in onShow.
            builder.setPositiveButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.setNegativeButton(context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            final AlertDialog alertDialog = builder.create();
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                @Override
                public void onShow(DialogInterface dialog) {

                    // getButton gives the button only once the dialog is shown, hence this runs in
                    // the show listener; setting the View click listener directly replaces the
                    // handler that would dismiss the dialog on every click.
                    Button b = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                    b.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {

                            String text = input.getText().toString();

                            if (text.length() == 0) {
                                input.setError(context.getString(R.string.validation_error_empty));
                            } else {
                                try{
                                    float value = Float.parseFloat(text);
                                    // min is exclusive and max inclusive: with min 0 and max 30,
                                    // both 0 and 30.5 are rejected while 30 is accepted.
                                    if(value <= min || value > max){
                                        input.setError(context.getString(R.string.validation_error_must_be_less_than_30));
                                    }else{
                                        listener.onNumberSelected(value);
                                        alertDialog.dismiss();
                                    }
                                }catch (Exception  e){
                                    // Reached when parsing fails, for example on "1.2.3"; the
                                    // dialog stays open with the error shown.
                                    input.setError(context.getString(R.string.validation_error_not_number));
                                }
                            }
                        }
                    });
                }
            });

            alertDialog.show();

    }

    public interface OnNumberSelectListener {
        void onNumberSelected(float number);
    }
}
