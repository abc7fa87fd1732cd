/*
 * Checks that an EditText holds non-blank text and, when it is blank, marks the field with the
 * localized empty-field error through Errors.setError.
 */
package com.calsario.zenite.utils;

import android.content.Context;
import android.widget.EditText;

import com.calsario.zenite.R;

public class Validator {

    private Context ctx;


    public Validator(Context ctx) {
        this.ctx = ctx;
    }

    public boolean isEmpty(EditText et)	{

        if(!Utils.isEmpty(et))
            return false;
        else {
            Errors.setError(ctx, et, ctx.getString(R.string.validation_error_empty));
            return true;
        }
    }
}
