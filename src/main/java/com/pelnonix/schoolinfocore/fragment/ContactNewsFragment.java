/*
 * Lists the news items for one contact and category, both given as fragment arguments. A tap opens
 * a news item details fragment, handing it the item's node id as an argument and the loaded item
 * itself.
 */
package com.pelnonix.schoolinfocore.fragment;

import com.pelnonix.schoolinfocore.adapter.ContactNewsAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;

import lombok.NoArgsConstructor;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

/**
 * The news of one newsfeed category of a contact.
 */
@NoArgsConstructor
@EFragment
public class ContactNewsFragment extends OfflineFragmentBase {

    @FragmentArg
    protected int contactId;
    @FragmentArg
    protected int categoryId;

    @Bean
    protected ContactNewsAdapter contactNewsAdapter;

    @AfterInject
    protected void afterInjectContactNewsFragment() {
        contactNewsAdapter.setContactId(contactId);
        contactNewsAdapter.setCategoryId(categoryId);
    }

    @AfterViews
    protected void afterViewsContactNewsFragment() {
        contactNewsAdapter.setSiaCellClickListener((model, cell) -> {
            NewsDataNode newsItem = (NewsDataNode) model;
            NewsItemDetailsFragment fragment = NewsItemDetailsFragment_.builder().newsItemsId(newsItem.getNodeId()).build();
            fragment.setNewsItem(newsItem);
            mainActivity.openFragment(fragment, true);
        });

        // Items are loaded only after the adapter is bound to the list.
        contactNewsAdapter.initAdapter(recyclerView, () -> enableFilter(contactNewsAdapter));
        contactNewsAdapter.loadItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check covers a fragment destroyed before injection assigned the adapter.
        if (contactNewsAdapter != null) {
            contactNewsAdapter.onDestroy();
        }
    }
}
