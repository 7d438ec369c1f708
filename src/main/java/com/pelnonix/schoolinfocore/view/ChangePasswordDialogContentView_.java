/*
 * Builds the change-password dialog content and wires it to its services and views. The
 * constructor fetches the service instances while this view's notifier is current, and
 * onFinishInflate inflates dialog_change_password once. The notifier then calls onViewChanged,
 * which binds the fields, attaches the button handler and runs the base class's after-views hook.
 * The three UI-updating overrides run their base versions directly on the main thread, and from
 * any other thread they post them to it with no delay, so background callers can update the
 * dialog.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChangePasswordDialogContentView_
    extends ChangePasswordDialogContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * Keeps inflation and view binding to a single pass, even if both build() and the framework
     * call onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ChangePasswordDialogContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * When the view is created from code, no layout inflater calls onFinishInflate, so the call
     * here is what inflates the layout and triggers onViewChanged.
     */
    public static ChangePasswordDialogContentView build(Context context) {
        ChangePasswordDialogContentView_ instance = new ChangePasswordDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_change_password, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this instance's notifier current so the listener registration below attaches to
        // it. The previous notifier is restored at the end so notifier state outside this
        // constructor is left as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The services are assigned before inflation, so they are available when
        // afterViewsChangePasswordDialog runs from onViewChanged.
        apiClient = ApiClient_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
        toaster = Toaster_.getInstance_(getContext());
        networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // The cast is unchecked, so the caller's expected type decides the result and a mismatch
        // only fails where the value is used.
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Any of these lookups yields null if its id is absent from the layout; only changeButton
        // is checked before use.
        oldPassword = ((AppCompatEditText) hasViews.internalFindViewById(R.id.changePasswordOldPassword));
        newPassword = ((AppCompatEditText) hasViews.internalFindViewById(R.id.changePasswordNewPassword));
        confirmPassword = ((AppCompatEditText) hasViews.internalFindViewById(R.id.changePasswordConfirmPassword));
        error = ((TextView) hasViews.internalFindViewById(R.id.changePasswordError));
        changeButton = ((Button) hasViews.internalFindViewById(R.id.changePasswordChangeButton));
        if (changeButton!= null) {
            changeButton.setOnClickListener(new OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChangePasswordDialogContentView_.this.onChangePasswordClick();
                }

            }
            );
        }
        // Runs only after every field above is assigned, so the hook can rely on the bound views.
        afterViewsChangePasswordDialog();
    }

    @Override
    protected void setChangePasswordButtonEnabled(final boolean enable) {
        // Comparing against the main looper's thread tells whether the view can be touched
        // directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setChangePasswordButtonEnabled(enable);
        } else {
            // The empty id and zero delay post the base call to the UI thread to run as soon as
            // possible.
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChangePasswordDialogContentView_.super.setChangePasswordButtonEnabled(enable);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void showError(final String msg) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same main-thread dispatch as the button toggle, so the error text can be set from
            // any thread.
            super.showError(msg);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChangePasswordDialogContentView_.super.showError(msg);
                }

            }
            , 0L);
        }
    }

    @Override
    protected void hideError() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // Same dispatch again, so hiding the error is also safe to request from a background
            // thread.
            super.hideError();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChangePasswordDialogContentView_.super.hideError();
                }

            }
            , 0L);
        }
    }

}
