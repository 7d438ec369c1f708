/*
 * Renders one row of a contact's news categories. bind sets the name in the theme text colour,
 * sets up a tinted view button that posts an OpenFragmentEvent for ContactNewsFragment, and sets
 * up a switch whose clicks post ContactSubscriptionChangedEvent with its new checked state. name,
 * subscriptionSwitch, viewButton and appThemeService are not assigned in this class and must be
 * set before bind.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.fragment.ContactNewsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactNewsFragment_;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.ImageUtils;

import lombok.Getter;

public class ContactSubscriptionItemView extends LinearLayout {

    @Getter
    protected TextView name;
    @Getter
    protected Switch subscriptionSwitch;
    protected ImageButton viewButton;
    protected AppThemeService appThemeService;

    /**
     * Read when a click happens rather than captured, so both listeners use the category from the
     * latest bind.
     */
    private int categoryId;

    public ContactSubscriptionItemView(Context context) {
        super(context);
    }

    public ContactSubscriptionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContactSubscriptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(final NewsfeedCategorySubscription item, final int employeeId) {
        final AppTheme appTheme = appThemeService.getCurrentAppTheme();

        categoryId = item.getId();

        name.setText(item.getName());
        name.setTextColor(appTheme.getTextColor());

        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.baseline_visibility_black_36);
        // The eye icon is tinted with the theme's button colour before it is shown.
        ImageUtils.setColorFilter(drawable, appTheme.getButtonColor());
        viewButton.setImageDrawable(drawable);
        viewButton.setOnClickListener(v -> {
            final ContactNewsFragment newsfeedFragment = ContactNewsFragment_.builder()
                    .contactId(employeeId)
                    .categoryId(categoryId)
                    .title(item.getName())
                    .build();
            Bus.post(new OpenFragmentEvent(newsfeedFragment, true));
        });

        // The state is set with setChecked, and the switch has a click listener rather than a
        // checked-change listener, so this rebind posts no event.
        subscriptionSwitch.setChecked(item.isSubscribed());
        // The event carries the switch state after the user's toggle, meaning the requested
        // subscription value.
        subscriptionSwitch.setOnClickListener(v -> Bus.post(new ContactSubscriptionChangedEvent(categoryId, subscriptionSwitch.isChecked())));
    }
}
