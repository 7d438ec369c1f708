/*
 * Base for rows of the public-conversation list; each subclass tells the adapter its view type.
 */
package com.pelnonix.schoolinfocore.model.dto.conversation;

import com.pelnonix.schoolinfocore.model.IFilterableModel;

public abstract class PublicConversationListItem implements IFilterableModel {

    public abstract int getViewType();
}
