/*
 * Checks the push path end to end. A messaging intent is handed straight to MessagingService, the
 * way the system would deliver it. The test then reads the notification the service posted and
 * fires that notification's content intent. The account is created first, and the app settles
 * after each step so the service's work and the started activity can run before anything is
 * checked.
 */
package com.qualadex.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.qualadex.android.AppTest;
import com.qualadex.android.activity.ViewActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MessagingServiceTest extends AppTest {

    @Test
    public void pushShowsNotificationThatOpensTheApp() throws Exception {
        signUp("sam@example.com");

        // A push message arrives: the messaging service gets it, as the system delivers it.
        Context context = RuntimeEnvironment.getApplication();
        // The extras use the gcm.notification.* keys a push carries, and the link extra names the
        // page the test later expects to find on screen.
        context.startService(new Intent("com.google.firebase.MESSAGING_EVENT").setClass(context, MessagingService.class)
                .putExtra("gcm.notification.title", "New checklist")
                .putExtra("gcm.notification.body", "See what to bring on exam day.")
                .putExtra("gcm.notification.link", "https://app.deeplinks.example/deeplinks/41/web_page/2?name=Checklist"));
        app.settle();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New checklist", shadowOf(notification).getContentTitle().toString());
        assertEquals("See what to bring on exam day.", shadowOf(notification).getContentText().toString());

        // Tapping it opens the app at the message's link.
        notification.contentIntent.send();
        // Sending the PendingIntent only queues an activity start; settle() runs it and returns
        // whatever activity is left on top.
        assertTrue(app.screen(), app.settle() instanceof ViewActivity);
        assertTrue(app.screen(), app.screen().contains("Checklist"));
    }
}
