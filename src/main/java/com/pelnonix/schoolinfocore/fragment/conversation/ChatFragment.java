/*
 * Runs the chat screen for one conversation. It shows cached and paged messages, sends text and
 * attachment messages, relays typing state and live changes over a socket, and offers owner and
 * manager actions through the options menu. Outgoing messages first appear as local models keyed
 * by a random client ID; the server response then replaces them, or they are marked unsendable so
 * the user can resend them. onResume registers on the event bus, starts the socket and refreshes
 * the conversation, while onPause unregisters, drops the socket handlers and sends an attend
 * command. Search mode switches the adapter from page-index paging to date-based paging and swaps
 * the default menu for a result navigator. A site time frame decides whether the feature is
 * usable, and timers flip the screen between its available and closed states when that frame ends.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.adapter.ChatMessageAdapter;
import com.pelnonix.schoolinfocore.adapter.EmojiTabAdapter;
import com.pelnonix.schoolinfocore.adapter.UserTypingIndicatorAdapter;
import com.pelnonix.schoolinfocore.event.FailedMessageClickedEvent;
import com.pelnonix.schoolinfocore.event.KeyboardVisibilityChangedEvent;
import com.pelnonix.schoolinfocore.event.MainSearchEndedEvent;
import com.pelnonix.schoolinfocore.event.SocketServiceStateChangedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ChatAttachmentClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationEditedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestMessageClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageDeleteStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageEditStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageHideStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageImageShareClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageViewDetailsClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.EmojiSelectedEvent;
import com.pelnonix.schoolinfocore.event.conversation.SendChatAttachmentsMessageEvent;
import com.pelnonix.schoolinfocore.event.conversation.SiteConversationSettingsChangedEvent;
import com.pelnonix.schoolinfocore.fragment.conversation.emoji.EmojiService;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.model.dto.conversation.AttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageSearchItem;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageSearchResult;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageSearchResultPage;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationPermissions;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.BlockConversationPartnerCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.ChangeConversationJoinApprovalCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.CloseConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.CreateConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.DeleteConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.DeleteConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.EditConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.HideConversationMessageCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.LeaveConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.RenameConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.ReopenConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.ReportIssueInConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.TakeOwnershipOfConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.conversation.command.UnmuteConversationCommand;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.SiteConversationSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.TimeFrameResult;
import com.pelnonix.schoolinfocore.model.local.ContentOnlineResult;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.network.ApiClient;
import com.pelnonix.schoolinfocore.network.callback.SimpleCallback;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ConfirmDialogService;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.ConversationSettingsService;
import com.pelnonix.schoolinfocore.service.FileUploaderService;
import com.pelnonix.schoolinfocore.service.ImageService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.socket.SocketEventHandler;
import com.pelnonix.schoolinfocore.socket.SocketService;
import com.pelnonix.schoolinfocore.socket.event.ConversationClosed;
import com.pelnonix.schoolinfocore.socket.event.ConversationDeleted;
import com.pelnonix.schoolinfocore.socket.event.ConversationMessageDeleted;
import com.pelnonix.schoolinfocore.socket.event.ConversationMessageEdited;
import com.pelnonix.schoolinfocore.socket.event.ConversationMessageHidden;
import com.pelnonix.schoolinfocore.socket.event.ConversationOwnerChanged;
import com.pelnonix.schoolinfocore.socket.event.ConversationRenamed;
import com.pelnonix.schoolinfocore.socket.event.ConversationReopened;
import com.pelnonix.schoolinfocore.socket.event.MessageCreatedInConversation;
import com.pelnonix.schoolinfocore.socket.event.ParticipantsAddedToConversation;
import com.pelnonix.schoolinfocore.socket.event.ParticipantsRemovedFromConversation;
import com.pelnonix.schoolinfocore.socket.event.UserStartedTyping;
import com.pelnonix.schoolinfocore.socket.event.UserStoppedTyping;
import com.pelnonix.schoolinfocore.util.CameraUtils;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.DateTimeUtils;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.EmojiUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.PermissionUtil;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.SimpleSpanBuilder;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.MuteConversationDialogContentView;
import com.pelnonix.schoolinfocore.view.MuteConversationDialogContentView_;
import com.pelnonix.schoolinfocore.view.NetworkStatusIndicator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import java9.util.stream.StreamSupport;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import retrofit2.Response;

/**
 * The mainActivity and paused members used throughout are inherited from ConversationFragmentBase.
 * Every asynchronous callback that checks paused drops its result once the fragment has paused, so
 * late responses do not touch a screen that is no longer in front.
 */
public class ChatFragment extends ConversationFragmentBase {
    /**
     * refreshMessages loads the latest page by passing a null page index, so page-index paging
     * continues from 2. Both refreshMessages and loadLatestPage reset nextPageIndex to this value.
     */
    private static final int DEFAULT_NEXT_PAGE_INDEX = 2;
    /**
     * Set to -1 once conversationService returns a page without new content, after which
     * loadNextPage does nothing in Normal mode until a refresh resets it to
     * DEFAULT_NEXT_PAGE_INDEX.
     */
    private int nextPageIndex = DEFAULT_NEXT_PAGE_INDEX;
    /**
     * Read by loadNextPage to choose between service pages and date-ranged API calls.
     * enterSearchMode sets it to Date and loadLatestPage sets it back to Normal.
     */
    private ChatPagingType pagingType = ChatPagingType.Normal;
    private ChatOpenedFrom openedFrom;
    /**
     * Search pages already fetched, keyed by their matched message ID. enterSearchMode clears it
     * and seeds it with the first page. loadSearchPage checks it before calling the API and adds
     * each page it downloads.
     */
    private final List<ConversationMessageSearchResultPage> searchPageCache = new ArrayList<>();
    /**
     * A non-null value means search results are on screen. This changes the menu, the title set in
     * onResume, the scroll button action and whether onResume refreshes messages.
     */
    private ConversationMessageSearchResult searchResult;
    /**
     * The match currently highlighted. Its position in searchResult.getMatches() drives the
     * counter text and which navigator arrows are enabled.
     */
    private ConversationMessageSearchItem currentSearchItem;
    /**
     * Starts as inactive so startSocket does nothing until afterInjectChatFragment or onResume
     * reads the real time frame from conversationSettingsService.
     */
    private TimeFrameResult conversationsAvailabilityResult = new TimeFrameResult(false, null, null);
    /**
     * openTimer fires when a closed time frame ends and closeTimer when an active one ends.
     * cancelTimers stops both before either is replaced, and also on destroy.
     */
    private Timer openTimer, closeTimer;
    /**
     * Consumed once in afterViewsChatFragment and then nulled, so the participants screen it may
     * trigger opens only on the first view setup.
     */
    private Integer specialNotificationId;
    /**
     * Counts incoming non-system messages that arrived while the newest message was not in view.
     * It feeds the red badge on the scroll button and is reset when the user reaches the bottom or
     * taps the button.
     */
    private int unreadMessageCountWhileScrolling;

    public ChatOpenedFrom getOpenedFrom() {
        return openedFrom;
    }

    public void setOpenedFrom(ChatOpenedFrom openedFrom) {
        this.openedFrom = openedFrom;
    }

    public ConversationMessageSearchResult getSearchResult() {
        return searchResult;
    }

    /**
     * Passed to messageAdapter.enableLoadMore together with loadNextPage so the adapter and this
     * fragment agree on which paging style is active.
     */
    public enum ChatPagingType {
        /**
         * Standard page index to page index paging.
         */
        Normal,

        /**
         * Date-based paging (used for search pages).
         */
        Date
    }

    /**
     * None of the services and views below is assigned in this class. They must be set before
     * afterInjectChatFragment and afterViewsChatFragment run, because those methods dereference
     * them without null checks.
     */
    protected ApiClient apiClient;

    protected ImageService imageService;

    protected UrlService urlService;

    protected NetworkCheckerService networkCheckerService;

    protected AppThemeService appThemeService;

    protected PreferencesManager preferencesManager;

    protected EmojiService emojiService;

    protected SocketService socketService;

    protected ConfirmDialogService confirmDialogService;

    protected FileService fileService;

    protected ConversationService conversationService;

    protected ConversationSettingsService conversationSettingsService;

    protected Toaster toaster;

    protected FileUploaderService fileUploaderService;

    protected UserProfileService userProfileService;

    protected FloatingActionButton scrollToBottomButton;

    /**
     * Badge placed over scrollToBottomButton. afterViewsChatFragment tints it red, and it is shown
     * together with scrollToBottomButtonMarkerText only while there are unread messages.
     */
    protected FloatingActionButton scrollToBottomButtonMarker;

    protected TextView scrollToBottomButtonMarkerText;

    protected LinearLayout toolbar;

    protected ImageButton addPhotoButton, capturePhotoButton, attachFileButton, sendButton, editModeCloseButton;

    protected EditText textInput;

    protected ViewPager emojiPager;

    protected TabLayout emojiTabs;

    /**
     * emojiTools is the emoji panel that replaces the keyboard. editModeContainer is the bar shown
     * while an existing message is being edited. closedView stands in for the input toolbar when
     * the conversation is closed.
     */
    protected LinearLayout emojiTools, closedView, editModeContainer;

    protected ImageView closedIcon;

    protected RecyclerView chatList, typingIndicatorList;

    protected NetworkStatusIndicator networkIndicator;

    /**
     * Owns the displayed message list, load-more paging, search highlighting and scrolling. Every
     * send, socket event and paging call in this class goes through it.
     */
    protected ChatMessageAdapter messageAdapter;

    protected UserTypingIndicatorAdapter typingIndicatorAdapter;

    /**
     * Package-private and replaced wholesale by refreshConversation and onConversationEdited.
     * Socket handlers also mutate it in place (title, participants, closed flag and owner).
     */
    ConversationModel conversation;

    /**
     * userStartedTypingEventSent prevents repeated started-typing emits;
     * disableUserTypingDetection mutes typing events while text is set programmatically;
     * disableRefreshingOnce skips one refresh after an activity result; deletionInProgress keeps
     * onConversationDeleted from navigating when this user started the deletion;
     * receivedNewMessage forces an attend command on pause.
     */
    private boolean userStartedTypingEventSent, disableUserTypingDetection, disableRefreshingOnce, deletionInProgress, receivedNewMessage, editMode;
    /**
     * Holds the unsent draft while editMode is on. startEditMessage saves it and stopEditMessage
     * puts it back into the input.
     */
    private String currentText;
    private ConversationMessageModel editedMessage;
    private Timer userStoppedTypingTimer;

    /**
     * Target file handed to the camera app. It is read back in onActivityResult under
     * CAMERA_RESULT_CODE.
     */
    private File currentPhotoFile;

    /**
     * Codes 3 to 5 identify startActivityForResult calls, and 1, 2, 6 and 99 identify permission
     * requests. The two sets arrive in different callbacks, onActivityResult and
     * onRequestPermissionsResult.
     */
    private static final int IMAGE_PICKER_RESULT_CODE = 3;
    private static final int FILE_PICKER_RESULT_CODE = 4;
    private static final int CAMERA_RESULT_CODE = 5;
    private static final int CAMERA_REQUEST_CODE = 6;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_IMAGES = 1;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_FILES = 2;
    private final static int SHARE_IMAGE_PERMISSION_REQUEST = 99;
    /**
     * Formats the day, full month name, year and 12-hour time with an am/pm marker.
     * formatMessageDetailsDateTime uppercases that marker after formatting.
     */
    private static final DateTimeFormatter messageDetailsFormatter = DateTimeFormat.forPattern("dd MMMM yyyy, h:mm aa");

    public void setConversation(ConversationModel conversation) {
        this.conversation = conversation;
    }

    public void setSpecialNotificationId(Integer specialNotificationId) {
        this.specialNotificationId = specialNotificationId;
    }

    /**
     * Clears the unread counter first. In search mode, exitSearchMode(true) both leaves search and
     * jumps to the newest messages; otherwise goToLatestPage either scrolls or reloads the latest
     * page.
     */
    protected void onScrollToBottomClick() {
        if (chatList == null || messageAdapter == null) {
            return;
        }

        unreadMessageCountWhileScrolling = 0;

        if (searchResult == null) {
            goToLatestPage();
        } else {
            exitSearchMode(true);
        }
    }

    /**
     * Hides the keyboard before showing the panel so the two never overlap.
     * onKeyboardVisibilityChangedEvent hides the panel again when the keyboard returns.
     */
    protected void onAddEmojiClick() {
        goToLatestPage();
        Utils.hideKeyboard(mainActivity);
        emojiTools.setVisibility(View.VISIBLE);
    }

