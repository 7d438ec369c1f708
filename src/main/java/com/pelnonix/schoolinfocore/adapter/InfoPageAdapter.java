/*
 * Lists info pages and refreshes itself from the event bus. The constructor registers with Bus,
 * each InfoPagesChangedEvent passes its items to refreshItems, and onDestroy unregisters. The
 * adapter therefore keeps receiving events until it is destroyed.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.InfoPageDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class InfoPageAdapter extends SiaCellAdapter<InfoPageDataNode> {

    public InfoPageAdapter() {
        Bus.register(this);
    }

    @Subscribe
    public void onDocumentsUpdated(InfoPagesChangedEvent event) {
        refreshItems(event.getItems());
    }

    @Override
    public DiffUtil.Callback getDiffUtilCallback(List<InfoPageDataNode> oldItems, List<InfoPageDataNode> newItems) {
        // Supplies the info-page comparison that DiffUtil uses to work out changes between the old
        // and new item lists.
        return new InfoPageDiffUtilCallback(oldItems, newItems);
    }

    @Override
    public Class<InfoPageDataNode> getParameterClass() {
        // Gives the base class the element type at runtime, which the generic parameter alone does
        // not carry.
        return InfoPageDataNode.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }
}
