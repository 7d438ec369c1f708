package com.pelnonix.schoolinfocore.fragment.conversation;

/**
 * Which screen the chat was opened from.
 */
public enum ChatOpenedFrom {
    /**
     * Opened from the conversations list
     */
    ConversationsList,

    /**
     * Opened from a contact's profile
     */
    ContactProfile
}
