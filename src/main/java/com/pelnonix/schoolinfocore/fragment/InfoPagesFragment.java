/*
 * Shows one level of a tree of info pages in a filterable list and drills into it on tap. A folder
 * opens another InfoPagesFragment whose parent is the tapped node, so each level is its own
 * fragment on the back stack. A leaf opens InfoPageFragment for that page. The parent must be set
 * before onCreate, because afterInjectInfoPagesFragment hands it to the adapter during injection.
 * afterViewsInfoPagesFragment runs only once the views exist, and it wires the clicks and starts
 * loading.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.adapter.InfoPageAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class InfoPagesFragment extends OfflineFragmentBase {
    protected InfoPageAdapter infoPageAdapter;

    private InfoPageDataNode parentInfoPage;
    public InfoPageDataNode getParentInfoPage() {
        return parentInfoPage;
    }

    public void setParentInfoPage(InfoPageDataNode parentInfoPage) {
        this.parentInfoPage = parentInfoPage;
    }

    /**
     * Kept separate from the inherited title argument. onResume applies it to the toolbar each
     * time, so returning to this level restores its heading.
     */
    private String fragmentTitle = null;

    public void setFragmentTitle(String fragmentTitle) {
        this.fragmentTitle = fragmentTitle;
    }

    protected void afterInjectInfoPagesFragment(){
        if (parentInfoPage != null) {
            infoPageAdapter.setParentNode(parentInfoPage);
        }
    }

    protected void afterViewsInfoPagesFragment() {
        infoPageAdapter.setSiaCellClickListener((model, childView) -> {
            InfoPageDataNode infoPage = (InfoPageDataNode) model;

            if (infoPage.isEmpty()) {
                return;
            }

            // Folders open another list, leaves open the page itself
            if (!infoPage.isLeaf()) {
                InfoPagesFragment newFragment = InfoPagesFragment_
                        .builder()
                        .build();

                newFragment.setParentInfoPage(infoPage);
                newFragment.setFragmentTitle(infoPage.getName());
                mainActivity.openFragment(newFragment, true);
            } else {
                InfoPageFragment newFragment = InfoPageFragment_
                        .builder()
                        .infoPageId(infoPage.getNodeId())
                        .title(infoPage.getName())
                        .build();

                newFragment.setInfoPage(infoPage);
                mainActivity.openFragment(newFragment, true);
            }
        });

        // loadItems comes after initAdapter so the adapter is bound to recyclerView, with its
        // click listener and filter callback in place, before any items are loaded.
        infoPageAdapter.initAdapter(recyclerView, () -> enableFilter(infoPageAdapter));
        infoPageAdapter.loadItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!StringUtils.isNullOrEmpty(fragmentTitle)) {
            setToolBarTitle(fragmentTitle);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (infoPageAdapter != null) {
            infoPageAdapter.onDestroy();
        }
    }
}
