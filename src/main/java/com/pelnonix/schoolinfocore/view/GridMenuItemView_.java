/*
 * Subclass of GridMenuItemView that inflates grid_menu_item, binds the image, title and indicator
 * fields, and supplies OrganizationManager and ContentTrackerService. Each constructor runs init_,
 * which fetches those services and registers this view with its own notifier. The build factories
 * then call onFinishInflate, so the layout is inflated and onViewChanged fills the view fields,
 * after which bind can be used. When the view is inflated from XML through the two- or
 * three-argument constructors, the framework's own onFinishInflate call does the same work.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.ContentTrackerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GridMenuItemView_ extends GridMenuItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * One-shot flag, so repeated onFinishInflate calls neither inflate the layout again nor rebind
     * the views.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GridMenuItemView_(Context context) {
        super(context);
        init_();
    }

    public GridMenuItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GridMenuItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static GridMenuItemView build(Context context) {
        GridMenuItemView_ instance = new GridMenuItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static GridMenuItemView build(Context context, AttributeSet attrs) {
        GridMenuItemView_ instance = new GridMenuItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GridMenuItemView build(Context context, AttributeSet attrs, int defStyle) {
        GridMenuItemView_ instance = new GridMenuItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.grid_menu_item, this);
            // Calls onViewChanged on this view, because init_ registered it as the notifier's
            // listener.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier so registerOnViewChangedListener attaches to it, then
        // restores the previously active notifier.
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
        image = ((ImageView) hasViews.internalFindViewById(R.id.gridItemImage));
        title = ((TextView) hasViews.internalFindViewById(R.id.gridItemTitle));
        indicator = hasViews.internalFindViewById(R.id.gridItemIndicator);
    }

}
