/*
 * Wires up the news row. The constructor injects the organization manager, and inflation loads the
 * row layout, binds its seven views and runs the setup hook, which needs the container and the
 * manager. build covers creation in code, where no inflater calls onFinishInflate.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsItemListItemView_ extends NewsItemListItemView implements HasViews, OnViewChangedListener {

    /**
     * Keeps the row layout from being added twice.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsItemListItemView_(final Context context) {
        super(context);
        init_();
    }

    public static NewsItemListItemView build(final Context context) {
        final NewsItemListItemView_ instance = new NewsItemListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_news_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this view's own notifier while it is current; the earlier notifier
        // is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        // The cast to T is unchecked, so a wrong type surfaces at the caller's cast.
        return (T) findViewById(id);
    }

    @Override
    @SuppressWarnings({ "unchecked", "RedundantCast" })
    public void onViewChanged(final HasViews hasViews) {
        newsItemListItemTitle = (TextView) hasViews.internalFindViewById(R.id.newsItemListItemTitle);
        newsItemListItemImage = (ImageView) hasViews.internalFindViewById(R.id.newsItemListItemImage);
        newsItemListItemBody = (TextView) hasViews.internalFindViewById(R.id.newsItemListItemBody);
        newsItemListItemCreatedAt = (TextView) hasViews.internalFindViewById(R.id.newsItemListItemCreatedAt);
        newsItemListItemCategories = (TextView) hasViews.internalFindViewById(R.id.newsItemListItemCategories);
        newsItemListItemCreatedBy = (TextView) hasViews.internalFindViewById(R.id.newsItemListItemCreatedBy);
        newsItemListItemContainer = (LinearLayout) hasViews.internalFindViewById(R.id.newsItemListItemContainer);
        // Runs last, since setup reads the container found above.
        afterViews();
    }

}
