/*
 * Keeps at most one progress dialog for the whole app. The overloads that take no text or a
 * resource id resolve a string and delegate to the String overload. That overload runs on the UI
 * thread, closes any current dialog and opens a new indeterminate one that cannot be cancelled.
 * hideDialog also runs on the UI thread.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * One modal progress dialog for the app: showDialog replaces a dialog still open, hideDialog closes it.
 */
@EBean(scope = EBean.Scope.Singleton)
public class LoadingDialogService {

    private MaterialDialog dialog;

    public void showDialog(Context context) {
        showDialog(context, context.getString(R.string.please_wait));
    }

    public void showDialog(Context context, int textResId) {
        showDialog(context, context.getString(textResId));
    }

    @UiThread
    public void showDialog(Context context, String text) {
        hideDialog();
        dialog = new MaterialDialog.Builder(context)
                .content(text)
                .progress(true, 0)
                .cancelable(false)
                .build();
        dialog.show();
    }

    @UiThread
    public void hideDialog() {
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // the dialog's window is already gone with its activity
            }
            // Cleared even when dismiss threw, so the next showDialog starts fresh.
            dialog = null;
        }
    }
}
