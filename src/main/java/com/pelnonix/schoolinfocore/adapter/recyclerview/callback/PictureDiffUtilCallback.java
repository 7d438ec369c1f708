/*
 * Content check for picture items in a list diff, built on the shared base class that holds the
 * old and new lists.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

public class PictureDiffUtilCallback extends DataNodeDiffUtilCallback<PictureDataNode> {

    public PictureDiffUtilCallback(List<PictureDataNode> oldDataNodeList, List<PictureDataNode> newDataNodeList) {
        super(oldDataNodeList, newDataNodeList);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        PictureDataNode oldPictureDataNode = oldItems.get(oldItemPosition);
        PictureDataNode newPictureDataNode = newItems.get(newItemPosition);

        // The double negation reduces to name-equal and image-equal, so a change in either field
        // marks the item as changed and every other field is ignored.
        return !(!StringUtils.equals(oldPictureDataNode.getName(), newPictureDataNode.getName()) ||
                !StringUtils.equals(oldPictureDataNode.getImage(), newPictureDataNode.getImage()));
    }

    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        // No payload object is supplied for changed items.
        return null;
    }
}
