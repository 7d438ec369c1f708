/*
 * Binds one public conversation row: the title, the participant and message counts, the time since
 * last activity, and an icon for the user's join request status. The constructor tints all four
 * icons once, so bind only swaps the status drawable. A click listener, when given, receives the
 * conversation.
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
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.TimeAgo;

public class PublicConversationViewHolder extends SiaViewHolder {
	private TextView name;
	private TextView participantCount;
	private TextView messageCount;
	private TextView lastActivity;
	private ImageView statusIcon;

	/**
	 * Set only while the click listener runs, so a nested call during that same call returns at
	 * once.
	 */
	private boolean clicked;

	public PublicConversationViewHolder(View view, AppThemeService appThemeService) {
		super(view);

		name = view.findViewById(R.id.publicConversationName);
		participantCount = view.findViewById(R.id.publicConversationParticipantCountText);
		messageCount = view.findViewById(R.id.publicConversationMessageCountText);
		lastActivity = view.findViewById(R.id.publicConversationLastActivityText);
		statusIcon = view.findViewById(R.id.publicConversationStatusIcon);

		ImageView participantIcon = view.findViewById(R.id.publicConversationParticipantIcon);
		ImageView messageIcon = view.findViewById(R.id.publicConversationMessageIcon);
		ImageView lastActivityIcon = view.findViewById(R.id.publicConversationLastActivityIcon);

		int navbarColor = appThemeService.getCurrentAppTheme().getNavbarColor();
		int navbarTextColor = appThemeService.getCurrentAppTheme().getNavbarTextColor();
		// One tint serves all the icons: the darker of the navbar and navbar text colors. SRC_IN
		// keeps each icon's shape and replaces its color.
		int color = DisplayUtils.chooseTheDarkerColor(navbarColor, navbarTextColor);

		participantIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		messageIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		lastActivityIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
		statusIcon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
	}

	public void bind(final PublicConversationModel publicConversation, final IClickListener<PublicConversationModel> clickListener) {
		name.setText(publicConversation.getTitle());
		participantCount.setText(String.valueOf(publicConversation.getParticipantCount()));
		messageCount.setText(String.valueOf(publicConversation.getMessageCount()));
		// TimeAgo turns the local last activity time into a short relative label.
		lastActivity.setText(TimeAgo.getShortString(publicConversation.getLocalLastActivityAt()));

		Drawable statusIconDrawable = null;
		// Each join status maps to its own icon: add for not requested, clock for pending, play
		// for approved and error for rejected. A status with no case leaves the drawable null, and
		// the icon is then hidden. The status must not be null, because a switch on a null enum
		// throws.
		switch (publicConversation.getJoinRequestStatus()) {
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

		if (statusIconDrawable != null) {
			statusIcon.setImageDrawable(statusIconDrawable);
			statusIcon.setVisibility(View.VISIBLE);
		} else {
			statusIcon.setVisibility(View.GONE);
		}

		if (clickListener != null) {
			itemView.setOnClickListener(view -> {
				if (clicked) {
					return;
				}

				clicked = true;
				clickListener.onClick(publicConversation);
				clicked = false;
			});
		}
	}
}
