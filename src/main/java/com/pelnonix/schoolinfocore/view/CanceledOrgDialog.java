package com.pelnonix.schoolinfocore.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * Blocking dialog telling that the organization's app was canceled: going back leaves the screen behind it too.
 */
public class CanceledOrgDialog extends Dialog {
    private final Activity activity;

    public CanceledOrgDialog(Activity activity) {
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
