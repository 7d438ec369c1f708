/*
 * Builds and posts Android status-bar notifications for news items, for a summary that stacks
 * them, and for conversation messages. A news notification loads an optional picture through
 * Glide, or falls back to big text with the app icon, and opens the starter activity when tapped.
 * A conversation notification is keyed by the conversation's hash, so each new message reads the
 * live notification, copies its messages into a fresh MessagingStyle and reposts it under the same
 * id, with reply and mark-as-read actions sent to a broadcast receiver. The context,
 * notificationManager and organizationManager fields must be set before any call. Image loads
 * block the calling thread until Glide finishes.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.Person;
import androidx.core.app.RemoteInput;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.FutureTarget;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.glide.GlideApp;
import com.pelnonix.schoolinfocore.infrastructure.NotificationBroadcastReceiver;
import com.pelnonix.schoolinfocore.model.dto.conversation.ConversationParticipantModel;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.FileUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TextDrawable;

import java.io.File;
import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

/**
 * Generated subclasses fill the protected fields and run the public senders off the calling
 * thread.
 */
public class NotificationService {

    protected Context context;

    protected NotificationManager notificationManager;
    protected OrganizationManager organizationManager;

    /**
     * Fixed id of the group summary; the stacking logic leaves it out of its count so the summary
     * never counts itself.
     */
    private static final int TYPE_STACK = -1000;

    /**
     * Also passed as the notification tag to notify, so cancelling a news notification needs this
     * same tag.
     */
    public static final String DEFAULT_NOTIFICATION_GROUP = "DefaultGroup";

    /**
     * Tag for every conversation notification; together with the per-conversation id it picks
     * which notification a repost replaces.
     */
    public static final String CONVERSATION_NOTIFICATION_GROUP = "ConversationGroup";

    private static final String TAG = "ConversationNotificationService";

    /**
     * Intent actions that tell the two notification buttons apart in the broadcast intents.
     */
    public static final String ACTION_REPLY = "sia-action-reply";
    public static final String ACTION_MARK_AS_READ = "sia-action-mark-as-read";

    /**
     * Extras keys written into the reply and mark-as-read intents; whatever reads those intents
     * must use the same strings.
     */
    public static final String KEY_TITLE = "key-sia-title";
    public static final String KEY_CONVERSATION_ID = "key-sia-conversation-id";
    public static final String KEY_NOTIFICATION_ID = "key-sia-notification-id";
    public static final String KEY_DIRECT_REPLY = "key-sia-direct-reply";
    public static final String KEY_ORG_ID = "key-sia-org-id";

