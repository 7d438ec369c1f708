/*
 * Reads and opens the app's notification settings and creates its two notification channels.
 * isNotificationChannelEnabled checks the app-wide switch first, and then, on Android O and later,
 * the channel's importance. Below O there are no channels, so only the app-wide switch counts. On
 * O and later, posts to "newschannel" or "conversations-channel" rely on
 * createNotificationChannels having run.
 */
package com.pelnonix.schoolinfocore.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.pelnonix.schoolinfocore.R;

public class NotificationUtils {

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * False when notifications are off for the app or the channel is turned off; a channel not created yet counts as on.
     */
    public static boolean isNotificationChannelEnabled(Context context, String channelId) {
        if (!areNotificationsEnabled(context)) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // A missing NotificationManager is treated like a missing channel, which the next line
            // counts as enabled.
            NotificationChannel channel = manager == null ? null : manager.getNotificationChannel(channelId);
            // A channel the user has turned off reports IMPORTANCE_NONE; every other importance
            // counts as on.
            return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
        }
        return true;
    }

    /** The channels NotificationService posts to: news alerts and conversations' messages. */
    public static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Re-creating an existing channel keeps the importance the user chose, so calling this
            // on each start does not undo the user's settings.
            manager.createNotificationChannel(new NotificationChannel("newschannel", context.getString(R.string.News), NotificationManager.IMPORTANCE_HIGH));
            manager.createNotificationChannel(new NotificationChannel("conversations-channel", context.getString(R.string.conversations), NotificationManager.IMPORTANCE_HIGH));
        }
    }

    public static void openNotificationSettings(Context context) {
        Intent intent;
        // From O on, the app's own notification settings page opens directly; older versions open
        // the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        // NEW_TASK lets this start the settings screen from a non-Activity context such as the
        // application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
