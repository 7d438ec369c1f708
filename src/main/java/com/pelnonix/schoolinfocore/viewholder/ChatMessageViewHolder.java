/*
 * Renders one chat message in a RecyclerView row and wires up its interactions; concrete
 * subclasses supply the view ids, decide whether the message was sent by the current user, and do
 * their own binding first. bind stores the message, the conversation, the admin flag and the
 * search state, then runs a fixed series of setup steps that lay out the margin, text, status
 * line, attachments, click handling and long-press menu. Each step resets the views it touches,
 * because holders are reused for different messages. User actions leave the holder as events
 * posted on Bus. A ChatMessageClicked event, when delivered back on the main thread, collapses the
 * timestamp of every other receiving holder.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.event.FailedMessageClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ChatMessageClicked;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageDeleteStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageEditStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageHideStartedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageViewDetailsClickedEvent;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageLayoutType;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.EmojiUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SimpleSpanBuilder;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.CollageView;

import java.util.Set;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Base row holder shared by sent and received message layouts; subclasses choose the layout
 * through the abstract id getters and isSentMessage.
 */
public abstract class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    public static final int CORNER_RADIUS = 15;
    private static final int statusMessageHeight = 20;
    private static final int maxImageSize = DisplayUtils.getChatAttachmentImageMaxSize();
    /**
     * Produces times such as "9:05 am"; onMessageClicked upper-cases the am/pm marker afterwards.
     */
    private static final DateTimeFormatter formatter = DateTimeFormat.forPattern("h:mm aa");

    private GlideRequest<Bitmap> remoteImageRequest;

    protected Context context;
    protected TextView messageView;
    protected TextView messageStatusView;
    protected CollageView collageView;
    protected ConversationMessageModel message;
    private ConversationModel conversation;

    protected AppThemeService appThemeService;
    /**
     * Current search text; null means no search is active, which also enables the edit, delete and
     * hide menu entries.
     */
    private String query;
    /**
     * Id of the search hit currently focused; the matching message's bubble is drawn darker.
     */
    private UUID currentSearchId;

    protected boolean isAdmin;

    /**
     * The three views are looked up through the subclass's ids, so those getters must work before
     * the subclass constructor has run.
     */
    public ChatMessageViewHolder(View itemView, GlideRequest<Bitmap> remoteImageRequest) {
        super(itemView);
        this.context = itemView.getContext();
        this.messageView = itemView.findViewById(getMessageViewId());
        this.messageStatusView = itemView.findViewById(getMessageStatusViewId());
        this.collageView = itemView.findViewById(getCollageViewId());
        this.remoteImageRequest = remoteImageRequest;
        this.appThemeService = AppThemeService_.getInstance_(context);
    }

    public void bind(ConversationMessageModel message, ConversationModel conversationModel, Set<Integer> set, boolean isAdmin, String query, UUID currentSearchId) {
        this.message = message;
        this.isAdmin = isAdmin;
        this.conversation = conversationModel;
        this.query = query;
        this.currentSearchId = currentSearchId;
        // onBind runs before the setup steps so subclass state is in place before the shared views
        // are configured.
        onBind(message, set);
        setupLayout();
        setupMessageText();
        setupMessageStatus();
        setupCollageView();
        setupClick();
        setupItemPopupMenu();
    }

    public void recycle() {
        try {
            if (collageView != null) {
                collageView.recycle();
            }
        } catch (Exception ex) {
        }
    }

    protected abstract void onBind(ConversationMessageModel message, Set<Integer> mentionNames);

    protected abstract boolean isSentMessage();

    protected abstract int getMessageViewId();

    protected abstract int getMessageStatusViewId();

    protected abstract int getCollageViewId();

    protected void setupLayout() {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();

        // Top and Single begin a new group of consecutive messages and get a 10 dp gap, while
        // Middle, Bottom and a null layout type sit flush against the previous bubble.
        if (message.getLayoutType() == ConversationMessageLayoutType.Top || message.getLayoutType() == ConversationMessageLayoutType.Single) {
            params.topMargin = DisplayUtils.dpToPx(10, context);
        } else {
            params.topMargin = 0;
        }
    }

    /**
     * Strips leading and trailing newlines only, so a body of "\nhi\n" becomes "hi" while inner
     * line breaks stay.
     */
    private String getTrimmedMessage() {
        return StringUtils.trim(message.getMessageBody(), "\n");
    }

    /**
     * Builds the displayed text: a hidden note takes precedence over a deleted note, and both
     * replace the body entirely; otherwise the trimmed body gets an optional "(edited)" suffix and
     * a highlight of the first search match.
     */
    protected CharSequence getMessage() {
        SimpleSpanBuilder ssb = new SimpleSpanBuilder();
        if (message.getHiddenAt() != null) {
            // Falls back to "N/A" when the hiding user is unknown.
            String name = message.getHiddenBy() != null ? message.getHiddenBy().getFullName() : "N/A";
            ssb.append(context.getString(R.string.hidden_by) + " " + name, new StyleSpan(Typeface.ITALIC));
            return ssb.build();
        }
        if (message.getDeletedAt() != null) {
            ssb.append(context.getString(R.string.msg_has_been_deleted), new StyleSpan(Typeface.ITALIC));
            return ssb.build();
        }

        String text = getTrimmedMessage();
        CharSequence sb;
        Spannable spannable;
        if (message.getEditedAt() != null) {
            int edgeColor = appThemeService.getChatTextColor();
            // The edited marker is drawn smaller, italic, and in a darkened shade of the chat text
            // color.
            int backgroundColor = DisplayUtils.darkenColor(edgeColor, 0.8f);
            sb = ssb.append(text)
                    .appendWithSpace(
                            "(" + context.getString(R.string.edited) + ")",
                            new StyleSpan(Typeface.ITALIC),
                            new RelativeSizeSpan(0.8f),
                            new ForegroundColorSpan(backgroundColor))
                    .build();
        } else {
            sb = text;
        }
        spannable = new SpannableStringBuilder(sb);
        if (StringUtils.isNullOrEmpty(query)) {
            return spannable;
        }
        // The match is searched in the trimmed body, and the suffix is only ever appended after
        // it, so the index also holds in the spannable; e.g. "Hello world" with query "world"
        // gives index 6 and end 11, marking chars 6 to 10.
        int index = StringUtils.indexOfIgnoreCaseAndCollation(text, query);
        int keywordEnd = index + query.length();
        if (index > -1) {
            int foregroundColor;
            int backgroundColor;
            // The match is shown inverted: the chat text color becomes the background and its
            // inverse becomes the foreground.
            backgroundColor = appThemeService.getChatTextColor();
            foregroundColor = DisplayUtils.invertColor(backgroundColor);
            spannable.setSpan(
                    new BackgroundColorSpan(backgroundColor),
                    index, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(
                    new ForegroundColorSpan(foregroundColor),
                    index, keywordEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    protected void setupMessageText() {
        CharSequence text = getMessage();
        // An empty result, such as an attachment-only message, hides the text view completely.
        if (StringUtils.isNullOrEmpty(text)) {
            messageView.setVisibility(View.GONE);
            return;
        }
        messageView.setText(text);
        float textSizeInPx;
        int paddingInPx;
        // Hidden, deleted and ordinary text messages get a padded, linkified bubble; a body made
        // only of emoji is shown large with no bubble or padding, in black, aligned to the
        // sender's side.
        if (this.message.getDeletedAt() != null || this.message.getHiddenAt() != null || !EmojiUtils.containsOnlyEmojis(getTrimmedMessage())) {
            paddingInPx = context.getResources().getDimensionPixelSize(R.dimen.conversation_message_padding);
            textSizeInPx = context.getResources().getDimension(R.dimen.conversation_message_text_size);
            messageView.setGravity(Gravity.START);
            messageView.setBackground(getBackground(message.getLayoutType()));
            // Sent bubbles use the theme's chat text color for text and links, received bubbles
            // use white.
            if (isSentMessage()) {
                messageView.setTextColor(appThemeService.getChatTextColor());
                messageView.setLinkTextColor(appThemeService.getChatTextColor());
            } else {
                messageView.setTextColor(Color.WHITE);
                messageView.setLinkTextColor(Color.WHITE);
            }
            Linkify.addLinks(messageView, Linkify.ALL);
        } else {
            textSizeInPx = context.getResources().getDimension(R.dimen.conversation_message_emoji_size);
            paddingInPx = 0;
            messageView.setTextColor(Color.BLACK);
            if (isSentMessage()) {
                messageView.setGravity(Gravity.END);
            } else {
                messageView.setGravity(Gravity.START);
            }
            messageView.setBackground(null);
        }

        // Size is applied in raw pixels because the dimension resource was already resolved to
        // pixels.
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeInPx);
        messageView.setPadding(paddingInPx, paddingInPx, paddingInPx, paddingInPx);
        messageView.setVisibility(View.VISIBLE);
    }

    protected void setupMessageStatus() {
        if (StringUtils.isNullOrEmpty(message.getStatus())) {
            messageStatusView.setVisibility(View.GONE);
        } else {
            messageStatusView.setVisibility(View.VISIBLE);
            messageStatusView.setText(message.getStatus());
        }
    }

    protected void setupCollageView() {
        // Attachments are shown only for messages that are neither deleted nor hidden and that
        // have at least one attachment.
        if (message.getDeletedAt() == null && message.getHiddenAt() == null) {
            if (message.attachmentCount() > 0) {
                collageView.setVisibility(View.VISIBLE);
                collageView.bind(message, isSentMessage());
            } else {
                collageView.setVisibility(View.GONE);
            }
        } else {
            collageView.setVisibility(View.GONE);
        }
    }

    protected void setupClick() {
        // Listeners are cleared first so that a recycled holder never keeps handlers bound to its
        // previous message.
        itemView.setOnClickListener(null);
        messageView.setOnClickListener(null);
        messageView.setOnTouchListener(null);

        // A message that could not be sent only reports a failure tap; a message without a
        // creation time gets no click handling at all.
        if (message.isCannotSend()) {
            itemView.setOnClickListener(v -> Bus.post(new FailedMessageClickedEvent(message)));
        } else if (message.getCreatedAt() != null) {
            itemView.setOnClickListener(v -> onMessageClicked());
            messageView.setOnClickListener(v -> onMessageClicked());
            // Requests focus on touch-down and returns false, so the normal click and long-click
            // handling still runs.
            messageView.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                return false;
            });
        }
    }

    private void setupItemPopupMenu() {
        collageView.setOnLongClickListener(null);
        messageView.setOnLongClickListener(null);

        // Unsent, local and system messages get no long-press menu.
        if (message.isCannotSend() || message.isLocalMessage() || message.isSystemMessage()) {
            return;
        }

        messageView.setLongClickable(true);
        messageView.setOnLongClickListener(v -> {
            showItemMenu(v);
            return false;
        });

        collageView.setOnLongClickListener(v -> {
            showItemMenu(v);
            return false;
        });
    }

    /**
     * Anchors the menu on the sender's side and builds entries by state: edit, delete and hide
     * need an open conversation and no active search, copy needs non-empty text, and view details
     * is always present.
     */
    private void showItemMenu(View v) {
        int gravity = isSentMessage() ? Gravity.RIGHT : Gravity.LEFT;
        PopupMenu menu = new PopupMenu(itemView.getContext(), v, gravity);

        boolean itemDeleted = message.getDeletedAt() != null;
        boolean itemHidden = message.getHiddenAt() != null;
        if (!itemDeleted && !itemHidden) {
            String trimmedMessage = getTrimmedMessage();
            // Only a null query counts as no search here; an empty string still suppresses these
            // entries.
            if (!conversation.isClosed() && query == null) {
                // Senders may edit text messages and delete any of their messages; admins may hide
                // messages from others.
                if (isSentMessage()) {
                    if (!StringUtils.isNullOrEmpty(trimmedMessage)) {
                        menu.getMenu().add(Menu.NONE, 1, 1, R.string.Edit).setOnMenuItemClickListener(item -> {
                            Bus.post(new ConversationMessageEditStartedEvent(message));
                            return false;
                        });
                    }

                    menu.getMenu().add(Menu.NONE, 2, 2, R.string.delete).setOnMenuItemClickListener(item -> {
                        Bus.post(new ConversationMessageDeleteStartedEvent(message));
                        return false;
                    });
                } else if (isAdmin) {
                    menu.getMenu().add(Menu.NONE, 2, 2, R.string.hide).setOnMenuItemClickListener(item -> {
                        Bus.post(new ConversationMessageHideStartedEvent(message));
                        return false;
                    });
                }
            }

            if (!StringUtils.isNullOrEmpty(trimmedMessage)) {
                menu.getMenu().add(Menu.NONE, 3, 3, R.string.copy_text).setOnMenuItemClickListener(item -> {
                    ClipboardManager clipboard = (ClipboardManager) itemView.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // Copies the trimmed body rather than the rendered text, so hidden, deleted
                    // and edited markers are never included.
                    ClipData clip = ClipData.newPlainText("Message text", trimmedMessage);
                    clipboard.setPrimaryClip(clip);
                    Toaster_.getInstance_(itemView.getContext()).showToast(R.string.copied);
                    return false;
                });
            }
        }

        menu.getMenu().add(Menu.NONE, 9, 9, R.string.view_details).setOnMenuItemClickListener(item -> {
            Bus.post(new ConversationMessageViewDetailsClickedEvent(message));
            return false;
        });

        menu.show();
    }

    /**
     * Shows the message's local creation time in the status line, expands it to 20 dp, and
     * announces the tap so other holders can collapse theirs.
     */
    private void onMessageClicked() {
        if (message.getCreatedAt() == null) {
            return;
        }
        String date = message.getLocalCreatedAt().toString(formatter);
        // Turns "9:05 am" into "9:05 AM" by replacing lowercase markers.
        date = date.replace("am", "AM");
        date = date.replace("pm", "PM");
        messageStatusView.setText(date);
        AnimationHelper.expand(messageStatusView, DisplayUtils.dpToPx(statusMessageHeight, context));
        Bus.post(new ChatMessageClicked(message.getId()));
    }

    /**
     * Chooses the bubble shape from the layout type, so grouped messages get matching top, middle
     * and bottom corners.
     */
    protected Drawable getBackground(ConversationMessageLayoutType layoutType) {
        if (isSentMessage()) {
            return getSentMessageBackground(context, layoutType);
        }
        return getReceivedMessageBackground(context, layoutType);
    }

    private Drawable getReceivedMessageBackground(Context contextThemeWrapper, ConversationMessageLayoutType layoutType) {
        Drawable drawable;
        // A missing layout type is treated as a standalone message.
        if (layoutType == null) {
            layoutType = ConversationMessageLayoutType.Single;
        }
        switch (layoutType) {
            case Bottom:
                drawable = ContextCompat.getDrawable(contextThemeWrapper, R.drawable.chat_message_received_background_bottom);
                break;
            case Middle:
                drawable = ContextCompat.getDrawable(contextThemeWrapper, R.drawable.chat_message_received_background_middle);
                break;
            case Top:
                drawable = ContextCompat.getDrawable(contextThemeWrapper, R.drawable.chat_message_received_background_top);
                break;
            case Single:
            default:
                drawable = ContextCompat.getDrawable(contextThemeWrapper, R.drawable.chat_message_background_single);
                break;
        }
        // Received bubbles are tinted gray; the current search hit is darkened by the factor 0.8
        // to stand out.
        int color = Color.GRAY;
        if (currentSearchId != null && currentSearchId.equals(message.getId())) {
            color = DisplayUtils.darkenColor(color, 0.8f);
        }
        ImageUtils.setColorFilter(drawable, color);
        return drawable;
    }

    private Drawable getSentMessageBackground(Context context, ConversationMessageLayoutType layoutType) {
        Drawable drawable;
        if (layoutType == null) {
            layoutType = ConversationMessageLayoutType.Single;
        }
        switch (layoutType) {
            case Bottom:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_sent_background_bottom);
                break;
            case Middle:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_sent_background_middle);
                break;
            case Top:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_sent_background_top);
                break;
            case Single:
            default:
                drawable = ContextCompat.getDrawable(context, R.drawable.chat_message_background_single);
                break;
        }
        // Sent bubbles take the theme's main chat color, darkened the same way for the current
        // search hit.
        int color = appThemeService.getChatMainBackgroundColor();
        if (currentSearchId != null && currentSearchId.equals(message.getId())) {
            color = DisplayUtils.darkenColor(color, 0.8f);
        }
        ImageUtils.setColorFilter(drawable, color);
        return drawable;
    }

    /**
     * Each holder that receives the event collapses its own timestamp unless it shows the tapped
     * message, so a tap elsewhere closes any earlier expanded time.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageClicked(ChatMessageClicked chatMessageClicked) {
        // Unsent messages use the status line for their failure state, so it is left untouched.
        if (message.isCannotSend()) {
            return;
        }
        if (!chatMessageClicked.getId().equals(message.getId())) {
            AnimationHelper.collapse(messageStatusView);
        }
    }
}