    /**
     * Posts one news notification. Any exception inside the try, such as a failed image download
     * or a missing app-info lookup, is logged and nothing is shown.
     */
    public void sendNotification(final int orgId, String title, String msg, Integer newsId, Integer special, String imageUrl,
                                 String micrositeUrl, String micrositeTitle) {

        Log.d(TAG, "Building notification");

        // Built before the try, so it carries the microsite URL and title even when the style
        // falls back to plain text.
        PendingIntent notificationIntent = buildPendingIntent(orgId,newsId, special, null, micrositeUrl, micrositeTitle);

        try {

            // On API 26 and above the channel id picks the channel; older versions ignore it.
            final NotificationCompat.Builder builder = getNotificationBuilder(context, "newschannel");

            builder.setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(title)
                    .setAutoCancel(true)
                    .setContentText(msg)
                    .setGroup(DEFAULT_NOTIFICATION_GROUP)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(notificationIntent);

            Bitmap imageBMap = null;
            // submit().get() blocks until Glide returns the bitmap; a load failure throws, reaches
            // the catch below, and skips the whole notification.
            if (!StringUtils.isNullOrEmpty(imageUrl)) {
                imageBMap = GlideApp.with(context)
                        .asBitmap()
                        .load(SiaGlide.getUrl(context, imageUrl))
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                        .priority(Priority.IMMEDIATE)
                        .submit()
                        .get();
            }

            if (imageBMap == null) {
                // No picture, so the body is shown as expandable big text and the app icon is the
                // large icon.
                addBigTextAndIconStyle(msg, builder);
            } else {
                // bigLargeIcon(null) hides the large icon in the expanded view so the picture is
                // not shown twice; it remains the collapsed-state thumbnail.
                builder.setStyle(new NotificationCompat.BigPictureStyle()
                        .bigPicture(imageBMap)
                        .bigLargeIcon(null))
                        .setLargeIcon(imageBMap);
            }

            final Notification notification = builder.build();
            // Flags and defaults are OR'ed into the built object, adding to what the builder set.
            // On API 26 and above the channel's settings control light, vibration and sound
            // instead.
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;
            notification.defaults |= Notification.DEFAULT_SOUND;


            if (notificationManager != null) {
                // The id comes from the current time, so successive news notifications usually get
                // different ids and stack up rather than replace one another.
                notificationManager.notify(DEFAULT_NOTIFICATION_GROUP, (int)System.currentTimeMillis() / 1000, notification);
                Log.d(TAG, "Showing notification");
            } else {
                Log.d(TAG, "Unable to Show Notification. Notification manager is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Unexpected error", e);
        }
    }

    /**
     * Posts an inbox-style group summary when more than one notification of this app is showing.
     * It does nothing below API 23, because getActiveNotifications needs that level.
     */
    public void sendStackNotificationIfNeeded(String title, int orgId, Integer newsId, Integer special) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            ArrayList<StatusBarNotification> activeNotifications =
                    new ArrayList<>();

            // Unlike sendNotification, there is no null check here, so notificationManager must
            // already be set. The list holds notifications of every tag, conversation ones
            // included.
            StatusBarNotification[] source = notificationManager.getActiveNotifications();
            for (StatusBarNotification statusBarNotification : source) {
                if (statusBarNotification.getId() != TYPE_STACK) {
                    activeNotifications.add(statusBarNotification);
                }
            }

            // One visible notification gets no summary; two or more get one listing their titles.
            if(activeNotifications.size() > 1) {
                final NotificationCompat.Builder builder = getNotificationBuilder(context, "newschannel");
                builder.setContentTitle(title)
                    .setContentText("New notifications");

                NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

                for (StatusBarNotification notification : activeNotifications) {
                    // Notifications without a title extra add no line, but they still count toward
                    // the threshold above.
                    String newsTitle = (String) notification.getNotification().extras.get(NotificationCompat.EXTRA_TITLE);
                    if (newsTitle != null) {
                        inboxStyle.addLine(newsTitle);
                    }
                }

                inboxStyle.setSummaryText("New notifications");
                builder.setStyle(inboxStyle);

                String packageName = context.getPackageName();
                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo applicationInfo = null;
                try {
                    // If the package lookup fails, the summary is built without a small or large
                    // icon.
                    applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                if (applicationInfo != null) {
                    builder.setSmallIcon(R.drawable.notification_icon);
                    builder.setLargeIcon(getLargeIcon(applicationInfo));
                }

                builder.setGroup(DEFAULT_NOTIFICATION_GROUP)
                        .setGroupSummary(true)
                        .setAutoCancel(true)
                        .setPriority(NotificationCompat.PRIORITY_MAX);

                PendingIntent notificationIntent =
                        buildPendingIntent(orgId,newsId, special, null, null, null);

                builder.setContentIntent(notificationIntent);
                Notification notification = builder.build();
                // -1 sets every bit, the same value as DEFAULT_ALL, so sound, vibration and lights
                // all use their defaults.
                notification.defaults = -1;

                // Same tag and fixed id each time, so a new summary replaces the old one instead
                // of adding another.
                notificationManager.notify(DEFAULT_NOTIFICATION_GROUP, TYPE_STACK, notification);
            }
        }
    }

