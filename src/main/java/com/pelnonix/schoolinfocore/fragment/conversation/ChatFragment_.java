/*
 * Extends ChatFragment with the wiring it needs: service instances, view references, click and
 * text listeners, options-menu dispatch, and thread switching for selected methods. In onCreate,
 * the fragment makes its own OnViewChangedNotifier the current one and runs init_, which registers
 * this object as a view listener, fills the service fields and calls afterInjectChatFragment.
 * After that, ChatFragment.onCreate runs. Later, onCreateView stores the root view, and
 * onViewCreated fires the notifier so that onViewChanged looks up every view by id, attaches
 * listeners and calls afterViewsChatFragment. UI overrides run on the main thread, and background
 * overrides run on BackgroundExecutor; onDestroyView clears every view field.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.os.Bundle;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ChatMessageAdapter_;
import com.pelnonix.schoolinfocore.adapter.UserTypingIndicatorAdapter_;
import com.pelnonix.schoolinfocore.fragment.conversation.emoji.EmojiService_;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.network.ApiClient_;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService_;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService_;
import com.pelnonix.schoolinfocore.service.FileUploaderService_;
import com.pelnonix.schoolinfocore.service.ImageService_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.service.UrlService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.socket.SocketService_;
import com.pelnonix.schoolinfocore.view.NetworkStatusIndicator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * The class implements HasViews and OnViewChangedListener, so it is both the source of views and
 * the listener its own notifier calls back. BeanHolder lets collaborators keep per-fragment beans
 * in beans_.
 */
