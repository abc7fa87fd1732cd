/*
 * Offers one static lookup whose result does not depend on its input.
 */
package com.calsario.zenite.dialogs;

public class NavigSetDialog   {

    /**
     * Returns the same fixed string whatever dialog is, including null.
     */
    public static String getDialogName(String dialog) {

        return "YOUR_BASE64_LICENSE_KEY";


    }
}
