/*
 * Checks the upload side of user sync against the host's fake server. Answers, category and user
 * progress, bookmarks, notes and custom quizzes must reach the server's per-account record lists,
 * and the local rows must then be marked synced or removed. One test revokes the token to check
 * that a refused upload clears it and opens sign-in. The helpers drive the UI:
 * answerVerbalQuestion handles the shuffled first question, menuItem finds the shown floating
 * action button by a depth-first walk of the window, and activeUser reloads the signed-in user
 * through AssetHelper.
 */
package com.qualadex.android.sync;

import android.content.ContentResolver;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.UserHelper;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.UserAccountActivity;
import com.qualadex.android.model.UserAsset;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class SyncUserServiceTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    @Test
    public void progressIsUploadedAndMarkedSynced() {
        signUp(EMAIL);
        // Answering queues the flashcard, category and user state rows that the assertions below
        // look for on the server.
        answerVerbalQuestion();
        app.back();
        app.tapRow("Reference");
        app.tapRow("Monographs");
        app.tapRow("Ibuprofen");
        menuItem("Note");
        app.type("text_input", "Take with food");
        app.tap("button_submit");
        menuItem("Bookmark");

        // Records are read per account and per path, and index 0 is the first one stored. Category
        // 4 is asserted for both the flashcard state and the category state of the answered
        // question.
        JsonObject answer = host.server.records(EMAIL, "flashcard_states").get(0);
        assertEquals(4, answer.get("category_id").getAsInt());
        assertTrue(answer.get("correct").getAsBoolean());
        assertEquals(4, host.server.records(EMAIL, "category_states").get(0).get("category_id").getAsInt());
        assertEquals(1, host.server.records(EMAIL, "user_states").size());
        JsonObject bookmark = host.server.records(EMAIL, "bookmarks").get(0);
        // The id is appended in its JSON form, so a numeric 1 prints as 1. A string id would print
        // with quotes and fail the comparison.
        assertEquals("1 Monograph", bookmark.get("bookmarkable_id") + " " + bookmark.get("bookmarkable_type").getAsString());
        assertEquals("Take with food", host.server.records(EMAIL, "notes").get(0).get("content").getAsString());

        // Everything sent is marked synced, so the next upload sends nothing again.
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        UserAsset user = activeUser();
        // Each loader is called with true, and every list must come back empty, so each record
        // sent has been marked synced.
        assertTrue(AssetHelper.loadFlashcardStates(resolver, user, true, false).isEmpty());
        assertTrue(AssetHelper.loadCategoryStates(resolver, user, true).isEmpty());
        assertTrue(AssetHelper.loadUserStates(resolver, user, true).isEmpty());
        assertTrue(AssetHelper.loadBookmarkStates(resolver, user, true).isEmpty());
        assertTrue(AssetHelper.loadNoteStates(resolver, user, true).isEmpty());
        List<String> requests = host.server.requests();
        // Only one flashcard_states POST is allowed. The uploads that follow the note and the
        // bookmark must not send the answer again.
        assertEquals(1, requests.stream().filter("POST /sync-api.example/api/v3/flashcard_states"::equals).count());
    }

    @Test
    public void refusedTokenIsClearedAndSignInOpens() {
        signUp(EMAIL);
        // The server refuses this account's token from here on, so the upload that follows the
        // answer below is the one rejected.
        host.server.revokeToken(EMAIL);

        answerVerbalQuestion();

        assertTrue(app.screen(), app.top() instanceof UserAccountActivity);
        assertTrue(app.screen(), app.screen().contains("Log in with email"));
        // The user record is still there, but its token is null, and no answer reached the server.
        assertNull(activeUser().getAuthenticationToken());
        assertTrue(host.server.records(EMAIL, "flashcard_states").isEmpty());
    }

    @Test
    public void customQuizIsUploadedThenDeleted() {
        signUp(EMAIL);
        long now = System.currentTimeMillis();
        // A free receipt is put on the server and the app is relaunched, so the start's download
        // brings the receipt down before a quiz is created.
        host.server.putRecord(EMAIL, "purchase_receipts", JsonParser.parseString("{purchase_order_id: 2, platform: 'server', "
                + "platform_receipt: 'gift-1', payment_method: 'free', purchased_price: 0.0, purchased_currency: 'USD', purchased_at: "
                + now + ", trial_mode: false, starts_at: " + now + ", expires_at: 0, mobile_created_at: " + now + ", deleted: false}")
                .getAsJsonObject());
        app.launch();
        app.tap("btn_create_quiz");
        app.type("quiz_name", "Word drill");
        app.tapRow("Verbal Reasoning");
        app.tap("lbl_flip");

        // The new quiz goes up and takes the id and category the server gave it.
        JsonObject quiz = host.server.records(EMAIL, "user_quizzes").get(0);
        assertEquals("Word drill", quiz.get("quiz_name").getAsString());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // No quiz is left unsynced locally, and the first stored quiz carries the category id the
        // server gave it.
        assertTrue(AssetHelper.loadUnsyncedUserQuizzes(resolver, activeUser()).isEmpty());
        assertEquals(quiz.get("category_id").getAsInt(), AssetHelper.loadUserQuizzesWithStates(
                RuntimeEnvironment.getApplication(), false).get(0).getCategoryId());

        // Deleted on the device, then on the server at the next upload.
        while (!(app.top() instanceof HomeActivity)) {
            app.back();
        }
        app.tapRow("Custom Quizzes");
        app.tap("action_edit");
        app.tapRow("Word drill");
        app.tap("btn_delete_quizzes");
        app.back();
        app.tapRow("Profile");
        app.tap("btn_sync_progress");
        // The DELETE path ends with the server's id for the quiz. The server keeps that record,
        // flagged deleted, and the local deleted row is gone.
        assertTrue(host.server.requests().contains("DELETE /sync-api.example/api/v3/user_quizzes/" + quiz.get("id").getAsInt()));
        assertTrue(host.server.records(EMAIL, "user_quizzes").get(0).get("deleted").getAsBoolean());
        assertTrue(AssetHelper.loadDeletedUserQuizzes(resolver, activeUser()).isEmpty());
    }

    /** Answers the first question of Verbal Reasoning: the app shuffles its word choice and its two blanks. */
    private void answerVerbalQuestion() {
        app.tapRow("Verbal Reasoning");
        // The screen text picks the variant. If "brief" shows, that one choice is tapped;
        // otherwise both blank answers are tapped in order. The flip then submits the answer.
        for (String answer : app.screen().contains("brief") ? new String[]{"brief"} : new String[]{"scarce", "dwindled"}) {
            app.tapRow(answer);
        }
        app.tap("lbl_flip");
    }

    /** Opens the screen's floating menu and taps one of its items. */
    private void menuItem(String name) {
        floatingButton(app.top().getWindow().getDecorView()).performClick();
        app.settle();
        app.tapRow(name);
    }

    /**
     * Depth-first search for the first shown FloatingActionButton. A view that is not a group ends
     * the loop at once, and null comes back when no button shows.
     */
    private static View floatingButton(View view) {
        if (view instanceof FloatingActionButton && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = floatingButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static UserAsset activeUser() {
        Context context = RuntimeEnvironment.getApplication();
        // UserHelper gives the active user's key, and AssetHelper loads the full record for it
        // with a new load on each call.
        return AssetHelper.loadUser(context, UserHelper.getActiveUser(context));
    }
}
