/*
 * Acts on taps of actions in a conversation notification. The conversation id comes from the
 * intent; without it nothing happens. A direct reply is sent as a message, and the notification is
 * cancelled only when sending succeeds, with a toast on failure. Mark as read sends the attend
 * command and cancels the notification right away. The notification is cancelled with the group
 * tag and the id taken from the intent.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.RemoteInput;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.ConversationService;
import com.pelnonix.schoolinfocore.service.ConversationService_;
import com.pelnonix.schoolinfocore.service.NotificationService;
import com.pelnonix.schoolinfocore.service.Toaster_;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.UUID;

/**
 * Handles the actions of a conversation notification: direct reply and mark as read.
 */
public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing or empty id ends here, before any parsing or service lookup.
        String conversationIdStr = intent.getStringExtra(NotificationService.KEY_CONVERSATION_ID);
        if (StringUtils.isNullOrEmpty(conversationIdStr)) {
            return;
        }

        // UUID.fromString throws IllegalArgumentException if the extra is not in UUID form.
        final UUID conversationId = UUID.fromString(conversationIdStr);
        // Without the extra the id defaults to 0, and cancel then targets notification 0 in the
        // group.
        final int notificationId = intent.getIntExtra(NotificationService.KEY_NOTIFICATION_ID, 0);
        // The application context is passed to the service and captured by both callbacks, instead
        // of the receiver's context.
        final Context appContext = context.getApplicationContext();
        ConversationService conversationService = ConversationService_.getInstance_(appContext);

        if (NotificationService.ACTION_REPLY.equals(intent.getAction())) {
            Bundle results = RemoteInput.getResultsFromIntent(intent);
            CharSequence reply = results != null ? results.getCharSequence(NotificationService.KEY_DIRECT_REPLY) : null;
            // A missing or all-whitespace reply sends nothing and leaves the notification in
            // place.
            if (reply == null || reply.toString().trim().isEmpty()) {
                return;
            }

            // The untrimmed reply text is sent. On success the notification is cancelled; on
            // failure a toast shows and the notification stays.
            conversationService.sendSimpleMessage(conversationId, reply.toString(),
                    message -> cancelNotification(appContext, notificationId),
                    () -> Toaster_.getInstance_(appContext).showToast(R.string.something_went_wrong_try_again));
        } else if (NotificationService.ACTION_MARK_AS_READ.equals(intent.getAction())) {
            conversationService.sendAttendConversationCommand(conversationId);
            // Cancelled right after the command is sent, without waiting to learn whether it
            // worked.
            cancelNotification(appContext, notificationId);
        }
    }

    /**
     * Cancels by tag and id, so both must match those the notification was posted with.
     */
    private static void cancelNotification(Context context, int notificationId) {
        NotificationManagerCompat.from(context).cancel(NotificationService.CONVERSATION_NOTIFICATION_GROUP, notificationId);
    }
}
