/*
 * Subclass of MapInfoWindow that supplies the url service and binds the image, title and text
 * views from the view_map_info_window layout. Construction registers this instance for the
 * view-changed notification. build or a layout inflater then calls onFinishInflate, which inflates
 * the layout once and fills the view fields.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.UrlService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapInfoWindow_
    extends MapInfoWindow
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapInfoWindow_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views created in code do not get onFinishInflate from the framework, so build calls it to
     * inflate the layout. Until then image, title and text are null, and bind must not run.
     */
    public static MapInfoWindow build(Context context) {
        MapInfoWindow_ instance = new MapInfoWindow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops a second inflation when onFinishInflate is reached both through build and
        // through the framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_map_info_window, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped for this instance's own while registering, then restored,
        // so the listener goes to this view and not to an outer one being built at the same time.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        urlService = UrlService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Runs from notifyViewChanged right after inflation; these lookups are what make the
        // fields usable in bind.
        image = ((ImageView) hasViews.internalFindViewById(R.id.mapInfoWindowImage));
        title = ((TextView) hasViews.internalFindViewById(R.id.mapInfoWindowTitle));
        text = ((TextView) hasViews.internalFindViewById(R.id.mapInfoWindowText));
    }

}
