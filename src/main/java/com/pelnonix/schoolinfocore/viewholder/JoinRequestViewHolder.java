/*
 * Shows one conversation join request: the participant's avatar, name and an info line with role
 * and request time. A tap toggles the participant's selected flag, redraws the avatar as a
 * selected marker or the normal image, and posts ConversationJoinRequestSelectionChanged on the
 * Bus. The selection is stored on the participant model, so it survives rebinding. recycle is
 * separate from bind and only releases the avatar image.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.conversation.ConversationJoinRequestSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationJoinRequestModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TimeAgo;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

public class JoinRequestViewHolder extends RecyclerView.ViewHolder {

	private ChatUserImageView imageView;
	private TextView          nameView;
	private TextView          infoView;

	//Set while a click is being handled, so further clicks are ignored.
	private boolean           clicked;

	public JoinRequestViewHolder(View itemView) {
		super(itemView);

		imageView = itemView.findViewById(R.id.joinRequestParticipantImage);
		nameView = itemView.findViewById(R.id.joinRequestParticipantName);
		infoView = itemView.findViewById(R.id.joinRequestInfo);
	}

	/**
	 * When locked is true, taps do nothing. The listener is replaced on every bind, so the locked
	 * value from the latest bind applies.
	 */
	public void bind(ConversationJoinRequestModel model, boolean locked) {
		ConversationParticipantModel participant = model.getParticipant();

		setupImageView(participant);
		setupInfoText(model);

		nameView.setText(participant.getFullName());

		itemView.setOnClickListener(v -> {
			if(locked | clicked) {
				return;
			}

			clicked = true;

			participant.setSelected(!participant.isSelected());

			// The avatar is redrawn at once so that it reflects the flag just flipped, before
			// other code reacts to the event.
			setupImageView(participant);

			Bus.post(new ConversationJoinRequestSelectionChanged(model));

			clicked = false;
		});
	}

	private void setupInfoText(ConversationJoinRequestModel model) {
		// For example, role "Parent" with a request time gives "Parent - Requested " followed by
		// the TimeAgo text. With neither a role nor a request time, the text is empty and the view
		// is hidden.
		String infoText = StringUtils.isNullOrEmpty(model.getParticipant().getRole()) ? "" : model.getParticipant().getRole();

		// Presence is checked on getRequestedAt, but the displayed time comes from
		// getLocalRequestedAt.
		if(model.getRequestedAt() != null) {
			if(infoText.length() > 0) {
				infoText += " - ";
			}

			infoText += "Requested " + TimeAgo.getString(model.getLocalRequestedAt());
		}

		infoView.setText(infoText);
		infoView.setVisibility(StringUtils.isNullOrEmpty(infoText) ? View.GONE : View.VISIBLE);
	}

	private void setupImageView(ConversationParticipantModel participant) {
		// Selected participants show the selected marker in place of their picture. Unselected
		// participants are bound with false and no active ids.
		if(participant.isSelected()) {
			imageView.showSelectedView();
		} else {
			imageView.bind(participant, false, null);
		}
	}

	public void recycle() {
		if(imageView != null) {
			imageView.recycleImage();
		}
	}
}
