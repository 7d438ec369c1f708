/*
 * Cell adapter for app store link nodes that refreshes whenever an AppStoreLinksChangedEvent
 * arrives on the Bus; it registers in the constructor and unregisters in onDestroy, and its
 * pre-filter drops leaf nodes that carry no link.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.AppDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class AppStoreLinkAdapter extends SiaCellAdapter<AppStoreLinkDataNode> {

    public AppStoreLinkAdapter() {
        Bus.register(this);
    }

    @Override
    protected List<AppStoreLinkDataNode> preFilterItems(List<AppStoreLinkDataNode> items) {
        List<AppStoreLinkDataNode> filtered = new ArrayList<>();
        // A null list gives an empty list rather than an error.
        if (items == null) return filtered;
        for (AppStoreLinkDataNode dataNode : items) {
            // A node is kept when it is not a leaf or has either URL; for example a leaf with a
            // null Android URL and an empty other URL is dropped, while a branch with no URLs
            // stays.
            if (!dataNode.isLeaf() || !StringUtils.isNullOrEmpty(dataNode.getAndroidUrl()) || !StringUtils.isNullOrEmpty(dataNode.getOtherUrl())) {
                filtered.add(dataNode);
            }
        }
        return filtered;
    }

    @Subscribe
    public void onAppStoreLinksUpdated(AppStoreLinksChangedEvent event) {
        refreshItems(event.getItems());
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<AppStoreLinkDataNode> oldItems, List<AppStoreLinkDataNode> newItems) {
        return new AppDiffUtilCallback(oldItems, newItems);
    }

    @Override
    public Class<AppStoreLinkDataNode> getParameterClass() {
        return AppStoreLinkDataNode.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without this call the Bus keeps delivering events to the adapter after it is destroyed.
        Bus.unregister(this);
    }
}
