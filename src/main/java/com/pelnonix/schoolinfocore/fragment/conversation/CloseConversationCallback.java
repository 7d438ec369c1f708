/*
 * Handles the reply to closing the conversation: success switches the chat fragment into closed
 * mode, and failure shows a retry toast. Both return early while the fragment's paused flag is
 * set, so a reply arriving then changes nothing on screen.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import retrofit2.Response;

class CloseConversationCallback extends SimpleCallback<Void> {
    final ChatFragment chatFragment;

    CloseConversationCallback(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void success(Response<Void> data) {
        if (chatFragment.paused) return;

        chatFragment.setClosedMode();
    }

    @Override
    public void error(Response<?> code, String data, Throwable throwable) {
        if (chatFragment.paused) return;

        chatFragment.toaster.showToast(R.string.something_went_wrong_try_again);
    }
}
