/*
 * Seeds the fake server with one record of each kind of user data for one account, then
 * relaunches. The test checks that the start's download fills every local table. Results are read
 * back from the home, Progress and Bookmarks screens, and the note is read straight from the
 * provider.
 */
package com.qualadex.android.sync;

import android.content.Context;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.model.UserAsset;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class SyncUtilsTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    @Test
    public void startDownloadsUserProgress() {
        signUp(EMAIL);
        long now = System.currentTimeMillis();
        // The quiz lists cards 101 and 116, and card 116 also gets the correct answered state
        // below, which Progress counts.
        put("user_quizzes", "{id: 500, quiz_name: 'Weak spots', category_id: 1000500, flashcard_ids: [101, 116], review_after_finish: false, deleted: false}");
        // starts_at is a second before now, so the receipt has already begun when the app reads
        // it. The home screen then shows no "Free of" count.
        put("purchase_receipts", "{purchase_order_id: 2, platform: 'server', platform_receipt: 'gift-1', payment_method: 'free', purchased_price: 0.0, purchased_currency: 'USD', purchased_at: " + now
                + ", trial_mode: false, starts_at: " + (now - 1000) + ", expires_at: 0, mobile_created_at: " + now + ", deleted: false}");
        put("flashcard_states", "{flashcard_id: 116, category_id: 4, flashcard_status_id: 2, raw_answer_data: '', image_id: 0, bookmarked: true, time_in_seconds: 12, answer_ids: [1042], correct: true, mobile_created_at: " + now + "}");
        put("category_states", "{category_status_id: 2, number: 1, category_id: 4, longest_streak: 1, mobile_created_at: " + now + "}");
        // A longest streak of 6 here is what Progress must show as 6 questions.
        put("user_states", "{longest_streak: 6, mobile_created_at: " + now + "}");
        // Monograph 2 is the bookmark the Bookmarks screen must list by its name.
        put("bookmarks", "{bookmarkable_id: 2, bookmarkable_type: 'Monograph', context_id: 0, context_type: '', mobile_created_at: " + now + ", deleted: false}");
        put("notes", "{notable_id: 2, notable_type: 'Monograph', context_id: 0, context_type: '', content: 'At most 4 g a day', created_at: " + now + ", updated_at: " + now + ", mobile_created_at: " + now + ", deleted: false}");

        // Relaunching runs the start-up download. The sync during signUp ran before these records
        // existed.
        app.launch();

        // The start's download filled the local tables: the quiz, and the receipt that unlocks it.
        assertTrue(app.screen(), app.screen().contains("title: Weak spots"));
        assertFalse(app.screen(), app.screen().contains("Free of"));
        // A since value other than "0" shows this start's request followed an earlier download of
        // the same path.
        assertNotEquals("0", host.server.lastUpdatedAt("GET /sync-api.example/api/v3/flashcard_states"));
        app.tapRow("Progress");
        assertTrue(app.screen(), app.screen().contains("lbl_answered_correctly: 1 correct"));
        assertTrue(app.screen(), app.screen().contains("lbl_longest_streak: 6 questions"));
        app.tapRow("Reference");
        app.tapRow("Bookmarks");
        assertTrue(app.screen(), app.screen().contains("monograph_name: Acetaminophen"));
        Context context = RuntimeEnvironment.getApplication();
        UserAsset user = AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
        // The note has no screen check, so its content is read from the provider directly.
        assertEquals("At most 4 g a day", AssetHelper.loadNoteStates(context.getContentResolver(), user, false).get(0).getContent());
    }

    /**
     * Gson's JsonParser reads leniently, which accepts the unquoted keys and single-quoted strings
     * used in these literals.
     */
    private void put(String path, String json) {
        host.server.putRecord(EMAIL, path, JsonParser.parseString(json).getAsJsonObject());
    }
}
