/*
 * Shows the district's unchosen schools and adds a tapped one to the user's list. Once the views
 * are ready, the district setup model is fetched in the background, and its unselected
 * organizations become cell models for the adapter. A selection marks the school as selected,
 * saves it with alerts on, subscribes to it, caches the model, posts a change event and leaves
 * through the host's back action. While resumed, the fragment listens on Bus for that event and
 * rebuilds the list from the new model. The host must be a DistrictOrganizationsActivity.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.DistrictOrganizationsActivity;
import com.pelnonix.schoolinfocore.adapter.DistrictOrganizationAdapter;
import com.pelnonix.schoolinfocore.event.DistrictSetupModelChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.SubscriptionService;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.DistrictOrganizationModel;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.DistrictService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import java.util.ArrayList;
import java.util.List;

import lombok.NoArgsConstructor;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

/**
 * The district's schools that are not selected yet; tapping one adds it to the user's schools.
 */
@NoArgsConstructor
@EFragment(R.layout.fragment_generic_list)
public class AddDistrictOrganizationsFragment extends Fragment {

    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected DistrictService districtService;
    @Bean
    protected SubscriptionService subscriptionService;
    @Bean
    protected DistrictOrganizationAdapter districtOrganizationAdapter;

    @ViewById(R.id.randomSponsorBannerView)
    protected RandomSponsorBannerView randomSponsorBannerView;
    @ViewById(R.id.genericRecyclerView)
    protected RecyclerView recyclerView;
    @ViewById(R.id.genericListRefreshLayout)
    protected SwipeRefreshLayout refreshLayout;
    @ViewById(R.id.genericListMainContainer)
    protected FrameLayout mainContainer;

    private DistrictOrganizationsActivity activity;
    private DistrictSetupModel districtSetupModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws for any other host. The reference is used for the progress calls and the
        // back action.
        activity = (DistrictOrganizationsActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription lasts only from onResume to onPause, so events posted while paused do
        // not reach this fragment.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @AfterViews
    protected void afterViewsAddDistrictOrganizationsFragment() {
        mainContainer.setBackgroundColor(Color.WHITE);
        // Both the sponsor banner and pull-to-refresh are turned off for this list.
        randomSponsorBannerView.setHidden(true);
        randomSponsorBannerView.hide();
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(false);

        districtOrganizationAdapter.setSiaCellClickListener((model, cell) ->
                selectOrganization(((DistrictOrganizationModel) model).getId()));

        districtOrganizationAdapter.initAdapter(recyclerView);
        // Progress is shown before the background fetch starts, and the fetch calls hideProgress
        // once the list has been refreshed.
        activity.showProgress();
        fetchDistrictSetupModel();
    }

    @Background
    protected void fetchDistrictSetupModel() {
        districtSetupModel = districtService.getDistrictSetupModel(true);
        // This runs on the background thread, and the adapter refresh and hideProgress are called
        // from there as well.
        districtOrganizationAdapter.refresh(buildModels(), false);
        activity.hideProgress();
    }

    private void selectOrganization(int organizationId) {
        // Taps do nothing until the model has loaded.
        if (districtSetupModel == null || districtSetupModel.getDistrictModel() == null) {
            return;
        }

        // Organizations are matched by id, and each match is marked selected, saved with alerts
        // on, and subscribed.
        for (PortalAppModel organization : districtSetupModel.getDistrictModel().getOrganizations()) {
            if (organization.getId() == organizationId) {
                organization.setSelected(true);

                SavedOrganization savedOrganization = new SavedOrganization();
                savedOrganization.setId(organization.getId());
                savedOrganization.setName(organization.getName());
                savedOrganization.setIconUrl(organization.getLogoId());
                preferencesManager.addOrUpdateOrganization(savedOrganization);
                preferencesManager.setMyAlertEnabled(organization.getId(), true);
                subscriptionService.subscribeForOrganization(organization.getId());
            }
        }

        // These steps and the back action run after the loop even when no organization matched the
        // id.
        districtService.saveDistrictSetupModelCache(districtSetupModel);
        Bus.post(new DistrictSetupModelChangedEvent(districtSetupModel));
        activity.onBackPressed();
    }

    private List<DistrictOrganizationModel> buildModels() {
        List<DistrictOrganizationModel> models = new ArrayList<>();

        if (districtSetupModel == null || districtSetupModel.getDistrictModel() == null) {
            return models;
        }

        for (PortalAppModel organization : districtSetupModel.getDistrictModel().getOrganizations()) {
            // Organizations that are already selected are skipped, so a school disappears from the
            // list once it has been added.
            if (!organization.isSelected()) {
                models.add(new DistrictOrganizationModel(organization));
            }
        }

        return models;
    }

    @Subscribe
    public void onDistrictSetupModelChanged(DistrictSetupModelChangedEvent event) {
        // The held model is replaced, so later taps act on the organizations from the event.
        districtSetupModel = event.getDistrictSetupModel();
        districtOrganizationAdapter.refresh(buildModels(), false);
    }
}
