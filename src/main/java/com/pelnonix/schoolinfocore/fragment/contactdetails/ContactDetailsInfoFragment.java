/*
 * Shows a contact's phone, email and website rows, hiding each row whose value is blank, and shows
 * an empty message when all three are blank. Theme colours are applied first, so text colours are
 * set even when no contact was provided. Tapping a visible row places a call, opens a mail app or
 * opens the page in the in-app web fragment, each using the same contact field that filled the
 * row.
 */
package com.pelnonix.schoolinfocore.fragment.contactdetails;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_contact_details_info)
public class ContactDetailsInfoFragment extends ContactDetailsFragmentBase {

    @ViewById(R.id.contactDetailsInfoContainer)
    protected SiaShadowLayout container;

    @ViewById(R.id.contactDetailsPhoneContainer)
    protected LinearLayout phoneContainer;

    @ViewById(R.id.contactDetailsPhone)
    protected TextView phone;

    @ViewById(R.id.contactDetailsEmailContainer)
    protected LinearLayout emailContainer;

    @ViewById(R.id.contactDetailsEmail)
    protected TextView email;

    @ViewById(R.id.contactDetailsWebsiteContainer)
    protected LinearLayout websiteContainer;

    @ViewById(R.id.contactDetailsWebsite)
    protected TextView website;

    @ViewById(R.id.contactDetailsInfoEmpty)
    protected TextView emptyView;

    @Bean
    protected AppThemeService appThemeService;

    @AfterViews
    protected void afterViewsContactDetailsInfoFragment() {
        appThemeService.setTheme(container, false, false);

        AppTheme appTheme = appThemeService.getCurrentAppTheme();
        phone.setTextColor(appTheme.getTextColor());
        email.setTextColor(appTheme.getTextColor());
        website.setTextColor(appTheme.getTextColor());
        emptyView.setTextColor(appTheme.getTextColor());

        // With no contact, the row and empty-view visibility are left exactly as the layout
        // defines them.
        if (contact == null) {
            return;
        }

        // Every row is bound before the result is combined, so no row is skipped by
        // short-circuiting.
        boolean hasPhone = bindRow(phoneContainer, phone, contact.getPhoneNumber());
        boolean hasEmail = bindRow(emailContainer, email, contact.getEmailAddress());
        boolean hasWebsite = bindRow(websiteContainer, website, contact.getWebpage());

        // For example, with only an email address set, hasEmail is true and the empty message is
        // hidden. When all three values are null or blank, it is shown.
        emptyView.setVisibility(hasPhone || hasEmail || hasWebsite ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns whether the row is now shown. A null, empty or whitespace-only value hides the row
     * and leaves its text untouched.
     */
    private boolean bindRow(LinearLayout row, TextView text, String value) {
        if (StringUtils.isNullOrWhiteSpace(value)) {
            row.setVisibility(View.GONE);
            return false;
        }

        text.setText(value);
        row.setVisibility(View.VISIBLE);
        return true;
    }

    @Click(R.id.contactDetailsPhoneContainer)
    protected void onPhoneClick() {
        // On a device that cannot place calls, the tap does nothing.
        if (Utils.canMakePhoneCall(mainActivity)) {
            Utils.callNumber(mainActivity, contact.getPhoneNumber());
        }
    }

    @Click(R.id.contactDetailsEmailContainer)
    protected void onEmailClick() {
        Utils.sendMail(mainActivity, contact.getEmailAddress());
    }

    @Click(R.id.contactDetailsWebsiteContainer)
    protected void onWebsiteClick() {
        // Opens the web page inside the app, titled with the Website string.
        WebFragment.openUrl(mainActivity, getString(R.string.Website), contact.getWebpage(), true);
    }
}
