package com.calsario.zenite.utilsadded;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * AppCompat activity base for the account screens, with a plain message dialog.
 */
public class BaseActivityNormal extends AppCompatActivity {

    /**
     * Shows msg in a dialog with a single OK button that closes it.
     */
    public void ShowNormalmsg(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
