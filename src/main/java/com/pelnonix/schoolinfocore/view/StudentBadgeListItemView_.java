/*
 * Subclass of StudentBadgeListItemView that binds the image and name views from the
 * view_student_badge_list_item layout. It has no beans to inject, but it still registers for the
 * view-changed notification during construction. It inflates once, in onFinishInflate, which fills
 * both fields.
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

public final class StudentBadgeListItemView_
    extends StudentBadgeListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StudentBadgeListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * build must be used for rows made in code: it calls onFinishInflate, without which image and
     * name remain null and bind would fail.
     */
    public static StudentBadgeListItemView build(Context context) {
        StudentBadgeListItemView_ instance = new StudentBadgeListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Prevents a second inflation if onFinishInflate runs again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_student_badge_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Even with nothing to inject, the swap is needed so this instance is registered on its
        // own notifier, which onFinishInflate later fires.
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
        // These assignments are the only place the fields get their views.
        image = ((ImageView) hasViews.internalFindViewById(R.id.studentBadgeImage));
        name = ((TextView) hasViews.internalFindViewById(R.id.studentBadgeName));
    }

}
