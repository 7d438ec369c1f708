/*
 * Sticky header row in the public-conversation list. It holds the owner taken from one
 * PublicConversationGroup and reports the adapter's header view type.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.brandongogetap.stickyheaders.exposed.StickyHeader;
import com.pelnonix.schoolinfocore.adapter.PublicConversationAdapter;

public class PublicConversationListHeaderItem extends PublicConversationListItem implements StickyHeader {

    private ConversationParticipantModel owner;

    public ConversationParticipantModel getOwner() {
        return owner;
    }

    public PublicConversationListHeaderItem(PublicConversationGroup group) {
        this.owner = group.getOwner();
    }

    @Override
    public int getViewType() {
        return PublicConversationAdapter.VIEW_TYPE_HEADER;
    }

    @Override
    public boolean matchesFilter(String s) {
        // Always false, so a header never counts as a match for any filter text.
        return false;
    }
}
