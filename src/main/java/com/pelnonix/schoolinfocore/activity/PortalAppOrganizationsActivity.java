/*
 * Screen for a portal app's saved schools. Creation checks the static StarterActivity.initialized
 * flag; if it is false, the screen restarts the app at the launcher in a cleared task. Otherwise
 * the layout is set, which binds the views and runs the after-views setup that styles the toolbar
 * and wires the adapter's listeners. Tapping a school points the API client at a base URL, resets
 * the home grid page, switches the icon and hands control to the startup service. A flag blocks
 * repeat taps. A long press asks for confirmation and then removes the school's stored data on a
 * background thread before reloading the list.
 */
package com.pelnonix.schoolinfocore.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SavedOrganizationAdapter;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.service.AppIconService;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.DistrictService;
import com.pelnonix.schoolinfocore.service.FirebaseTokenService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

/**
 * The saved schools of a portal app: opening one starts it, a long press removes it, the toolbar action adds another.
 */
@EActivity
public class PortalAppOrganizationsActivity extends SiaActivity {

    /**
     * Applied to both the status bar and the toolbar background so the two match.
     */
    private static final int TOOLBAR_COLOR = Color.parseColor("#1A1A1A");
    /**
     * Id given to the only menu item; onOptionsItemSelected checks for it.
     */
    private static final int MENU_ADD_ORGANIZATION = 1;

    @Bean
    protected AppIconService appIconService;
    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected SavedOrganizationAdapter organizationAdapter;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected FirebaseTokenService firebaseTokenService;
    @Bean
    protected ApiClient apiClient;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected StartupService startupService;
    @Bean
    protected Toaster toaster;
    @Bean
    protected DistrictService districtService;

    /**
     * Optional extra. When it is null or empty, the toolbar falls back to
     * organizationManager.getMySchoolsTitle().
     */
    @Extra
    protected String title;

    @ViewById(R.id.organizationsList)
    protected RecyclerView organizationsList;
    @ViewById(R.id.orgSelectorToolbar)
    protected Toolbar toolbar;
    @ViewById(R.id.organizationSelectorMainContainer)
    protected View container;
    @ViewById(R.id.organizationSelectorBackground)
    protected ImageView containerBackground;
    @ViewById(R.id.orgSelectorProgress)
    protected MaterialProgressBar progressIndicator;

    /**
     * Set by the first accepted tap and never cleared in this class, so every later tap on this
     * instance is ignored.
     */
    private boolean selectionInProgress;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initialized is set only in StarterActivity.onCreate. When it is false, this screen
        // finishes and relaunches StarterActivity_ in a new, cleared task. The return skips
        // setContentView, so no views are bound and the after-views setup never runs.
        if (!StarterActivity.initialized) {
            finish();
            startActivity(StarterActivity_.intent(this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).get());
            return;
        }

        // Setting the layout binds the @ViewById fields and triggers
        // afterViewsOrganizationSelectorActivity, which reads them.
        setContentView(R.layout.activity_portal_app_organizations);
    }

    @AfterInject
    protected void afterInjectPortalAppOrganizationsActivity() {
        // Runs after the beans are injected and before onCreate's body; deployment setup is
        // skipped when it has already completed.
        if (!deploymentConfiguration.isSetupCompleted()) {
            deploymentConfiguration.setupDeploymentConfiguration(this, true);
        }
    }

    @AfterViews
    protected void afterViewsOrganizationSelectorActivity() {
        appThemeService.setStatusBarColor(this, TOOLBAR_COLOR);
        toolbar.setBackgroundColor(TOOLBAR_COLOR);
        toolbar.setTitleTextColor(Color.WHITE);
        // A null or empty title extra falls back to the organization manager's title, so the
        // toolbar always shows some text.
        toolbar.setTitle(!StringUtils.isNullOrEmpty(title) ? title : organizationManager.getMySchoolsTitle());
        setSupportActionBar(toolbar);
        container.setBackgroundColor(getResources().getColor(R.color.portal_background));

        // Both listeners cast the model to SavedOrganization, so the adapter must hold only such
        // models. The long-click listener returns true to consume the press.
        organizationAdapter.setSiaCellClickListener((model, cell) -> openOrganization((SavedOrganization) model));
        organizationAdapter.setSiaCellLongClickListener((model, cell) -> {
            confirmRemove((SavedOrganization) model);
            return true;
        });
        // The RecyclerView is handed to initAdapter before loadOrganizations is called.
        organizationAdapter.initAdapter(organizationsList);
        organizationAdapter.loadOrganizations();
    }

    private void openOrganization(SavedOrganization organization) {
        // Drops the tap while a selection is under way, or when checkNetworkAndShowToast returns
        // false.
        if (selectionInProgress || !networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }
        selectionInProgress = true;
        showProgress();

        // Example: a school with a non-empty alternate base URL gets that URL as the API base, and
        // changeIcon receives true. A school with a null or empty URL gets the deployment base
        // URL, and changeIcon receives false.
        if (!StringUtils.isNullOrEmpty(organization.getAlternateBaseUrl())) {
            apiClient.setupInstance(organization.getAlternateBaseUrl());
        } else {
            apiClient.setupInstance(deploymentConfiguration.getBaseUrl());
        }
        preferencesManager.setCurrentHomeGridPage(0);
        appIconService.changeIcon(organization.getId(), !StringUtils.isNullOrEmpty(organization.getAlternateBaseUrl()));
        // Hides the list container before handing off to the startup service with the school's id.
        container.setVisibility(View.GONE);
        startupService.start(this, organization.getId());
    }

    private void confirmRemove(SavedOrganization organization) {
        // The title is the delete string followed by a question mark and the body is the school's
        // name. Only the positive button leads to removal; both buttons dismiss the dialog.
        new MaterialDialog.Builder(this)
                .title(String.format("%s?", getString(R.string.delete)))
                .content(organization.getName())
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .onPositive((dialog, which) -> {
                    dialog.dismiss();
                    removeOrganization(organization);
                })
                .onNegative((dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Runs on a background thread. It deletes the saved entry and its selected nearby school id,
     * then reloads the list.
     */
    @Background
    protected void removeOrganization(SavedOrganization organization) {
        preferencesManager.removeSavedOrganization(organization.getId());
        preferencesManager.removeSelectedNearbySchoolId(organization.getId());
        // Example: removing school 42 while 42 is the current portal district resets the current
        // id to -1; removing any other id leaves it unchanged.
        if (preferencesManager.getCurrentPortalDistrictId() == organization.getId()) {
            preferencesManager.setCurrentPortalDistrictId(-1);
        }
        organizationAdapter.loadOrganizations();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the single add action, shown as an icon when there is room; returning true makes
        // the menu appear.
        menu.add(Menu.NONE, MENU_ADD_ORGANIZATION, Menu.NONE, R.string.search_for_your_school)
                .setIcon(R.drawable.baseline_add_white_48)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_ADD_ORGANIZATION) {
            // Opens PortalAppActivity_ without finishing this screen, so Back returns to the list.
            startActivity(PortalAppActivity_.intent(this).get());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @UiThread
    public void showProgress() {
        super.showProgress();
    }

    @UiThread
    public void hideProgress() {
        super.hideProgress();
    }

    /**
     * Tells the parent which view to show and hide when progress is toggled.
     */
    @Override
    View getProgressIndicatorView() {
        return progressIndicator;
    }
}
