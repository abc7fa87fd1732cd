/*
 * Shows a Snackbar on a given view with an OK action that dismisses it, a colored action label and
 * white message text that may wrap to 12 lines. The snackbar is stored in a field so that the
 * action's click handler can reach it, and each call replaces that field.
 */
package com.calsario.zenite.dialogs;

import android.app.Activity;
import android.graphics.Color;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.TextView;

import com.calsario.zenite.R;
import com.calsario.zenite.utils.PreferenceManager;

public class ShowSnacks {

    /**
     * The action handler reads this field when it is clicked, not when it was set, so it dismisses
     * whichever snackbar was stored last.
     */
    Snackbar warrning;

    /**
     * duration is passed as the Snackbar duration. id_root_view must identify a view inside
     * activity.
     */
    public void warningSnackBar(String message, Activity activity, int id_root_view, int duration) {


        warrning = Snackbar.make(activity.findViewById(id_root_view), message, duration);
        // The label and color come from PreferenceManager.getContext() rather than from activity.
        warrning.setAction(PreferenceManager.getContext().getString(R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warrning.dismiss();
            }
        });
        warrning.setActionTextColor(PreferenceManager.getContext().getResources().getColor(R.color.spray_stats_AB_points_text));


        View sneakBarView = warrning.getView();
        // snackbar_text is the design library's message TextView inside the snackbar's own layout.
        TextView txt_mes = (TextView) sneakBarView.findViewById(R.id.snackbar_text);
        txt_mes.setTextColor(Color.WHITE);
        txt_mes.setMaxLines(12);

        warrning.show();
    }
}
