/*
 * Shows one level of a quick-link tree as a filterable list. A tap on a group node pushes another
 * QuickLinksFragment rooted at that node. A tap on a link turns its URL into a reach URL through
 * ReachUrlService. The link then opens either in an in-app WebFragment or, after the user confirms
 * a dialog, in the external browser. QuickLinksFragment_ supplies the dependencies and views and
 * calls the two hook methods here.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.AlertDialog;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.QuickLinkListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.ReachUrlService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.web.WebService;

public class QuickLinksFragment extends OfflineFragmentBase {
    /**
     * Both fields are assigned by QuickLinksFragment_ in onCreate and are null before it.
     */
    protected QuickLinkListItemAdapter quickLinksAdapter;
    protected ReachUrlService reachUrlService;

    private QuickLinkDataNode parentNode;
    private String fragmentTitle = null;

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    public void setParentNode(QuickLinkDataNode parentNode) {
        this.parentNode = parentNode;
    }

    /**
     * Runs during onCreate, so setParentNode must be called before the fragment is created;
     * otherwise no parent reaches the adapter.
     */
    protected void afterInjectQuickLinksFragment(){
        if(parentNode != null) {
            quickLinksAdapter.setParentNode(parentNode);
        }
    }

    protected void afterViewsQuickLinksFragment() {
        quickLinksAdapter.setSiaCellClickListener((siaCellModel, siaCell) -> {
            QuickLinkDataNode node = (QuickLinkDataNode) siaCellModel;

            if(node.isEmpty()) {
                return;
            }

            if(node.isLeaf() == false) {
                // Parent and title are set through setters before the fragment is opened, not
                // through the builder's title argument.
                final QuickLinksFragment subMenuFragment = QuickLinksFragment_.builder().build();
                subMenuFragment.setParentNode(node);
                subMenuFragment.setFragmentTitle(node.getName());
                mainActivity.openFragment(subMenuFragment, true);
            } else {
                // Built once and used by both branches, including the dialog's Open button.
                String reachUrl = reachUrlService.createReachUrl(node.getUrl());
                if(!node.isOpenInBrowser()) {
                    // The title falls back from name to subtitle to the Website string. Example:
                    // an empty name and subtitle "Menu" give "Menu"; if both are empty, the string
                    // resource is used.
                    String webFragmentTitle = node.getName();

                    if(StringUtils.isNullOrEmpty(webFragmentTitle)) {
                        webFragmentTitle = node.getSubtitle();
                    }

                    if(StringUtils.isNullOrEmpty(webFragmentTitle)) {
                        webFragmentTitle = getString(R.string.Website);
                    }

                    WebFragment.openUrl(mainActivity, webFragmentTitle, reachUrl, false);
                } else {
                    // Leaving the app needs confirmation: Open starts the browser with the reach
                    // URL, and Cancel only closes the dialog.
                    AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
                    alert.setTitle(R.string.Leave_App);
                    alert.setMessage(R.string.Opening_External_Browser);
                    alert.setPositiveButton(R.string.Open, (dialog, which) -> WebService.openUrlInBrowser(mainActivity, reachUrl));

                    alert.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.cancel());
                    alert.show();
                }
            }

        });

        quickLinksAdapter.initAdapter(recyclerView, () -> this.enableFilter(quickLinksAdapter));
        quickLinksAdapter.loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title is replaced only when a non-empty title was given.
        if(StringUtils.isNullOrEmpty(fragmentTitle) == false) {
            this.setToolBarTitle(fragmentTitle);
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.QUICK_LINKS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when destruction comes before onCreate assigned the adapter.
        if (quickLinksAdapter != null) {
            quickLinksAdapter.onDestroy();
        }

        // Quick-link content is marked seen on each resume and again here.
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.QUICK_LINKS);
    }
}
