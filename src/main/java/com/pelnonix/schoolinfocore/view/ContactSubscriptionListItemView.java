/*
 * Shows one contact's newsfeed subscriptions as a card. bind puts a SiaCell header for the contact
 * at the top of the container and fills subscriptionContainer with one ContactSubscriptionItemView
 * per category. The layout fields and the appThemeService, contentManager and toaster services are
 * not set here and must be filled in, as ContactSubscriptionListItemView_ does, before bind is
 * called. Tapping the header looks the contact up among the cached contacts and opens
 * ContactDetailsFragment, or shows a toast when no contact is returned.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment_;
import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import java.util.Collections;
import java.util.List;

public class ContactSubscriptionListItemView extends LinearLayout {

    private Context context;
    /**
     * Holds the id from the most recent bind. The header click listener reads it at click time, so
     * a reused view opens the contact it currently shows.
     */
    private int contactId;
    private SiaCell contactHeader;

    protected LinearLayout container;

    protected LinearLayout subscriptionContainer;

    protected SiaShadowLayout subscriptionContainerShadow;

    protected AppThemeService appThemeService;

    protected ContentManager contentManager;

    protected Toaster toaster;

    public ContactSubscriptionListItemView(Context context) {
        super(context);
        init(context);
    }

    public ContactSubscriptionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ContactSubscriptionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    public void bind(ContactNewsfeedCategorySubscription item) {
        appThemeService.setTheme(subscriptionContainerShadow);
        contactId = item.getContactId();
        // The header cell is created on the first bind and reused on later ones. Index 0 keeps it
        // above the subscription list.
        if (contactHeader == null) {
            contactHeader = SiaCell_.build(context);
            container.addView(contactHeader, 0);
        }

        item.bindToSIACell(contactHeader);
        contactHeader.onBindFinished(item);

        contactHeader.setOnClickListener(v -> {
            ContactDataNode contact = getContactById(contactId);
            if (contact != null) {

                // The fragment replaces R.id.container and is added to the back stack under a
                // per-contact name, so Back returns to this list. getContext() must be a
                // MainActivity for the cast to hold.
                ContactDetailsFragment fragmentOld = ((ContactDetailsFragment) ContactDetailsFragment_.builder().build());
                fragmentOld.setContact(contact);
                ((MainActivity) getContext())
                        .getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, fragmentOld)
                        .addToBackStack("ContactSubscription_" + contactId)
                        .commit();

            } else {
                toaster.showToast(R.string.no_info_available);
            }

        });
        setupSubscriptions(item);
    }

    private ContactDataNode getContactById(int contactId) {
        // Searches the list from contentManager.getContacts(false, false) by id. The click
        // listener treats a null result as "no info available".
        return (ContactDataNode) DataNodeUtils.getDataNodeById(contentManager.getContacts(false, false), contactId);
    }

    private void setupSubscriptions(ContactNewsfeedCategorySubscription item) {
        // Old rows are removed first so that rebinding a reused view does not append duplicates.
        subscriptionContainer.removeAllViews();

        List<NewsfeedCategorySubscription> subscriptions = item.getCategories();

        if (subscriptions != null && subscriptions.size() != 0) {
            subscriptionContainerShadow.setVisibility(VISIBLE);
            // Sorts the item's own list in place by name, ignoring case. For example, "chess",
            // "Art" and "biology" become "Art", "biology", "chess".
            Collections.sort(subscriptions, (o1, o2) -> o1.getName().compareToIgnoreCase(o2.getName()));

            for (NewsfeedCategorySubscription subscription : subscriptions) {
                ContactSubscriptionItemView subNode = ContactSubscriptionItemView_.build(context);
                subNode.bind(subscription, item.getContactId());
                subscriptionContainer.addView(subNode);
            }
        } else {
            // With a null or empty list the whole shadowed box is hidden rather than shown empty.
            subscriptionContainerShadow.setVisibility(GONE);
        }
    }

}
