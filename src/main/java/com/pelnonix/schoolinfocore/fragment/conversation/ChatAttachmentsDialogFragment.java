/*
 * Shows a list of chat attachments full screen in a pager, in one of two modes. In Add mode it is
 * a preview before sending: a send button posts the whole list on the Bus. In View mode it offers
 * share and save for the page in view, and hides its controls while that page is zoomed. The
 * caller must set the attachments, mode and start index before the views are bound, because the
 * after-views step reads them once to build the pager. Zoom events reach the dialog only between
 * onResume and onPause.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ChatAttachmentItemFragmentAdapter;
import com.pelnonix.schoolinfocore.event.conversation.ChatAttachmentScaleChangedEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationMessageImageShareClickedEvent;
import com.pelnonix.schoolinfocore.event.conversation.SendChatAttachmentsMessageEvent;
import com.pelnonix.schoolinfocore.infrastructure.FileService;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.service.ImageService;
import com.pelnonix.schoolinfocore.service.Toaster;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;
import com.pelnonix.schoolinfocore.view.SiaViewPager;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fills the screen through getTheme; the view and bean fields are injected by AndroidAnnotations
 * before the after-views method runs.
 */
public class ChatAttachmentsDialogFragment extends DialogFragment {

    @ViewById(R.id.chatAttachmentViewPager)
    protected SiaViewPager viewPager;

    @ViewById(R.id.chatAttachmentControls)
    protected RelativeLayout controls;

    @ViewById(R.id.chatAttachmentSendButton)
    protected ImageButton sendButton;

    @ViewById(R.id.chatAttachmentSendButtonCounter)
    protected ImageView sendButtonCounter;

    @ViewById(R.id.chatAttachmentCloseButton)
    protected ImageButton closeButton;

    @ViewById(R.id.chatAttachmentShareButton)
    protected Button shareButton;

    @ViewById(R.id.chatAttachmentSaveButton)
    protected Button saveButton;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected ImageService imageService;

    @Bean
    protected FileService fileService;

    @Bean
    protected Toaster toaster;

    /**
     * Kept as the reference the caller passes; the adapter, the send event and the pager-index
     * lookups all read this same list.
     */
    private List<ChatAttachment> attachments;
    private int startIndex;
    /**
     * Defaults to View, so a caller that never calls setMode gets share and save rather than send.
     */
    private ChatAttachmentDialogMode mode = ChatAttachmentDialogMode.View;

    public void setAttachments(List<ChatAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setMode(ChatAttachmentDialogMode mode) {
        this.mode = mode;
    }

    /**
     * Defaults to 0 and is applied to the pager only once, after the adapter is set.
     */
    public void setStartIndex(int position) {
        this.startIndex = position;
    }

    @Override
    public int getTheme() {
        return android.R.style.Theme_Black_NoTitleBar_Fullscreen;
    }

    @Click(R.id.chatAttachmentSendButton)
    protected void onSendClick() {
        // Guards against a send in View mode, where the button is also hidden.
        if (mode == ChatAttachmentDialogMode.View) {
            return;
        }

        // Disabling first switches the state-list drawables built in setupSendButton to their
        // disabled icon and background. It also stops a repeated tap from posting the list a
        // second time before the dismiss takes effect.
        sendButton.setEnabled(false);

        Bus.post(new SendChatAttachmentsMessageEvent(attachments));

        dismiss();
    }

    @Click(R.id.chatAttachmentSaveButton)
    protected void onSaveClick() {
        // The pager position is used directly as a list index, which holds because the adapter was
        // built from this same list.
        ChatAttachment attachment = attachments.get(viewPager.getCurrentItem());

        // Images are saved through the image service and other files through the file service,
        // each given the URI, MIME type and file name.
        if (attachment.isImage()) {
            imageService.downloadImage(attachment.getFileUri(), attachment.getMimeType(), attachment.getFileName());
        } else {
            fileService.downloadFile(attachment.getFileUri(), attachment.getMimeType(), attachment.getFileName());
        }
    }

    @Click(R.id.chatAttachmentShareButton)
    protected void onShareClick() {
        ChatAttachment attachment = attachments.get(viewPager.getCurrentItem());

        // Images are shared by posting their URI string for a subscriber to handle. Other files
        // get a toast and are then downloaded and opened through the file service.
        if (attachment.isImage()) {
            Bus.post(new ConversationMessageImageShareClickedEvent(attachment.getFileUri().toString()));
        } else {
            toaster.showToast(R.string.sharing_file);
            fileService.downloadAndOpenGeneralFile(attachment.getFileUri().toString(), true, true);
        }
    }

    @Click(R.id.chatAttachmentCloseButton)
    protected void onCloseClick() {
        dismiss();
    }

    @AfterViews
    protected void afterViewChatAttachmentsDialogFragment() {
        if (attachments == null) { // recreated by the system: the attachments were handed only to the first instance
            dismiss();
            return;
        }
        // The adapter gets the same mode, so each page can render for either adding or viewing.
        ChatAttachmentItemFragmentAdapter adapter = new ChatAttachmentItemFragmentAdapter(getChildFragmentManager(), attachments, mode);

        viewPager.setOffscreenPageLimit(0);
        viewPager.setAdapter(adapter);
        // Set after the adapter so the index refers to pages that exist.
        viewPager.setCurrentItem(startIndex);

        setupCloseButton();

        // Add mode keeps only send and its counter. View mode swaps in share and save.
        if (mode == ChatAttachmentDialogMode.Add) {
            setupSendButton();

            shareButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);

            shareButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
        }
    }