    /**
     * Shows or updates the notification for one conversation, appending the new message to the
     * ones it already shows. Every exception is caught and logged, and then nothing is posted.
     */
    public void sendConversationNotification(int orgId, String organizationName, String message, String imageUrl, UUID conversationId, int senderUserId, String senderName, String senderImage, Integer special, boolean sound) {
        try {
            // Equal conversation ids give equal hash codes, so every message of a conversation
            // lands on the same notification id.
            int notificationId = conversationId.hashCode();

            //Get previous notification
            Notification previousNotification = getExistingNotification(notificationId);
            NotificationCompat.MessagingStyle messagingStyle = null;
            if (previousNotification != null) {
                messagingStyle = NotificationCompat.MessagingStyle.extractMessagingStyleFromNotification(previousNotification);
            }
            NotificationCompat.Builder notificationBuilder = getNotificationBuilder(context, "conversations-channel");

            ConversationParticipantModel participant = getParticipant(orgId, senderUserId);
            // The icon is worked out from the senderName passed in, before it is replaced by the
            // participant's full name.
            Bitmap userIcon = getParticipantIcon(participant, senderName, senderImage);
            if (participant != null) {
                senderName = participant.getFullName();
            }
            // Name precedence: participant's full name, then the passed senderName, then the
            // literal "User".
            if (StringUtils.isNullOrEmpty(senderName)) {
                senderName = "User";
            }

            final Person sender = new Person.Builder()
                    .setName(senderName)
                    .setIcon(IconCompat.createWithBitmap(userIcon))
                    .setBot(false)
                    .build();

            NotificationCompat.MessagingStyle.Message newMessage = new NotificationCompat.MessagingStyle.Message(message, System.currentTimeMillis(), sender);
            // The image is attached only when the download and file URI lookup both succeed;
            // otherwise the message is text only.
            Uri imageUri = getImageUri(imageUrl);
            if (imageUri != null) {
                newMessage.setData("image/*", imageUri);
            }

            // The sender is also used as the style's user, and group-conversation mode makes the
            // sender name show on each message.
            NotificationCompat.MessagingStyle conversationStyle = new NotificationCompat.MessagingStyle(sender);

            conversationStyle
                    .setConversationTitle(organizationName)
                    .setGroupConversation(true);

            // Old messages are copied first and the new one appended last, so the list stays
            // oldest first.
            if (messagingStyle != null && messagingStyle.getMessages() != null) {
                for (NotificationCompat.MessagingStyle.Message msg : messagingStyle.getMessages()) {
                    conversationStyle.addMessage(msg);
                }
            }

            conversationStyle.addMessage(newMessage);

            // Special value 210 leaves out both action buttons; every other value gets reply and
            // mark-as-read.
            if (special != 210) {
                String replyLabel = context.getString(R.string.reply);
                RemoteInput remoteInput = new RemoteInput.Builder(KEY_DIRECT_REPLY)
                        .setLabel(replyLabel)
                        .build();


                // Both intents use notificationId as their request code but different actions, so
                // they stay distinct PendingIntents per conversation, and FLAG_UPDATE_CURRENT
                // refreshes their extras on each repost.
                PendingIntent pendingIntentReply = getReplyPendingIntent(notificationId, orgId, organizationName, conversationId);
                PendingIntent pendingIntentMarkAsRead = getMarkAsReadPendingIntent(notificationId, orgId, conversationId);

                // The RemoteInput lets the user type inline under KEY_DIRECT_REPLY; allowing
                // generated replies lets the system offer suggested answers.
                NotificationCompat.Action replyAction = new NotificationCompat.Action.Builder(R.drawable.baseline_send_white_24,
                        replyLabel, pendingIntentReply)
                        .addRemoteInput(remoteInput)
                        .setAllowGeneratedReplies(true)
                        .build();

                NotificationCompat.Action mareAsReadAction = new NotificationCompat.Action.Builder(R.drawable.baseline_drafts_white_24,
                        context.getString(R.string.mark_as_read), pendingIntentMarkAsRead).build();

                notificationBuilder.addAction(replyAction);
                notificationBuilder.addAction(mareAsReadAction);
            }

            // setOnlyAlertOnce(!sound) means a repost to an existing id is silent when sound is
            // false and alerts again when it is true.
            notificationBuilder
                    .setSmallIcon(R.drawable.baseline_chat_white_24)
                    .setLargeIcon(userIcon)
                    .setAutoCancel(true)
                    .setStyle(conversationStyle)
                    .setShowWhen(true)
                    .setOnlyAlertOnce(!sound)
                    .setGroup(CONVERSATION_NOTIFICATION_GROUP)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setContentIntent(buildContentIntentForConversation(orgId, conversationId, special));


            notificationManager.notify(CONVERSATION_NOTIFICATION_GROUP, notificationId, notificationBuilder.build());

        } catch (Exception e) {
            Log.e(TAG, "Unexpected error while building notification: ", e);
        }
    }

    /**
     * Picks the tap target. When MainActivity's Running flag is set and the conversation's org is
     * the current one, the tap goes straight to MainActivity. Otherwise it goes through the
     * starter activity, which also receives the org id.
     */
    private PendingIntent buildContentIntentForConversation(int orgId, UUID conversationId, Integer specialNotificationId) {
        if (MainActivity.Running && organizationManager.getCurrentOrgId() == orgId) {
            return buildPendingIntentForConversation(conversationId.toString(), specialNotificationId);
        } else {
            return buildPendingIntent(orgId, null, specialNotificationId, conversationId.toString(), null, null);
        }
    }

    /**
     * The tag must be the same group string used when posting, or the cancel does not match the
     * notification.
     */
    public void cancelNotification(String id, int notificationID) {
        notificationManager.cancel(id, notificationID);
    }

