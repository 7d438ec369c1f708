/*
 * Renders a join request system message as text, the participant's avatar and a round action
 * button. A tap on any of the three posts the same bus event. The constructor builds the button's
 * oval look from theme colours.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestMessageClickedEvent;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

import java.util.Set;

public class ConversationSystemMessageJoinRequestViewHolder extends RecyclerView.ViewHolder {

    private ChatUserImageView userImage;
    private TextView message;
    private ImageButton button;

    public ConversationSystemMessageJoinRequestViewHolder(View itemView, AppThemeService appThemeService) {
        super(itemView);
        userImage = itemView.findViewById(R.id.chatSystemMessageJoinRequestUserImage);
        message = itemView.findViewById(R.id.chatSystemMessageJoinRequestText);
        button = itemView.findViewById(R.id.chatSystemMessageJoinRequestIcon);

        // An oval filled with the chat text colour and ringed by a 1dp stroke in the chat
        // background colour. The icon is tinted with that background colour so it stands out
        // against the fill.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(appThemeService.getChatTextColor());
        drawable.setStroke(DisplayUtils.dpToPx(1, itemView.getContext()), appThemeService.getChatMainBackgroundColor());
        button.setBackground(drawable);
        button.setColorFilter(appThemeService.getChatMainBackgroundColor());
    }

    public void bind(ConversationMessageModel model, Set<Integer> unreadParticipants) {
        message.setText(model.getMessageBody());
        userImage.bind(model.getParticipant(), true, unreadParticipants);

        // One listener is shared by all three views. The posted event carries no fields from this
        // message.
        View.OnClickListener onClickListener = v -> Bus.post(new ConversationJoinRequestMessageClickedEvent());
        button.setOnClickListener(onClickListener);
        message.setOnClickListener(onClickListener);
        userImage.setOnClickListener(onClickListener);
    }
}
