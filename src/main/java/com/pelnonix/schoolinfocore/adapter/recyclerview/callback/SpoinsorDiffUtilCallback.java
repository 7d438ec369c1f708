/*
 * Content check for sponsor items in a list diff, built on the shared base class that holds the
 * old and new lists.
 */
package com.pelnonix.schoolinfocore.adapter.recyclerview.callback;

import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

public class SpoinsorDiffUtilCallback extends DataNodeDiffUtilCallback<SponsorDataNode> {

    public SpoinsorDiffUtilCallback(List<SponsorDataNode> oldDataNodeList, List<SponsorDataNode> newDataNodeList) {
        super(oldDataNodeList, newDataNodeList);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        SponsorDataNode oldSponsorDataNode = oldItems.get(oldItemPosition);
        SponsorDataNode newSponsorDataNode = newItems.get(newItemPosition);

        // The double negation reduces to name-equal and image-equal, so a change in either field
        // marks the sponsor as changed and every other field is ignored.
        return !(!StringUtils.equals(oldSponsorDataNode.getName(), newSponsorDataNode.getName()) ||
                !StringUtils.equals(oldSponsorDataNode.getImage(), newSponsorDataNode.getImage()));
    }

    @Override
    protected Object getChangePayloadImpl(int oldItemPosition, int newItemPosition) {
        // No payload object is supplied for changed sponsors.
        return null;
    }
}
