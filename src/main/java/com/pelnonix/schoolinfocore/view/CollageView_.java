/*
 * Completes CollageView. The constructors obtain the UrlService and CollageItemAdapter instances
 * while this view's notifier is current. onFinishInflate inflates collage_view once and notifies,
 * and onViewChanged binds grid and then calls afterViewsCollageView. The static build methods
 * mirror the three constructors for code creation and trigger the same inflation.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.CollageItemAdapter_;
import com.pelnonix.schoolinfocore.service.UrlService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CollageView_
        extends CollageView
        implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Ensures the layout is inflated only once, even if both build() and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public CollageView_(Context context) {
        super(context);
        init_();
    }

    public CollageView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public CollageView_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static CollageView build(Context context) {
        CollageView_ instance = new CollageView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.collage_view, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // This instance's notifier is swapped in only for registration and then restored, so
        // surrounding notifier state is unchanged.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        urlService = UrlService_.getInstance_(getContext(), null);
        // The adapter is obtained before inflation, so it exists when bind attaches it to the
        // grid.
        adapter = CollageItemAdapter_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    public static CollageView build(Context context, AttributeSet attrs) {
        CollageView_ instance = new CollageView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static CollageView build(Context context, AttributeSet attrs, int defStyleAttr) {
        CollageView_ instance = new CollageView_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // grid must be assigned before the hook runs, because afterViewsCollageView adds its item
        // decoration.
        grid = (RecyclerView) hasViews.internalFindViewById(R.id.collageGrid);
        afterViewsCollageView();
    }
}
