/*
 * Content check for quick-link items in a list diff, built on the shared base class that holds the
 * old and new item lists.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

public class QuickLinkDiffUtilCallback extends DataNodeDiffUtilCallback<QuickLinkDataNode> {

    public QuickLinkDiffUtilCallback(List<QuickLinkDataNode> oldDataNodeList, List<QuickLinkDataNode> newDataNodeList) {
        super(oldDataNodeList, newDataNodeList);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        QuickLinkDataNode oldQuickLinkDataNode = oldItems.get(oldItemPosition);
        QuickLinkDataNode newQuickLinkDataNode = newItems.get(newItemPosition);

        // This equals name-equal and image-equal, so a differing name or image marks the item as
        // changed and every other field is ignored.
        return !(!StringUtils.equals(oldQuickLinkDataNode.getName(), newQuickLinkDataNode.getName()) ||
                !StringUtils.equals(oldQuickLinkDataNode.getImage(), newQuickLinkDataNode.getImage()));
    }

    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        // Changed quick links carry no payload object.
        return null;
    }
}
