/*
 * Shows a public conversation row: its title, participant and message counts, a short relative
 * time of last activity, and an icon for the user's join request state. Icon tints and text
 * colours come from the theme once, in the constructor. bind fills in each recycled row and
 * installs the click callback when one is given.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.model.dto.conversation.PublicConversationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.TimeAgo;

public class ContactPublicConversationViewHolder extends SiaViewHolder {

    /**
     * True only while the click callback runs, so a click delivered during that call is ignored.
     */
    private boolean clicked;
    private TextView name;
    private TextView participantCount;
    private TextView messageCount;
    private TextView lastActivity;
    private ImageView statusIcon;

    public ContactPublicConversationViewHolder(View itemView, AppThemeService appThemeService) {
        super(itemView);
        name = itemView.findViewById(R.id.publicConversationName);
        participantCount = itemView.findViewById(R.id.publicConversationParticipantCountText);
        messageCount = itemView.findViewById(R.id.publicConversationMessageCountText);
        lastActivity = itemView.findViewById(R.id.publicConversationLastActivityText);
        statusIcon = itemView.findViewById(R.id.publicConversationStatusIcon);

        ImageView participantIcon = itemView.findViewById(R.id.publicConversationParticipantIcon);
        ImageView messageIcon = itemView.findViewById(R.id.publicConversationMessageIcon);
        ImageView lastActivityIcon = itemView.findViewById(R.id.publicConversationLastActivityIcon);

        // SRC_IN replaces each icon's colour with the content button colour while keeping its
        // alpha shape.
        AppTheme theme = appThemeService.getCurrentAppTheme();
        int contentButtonColor = appThemeService.getContentButtonColor();
        participantIcon.setColorFilter(contentButtonColor, PorterDuff.Mode.SRC_IN);
        messageIcon.setColorFilter(contentButtonColor, PorterDuff.Mode.SRC_IN);
        lastActivityIcon.setColorFilter(contentButtonColor, PorterDuff.Mode.SRC_IN);
        statusIcon.setColorFilter(contentButtonColor, PorterDuff.Mode.SRC_IN);

        name.setTextColor(theme.getTextColor());
        participantCount.setTextColor(theme.getTextColor());
        messageCount.setTextColor(theme.getTextColor());
        lastActivity.setTextColor(theme.getTextColor());
    }

    public void bind(PublicConversationModel model, IClickListener<PublicConversationModel> onClick) {
        name.setText(model.getTitle());
        participantCount.setText(String.valueOf(model.getParticipantCount()));
        messageCount.setText(String.valueOf(model.getMessageCount()));
        // Formats the local-time last activity in TimeAgo's short form.
        lastActivity.setText(TimeAgo.getShortString(model.getLocalLastActivityAt()));

        Drawable statusIconDrawable = null;

        // Switching on a null status throws, so the model must always supply one. Any status not
        // listed here leaves the drawable null, and the icon is hidden.
        switch (model.getJoinRequestStatus()) {
            case NotRequested:
                statusIconDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.baseline_add_circle_white_48);
                break;
            case Pending:
                statusIconDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.baseline_watch_later_white_48);
                break;
            case Approved:
                statusIconDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.baseline_play_circle_filled_white_48);
                break;
            case Rejected:
                statusIconDrawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.baseline_error_white_48);
                break;
        }

        // Visibility is set in both branches because a recycled row may still show an earlier
        // item's icon.
        if (statusIconDrawable != null) {
            statusIcon.setImageDrawable(statusIconDrawable);
            statusIcon.setVisibility(View.VISIBLE);
        } else {
            statusIcon.setVisibility(View.GONE);
        }

        // With a null callback no new listener is installed.
        if (onClick != null) {
            itemView.setOnClickListener(v -> {
                if (clicked) {
                    return;
                }
                clicked = true;
                onClick.onClick(model);
                clicked = false;
            });
        }
    }
}
