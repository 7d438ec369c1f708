/*
 * Subclass of ContactSubscriptionItemView that builds one subscription row. Its constructors fetch
 * the shared AppThemeService and register the view with its own OnViewChangedNotifier. The first
 * onFinishInflate inflates the contact_subscription_item layout into the view and fires that
 * notifier, whose onViewChanged callback binds the name text, the switch and the view button.
 * Those fields therefore stay null until onFinishInflate has run. The static build methods
 * construct the view and call onFinishInflate before returning it, so callers always get a wired
 * row.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContactSubscriptionItemView_
    extends ContactSubscriptionItemView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Set on the first onFinishInflate so the layout is inflated and the views bound at most once,
     * even when both build() and the framework call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    public ContactSubscriptionItemView_(Context context) {
        super(context);
        init_();
    }

    public ContactSubscriptionItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactSubscriptionItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ContactSubscriptionItemView build(Context context) {
        ContactSubscriptionItemView_ instance = new ContactSubscriptionItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactSubscriptionItemView build(Context context, AttributeSet attrs) {
        ContactSubscriptionItemView_ instance = new ContactSubscriptionItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactSubscriptionItemView build(Context context, AttributeSet attrs, int defStyle) {
        ContactSubscriptionItemView_ instance = new ContactSubscriptionItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.contact_subscription_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Swaps this instance's notifier in as the static current one so the registration below
        // lands on it. The previous notifier is then put back, so views built afterwards register
        // with their own notifiers.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned during construction, before any inflation, so the service is already present
        // when bind runs on a built row.
        appThemeService = AppThemeService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = ((TextView) hasViews.internalFindViewById(R.id.contactSubscriptionName));
        subscriptionSwitch = ((Switch) hasViews.internalFindViewById(R.id.contactSubscriptionSwitch));
        viewButton = ((ImageButton) hasViews.internalFindViewById(R.id.contactSubscriptionViewButton));
    }

}
