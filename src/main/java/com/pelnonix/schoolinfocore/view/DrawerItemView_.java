/*
 * Subclass of DrawerItemView that inflates the drawer_item layout into itself, binds the child
 * views to the parent's fields, and supplies the OrganizationManager and ContentTrackerService
 * instances. The constructor runs init_, which fetches both services and registers this view as
 * the listener on its own notifier. build then calls onFinishInflate, which inflates the layout
 * and notifies the listener, so onViewChanged can look up the container, text, icon and indicator
 * views.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerItemView_ extends DrawerItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Makes onFinishInflate inflate and bind views only on its first call, even when both build
     * and the framework call it.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public DrawerItemView_(Context context) {
        super(context);
        init_();
    }

    public static DrawerItemView build(Context context) {
        DrawerItemView_ instance = new DrawerItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.drawer_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier so the listener registration lands on it, then puts back
        // whichever notifier was active before, so other views being built at the same time are
        // left alone.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        contentTrackerService = ContentTrackerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        drawerItemContainer = ((RelativeLayout) hasViews.internalFindViewById(R.id.drawerItemContainer));
        drawerItemText = ((TextView) hasViews.internalFindViewById(R.id.drawerItemText));
        iconImageView = ((ImageView) hasViews.internalFindViewById(R.id.iconImageView));
        // No cast is needed here, because the generic return type is inferred from the field being
        // assigned.
        indicator = hasViews.internalFindViewById(R.id.drawerItemIndicator);
    }

}
