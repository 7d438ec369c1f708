/*
 * Holds quick link data nodes for a cell list and refreshes them whenever a QuickLinksChangedEvent
 * is posted on the Bus. The constructor registers with the Bus and onDestroy unregisters, so
 * onDestroy must be called once the adapter is done.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.QuickLinkDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class QuickLinkListItemAdapter extends SiaCellAdapter<QuickLinkDataNode> {

    public QuickLinkListItemAdapter() {
        Bus.register(this);
    }

    /**
     * The event's item list replaces the current items through refreshItems.
     */
    @Subscribe
    public void onContactsUpdated(QuickLinksChangedEvent quickLinksChangedEvent) {
        refreshItems(quickLinksChangedEvent.getItems());
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<QuickLinkDataNode> oldItems, List<QuickLinkDataNode> newItems) {
        return new QuickLinkDiffUtilCallback(oldItems, newItems);
    }

    @Override
    public Class<QuickLinkDataNode> getParameterClass() {
        return QuickLinkDataNode.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }
}
