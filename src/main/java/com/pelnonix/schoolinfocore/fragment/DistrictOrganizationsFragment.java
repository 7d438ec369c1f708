/*
 * Lists the organizations marked selected in the district setup model and lets the user open one,
 * delete one after a confirmation, add one, or choose whether the app icon may change. A subclass
 * fills the fields and calls afterViewsDistrictSchoolsFragment once widgets are bound; that method
 * wires the list and starts fetchDistrictSetupModel. The list is always rebuilt by buildModels
 * from districtSetupModel, which is replaced by the fetch, by a deletion, or by a
 * DistrictSetupModelChangedEvent handled while the fragment is resumed. The host must be a
 * DistrictOrganizationsActivity.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.DistrictOrganizationsActivity;
import com.pelnonix.schoolinfocore.adapter.DistrictOrganizationAdapter;
import com.pelnonix.schoolinfocore.event.DistrictSetupModelChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;
import com.pelnonix.schoolinfocore.service.AppIconService;
import com.pelnonix.schoolinfocore.service.AppType;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.DistrictOrganizationSelectorService;
import com.pelnonix.schoolinfocore.service.DistrictService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;

import org.greenrobot.eventbus.Subscribe;

@NoArgsConstructor
public class DistrictOrganizationsFragment extends Fragment {

    protected OrganizationManager organizationManager;

    protected PreferencesManager preferencesManager;

    protected DistrictOrganizationSelectorService districtOrganizationSelectorService;

    protected DeploymentConfiguration deploymentConfiguration;

    protected DistrictService districtService;

    protected Toaster toaster;

    protected AppIconService appIconService;

    protected RandomSponsorBannerView randomSponsorBannerView;

    protected RecyclerView recyclerView;

    protected SwipeRefreshLayout refreshLayout;

    protected FrameLayout mainContainer;

    protected DistrictOrganizationAdapter districtOrganizationAdapter;

    /**
     * Set in onAttach; the cast there throws ClassCastException if the host is any other activity.
     */
    private DistrictOrganizationsActivity activity;
    /**
     * Built on first use and reused, so repeated menu taps never stack dialogs.
     */
    private MaterialDialog appIconSettingsDialog;

    /**
     * Null until the first fetch completes; buildModels then returns an empty list.
     */
    private DistrictSetupModel districtSetupModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (DistrictOrganizationsActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so change events are only handled while the
        // fragment is resumed.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The app-icon menu is used only for a multi-site app whose icon can change; every other
        // case gets the plain menu.
        inflater.inflate(deploymentConfiguration.getAppType() == AppType.MULTI_SITE && appIconService.canChangeIcon()
                ? R.menu.district_organizations_app_icon_menu
                : R.menu.district_organizations_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    protected void onAddOrganization() {
        AddDistrictOrganizationsFragment_.FragmentBuilder_ fb = AddDistrictOrganizationsFragment_.builder();
        AddDistrictOrganizationsFragment fragment = fb.build();
        // Added to the back stack under this tag, so back returns to this list.
        activity.openFragment(fragment, true, "DistrictSchoolsFragment");
    }

    protected void onAppIconSettings() {
        showAppIconSettingsDialog();
    }

    protected void afterViewsDistrictSchoolsFragment() {
        // The sponsor banner is hidden and pull-to-refresh disabled, leaving this list without
        // either.
        mainContainer.setBackgroundColor(Color.WHITE);
        activity.setTitle(organizationManager.getMySchoolsTitle());
        randomSponsorBannerView.setHidden(true);
        randomSponsorBannerView.hide();
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        districtOrganizationAdapter.setSiaCellClickListener((model, cell) -> {
            // The cast holds because the adapter is only given models from buildModels.
            DistrictOrganizationModel schoolModel = (DistrictOrganizationModel) model;
            districtOrganizationSelectorService.openOrganization(activity, schoolModel);
        });

        districtOrganizationAdapter.setSiaCellLongClickListener((model, cell) -> {
            DistrictOrganizationModel schoolModel = (DistrictOrganizationModel) model;

            // Picks the darker of the navbar color and navbar text color for both dialog buttons.
            int dialogColor = DisplayUtils.chooseTheDarkerColor(
                    organizationManager.getAppTheme().getNavbarColor(),
                    organizationManager.getAppTheme().getNavbarTextColor());

            new MaterialDialog.Builder(activity)
                    .title(String.format("Delete %s?", schoolModel.getName()))
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .positiveColor(dialogColor)
                    .negativeColor(dialogColor)
                    .onPositive((dialog, action) -> {
                        // The organization is only removed after the user confirms; the negative
                        // button just closes the dialog.
                        deselectOrganization(schoolModel.getId());
                        dialog.dismiss();
                    })
                    .onNegative((dialog, action) -> dialog.dismiss())
                    .build().show();
            return false;
        });

        // The adapter is attached to the RecyclerView before the fetch starts, so the first
        // refresh has a list to fill.
        districtOrganizationAdapter.initAdapter(recyclerView);
        fetchDistrictSetupModel();
    }

    // The generated subclass runs this on a background thread.
    protected void fetchDistrictSetupModel() {
        // The fetched model replaces the current one, the list is rebuilt from it, and the
        // activity's progress indicator is hidden afterwards.
        districtSetupModel = districtService.getDistrictSetupModel(true);
        districtOrganizationAdapter.refresh(buildModels(), true);
        activity.hideProgress();
    }

    private void showAppIconSettingsDialog() {
        // The first call builds and shows the dialog; later calls show it again only if it is not
        // already on screen.
        if (appIconSettingsDialog == null) {
            appIconSettingsDialog = new MaterialDialog.Builder(activity)
                    .cancelable(false)
                    .title(R.string.enable_app_icon_changes)
                    .content(R.string.app_icon_info_text_district)
                    .negativeText(R.string.no_always_show_the_default_icon)
                    .positiveText(R.string.yes)
                    .onNegative((dialog, which) -> {
                        // Choosing the default icon resets it before disabling further changes, so
                        // the icon does not stay on a changed one.
                        appIconService.resetIcon();
                        preferencesManager.setAppIconChangesDisabled(true);
                        toaster.showToast(R.string.app_icon_changes_disabled);
                    })
                    .onPositive((dialog, which) -> {
                        preferencesManager.setAppIconChangesDisabled(false);
                        toaster.showToast(R.string.app_icon_changes_enabled);
                    }).build();
            appIconSettingsDialog.show();
        } else {
            if (!appIconSettingsDialog.isShowing()) {
                appIconSettingsDialog.show();
            }
        }
    }

    private void deselectOrganization(int organizationId) {
        // After removing the saved organization the model is reloaded from the district service's
        // cache and the list rebuilt from it.
        preferencesManager.removeSavedOrganization(organizationId);
        districtSetupModel = districtService.getDistrictSetupModelCache(false);
        districtOrganizationAdapter.refresh(buildModels(), true);
    }

    /**
     * Returns a new list holding, in their order, the selected organizations of the district
     * model; for organizations A (selected), B (not), C (selected) it returns [A, C], and a null
     * model or district gives an empty list.
     */
    private List<DistrictOrganizationModel> buildModels() {
        List<DistrictOrganizationModel> districtOrganizationModels = new ArrayList<>();

        if (districtSetupModel == null) {
            return districtOrganizationModels;
        }

        PortalAppModel districtPortalModel = districtSetupModel.getDistrictModel();
        if (districtPortalModel == null) {
            return districtOrganizationModels;
        }

        for (PortalAppModel o : districtPortalModel.getOrganizations()) {
            if (o.isSelected()) {
                districtOrganizationModels.add(new DistrictOrganizationModel(o));
            }
        }

        return districtOrganizationModels;
    }

    @Subscribe
    public void onDistrictSetupModelChanged(DistrictSetupModelChangedEvent event) {
        // The event's model replaces the current one wholesale before the list is rebuilt.
        districtSetupModel = event.getDistrictSetupModel();
        districtOrganizationAdapter.refresh(buildModels(), true);
    }

}
