/*
 * Subclass of ContactSubscriptionListItemView that supplies what bind needs. Its constructors
 * fetch the AppThemeService, ContentManager and Toaster instances and register the view with its
 * own notifier. The first onFinishInflate inflates the contact_subscription layout, and
 * onViewChanged then binds container, subscriptionContainer and subscriptionContainerShadow. The
 * static build methods call onFinishInflate before returning, so bind never meets unset layout
 * fields on a built view.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ContentManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactSubscriptionListItemView_
    extends ContactSubscriptionListItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Keeps the layout from being inflated a second time when onFinishInflate runs again, for
     * example once from build() and once from the framework.
     */
    private boolean alreadyInflated_ = false;

    public ContactSubscriptionListItemView_(Context context) {
        super(context);
        init_();
    }

    public ContactSubscriptionListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactSubscriptionListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ContactSubscriptionListItemView build(Context context) {
        ContactSubscriptionListItemView_ instance = new ContactSubscriptionListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactSubscriptionListItemView build(Context context, AttributeSet attrs) {
        ContactSubscriptionListItemView_ instance = new ContactSubscriptionListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactSubscriptionListItemView build(Context context, AttributeSet attrs, int defStyle) {
        ContactSubscriptionListItemView_ instance = new ContactSubscriptionListItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.contact_subscription, this);
            // Leads to onViewChanged on this view, because init_ registered the view with this
            // notifier.
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is replaced by this instance's notifier only around the registration
        // and restored afterwards, so views created later register with their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getContext());
        contentManager = ContentManager_.getInstance_(getContext());
        toaster = Toaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Unchecked cast: the type T the caller expects must match the view with that id, or a
     * ClassCastException follows at the caller's assignment.
     */
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        container = ((LinearLayout) hasViews.internalFindViewById(R.id.contactSubscriptionContainer));
        subscriptionContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.subscriptionContainer));
        subscriptionContainerShadow = ((SiaShadowLayout) hasViews.internalFindViewById(R.id.subscriptionContainerShadow));
    }

}
