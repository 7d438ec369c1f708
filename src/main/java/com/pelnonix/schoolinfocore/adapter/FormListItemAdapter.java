/*
 * Feeds FormDataNode rows to SiaCellAdapter, taking new lists from FormsChangedEvent posts on the
 * event bus and diffing them with FormDiffUtilCallback.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.FormDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class FormListItemAdapter extends SiaCellAdapter<FormDataNode> {

    /**
     * The adapter stays subscribed from construction until onDestroy unregisters it.
     */
    public FormListItemAdapter(){
        Bus.register(this);
    }

    /**
     * Handles FormsChangedEvent despite its name; with greenrobot's default thread mode it runs on
     * whichever thread posted the event.
     */
    @Subscribe
    public void onContactsUpdated(FormsChangedEvent event){
        refreshItems(event.getItems());
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<FormDataNode> oldItems, List<FormDataNode> newItems) {
        return new FormDiffUtilCallback(oldItems, newItems);
    }

    @Override
    public Class<FormDataNode> getParameterClass() {
        return FormDataNode.class;
    }


    @Override
    public void onDestroy(){
        super.onDestroy();
        Bus.unregister(this);
    }

}
