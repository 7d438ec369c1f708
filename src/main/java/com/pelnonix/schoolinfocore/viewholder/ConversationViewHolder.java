/*
 * Binds one conversation list row. It picks the participant whose avatar is shown, builds a styled
 * preview of the last message, toggles status icons for muted, closed, owner and pending join
 * requests, and draws an unread badge. The constructor looks up the child views once, applies the
 * theme and paints the four status icons, which do not depend on the model. bind then sets text
 * and visibility for the given conversation each time the row is reused, and calls
 * getLastMessageText and showBadeCount as helpers. Click and long-click listeners are attached
 * only when they are non-null.
 */
package com.pelnonix.schoolinfocore.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.IClickListener;
import com.pelnonix.schoolinfocore.adapter.recyclerview.listener.ILongClickListener;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationMessageModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationModel;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.UserProfileService_;
import com.pelnonix.schoolinfocore.util.ClickGuard;
import com.pelnonix.schoolinfocore.util.ImageUtils;
import com.pelnonix.schoolinfocore.util.SimpleSpanBuilder;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;
import com.pelnonix.schoolinfocore.util.TimeAgo;
import com.pelnonix.schoolinfocore.view.ChatUserImageView;

import java.util.Set;

public class ConversationViewHolder extends SiaViewHolder {

	/**
	 * Cached from the item view and used for strings, dimensions and service lookups in every
	 * method.
	 */
	private Context context;

	private ChatUserImageView image;
	private TextView          title;
	private TextView          message;
	private TextView          time;
	private ImageView         mutedIcon;
	private ImageView         closedIcon;
	private ImageView         adminIcon;
	private ImageView         pendingRequestsIcon;
	/**
	 * An ImageView rather than a TextView; the count is drawn into a round text drawable by
	 * showBadeCount.
	 */
	private ImageView         badgeCount;

	public ConversationViewHolder(View view) {
		super(view);

		context = view.getContext();

		image = (ChatUserImageView)view.findViewById(R.id.conversationListItemImageView);
		title = (TextView)view.findViewById(R.id.conversationListItemTitle);
		message = (TextView)view.findViewById(R.id.conversationListItemLastMessage);
		time = (TextView)view.findViewById(R.id.conversationListItemTime);
		mutedIcon = (ImageView)view.findViewById(R.id.conversationListItemMutedIcon);
		closedIcon = (ImageView)view.findViewById(R.id.conversationListItemClosedIcon);
		adminIcon = (ImageView)view.findViewById(R.id.conversationListItemAdminIcon);
		pendingRequestsIcon = (ImageView)view.findViewById(R.id.conversationListItemPendingRequestsIcon);
		badgeCount = (ImageView)view.findViewById(R.id.conversationListItemBadeCount);

		AppThemeService_.getInstance_(context).setTheme(view, true, false);

		// All four icons share the same round gray-on-white style and are built once here, so bind
		// only changes their visibility.
		mutedIcon.setImageDrawable(ImageUtils.getRoundIcon(context, R.drawable.baseline_notifications_off_white_24, 6, Color.GRAY, Color.WHITE));
		closedIcon.setImageDrawable(ImageUtils.getRoundIcon(context, R.drawable.baseline_speaker_notes_off_white_24, 6, Color.GRAY, Color.WHITE));
		adminIcon.setImageDrawable(ImageUtils.getRoundIcon(context, R.drawable.baseline_person_white_24, 6, Color.GRAY, Color.WHITE));
		pendingRequestsIcon.setImageDrawable(ImageUtils.getRoundIcon(context, R.drawable.baseline_person_add_white_24, 6, Color.GRAY, Color.WHITE));
	}

