/*
 * Subclass of SiaBottomBar that fills in reachUrlService from its context in each constructor
 * through init_. The build factories construct an instance and call onFinishInflate themselves.
 * The alreadyInflated_ flag makes its view-changed notification fire once per instance.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelnonix.schoolinfocore.service.ReachUrlService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SiaBottomBar_
    extends SiaBottomBar
    implements HasViews
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SiaBottomBar_(Context context) {
        super(context);
        init_();
    }

    public SiaBottomBar_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public SiaBottomBar_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static SiaBottomBar build(Context context) {
        SiaBottomBar_ instance = new SiaBottomBar_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static SiaBottomBar build(Context context, AttributeSet attrs) {
        SiaBottomBar_ instance = new SiaBottomBar_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static SiaBottomBar build(Context context, AttributeSet attrs, int defStyleAttr) {
        SiaBottomBar_ instance = new SiaBottomBar_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the notification to one even if onFinishInflate runs both from build and
        // from inflation.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier is swapped in around the lookup so anything registered during it goes to
        // this view, then the previous one is put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        reachUrlService = ReachUrlService_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

}
