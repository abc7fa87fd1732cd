package com.calsario.zenite.utils;

import android.content.Context;
import android.widget.EditText;

public class Errors {

    /**
     * Shows message as the field's error and moves the focus to the field.
     */
    public static void setError(Context ctx, EditText editText, String message) {
        editText.setError(message);
        editText.requestFocus();
    }
}