	/**
	 * activeIds is passed straight to the avatar view. The event model is captured by the listener
	 * lambdas, so a click reports the conversation from the most recent bind.
	 */
	public void bind(ConversationModel event, Set<Integer> activeIds, IClickListener<ConversationModel> listener, ILongClickListener<ConversationModel> longClickListener) {

		ConversationParticipantModel favoriteParticipant;

		//Prefer the sender of the last message, falling back to the owner.
		if(event.getLastMessage() != null && event.getLastMessage().getParticipant() != null) {
			favoriteParticipant = event.getLastMessage().getParticipant();
		} else if(event.getOwner() != null) {
			favoriteParticipant = event.getOwner();
		} else {
			favoriteParticipant = null;
		}

		// When there is neither a last-message sender nor an owner, image.bind is skipped and the
		// avatar view is not touched on this bind.
		if(favoriteParticipant != null) {
			image.bind(favoriteParticipant, true, activeIds);
		}
		// A non-zero badge count marks the row unread, and the preview and time are set bold. For
		// example, a count of 3 gives bold text and a count of 0 gives normal text.
		message.setTypeface(null, event.getBadgeCount() == 0 ? Typeface.NORMAL : Typeface.BOLD);
		time.setTypeface(null, event.getBadgeCount() == 0 ? Typeface.NORMAL : Typeface.BOLD);
		// A null or empty title falls back to getFallbackTitle.
		String titleText = StringUtils.isNullOrEmpty(event.getTitle()) ? event.getFallbackTitle() : event.getTitle();
		title.setText(titleText);
		// Closed takes precedence over muted: a conversation that is both closed and muted shows
		// only the closed icon.
		mutedIcon.setVisibility(!event.isClosed() && event.isMuted() ? View.VISIBLE : View.GONE);
		closedIcon.setVisibility(event.isClosed() ? View.VISIBLE : View.GONE);

		// The row counts as "mine" when the signed-in user's id equals the owner's id. The
		// pending-requests icon also needs the conversation to be open and to have at least one
		// pending join request.
		int activeUserId = UserProfileService_.getInstance_(itemView.getContext()).getUserId();
		boolean me = event.getOwner() != null && activeUserId == event.getOwner().getUserId();
		adminIcon.setVisibility(me ? View.VISIBLE : View.GONE);
		pendingRequestsIcon.setVisibility(me && !event.isClosed() && event.getPendingJoinRequestCount() > 0? View.VISIBLE : View.GONE);

		// favoriteParticipant is passed so that the name in the preview matches the avatar,
		// because both come from the same choice.
		message.setText(getLastMessageText(event.getLastMessage(), favoriteParticipant));

		// The time is shown only when there is a last message, rendered relative to its local
		// creation time.
		if(event.getLastMessage() != null) {
			time.setVisibility(View.VISIBLE);
			time.setText(TimeAgo.getString(event.getLastMessage().getLocalCreatedAt()));
		} else {
			time.setVisibility(View.GONE);
		}

		// Only positive counts show a badge; zero or a negative value hides it.
		if(event.getBadgeCount() > 0) {
			showBadeCount(event.getBadgeCount());
		} else {
			badgeCount.setVisibility(View.GONE);
		}

		if(listener != null) {
			itemView.setClickable(true);
			// ClickGuard.canClick filters repeated taps. The listener is handed to
			// AnimationHelper.animateClick as a callback instead of being called directly.
			itemView.setOnClickListener(view -> {
				if(!ClickGuard.canClick(view)) {
					return;
				}

				AnimationHelper.animateClick(itemView, () -> listener.onClick(event));
			});
		}

		if(longClickListener != null) {
			itemView.setOnLongClickListener(v -> longClickListener.onLongClick(event));
		}

	}