    /**
     * goToLatestPage runs first so the new message is composed against the newest messages. When
     * storage permission is missing, the picker opens later from onRequestPermissionsResult under
     * READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_IMAGES.
     */
    protected void onAddPhotoClick() {
        goToLatestPage();

        // Check for permission (if needed)
        if(!PermissionUtil.hasPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_IMAGES);
        } else {
            openImagePicker();
        }
    }

    protected void onCapturePhotoClick() {
        goToLatestPage();

        // The three branches request only the permissions still missing, and all of them use
        // CAMERA_REQUEST_CODE. For example, with camera granted and storage not, only
        // WRITE_EXTERNAL_STORAGE is requested, and onRequestPermissionsResult opens the camera
        // only if every requested permission is granted.
        boolean cameraPermissionAlreadyGranted = PermissionUtil.hasPermission(mainActivity, Manifest.permission.CAMERA);
        boolean storagePermissionAlreadyGranted = PermissionUtil.hasPermission(mainActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (!cameraPermissionAlreadyGranted && !storagePermissionAlreadyGranted) {
            requestPermissions(
                    new String[] { Manifest.permission.CAMERA,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    CAMERA_REQUEST_CODE);

            return;
        } else if (!cameraPermissionAlreadyGranted) {
            requestPermissions(
                    new String[] { Manifest.permission.CAMERA },
                    CAMERA_REQUEST_CODE);

            return;
        } else if (!storagePermissionAlreadyGranted) {
            requestPermissions(
                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                    CAMERA_REQUEST_CODE);

            return;
        }

        openCamera();
    }

    /**
     * resolveActivity returns null when no app can take pictures, which leads to the error toast.
     * Otherwise a file is created and its content Uri is passed as EXTRA_OUTPUT, so the camera
     * writes the full image there for onActivityResult to pick up.
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(mainActivity.getPackageManager()) != null) {
            try {
                // If creating the file throws, only the stack trace is printed and the null check
                // below decides what happens next.
                currentPhotoFile = ImageUtils.createImageFile(mainActivity);
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            if (currentPhotoFile != null) {
                Uri photoURI = FileUtils.getUriForFile(mainActivity, currentPhotoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, CAMERA_RESULT_CODE);
            } else {
                toaster.showToast(R.string.something_went_wrong_try_again);
            }
        } else {
            toaster.showToast(R.string.something_went_wrong_try_again);
        }
    }

    /**
     * Results come back to onActivityResult under IMAGE_PICKER_RESULT_CODE.
     */
    private void openImagePicker() {
        // Open image gallery
        ImageUtils.openImagePicker(this, IMAGE_PICKER_RESULT_CODE, true);
    }

    /**
     * Results come back to onActivityResult under FILE_PICKER_RESULT_CODE, where each file's MIME
     * type decides whether it is treated as an image.
     */
    private void openFilePicker() {
        FileUtils.openFilePicker(this, FILE_PICKER_RESULT_CODE, true);
    }

    protected void onSwitchToKeyboardClick() {
        emojiTools.setVisibility(View.GONE);
        textInput.requestFocus();
        // The keyboard is shown 100 ms later, after requestFocus has taken effect on the input.
        textInput.postDelayed(() -> Utils.showKeyboard(mainActivity, textInput), 100);
    }

    /**
     * Acts like a backspace key for the emoji panel. A selection is deleted whole. At a cursor,
     * one code point is removed: if the char before the cursor is a surrogate, two chars go. For
     * example, "ab" followed by an emoji stored as a surrogate pair has length 4, and with the
     * cursor at 4 the range 2 to 4 is deleted.
     */
    protected void onEmojiBackspaceClick() {
        if(textInput.getText().length() == 0) {
            return;
        }

        // Get start and end indexes of selected text
        int selectionStart = textInput.getSelectionStart();
        int selectionEnd = textInput.getSelectionEnd();

        if(selectionStart == selectionEnd) {
            // Cursor
            if(selectionStart == 0) {
                return;
            }

            int deleteCount = StringUtils.isSurrogate(textInput.getText().charAt(selectionStart - 1)) ? 2 : 1;
            textInput.getText().delete(selectionStart - deleteCount, selectionStart);
        } else {
            // Selection
            textInput.getText().delete(selectionStart, selectionEnd);
        }
    }

    protected void onEditCloseClick(){
        stopEditMessage();
    }

    /**
     * Ignores closed conversations and blank text. The send button is disabled at once so a second
     * tap cannot send twice; it re-enables only through onTextChanged. In edit mode the edit
     * request is sent and the saved draft is restored; otherwise a new model with a random client
     * ID is sent. In both cases other participants are told typing stopped.
     */
    protected void onSendClick() {
        if (conversation.isClosed()) {
            return;
        }

        String message = textInput.getText().toString();

        if (StringUtils.isNullOrWhiteSpace(message)) {
            return;
        }

        sendButton.setEnabled(false);

        if (editMode) {
            editMessage(message);
            stopEditMessage();
        } else {
            ConversationMessageModel messageModel = createMessageModel(message, UUID.randomUUID(), null, null);
            sendMessage(messageModel);
        }

        sendUserStoppedTypingEvent();
    }

    /**
     * Sends only when a message is being edited and the body is non-empty. The success callback
     * does nothing, so the list shows the new text only after the ConversationMessageEdited socket
     * event updates it. A failure only shows a toast.
     */
    private void editMessage(String messageBody) {
        if (editedMessage != null && !StringUtils.isNullOrEmpty(messageBody)) {
            EditConversationMessageCommand command = new EditConversationMessageCommand(editedMessage.getId(), messageBody);

            apiClient.instance().editConversationMessage(command).enqueue(new SimpleCallback<ConversationMessageModel>() {
                @Override
                public void success(Response<ConversationMessageModel> response) { }

                @Override
                public void error(Response<?> response, String errorMessage, Throwable throwable) {
                    toaster.showToast(R.string.something_went_wrong_try_again);
                }
            });
        }
    }

    /**
     * Shows the message locally before the request is made. The command carries the local model's
     * client ID so the server copy can be matched to the pending bubble. On success the server
     * model, flagged as sent, goes through addOrUpdateMessage.
     */
    private void sendMessage(ConversationMessageModel messageModel) {
        messageAdapter.addOrUpdateMessage(messageModel, true);

        CreateConversationMessageCommand createConversationMessageCommand = new CreateConversationMessageCommand(
                conversation.getId(),
                messageModel.getClientId(),
                messageModel.getMessageBody(),
                null
        );

        // Cleared through changeInputText so emptying the box is not reported as a typing change.
        changeInputText("");

        apiClient.instance().createConversationMessage(createConversationMessageCommand).enqueue(new SimpleCallback<ConversationMessageModel>() {
            @Override
            public void success(Response<ConversationMessageModel> response) {
                // A response arriving after pause is dropped. The bubble stays in its pending
                // state until the messages are reloaded.
                if(paused) {
                    return;
                }

                ConversationMessageModel message = response.body();
                message.setSent(true);

                messageAdapter.addOrUpdateMessage(message, false);
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable throwable) {
                if(paused || messageAdapter == null) {
                    return;
                }

                // Marked unsendable so tapping it raises onFailedMessageClicked with delete and
                // resend choices. Codes 460 and 462 leave the screen. For code 461 the bubble is
                // removed, since a closed conversation accepts no messages. Any other code with a
                // response keeps the failed bubble without a toast, and a missing response (no
                // server reply) shows a generic toast.
                messageModel.setCannotSend(true);
                messageAdapter.addOrUpdateMessage(messageModel, false);

                if (response != null) {
                    if (response.code() == 460) {
                        // Conversation deleted
                        onConversationDeleted();
                    } else if (response.code() == 461) {
                        // Conversation closed
                        setClosedMode();
                        messageAdapter.removeMessage(messageModel.getClientId());
                        toaster.showToast(R.string.cannot_send_msg_conv_closed);
                    } else if (response.code() == 462) {
                        // User removed from conversation
                        onParticipantRemovedFromConversation();
                    }
                } else {
                    toaster.showToast(R.string.cannot_send_msg);
                }
            }
        });
    }

    /**
     * Called after uploads finish. An empty or null ID list means every upload failed, so the
     * bubble gets the upload-failed status and stays resendable. Otherwise the message is created
     * with an empty body and the uploaded IDs. On success the attachments are also added to the
     * conversation's attachment cache used by the viewer and the attachments screen.
     */
    protected void sendMessageWithAttachment(ConversationMessageModel messageModel, List<UUID> uploadedAttachmentIds) {
        if (uploadedAttachmentIds == null || uploadedAttachmentIds.size() <= 0) {
            messageModel.setCannotSend(true);
            messageModel.setStatus(getString(R.string.upload_failed));
            messageAdapter.addOrUpdateMessage(messageModel, false);
            toaster.showToast("Unable to upload attachments");
        } else {

            CreateConversationMessageCommand createConversationMessageCommand = new CreateConversationMessageCommand(
                    conversation.getId(),
                    messageModel.getClientId(),
                    "",
                    uploadedAttachmentIds
            );

            apiClient.instance().createConversationMessage(createConversationMessageCommand).enqueue(new SimpleCallback<ConversationMessageModel>() {
                @Override
                public void success(Response<ConversationMessageModel> response) {
                    if (paused) {
                        return;
                    }

                    ConversationMessageModel message = response.body();

                    if (messageAdapter != null) {
                        message.setSent(true);
                        messageAdapter.addOrUpdateMessage(message, false);
                    }

                    if (conversationService != null && conversation != null) {
                        conversationService.addAttachmentsToCache(conversation.getId(), message);
                    }
                }

                @Override
                public void error(Response<?> response, String errorMessage, Throwable throwable) {
                    if (paused || messageAdapter == null) {
                        return;
                    }

                    // The error handling matches sendMessage: codes 460 to 462 end in deletion,
                    // closing or removal, and the bubble also carries the upload-failed status
                    // text.
                    messageModel.setCannotSend(true);
                    messageModel.setStatus(getString(R.string.upload_failed));
                    messageAdapter.addOrUpdateMessage(messageModel, false);

                    if (response != null) {
                        if (response.code() == 460) {
                            // Conversation deleted
                            onConversationDeleted();
                        } else if (response.code() == 461) {
                            // Conversation closed
                            setClosedMode();
                            messageAdapter.removeMessage(messageModel.getClientId());
                            toaster.showToast(R.string.cannot_send_msg_conv_closed);
                        } else if (response.code() == 462) {
                            // User removed from conversation
                            onParticipantRemovedFromConversation();
                        }
                    } else {
                        toaster.showToast(R.string.cannot_send_msg);
                    }
                }
            });
        }
    }

    /**
     * Removes the conversation from the cache so lists do not show it again, then leaves this
     * screen. The toast explains why the user was moved away.
     */
    private void onParticipantRemovedFromConversation() {
        conversationService.deleteConversationFromCache(conversation.getId());
        mainActivity.onBackPressed();
        toaster.showToast(R.string.you_ve_been_removed_from_convo);
    }

    /**
     * onTextChanged reads disableUserTypingDetection, so setting the text between the two
     * assignments updates the send button without emitting typing events.
     */
    private void changeInputText(String message) {
        disableUserTypingDetection = true;
        textInput.setText(message);
        disableUserTypingDetection = false;
    }

    /**
     * Create an instance of the message model which can be sent as a message.
     * */
    private ConversationMessageModel createMessageModel(String messageBody, UUID clientId, List<ChatAttachment> uploadingAttachments, String status) {
        // Build a temporary sender instance to show the message right away
        ConversationParticipantModel sender = new ConversationParticipantModel();
        sender.setUserId(userProfileService.getUserId());
        sender.setUserName(userProfileService.getUserName());

        ConversationMessageModel messageModel = new ConversationMessageModel();
        messageModel.setSenderUserId(userProfileService.getUserId());
        messageModel.setCreatedAt(DateTime.now(DateTimeZone.UTC).toLocalDateTime().toDateTime());
        messageModel.setMessageBody(messageBody);
        messageModel.setParticipant(sender);
        messageModel.setClientId(clientId);
        messageModel.setUploadingAttachments(uploadingAttachments);
        messageModel.setStatus(status);

        return messageModel;
    }

    /**
     * While editing, the send button is enabled only for non-blank text that differs from the
     * original body, and no typing events are sent. Otherwise any non-empty text, even whitespace,
     * counts as typing and restarts the stop timer, and empty text sends a stopped event. The send
     * button stays disabled for whitespace-only text.
     */
    protected void onTextChanged() {
        String message = textInput.getText().toString();

        if (editMode) {
            sendButton.setEnabled(!(StringUtils.isNullOrWhiteSpace(message) || message.equals(editedMessage.getMessageBody())));
        } else {

            if (!disableUserTypingDetection) {
                if (message.length() > 0){
                    sendStartedTypingAndStartUserStoppedTypingTimer();
                }else {
                    sendUserStoppedTypingEvent();
                }
            }

            sendButton.setEnabled(!StringUtils.isNullOrWhiteSpace(message));
        }
    }

    /**
     * Each keystroke cancels the previous timer and starts a new 5000 ms one, so the stopped event
     * fires only after 5 seconds without changes. The TimerTask runs on the Timer's own thread,
     * not the main thread.
     */
    private void sendStartedTypingAndStartUserStoppedTypingTimer() {
        sendUserStartedTypingEvent();
        stopUserStoppedTypingTimer();
        userStoppedTypingTimer = new Timer();
        userStoppedTypingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                sendUserStoppedTypingEvent();
            }
        }, 5000);
    }

    /**
     * Emits at most once per typing burst. The flag is cleared only in sendUserStoppedTypingEvent.
     */
    private void sendUserStartedTypingEvent() {
        if (userStartedTypingEventSent){
            return;
        }

        userStartedTypingEventSent = true;
        socketService.emit(new UserStartedTyping(conversation.getId(), userProfileService.getUserId()));
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, which is why the caller creates a fresh
     * Timer each time.
     */
    private void stopUserStoppedTypingTimer() {
        if (userStoppedTypingTimer != null) {
            userStoppedTypingTimer.cancel();
        }
    }

    /**
     * Emits the stopped event even when no started event went out, for example after onSendClick
     * with a message typed quickly.
     */
    private void sendUserStoppedTypingEvent() {
        userStartedTypingEventSent = false;
        stopUserStoppedTypingTimer();
        socketService.emit(new UserStoppedTyping(conversation.getId(), userProfileService.getUserId()));
    }

    // region Life-cycle management
    protected void hideScrollToBottomButton() {
        if(scrollToBottomButton == null) {
            return;
        }

        scrollToBottomButton.setVisibility(View.GONE);
        scrollToBottomButtonMarker.setVisibility(View.GONE);
        scrollToBottomButtonMarkerText.setVisibility(View.GONE);
    }

    /**
     * Reading the time frame here, before the views are set up, gives startSocket and
     * openConversationView real data rather than the inactive default.
     */
    protected void afterInjectChatFragment() {
        conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
    }

    /**
     * The progress indicator appears only when online; refreshMessages hides it after loading.
     * Cached messages are shown before any refresh, and the toolbar and closedView are made
     * mutually exclusive based on the closed flag.
     */
    protected void afterViewsChatFragment() {
        boolean connected = networkCheckerService.hasNetwork();

        if (connected) {
            mainActivity.showProgress();
        }

        // Set initial state
        sendButton.setEnabled(false);

        appThemeService.setThemeForFloatingButton(scrollToBottomButton);
        scrollToBottomButtonMarker.setBackgroundTintList(ColorStateList.valueOf(Color.RED));

        messageAdapter.setConversation(conversation);
        messageAdapter.setOwnerId(conversation.getOwner() != null ? conversation.getOwner().getUserId() : null);
        messageAdapter.initAdapter(chatList, null);
        messageAdapter.setOnlineUsers(SocketService.getOnlineUsers());
        ((SimpleItemAnimator)chatList.getItemAnimator()).setSupportsChangeAnimations(false);

        messageAdapter.loadMessages(conversationService.getMessagesCache(conversation.getId()));

        if(CameraUtils.isCameraAvailable(mainActivity)) {
            capturePhotoButton.setVisibility(View.VISIBLE);
        } else {
            capturePhotoButton.setVisibility(View.GONE);
        }

        // Clearing earlier listeners keeps a repeated view setup from stacking duplicate scroll
        // handlers.
        chatList.clearOnScrollListeners();
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(scrollToBottomButton == null) {
                    return;
                }

                // A negative dy means the list moved up toward older messages, so the button is
                // shown, along with the badge if unread messages arrived. This path shows the raw
                // count, whereas incrementScrollButtonMarker shows counts above 9 as "9+".
                if(dy < 0) {
                    // Scrolling towards bottom
                    scrollToBottomButton.setVisibility(View.VISIBLE);

                    if (unreadMessageCountWhileScrolling > 0) {
                        scrollToBottomButtonMarkerText.setText(String.valueOf(unreadMessageCountWhileScrolling));
                        scrollToBottomButtonMarker.setVisibility(View.VISIBLE);
                        scrollToBottomButtonMarkerText.setVisibility(View.VISIBLE);
                    }
                } else if(searchResult == null && messageAdapter.getLayoutManager().findLastVisibleItemPosition() == messageAdapter.getItemCount() - 1) {
                    // In latest page and last message is visible
                    unreadMessageCountWhileScrolling = 0;
                    hideScrollToBottomButton();
                }
            }
        });

        Drawable icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_speaker_notes_off_white_24);
        ImageUtils.setColorFilter(icon, ContextCompat.getColor(mainActivity, R.color.conversation_closed_color));
        closedIcon.setImageDrawable(icon);
        toolbar.setVisibility(conversation.isClosed() ? View.GONE : View.VISIBLE);
        closedView.setVisibility(conversation.isClosed() ? View.VISIBLE : View.GONE);

        setupTypingIndicatorView();
        setupSendButton();
        setupEmoji();

        // Only the value 210 has an effect here. It opens the participants screen on its pending
        // tab and is then nulled so it does not trigger again.
        if (specialNotificationId != null) {
            if (specialNotificationId == 210) {
                openParticipantsTabs(true);
                specialNotificationId = null;
            }
        }

        // Focusing the input jumps to the newest messages, even when the user was reading older
        // pages or search results. Losing focus does nothing.
        textInput.setOnFocusChangeListener((view, b) -> {
            if (!b) {
                return;
            }

            goToLatestPage();
        });
    }

    /**
     * Asynchronously replaces the conversation with the server's copy. When the copy equals the
     * current one, nothing is re-rendered. The view switch runs before the assignment, and it
     * reads the updated closed flag directly. Error codes 460 and 462 lead away from the screen;
     * other failures are ignored.
     */
    private void refreshConversation() {
        if(conversation == null) {
            return;
        }

        apiClient.instance().getConversation(conversation.getId()).enqueue(new SimpleCallback<ConversationModel>() {
            @Override
            public void success(Response<ConversationModel> response) {
                ConversationModel updatedConversation = response.body();
                if(updatedConversation != null) {
                    if(conversation.equals(updatedConversation)) {
                        // Conversation did not change -> don't rerender
                        return;
                    }

                    if(updatedConversation.isClosed()) {
                        closeConversationView();
                    } else {
                        openConversationView();
                    }

                    conversation = updatedConversation;
                }
            }

            @Override
            public void error(Response<?> response, String errorMessage, Throwable throwable) {
                if (paused) {
                    return;
                }

                if (response != null) {
                    if (response.code() == 460) {
                        // Conversation deleted
                        onConversationDeleted();
                    } else if (response.code() == 462) {
                        // User removed from conversation
                        onParticipantRemovedFromConversation();
                    }
                }
            }
        });
    }

    /**
     * Load the messages page.
     *
     * @param pastMessages Whether to load past messages (<code>true</code>) or present messages (<code>false</code>).
     */
    protected void loadNextPage(boolean pastMessages) {
        // Normal mode reads pages through conversationService and always loads them as past
        // messages. After a refresh, nextPageIndex is 2: a non-empty page 2 is shown and the index
        // becomes 3; an empty page 3 disables load-more and sets the index to -1. Date mode asks
        // the API for up to 200 messages before the oldest, or after the newest, loaded message.
        if(pagingType == ChatPagingType.Normal) {
            if(nextPageIndex == -1) {
                return;
            }

            ContentOnlineResult<ConversationMessageModel> nextPage = conversationService.getMessages(conversation.getId(), nextPageIndex);

            if(nextPage.hasNewContent()) {
                messageAdapter.loadMoreCompleted(nextPage.getItems(), true);
                nextPageIndex++;
            } else {
                if(messageAdapter != null) {
                    messageAdapter.disableLoadMore(pastMessages);
                }

                nextPageIndex = -1;
            }
        } else {
            DateTime before = pastMessages ? messageAdapter.getOldestMessageDateTime() : null;
            DateTime after = !pastMessages ? messageAdapter.getNewestMessageDateTime() : null;
            apiClient.instance().getChatMessages(conversation.getId(), before, after, 200).enqueue(
                    new SimpleCallback<List<ConversationMessageModel>>() {
                        @Override
                        public void success(Response<List<ConversationMessageModel>> response) {
                            List<ConversationMessageModel> result = response.body();
                            // An empty batch turns off load-more in the requested direction only,
                            // so a search page can still grow in the other direction. Request
                            // errors are ignored.
                            if(result.size() == 0) {
                                messageAdapter.disableLoadMore(pastMessages);
                            } else {
                                messageAdapter.loadMoreCompleted(result, pastMessages);
                            }
                        }

                        @Override
                        public void error(Response<?> response, String errorMessage, Throwable throwable) {

                        }
                    }
            );
        }
    }
    // endregion

    private ConversationPermissions getPermissions() {
        return conversationSettingsService.getUserConversationPermissions();
    }

    /**
     * False when there is no conversation or no owner. Otherwise it compares the owner's user ID
     * with the logged-in user's ID.
     */
    private boolean isOwner() {
        return conversation != null &&
               conversation.getOwner() != null &&
               conversation.getOwner().getUserId() == userProfileService.getUserId();
    }

    /**
     * The horizontal strip starts hidden. The adapter receives the RecyclerView reference before
     * being attached, and socket handlers add and remove indicators through it.
     */
    private void setupTypingIndicatorView() {
        typingIndicatorAdapter.setRecyclerView(typingIndicatorList);
        typingIndicatorList.setVisibility(View.GONE);
        typingIndicatorList.setAdapter(typingIndicatorAdapter);
        typingIndicatorList.setLayoutManager(new LinearLayoutManager(mainActivity, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * On a light navbar colour the navbar text colour is used for the selected tab; otherwise the
     * navbar colour itself is used. Unselected icons use a fixed toolbar tint.
     */
    private void setupEmoji() {
        int selectedTabBorderColor = DisplayUtils.isLightColor(appThemeService.getCurrentAppTheme().getNavbarColor())
                ? appThemeService.getCurrentAppTheme().getNavbarTextColor()
                : appThemeService.getCurrentAppTheme().getNavbarColor();
        int selectedTabIconColor = selectedTabBorderColor;
        int unselectedTabIconColor = ContextCompat.getColor(mainActivity, R.color.chat_toolbar_icon_tint);

        EmojiTabAdapter emojiTabAdapter = new EmojiTabAdapter(getChildFragmentManager());
        // Keeps up to six pages on each side of the current one alive, so switching emoji tabs
        // does not rebuild them.
        emojiPager.setOffscreenPageLimit(6);
        emojiPager.setAdapter(emojiTabAdapter);

        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) { }

            @Override
            public void onPageSelected(int position) {
                // Tab 0 shows recent emojis, so it is refreshed each time it is selected to
                // include emojis chosen since it was last built.
                if(position == 0) {
                    // Recent tab selected -> refresh recent tab list
                    emojiTabAdapter.refreshRecentEmojis();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) { }
        });

        emojiTabs.setupWithViewPager(emojiPager);
        emojiTabs.setSelectedTabIndicatorColor(selectedTabBorderColor);
        emojiTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ImageUtils.setColorFilter(tab.getIcon(), selectedTabIconColor);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                ImageUtils.setColorFilter(tab.getIcon(), unselectedTabIconColor);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) { }
        });

        // Assigns a fixed icon per tab position. Positions beyond 5 reuse the clock icon. Tab 1 is
        // tinted as selected from the start, because setCurrentItem(1) at the end opens that tab.
        for(int i = 0; i < emojiTabs.getTabCount(); i++) {
            TabLayout.Tab tab = emojiTabs.getTabAt(i);

            if(tab == null) {
                continue;
            }

            Drawable icon;

            switch(i) {
                case 0:
                    icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_access_time_white_24);
                    break;
                case 1:
                    icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_tag_faces_white_24);
                    break;
                case 2:
                    icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_favorite_white_24);
                    break;
                case 3:
                    icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_face_white_24);
                    break;
                case 4:
                    icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_filter_vintage_white_24);
                    break;
                case 5:
                    icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_location_city_white_24);
                    break;
                default:
                    icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_access_time_white_24);
                    break;
            }

            ImageUtils.setColorFilter(icon, i == 1 ? selectedTabIconColor : unselectedTabIconColor);
            tab.setIcon(icon);
        }

        emojiPager.setCurrentItem(1);
    }

    /**
     * Both the icon and the oval background are state lists keyed on enabled, so setEnabled alone
     * switches the theme colours and the grey disabled look. mutate() on a new copy from the
     * constant state keeps the grey tint from also changing the shared enabled drawable.
     */
    private void setupSendButton() {
        Drawable sendButtonEnabledDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_send_white_24);

        Drawable sendButtonDisabledDrawable = sendButtonEnabledDrawable.getConstantState().newDrawable().mutate();

        ImageUtils.setColorFilter(sendButtonEnabledDrawable, appThemeService.getChatTextColor());
        ImageUtils.setColorFilter(sendButtonDisabledDrawable, ContextCompat.getColor(mainActivity, R.color.conversation_disabled_button));

        StateListDrawable stateListFilledDrawable = new StateListDrawable();
        stateListFilledDrawable.addState(new int[] { android.R.attr.state_enabled }, sendButtonEnabledDrawable);
        stateListFilledDrawable.addState(new int[] {-android.R.attr.state_enabled }, sendButtonDisabledDrawable);

        sendButton.setImageDrawable(stateListFilledDrawable);

        ShapeDrawable shapeEnabledDrawable = new ShapeDrawable();
        ShapeDrawable shapeDisabledDrawable = new ShapeDrawable();

        shapeEnabledDrawable.setShape(new OvalShape());
        shapeDisabledDrawable.setShape(new OvalShape());
        shapeEnabledDrawable.getPaint().setColor(appThemeService.getChatMainBackgroundColor());
        shapeDisabledDrawable.getPaint().setColor(ContextCompat.getColor(mainActivity, R.color.chat_background));

        StateListDrawable stateListOvalDrawable = new StateListDrawable();
        stateListOvalDrawable.addState(new int[] { android.R.attr.state_enabled }, shapeEnabledDrawable);
        stateListOvalDrawable.addState(new int[] {-android.R.attr.state_enabled }, shapeDisabledDrawable);

        sendButton.setBackground(stateListOvalDrawable);
    }

    /**
     * onActivityResult sets disableRefreshingOnce, so the onResume that follows a picker or camera
     * return skips one reload. Otherwise the latest page is fetched through the service, an attend
     * command is sent, page-index paging is reset, and the list is replaced.
     */
    protected void refreshMessages() {
        if(disableRefreshingOnce) {
            disableRefreshingOnce = false;
            return;
        }

        ContentOnlineResult<ConversationMessageModel> latestPageResult = conversationService.getMessages(conversation.getId(), null);

        conversationService.sendAttendConversationCommand(conversation.getId());

        nextPageIndex = DEFAULT_NEXT_PAGE_INDEX;
        messageAdapter.enableLoadMore(this::loadNextPage, ChatPagingType.Normal);
        messageAdapter.loadMessages(latestPageResult.getItems());

        mainActivity.hideProgress();
    }

    /**
     * Does nothing outside the active time frame. The socket is started before handlers are
     * registered with it.
     */
    private void startSocket() {
        if(!conversationsAvailabilityResult.isActive()) {
            return;
        }

        socketService.start();
        setupSocketEvents();
    }

    /**
     * The counter always grows. The badge and button appear only when showAnyway is true or the
     * button is already visible. For example, with 12 unread messages the badge reads "9+".
     */
    protected void incrementScrollButtonMarker(boolean showAnyway) {
        if(scrollToBottomButton == null) {
            return;
        }

        unreadMessageCountWhileScrolling++;

        if (showAnyway || scrollToBottomButton.getVisibility() == View.VISIBLE) {
            int unreadMessages = unreadMessageCountWhileScrolling;
            String text = unreadMessages > 9 ? "9+" : String.valueOf(unreadMessages);
            scrollToBottomButtonMarkerText.setText(text);
            scrollToBottomButtonMarker.setVisibility(View.VISIBLE);
            scrollToBottomButtonMarkerText.setVisibility(View.VISIBLE);
            scrollToBottomButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Joins the conversation's socket room and registers one handler per event type. The event
     * types are shared, so each handler first ignores events for other conversations.
     * unsubscribeFromSocketEvents removes the same thirteen types by class, and
     * onSocketServiceStateChangedEvent calls this again after a reconnect.
     */
    private void setupSocketEvents() {
        socketService.subscribe(conversation.getId());
        socketService.on(new SocketEventHandler<MessageCreatedInConversation>() {
            @Override
            public synchronized void onSocketEvent(MessageCreatedInConversation conversationId) {
                if(!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                ConversationMessageModel message = conversationId.getMessage();

                // An echo of the user's own message is only marked delivered. A message from
                // someone else clears that person's typing indicator, marks the conversation for
                // an attend command on pause, and refreshes the attachment cache if it carries
                // files.
                if (message.getSenderUserId() == userProfileService.getUserId()) {
                    // Own message -> mark as delivered
                    message.setDelivered(true);
                } else {
                    // Message from other user -> close any typing indicator of him/her
                    typingIndicatorAdapter.removeIndicator(message.getSenderUserId());
                    receivedNewMessage = true;

                    if(message.getAttachments() != null && message.getAttachments().size() > 0) {
                        refreshAttachments();
                    }
                }

                // isBottomButtonVisible is true when the scroll button is gone, meaning the user
                // is at the bottom. The callback counts an unread message only when a new item was
                // inserted, not when a pending bubble was updated, and never for system messages.
                // When the latest page is not loaded, the message is not inserted and the badge is
                // forced visible.
                if(messageAdapter.isLatestMessageLoaded()) {
                    boolean isBottomButtonVisible = scrollToBottomButton != null &&
                            scrollToBottomButton.getVisibility() == View.GONE;

                    messageAdapter.addOrUpdateMessage(message, isBottomButtonVisible, (newItemAdded) -> {
                        if(newItemAdded && !message.isSystemMessage()) {
                            incrementScrollButtonMarker(false);
                        }
                    });
                } else {
                    if(!message.isSystemMessage()) {
                        incrementScrollButtonMarker(true);
                    }
                }

                // Runs for every message in this conversation, including the user's own, so the
                // adapter always knows the newest ID even when the message itself was not
                // inserted.
                messageAdapter.setLatestMessageId(message.getId());
            }
        });

        socketService.on(new SocketEventHandler<ConversationMessageEdited>() {
            @Override
            public void onSocketEvent(ConversationMessageEdited messageEditedEvent) {
                // Edits, deletions and hides from any participant all arrive as a full message
                // model, which replaces the existing item in place.
                if(!conversation.getId().equals(messageEditedEvent.getConversationId())) {
                    return;
                }

                messageAdapter.updateMessage(messageEditedEvent.getMessage());
            }
        });

        socketService.on(new SocketEventHandler<ConversationMessageDeleted>() {
            @Override
            public void onSocketEvent(ConversationMessageDeleted messageDeletedEvent) {
                if(!conversation.getId().equals(messageDeletedEvent.getConversationId())) {
                    return;
                }

                messageAdapter.updateMessage(messageDeletedEvent.getMessage());
            }
        });

        socketService.on(new SocketEventHandler<ConversationMessageHidden>() {
            @Override
            public void onSocketEvent(ConversationMessageHidden messageHiddenEvent) {
                if(!conversation.getId().equals(messageHiddenEvent.getConversationId())) {
                    return;
                }

                messageAdapter.updateMessage(messageHiddenEvent.getMessage());
            }
        });

        socketService.on(new SocketEventHandler<UserStartedTyping>() {
            @Override
            public synchronized void onSocketEvent(UserStartedTyping conversationId) {
                // The user's own typing events are ignored. getParticipantById may return null for
                // someone not in the local participant list, and that result is passed to the
                // adapter unchanged.
                if(conversationId.getUserId() != userProfileService.getUserId() &&
                   conversation.getId().equals(conversationId.getConversationId())) {
                    ConversationParticipantModel participant = conversation.getParticipantById(conversationId.getUserId());
                    typingIndicatorAdapter.addIndicator(participant);
                }
            }
        });

        socketService.on(new SocketEventHandler<UserStoppedTyping>() {
            @Override
            public synchronized void onSocketEvent(UserStoppedTyping conversationId) {
                if(conversationId.getUserId() != userProfileService.getUserId() &&
                   conversation.getId().equals(conversationId.getConversationId())) {
                    typingIndicatorAdapter.removeIndicator(conversationId.getUserId());
                }
            }
        });

        socketService.on(new SocketEventHandler<ConversationClosed>() {
            @Override
            public void onSocketEvent(ConversationClosed conversationId) {
                if(!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                // Closes the view for everyone. A closure caused by blocking also sets the
                // blocking flag, caches it and rebuilds the menu, which then hides the close or
                // reopen item.
                setClosedMode();

                if (conversationId.isClosedDueToBlocking()) {
                    conversation.isClosedDueToBlocking(true);
                    conversationService.addOrUpdateConversationCache(conversation);
                    mainActivity.invalidateOptionsMenu();
                }
            }
        });

        socketService.on(new SocketEventHandler<ConversationReopened>() {
            @Override
            public void onSocketEvent(ConversationReopened conversationId) {
                if(!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                setOpenMode();
            }
        });

        socketService.on(new SocketEventHandler<ConversationDeleted>() {
            @Override
            public void onSocketEvent(ConversationDeleted conversationId) {
                if(!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                onConversationDeleted();
            }
        });

        socketService.on(new SocketEventHandler<ConversationRenamed>() {
            @Override
            public void onSocketEvent(ConversationRenamed conversationId) {
                if(!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                // Updates the title only in the model and the toolbar; the cache is not touched
                // here.
                conversation.setTitle(conversationId.getTitle());
                setTitle();
            }
        });

        socketService.on(new SocketEventHandler<ParticipantsRemovedFromConversation>() {
            @Override
            public void onSocketEvent(ParticipantsRemovedFromConversation conversationId) {
                if(!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                // Removes each listed user who is still in the local participant list. If the
                // current user is among them, the screen is left through
                // onParticipantRemovedFromConversation.
                for (int userId : conversationId.getUserIds()) {
                    ConversationParticipantModel participant = conversation.getParticipantById(userId);

                    if(participant == null) {
                        continue;
                    }

                    conversation.getParticipants().remove(participant);
                }

                if(conversationId.getUserIds() != null && conversationId.getUserIds().contains(userProfileService.getUserId())) {
                    onParticipantRemovedFromConversation();
                }
            }
        });

        socketService.on(new SocketEventHandler<ParticipantsAddedToConversation>() {
            @Override
            public void onSocketEvent(ParticipantsAddedToConversation conversationId) {
                if(!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                // Replaces the whole participant list with the one carried by the event, rather
                // than merging the new users in.
                conversation.setParticipants(conversationId.getModel().getParticipants());
            }
        });

        socketService.on(new SocketEventHandler<ConversationOwnerChanged>() {
            @Override
            public void onSocketEvent(ConversationOwnerChanged conversationId) {
                if (!conversation.getId().equals(conversationId.getConversationId())) {
                    return;
                }

                // The event is applied only when there is no previous owner ID or the current user
                // is that previous owner. For example, with previous owner 7 and current user 9
                // the event is ignored. It is also skipped when the recorded owner already equals
                // the new owner.
                if (conversationId.getPreviousOwnerId() != null && userProfileService.getUserId() != conversationId.getPreviousOwnerId()) {
                    return;
                }

                if (conversation.getOwner() != null && conversation.getOwner().getUserId() == conversationId.getOwnerId()) {
                    return;
                }

                setNewOwner(conversationId.getOwnerId());
            }
        });
    }

    /**
     * Refresh the cached attachments of the conversation.
     * */
    protected void refreshAttachments() {
        conversationService.getAttachments(conversation.getId());
    }

    /**
     * Leaves the socket room and removes every handler type registered in setupSocketEvents,
     * thirteen in all.
     */
    private void unsubscribeFromSocketEvents() {
        socketService.unsubscribe(conversation.getId());
        socketService.off(MessageCreatedInConversation.class);
        socketService.off(ConversationMessageEdited.class);
        socketService.off(ConversationMessageDeleted.class);
        socketService.off(ConversationMessageHidden.class);
        socketService.off(UserStartedTyping.class);
        socketService.off(UserStoppedTyping.class);
        socketService.off(ConversationClosed.class);
        socketService.off(ConversationReopened.class);
        socketService.off(ConversationDeleted.class);
        socketService.off(ConversationRenamed.class);
		socketService.off(ParticipantsRemovedFromConversation.class);
		socketService.off(ParticipantsAddedToConversation.class);
		socketService.off(ConversationOwnerChanged.class);
    }

    /**
     * The toast always appears. When this user started the deletion, cache removal and navigation
     * are left to that flow, so the screen is not popped twice.
     */
    private void onConversationDeleted() {
        toaster.showToast(R.string.the_conversation_has_been_deleted);

        if(!deletionInProgress) {
            conversationService.deleteConversationFromCache(conversation.getId());
            mainActivity.onBackPressed();
        }
    }

    /**
     * Image and file results allow at most 9 items; more gives a toast and nothing is attached.
     * Files become image attachments only when their MIME type starts with "image/". A camera
     * result wraps currentPhotoFile. Every path ends in the attachment dialog in Add mode, and any
     * exception becomes a generic toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode) {
            case IMAGE_PICKER_RESULT_CODE: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                try {
                    List<Uri> fileUris = getFileUris(data);

                    if (fileUris.size() > 9) {
                        String message = String.format(getString(R.string.cannot_add_more_than_attachments), 9);
                        toaster.showToast(message);
                        return;
                    }

                    List<ChatAttachment> attachments = new ArrayList<>();

                    for (Uri uri : fileUris) {
                        ChatAttachment chatAttachment = new ChatAttachment(uri, null, null, true);
                        attachments.add(chatAttachment);
                    }

                    showChatAttachmentDialog(attachments, ChatAttachmentDialogMode.Add);
                } catch (Exception e) {
                    toaster.showToast(R.string.something_went_wrong_try_again);
                }

                break;
            }

            case FILE_PICKER_RESULT_CODE: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                try {
                    List<Uri> fileUris = getFileUris(data);

                    if(fileUris.size() > 9) {
                        String message = String.format(getString(R.string.cannot_add_more_than_attachments), 9);
                        toaster.showToast(message);
                        return;
                    }

                    List<ChatAttachment> attachments = new ArrayList<>();

                    for (Uri uri : fileUris) {
                        String mimeType = FileUtils.getMimeType(mainActivity, uri);
                        String fileName = FileUtils.getFileName(mainActivity, uri);

                        boolean isImage = mimeType != null && mimeType.startsWith("image/");
                        ChatAttachment chatAttachment = new ChatAttachment(uri, fileName, mimeType, isImage);
                        attachments.add(chatAttachment);
                    }

                    showChatAttachmentDialog(attachments, ChatAttachmentDialogMode.Add);
                } catch (Exception e) {
                    toaster.showToast(R.string.something_went_wrong_try_again);
                }

                break;
            }

            case CAMERA_RESULT_CODE: {
                if(resultCode != Activity.RESULT_OK) {
                    return;
                }

                if(currentPhotoFile != null) {
                    List<ChatAttachment> attachments = new ArrayList<>();
                    attachments.add(new ChatAttachment(Uri.fromFile(currentPhotoFile), null, null, true));
                    showChatAttachmentDialog(attachments, ChatAttachmentDialogMode.Add);
                } else {
                    toaster.showToast(R.string.something_went_wrong_try_again);
                }

                break;
            }
        }

        // Reached only after a break or an unmatched request code. The early returns for a
        // cancelled result or too many files leave the flag unset, so the next onResume refreshes
        // as usual.
        disableRefreshingOnce = true;
    }

    /**
     * Multi-selection arrives as ClipData and a single pick as getData. Any exception, including
     * null data, is swallowed and gives an empty list, which showChatAttachmentDialog then
     * ignores.
     */
    private List<Uri> getFileUris(Intent data) {
        List<Uri> fileUris = new ArrayList<>();

        try {
            // Check if multiple images got selected
            ClipData clipData = data.getClipData();

            if (clipData != null) {
                int itemCount = clipData.getItemCount();

                for (int i = 0; i < itemCount; i++) {
                    Uri fileUri = clipData.getItemAt(i).getUri();
                    fileUris.add(fileUri);
                }
            } else if (data.getData() != null) {
                fileUris.add(data.getData());
            }
        } catch (Exception e) {
            // Ignore
        }

        return fileUris;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the system would not invoke onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Builds the menu from the current state each time it is invalidated. In search mode, or while
     * the search input is open, every action is hidden and only the result navigator can appear.
     * Otherwise visibility is set in layers: ownership, manager rights, public or private, closed
     * state, blocking, a two-person partner check, and finally the time frame.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.conversation_menu, menu);

        MenuItem conversationViewParticipantsMenuItem = menu.findItem(R.id.conversationViewParticipants);
        MenuItem conversationAttachmentsMenuItem = menu.findItem(R.id.conversationAttachments);
        MenuItem conversationRenameMenuItem = menu.findItem(R.id.conversationRename);
        MenuItem conversationLeaveMenuItem = menu.findItem(R.id.conversationLeave);
        MenuItem conversationTakeOwnershipMenuItem = menu.findItem(R.id.conversationTakeOwnership);
        MenuItem conversationDeleteMenuItem = menu.findItem(R.id.conversationDelete);
        MenuItem conversationJoinApprovalMenuItem = menu.findItem(R.id.conversationJoinApproval);
        MenuItem conversationCloseMenuItem = menu.findItem(R.id.conversationCloseToggle);
        MenuItem conversationMuteMenuItem = menu.findItem(R.id.conversationMuteToggle);
        MenuItem conversationReportIssueMenuItem = menu.findItem(R.id.conversationReportIssue);
        MenuItem conversationBlockMenuItem = menu.findItem(R.id.conversationBlockPartner);
        MenuItem conversationSearchMenuItem = menu.findItem(R.id.conversationSearch);
        MenuItem conversationSearchResultMenuItem = menu.findItem(R.id.conversationSearchResult);

        if(searchResult != null || mainActivity.isSearchMode()) {
            // Search result active or being made -> hide defaults and show search status
            conversationViewParticipantsMenuItem.setVisible(false);
            conversationAttachmentsMenuItem.setVisible(false);
            conversationRenameMenuItem.setVisible(false);
            conversationLeaveMenuItem.setVisible(false);
            conversationDeleteMenuItem.setVisible(false);
            conversationJoinApprovalMenuItem.setVisible(false);
            conversationTakeOwnershipMenuItem.setVisible(false);
            conversationCloseMenuItem.setVisible(false);
            conversationReportIssueMenuItem.setVisible(false);
            conversationMuteMenuItem.setVisible(false);
            conversationBlockMenuItem.setVisible(false);
            conversationSearchMenuItem.setVisible(false);

            if(searchResult == null) {
                conversationSearchResultMenuItem.setVisible(false);
            } else {
                setupSearchResultView(conversationSearchResultMenuItem.getActionView());
            }

            return;
        }

        // The navigator item is hidden first, because the early return below for a missing profile
        // leaves the other items as inflated.
        conversationSearchResultMenuItem.setVisible(false);

        // Get user profile out of cache without refreshing it
        if(userProfileService.getUserProfile(false) == null) {
            return;
        }

        boolean isOwner = isOwner();

        // Non-owners can leave but never delete. Non-managers also lose rename, close, join
        // approval and take ownership. Owners cannot leave or take ownership, since they already
        // own the conversation.
        if(!isOwner) {
            conversationLeaveMenuItem.setVisible(true);
            conversationDeleteMenuItem.setVisible(false);

            if (!getPermissions().isManager()) {
                conversationRenameMenuItem.setVisible(false);
                conversationCloseMenuItem.setVisible(false);
                conversationJoinApprovalMenuItem.setVisible(false);
                conversationTakeOwnershipMenuItem.setVisible(false);
            }
        } else {
            conversationLeaveMenuItem.setVisible(false);
            conversationTakeOwnershipMenuItem.setVisible(false);
        }

        // The join-approval item is a checkbox whose checked state mirrors isJoinNeedsApproval.
        // onConversationJoinApprovalClicked reads it to decide the new value.
        if (isOwner || getPermissions().isManager()) {
            conversationJoinApprovalMenuItem.setChecked(conversation.isJoinNeedsApproval());
            conversationCloseMenuItem.setVisible(true);
        }

        // Join approval feature is available only to public conversations
        if (!conversation.isPublic()) {
            conversationJoinApprovalMenuItem.setVisible(false);
        }

        // The same item toggles both ways: it is titled reopen while closed and close otherwise.
        // Mute is offered only for open conversations, and its icon and title show the action it
        // will take.
        if(conversation.isClosed()) {
            conversationRenameMenuItem.setVisible(false);
            conversationJoinApprovalMenuItem.setVisible(false);
            conversationMuteMenuItem.setVisible(false);
            conversationCloseMenuItem.setTitle(getString(R.string.reopen));
        } else {
            conversationCloseMenuItem.setTitle(getString(R.string.close));

            if(conversation.isMuted()) {
                conversationMuteMenuItem.setIcon(R.drawable.baseline_volume_up_white_24);
                conversationMuteMenuItem.setTitle(getString(R.string.unmute));
            } else {
                conversationMuteMenuItem.setIcon(R.drawable.baseline_volume_off_white_24);
                conversationMuteMenuItem.setTitle(getString(R.string.mute));
            }
        }

        if (conversation.isClosedDueToBlocking()) {
            conversationCloseMenuItem.setVisible(false);
        }

        conversationBlockMenuItem.setVisible(false);

        // Blocking is offered only in a two-person conversation not already closed by blocking,
        // when a partner is found, site role settings are cached, and the partner's role is not a
        // manager role.
        if (conversation.getParticipants().size() == 2 && !conversation.isClosedDueToBlocking()) {
            ConversationParticipantModel partner = getPartner();

            if (partner != null) {
                SiteConversationSettings conversationSettings = conversationSettingsService.getConversationSettingsFromCache();

                if (conversationSettings != null && conversationSettings.getRoleSettings() != null) {
                    if (!conversationSettings.isManager(partner.getRoleId())) {
                        String title = getString(R.string.block) + " " + partner.getFirstName();
                        conversationBlockMenuItem.setTitle(title);
                        conversationBlockMenuItem.setVisible(true);
                    }
                }
            }
        }

        // Outside the active time frame every action except participants, attachments and search
        // is hidden.
        if (!conversationsAvailabilityResult.isActive()) {
            conversationRenameMenuItem.setVisible(false);
            conversationLeaveMenuItem.setVisible(false);
            conversationTakeOwnershipMenuItem.setVisible(false);
            conversationDeleteMenuItem.setVisible(false);
            conversationJoinApprovalMenuItem.setVisible(false);
            conversationCloseMenuItem.setVisible(false);
            conversationMuteMenuItem.setVisible(false);
            conversationReportIssueMenuItem.setVisible(false);
            conversationBlockMenuItem.setVisible(false);
        }
    }

    /**
     * Returns the first participant who is not the current user, or null if there is none.
     */
    private ConversationParticipantModel getPartner() {
        return StreamSupport.stream(conversation.getParticipants())
                .filter((conversationParticipantModel -> conversationParticipantModel.getUserId() != userProfileService.getUserId()))
                .findFirst()
                .orElse(null);
    }

    /**
     * The up arrow moves to the next index in the matches list and the down arrow to the previous
     * one. With 3 matches at index 0, the counter reads "1/3" and down is disabled; two up presses
     * reach index 2, "3/3", and up is disabled. With fewer than two matches both arrows stay
     * disabled.
     */
    private void setupSearchResultView(View view) {
        if(searchResult == null) {
            return;
        }

        ImageButton searchResultUpButton = view.findViewById(R.id.conversationSearchResultUp);

        Drawable searchResultUpDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_expand_less_white_36);

        Drawable upDisabledDrawable = searchResultUpDrawable.getConstantState().newDrawable().mutate();

        ImageUtils.setColorFilter(searchResultUpDrawable, appThemeService.getCurrentAppTheme().getNavbarTextColor());
        ImageUtils.setColorFilter(upDisabledDrawable, ContextCompat.getColor(mainActivity, R.color.conversation_disabled_button));

        StateListDrawable searchResultUpStateDrawable = new StateListDrawable();
        searchResultUpStateDrawable.addState(new int[] { android.R.attr.state_enabled }, searchResultUpDrawable);
        searchResultUpStateDrawable.addState(new int[] {-android.R.attr.state_enabled }, upDisabledDrawable);

        searchResultUpButton.setImageDrawable(searchResultUpStateDrawable);

        ImageButton searchResultDownButton = view.findViewById(R.id.conversationSearchResultDown);

        Drawable searchResultDownDrawable = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_expand_more_white_36);

        Drawable downDisabledDrawable = searchResultDownDrawable.getConstantState().newDrawable().mutate();

        ImageUtils.setColorFilter(searchResultDownDrawable, appThemeService.getCurrentAppTheme().getNavbarTextColor());
        ImageUtils.setColorFilter(downDisabledDrawable, ContextCompat.getColor(mainActivity, R.color.conversation_disabled_button));

        StateListDrawable searchResultDownStateDrawable = new StateListDrawable();
        searchResultDownStateDrawable.addState(new int[] { android.R.attr.state_enabled }, searchResultDownDrawable);
        searchResultDownStateDrawable.addState(new int[] {-android.R.attr.state_enabled }, downDisabledDrawable);

        searchResultDownButton.setImageDrawable(searchResultDownStateDrawable);

        int color = appThemeService.getCurrentAppTheme().getNavbarTextColor();

        TextView counter = view.findViewById(R.id.conversationSearchResultCounter);
        counter.setTextColor(color);

        if(searchResult.getMatches().size() == 0) {
            counter.setText("0/0");
        } else {
            int currentIndex = searchResult.getMatches().indexOf(currentSearchItem);
            counter.setText((currentIndex + 1) + "/" + searchResult.getMatches().size());

            if(currentIndex == 0) {
                searchResultDownButton.setEnabled(false);
            } else if(currentIndex == searchResult.getMatches().size() - 1) {
                searchResultUpButton.setEnabled(false);
            }
        }

        if(searchResult.getMatches().size() < 2) {
            // Less than two matches -> can't navigate
            searchResultUpButton.setEnabled(false);
            searchResultDownButton.setEnabled(false);
        }

        searchResultUpButton.setOnClickListener((v) -> {
            // Presses that come within 300 ms of the previous one on the same button are ignored.
            if(!ClickGuard.canClick(v, 300)) {
                return;
            }

            if(searchResult == null || searchResult.getMatches().size() == 0) {
                return;
            }

            // Both the old and the new match are marked updated, so the highlight moves from one
            // to the other. loadSearchPage then scrolls to the new match, fetching its page if it
            // is not loaded.
            int nextIndex = searchResult.getMatches().indexOf(currentSearchItem) + 1;
            searchResultDownButton.setEnabled(true);

            if(nextIndex < searchResult.getMatches().size()) {
                UUID previousMessageId = currentSearchItem.getMessageId();
                currentSearchItem = searchResult.getMatches().get(nextIndex);
                messageAdapter.setCurrentSearchResultId(currentSearchItem.getMessageId());
                messageAdapter.markMessageUpdated(currentSearchItem.getMessageId());
                messageAdapter.markMessageUpdated(previousMessageId);
                updateSearchCounter(counter, nextIndex);
                loadSearchPage(currentSearchItem.getMessageId());
            }

            if(nextIndex == searchResult.getMatches().size() - 1) {
                searchResultUpButton.setEnabled(false);
            }
        });

        searchResultDownButton.setOnClickListener((v) -> {
            if(!ClickGuard.canClick(v, 300)) {
                return;
            }

            if(searchResult == null || searchResult.getMatches().size() == 0) {
                return;
            }

            int previousIndex = searchResult.getMatches().indexOf(currentSearchItem) - 1;
            searchResultUpButton.setEnabled(true);

            // The counter updates before the current item changes here, the reverse of the up
            // handler; both orders produce the same final state.
            if(previousIndex > -1) {
                updateSearchCounter(counter, previousIndex);

                UUID previousMessageId = currentSearchItem.getMessageId();
                currentSearchItem = searchResult.getMatches().get(previousIndex);
                messageAdapter.setCurrentSearchResultId(currentSearchItem.getMessageId());
                messageAdapter.markMessageUpdated(currentSearchItem.getMessageId());
                messageAdapter.markMessageUpdated(previousMessageId);
                loadSearchPage(currentSearchItem.getMessageId());
            }

            if(previousIndex == 0) {
                searchResultDownButton.setEnabled(false);
            }
        });
    }

    private void updateSearchCounter(TextView counter, int currentIndex) {
        counter.setText((currentIndex + 1) + "/" + searchResult.getMatches().size());
    }

    /**
     * Load the search page with the specified matched message ID.
     * */
    private void loadSearchPage(UUID matchedMessageId) {
        // Check for message on current page
        Integer index = messageAdapter.getExistingItemPosition(matchedMessageId);

        if(index != null) {
            messageAdapter.scrollToPosition(index, ChatMessageAdapter.SEARCH_RESULT_OFFSET);
        } else {
            ConversationMessageSearchResultPage page = StreamSupport.stream(searchPageCache)
                    .filter(p -> p.getMatchedMessageId().equals(matchedMessageId))
                    .findFirst().orElse(null);

            if(page != null) {
                messageAdapter.enableLoadMore(this::loadNextPage, ChatPagingType.Date);
                messageAdapter.loadSearchPage(page.getMessages(), searchResult.getQuery(), page.getMatchedMessageId());
            } else {
                mainActivity.showProgress();

                apiClient.instance().getSearchPage(matchedMessageId).enqueue(new SimpleCallback<ConversationMessageSearchResultPage>() {
                    @Override
                    public void success(Response<ConversationMessageSearchResultPage> response) {
                        ConversationMessageSearchResultPage page = response.body();
                        searchPageCache.add(page);
                        messageAdapter.enableLoadMore(ChatFragment.this::loadNextPage, ChatPagingType.Date);
                        messageAdapter.loadSearchPage(page.getMessages(), searchResult.getQuery(), page.getMatchedMessageId());
                        mainActivity.hideProgress();
                    }

                    @Override
                    public void error(Response<?> response, String errorMessage, Throwable throwable) {
                        mainActivity.hideProgress();
                        toaster.showToast(R.string.something_went_wrong_try_again);
                    }
                });
            }
        }
    }

    /**
     * Search specified query inside the current conversation and enter search mode with the result.
     * */
    private void search(String query) {
        if(query != null && query.length() >= 3) {
            apiClient.instance().searchConversationMessages(conversation.getId(), query).enqueue(new SimpleCallback<ConversationMessageSearchResult>() {
                @Override
                public void success(Response<ConversationMessageSearchResult> response) {
                    enterSearchMode(response.body(), query);
                }

                @Override
                public void error(Response<?> response, String errorMessage, Throwable throwable) {
                    toaster.showToast(R.string.something_went_wrong_try_again);
                }
            });
        } else {
            toaster.showToast(getString(R.string.type_at_least_3_chars));
        }
    }

    /**
     * Scroll to the current search result item.
     * */
    protected void scrollToCurrentSearchItemResult() {
        if(searchResult != null && currentSearchItem != null) {
            messageAdapter.scrollToItem(currentSearchItem.getMessageId(), ChatMessageAdapter.SEARCH_RESULT_OFFSET);
        }
    }

    /**
     * Resets the page cache to the first result page and un-suppresses the list, which
     * onSearchMenuClick had frozen. The first match becomes current and paging switches to dates.
     * If that message is already loaded, all matches are rebound with the query highlight and the
     * list scrolls to it; otherwise the adapter is reloaded with the first page.
     */
    private void enterSearchMode(ConversationMessageSearchResult searchResult, String query) {
        searchPageCache.clear();
        searchPageCache.add(searchResult.getFirstPage());

        this.searchResult = searchResult;

        chatList.suppressLayout(false);
        mainActivity.hideSearch();
        mainActivity.setTitle(query, R.style.ToolbarSearchTitle);

        if(this.searchResult != null && this.searchResult.getFirstPage() != null) {
            currentSearchItem = this.searchResult.getMatches().get(0);
            messageAdapter.setCurrentSearchResultId(currentSearchItem.getMessageId());

            pagingType = ChatPagingType.Date;
            messageAdapter.enableLoadMore(this::loadNextPage, ChatPagingType.Date);

            Integer index = messageAdapter.getExistingItemPosition(currentSearchItem.getMessageId());

            if(index != null) {
                // Existing item -> scroll
                messageAdapter.setQuery(query);

                for (ConversationMessageSearchItem item : this.searchResult.getMatches()) {
                    messageAdapter.markMessageUpdated(item.getMessageId());
                }

                messageAdapter.scrollToPosition(index, ChatMessageAdapter.SEARCH_RESULT_OFFSET);
            } else {
                // New item -> reset adapter
                messageAdapter.loadSearchPage(this.searchResult.getFirstPage().getMessages(), query, currentSearchItem.getMessageId());
            }
        }

        // The visible scroll button gives a way out of search, since onScrollToBottomClick calls
        // exitSearchMode(true) while searchResult is set.
        scrollToBottomButton.setVisibility(View.VISIBLE);
    }

    /**
     * Exit the search mode and go back to the latest page if requested.
     * */
    public void exitSearchMode(boolean goToLatestPage) {
        setTitle();
        chatList.suppressLayout(false);
        mainActivity.invalidateOptionsMenu();

        // Show the closed view or the input toolbar depending on whether the current conversation is closed
        if(conversation.isClosed()) {
            closedView.setVisibility(View.VISIBLE);
        } else if(conversationsAvailabilityResult.isActive()) {
            toolbar.setVisibility(View.VISIBLE);
        }

        messageAdapter.setCurrentSearchResultId(null);
        messageAdapter.setQuery(null);

        if(goToLatestPage) {
            goToLatestPage();
        } else if (searchResult != null) {
            // Remove marker
            for (ConversationMessageSearchItem item : searchResult.getMatches()) {
                messageAdapter.markMessageUpdated(item.getMessageId());
            }
        }

        searchResult = null;
    }

    /**
     * Scroll to the latest message if it is loaded, otherwise load the latest page.
     * */
    private void goToLatestPage() {
        if (messageAdapter.isLatestMessageLoaded()) {
            chatList.scrollToPosition(messageAdapter.getItemCount() - 1);
        } else {
            loadLatestPage();
        }
    }

    /**
     * Resets paging to page-index mode before reloading, so loadNextPage stops using the date
     * paging left over from search.
     */
    private void loadLatestPage() {
        nextPageIndex = DEFAULT_NEXT_PAGE_INDEX;
        pagingType = ChatPagingType.Normal;
        messageAdapter.loadMessages(conversationService.getMessagesCache(conversation.getId()));
        refreshConversation();
        refreshMessages();
    }

    /**
     * Preload UI image.
     * */
    protected void preloadImage(String url) {
        if(url == null) {
            return;
        }

        int maxImageSize = DisplayUtils.getChatAttachmentImageMaxSize();

        GlideApp.with(mainActivity)
            .downloadOnly()
            .load(SiaGlide.getUrl(mainActivity, url, true, maxImageSize))
            .override(maxImageSize)
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .skipMemoryCache(false)
            .priority(Priority.IMMEDIATE)
            .preload();
    }

    private void showChatAttachmentDialog(List<ChatAttachment> attachments, ChatAttachmentDialogMode mode) {
        showChatAttachmentDialog(attachments, mode, 0);
    }

    /**
     * Show a dialog to either add to or view existing chat attachments in read-only mode.
     */
    protected void showChatAttachmentDialog(List<ChatAttachment> attachments, ChatAttachmentDialogMode mode, int startIndex) {
        if(attachments == null || attachments.size() == 0) {
            return;
        }

        ChatAttachmentsDialogFragment chatAttachmentsDialogFragment = ChatAttachmentsDialogFragment_.builder().build();
        chatAttachmentsDialogFragment.setAttachments(attachments);
        chatAttachmentsDialogFragment.setMode(mode);
        chatAttachmentsDialogFragment.setStartIndex(startIndex);

        chatAttachmentsDialogFragment.show(getFragmentManager(), "ChatAttachmentsDialog");
    }

    /**
     * Create a new message containing media attachments.
     */
    protected void createMessageWithAttachments(List<ChatAttachment> chatAttachments) {
        ConversationMessageModel messageModel = createMessageModel("", UUID.randomUUID(), chatAttachments, String.format("%s…", getString(R.string.uploading)));
        messageAdapter.addOrUpdateMessage(messageModel, true);
        uploadAttachmentsAndSendMessage(messageModel);
    }

    /**
     * Upload all attachments of the provided message and send it.
     */
    protected void uploadAttachmentsAndSendMessage(ConversationMessageModel messageModel) {
        List<UUID> uploadedAttachmentIds = new ArrayList<>();

        for(ChatAttachment chatAttachment : messageModel.getUploadingAttachments()) {
            String uploadingAttachmentPath = FileUtils.getPath(mainActivity, chatAttachment.getFileUri());

            if (uploadingAttachmentPath == null) {
                // File path cannot be resolved
                int errorMessageId = chatAttachment.isImage() ? R.string.cannot_open_image : R.string.cannot_open_file;
                toaster.showToast(errorMessageId);
                messageAdapter.removeMessage(messageModel.getClientId());
                return;
            } else if(!chatAttachment.isImage() && FileUtils.isFileBiggerThenAllowed(uploadingAttachmentPath)) {
                toaster.showToast(R.string.file_too_large_15_mb);
                messageAdapter.removeMessage(messageModel.getClientId());
                return;
            }

            String uploadedAttachmentId = chatAttachment.isImage()
                    ? fileUploaderService.uploadImage(chatAttachment.getFileUri())
                    : fileUploaderService.uploadFile(chatAttachment.getFileUri(), chatAttachment.getMimeType());

            UUID uploadedAttachmentIdUuid = uploadedAttachmentId == null ? null : UUID.fromString(uploadedAttachmentId);

            if(uploadedAttachmentIdUuid == null) {
                continue;
            }

            uploadedAttachmentIds.add(uploadedAttachmentIdUuid);
        }

        sendMessageWithAttachment(messageModel, uploadedAttachmentIds);
    }

    /**
     * Matches each permission request code to its action. A denied picker request fails silently,
     * while a denied camera or share request shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_IMAGES: {
                if (PermissionUtil.isAllGranted(grantResults)) {
                    openImagePicker();
                }

                break;
            }

            case READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_FILES: {
                if (PermissionUtil.isAllGranted(grantResults)) {
                    openFilePicker();
                }

                break;
            }

            case CAMERA_REQUEST_CODE: {
                if (PermissionUtil.isAllGranted(grantResults)) {
                    openCamera();
                } else {
                    toaster.showToast(R.string.cannot_open_camera);
                }

                break;
            }

            case SHARE_IMAGE_PERMISSION_REQUEST: {
                if (PermissionUtil.isAllGranted(grantResults)) {
                    shareImage();
                } else {
                    toaster.showToast(R.string.cannot_share_image);
                }

                break;
            }
        }
    }

    /**
     * Same flow as onAddPhotoClick, but the grant resumes under
     * READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_FILES and opens the generic file picker.
     */
    protected void onAttachFileClick() {
        goToLatestPage();

        // Check for permission (if needed)
        if (!PermissionUtil.hasPermission(mainActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    READ_EXTERNAL_STORAGE_REQUEST_CODE_FOR_FILES);
        } else {
            openFilePicker();
        }
    }

    protected void onViewParticipantsClick() {
        openParticipantsTabs(false);
    }

    protected void openParticipantsTabs(boolean startWithPendingTab) {
        ConversationPermissions permissions = getPermissions();
        boolean isConversationPublic = conversation.isPublic();
        // With Java's precedence this reads isPublic && ((isOwner && canCreatePublic) ||
        // isManager). A manager in a public conversation counts as admin; a manager in a private
        // one does not.
        boolean publicConversationAdmin = isConversationPublic && (isOwner() && permissions.canCreatePublicConversations() || permissions.isManager());
        ParticipantsTabsFragment participantsTabsFragment = ParticipantsTabsFragment_.builder()
                .startWithPendingTab(startWithPendingTab).publicConversationAdmin(publicConversationAdmin).build();

        participantsTabsFragment.setConversation(conversation);
        participantsTabsFragment.setOnlineUsers(SocketService.getOnlineUsers());
        mainActivity.openFragment(participantsTabsFragment, true);
    }

    protected void onConversationAttachmentsClick() {
        ConversationAttachmentsFragment attachmentsFragment = ConversationAttachmentsFragment_.builder().build();
        attachmentsFragment.setConversationId(conversation.getId());
        mainActivity.openFragment(attachmentsFragment, true);
    }

    /**
     * Unmuting calls the API directly and updates the model, cache and menu on success. Muting
     * opens a dialog whose content view makes the request itself, and its onSuccess callback
     * applies the same local updates.
     */
    protected void onConversationMuteToggleClick() {
        if(conversation.isMuted()) {
            apiClient.instance().unmuteConversation(new UnmuteConversationCommand(conversation.getId())).enqueue(new SimpleCallback<Void>() {
                @Override
                public void success(Response<Void> response) {
                    conversation.setMuted(false);
                    conversationService.updateCacheConversationMuted(conversation.getId(), false);
                    mainActivity.invalidateOptionsMenu();
                    toaster.showToast(R.string.conversation_unmuted);
                }

                @Override
                public void error(Response<?> response, String errorMessage, Throwable throwable) {
                    if(paused) {
                        return;
                    }

                    toaster.showToast(R.string.something_went_wrong_try_again);
                }
            });
        } else {
            AppTheme appTheme = appThemeService.getCurrentAppTheme();
            Drawable icon = ImageUtils.getRoundIcon(
                mainActivity,
                R.drawable.baseline_volume_off_white_24,
                DisplayUtils.dpToPx(5, mainActivity),
                appTheme.getNavbarColor(),
                appTheme.getNavbarTextColor()
            );

            MuteConversationDialogContentView contentView = MuteConversationDialogContentView_.build(mainActivity);
            contentView.setConversationId(conversation.getId());

            contentView.setOnSuccess(() -> {
                conversation.setMuted(true);
                conversationService.updateCacheConversationMuted(conversation.getId(), true);
                mainActivity.invalidateOptionsMenu();
            });

            MaterialDialog dialog = new MaterialDialog.Builder(mainActivity)
                .icon(icon)
                .title(R.string.mute_conversation)
                .cancelable(true)
                .customView(contentView, true)
                .build();

            contentView.setDialog(dialog);

            dialog.show();
        }
    }

    /**
     * Checks connectivity and owner or manager rights before asking for confirmation. A
     * conversation closed by blocking can never be reopened from here. The callbacks receive this
     * fragment so they can update it when the request completes.
     */
    protected void onConversationCloseClick() {
        if(!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        if(!isOwner() && !getPermissions().isManager()) {
            return;
        }

        if(conversation.isClosed()) {
            if(conversation.isClosedDueToBlocking()) {
                // Conversations closed due to blocking cannot be reopened
                return;
            }

            confirmDialogService.showConfirmDialog(mainActivity, R.string.reopen_conversation, R.string.reopen, () -> {
                ReopenConversationCommand command = new ReopenConversationCommand(conversation.getId());

                apiClient.instance().reopenConversation(command).enqueue(new ReopenConversationCallback(this));
            });
        } else {
            confirmDialogService.showConfirmDialog(mainActivity, R.string.close_conversation, R.string.close, () -> {
                CloseConversationCommand command = new CloseConversationCommand(conversation.getId());

                apiClient.instance().closeConversation(command).enqueue(new CloseConversationCallback(this));
            });
        }
    }

    /**
     * Freezes the list layout and hides the input, closed view and scroll button while the search
     * bar is open. enterSearchMode or exitSearchMode later un-suppresses the list.
     */
    protected void onSearchMenuClick() {
        chatList.suppressLayout(true);
        closedView.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
        hideScrollToBottomButton();

        mainActivity.showSearch((query) -> {
            search(query);
        });
    }

    /**
     * Only a manager who is not already the owner can take ownership. The command carries both the
     * organization ID and the conversation ID.
     */
    protected void onTakeOwnershipClick() {

        if (isOwner() || !getPermissions().isManager()) {
            return;
        }

        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        confirmDialogService.showConfirmDialog(mainActivity, R.string.take_ownership_warning, R.string.become_owner, () -> {
            TakeOwnershipOfConversationCommand command = new TakeOwnershipOfConversationCommand(conversation.getOrgId(), conversation.getId());

            apiClient.instance().takeOwnershipOfConversation(command).enqueue(new TakeOwnershipCallback(this));
        });
    }

    /**
     * Limited to two-person conversations. When no partner is found, the confirmation text uses
     * the word "partner" in place of a name.
     */
    protected void onBlockPartnerClick() {
        if (conversation.getParticipants().size() != 2) {
            return;
        }

        if (!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        ConversationParticipantModel partner = getPartner();

        String fullName = partner == null ? "partner" : partner.getFullName();
        String conversationTitle = getString(R.string.are_you_sure_block) + " " + fullName + "? " + getString(R.string.block_person_info);

        confirmDialogService.showConfirmDialog(mainActivity, conversationTitle, getString(R.string.block), () -> {
            BlockConversationPartnerCommand command = new BlockConversationPartnerCommand(conversation.getId());

            apiClient.instance().blockPartner(command).enqueue(new BlockPartnerCallback(this));
        });
    }

    /**
     * Uses the cached participant when one exists, or else a model holding only the user ID. The
     * owner is updated in the model and cache, and the menu is rebuilt because ownership decides
     * which actions are shown.
     */
    final void setNewOwner(int newOwnerId) {
        ConversationParticipantModel newOwnerModel = conversationService.getParticipantFromCache(conversation.getOrgId(), newOwnerId);

        if (newOwnerModel == null) {
            newOwnerModel = new ConversationParticipantModel();
            newOwnerModel.setUserId(newOwnerId);
        }

        conversation.setOwner(newOwnerModel);
        conversationService.addOrUpdateConversationCache(conversation);
        mainActivity.invalidateOptionsMenu();
    }

    /**
     * The dialog cannot be dismissed by tapping outside it and accepts 1 to 4000 characters. The
     * report includes the user name, and the dialog is passed to the callback along with the
     * fragment.
     */
    protected void onReportIssueClick() {
        if(!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        Drawable icon = ImageUtils.getRoundIcon(
            mainActivity,
            R.drawable.baseline_edit_white_24,
            DisplayUtils.dpToPx(5, mainActivity),
            appThemeService.getChatMainBackgroundColor(),
            appThemeService.getChatTextColor()
        );

        new MaterialDialog.Builder(mainActivity)
                .icon(icon)
                .title(R.string.report_issue)
                .cancelable(false)
                .inputRange(1, 4000)
                .input(getString(R.string.type_your_issue_here), null, false, (dialog, input) -> {
                    ReportIssueInConversationCommand command = new ReportIssueInConversationCommand(
                            conversation.getId(),
                            userProfileService.getUserName(),
                            input.toString()
                    );

                    apiClient.instance().reportIssueInConversation(command).enqueue(new ReportIssueCallback(this, dialog));
                }).positiveText(R.string.report)
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }

    /**
     * setClosedMode and setOpenMode differ only in the flag and the view they show. Both persist
     * the change to the cache and rebuild the menu.
     */
    final void setClosedMode() {
        conversation.setClosed(true);
        conversationService.addOrUpdateConversationCache(conversation);
        mainActivity.invalidateOptionsMenu();
        Utils.hideKeyboard(mainActivity);
        closeConversationView();
    }

    final void setOpenMode() {
        conversation.setClosed(false);
        conversationService.addOrUpdateConversationCache(conversation);
        mainActivity.invalidateOptionsMenu();
        Utils.hideKeyboard(mainActivity);
        openConversationView();
    }

    /**
     * Guarded against unbound views because it is reached from asynchronous callbacks.
     */
    protected void closeConversationView() {
        if (toolbar == null || closedView == null) {
            return;
        }

        toolbar.setVisibility(View.GONE);
        closedView.setVisibility(View.VISIBLE);
    }

    /**
     * The closed view is always hidden, but the input toolbar returns only within the active time
     * frame.
     */
    protected void openConversationView() {
        if (toolbar == null || closedView == null) {
            return;
        }

        if(conversationsAvailabilityResult.isActive()) {
            toolbar.setVisibility(View.VISIBLE);
        }

        closedView.setVisibility(View.GONE);
    }

    protected void onConversationDeleteClick() {
        if(!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        if(!isOwner()) {
            return;
        }

        // deletionInProgress is set before the request goes out, so the ConversationDeleted socket
        // echo only shows a toast instead of navigating a second time.
        confirmDialogService.showConfirmDialog(mainActivity, R.string.delete_conversation, R.string.delete, () -> {
            deletionInProgress = true;
            DeleteConversationCommand command = new DeleteConversationCommand(conversation.getId());

            apiClient.instance().deleteConversation(command).enqueue(new DeleteConversationCallback(this));
        });
    }

    /**
     * A checked item means approval is currently required, so the request sends the opposite
     * value. The confirmation text describes the state after the change.
     */
    protected void onConversationJoinApprovalClicked(MenuItem item) {

        String confirmation = item.isChecked() ?
            getString(R.string.anyone_will_be_able_to_join) :
            getString(R.string.have_to_approve_requests);

        confirmDialogService.showConfirmDialog(mainActivity, confirmation, () -> {
            boolean joinNeedsApproval = !item.isChecked();
            ChangeConversationJoinApprovalCommand command = new ChangeConversationJoinApprovalCommand(conversation.getId(), joinNeedsApproval);

            apiClient.instance().changeConversationJoinApproval(command).enqueue(new JoinApprovalChangeCallback(this, joinNeedsApproval));
        });
    }

    /**
     * Owners cannot leave; the menu also hides this item for them. The command names the current
     * user as the one leaving.
     */
    protected void onConversationLeaveClick() {
        if(!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        if(isOwner()) {
            return;
        }

        confirmDialogService.showConfirmDialog(mainActivity, R.string.leave_conversation, R.string.leave, () -> {
            LeaveConversationCommand command = new LeaveConversationCommand(
                    conversation.getId(),
                    userProfileService.getUserId()
            );

            apiClient.instance().leaveConversation(command).enqueue(new LeaveConversationCallback(this));
        });
    }

    /**
     * Show the conversation title (or its fallback title) in the toolbar.
     * */
    final void setTitle() {
        String title = StringUtils.isNullOrEmpty(conversation.getTitle()) ?
                conversation.getFallbackTitle() :
                conversation.getTitle();

        mainActivity.setTitle(title);
    }

    /**
     * The dialog is pre-filled with the current title and limited to 1 to 100 characters. The
     * command is passed to the callback so the callback can apply the new name.
     */
    protected void onEditConversationName() {
        if(!isOwner() && !getPermissions().isManager()) {
            return;
        }

        if(!networkCheckerService.checkNetworkAndShowToast()) {
            return;
        }

        new MaterialDialog.Builder(mainActivity)
                .title(R.string.rename_conversation)
                .inputRange(1, 100)
                .cancelable(false)
                .input(getString(R.string.name_your_conversation), conversation.getTitle(), true, (dialog, input) -> {
                    RenameConversationCommand command = new RenameConversationCommand(conversation.getId(), input.toString());

                    apiClient.instance().renameConversation(command).enqueue(new RenameConversationCallback(this, command));
                })
                .positiveText(R.string.rename)
                .negativeText(R.string.cancel)
                .onNegative((dialog, which) -> dialog.dismiss())
                .build()
                .show();
    }

    /**
     * Registers on the bus, updates online users and starts the socket using the time frame
     * already held. It restores the search or normal title and refreshes data only outside search.
     * Near the end it publishes the active conversation ID, which onPause clears, and re-reads the
     * time frame, which may then disable or re-enable the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        Bus.register(this);

        if(messageAdapter !=null && socketService != null) {
            messageAdapter.setOnlineUsers(SocketService.getOnlineUsers());
        }

        if(networkIndicator != null) {
            networkIndicator.onResume();
        }

        startSocket();

        if(searchResult != null) {
            mainActivity.setTitle(searchResult.getQuery(), R.style.ToolbarSearchTitle);
        } else {
            setTitle();
        }

        mainActivity.displayBackButtonOnToolbar();
        mainActivity.disableMenu();

        if(textInput != null) {
            // Focus is cleared so the focus listener from afterViewsChatFragment does not jump
            // pages and the keyboard stays closed on return.
            textInput.clearFocus();
        }

        // Refresh only if it's not a search mode
        if(searchResult == null) {
            refreshConversation();
            refreshMessages();
            refreshAttachments();
        } else {
            // Scroll to the current search result after a short delay
            new Handler(Looper.getMainLooper()).postDelayed(this::scrollToCurrentSearchItemResult, 500);
        }

        MainActivity.ActiveConversationId = conversation.getId();
        Utils.hideKeyboard(mainActivity);

        conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
        processConversationTimeFrameResult(conversationsAvailabilityResult);
    }

    /**
     * Unregisters from the bus and removes socket handlers so events no longer reach a paused
     * screen. An attend command is sent if the conversation was unattended or a new message
     * arrived while it was open.
     */
    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
        MainActivity.ActiveConversationId = null;

        if(networkIndicator != null) {
            networkIndicator.onPause();
        }

        unsubscribeFromSocketEvents();

        if(!conversation.isAttended() || receivedNewMessage) {
            receivedNewMessage = false;
            conversationService.sendAttendConversationCommand(conversation.getId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(typingIndicatorAdapter != null) {
            typingIndicatorAdapter.onDestroy();
        }

        // Stops any pending open or close timer so it cannot fire after the fragment is destroyed.
        cancelTimers();
    }

    /**
     * Restores the draft saved by startEditMessage and moves the cursor to its end. A null draft
     * leaves the input empty.
     */
    protected void stopEditMessage() {
        editMode = false;
        editedMessage = null;
        changeInputText(currentText);
        textInput.setSelection(textInput.getText().length());
        currentText = null;
        editModeContainer.setVisibility(View.GONE);
    }

    /**
     * Only the sender's own messages can be edited. The current draft is saved before the input is
     * replaced with the message body.
     */
    protected void startEditMessage(ConversationMessageModel messageModel) {
        if (messageModel != null && messageModel.getParticipant() != null && messageModel.getParticipant().getUserId() == userProfileService.getUserId()) {
            editMode = true;
            editedMessage = messageModel;
            currentText = textInput.getText().toString();
            changeInputText(messageModel.getMessageBody());
            textInput.setSelection(textInput.getText().length());
            editModeContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only the owner can hide messages. The success callback is empty, so the list changes only
     * through the ConversationMessageHidden socket event.
     */
    private void hideMessage(ConversationMessageModel messageModel) {
        if (messageModel != null && isOwner()) {
            HideConversationMessageCommand command = new HideConversationMessageCommand(messageModel.getId());

            apiClient.instance().hideConversationMessage(command).enqueue(new SimpleCallback<ConversationMessageModel>() {
                @Override
                public void success(Response<ConversationMessageModel> response) {

                }

                @Override
                public void error(Response<?> response, String errorMessage, Throwable throwable) {
                    toaster.showToast(errorMessage);
                }
            });
        }
    }

    /**
     * Only the sender can delete a message. On success its attachments leave the cache; the bubble
     * itself is updated by the ConversationMessageDeleted socket event.
     */
    private void deleteMessage(ConversationMessageModel messageModel) {
        if (messageModel != null && messageModel.getParticipant() != null && messageModel.getParticipant().getUserId() == userProfileService.getUserId()) {
            DeleteConversationMessageCommand command = new DeleteConversationMessageCommand(messageModel.getId());

            apiClient.instance().deleteConversationMessage(command).enqueue(new SimpleCallback<ConversationMessageModel>() {
                @Override
                public void success(Response<ConversationMessageModel> response) {
                    conversationService.deleteAttachmentsFromCache(conversation.getId(), messageModel.getAttachments());
                }

                @Override
                public void error(Response<?> response, String errorMessage, Throwable throwable) {
                    toaster.showToast(errorMessage);
                }
            });
        }
    }

    /**
     * Converts the UTC time to local time, then uppercases the am/pm marker that the formatter's
     * pattern produces.
     */
    private String formatMessageDetailsDateTime(DateTime dateTime) {
        return DateTimeUtils.convertUTCToLocal(dateTime).toString(messageDetailsFormatter).replace("am", "AM").replace("pm", "PM");
    }

    /**
     * Runs on the main thread because it edits the input. A selection index of -1 (no selection)
     * is clamped to 0, and start and end are ordered, so the emoji replaces the selection or is
     * inserted at the cursor. It is also recorded for the recent tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmojiSelected(EmojiSelectedEvent emojiSelectedEvent) {
        if(textInput == null || emojiSelectedEvent.getEmoji() == null) {
            return;
        }

        // Get start and end indexes of selected text
        int selectionStart = Math.max(textInput.getSelectionStart(), 0);
        int selectionEnd = Math.max(textInput.getSelectionEnd(), 0);

        textInput.getText().replace(
            Math.min(selectionStart, selectionEnd),
            Math.max(selectionStart, selectionEnd),
            emojiSelectedEvent.getEmoji(),
            0,
            emojiSelectedEvent.getEmoji().length()
        );

        textInput.requestFocus();
        textInput.setCursorVisible(true);
        emojiService.addRecentEmoji(emojiSelectedEvent.getEmoji());
    }

    /**
     * Hides the emoji panel when the keyboard opens, the counterpart of onAddEmojiClick, so only
     * one input surface shows at a time.
     */
    @Subscribe
    public void onKeyboardVisibilityChangedEvent(final KeyboardVisibilityChangedEvent event) {
        if(!event.isVisible()) {
            return;
        }

        // Keyboard became visible -> hide emojis if they are open
        if(emojiTools != null && emojiTools.getVisibility() == View.VISIBLE) {
            emojiTools.setVisibility(View.GONE);
        }
    }

    /**
     * A sticky event reaches this screen on register even if it was posted while the screen was
     * paused. It is removed once applied so it is not delivered again.
     */
    @Subscribe(sticky = true)
    public void onConversationEdited(ConversationEditedEvent conversationEditedEvent) {
        if(conversationEditedEvent.getConversation().getId().equals(conversation.getId())) {
            conversation = conversationEditedEvent.getConversation();
            Bus.removeStickyEvent(ConversationEditedEvent.class);
        }
    }

    /**
     * Runs on a background thread, so loading the attachments when the cache is empty does not
     * block the UI. Attachments are sorted oldest first, and the clicked file is found by a
     * case-insensitive ID match, with index 0 as the fallback. Entries without a file or with an
     * unparseable URL are left out of the viewer list.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onChatAttachmentClickedEvent(ChatAttachmentClickedEvent chatAttachmentClickedEvent) {
        List<ConversationAttachmentModel> attachments = conversationService.getAttachmentsCache(conversation.getId());

        if(attachments.size() == 0) {
            // Nothing cached -> load the attachments
            attachments = conversationService.getAttachments(conversation.getId());
        }

        Collections.sort(attachments, (o1, o2) -> o1.getCreatedAt().compareTo(o2.getCreatedAt()));

        // Find index of the clicked attachment
        ConversationAttachmentModel clickedAttachment = StreamSupport.stream(attachments)
                .filter((ca) -> ca.getAttachment() != null && chatAttachmentClickedEvent.getFileId().equalsIgnoreCase(ca.getAttachment().getId()))
                .findFirst()
                .orElse(null);

        int index = 0;

        if(clickedAttachment != null) {
            index = attachments.indexOf(clickedAttachment);

            if(index < 0) {
                index = 0;
            }
        }

        List<ChatAttachment> chatAttachments = new ArrayList<>();

        for(ConversationAttachmentModel attachment : attachments) {
            if(attachment.getAttachment() == null) {
                continue;
            }

            Uri fileUri;

            try {
                fileUri = Uri.parse(urlService.getFileResourceUrl(attachment.getAttachment().getId()));
            } catch (Exception e) {
                continue;
            }

            chatAttachments.add(new ChatAttachment(
                    fileUri,
                    attachment.getAttachment().getName(),
                    attachment.getAttachment().getType(),
                    attachment.getAttachment().isImage()
            ));
        }

        final int startIndex = index;
        showChatAttachmentDialog(chatAttachments, ChatAttachmentDialogMode.View, startIndex);
    }

    /**
     * Delete removes the failed bubble. Resend reuses the same model and client ID: messages with
     * uploading attachments are uploaded again, and plain text is sent again.
     */
    @Subscribe
    public void onFailedMessageClicked(final FailedMessageClickedEvent failedMessageClickedEvent) {
        new MaterialDialog.Builder(mainActivity)
                .title(R.string.message_sending_failed)
                .content(R.string.resend_message_info)
                .negativeText(R.string.delete)
                .onNegative((dialog, which) -> messageAdapter.removeMessage(failedMessageClickedEvent.getModel().getClientId()))
                .positiveText(R.string.resend)
                .onPositive((dialog, which) -> {
                    if (failedMessageClickedEvent.getModel().getUploadingAttachments() != null) {
                        uploadAttachmentsAndSendMessage(failedMessageClickedEvent.getModel());
                    } else {
                        sendMessage(failedMessageClickedEvent.getModel());
                    }
                })
                .build()
                .show();
    }

    @Subscribe
    public void onConversationJoinRequestMessageClicked(ConversationJoinRequestMessageClickedEvent event) {
        openParticipantsTabs(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationMessageEditStarted(ConversationMessageEditStartedEvent conversationMessageEditStartedEvent) {
        startEditMessage(conversationMessageEditStartedEvent.getMessage());
    }

    @Subscribe
    public void onConversationMessageDeleteStarted(ConversationMessageDeleteStartedEvent conversationMessageDeleteStartedEvent) {
        deleteMessage(conversationMessageDeleteStartedEvent.getMessage());
    }

    @Subscribe
    public void onConversationMessageHideStarted(ConversationMessageHideStartedEvent conversationMessageHideStartedEvent) {
        hideMessage(conversationMessageHideStartedEvent.getMessage());
    }

    /**
     * Builds styled text: creation time, then either hidden details, the deletion time or the edit
     * time. The owner also sees a hidden message's body, with emoji-only text in black. The
     * sender's name follows, and the attachment list is included unless the message is deleted, or
     * hidden from a non-owner.
     */
    @Subscribe
    public void onConversationMessageViewDetailsClicked(ConversationMessageViewDetailsClickedEvent conversationMessageViewDetailsClickedEvent) {
        ConversationMessageModel msg = conversationMessageViewDetailsClickedEvent.getMessage();

        if (msg == null) {
            return;
        }

        SimpleSpanBuilder builder = new SimpleSpanBuilder();
        builder.append(getString(R.string.created_at) + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(formatMessageDetailsDateTime(msg.getCreatedAt()));

        if (msg.getHiddenAt() != null) {
            if (isOwner()) {
                builder.appendWithLineBreak(getString(R.string.text) + ":", new StyleSpan(Typeface.BOLD));
                String msgBody = StringUtils.trim(msg.getMessageBody(), "\n");

                // Show emoji-only message in black
                boolean containsOnlyEmojis = EmojiUtils.containsOnlyEmojis(msgBody);
                if (containsOnlyEmojis) {
                    builder.appendWithSpace(msgBody, new ForegroundColorSpan(Color.BLACK));
                } else {
                    builder.appendWithSpace(msgBody);
                }

                if (msg.getEditedAt() != null) {
                    builder.appendWithSpace("(" + mainActivity.getString(R.string.edited) + ")", new StyleSpan(Typeface.ITALIC), new RelativeSizeSpan(0.8f));
                }
            }
            
            builder.appendWithLineBreak(getString(R.string.hidden_at) + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(formatMessageDetailsDateTime(msg.getHiddenAt()));

            if (msg.getHiddenBy() != null) {
                builder.appendWithLineBreak(getString(R.string.hidden_by) + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(msg.getHiddenBy().getFullName());
            }
        } else if (msg.getDeletedAt() != null) {
            builder.appendWithLineBreak(getString(R.string.deleted_at) + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(formatMessageDetailsDateTime(msg.getDeletedAt()));
        } else if (msg.getEditedAt() != null) {
            builder.appendWithLineBreak(getString(R.string.edited_at) + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(formatMessageDetailsDateTime(msg.getEditedAt()));
        }

        if (msg.getParticipant() != null && !StringUtils.isNullOrEmpty(msg.getParticipant().getFullName())) {
            builder.appendWithLineBreak(getString(R.string.from) + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(msg.getParticipant().getFullName());
        }

        boolean canShowAttachments = msg.getHiddenAt() == null || isOwner();
        if (canShowAttachments && msg.getDeletedAt() == null && msg.getAttachments() != null && msg.getAttachments().size() > 0) {
            builder.appendWithLineBreak(getString(R.string.attachments) + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(String.valueOf(msg.getAttachments().size()));

            for (AttachmentModel attachment : msg.getAttachments()) {
                String msgType = getString(attachment.isImage() ? R.string.image : R.string.file);
                String attachmentDetails = String.format("%s - %s", StringUtils.humanReadableByteCountSI(attachment.getSize()), attachment.getName());

                builder.appendWithLineBreak(msgType + ":", new StyleSpan(Typeface.BOLD)).appendWithSpace(attachmentDetails);
            }
        }

        Drawable icon = ContextCompat.getDrawable(mainActivity, R.drawable.baseline_info_black_48);
        ImageUtils.setColorFilter(icon, appThemeService.getChatMainBackgroundColor());

        new MaterialDialog.Builder(mainActivity)
                .cancelable(true)
                .title(R.string.message_details)
                .content(builder.build())
                .icon(icon)
                .build()
                .show();
    }

    /**
     * Attachments confirmed in the dialog arrive here. They are ignored while paused, so they are
     * not sent from a screen that is not in front.
     */
    @Subscribe
    public void onSendConversationMediaMessage(final SendChatAttachmentsMessageEvent sendChatAttachmentsMessageEvent) {
        if(sendChatAttachmentsMessageEvent.getAttachments() != null && !paused) {
            createMessageWithAttachments(sendChatAttachmentsMessageEvent.getAttachments());
        }
    }

    /**
     * Kept after a share that returns false, so the SHARE_IMAGE_PERMISSION_REQUEST handler can
     * retry the share once permission is granted.
     */
    private String sharedImageUrl;

    @Subscribe
    public void onConversationMessageImageShareClicked(ConversationMessageImageShareClickedEvent imageShareClickedEvent) {
        sharedImageUrl = imageShareClickedEvent.getImageUrl();
        shareImage();
    }

    private void shareImage() {
        if(sharedImageUrl == null) {
            return;
        }

        boolean shared = imageService.shareImage(this, sharedImageUrl);

        if(shared) {
            sharedImageUrl = null;
        }
    }

    /**
     * Acts only when the search bar closed before any result arrived. It then restores the normal
     * layout without jumping to the newest page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainSearchEnded(MainSearchEndedEvent searchEndedEvent) {
        if(searchResult != null) {
            // We are on search page
            return;
        }

        exitSearchMode(false);
    }

    /**
     * Delivered on a background thread. The new settings' time frame replaces the stored result
     * and is applied at once; settings without a time frame are ignored.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onSiteConversationSettingsChanged(SiteConversationSettingsChangedEvent event) {
        if (event.getNewSettings() == null || event.getNewSettings().getTimeFrame() == null) {
            return;
        }

        conversationsAvailabilityResult = event.getNewSettings().getTimeFrame().calculateResult();
        processConversationTimeFrameResult(conversationsAvailabilityResult);
    }

    /**
     * Ignores a null result. An active frame passes its seconds until closing; an inactive one
     * passes its seconds until opening.
     */
    private void processConversationTimeFrameResult(TimeFrameResult conversationsAvailabilityResult) {
        if (conversationsAvailabilityResult == null) {
            return;
        }

        if (conversationsAvailabilityResult.isActive()) {
            onConversationsFeatureAvailable(conversationsAvailabilityResult.getSecondsUntilClosing());
        } else {
            onConversationsFeatureClosed(conversationsAvailabilityResult.getSecondsUntilAvailable());
        }
    }

    /**
     * Disables the network indicator with a closed notice, hides the input, rebuilds the menu,
     * drops socket handlers and cancels timers. A timer is scheduled only when the reopening time
     * is known: 90 seconds becomes a 90000 ms delay. When it fires, the frame is re-read and the
     * screen reopens with no new close timer; if the screen is paused then, nothing happens until
     * onResume re-reads the frame.
     */
    protected void onConversationsFeatureClosed(Integer secondsUntilAvailable) {
        if (networkIndicator == null) {
            return;
        }

        networkIndicator.disable(getString(R.string.conversations_closed_message));
        toolbar.setVisibility(View.GONE);
        mainActivity.invalidateOptionsMenu();
        unsubscribeFromSocketEvents();
        cancelTimers();

        if (secondsUntilAvailable == null) {
            return;
        }

        openTimer = new Timer();
        openTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (paused) {
                    return;
                }

                conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
                onConversationsFeatureAvailable(null);
            }
        }, secondsUntilAvailable * 1000L);
    }

    /**
     * Mirror of onConversationsFeatureClosed. It restores the input, starts the socket and
     * schedules a close timer, but only when the closing time is known.
     */
    protected void onConversationsFeatureAvailable(Integer secondsUntilClosing) {
        if (networkIndicator == null) {
            return;
        }

        networkIndicator.enable();
        toolbar.setVisibility(View.VISIBLE);
        mainActivity.invalidateOptionsMenu();
        startSocket();
        cancelTimers();

        if (secondsUntilClosing == null) {
            return;
        }

        closeTimer = new Timer();
        closeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(paused) {
                    return;
                }

                conversationsAvailabilityResult = conversationSettingsService.getConversationsTimeFrameResult();
                onConversationsFeatureClosed(null);
            }
        }, secondsUntilClosing * 1000);
    }

    /**
     * Either timer may be null if no frame transition was ever scheduled.
     */
    private void cancelTimers() {
        if (openTimer != null) {
            openTimer.cancel();
        }

        if (closeTimer != null) {
            closeTimer.cancel();
        }
    }

    /**
     * After the socket reconnects, the room subscription and all handlers are registered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketServiceStateChangedEvent(SocketServiceStateChangedEvent socketServiceStateChangedEvent) {
        if (socketServiceStateChangedEvent.isConnected()) {
            setupSocketEvents();
        }
    }
}