public final class ChatFragment_
    extends ChatFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * This notifier belongs to this fragment only. Listeners registered while it is current
     * (during init_) are called by its notifyViewChanged in onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Beans are stored per class for BeanHolder. Putting a second bean of the same class replaces
     * the first one, and a lookup for a class never stored yields null.
     */
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();
    /**
     * Holds the root view from onCreateView. It is null before that and again after onDestroyView,
     * and in both states internalFindViewById returns null.
     */
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * The cast is unchecked, and the caller's type choice decides T. If the view is of another
     * type, a ClassCastException is thrown where the result is assigned, not here.
     */
    public <T extends View > T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by ChatFragment takes precedence. Only a null result leads to inflating
        // fragment_chat, with attachToRoot false so the fragment manager attaches it to the
        // container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        // The parent's teardown runs first, while the view fields are still set. Each reference is
        // then dropped so the destroyed hierarchy is not kept alive while the fragment object
        // lives on, for example on the back stack. A later onCreateView and onViewCreated
        // repopulate them.
        super.onDestroyView();
        contentView_ = null;
        networkIndicator = null;
        chatList = null;
        typingIndicatorList = null;
        sendButton = null;
        textInput = null;
        addPhotoButton = null;
        capturePhotoButton = null;
        attachFileButton = null;
        emojiPager = null;
        emojiTabs = null;
        emojiTools = null;
        toolbar = null;
        editModeContainer = null;
        editModeCloseButton = null;
        closedIcon = null;
        closedView = null;
        scrollToBottomButton = null;
        scrollToBottomButtonMarker = null;
        scrollToBottomButtonMarkerText = null;
    }

    private void init_(Bundle savedInstanceState) {
        // This registers on whichever notifier is current, which is onViewChangedNotifier_ because
        // onCreate swapped it in just before. If this call ran outside that window, onViewChanged
        // would never fire for this fragment.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Every service is obtained with the host activity as context, which is available because
        // this runs inside onCreate. Some lookups also receive this fragment as a second argument.
        socketService = SocketService_.getInstance_(getActivity(), this);
        apiClient = ApiClient_.getInstance_(getActivity());
        toaster = Toaster_.getInstance_(getActivity());
        imageService = ImageService_.getInstance_(getActivity(), this);
        messageAdapter = ChatMessageAdapter_.getInstance_(getActivity(), this);
        typingIndicatorAdapter = UserTypingIndicatorAdapter_.getInstance_(getActivity(), this);
        conversationService = ConversationService_.getInstance_(getActivity());
        userProfileService = UserProfileService_.getInstance_(getActivity());
        appThemeService = AppThemeService_.getInstance_(getActivity());
        emojiService = EmojiService_.getInstance_(getActivity());
        networkCheckerService = NetworkCheckerService_.getInstance_(getActivity());
        fileService = FileService_.getInstance_(getActivity(), this);
        fileUploaderService = FileUploaderService_.getInstance_(getActivity(), this);
        confirmDialogService = ConfirmDialogService_.getInstance_(getActivity());
        preferencesManager = PreferencesManager_.getInstance_(getActivity());
        conversationSettingsService = ConversationSettingsService_.getInstance_(getActivity());
        urlService = UrlService_.getInstance_(getActivity(), this);
        // This hook runs only after every service field above is assigned, so code in it can use
        // all of them; the views do not exist yet at this point.
        afterInjectChatFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Notifying after super.onViewCreated means contentView_ is already set, so every
        // internalFindViewById call in onViewChanged finds views in the new hierarchy.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Returns a fresh builder on each call. Arguments collected by the builder are attached by
     * build.
     */
    public static ChatFragment_.FragmentBuilder_ builder() {
        return new ChatFragment_.FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T extends Object > T getBean(Class<T> beanClass) {
        // Returns null when no bean was put for that exact class, because the map lookup uses the
        // class object as key.
        return ((T) beans_ .get(beanClass));
    }

    @Override
    public<T extends Object > void putBean(Class<T> beanClass, T bean) {
        beans_ .put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup returns null if the id is absent from the inflated layout. The listener code
        // below checks for null before attaching, so a missing view leaves that action unwired
        // instead of failing.
        networkIndicator = ((NetworkStatusIndicator) hasViews.internalFindViewById(R.id.chatNetworkIndicator));
        chatList = ((RecyclerView) hasViews.internalFindViewById(R.id.chatListView));
        typingIndicatorList = ((RecyclerView) hasViews.internalFindViewById(R.id.chatTypingIndicatorListView));
        sendButton = ((ImageButton) hasViews.internalFindViewById(R.id.chatSendButton));
        textInput = ((EditText) hasViews.internalFindViewById(R.id.chatTextInput));
        addPhotoButton = ((ImageButton) hasViews.internalFindViewById(R.id.chatAddPhotoButton));
        capturePhotoButton = ((ImageButton) hasViews.internalFindViewById(R.id.chatCapturePhotoButton));
        attachFileButton = ((ImageButton) hasViews.internalFindViewById(R.id.chatAttachFileButton));
        emojiPager = ((ViewPager) hasViews.internalFindViewById(R.id.chatEmojiViewPager));
        emojiTabs = ((TabLayout) hasViews.internalFindViewById(R.id.chatEmojiTabs));
        emojiTools = ((LinearLayout) hasViews.internalFindViewById(R.id.chatEmojiTools));
        toolbar = ((LinearLayout) hasViews.internalFindViewById(R.id.chatToolbar));
        editModeContainer = ((LinearLayout) hasViews.internalFindViewById(R.id.chatToolbarEditModeContainer));
        editModeCloseButton = ((ImageButton) hasViews.internalFindViewById(R.id.chatToolbarEditModeCloseButton));
        closedIcon = ((ImageView) hasViews.internalFindViewById(R.id.chatConversationClosedIcon));
        closedView = ((LinearLayout) hasViews.internalFindViewById(R.id.chatConversationClosedView));
        scrollToBottomButton = ((FloatingActionButton) hasViews.internalFindViewById(R.id.chatScrollToBottomButton));
        scrollToBottomButtonMarker = ((FloatingActionButton) hasViews.internalFindViewById(R.id.chatScrollToBottomButtonMarker));
        scrollToBottomButtonMarkerText = ((TextView) hasViews.internalFindViewById(R.id.chatScrollToBottomButtonMarkerText));
        // These three views are kept only as locals. They receive click listeners, but the
        // fragment holds no field for them.
        View view_chatAddEmojiButton = hasViews.internalFindViewById(R.id.chatAddEmojiButton);
        View view_chatEmojiShowKeyboard = hasViews.internalFindViewById(R.id.chatEmojiShowKeyboard);
        View view_chatEmojiBackspace = hasViews.internalFindViewById(R.id.chatEmojiBackspace);
        // Every click listener delegates to a no-argument handler on the fragment, so the handler
        // behaviour lives in ChatFragment and can be changed there.
        if (editModeCloseButton!= null) {
            editModeCloseButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onEditCloseClick();
                }

            }
            );
        }
        if (scrollToBottomButton!= null) {
            scrollToBottomButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onScrollToBottomClick();
                }

            }
            );
        }
        if (view_chatAddEmojiButton!= null) {
            view_chatAddEmojiButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onAddEmojiClick();
                }

            }
            );
        }
        if (addPhotoButton!= null) {
            addPhotoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onAddPhotoClick();
                }

            }
            );
        }
        if (capturePhotoButton!= null) {
            capturePhotoButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onCapturePhotoClick();
                }

            }
            );
        }
        if (attachFileButton!= null) {
            attachFileButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onAttachFileClick();
                }

            }
            );
        }
        if (view_chatEmojiShowKeyboard!= null) {
            view_chatEmojiShowKeyboard.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onSwitchToKeyboardClick();
                }

            }
            );
        }
        if (view_chatEmojiBackspace!= null) {
            view_chatEmojiBackspace.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onEmojiBackspaceClick();
                }

            }
            );
        }
        if (sendButton!= null) {
            sendButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ChatFragment_.this.onSendClick();
                }

            }
            );
        }
        // This is the same chatTextInput id as textInput, looked up again as a TextView so a
        // TextWatcher can be attached.
        TextView view_chatTextInput = ((TextView) hasViews.internalFindViewById(R.id.chatTextInput));
        if (view_chatTextInput!= null) {
            view_chatTextInput.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Fires on every edit of the input, typed or set by code, and passes none of
                    // the change details. The before and after hooks are left empty.
                    ChatFragment_.this.onTextChanged();
                }

            }
            );
        }
        // Runs last, after every view field and listener is in place, so the parent's after-views
        // code can rely on them.
        afterViewsChatFragment();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The result starts as true, so any of the listed menu ids counts as handled. Only an
        // unmatched id falls through to super, and its answer is returned instead.
        boolean _handled_ = true;
        int id_ = item.getItemId();
        if (id_ == R.id.conversationRename) {
            onEditConversationName();
        } else {
            if (id_ == R.id.conversationViewParticipants) {
                onViewParticipantsClick();
            } else {
                if (id_ == R.id.conversationAttachments) {
                    onConversationAttachmentsClick();
                } else {
                    if (id_ == R.id.conversationMuteToggle) {
                        onConversationMuteToggleClick();
                    } else {
                        if (id_ == R.id.conversationCloseToggle) {
                            onConversationCloseClick();
                        } else {
                            if (id_ == R.id.conversationSearch) {
                                onSearchMenuClick();
                            } else {
                                if (id_ == R.id.conversationTakeOwnership) {
                                    onTakeOwnershipClick();
                                } else {
                                    if (id_ == R.id.conversationBlockPartner) {
                                        onBlockPartnerClick();
                                    } else {
                                        if (id_ == R.id.conversationReportIssue) {
                                            onReportIssueClick();
                                        } else {
                                            if (id_ == R.id.conversationDelete) {
                                                onConversationDeleteClick();
                                            } else {
                                                if (id_ == R.id.conversationJoinApproval) {
                                                    // This is the only menu handler that receives the
                                                    // MenuItem itself, so it can read or change that
                                                    // item.
                                                    onConversationJoinApprovalClicked(item);
                                                } else {
                                                    if (id_ == R.id.conversationLeave) {
                                                        onConversationLeaveClick();
                                                    } else {
                                                        _handled_ = super.onOptionsItemSelected(item);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return _handled_;
    }

    @Override
    protected void openParticipantsTabs(final boolean startWithPendingTab) {
        // On the main thread the parent method runs inline and finishes before this returns. From
        // any other thread it is posted with delay 0, and the caller returns at once, before the
        // UI work happens. The same pattern is repeated in each of the UI-thread overrides below.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openParticipantsTabs(startWithPendingTab);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.openParticipantsTabs(startWithPendingTab);
                }

            }
            , 0);
        }
    }

    @Override
    protected void closeConversationView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.closeConversationView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.closeConversationView();
                }

            }
            , 0);
        }
    }

    @Override
    protected void openConversationView() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.openConversationView();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.openConversationView();
                }

            }
            , 0);
        }
    }

    @Override
    protected void hideScrollToBottomButton() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.hideScrollToBottomButton();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.hideScrollToBottomButton();
                }

            }
            , 0);
        }
    }

    @Override
    protected void incrementScrollButtonMarker(final boolean forceShow) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.incrementScrollButtonMarker(forceShow);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.incrementScrollButtonMarker(forceShow);
                }

            }
            , 0);
        }
    }

    @Override
    protected void scrollToCurrentSearchItemResult() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.scrollToCurrentSearchItemResult();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.scrollToCurrentSearchItemResult();
                }

            }
            , 0);
        }
    }

    @Override
    protected void showChatAttachmentDialog(final List<ChatAttachment> attachments, final ChatAttachmentDialogMode mode, final int position) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showChatAttachmentDialog(attachments, mode, position);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.showChatAttachmentDialog(attachments, mode, position);
                }

            }
            , 0);
        }
    }

    @Override
    protected void stopEditMessage() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.stopEditMessage();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.stopEditMessage();
                }

            }
            , 0);
        }
    }

    @Override
    protected void startEditMessage(final ConversationMessageModel model) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // The model reference is captured unchanged, so a call from a background thread starts
            // editing that same object once the main thread runs the task.
            super.startEditMessage(model);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.startEditMessage(model);
                }

            }
            , 0);
        }
    }

    @Override
    protected void onConversationsFeatureClosed(final Integer secondsUntilAvailable) {
        // The Integer is passed through as is. Null or zero values reach the parent unchanged on
        // either thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConversationsFeatureClosed(secondsUntilAvailable);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.onConversationsFeatureClosed(secondsUntilAvailable);
                }

            }
            , 0);
        }
    }

    @Override
    protected void onConversationsFeatureAvailable(final Integer secondsUntilClosing) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.onConversationsFeatureAvailable(secondsUntilClosing);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    ChatFragment_.super.onConversationsFeatureAvailable(secondsUntilClosing);
                }

            }
            , 0);
        }
    }

    @Override
    protected void sendMessageWithAttachment(final ConversationMessageModel model, final List<UUID> attachments) {
        // The call always returns before the work starts, and the parent method runs on a
        // BackgroundExecutor thread. Any Throwable it throws is given to the default
        // uncaught-exception handler, so the failure surfaces as on an ordinary thread. The
        // background overrides below follow the same pattern.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.sendMessageWithAttachment(model, attachments);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void loadNextPage(final boolean olderMessages) {
        // The olderMessages flag is captured for the background run. Several calls can be queued,
        // and each loads its page independently of the others.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.loadNextPage(olderMessages);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void refreshMessages() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // Runs off the main thread, so anything the parent does with views from here
                    // has to go through one of the UI-thread overrides above.
                    ChatFragment_.super.refreshMessages();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void refreshAttachments() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.refreshAttachments();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void preloadImage(final String imageId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.preloadImage(imageId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void createMessageWithAttachments(final List<ChatAttachment> attachments) {
        // This is the only task here given a serial key. BackgroundExecutor runs tasks that share
        // a serial key one after another, so two createMessageWithAttachments calls never overlap.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "CreateMessage") {


            @Override
            public void execute() {
                try {
                    ChatFragment_.super.createMessageWithAttachments(attachments);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    protected void uploadAttachmentsAndSendMessage(final ConversationMessageModel message) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // The message reference is captured and handed to the parent on a background
                    // thread. Upload and send happen there, and errors reach the default
                    // uncaught-exception handler.
                    ChatFragment_.super.uploadAttachmentsAndSendMessage(message);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Extends the library FragmentBuilder, whose args bundle collects the arguments before build
     * is called.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<ChatFragment_.FragmentBuilder_, ChatFragment >
    {


        @Override
        public ChatFragment build() {
            // Builds a ChatFragment_, not a plain ChatFragment, so the injection, view binding and
            // thread switching above take effect.
            ChatFragment_ fragment_ = new ChatFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
