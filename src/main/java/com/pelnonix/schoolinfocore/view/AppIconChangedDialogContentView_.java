/*
 * Wires AppIconChangedDialogContentView up. build creates the view and calls onFinishInflate,
 * which inflates the layout once and fires the change notification that binds the image and text
 * fields. There is no after-views hook, so bind is the first code that uses the fields.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppIconChangedDialogContentView_
    extends AppIconChangedDialogContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps a second onFinishInflate call from inflating the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public AppIconChangedDialogContentView_(Context context) {
        super(context);
        init_();
    }

    public static AppIconChangedDialogContentView build(Context context) {
        AppIconChangedDialogContentView_ instance = new AppIconChangedDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_app_icon_changed_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this instance's notifier so the registration lands on it, then restores the
        // previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Lookups start at this view, so an id missing from the layout leaves its field null.
        image = ((ImageView) hasViews.internalFindViewById(R.id.appIconChangedImage));
        text = ((TextView) hasViews.internalFindViewById(R.id.appIconChangedText));
    }

}
