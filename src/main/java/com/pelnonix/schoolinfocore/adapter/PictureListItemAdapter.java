/*
 * Picture list adapter built on SiaCellAdapter that keeps itself updated from bus events. It
 * registers on the Bus when constructed, and each PicturesChangedEvent replaces the items through
 * refreshItems, with changes diffed by PictureDiffUtilCallback. The registration lasts until
 * onDestroy unregisters it.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.PictureDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class PictureListItemAdapter extends SiaCellAdapter<PictureDataNode> {
    public PictureListItemAdapter() {
        Bus.register(this);
    }

    @Subscribe
    public void onContactsUpdated(PicturesChangedEvent event){
        // Replaces the whole list with the event's items; the base adapter works out the change.
        refreshItems(event.getItems());
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<PictureDataNode> oldList, List<PictureDataNode> newList) {
        // The base adapter uses this callback to compare the old and new picture lists.
        return new PictureDiffUtilCallback(oldList, newList);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

    @Override
    public Class<PictureDataNode> getParameterClass() {
        // Gives the generic base its runtime element type.
        return PictureDataNode.class;
    }
}
