package com.pelnonix.schoolinfocore.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * Blocking dialog asking for the app password: going back leaves the screen behind it too.
 */
public class PasswordInputDialog extends Dialog {
    private final Activity activity;

    public PasswordInputDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        setCancelable(false);
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog and also finishes the activity, because the dialog itself cannot
        // be canceled.
        dismiss();
        activity.finish();
    }
}
