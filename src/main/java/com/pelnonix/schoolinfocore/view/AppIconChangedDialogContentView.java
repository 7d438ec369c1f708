/*
 * Layout-backed dialog body whose image and text fields are bound by its subclass.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

/**
 * Content of the dialog telling that the app's launcher icon was changed to the school's icon.
 */
@EViewGroup(R.layout.view_app_icon_changed_dialog)
public class AppIconChangedDialogContentView extends LinearLayout {

    @ViewById(R.id.appIconChangedImage)
    protected ImageView image;

    @ViewById(R.id.appIconChangedText)
    protected TextView text;

    public AppIconChangedDialogContentView(Context context) {
        super(context);
    }

    /**
     * Needs the views bound, so call it only after build has returned the instance. Only the icon
     * varies; the text is always the same string.
     */
    public void bind(int iconResId) {
        image.setImageResource(iconResId);
        text.setText(R.string.app_icon_changed_info);
    }
}
