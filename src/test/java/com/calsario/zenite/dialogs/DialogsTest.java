/*
 * Opens dialogs, a snackbar, a drawer row and the validator on a save-measure activity that is
 * built again before each test, then drives their buttons and fields as a user would. Shown
 * dialogs are fetched as ShadowDialog's latest dialog and read by view id. Results come back
 * through listeners that add to lists, so a rejected entry must leave the list empty and the
 * dialog open.
 */
package com.calsario.zenite.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calsario.zenite.R;
import com.calsario.zenite.activity.DroidSaveMeasureActivity;
import com.calsario.zenite.drawerview.GlobalMenuAdapter;
import com.calsario.zenite.utils.Validator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dialogs other code opens, and Validator/Errors, on a real app activity. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DroidSaveMeasureActivity.class).setup().get();
    }

    /**
     * Runs posted work due within the next second, such as showing a dialog or a snackbar.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void soilInfoShowsSampleWithNaNAsDashAndCopiesItsText() {
        // Constructing SoilInfo shows its dialog; a latitude of "NaN" is displayed as "-" while
        // the longitude text is shown as given.
        SoilInfo info = new SoilInfo(activity, "3", "S-3", "North field", "NaN", "-47.25");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("S-3", text(d, R.id.sample_number_text));
        assertEquals("North field", text(d, R.id.field_number_text));
        assertEquals("-", text(d, R.id.coordinate_latitude));
        assertEquals("-47.25", text(d, R.id.coordinate_longitude));

        // Copy puts the text from copyToClipboard on the clipboard, and unlike the view the clip
        // keeps the raw "NaN".
        d.findViewById(R.id.copy_button).performClick();
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        String clip = cm.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(info.copyToClipboard("3", "S-3", "North field", "NaN", "-47.25"), clip);
        assertTrue(clip.contains("S-3") && clip.contains("North field")
                && clip.contains("latitude: NaN") && clip.contains("longitude: -47.25"));
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void numberChooserFlagsEmptyNonNumberAndOutOfRangeThenReportsValidValue() {
        final List<Float> got = new ArrayList<>();
        NumberChooserDialog.show(activity, 5f, 0f, 30f, new NumberChooserDialog.OnNumberSelectListener() {
            @Override
            public void onNumberSelected(float number) {
                got.add(number);
            }
        });
        idle();
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The input is the first child of the AlertDialog's custom view container.
        EditText input = (EditText) ((ViewGroup) d.findViewById(R.id.custom)).getChildAt(0);
        assertEquals("5.0", input.getText().toString());

        // Each pair is an input and the error it must raise; clearing the error before each click
        // keeps a stale message from passing, and the dialog must stay open without reporting.
        String[][] bad = {{"", "Please enter a value"}, {"abc", "Please enter a number"},
                {"0", "The value must be from 1 to 30"}, {"30.5", "The value must be from 1 to 30"}};
        for (String[] c : bad) {
            input.setText(c[0]);
            input.setError(null);
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            assertEquals(c[0], c[1], String.valueOf(input.getError()));
            assertTrue(d.isShowing());
        }
        assertTrue(got.isEmpty());

        // 30, the upper bound, is accepted: the listener gets it once and the dialog closes.
        input.setText("30");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(1, got.size());
        assertEquals(30f, got.get(0), 0f);
        assertFalse(d.isShowing());
    }

    @Test
    public void doubleChooserStepsByTenthReadsCommaAndOnlySetReports() {
        final List<Double> got = new ArrayList<>();
        DoubleChooserDialog.OnSetListener listener = new DoubleChooserDialog.OnSetListener() {
            @Override
            public void onSet(double width) {
                got.add(width);
            }
        };
        // The start value uses a comma and one up step gives "1.35", so the comma is read as a
        // decimal point and each step is 0.1, written back with two decimals and a dot.
        new DoubleChooserDialog(activity, "1,25", listener);
        Dialog d = ShadowDialog.getLatestDialog();
        EditText field = d.findViewById(R.id.width_holder);
        d.findViewById(R.id.button_up).performClick();
        assertEquals("1.35", field.getText().toString());
        d.findViewById(R.id.button_down).performClick();
        d.findViewById(R.id.button_down).performClick();
        assertEquals("1.15", field.getText().toString());
        // An empty field counts as 0, so one step up gives "0.10".
        field.setText("");
        d.findViewById(R.id.button_up).performClick();
        assertEquals("0.10", field.getText().toString());
        // Up leaves a non-number unchanged, and set marks it with an error without reporting or
        // closing.
        field.setText("1*2");
        d.findViewById(R.id.button_up).performClick();
        d.findViewById(R.id.set).performClick();
        assertEquals("1*2", field.getText().toString());
        assertEquals("Please enter a number", String.valueOf(field.getError()));
        assertTrue(d.isShowing());
        assertTrue(got.isEmpty());

        field.setText("2,5");
        d.findViewById(R.id.set).performClick();
        assertEquals(1, got.size());
        assertEquals(2.5, got.get(0), 1e-9);
        assertFalse(d.isShowing());

        // Cancel closes the dialog without reporting, so the list still holds only 2.5.
        new DoubleChooserDialog(activity, "3.00", listener);
        Dialog d2 = ShadowDialog.getLatestDialog();
        d2.findViewById(R.id.cancel).performClick();
        assertFalse(d2.isShowing());
        assertEquals(1, got.size());
    }

    @Test
    public void snackBarShowsMessageAndOkDismissesIt() {
        ShowSnacks snacks = new ShowSnacks();
        // An indefinite snackbar on the content view stays until OK is clicked; its message may
        // take 12 lines.
        snacks.warningSnackBar("Sample saved", activity, android.R.id.content, Snackbar.LENGTH_INDEFINITE);
        idle();
        TextView msg = activity.findViewById(R.id.snackbar_text);
        assertEquals("Sample saved", msg.getText().toString());
        assertEquals(12, msg.getMaxLines());
        TextView ok = activity.findViewById(R.id.snackbar_action);
        assertEquals("OK", ok.getText().toString());
        assertTrue(snacks.warrning.isShownOrQueued());
        ok.performClick();
        idle();
        assertFalse(snacks.warrning.isShownOrQueued());
    }

    @Test
    public void drawerRowWithoutAStoreAppStillShowsItsLabel() {
        // With checkActivities on, Robolectric throws when no activity can handle a started
        // intent, so the click takes the no-store path, which toasts the row's label.
        shadowOf(activity.getApplication()).checkActivities(true);
        GlobalMenuAdapter adapter = new GlobalMenuAdapter(activity);
        adapter.setItems(new ArrayList<>(Collections.singletonList(new GlobalMenuAdapter.GlobalMenuItem("Tools", "com.example.tools", 1))));
        adapter.getView(0, null, new ListView(activity)).findViewById(R.id.llGroup).performClick();
        assertEquals("Tools", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void validatorFlagsOnlyBlankFields() {
        // Whitespace-only text counts as empty and gets the validation_error_empty message; filled
        // text gets no error at all.
        Validator v = new Validator(activity);
        EditText blank = new EditText(activity);
        blank.setText("   ");
        EditText filled = new EditText(activity);
        filled.setText("Ann");
        assertFalse(v.isEmpty(filled));
        assertNull(filled.getError());
        assertTrue(v.isEmpty(blank));
        assertEquals(activity.getString(R.string.validation_error_empty), String.valueOf(blank.getError()));
    }
}
