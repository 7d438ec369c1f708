package com.pelnonix.schoolinfocore.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * Dialog telling that the organization has its own (standalone) app.
 */
public class StandaloneAppAvailableDialog extends Dialog {

    /**
     * The activity is the owner context; no content is set here.
     */
    public StandaloneAppAvailableDialog(Activity activity) {
        super(activity);
    }
}
