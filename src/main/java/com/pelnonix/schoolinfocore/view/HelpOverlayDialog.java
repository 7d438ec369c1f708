/*
 * Dialog that opens with the fullscreenDialog style and adds no behavior of its own.
 */
package com.pelnonix.schoolinfocore.view;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;

import com.pelnonix.schoolinfocore.R;

public class HelpOverlayDialog extends Dialog {

    public HelpOverlayDialog(@NonNull Context context) {
        super(context, R.style.fullscreenDialog);
    }
}
