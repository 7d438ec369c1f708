/*
 * Subclass of ConversationJoinRequestDialogContentView that fills in its dependencies and views.
 * Construction fetches the AppThemeService, ApiClient and Toaster instances and registers the view
 * with its own notifier. The first onFinishInflate inflates
 * conversation_join_request_dialog_content. The notifier's callback then binds the text and both
 * buttons, attaches the click handlers and finally runs the theming step. build() does all of this
 * before returning the view.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.Toaster_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ConversationJoinRequestDialogContentView_
    extends ConversationJoinRequestDialogContentView
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Makes the inflate-and-bind block run only once per instance.
     */
    private boolean alreadyInflated_ = false;

    public ConversationJoinRequestDialogContentView_(Context context) {
        super(context);
        init_();
    }

    public static ConversationJoinRequestDialogContentView build(Context context) {
        ConversationJoinRequestDialogContentView_ instance = new ConversationJoinRequestDialogContentView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.conversation_join_request_dialog_content, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Registration goes to this instance's notifier: it is swapped in as the static current
        // notifier, and the previous one is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getContext());
        apiClient = ApiClient_.getInstance_(getContext());
        toaster = Toaster_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        requestButton = ((Button) hasViews.internalFindViewById(R.id.requestJoinDialogRequestButton));
        cancelButton = ((Button) hasViews.internalFindViewById(R.id.requestJoinDialogCancelButton));
        textView = ((TextView) hasViews.internalFindViewById(R.id.requestJoinDialogText));
        // Each button is looked up again for its click listener. The null check leaves the handler
        // unset if the layout has no view with that id.
        View view_cancelButton = hasViews.internalFindViewById(R.id.requestJoinDialogCancelButton);
        if (view_cancelButton!= null) {
            view_cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCancelClick();
                }
            });
        }
        View view_requestButton = hasViews.internalFindViewById(R.id.requestJoinDialogRequestButton);
        if (view_requestButton!= null) {
            view_requestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRequestClick();
                }
            });
        }
        // Called last so that theming finds both buttons already assigned.
        afterViewsConversationJoinRequestDialogContentView();
    }

}
