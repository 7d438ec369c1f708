/*
 * Binds a message received from another participant, on top of the shared chat message handling in
 * ChatMessageViewHolder. The layout type places the message within a run of messages. The sender
 * name shows on a Top or Single message, and the avatar shows on a Bottom or Single message.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageLayoutType;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

import java.util.Set;

public class ReceivedMessageHolder extends ChatMessageViewHolder {
	private ChatUserImageView userImageView;
	private TextView senderNameView;

	public ReceivedMessageHolder(View view, GlideRequest<Bitmap> glideBitmapRequestBuilder) {
		super(view, glideBitmapRequestBuilder);

		userImageView = view.findViewById(R.id.receivedMessageSenderImage);
		senderNameView = view.findViewById(R.id.receivedMessageSenderName);
	}

	@Override
	public void onBind(ConversationMessageModel message, Set<Integer> checkedParticipantIds) {
		if (message.getLayoutType() == ConversationMessageLayoutType.Top || message.getLayoutType() == ConversationMessageLayoutType.Single) {
			senderNameView.setVisibility(View.VISIBLE);

			// A message with no participant is labeled "Deleted User".
			senderNameView.setText(message.getParticipant() != null ? message.getParticipant().getFullName() : "Deleted User");
		} else {
			senderNameView.setVisibility(View.GONE);
		}

		if (message.getLayoutType() == ConversationMessageLayoutType.Bottom || message.getLayoutType() == ConversationMessageLayoutType.Single) {
			userImageView.setVisibility(View.VISIBLE);

			userImageView.bind(message.getParticipant(), true, checkedParticipantIds);
		} else {
			// INVISIBLE, unlike GONE, keeps the avatar's space reserved in the row.
			userImageView.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * These ids point the base class at the received layout's collage, status and text views, and
	 * isSentMessage returns false for this side.
	 */
	@Override
	protected int getCollageViewId() {
		return R.id.receivedMessageCollageView;
	}

	@Override
	protected int getMessageStatusViewId() {
		return R.id.receivedMessageStatus;
	}

	@Override
	protected int getMessageViewId() {
		return R.id.receivedMessageText;
	}

	@Override
	protected boolean isSentMessage() {
		return false;
	}
}
