/*
 * Content check for video tour items in a list diff, built on the shared base class that holds the
 * old and new lists.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.VideoTourDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

public class VideoTourDiffUtilCallback extends DataNodeDiffUtilCallback<VideoTourDataNode> {

    public VideoTourDiffUtilCallback(List<VideoTourDataNode> oldDataNodeList, List<VideoTourDataNode> newDataNodeList) {
        super(oldDataNodeList, newDataNodeList);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        VideoTourDataNode oldVideoTourDataNode = oldItems.get(oldItemPosition);
        VideoTourDataNode newVideoTourDataNode = newItems.get(newItemPosition);

        // This reduces to name-equal and image-equal, so a differing name or image marks the tour
        // as changed and every other field is ignored.
        return !(!StringUtils.equals(oldVideoTourDataNode.getName(), newVideoTourDataNode.getName()) ||
                !StringUtils.equals(oldVideoTourDataNode.getImage(), newVideoTourDataNode.getImage()));
    }

    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        // Changed video tours carry no payload object.
        return null;
    }
}
