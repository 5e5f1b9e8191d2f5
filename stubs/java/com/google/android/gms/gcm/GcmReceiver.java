/*
 * Stand-in for the Google Cloud Messaging receiver (com.google.android.gms.gcm.GcmReceiver), which
 * is not served here. As the real receiver does, it hands a received message on to the app's own
 * service for com.google.android.c2dm.intent.RECEIVE, if the app declares one; otherwise the
 * message goes nowhere. It reports nothing anywhere.
 */
package com.google.android.gms.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GcmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent message = new Intent(intent);
        message.setComponent(null);
        message.setPackage(context.getPackageName());
        if (context.getPackageManager().resolveService(message, 0) != null) {
            context.startService(message);
        }
    }
}
