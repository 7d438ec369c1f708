/*
 * Binds one conversation participant row: an avatar or a selected mark, the name, a role line that
 * flags members who have never logged in, an admin badge and an optional remove button. bind is
 * the entry point and calls setupImageView and setupRoleText. A row click flips the model's
 * selected flag and then calls setupImageView again, so the avatar follows the model. Removal and
 * selection changes leave the holder only as Bus events. recycle frees the avatar image when the
 * row is reused.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.UserRemovedParticipantFromConversationEvent;
import com.pelnonix.schoolinfocore.event.conversation.ConversationParticipantSelectionChanged;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.service.Bus;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

import java.util.Set;

public class ParticipantViewHolder extends RecyclerView.ViewHolder {
	private ChatUserImageView imageView;
	private TextView nameView;
	private TextView roleView;
	private ImageView adminIconView;
	private ImageButton actionButton;

	/**
	 * Set only while the row click handler runs, so a nested call during that same handler returns
	 * at once.
	 */
	private boolean clicked;

	public ParticipantViewHolder(View view) {
		super(view);

		imageView = view.findViewById(R.id.participantImage);
		nameView = view.findViewById(R.id.participantName);
		roleView = view.findViewById(R.id.participantRole);
		adminIconView = view.findViewById(R.id.participantAdminIcon);
		actionButton = view.findViewById(R.id.participantActionButton);
	}

	/**
	 * A null actionType is treated as None. An admin row never shows the action button, even with
	 * Remove, because the admin branch hides it and the Remove case only shows it for non-admins.
	 */
	public void bind(final ConversationParticipantModel model, boolean showLoginTag, final Set<Integer> checkedParticipantIds, boolean readOnly, boolean isAdmin, boolean hideRole, ActionType actionType) {
		ActionType fixedActionType = actionType != null ? actionType : ActionType.None;

		setupImageView(model, showLoginTag, checkedParticipantIds);

		nameView.setText(model.getFullName());

		setupRoleText(model, hideRole);

		if (isAdmin) {
			actionButton.setVisibility(View.GONE);
			adminIconView.setVisibility(View.VISIBLE);

			Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.baseline_person_white_48);
			int color = ContextCompat.getColor(itemView.getContext(), R.color.participant_list_item);
			ImageUtils.setColorFilter(drawable, color);
			adminIconView.setImageDrawable(drawable);
		} else {
			adminIconView.setVisibility(View.GONE);
		}

		// Runs after the admin branch. None hides the button. Remove on a non-admin tints a close
		// icon and posts a removal event for this model on tap.
		switch (fixedActionType) {
			case None:
				actionButton.setVisibility(View.GONE);

				break;
			case Remove:
				if (!isAdmin) {
					Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.drawable.baseline_close_white_24);
					int color = ContextCompat.getColor(itemView.getContext(), R.color.participant_list_item);
					ImageUtils.setColorFilter(drawable, color);
					actionButton.setImageDrawable(drawable);

					actionButton.setOnClickListener(view -> {
						Bus.post(new UserRemovedParticipantFromConversationEvent(model));
					});

					actionButton.setVisibility(View.VISIBLE);
				}

				break;
		}

		if (!readOnly) {
			itemView.setOnClickListener(view -> {
				if (clicked) {
					return;
				}

				clicked = true;

				// The selection is toggled on the model itself, and the avatar is redrawn from it
				// before the event is posted, so listeners see the new state.
				model.setSelected(!model.isSelected());

				setupImageView(model, showLoginTag, checkedParticipantIds);

				Bus.post(new ConversationParticipantSelectionChanged(model));

				clicked = false;
			});
		}
	}

	private void setupRoleText(ConversationParticipantModel model, boolean hideRole) {
		if (hideRole) {
			roleView.setVisibility(View.GONE);
		} else {
			// A null or empty role becomes "", and a missing last login date appends the
			// pending_login text in brackets. For example, role Teacher with no login gives
			// "Teacher (" plus that text plus ")", an empty role with no login gives only the
			// bracketed part, and a role with a login date gives just the role.
			String roleText = StringUtils.isNullOrEmpty(model.getRole()) ? "" : model.getRole();

			if (model.getLastLoginDate() == null) {
				if (roleText.length() > 0) {
					roleText += " ";
				}

				roleText += "(" + itemView.getContext().getString(R.string.pending_login) + ")";
			}

			roleView.setText(roleText);

			// Empty text hides the line instead of leaving a blank row.
			roleView.setVisibility(!StringUtils.isNullOrEmpty(roleText) ? View.VISIBLE : View.GONE);
		}
	}

	private void setupImageView(final ConversationParticipantModel model, boolean showLoginTag, final Set<Integer> checkedParticipantIds) {
		// A selected participant shows the selected view in place of the avatar. Otherwise the
		// avatar is bound with the login tag and the checked ids.
		if (model.isSelected()) {
			imageView.showSelectedView();
		} else {
			imageView.bind(model, showLoginTag, checkedParticipantIds);
		}
	}

	public void recycle() {
		if (imageView != null) {
			imageView.recycleImage();
		}
	}

	public enum ActionType {
		None,
		Remove
	}
}
