/*
 * Wraps a ConversationSettings object as the only content of a profile settings update. The
 * constructor sets it once.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationSettings;

public class UpdateAppProfileSettingsCommand {

    private ConversationSettings conversationSettings;

    public UpdateAppProfileSettingsCommand(ConversationSettings conversationSettings) {
        this.conversationSettings = conversationSettings;
    }
}
