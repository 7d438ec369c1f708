/*
 * Subclass of LoadingView that inflates loading_view into itself, binds the loadingText view and
 * then applies the message. Each constructor registers this view as the listener on its own
 * notifier. build calls onFinishInflate, which inflates once and triggers onViewChanged. That
 * method binds textView before calling afterViewsLoadingView, so the text is set only once the
 * TextView exists.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoadingView_ extends LoadingView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures inflation and afterViewsLoadingView run only once, even if onFinishInflate is called
     * more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoadingView_(Context context) {
        super(context);
        init_();
    }

    public LoadingView_(Context context, String text) {
        super(context, text);
        init_();
    }

    public static LoadingView build(Context context) {
        LoadingView_ instance = new LoadingView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static LoadingView build(Context context, String text) {
        LoadingView_ instance = new LoadingView_(context, text);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.loading_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // There are no service beans to fetch here, so init_ only registers the listener and then
        // restores the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        textView = ((TextView) hasViews.internalFindViewById(R.id.loadingText));
        afterViewsLoadingView();
    }

}
