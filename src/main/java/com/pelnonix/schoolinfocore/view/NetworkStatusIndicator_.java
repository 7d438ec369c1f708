/*
 * Wires up the status banner. The constructor injects the network checker, inflation loads the
 * banner layout and binds its text view, and then the setup hook runs. init_ must run in the
 * constructor so the checker is set before the hook reads it. Inflation happens once, either
 * through the framework's onFinishInflate callback or through build when the view is created in
 * code.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkStatusIndicator_ extends NetworkStatusIndicator implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating the layout twice if onFinishInflate runs more than once.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NetworkStatusIndicator_(final Context context) {
        super(context);
        init_();
    }

    public NetworkStatusIndicator_(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public NetworkStatusIndicator_(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    /**
     * When the view is created from code, no layout inflater calls onFinishInflate, so build calls
     * it to finish setup.
     */
    public static NetworkStatusIndicator build(final Context context) {
        final NetworkStatusIndicator_ instance = new NetworkStatusIndicator_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static NetworkStatusIndicator build(final Context context, final AttributeSet attrs) {
        final NetworkStatusIndicator_ instance = new NetworkStatusIndicator_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static NetworkStatusIndicator build(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final NetworkStatusIndicator_ instance = new NetworkStatusIndicator_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.network_status_indicator, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps in this view's notifier so the listener registration below attaches to it, then
        // restores the previous one so other views are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    @SuppressWarnings({ "unchecked", "RedundantCast" })
    public void onViewChanged(final HasViews hasViews) {
        // The text view must exist in the layout, because the setup hook dereferences it right
        // away.
        indicator = (TextView) hasViews.internalFindViewById(R.id.networkIndicatorText);
        afterViewsNetworkStatusIndicator();
    }

}
