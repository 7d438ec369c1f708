/*
 * Cell adapter for location nodes that stays current through the event bus. It registers itself
 * when constructed, replaces its items whenever a LocationsChangedEvent arrives, and unregisters
 * in onDestroy. It also provides the diff callback and the item class that the parent adapter
 * uses.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.LocationDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean()
public class LocationAdapter
  extends com.pelnonix.schoolinfocore.adapter.SiaCellAdapter<LocationDataNode>
{


    public LocationAdapter() {
        super();
        // Registering in the constructor means every instance gets events from creation onward, so
        // onDestroy must be called to stop them.
        Bus.register(this);
    }

    @Subscribe
    public void onLocationsChanged(LocationsChangedEvent event) {
        // Passes the event's list to the parent's single-argument refreshItems.
        refreshItems(event.getItems());
    }

    /**
     * Gives the parent a location-specific callback for comparing the old and new lists.
     */
    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<LocationDataNode> oldItems, List<LocationDataNode> newItems) {
        return new LocationDiffUtilCallback(oldItems, newItems);
    }

    @Override
    public Class<LocationDataNode> getParameterClass() {
        return LocationDataNode.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }
}
