/*
 * Lays out a message's attachments in a RecyclerView grid whose column count and item height
 * depend on the number of attachments. The class also watches intercepted touches so that a long
 * press over the grid still triggers this view's long-click. grid, urlService and adapter are not
 * assigned here; a subclass fills them before afterViewsCollageView and bind are used.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.adapter.CollageItemAdapter;
import com.pelnonix.schoolinfocore.model.dto.conversation.AttachmentModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.UrlService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.view.recyclerview.GridSpacingItemDecoration;
import com.pelnonix.schoolinfocore.view.recyclerview.SiaGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class CollageView extends LinearLayout {

    protected RecyclerView grid;

    protected UrlService urlService;

    protected CollageItemAdapter adapter;

    private Context context;

    public CollageView(Context context) {
        super(context);
        init(context);
    }

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CollageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
    }

    protected void afterViewsCollageView() {
        // Adds a spacing decoration of 1sp, converted to pixels, between grid cells; it is added
        // once, after the grid is bound.
        grid.addItemDecoration(new GridSpacingItemDecoration(DisplayUtils.spToPx(1f, context)));
    }

    public void bind(ConversationMessageModel message, boolean scrollEnabled) {
        List<ChatAttachment> attachments = getAttachments(message);
        final int spanCount;
        final int height;
        // A count of 1 gives 1 column at height 200 and single mode in the adapter. A count of 2
        // or 4 gives 2 columns at height 160. Any other count, including 0, 3 or 5 and more, gives
        // 3 columns at height 115.
        if (attachments.size() == 1) {
            spanCount = 1;
            height = 200;
        } else if (attachments.size() == 2 || attachments.size() != 3 && attachments.size() == 4) {
            spanCount = 2;
            height = 160;
        } else {
            spanCount = 3;
            height = 115;
        }

        // A new layout manager is set on every bind, so the span count and scroll setting follow
        // the current message.
        grid.setLayoutManager(new SiaGridLayoutManager(context, spanCount, LinearLayout.VERTICAL, false, scrollEnabled));
        grid.setAdapter(adapter);
        adapter.loadAttachments(attachments, attachments.size() == 1, height);
    }

    private List<ChatAttachment> getAttachments(ConversationMessageModel message) {
        List<ChatAttachment> attachments = new ArrayList<>();
        // Server attachments take precedence, and uploading attachments are used only when the
        // message has none. A null message gives an empty list.
        if (message != null && message.getAttachments() != null) {
            for (AttachmentModel attachmentModel : message.getAttachments()) {
                Uri imageUri;
                try {
                    imageUri = Uri.parse(urlService.getFileResourceUrl(attachmentModel.getId()));
                } catch (Exception e) {
                    // An attachment whose resource URL cannot be built or parsed is skipped rather
                    // than failing the whole bind.
                    continue;
                }
                ChatAttachment attachment = new ChatAttachment(imageUri, attachmentModel.getName(), attachmentModel.getType(), attachmentModel.isImage());
                attachment.setId(attachmentModel.getId());
                attachments.add(attachment);
            }
        } else if (message != null && message.getUploadingAttachments() != null) {
            attachments.addAll(message.getUploadingAttachments());
        }

        return attachments;
    }

    public void recycle() {
    }

    /*
     * These methods make sure the onLongClick() of the view is called.
     */
    private boolean hasPerformedLongPress;
    private CheckForLongPress pendingCheckForLongPress;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // After a long press has fired, the next intercepted event returns true. This hands the
        // gesture to this view, and children receive a cancel instead of completing a tap.
        if (hasPerformedLongPress) {
            hasPerformedLongPress = false;
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Schedules the long-press check for the system long-press timeout after the
                // finger goes down.
                postCheckForLongClick();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Lifting or cancelling before the timeout removes the pending check, so no long
                // click fires.
                hasPerformedLongPress = false;
                if (pendingCheckForLongPress != null){
                    removeCallbacks(pendingCheckForLongPress);
                }
                break;
            default:
                break;
        }

        return false;
    }

    private void postCheckForLongClick() {
        hasPerformedLongPress = false;

        if(pendingCheckForLongPress == null) {
            pendingCheckForLongPress = new CheckForLongPress();
        }

        // Records the window attach count so a check posted before the view is detached and
        // reattached does nothing.
        pendingCheckForLongPress.rememberWindowAttachCount();
        postDelayed(pendingCheckForLongPress, ViewConfiguration.getLongPressTimeout());
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        hasPerformedLongPress = false;
        if (pendingCheckForLongPress != null){
            removeCallbacks(pendingCheckForLongPress);
        }
    }

    private class CheckForLongPress implements Runnable
    {

        private int originalWindowAttachCount;

        @Override
        public void run() {
            // The long click fires only if the view is still in a parent, has window focus, hasn't
            // been reattached and hasn't already long-pressed.
            if (getParent() != null && hasWindowFocus()
                    && originalWindowAttachCount == getWindowAttachCount()
                    && !hasPerformedLongPress) {
                // The flag is set only when a long-click listener consumed the event, so unhandled
                // presses don't swallow the next touch.
                if (performLongClick()) {
                    hasPerformedLongPress = true;
                }
            }
        }

        public void rememberWindowAttachCount() {
            originalWindowAttachCount = getWindowAttachCount();
        }
    }
}
