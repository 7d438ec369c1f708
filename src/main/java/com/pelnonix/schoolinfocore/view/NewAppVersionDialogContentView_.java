/*
 * Wires up the update dialog content. The constructor injects the theme and preferences services.
 * Inflation loads the layout, finds the three buttons and the text, attaches click handlers and
 * applies the button themes. setAppInfo is moved to the main thread when called from elsewhere,
 * because it changes a text view. Use build when creating the view in code so that inflation
 * happens.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.AppInfo;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewAppVersionDialogContentView_ extends NewAppVersionDialogContentView implements HasViews,
        OnViewChangedListener {

    /**
     * Set before inflating so that repeated onFinishInflate calls do not add the layout a second
     * time.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewAppVersionDialogContentView_(final Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate itself, since no inflater does so for views created in code.
     */
    public static NewAppVersionDialogContentView build(final Context context) {
        final NewAppVersionDialogContentView_ instance = new NewAppVersionDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.new_app_version_dialog_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Makes this view's notifier current while registering, so the registration goes to it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getContext());
        preferencesManager = PreferencesManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(final int id) {
        return (T) findViewById(id);
    }

    @Override
    @SuppressWarnings({ "unchecked", "RedundantCast" })
    public void onViewChanged(final HasViews hasViews) {
        // Any view missing from the layout comes back null; the checks below then skip its click
        // handler.
        updateButton = (Button) hasViews.internalFindViewById(R.id.newAppVersionUpdateButton);
        ignoreButton = (Button) hasViews.internalFindViewById(R.id.newAppVersionIgnoreButton);
        laterButton = (Button) hasViews.internalFindViewById(R.id.newAppVersionLaterButton);
        infoText = (TextView) hasViews.internalFindViewById(R.id.newAppVersionText);
        if (updateButton != null) {
            updateButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final android.view.View view) {
                    NewAppVersionDialogContentView_.this.onUpdateClick();
                }
            });
        }
        if (ignoreButton != null) {
            ignoreButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final android.view.View view) {
                    NewAppVersionDialogContentView_.this.onIgnoreClick();
                }
            });
        }
        if (laterButton != null) {
            laterButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(final android.view.View view) {
                    NewAppVersionDialogContentView_.this.onLaterClick();
                }
            });
        }
        // Runs after all lookups, since it themes the three buttons found above.
        afterViewsNewAppVersionDialogContentView();
    }

    @Override
    public void setAppInfo(final AppInfo appInfo) {
        // Runs directly on the main thread. From any other thread the call is queued to the main
        // thread with no delay, so it returns before the text is set.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.setAppInfo(appInfo);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {

                @Override
                public void run() {
                    NewAppVersionDialogContentView_.super.setAppInfo(appInfo);
                }
            }, 0L);
        }
    }

}
