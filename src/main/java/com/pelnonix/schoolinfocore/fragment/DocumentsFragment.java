/*
 * Shows one level of a document tree, either the top level or the children of parentDocument, with
 * filtering enabled once the adapter is set up. Tapping a folder opens a new DocumentsFragment for
 * that folder, and tapping a leaf downloads and opens its file. The documents content for the
 * current organization is marked as seen on resume and on destroy.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.adapter.DocumentListItemAdapter;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.util.StringUtils;

import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
public class DocumentsFragment extends OfflineFragmentBase {

    protected DocumentListItemAdapter documentsAdapter;

    protected FileService fileService;

    /**
     * Must be set before the after-inject hook runs; the folder click path sets it right after
     * build(), before the fragment is opened.
     */
    private DocumentDataNode parentDocument;

    @Setter
    private String fragmentTitle = null;

    public void setParentDocument(DocumentDataNode parentDocument) {
        this.parentDocument = parentDocument;
    }

    protected void afterInjectDocumentsFragment() {
        // A null parent leaves the adapter at its default node.
        if (parentDocument != null) {
            documentsAdapter.setParentNode(parentDocument);
        }
    }

    protected void afterViewsDocumentsFragment() {
        documentsAdapter.setSiaCellClickListener((model, cell) -> {
            DocumentDataNode dataNode = (DocumentDataNode) model;

            // Empty nodes are ignored, so tapping one does nothing.
            if (dataNode.isEmpty()) {
                return;
            }

            if (!dataNode.isLeaf()) {
                DocumentsFragment fragment = DocumentsFragment_.builder().build();
                fragment.setFragmentTitle(dataNode.getName());
                fragment.setParentDocument(dataNode);
                mainActivity.openFragment(fragment, true);
            } else {
                fileService.downloadAndOpenSiaFile(dataNode.getFile());
            }
        });

        // The filter is enabled through the callback passed to initAdapter, before the items are
        // loaded.
        documentsAdapter.initAdapter(recyclerView, () -> enableFilter(documentsAdapter));
        documentsAdapter.loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The toolbar title is only replaced when a non-empty title was set.
        if (!StringUtils.isNullOrEmpty(fragmentTitle)) {
            setToolBarTitle(fragmentTitle);
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.DOCUMENTS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Guarded because the adapter field may still be null when onDestroy runs.
        if (documentsAdapter != null) {
            documentsAdapter.onDestroy();
        }

        contentTrackerService.contentSeen(organizationManager.getCurrentOrgId(), ContentCacheType.DOCUMENTS);
    }
}