    private void setupCloseButton() {
        Drawable closeIcon = ContextCompat.getDrawable(getContext(), R.drawable.ic_arrow_back_white_24dp);

        ImageUtils.setColorFilter(closeIcon, Color.WHITE);

        closeButton.setImageDrawable(closeIcon);
    }

    private void setupSendButton() {
        Drawable sendIcon = ContextCompat.getDrawable(getContext(), R.drawable.baseline_send_white_36);
        // A new drawable from the shared constant state, made mutable, so tinting it grey does not
        // also tint sendIcon, which comes from the same resource.
        Drawable sendIconDisabled = sendIcon.getConstantState().newDrawable().mutate();

        ImageUtils.setColorFilter(sendIcon, appThemeService.getChatTextColor());
        ImageUtils.setColorFilter(sendIconDisabled, ContextCompat.getColor(getContext(), R.color.conversation_disabled_button));

        final StateListDrawable chatSendButtonImage = new StateListDrawable();
        // The enabled and not-enabled states are exclusive, so exactly one icon matches at any
        // time.
        chatSendButtonImage.addState(new int[]{android.R.attr.state_enabled}, sendIcon);
        chatSendButtonImage.addState(new int[]{-android.R.attr.state_enabled}, sendIconDisabled);
        sendButton.setImageDrawable(chatSendButtonImage);

        final ShapeDrawable buttonBackgroundEnabled = new ShapeDrawable();
        final ShapeDrawable buttonBackgroundDisabled = new ShapeDrawable();

        buttonBackgroundEnabled.setShape(new OvalShape());
        buttonBackgroundDisabled.setShape(new OvalShape());

        // Enabled uses the theme's chat color and disabled the plain chat background, so a
        // disabled button looks flat against the screen.
        buttonBackgroundEnabled.getPaint().setColor(appThemeService.getChatMainBackgroundColor());
        buttonBackgroundDisabled.getPaint().setColor(ContextCompat.getColor(getContext(), R.color.chat_background));

        final StateListDrawable chatSendButtonBackground = new StateListDrawable();
        chatSendButtonBackground.addState(new int[]{android.R.attr.state_enabled}, buttonBackgroundEnabled);
        chatSendButtonBackground.addState(new int[]{-android.R.attr.state_enabled}, buttonBackgroundDisabled);
        sendButton.setBackground(chatSendButtonBackground);

        // The badge appears only for two or more attachments. With 3 attachments it is a white
        // circle showing a bold black "3"; with one it stays hidden.
        if (attachments.size() > 1) {
            TextDrawable counterImage = TextDrawable.builder()
                    .beginConfig()
                    .textColor(Color.BLACK)
                    .useFont(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
                    .endConfig()
                    .buildRound(String.valueOf(attachments.size()), Color.WHITE);

            sendButtonCounter.setImageDrawable(counterImage);
            sendButtonCounter.setVisibility(View.VISIBLE);
        } else {
            sendButtonCounter.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering only while resumed means scale events from pages are ignored while the
        // dialog is paused.
        Bus.register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        Bus.unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatAttachmentScaleChanged(ChatAttachmentScaleChangedEvent event) {
        // In Add mode the controls carry the send button, so zooming never hides them.
        if (mode == ChatAttachmentDialogMode.Add) {
            return;
        }

        // Controls are only shown while the attachment is (almost) not zoomed in
        double scale = (double) Math.round(event.getScale() * 100.0) / 100.0;

        // The scale is rounded to two decimals before this test. A scale of 1.094 becomes 1.09 and
        // keeps the controls visible, while 1.096 becomes 1.10 and hides them.
        if (scale < 1.10) {
            controls.setVisibility(View.VISIBLE);
        } else {
            controls.setVisibility(View.GONE);
        }
    }
}
