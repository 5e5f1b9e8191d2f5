/*
 * Checks the Profile tab against the fake server: what it shows about the account and content, and
 * its three actions (sync progress, reset progress and sign out). saveStreak stores a streak only
 * on the device. Finding that streak later in the server's user_states records proves the action
 * uploaded pending state. requestsSince narrows the server's request log to what one tap sent.
 * user reloads the active user from the device store, so a token cleared by sign-out shows up.
 */
package com.qualadex.android.fragment;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.model.UserState;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProfileFragmentTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    /**
     * This is Robolectric's application context, which points at the same device store the app
     * writes to.
     */
    private final Context mContext = RuntimeEnvironment.getApplication();

    /**
     * Loads from storage on each call rather than caching, so every assertion sees what the app
     * has saved by then.
     */
    private UserAsset user() {
        return AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));
    }

    /** A streak saved on the device whose upload has not got through yet (e.g. saved offline). */
    private void saveStreak(int longestStreak) {
        UserState state = new UserState();
        // The streak reaches the server only through an upload, so finding it there is the tests'
        // evidence that a sync ran.
        state.setMobileCreatedAt(System.currentTimeMillis());
        state.setLongestStreak(longestStreak);
        AssetHelper.saveState(mContext, state);
    }

    /**
     * count is the log size taken just before an action. For example, with 12 requests logged
     * before a tap and 15 after, this returns the last 3. subList throws if count exceeds the
     * current size.
     */
    private List<String> requestsSince(int count) {
        List<String> requests = host.server.requests();
        return requests.subList(count, requests.size());
    }

    @Test
    public void profileShowsTheAccountAndSyncProgressUploadsAndSyncs() {
        signUp(EMAIL);
        saveStreak(4);
        app.tapRow("Profile");

        String screen = app.screen();
        // The expected text spans two lines of the screen dump, so email and account_status must
        // appear next to each other in that order.
        assertTrue(screen, screen.contains("email: " + EMAIL + "\n  account_status: Premium trial\n"));
        assertTrue(screen, screen.contains("sync_time: Synced just now\n"));
        // The expected date is built with the same DateUtils flags from the current time, so it
        // follows the device's locale format.
        assertTrue(screen, screen.contains("content: Content: " + DateUtils.formatDateTime(mContext,
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) + "\n"));
        assertTrue(screen, screen.contains("version: Version 5.32.3667\n"));

        // The log size is taken before the tap, so only the requests the sync sends are checked.
        int count = host.server.requests().size();
        app.tap("btn_sync_progress");

        List<String> sent = requestsSince(count);
        assertTrue(sent.toString(), sent.contains("POST /sync-api.example/api/v3/user_states")
                && sent.contains("GET /sync-api.example/api/v3/app"));
        // The locally saved streak of 4 now sits on the server, and the sync ends with
        // HomeActivity on top.
        assertEquals(4, host.server.records(EMAIL, "user_states").get(0).get("longest_streak").getAsInt());
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void resetProgressClearsProgressOnServerAndDevice() {
        signUp(EMAIL);
        // A flashcard state put on the server after sign-up reaches the device only at the next
        // start. That is why launch runs before the single local state is counted.
        host.server.putRecord(EMAIL, "flashcard_states", JsonParser.parseString("{\"flashcard_id\":101,"
                + "\"category_id\":2,\"flashcard_status_id\":2,\"correct\":true,\"time_in_seconds\":30}").getAsJsonObject());
        app.launch();
        assertEquals(1, AssetHelper.loadFlashcardStates(mContext.getContentResolver(), user(), false, false).size());
        app.tapRow("Profile");

        app.tap("btn_reset_progress");
        assertTrue(app.screen(), app.screen().contains("Reset all your progress? This cannot be undone."));
        // button1 is the dialog's positive button. Confirming sends the reset request, after which
        // both the server's and the device's flashcard states are empty.
        app.tap("button1");

        assertTrue(host.server.requests().contains("POST /webservice.example/api/v3/user/reset"));
        assertTrue(host.server.records(EMAIL, "flashcard_states").isEmpty());
        assertTrue(AssetHelper.loadFlashcardStates(mContext.getContentResolver(), user(), false, false).isEmpty());
        assertTrue(app.top() instanceof HomeActivity);
    }

    @Test
    public void signOutUploadsStatesClearsTheTokenAndReturnsToTheAccountScreen() {
        signUp(EMAIL);
        saveStreak(3);
        app.tapRow("Profile");
        app.tap("sign_out");
        assertTrue(app.screen(), app.screen().contains("Are you sure you want to sign out?"));
        int count = host.server.requests().size();
        // Confirming sign-out uploads the saved streak of 3 first, then clears the stored token
        // and opens the account screen.
        app.tap("button1");

        assertEquals(3, host.server.records(EMAIL, "user_states").get(0).get("longest_streak").getAsInt());
        assertNull(user().getAuthenticationToken());
        assertTrue(app.top() instanceof UserAccountActivity);
        assertTrue(app.screen(), app.screen().contains("Sign up with email"));
        // Smart Lock is told not to sign the user straight back in, and the signed-out start asks
        // the server for no progress.
        assertTrue(app.top().getIntent().getBooleanExtra(UserAccountActivity.KEY_SMARTLOCK_AUTOLOGIN_DISABLED, false));
        assertFalse(requestsSince(count).toString(), requestsSince(count).contains("GET /sync-api.example/api/v3/user_quizzes"));
    }
}
