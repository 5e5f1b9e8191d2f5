/*
 * Stand-in for a Firebase Cloud Messaging message (com.google.firebase.messaging.RemoteMessage),
 * which is not served here. It reads the message's extras as the real one does: the notification
 * part is held under the "gcm.notification." keys (title, body, link).
 */
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;

public class RemoteMessage {

    private static final String NOTIFICATION_PREFIX = "gcm.notification.";

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Returns the notification part, or null for a data-only message.
     */
    public Notification getNotification() {
        for (String key : mBundle.keySet()) {
            if (key.startsWith(NOTIFICATION_PREFIX)) {
                return new Notification(mBundle);
            }
        }
        return null;
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;
        private final String mLink;

        Notification(Bundle bundle) {
            mTitle = bundle.getString(NOTIFICATION_PREFIX + "title");
            mBody = bundle.getString(NOTIFICATION_PREFIX + "body");
            mLink = bundle.getString(NOTIFICATION_PREFIX + "link");
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }

        public Uri getLink() {
            return mLink != null ? Uri.parse(mLink) : null;
        }
    }
}