    /**
     * Downloads the image through Glide into a cached file, blocking, and turns it into a content
     * URI. A null URL or any failure gives null.
     */
    private Uri getImageUri(String imageUrl) {
        if (imageUrl == null) {
            return null;
        }
        try {
            File file = GlideApp.with(context)
                    .asFile()
                    .load(imageUrl)
                    .submit()
                    .get();
            return FileUtils.getUriForFile(context, file);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches on id alone, not on tag, and returns the first hit; below API 23 it always returns
     * null.
     */
    private Notification getExistingNotification(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarNotification[] activeNotifications = notificationManager.getActiveNotifications();
            for (StatusBarNotification activeNotification : activeNotifications) {
                if (id == activeNotification.getId()) {
                    return activeNotification.getNotification();
                }
            }
        }
        return null;
    }

    /**
     * From API 24 the reply goes to the broadcast receiver, where inline reply is available. Older
     * versions get a content intent that opens the conversation with special id 200.
     */
    private PendingIntent getReplyPendingIntent(int notificationId, int orgId, String orgName, UUID conversationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction(ACTION_REPLY);
            intent.putExtra(KEY_NOTIFICATION_ID, notificationId);
            intent.putExtra(KEY_ORG_ID, orgId);
            intent.putExtra(KEY_TITLE, orgName);
            intent.putExtra(KEY_CONVERSATION_ID, conversationId.toString());

            return PendingIntent.getBroadcast(context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            return buildContentIntentForConversation(orgId, conversationId, 200);
        }
    }

    /**
     * This has no version check, unlike the reply intent; the action string keeps it separate from
     * the reply intent that shares its request code.
     */
    private PendingIntent getMarkAsReadPendingIntent(int notificationId, int orgId, UUID conversationId) {
            Intent intent = new Intent(context, NotificationBroadcastReceiver.class);
            intent.setAction(ACTION_MARK_AS_READ);
            intent.putExtra(KEY_NOTIFICATION_ID, notificationId);
            intent.putExtra(KEY_ORG_ID, orgId);
            intent.putExtra(KEY_CONVERSATION_ID, conversationId.toString());
            return PendingIntent.getBroadcast(context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * FLAG_ACTIVITY_SINGLE_TOP reuses a MainActivity instance already on top, delivering the
     * extras to it instead of stacking a new copy.
     */
    private PendingIntent buildPendingIntentForConversation(String conversationId, Integer specialNotificationId) {
        Intent intent = MainActivity_.intent(context)
                .conversationId(conversationId)
                .specialNotificationId(specialNotificationId)
                .flags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .get();

        // FLAG_ONE_SHOT lets the intent fire once; the time-based request code usually keeps it
        // separate from earlier ones.
        return PendingIntent.getActivity(context, (int)System.currentTimeMillis() / 1000, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Every notification field is passed even when null, so the starter activity receives the full
     * set. NEW_TASK is needed to launch from outside an activity, and CLEAR_TOP removes activities
     * above an existing instance.
     */
    private PendingIntent buildPendingIntent(int orgId, Integer newsId, Integer special, String conversationId, String intentUrl, String intentTitle) {

        Intent intent = StarterActivity_.intent(context)
                .notificationOrgId(orgId)
                .notificationNewsId(newsId)
                .notificationSpecialId(special)
                .notificationConversationId(conversationId)
                .notificationMicrositeUrl(intentUrl)
                .notificationMicrositeTitle(intentTitle)
                .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .get();
        return PendingIntent.getActivity(context, (int)System.currentTimeMillis() / 1000, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * A NameNotFoundException is not caught here; it reaches sendNotification's catch and stops
     * that notification.
     */
    private void addBigTextAndIconStyle(String text, NotificationCompat.Builder builder) throws Exception {

        String packageName = context.getPackageName();
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setLargeIcon(getLargeIcon(applicationInfo));

    }

    /**
     * API 26 and above need a channel id; older versions use the constructor without one.
     */
    public static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return new NotificationCompat.Builder(context, channelId);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    /**
     * Looks in the participant cache first and uses the online lookup only on a miss; returns null
     * when both miss.
     */
    private ConversationParticipantModel getParticipant(int orgId, int participantUserId) {
        ConversationService cs = ConversationService_.getInstance_(context);
        ConversationParticipantModel user = cs.getParticipantFromCache(orgId, participantUserId);
        if (user == null) {
            user = cs.getParticipantOnline(orgId, participantUserId);
        }
        return user;
    }

    /**
     * Worked examples: "Ann Lee Smith" gives "AS", "Bob" gives "Bo", "X" gives "X", and null or
     * empty gives null.
     */
    private String getInitialsFromFullName(String fullName) {
        if (StringUtils.isNullOrEmpty(fullName)) {
            return null;
        }
        if (fullName.length() == 1) {
            return fullName;
        }

        String[] splits = fullName.split(" ");
        if (splits.length == 1) {
            //Just take the first two letters
            return splits[0].length() > 1 ? splits[0].substring(0, 2) : splits[0].substring(0, 1);
        } else {
            // Takes the first letter of the first and last words only; middle words are ignored.
            return splits[0].substring(0, 1) + splits[splits.length - 1].substring(0, 1);
        }
    }

    /**
     * Image precedence: the participant's image key, then the userImage argument. Without either,
     * it draws an initials bitmap, else the default account drawable. With a key, it loads a
     * circle-cropped bitmap through Glide, blocking, and uses the same two fallbacks when the
     * result is null or the load fails.
     */
    private Bitmap getParticipantIcon(ConversationParticipantModel user, String username, String userImage) {
        Bitmap largeIcon = null;
        String imageKey = user != null && !StringUtils.isNullOrEmpty(user.getImageLinkOrFileGuid())
                ? user.getImageLinkOrFileGuid()
                : userImage;
        String initials = user != null ? user.getInitials() : getInitialsFromFullName(username);
        String name = user != null ? user.getUserName() : username;
        if (StringUtils.isNullOrEmpty(imageKey)) {
            //If nothing, just leave default icon
            if (user != null || !StringUtils.isNullOrEmpty(username)) {
                largeIcon = generateUserImage(initials, name);

                if (largeIcon == null) {
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.baseline_account_circle_white_48);
                }
            } else {
                largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.baseline_account_circle_white_48);
            }
        } else {
            final GlideUrl url = SiaGlide.getUrl(context, imageKey);
            RequestBuilder<Bitmap> builder =
                    GlideApp.with(context)
                            .asBitmap()
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                            .skipMemoryCache(false)
                            .priority(Priority.IMMEDIATE)
                            .circleCrop();

            // Only ExecutionException and InterruptedException are handled below; other runtime
            // exceptions reach the caller's catch.
            FutureTarget<Bitmap> futureTarget = builder.submit();
            try {
                largeIcon = futureTarget.get();
                if (largeIcon == null) {
                    largeIcon = generateUserImage(initials, name);
                    if (largeIcon == null) {
                        largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.baseline_account_circle_white_48);
                    }
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
                largeIcon = generateUserImage(initials, name);
                if (largeIcon == null) {
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.baseline_account_circle_white_48);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                largeIcon = generateUserImage(initials, name);
                if (largeIcon == null) {
                    largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.baseline_account_circle_white_48);
                }
            }
        }
        return largeIcon;
    }

    /**
     * Draws a round 100dp bitmap of the upper-cased initials, colored from the app theme. When no
     * initials are given, it uses the first character of the name. It returns null when there are
     * still no initials or drawing throws, and callers then fall back to the default drawable.
     */
    private Bitmap generateUserImage(String initials, String name) {
        if (StringUtils.isNullOrEmpty(initials)) {
            if (name != null) {
                initials = name.substring(0,1);
            }
        }

        if (StringUtils.isNullOrEmpty(initials)) {
            return null;
        }

        AppThemeService appThemeService = AppThemeService_.getInstance_(context);
        Bitmap b = null;
        try {
            b = TextDrawable.builder()
                    .beginConfig()
                        .textColor(appThemeService.getChatMainBackgroundColor())
                        .withBorder(DisplayUtils.dpToPx(1, context), appThemeService.getChatMainBackgroundColor())
                    .toUpperCase()
                    .endConfig()
                    .buildRoundBitmap(initials, appThemeService.getChatTextColor(), DisplayUtils.dpToPx(100, context));
        } catch (Exception e) {
            b = null;
        }
        return b;
    }

    /**
     * Scales the app's launcher icon to the platform's large-icon size in pixels, with no
     * filtering. The drawable must be a BitmapDrawable, or the cast throws.
     */
    private Bitmap getLargeIcon(ApplicationInfo applicationInfo) {
        int resId = applicationInfo.icon;
        Bitmap icon = null;
        Resources resources = context.getResources();
        int bitmapHeight = (int)resources.getDimension(android.R.dimen.notification_large_icon_height);
        int bitmapWidth = (int)resources.getDimension(android.R.dimen.notification_large_icon_width);

        Drawable drawable = ContextCompat.getDrawable(context, resId);
        icon = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), bitmapWidth, bitmapHeight, false);
        return icon;
    }
}
