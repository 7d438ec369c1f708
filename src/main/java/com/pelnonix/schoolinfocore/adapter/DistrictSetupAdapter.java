/*
 * Builds a sectioned RecyclerView list of a district's organizations for a setup screen.
 * loadOrganizations reads the force-primary-site flag, groups the organizations by class name into
 * header and item rows, and passes the flat result to updateList. updateList replaces items and
 * notifies the view. The view-type, create and bind callbacks all index into that same items list.
 * getAdapterData exposes the list for the sticky-header handling. getSelectedOrganizations reads
 * the selected flag back from the item rows.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brandongogetap.stickyheaders.exposed.StickyHeaderHandler;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.SiaRecyclerViewAdapterBase;
import com.pelnonix.schoolinfocore.comparator.PortalAppModelComparator;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.DistrictSetupModel;
import com.pelnonix.schoolinfocore.model.dto.v2.PortalAppModel;
import com.pelnonix.schoolinfocore.model.local.DistrictSetupGroupHeader;
import com.pelnonix.schoolinfocore.model.local.DistrictSetupGroupItem;
import com.pelnonix.schoolinfocore.model.local.DistrictSetupListItem;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.viewholder.DistrictSetupGroupHeaderViewHolder;
import com.pelnonix.schoolinfocore.viewholder.DistrictSetupItemViewHolder;
import com.pelnonix.schoolinfocore.viewholder.SiaViewHolder;

import org.androidannotations.annotations.RootContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DistrictSetupAdapter extends SiaRecyclerViewAdapterBase<SiaViewHolder> implements StickyHeaderHandler {


    /**
     * onCreateViewHolder builds a header holder for any view type other than VIEW_TYPE_ITEM.
     */
    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_ITEM = 1;
    /**
     * The list is final and updateList changes it in place. getAdapterData returns this same live
     * list.
     */
    private final List<DistrictSetupListItem> items = new ArrayList<>();
    /**
     * Captured on each load and passed to every item row when it is bound.
     */
    private boolean forcePrimarySiteSelection;
    /**
     * Must be set through setAppTheme before any header row is created, because onCreateViewHolder
     * reads the navbar colors from it.
     */
    private AppTheme appTheme;

    @RootContext
    protected Context context;

    public DistrictSetupAdapter() {
    }

    public void setAppTheme(AppTheme appTheme) {
        this.appTheme = appTheme;
    }


    /**
     * The flag is stored before the rows are rebuilt, so rows bound after the notify see the new
     * value.
     */
    public void loadOrganizations(DistrictSetupModel model) {
        forcePrimarySiteSelection = model.isForcePrimarySiteSelection();
        updateList(groupOrganizations(model.getDistrictModel().getOrganizations()));
    }

    /**
     * Example: apps A (class "School", rank 2), B ("Office", rank 1) and C ("School", rank 2)
     * group into Office [B] and School [A, C]. The groups sort by rank, so Office comes first. The
     * output is header Office, item B, header School, then A and C in PortalAppModelComparator
     * order.
     */
    private List<DistrictSetupListItem> groupOrganizations(List<PortalAppModel> portalApps) {
        List<DistrictSetupListItem> results = new ArrayList<>();

        // Keyed by class name. A HashMap accepts a null key, so all apps with no class name form
        // one group. Group order is arbitrary until the sort below.
        Map<String, List<PortalAppModel>> groupedOrg = new HashMap<>();
        for (PortalAppModel portalAppModel : portalApps) {
            if (groupedOrg.containsKey(portalAppModel.getOrganizationClassName())) {
                groupedOrg.get(portalAppModel.getOrganizationClassName()).add(portalAppModel);
            } else {
                List<PortalAppModel> sameClassOrgs = new ArrayList<>();
                sameClassOrgs.add(portalAppModel);
                groupedOrg.put(portalAppModel.getOrganizationClassName(), sameClassOrgs);
            }
        }

        // Each group's rank and tie-break name are read from its first member. If members sharing
        // a class name have different ranks, the one added first decides.
        List<Map.Entry<String, List<PortalAppModel>>> groupedOrgList = new LinkedList<>(groupedOrg.entrySet());
        Collections.sort(groupedOrgList, (left, right) -> {
            // Equal ranks are ordered by class name, with null treated as empty. A null-named
            // group therefore sorts before any named group of the same rank.
            final int compareRank = ((Integer)left.getValue().get(0).getOrganizationClassSortRank()).compareTo(right.getValue().get(0).getOrganizationClassSortRank());
            if (compareRank != 0) {
                return compareRank;
            }
            final String leftClassName = left.getValue().get(0).getOrganizationClassName();
            final String rightClassName = right.getValue().get(0).getOrganizationClassName();

            return (leftClassName != null ? leftClassName : "").compareTo(rightClassName != null ? rightClassName : "");
        });

        for (Map.Entry<String, List<PortalAppModel>> organizationClass : groupedOrgList) {
            final String organizationClassName = organizationClass.getKey();

            // A group with a null or empty class name gets no header, and its items follow the
            // previous group directly.
            if(!StringUtils.isNullOrEmpty(organizationClassName))
                results.add(new DistrictSetupGroupHeader(organizationClassName));
            // Sorts the group's own list in place, so the items are emitted in comparator order.
            Collections.sort(organizationClass.getValue(), new PortalAppModelComparator());
            for (PortalAppModel portalAppModel : organizationClass.getValue()) {
                results.add(new DistrictSetupGroupItem(portalAppModel));
            }
        }

        return results;
    }

    /**
     * Skips header rows and returns the selected models in display order. The result is an empty
     * list when nothing is selected or nothing is loaded.
     */
    public List<PortalAppModel> getSelectedOrganizations() {
        final List<PortalAppModel> selectedOrganizations = new ArrayList<>();

        for (DistrictSetupListItem organization : items) {
            if (organization instanceof DistrictSetupGroupItem) {
                if (((DistrictSetupGroupItem) organization).getModel().isSelected())
                    selectedOrganizations.add(((DistrictSetupGroupItem) organization).getModel());
            }
        }

        return selectedOrganizations;
    }

    /**
     * Clearing and refilling, then calling notifyDataSetChanged, redraws the whole list without
     * per-item change animations.
     */
    protected void updateList(List<DistrictSetupListItem> organizations) {
        items.clear();
        items.addAll(organizations);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Each row reports its own view type. onBindViewHolder casts the row to match the holder
        // class, so a row's view type must agree with its class.
        return items.get(position).getViewType();
    }

    @Override
    public SiaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.district_organization, parent, false);
            return new DistrictSetupItemViewHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.district_organization_group_header, parent, false);
        return new DistrictSetupGroupHeaderViewHolder(view, appTheme.getNavbarColor(), appTheme.getNavbarTextColor());
    }

    @Override
    public void onBindViewHolder(SiaViewHolder holder, int position) {
        // Animation is turned off on every bind, before the row data is applied.
        holder.setDisableAnimation(true);
        DistrictSetupListItem item = items.get(position);
        if(holder instanceof DistrictSetupItemViewHolder) {
            ((DistrictSetupItemViewHolder) holder).bind(((DistrictSetupGroupItem)item).getModel(), forcePrimarySiteSelection);
        } else if(holder instanceof DistrictSetupGroupHeaderViewHolder) {
            ((DistrictSetupGroupHeaderViewHolder) holder).bind((DistrictSetupGroupHeader) item);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public List<?> getAdapterData() {
        // Returns the live items list, not a copy.
        return items;
    }

}
