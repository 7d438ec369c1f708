/*
 * Shows the owner of a public conversation as a name and an avatar, on a bar painted in the
 * current theme's navbar colors. The theme is read once in the constructor, so bind only sets the
 * name and the avatar, and recycle frees the avatar image.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

public class PublicConversationOwnerViewHolder extends SiaViewHolder {
	private TextView name;
	private ChatUserImageView image;

	public PublicConversationOwnerViewHolder(View view, AppThemeService appThemeService) {
		super(view);

		LinearLayout container = view.findViewById(R.id.publicConversationOwnerContainer);
		name = view.findViewById(R.id.publicConversationOwnerName);
		image = view.findViewById(R.id.publicConversationOwnerImage);

		AppTheme appTheme = appThemeService.getCurrentAppTheme();
		container.setBackgroundColor(appTheme.getNavbarColor());
		name.setTextColor(appTheme.getNavbarTextColor());
	}

	public void bind(ConversationParticipantModel owner) {
		name.setText(owner.getFullName());

		// Binds the avatar with no login tag and no set of checked ids.
		image.bind(owner, false, null);
	}

	public void recycle() {
		if (image != null) {
			image.recycleImage();
		}
	}
}
