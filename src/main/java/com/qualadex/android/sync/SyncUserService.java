package com.qualadex.android.sync;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.UserAsset;

/**
 * Started service that uploads the active user's state on a background thread, once for each start
 * request.
 */
public class SyncUserService extends Service {

	// Handler to manage work on a separate thread.
	private ServiceHandler mServiceHandler;

	// Handler to work on a separate thread.
	private final class ServiceHandler extends Handler {
		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message message) {
			Debug.v();
			Context context = getApplicationContext();
			UserAsset userAsset = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
			Debug.v("user: %s", userAsset);
			boolean success = false;
			// Nothing is uploaded unless the active user exists and has an authentication token.
			if (userAsset != null && userAsset.getAuthenticationToken() != null) {
				success = SyncUtils.uploadStatesNetworkRequest(context, userAsset);
			}
			Debug.v("successful: %b", success);

			// Stop the service using the startId, so that we don't stop
			// the service in the middle of handling another job.
			stopSelf(message.arg1);
		}
	}

	@Override
	public void onCreate() {
		Debug.v();

		// Start up the thread running the service.  Note that we create a
		// separate thread because the service normally runs in the process's
		// main thread, which we don't want to block.  We also make it
		// background priority so CPU-intensive work will not disrupt our UI.
		HandlerThread thread = new HandlerThread("UserSyncService", Process.THREAD_PRIORITY_BACKGROUND);
		thread.start();

		// A single looper runs the queued requests one at a time in arrival order.
		mServiceHandler = new ServiceHandler(thread.getLooper());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Debug.v();

		// For each start request, send a message to start a job and deliver the
		// start ID so we know which request we're stopping when we finish the job.
		final Message message = mServiceHandler.obtainMessage();
		message.arg1 = startId;
		mServiceHandler.sendMessage(message);

		// If we get killed, after returning from here, restart the service
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported.
		return null;
	}

	@Override
	public void onDestroy() {
		Debug.v();
		mServiceHandler.getLooper().quit();
	}
}
