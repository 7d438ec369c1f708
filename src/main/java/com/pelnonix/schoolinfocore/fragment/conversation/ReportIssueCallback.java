/*
 * Handles the reply to an issue report: success dismisses the dialog the report was entered in and
 * shows a success toast. Failure shows a retry toast and leaves the dialog open.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;

import retrofit2.Response;

class ReportIssueCallback extends SimpleCallback<Void> {
    final ChatFragment chatFragment;
    final MaterialDialog dialog;

    ReportIssueCallback(ChatFragment chatFragment, MaterialDialog dialog) {
        this.chatFragment = chatFragment;
        this.dialog = dialog;
    }

    @Override
    public void success(Response<Void> data) {
        dialog.dismiss();
        chatFragment.toaster.showToast(R.string.success);
    }

    @Override
    public void error(Response<?> code, String data, Throwable throwable) {
        chatFragment.toaster.showToast(R.string.something_went_wrong_try_again);
    }
}
