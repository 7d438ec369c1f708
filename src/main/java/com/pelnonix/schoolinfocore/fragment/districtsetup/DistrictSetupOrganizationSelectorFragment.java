/*
 * Lets the user pick one or more organizations from a list with sticky headers and hands the
 * chosen ones to the district setup activity. The two hook methods are meant to be called in
 * order: afterInject once the adapter exists, and afterViews once orgList and goButton are bound.
 */
package com.pelnonix.schoolinfocore.fragment.districtsetup;

import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.brandongogetap.stickyheaders.StickyLayoutManager;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.DistrictSetupAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

public class DistrictSetupOrganizationSelectorFragment extends DistrictSetupFragmentBase {

    protected RecyclerView orgList;
    protected Button goButton;

    protected DistrictSetupAdapter districtSetupAdapter;
    protected PreferencesManager preferencesManager;
    protected Toaster toaster;

    protected void onGoClick(){
        List<PortalAppModel> selectedOrganizationList = districtSetupAdapter.getSelectedOrganizations();
        // An empty selection never reaches the activity; the user instead sees a toast whose
        // message is built from the format string and the organization term.
        if(selectedOrganizationList.size() > 0){
            districtSetupActivity.selectOrganizationsAndStart(selectedOrganizationList);
        } else {
            toaster.showToast(String.format(getString(R.string.select_at_least_one), getOrganizationTerminology()));
        }
    }

    protected void afterInjectDistrictSetupOrganizationSelectorFragment(){
        districtSetupAdapter.setAppTheme(districtSetupActivity.getAppTheme());
    }

    protected void afterViewsDistrictSetupOrganizationSelectorFragment() {
        StickyLayoutManager stickyLayoutManager = new StickyLayoutManager(districtSetupActivity, districtSetupAdapter);
        // The adapter attaches itself to orgList using the sticky layout manager built from it;
        // both remaining arguments are null.
        districtSetupAdapter.initAdapter(orgList, stickyLayoutManager, null, null);
        districtSetupAdapter.loadOrganizations(districtSetupActivity.getDistrictSetupModel());


        // The Go button takes the navbar text and background colors from the activity's app theme.
        goButton.setTextColor(districtSetupActivity.getAppTheme().getNavbarTextColor());
        goButton.setBackgroundColor(districtSetupActivity.getAppTheme().getNavbarColor());
    }

    private String getOrganizationTerminology() {
        String organizationTerminology = districtSetupActivity.getDistrictSetupModel().getDistrictModel().getOrganizationTerminology();
        // A null or empty term falls back to the school string resource. For example, an empty
        // term gives that resource's text.
        return StringUtils.isNullOrEmpty(organizationTerminology) ? getString(R.string.school) : organizationTerminology;
    }
}
