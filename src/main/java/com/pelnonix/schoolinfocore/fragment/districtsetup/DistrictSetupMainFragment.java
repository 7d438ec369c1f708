/*
 * Shows the welcome screen of district setup: it loads the district header image and welcome
 * title, tints the buttons with the app theme, and offers either to start setup or to skip it.
 * Starting setup either requests the device location or opens the organization selector, depending
 * on the district model. Skipping selects the district's primary organization on its own and
 * starts the app. afterViewsDistrictSetupMainFragment reads the view fields and
 * districtSetupActivity without null checks, so it must run only after both are set.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DistrictSetupMainFragment extends DistrictSetupFragmentBase {

    protected LinearLayout setupNowContainer;
    protected TextView setupNowText;
    protected TextView setupNowInfoText;
    protected LinearLayout skipSetupContainer;
    protected TextView skipSetupText;
    protected TextView skipSetupInfoText;
    protected ImageView headerImage;
    protected TextView welcomeTitle;

    protected PreferencesManager preferencesManager;

    /**
     * Runs after the click animation; when location-based search is enabled the activity requests
     * the location, otherwise the organization selector is built through its underscore builder
     * and opened.
     */
    protected void onSetupNowClick() {
        AnimationHelper.animateClick(setupNowContainer, () -> {
            if (districtSetupActivity.getDistrictSetupModel().isEnableLocationBasedSearch()) {
                districtSetupActivity.requestLocation();
            } else {
                DistrictSetupOrganizationSelectorFragment fragment = DistrictSetupOrganizationSelectorFragment_.builder().build();
                districtSetupActivity.openFragment(fragment);
            }
        });
    }

    /**
     * Builds a one-element list from getPrimaryOrg(). The skip container is made visible only when
     * that method found a primary site in afterViews, so the list normally holds that one
     * organization.
     */
    protected void onSkipSetupClick() {
        AnimationHelper.animateClick(skipSetupContainer, ()-> {
            List<PortalAppModel> orgs = new ArrayList<>();
            orgs.add(getPrimaryOrg());
            districtSetupActivity.selectOrganizationsAndStart(orgs);
        });
    }

    /**
     * Called once the view fields are bound; every branch ends by hiding the activity's progress
     * indicator.
     */
    protected void afterViewsDistrictSetupMainFragment() {
        AppTheme theme = districtSetupActivity.getAppTheme();
        DistrictSetupModel districtSetupModel = districtSetupActivity.getDistrictSetupModel();

        // The height is fixed before the image load starts, so the header takes the shared header
        // height whatever the image size.
        headerImage.getLayoutParams().height = DisplayUtils.getHeaderImageHeight();

        SiaGlide.load(districtSetupActivity, headerImage, districtSetupModel.getDistrictModel().getHeaderId(), DisplayUtils.getScreenWidth());
        welcomeTitle.setTextColor(theme.getNavbarTextColor());
        welcomeTitle.setText(String.format(getString(R.string.welcome_to_app), districtSetupModel.getDistrictModel().getName()));

        setupNowContainer.setClickable(true);
        setupButtonBackground(setupNowContainer);
        setupNowText.setTextColor(theme.getNavbarTextColor());
        // A district subtitle replaces the view's text only when it is non-empty; otherwise the
        // text the view already holds stays.
        if (!StringUtils.isNullOrEmpty(districtSetupModel.getDistrictModel().getSetupNowSubtitle())) {
            setupNowInfoText.setText(districtSetupModel.getDistrictModel().getSetupNowSubtitle());
        }
        setupNowInfoText.setTextColor(theme.getNavbarTextColor());

        // The skip option is hidden when there is no primary site or when location search is
        // enabled, and the setup button then uses the lets_get_started label instead.
        if (getPrimaryOrg() == null || districtSetupActivity.getDistrictSetupModel().isEnableLocationBasedSearch()) {
            skipSetupContainer.setVisibility(View.GONE);
            setupNowText.setText(R.string.lets_get_started);
        } else {
            skipSetupContainer.setClickable(true);
            setupButtonBackground(skipSetupContainer);
            skipSetupText.setTextColor(theme.getNavbarTextColor());
            if (!StringUtils.isNullOrEmpty(districtSetupModel.getDistrictModel().getSkipSetupSubtitle())) {
                skipSetupInfoText.setText(districtSetupModel.getDistrictModel().getSkipSetupSubtitle());
            }
            skipSetupInfoText.setTextColor(theme.getNavbarTextColor());
        }

        districtSetupActivity.hideProgress();
    }

    /**
     * Each button gets the primary button drawable tinted with the theme's navbar color.
     */
    private void setupButtonBackground(LinearLayout view) {
        Drawable d = ContextCompat.getDrawable(view.getContext(), R.drawable.login_primary_button_background);
        ImageUtils.setColorFilter(d, districtSetupActivity.getAppTheme().getNavbarColor());
        view.setBackground(d);
    }

    /**
     * Returns the first organization flagged as primary site, or null when none is flagged or the
     * list is empty.
     */
    private PortalAppModel getPrimaryOrg() {
        for (PortalAppModel portalAppModel : districtSetupActivity.getDistrictSetupModel().getDistrictModel().getOrganizations()) {
            if (portalAppModel.isPrimarySite()) {
                return portalAppModel;
            }
        }

        return null;
    }

}
