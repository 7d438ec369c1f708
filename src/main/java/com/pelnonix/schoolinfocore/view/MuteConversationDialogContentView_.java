/*
 * Subclass of MuteConversationDialogContentView that supplies the API client, theme service and
 * toaster and wires the two buttons from the view_mute_conversation_dialog layout. The constructor
 * fills the beans. onFinishInflate inflates the layout once and triggers onViewChanged, which
 * binds the buttons, sets their click listeners and then calls the after-views method, so theming
 * always sees bound buttons.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MuteConversationDialogContentView_
    extends MuteConversationDialogContentView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MuteConversationDialogContentView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calling onFinishInflate here is needed because views built in code get no inflation
     * callback; without it the buttons stay null and unthemed.
     */
    public static MuteConversationDialogContentView build(Context context) {
        MuteConversationDialogContentView_ instance = new MuteConversationDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // Guards against inflating the layout twice if onFinishInflate is also reached through the
        // framework.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.view_mute_conversation_dialog, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The temporary notifier swap sends this registration to this instance only; the previous
        // notifier is restored afterwards for any enclosing view.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The beans are obtained before inflation, so they are already set when the after-views
        // method uses appThemeService.
        apiClient = ApiClient_.getInstance_(getContext());
        appThemeService = AppThemeService_.getInstance_(getContext());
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
        muteButton = ((Button) hasViews.internalFindViewById(R.id.muteConversationButton));
        cancelButton = ((Button) hasViews.internalFindViewById(R.id.muteConversationCancelButton));
        // A missing id leaves the button null, and then no listener is set instead of the lookup
        // failing.
        if (cancelButton != null) {
            cancelButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MuteConversationDialogContentView_.this.onCancelClick();
                }

            }
            );
        }
        if (muteButton != null) {
            muteButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {
                    MuteConversationDialogContentView_.this.onMuteClick();
                }

            }
            );
        }
        // Called last, after both buttons are found and have listeners, so the theming step never
        // sees an unbound button.
        afterViewsMuteConversationDialogContentView();
    }

}
