/*
 * Exercises the content sync from the outside. The first test compares what the fake server was
 * asked for and what the provider holds, after the first sync and after a later one. The second
 * test drives the forced-update broadcast and then a manual sync run while the app is in the
 * background. Both tests rely on signUp having already run one full sync. Both read results
 * through AssetHelper queries on the app's content resolver.
 */
package com.qualadex.android.sync;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.qualadex.android.AppTest;
import com.qualadex.android.AssetHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SyncContentAdapterTest extends AppTest {

    @Test
    public void syncDownloadsContentThenOnlyChangesAndDeletions() {
        signUp("sam@example.com");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // The first sync asked for everything and filled the provider; home shows it.
        assertEquals("0", host.server.lastUpdatedAt("GET /sync-api.example/api/v3/flashcards"));
        assertTrue(app.screen(), app.screen().contains("Verbal Reasoning") && app.screen().contains("FANBOYS"));
        assertEquals(4, AssetHelper.loadAnswers(resolver, "101").size());
        assertNotNull(AssetHelper.loadMnemonic(resolver, "2"));
        assertEquals(4, AssetHelper.loadImages(resolver).size());

        // Deleting mnemonic 2 on the server gives the second sync a deletion to carry down. That
        // sync is started by the Profile sync button and the relaunch.
        host.server.deleteContent("mnemonics", 2);
        app.tapRow("Profile");
        app.tap("btn_sync_progress");
        app.launch();

        // The second sync asked only for what changed since the first; the deleted mnemonic went.
        String since = host.server.lastUpdatedAt("GET /sync-api.example/api/v3/flashcards");
        // Any value but "0" shows the second request asked only for changes after the first sync's
        // time.
        assertNotEquals("0", since);
        assertNull(AssetHelper.loadMnemonic(resolver, "2"));
        assertFalse(app.screen(), app.screen().contains("FANBOYS"));
        assertTrue(app.screen(), app.screen().contains("PEMDAS"));
    }

    @Test
    public void updateThatEndsWhileTheAppIsAwayReleasesTheScreenWhenItComesBack() {
        signUp("sam@example.com");
        // A forced content update begins, as the sync adapter announces it: the screen is held.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean(SyncContentAdapter.SYNC_FORCED_CONTENT_UPDATE, true).commit();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent(SyncContentAdapter.SYNC_FORCED_CONTENT_UPDATE));
        app.settle();
        assertTrue(app.screen(), app.screen().contains("Updating content"));

        // The sync completes while the app is in the background.
        app.leave();
        // SYNC_EXTRAS_MANUAL marks this run as one the user asked for.
        Bundle extras = new Bundle();
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        host.runSync(extras);
        app.comeBack();

        // No dialog may remain once the app resumes. The end of the update happened while the
        // activity was stopped, so it must be picked up on return.
        assertNull(app.dialog());
        assertTrue(app.screen(), app.screen().contains("Verbal Reasoning"));
    }
}
