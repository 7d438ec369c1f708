/*
 * Cell adapter for DocumentDataNode rows that refreshes itself from DocumentsChangedEvent posts on
 * the app Bus. It registers in the constructor and unregisters in onDestroy, so events arrive only
 * between those two points. getParameterClass and getDiffUtilCallback supply the node type and
 * DocumentDiffUtilCallback that SiaCellAdapter asks for.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DataNodeDiffUtilCallback;
import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.DocumentDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class DocumentListItemAdapter extends SiaCellAdapter<DocumentDataNode> {

    public DocumentListItemAdapter() {
        Bus.register(this);
    }

    /**
     * Passes only the event's items to refreshItems, leaving any other options to that overload.
     */
    @Subscribe
    public void onDocumentsUpdated(DocumentsChangedEvent event) {
        refreshItems(event.getItems());
    }

    @Override
    public Class<DocumentDataNode> getParameterClass() {
        return DocumentDataNode.class;
    }

    @Override
    public DataNodeDiffUtilCallback getDiffUtilCallback(List<DocumentDataNode> newItems, List<DocumentDataNode> oldItems) {
        return new DocumentDiffUtilCallback(newItems, oldItems);
    }

    /**
     * Unregistering here means onDestroy must be called, or the Bus keeps this adapter and its
     * events keep arriving.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

}
