/*
 * Binds a message the user sent, adding a delivery status button to the shared chat message
 * handling in ChatMessageViewHolder. onBind only sets up that button, and the id getters point the
 * base class at the sent layout's views.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;

import androidx.core.content.ContextCompat;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.FailedMessageClickedEvent;
import com.pelnonix.schoolinfocore.glide.GlideRequest;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.service.Bus;

import java.util.Set;

public class SentMessageHolder extends ChatMessageViewHolder {
	private ImageButton deliveryStatusButton;

	public SentMessageHolder(View view, GlideRequest<Bitmap> glideBitmapRequestBuilder) {
		super(view, glideBitmapRequestBuilder);

		deliveryStatusButton = view.findViewById(R.id.sentMessageDeliveryStatusButton);
	}

	@Override
	public void onBind(ConversationMessageModel message, Set<Integer> checkedParticipantIds) {
		setupDeliveryStatusButton(message);
	}

	/**
	 * The checks run in order, so a failed send wins over delivered, and delivered wins over sent.
	 * Only the failed state is tappable, posting FailedMessageClickedEvent. Every other branch
	 * clears the listener so a reused row does not keep it. The error icon is tinted with SRC_IN,
	 * while the single-argument setColorFilter used for the checks applies ImageView's default
	 * SRC_ATOP mode.
	 */
	private void setupDeliveryStatusButton(ConversationMessageModel message) {
		if (message.isCannotSend()) {
			deliveryStatusButton.setOnClickListener(view -> {
				Bus.post(new FailedMessageClickedEvent(message));
			});
			deliveryStatusButton.setColorFilter(ContextCompat.getColor(itemView.getContext(), R.color.chat_error), PorterDuff.Mode.SRC_IN);
			deliveryStatusButton.setImageResource(R.drawable.baseline_error_white_24);
			deliveryStatusButton.setVisibility(View.VISIBLE);
		} else if (message.isDelivered()) {
			deliveryStatusButton.setOnClickListener(null);
			deliveryStatusButton.setColorFilter(appThemeService.getChatMainBackgroundColor());
			deliveryStatusButton.setImageResource(R.drawable.baseline_done_all_white_18);
			deliveryStatusButton.setVisibility(View.VISIBLE);
		} else if (message.isSent()) {
			deliveryStatusButton.setOnClickListener(null);
			deliveryStatusButton.setColorFilter(appThemeService.getChatMainBackgroundColor());
			deliveryStatusButton.setImageResource(R.drawable.baseline_check_white_18);
			deliveryStatusButton.setVisibility(View.VISIBLE);
		} else {
			// A message in none of these states hides the button but keeps its space.
			deliveryStatusButton.setOnClickListener(null);
			deliveryStatusButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected int getCollageViewId() {
		return R.id.sentMessageCollageView;
	}

	@Override
	protected int getMessageStatusViewId() {
		return R.id.sentMessageStatus;
	}

	@Override
	protected int getMessageViewId() {
		return R.id.sentMessageText;
	}

	@Override
	protected boolean isSentMessage() {
		return true;
	}
}
