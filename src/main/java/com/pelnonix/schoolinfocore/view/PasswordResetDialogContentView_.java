/*
 * Subclass of PasswordResetDialogContentView that supplies its five beans and binds the e-mail
 * field, error line and send button from the view_password_reset_dialog layout. The constructor
 * fills the beans. onFinishInflate inflates the layout once and calls onViewChanged, which binds
 * the views, attaches the send click and runs the after-views step that themes the button and
 * hides the error.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PasswordResetDialogContentView_
    extends PasswordResetDialogContentView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public PasswordResetDialogContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Views made in code receive no inflation callback, so build triggers it itself. Before that
     * call, email, error and sendButton are null.
     */
    public static PasswordResetDialogContentView build(Context context) {
        PasswordResetDialogContentView_ instance = new PasswordResetDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // This flag makes inflation happen at most once per instance even if onFinishInflate is
        // called again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_password_reset_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The notifier swap routes this instance's registration to its own notifier and restores
        // the outer one afterwards, so views built inside one another stay separate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // All beans are set here, before inflation, so onSendClick and the after-views step find
        // them ready.
        apiClient = ApiClient_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
        organizationManager = OrganizationManager_.getInstance_(getContext());
        networkCheckerService = NetworkCheckerService_.getInstance_(getContext());
        toaster = Toaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        email = ((EditText) hasViews.internalFindViewById(R.id.passwordResetEmail));
        error = ((TextView) hasViews.internalFindViewById(R.id.passwordResetError));
        sendButton = ((Button) hasViews.internalFindViewById(R.id.passwordResetSendButton));
        // Only the send button gets a click listener; a missing id leaves it null and unwired.
        if (sendButton != null) {
            sendButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    PasswordResetDialogContentView_.this.onSendClick();
                }

            }
            );
        }
        // Runs last, after all three views are bound, since it hides the error line and themes the
        // button.
        afterViewsPasswordResetDialogContentView();
    }

}
