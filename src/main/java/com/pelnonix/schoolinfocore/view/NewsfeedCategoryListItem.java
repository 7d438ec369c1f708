/*
 * A row in the newsfeed category list, with a name and a subscription switch. bind shows the
 * category and its state. With a contact id set, bind also makes the name open that contact's news
 * for the category through a bus event. The toggle handler saves the choice for the current
 * organization in preferences and announces it on the bus.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.event.NewsfeedCategorySubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.fragment.ContactNewsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactNewsFragment_;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

public class NewsfeedCategoryListItem extends RelativeLayout {
    private NewsfeedCategorySubscription newsfeedCategory;

    protected TextView newsfeedCategoryName;
    protected Switch newsfeedCategoryToggle;

    protected PreferencesManager preferencesManager;
    protected OrganizationManager organizationManager;
    protected AppThemeService appThemeService;

    public NewsfeedCategorySubscription getNewsfeedCategory() {
        return newsfeedCategory;
    }

    /**
     * Zero means no contact. It must be set before bind, which reads it to decide whether the name
     * is clickable.
     */
    protected int contactId;

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public NewsfeedCategoryListItem(Context context) {
        super(context);
    }

    public void bind(NewsfeedCategorySubscription newsfeedCategory) {
        this.newsfeedCategory = newsfeedCategory;

        newsfeedCategoryName.setText(newsfeedCategory.getName());
        newsfeedCategoryName.setTextColor(appThemeService.getCurrentAppTheme().getTextColor());

        newsfeedCategoryToggle.setChecked(newsfeedCategory.isSubscribed());
        // A disabled category shows its state but cannot be switched.
        newsfeedCategoryToggle.setEnabled(!newsfeedCategory.isDisabled());

        if (contactId != 0 && !newsfeedCategory.isDisabled()) {
            int categoryId = newsfeedCategory.getId();
            String name = newsfeedCategory.getName();
            // The category id and name are captured now, but contactId is read from the field when
            // the name is clicked.
            newsfeedCategoryName.setOnClickListener(v -> {
                ContactNewsFragment frag = ContactNewsFragment_.builder().contactId(contactId).categoryId(categoryId).title(name).build();
                Bus.post(new OpenFragmentEvent(frag, true));
            });
        }
    }

    protected void newsfeedCategoryToggleClick() {
        // Skips the change when the switch or one of its parents is not visible.
        if (newsfeedCategoryToggle.isShown()) {
            if (newsfeedCategoryToggle.isChecked()) {
                preferencesManager.enableNewsfeedCategory(organizationManager.getCurrentOrgId(), newsfeedCategory.getId());
            } else {
                preferencesManager.disableNewsfeedCategory(organizationManager.getCurrentOrgId(), newsfeedCategory.getId());
            }

            // Sent after the preference is saved, carrying the switch's current state.
            Bus.post(new NewsfeedCategorySubscriptionChangedEvent(newsfeedCategory.getId(), newsfeedCategoryToggle.isChecked()));
        }

    }
}
