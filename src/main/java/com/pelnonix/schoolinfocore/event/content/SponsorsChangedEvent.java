/*
 * Carries the list of SponsorDataNode items, typing ContentChangedEvent's item list to that node
 * kind.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;

import java.util.List;

public class SponsorsChangedEvent extends ContentChangedEvent<SponsorDataNode> {
    public SponsorsChangedEvent(List<SponsorDataNode> items) {
        super(items);
    }
}
