/*
 * Subclass of SupplyListItemView that supplies the preferences manager and binds the checkbox and
 * name views from the view_supply_list_item layout. The bean is set in the constructor, and the
 * views are set by onViewChanged once onFinishInflate inflates the layout. No click listener is
 * attached here, so toggling happens only when toggleCheck is called.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupplyListItemView_
    extends SupplyListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SupplyListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate is what inflates the layout for a row built in code. Until then
     * check and name are null, so bind and toggleCheck must come after build.
     */
    public static SupplyListItemView build(Context context) {
        SupplyListItemView_ instance = new SupplyListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag keeps the layout from being inflated a second time.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_supply_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The swap points registration at this instance's notifier and then restores the previous
        // one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Set before any toggle, so toggleCheck can always save through it.
        preferencesManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The checkbox and name are looked up in the inflated layout.
        check = ((CheckBox) hasViews.internalFindViewById(R.id.supplyListItemCheck));
        name = ((TextView) hasViews.internalFindViewById(R.id.supplyListItemName));
    }

}
