/*
 * Shows one chat attachment as a page: an image loaded by Glide into a zoomable PhotoView, or, for
 * other files, a type icon and the file name. The setters must be called before
 * afterViewsAddAttachmentItemFragment, which also needs the views, the theme service and the
 * context that onAttach stores. While an image is shown, every zoom or pan change posts the
 * current scale on the Bus, and pausing resets the zoom.
 */
package com.pelnonix.schoolinfocore.fragment.conversation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.conversation.ChatAttachmentScaleChangedEvent;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.model.local.chat.ChatAttachment;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.FileUtils;

public class ChatAttachmentItemFragment extends Fragment {

    private Context context;

    protected PhotoView imageView;

    protected LinearLayout fileView;

    protected ImageView fileIcon;

    protected TextView fileName;

    protected TextView counter;

    protected AppThemeService appThemeService;

    private ChatAttachment attachment;
    /**
     * In Add mode the page counter is shown; in any other mode it is hidden.
     */
    private ChatAttachmentDialogMode mode;
    private int attachmentsCount;
    private int attachmentIndex;

    public void setAttachment(ChatAttachment attachment) {
        this.attachment = attachment;
    }

    public void setMode(ChatAttachmentDialogMode mode) {
        this.mode = mode;
    }

    public void setAttachmentsCount(int attachmentsCount) {
        this.attachmentsCount = attachmentsCount;
    }

    public void setAttachmentIndex(int attachmentIndex) {
        this.attachmentIndex = attachmentIndex;
    }

    @Override
    public void onPause() {
        super.onPause();

        if (imageView != null) {
            // Resets the zoom so the image shows at normal scale when the page is seen again.
            imageView.setScale(1f);
        }
    }

    public void afterViewsAddAttachmentItemFragment() {
        if (attachment == null) { // recreated by the system without its attachment: its dialog closes
            return;
        }
        if (attachment.isImage()) {
            imageMode();
        } else {
            fileMode(attachment.getFileName());
        }

        if (mode == ChatAttachmentDialogMode.Add) {
            setupCounterText();
        } else {
            counter.setVisibility(View.GONE);
        }
    }

    private void setupCounterText() {
        // A single attachment gets no counter. With index 2 and count 3 the text reads "2 of 3";
        // the index is printed as set, with no offset added.
        if (attachmentsCount > 1) {
            String counterText = String.format("%d of %d", attachmentIndex, attachmentsCount);
            counter.setText(counterText);
            counter.setVisibility(View.VISIBLE);
        } else {
            counter.setVisibility(View.GONE);
        }
    }

    private Drawable getFileIcon(String mimeType) {
        // FileUtils picks the icon resource from the MIME type. This uses the context stored in
        // onAttach, so it only works while the fragment is attached.
        return ContextCompat.getDrawable(context, FileUtils.getFileIconResId(mimeType));
    }

    private void imageMode() {
        imageView.setVisibility(View.VISIBLE);
        fileView.setVisibility(View.GONE);
        // CENTER_INSIDE fits the whole image in the view and does not enlarge a smaller one.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        GlideApp.with(context)
                .load(attachment.getFileUri())
                .placeholder(R.drawable.progress_animation)
                .into(imageView);

        imageView.setOnMatrixChangeListener(rect -> {
            PhotoView photoView = imageView;
            // Reads the field again when the listener runs and skips posting if it is null.
            if (photoView == null) return;
            Bus.post(new ChatAttachmentScaleChangedEvent(photoView.getScale()));
        });
    }

    private void fileMode(String displayName) {
        imageView.setVisibility(View.GONE);
        fileView.setVisibility(View.VISIBLE);
        // Tints the icon with the current theme's navbar colour so it matches the app theme.
        fileIcon.setColorFilter(appThemeService.getCurrentAppTheme().getNavbarColor());
        fileIcon.setImageDrawable(getFileIcon(attachment.getMimeType()));
        fileName.setText(displayName);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
