/*
 * Shows a system message's text in the chat, with the related participant's avatar only for
 * participant added, removed or joined messages.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.SystemMessageType;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

import java.util.Set;

public class ConversationSystemMessageViewHolder extends RecyclerView.ViewHolder {

    private TextView message;
    private ChatUserImageView userImage;

    public ConversationSystemMessageViewHolder(View itemView) {
        super(itemView);
        message = itemView.findViewById(R.id.chatSystemMessageText);
        userImage = itemView.findViewById(R.id.chatSystemMessageUserImage);
    }

    public void bind(ConversationMessageModel model, Set<Integer> unreadParticipants) {
        message.setText(model.getMessageBody());

        // Other message types hide the avatar. Visibility is set in both branches because a
        // recycled holder may still show an avatar from an earlier message. The unread set is
        // passed on to the avatar view.
        if (model.getSystemMessageType() == SystemMessageType.ParticipantAdded
                || model.getSystemMessageType() == SystemMessageType.ParticipantRemoved
                || model.getSystemMessageType() == SystemMessageType.ParticipantJoined) {
            userImage.bind(model.getParticipant(), true, unreadParticipants);
            userImage.setVisibility(View.VISIBLE);
        } else {
            userImage.setVisibility(View.GONE);
        }
    }
}
