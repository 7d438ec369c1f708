/*
 * Lists sponsor nodes using the shared refresh, filtering and diffing of SiaCellAdapter. It loads
 * them from the sponsor source of the content manager, orders them with a sponsor-specific
 * comparator, and reloads whenever a sponsors-changed event arrives on the bus.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.SpoinsorDiffUtilCallback;
import com.pelnonix.schoolinfocore.comparator.SponsorDataNodeComparator;
import com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SponsorAdapter extends SiaCellAdapter<SponsorDataNode> {

    private SponsorDataNodeComparator comparator;

    public SponsorAdapter() {
        super();
        // Registers with the bus at construction, so onDestroy must be called to stop events from
        // reaching this adapter.
        Bus.register(this);
        comparator = new SponsorDataNodeComparator();
    }

    /**
     * sortItems uses this comparator in place of the default DataNodeComparator.
     */
    @Override
    public Comparator<DataNode> getDataNodeComparator() {
        return comparator;
    }

    @Override
    public void loadItems() {
        // Takes sponsors from getSponsors instead of the generic getContent or a parent node's
        // children.
        refreshItems(contentManager.getSponsors(true, false));
    }

    @Subscribe
    public void onSponsorsChanged(SponsorsChangedEvent event) {
        // Each event runs the items through the full refresh, in which duplicates are removed and
        // the items are sorted and diffed.
        refreshItems(event.getItems());
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<SponsorDataNode> oldList, List<SponsorDataNode> newList) {
        return new SpoinsorDiffUtilCallback(oldList, newList);
    }

    @Override
    public Class<SponsorDataNode> getParameterClass() {
        return SponsorDataNode.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

}
