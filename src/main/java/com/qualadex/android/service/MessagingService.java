/*
 * Turns each incoming Firebase message that carries a notification payload into a local
 * notification; messages without one show nothing. Tapping the notification opens the launch
 * activity of the fixed package in a fresh task, with the message link as its data. The
 * notification goes on the channel named by a string resource, and on Oreo and later that channel
 * is created first.
 */
package com.qualadex.android.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.qualadex.android.Debug;
import com.qualadex.android.R;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Debug.v();
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            // This is null when no launchable activity exists for that package, and then the
            // notification has no tap action.
            Intent intent = getPackageManager().getLaunchIntentForPackage("com.qualadex.gmat");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Together with the new-task flag, this clears any existing task so the activity
                // starts fresh with the link.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The link may be null, in which case the intent carries no data.
                intent.setData(notification.getLink());
            }
            // FLAG_ONE_SHOT lets the pending intent fire only once.
            PendingIntent pendingIntent = intent == null ? null : PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
            String channelId = getString(R.string.notification_channel);
            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder =
                    new NotificationCompat.Builder(this, channelId)
                            .setSmallIcon(R.drawable.ic_notification)
                            .setContentTitle(notification.getTitle() == null ?
                                    getString(R.string.app_name) : notification.getTitle())
                            .setContentText(notification.getBody())
                            .setAutoCancel(true)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Since android Oreo notification channel is needed.
                    NotificationChannel channel = new NotificationChannel(channelId, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                    // Creating a channel that already exists is allowed, so running this on every
                    // message is harmless.
                    notificationManager.createNotificationChannel(channel);
                }

                // The fixed id 0 makes each new notification replace the one already shown.
                notificationManager.notify(0, notificationBuilder.build());
            }
        }
    }
}
