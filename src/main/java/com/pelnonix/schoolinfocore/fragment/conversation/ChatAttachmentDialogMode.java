/*
 * Selects how an attachment page is shown; only Add displays the position counter.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

public enum ChatAttachmentDialogMode {
    View,
    Add
}