	/**
	 * Builds the preview as the author name, an optional colon, a space and then the body. For
	 * example, a plain text message "Hi" from another user Ann gives "Ann: Hi", and the user's own
	 * message gives the "you" string in place of the name. A null participant gives the
	 * deleted-user string, and a null message gives the no-messages text.
	 */
	private CharSequence getLastMessageText(ConversationMessageModel lastMessage, ConversationParticipantModel participant) {
		if(lastMessage != null) {
			SimpleSpanBuilder ssb = new SimpleSpanBuilder();

			if (participant != null) {
				if (UserProfileService_.getInstance_(context).getUserId() == participant.getUserId()) {
					ssb.append(context.getString(R.string.you));
				} else {
					ssb.append(participant.getFullName());
				}
			} else {
				ssb.append(context.getString(R.string.deleted_user));
			}

			// This is the exact negation of the attachment test further down. The colon is dropped
			// only when an attachment sentence will follow a message that is neither deleted nor
			// hidden.
			if(lastMessage.getAttachments() == null || lastMessage.getAttachments().size() == 0 || lastMessage.getDeletedAt() != null || lastMessage.getHiddenAt() != null) {
				ssb.append(":");
			}

			ssb.append(" ");

			// The order of precedence is hidden, then deleted, then edited, then plain. A hidden
			// message whose hider is null shows "N/A" as the name.
			if(lastMessage.getHiddenAt() != null) {
				String hiddenByString = lastMessage.getHiddenBy() != null ? lastMessage.getHiddenBy().getFullName() : "N/A";
				ssb.append(context.getString(R.string.hidden_by) + " " + hiddenByString, new StyleSpan(Typeface.ITALIC));
			} else if(lastMessage.getDeletedAt() != null) {
				ssb.append(context.getString(R.string.msg_has_been_deleted), new StyleSpan(Typeface.ITALIC));
			} else if(lastMessage.getEditedAt() != null) {
				// The edited marker is added with a space, in italics and at 0.8 times the text
				// size, after the body.
				ssb.append(lastMessage.getMessageBody()).appendWithSpace("(" + context.getString(R.string.edited) + ")", new StyleSpan(Typeface.ITALIC), new RelativeSizeSpan(0.8f));
			} else {
				ssb.append(lastMessage.getMessageBody());
			}

			// Only the first attachment decides between the image sentence and the attachment
			// sentence, whatever the others are.
			if(lastMessage.getAttachments() != null && lastMessage.getAttachments().size() > 0 && lastMessage.getDeletedAt() == null && lastMessage.getHiddenAt() == null) {
				if(lastMessage.getAttachments().get(0).isImage()) {
					ssb.append(context.getString(R.string.sent_an_image));
				} else {
					ssb.append(context.getString(R.string.sent_an_attachment));
				}
			}

			return ssb.build();
		}

		return context.getString(R.string.no_messages_yet);
	}


	/**
	 * Counts above 99 show "99+" at the wide dimension; smaller counts use a square of the icon
	 * size. For example, 150 gives "99+" at the wide width, and 7 gives "7" with width and height
	 * both equal to the icon size. The height is always the icon size.
	 */
	private void showBadeCount(int badgeCountNumber) {
		//Get dimensions from available size.
		int sizePx = context.getResources().getDimensionPixelSize(R.dimen.conversation_item_icon_size);
		String text;

		if(badgeCountNumber > 99) {
			text = "99+";
			badgeCount.getLayoutParams().width = context.getResources().getDimensionPixelSize(R.dimen.conversation_item_icon_size_wide);
		}
		else {
			text = String.valueOf(badgeCountNumber);
			badgeCount.getLayoutParams().width = sizePx;
		}

		badgeCount.getLayoutParams().height = sizePx;

		AppThemeService appThemeService = AppThemeService_.getInstance_(context);

		// The badge uses the theme's chat text color on the chat main background color, in a bold
		// default font.
		TextDrawable badgeDrawable = TextDrawable.builder().beginConfig()
				.textColor(appThemeService.getChatTextColor())
				.useFont(Typeface.create(Typeface.DEFAULT, Typeface.BOLD))
				.endConfig()
				.buildRound(text, appThemeService.getChatMainBackgroundColor());
		badgeCount.setImageDrawable(badgeDrawable);
		badgeCount.setVisibility(View.VISIBLE);

	}
}
