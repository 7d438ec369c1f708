/*
 * Subclass of LoginHelpDialogContentView that inflates dialog_login_help, supplies the
 * OrganizationManager, AppThemeService and LogoutService beans, binds the WebView and both
 * buttons, and wires their clicks. The constructor runs init_ to fetch the services and register
 * this view on its own notifier. build calls onFinishInflate, which inflates once and triggers
 * onViewChanged. That method forwards the button clicks to onDismissClick and onLogOutClick and
 * then calls afterViewsLoginHelpDialogContentView. That themes the buttons with the services,
 * which init_ has already set in the constructor.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.LogoutService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginHelpDialogContentView_ extends LoginHelpDialogContentView
    implements HasViews, OnViewChangedListener
{

    /**
     * One-shot flag, so the layout is inflated and the views are bound only on the first
     * onFinishInflate call.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public LoginHelpDialogContentView_(Context context) {
        super(context);
        init_();
    }

    public static LoginHelpDialogContentView build(Context context) {
        LoginHelpDialogContentView_ instance = new LoginHelpDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.dialog_login_help, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this view's notifier during registration and restores the previous notifier
        // after the beans are fetched.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
        logoutService = LogoutService_.getInstance_(getContext(), null);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    public void onViewChanged(HasViews hasViews) {
        webView = ((WebView) hasViews.internalFindViewById(R.id.loginHelpWebView));
        dismissButton = ((Button) hasViews.internalFindViewById(R.id.loginHelpDismissButton));
        logOutButton = ((Button) hasViews.internalFindViewById(R.id.loginHelpLogOutButton));
        // Click listeners are attached only when the button exists in the inflated layout.
        if (dismissButton != null) {
            dismissButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onDismissClick();
                }
            });
        }
        if (logOutButton != null) {
            logOutButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    onLogOutClick();
                }
            });
        }
        // Runs last, after both button fields are assigned, because it themes those buttons.
        afterViewsLoginHelpDialogContentView();
    }

}
