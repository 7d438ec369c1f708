/*
 * Lists form nodes and lets the user drill down. A node with children opens another FormsFragment
 * scoped to it, a leaf opens in a web viewer only when the network check passes, and a node that
 * reports empty does nothing. setParentForm must be called before afterInjectFormsFragment, or the
 * adapter is not scoped. Forms are marked as seen for the current organization both on resume and
 * on destroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.adapter.FormListItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import lombok.NoArgsConstructor;

@NoArgsConstructor
public class FormsFragment extends OfflineFragmentBase {

    protected FormListItemAdapter formsAdapter;

    protected PreferencesManager preferencesManager;

    private FormDataNode parentForm;

    public void setParentForm(FormDataNode parentForm) {
        this.parentForm = parentForm;
    }

    /**
     * Builds a WebFragment titled with the form's name, with orientation detection disabled. The
     * form URL is set on the built fragment, not through the builder.
     */
    public static WebFragment buildFormViewerFragment(FormDataNode formNode, PreferencesManager preferencesManager) {
        WebFragment fragment = WebFragment_.builder()
                .title(formNode.getName())
                .disableOrientationDetection(true)
                .build();
        fragment.setUrl(formNode.getFormUrl());
        return fragment;
    }

    protected void afterInjectFormsFragment() {
        if (parentForm != null) {
            formsAdapter.setParentNode(parentForm);
        }
    }

    protected void afterViewsFormsFragment() {
        // The model is cast without a check, so this adapter must only deliver FormDataNode
        // models.
        formsAdapter.setSiaCellClickListener((model, cell) -> {
            FormDataNode dataNode = (FormDataNode) model;

            if (dataNode.isEmpty()) {
                return;
            }

            if (!dataNode.isLeaf()) {
                FormsFragment fragment = FormsFragment_.builder().title(dataNode.getName()).build();
                fragment.setParentForm(dataNode);
                mainActivity.openFragment(fragment, true);
            } else if (networkCheckerService.checkNetworkAndShowToast()) {
                mainActivity.openFragment(buildFormViewerFragment(dataNode, preferencesManager), true);
            }
        });

        // enableFilter is passed as a callback, so the adapter decides when filtering is switched
        // on.
        formsAdapter.initAdapter(recyclerView, () -> enableFilter(formsAdapter));
        formsAdapter.loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.FORMS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers destruction before the adapter field was assigned.
        if (formsAdapter != null) {
            formsAdapter.onDestroy();
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.FORMS);
    }
}
