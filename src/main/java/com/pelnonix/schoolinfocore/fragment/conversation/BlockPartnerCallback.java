/*
 * Handles the server reply to blocking the chat partner: on success it marks the shared
 * conversation as closed by blocking, writes it back to the conversation cache, closes the chat
 * view and shows a success toast; on failure it only shows a retry toast.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import retrofit2.Response;

class BlockPartnerCallback extends SimpleCallback<Void> {
    final ChatFragment chatFragment;

    BlockPartnerCallback(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void success(Response<Void> data) {
        chatFragment.conversation.isClosedDueToBlocking(true);
        chatFragment.conversationService.addOrUpdateConversationCache(chatFragment.conversation);
        chatFragment.closeConversationView();
        chatFragment.toaster.showToast(R.string.success);
    }

    @Override
    public void error(Response<?> code, String data, Throwable throwable) {
        chatFragment.toaster.showToast(R.string.something_went_wrong_try_again);
    }
}
