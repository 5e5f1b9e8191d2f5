/*
 * Drops incoming GCM broadcasts whose extras hold any string value equal to "firebase", ignoring
 * case, and passes every other broadcast to the GcmReceiver base handling.
 */
package com.qualadex.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.gcm.GcmReceiver;
import com.qualadex.android.Debug;

import java.util.Iterator;

public class DefaultGcmReceiver extends GcmReceiver {

	private static final String KEY_FIREBASE = "firebase";

	@Override
	public void onReceive(Context context, Intent intent) {
		Debug.v();
		boolean firebase = false;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Iterator<String> iter = bundle.keySet().iterator();
			while (iter.hasNext()) {
				// Values, not keys, are tested, and the scan stops at the first match.
				Object value = bundle.get(iter.next());
				if (value instanceof String) {
					// Search the bundle for the string "firebase".
					if (KEY_FIREBASE.equalsIgnoreCase((String) value)) {
						firebase = true;
						break;
					}
				}
			}
		}
		if (firebase) {
			Debug.v("Firebase message. Ignoring.");
		} else {
			// Null extras also reach this branch.
			super.onReceive(context, intent);
		}
	}
}
