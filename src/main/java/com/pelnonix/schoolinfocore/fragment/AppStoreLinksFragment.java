/*
 * Shows one level of a tree of app store link nodes as a filterable list and lets the user walk
 * down it. Tapping a node with children opens a new instance of this fragment for that node.
 * Tapping a leaf posts an OpenSingleAppEvent, and tapping an empty node does nothing. The
 * APP_STORE_LINKS content is marked seen for the current organization on every resume and again on
 * destroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.adapter.AppStoreLinkAdapter;
import com.pelnonix.schoolinfocore.event.OpenSingleAppEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.Bus;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class AppStoreLinksFragment extends OfflineFragmentBase {

    protected AppStoreLinkAdapter appStoreLinkAdapter;

    private AppStoreLinkDataNode parentAppNode;

    /**
     * Must be called before the fragment's onCreate, because afterInjectAppStoreLinksFragment
     * reads the node during injection; the click handler below calls it right after build(),
     * before the fragment is opened.
     */
    public void setParentAppNode(AppStoreLinkDataNode parentAppNode) {
        this.parentAppNode = parentAppNode;
    }

    /**
     * With no parent node set, the adapter's node is left as it is.
     */
    protected void afterInjectAppStoreLinksFragment() {
        if (parentAppNode != null) {
            appStoreLinkAdapter.setParentNode(parentAppNode);
        }
    }

    protected void afterViewsAppStoreLinksFragment() {
        appStoreLinkAdapter.setSiaCellClickListener((model, cell) -> {
            AppStoreLinkDataNode dataNode = (AppStoreLinkDataNode) model;

            if (dataNode.isEmpty()) {
                return;
            }

            if (!dataNode.isLeaf()) {
                AppStoreLinksFragment fragment = AppStoreLinksFragment_.builder().title(dataNode.getName()).build();
                fragment.setParentAppNode(dataNode);
                mainActivity.openFragment(fragment, true);
            } else {
                Bus.post(new OpenSingleAppEvent(dataNode));
            }
        });

        // Items are loaded only after initAdapter has bound the adapter to the recycler view.
        appStoreLinkAdapter.initAdapter(recyclerView, () -> enableFilter(appStoreLinkAdapter));
        appStoreLinkAdapter.loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.APP_STORE_LINKS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (appStoreLinkAdapter != null) {
            appStoreLinkAdapter.onDestroy();
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.APP_STORE_LINKS);
    }
}
