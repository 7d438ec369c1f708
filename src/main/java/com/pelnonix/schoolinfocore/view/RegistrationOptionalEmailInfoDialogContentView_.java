/*
 * Subclass that inflates the dialog layout, binds the text and button, wires the button to
 * onLoginClick and supplies AppThemeService and LoadingDialogService. The constructor sets the
 * services. onFinishInflate then inflates dialog_registration_optional_email_info once and
 * triggers onViewChanged, which binds the views and runs the base setup. setMessage is moved to
 * the main thread when it is called from another thread.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.LoadingDialogService_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RegistrationOptionalEmailInfoDialogContentView_
        extends RegistrationOptionalEmailInfoDialogContentView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public RegistrationOptionalEmailInfoDialogContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * The view is created in code, so onFinishInflate is called here to inflate the layout and
     * bind the views before the caller uses them.
     */
    public static RegistrationOptionalEmailInfoDialogContentView build(Context context) {
        RegistrationOptionalEmailInfoDialogContentView_ instance = new RegistrationOptionalEmailInfoDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Registration goes to this instance's notifier, and the previous notifier is restored
     * afterwards so the setup of other views is not affected.
     */
    private void init_() {
        OnViewChangedNotifier previousNotifier =
                OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getContext());
        loadingDialogService = LoadingDialogService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onFinishInflate() {
        // The flag makes repeat calls skip inflation and binding.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_registration_optional_email_info, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        text = (TextView) hasViews.internalFindViewById(R.id.registerOptionalEmailDialogText);
        loginButton = (Button) hasViews.internalFindViewById(R.id.registerOptionalEmailDialogLoginButton);
        // If the layout has no such button, no click listener is attached and onLoginClick is
        // never reached.
        if (loginButton != null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RegistrationOptionalEmailInfoDialogContentView_.this.onLoginClick();
                }
            });
        }
        // Runs after binding because it themes loginButton and writes into text.
        afterViewsRegistrationOptionalEmailInfoDialogContentView();
    }

    @Override
    public void setMessage(final String message) {
        // Text updates run on the main thread; from other threads they are posted with no delay.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setMessage(message);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    RegistrationOptionalEmailInfoDialogContentView_.super.setMessage(message);
                }
            }, 0L);
        }
    }

}
