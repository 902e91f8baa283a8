/*
 * ProgressDialog that the user cannot cancel, because both constructors call initialize after the
 * superclass constructor.
 */
package com.fenvarix.leboskincare.customviews;

import android.app.ProgressDialog;
import android.content.Context;

public class CustomProgressDialog extends ProgressDialog {

    private void initialize(){
        setCancelable(false);
    }

    public CustomProgressDialog(Context context) {
        super(context);
        initialize();
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
        initialize();
    }
}
