/*
 * Lists video tours in a cell adapter and refreshes its items whenever a VideoTourChangedEvent
 * arrives on the event bus. The diff callback and parameter class tell the base adapter how to
 * compare and type those items.
 */
package com.pelnonix.schoolinfocore.adapter;

import androidx.recyclerview.widget.DiffUtil;

import com.pelnonix.schoolinfocore.adapter.recyclerview.callback.VideoTourDiffUtilCallback;
import com.pelnonix.schoolinfocore.event.content.VideoTourChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class VideoTourListItemAdapter extends SiaCellAdapter<VideoTourDataNode> {

    /**
     * Registration happens on construction and is undone only in onDestroy, so onDestroy must run
     * or the bus keeps delivering events to this adapter.
     */
    public VideoTourListItemAdapter(){
        Bus.register(this);
    }

    @Subscribe
    public void onVideoTourUpdated(VideoTourChangedEvent videoTourChangedEvent) {
        refreshItems(videoTourChangedEvent.getItems());
    }

    /**
     * Note the order: the new list is passed before the old one, matching this callback's
     * constructor.
     */
    @Override
    public DiffUtil.Callback getDiffUtilCallback(List<VideoTourDataNode> newData, List<VideoTourDataNode> oldData) {
        return new VideoTourDiffUtilCallback(newData, oldData);
    }

    @Override
    public Class<VideoTourDataNode> getParameterClass() {
        return VideoTourDataNode.class;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Bus.unregister(this);
    }

}
