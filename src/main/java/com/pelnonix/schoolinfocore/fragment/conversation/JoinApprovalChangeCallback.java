/*
 * Applies a confirmed change to the join-approval setting: on success the requested value is
 * stored on the shared conversation, the cache is updated, the activity's options menu is rebuilt
 * and a success toast appears; failure only shows a retry toast.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import retrofit2.Response;

class JoinApprovalChangeCallback extends SimpleCallback<Void> {
    final ChatFragment chatFragment;
    /**
     * The value that was sent; it is applied locally only after the server confirms.
     */
    final boolean newState;

    JoinApprovalChangeCallback(ChatFragment chatFragment, boolean newState) {
        this.chatFragment = chatFragment;
        this.newState = newState;
    }

    @Override
    public void success(Response<Void> data) {
        chatFragment.conversation.setJoinNeedsApproval(newState);
        chatFragment.conversationService.addOrUpdateConversationCache(chatFragment.conversation);
        chatFragment.mainActivity.invalidateOptionsMenu();

        chatFragment.toaster.showToast(R.string.success);
    }

    @Override
    public void error(Response<?> code, String data, Throwable throwable) {
        chatFragment.toaster.showToast(R.string.something_went_wrong_try_again);
    }
}
