/*
 * Shows which conversation participant is typing. The views are looked up once in the constructor,
 * and bind puts the participant into the user image and inserts the full name into the
 * user_is_typing string.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

public class UserTypingIndicatorViewHolder extends RecyclerView.ViewHolder {
    private ChatUserImageView userImage;
    private TextView text;

    public UserTypingIndicatorViewHolder(View itemView) {
        super(itemView);

        // Both ids must exist in the item layout, or bind meets a null view.
        userImage = itemView.findViewById(R.id.userTypingIndicatorImage);
        text = itemView.findViewById(R.id.userTypingIndicatorText);
    }

    public void bind(ConversationParticipantModel participant) {
        userImage.bind(participant, false, null);
        text.setText(itemView.getContext().getString(R.string.user_is_typing, participant.getFullName()));
    }
}
