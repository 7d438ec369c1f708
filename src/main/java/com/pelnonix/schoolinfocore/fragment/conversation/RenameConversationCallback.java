/*
 * Handles the reply to renaming the conversation. The command that was sent is kept so that, on
 * success, its title can be copied onto the conversation and the fragment's title refreshed.
 * Failure shows a retry toast. Nothing happens while the fragment is paused, including the local
 * title update.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RenameConversationCommand;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import retrofit2.Response;

class RenameConversationCallback extends SimpleCallback<Void> {
    final ChatFragment chatFragment;
    final RenameConversationCommand command;

    RenameConversationCallback(ChatFragment chatFragment, RenameConversationCommand command) {
        this.chatFragment = chatFragment;
        this.command = command;
    }

    @Override
    public void success(Response<Void> data) {
        if (chatFragment.paused) return;

        chatFragment.conversation.setTitle(command.getTitle());
        chatFragment.setTitle();
    }

    @Override
    public void error(Response<?> code, String data, Throwable throwable) {
        if (chatFragment.paused) return;

        chatFragment.toaster.showToast(R.string.something_went_wrong_try_again);
    }
}
