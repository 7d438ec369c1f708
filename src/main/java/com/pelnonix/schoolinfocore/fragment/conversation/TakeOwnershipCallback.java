/*
 * Handles the reply to taking ownership of the conversation: on success the fragment records the
 * current user's id from userProfileService as the new owner and shows a success toast; on failure
 * only a retry toast appears.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import retrofit2.Response;

class TakeOwnershipCallback extends SimpleCallback<Void> {
    final ChatFragment chatFragment;

    TakeOwnershipCallback(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void success(Response<Void> data) {
        chatFragment.setNewOwner(chatFragment.userProfileService.getUserId());
        chatFragment.toaster.showToast(R.string.success);
    }

    @Override
    public void error(Response<?> code, String data, Throwable throwable) {
        chatFragment.toaster.showToast(R.string.something_went_wrong_try_again);
    }
}
