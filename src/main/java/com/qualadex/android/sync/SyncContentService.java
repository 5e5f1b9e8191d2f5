package com.qualadex.android.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qualadex.android.Debug;

/**
 * Bound by the system's sync manager to run {@link SyncContentAdapter} for the content account.
 */
public class SyncContentService extends Service {

    private SyncContentAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        Debug.v();

        mSyncAdapter = new SyncContentAdapter(getApplicationContext(), true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Debug.v();

        return mSyncAdapter.getSyncAdapterBinder();
    }
}
