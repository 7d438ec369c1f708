/*
 * Binds one row in a conversation's attachment list: an image thumbnail or a themed file-type
 * icon, the attachment name, a line saying when and by whom it was sent, and the sender's avatar.
 * A click passes ClickGuard and a click animation before the supplied listener receives the
 * attachment model.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationAttachmentModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.TimeAgo;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

public class ConversationAttachmentViewHolder extends SiaViewHolder {

    private AppThemeService appThemeService;
    private ImageView attachmentIcon;
    private TextView attachmentName;
    private TextView attachmentInfo;
    private ChatUserImageView senderImage;

    public ConversationAttachmentViewHolder(View itemView) {
        super(itemView);
        attachmentIcon = itemView.findViewById(R.id.conversationAttachmentImage);
        attachmentName = itemView.findViewById(R.id.conversationAttachmentName);
        attachmentInfo = itemView.findViewById(R.id.conversationAttachmentInfo);
        senderImage = itemView.findViewById(R.id.conversationAttachmentSenderImage);
        // Looked up once per holder and reused by getFileIcon.
        appThemeService = AppThemeService_.getInstance_(itemView.getContext());
    }

    public void bind(ConversationAttachmentModel attachment, IClickListener<ConversationAttachmentModel> onClick) {
        // Images load by id through SiaGlide, capped at the chat attachment image size. Other
        // kinds show a drawable chosen from the attachment type.
        if (attachment.getAttachment().isImage()) {
            SiaGlide.load(attachmentIcon.getContext(), attachmentIcon, attachment.getAttachment().getId(),
                    DisplayUtils.getChatAttachmentImageMaxSize(), true, false, true, true, null, null, null);
        } else {
            attachmentIcon.setImageDrawable(getFileIcon(attachment.getAttachment().getType()));
        }

        attachmentName.setText(attachment.getAttachment().getName());

        String dateString = TimeAgo.getString(attachment.getLocalCreatedAt());
        // The info line is the TimeAgo text, then " by ", then the sender's full name.
        String bodyText = String.format("%s by %s", dateString, attachment.getSender().getFullName());
        attachmentInfo.setText(bodyText);

        senderImage.bind(attachment.getSender(), false, null);

        if (onClick != null) {
            itemView.setClickable(true);
            itemView.setOnClickListener(v -> {
                // Clicks rejected by ClickGuard are dropped. Accepted clicks reach the listener
                // through the callback passed to animateClick, not straight away.
                if (!ClickGuard.canClick(v)) {
                    return;
                }
                AnimationHelper.animateClick(itemView, () -> onClick.onClick(attachment));
            });
        }

    }

    /**
     * The icon is tinted with the theme navbar colour through ImageUtils before it is returned.
     */
    private Drawable getFileIcon(String mimeType) {
        Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), FileUtils.getFileIconResId(mimeType));
        ImageUtils.setColorFilter(drawable, appThemeService.getCurrentAppTheme().getNavbarColor());
        return drawable;
    }
}
