/*
 * Walks the custom quiz list for a user with premium access and two quizzes stored on the server.
 * It covers the list, the creation limit, one run in each review style, and deleting a quiz in
 * edit mode. The limit comes from a product variable put on the server before sign-up. Answering
 * uses the StudyAppTest helpers answerVerbal, question, submit and text. The deletion is checked
 * through the content provider's deleted-rows URI as well as on screen.
 */
package com.qualadex.android.fragment;

import android.database.Cursor;

import com.google.gson.JsonParser;
import com.qualadex.android.StudyAppTest;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.provider.DatabaseContract;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1600dp")
public class CustomQuizListFragmentTest extends StudyAppTest {

    /**
     * The user's custom quizzes (two, kept on the server, with the product's limit of two): the
     * list, the limit, a quiz-style quiz (results at the end), a question-style quiz (answer side
     * after each question, results at the end), and deleting one in edit mode.
     */
    @Test
    public void quizzesListRunInBothStylesAndDeleteInEditMode() {
        // This product variable carries the limit of two, so the two quizzes put below already
        // reach it.
        host.server.putContent("product_vars", JsonParser.parseString(
                "{\"id\":5,\"deleted\":false,\"product_var_type_id\":5,\"value\":\"2\"}").getAsJsonObject());
        signUp(EMAIL);
        // Made on another device.
        host.server.putRecord(EMAIL, "user_quizzes", JsonParser.parseString("{\"id\":50,\"quiz_name\":\"Verbal drill\","
                + "\"category_id\":1000050,\"flashcard_ids\":[104,116],\"review_after_finish\":true,\"deleted\":false}").getAsJsonObject());
        // review_after_finish false makes this the question-style quiz, which shows the answer
        // side after each card.
        host.server.putRecord(EMAIL, "user_quizzes", JsonParser.parseString("{\"id\":51,\"quiz_name\":\"Algebra steps\","
                + "\"category_id\":1000051,\"flashcard_ids\":[117,105],\"review_after_finish\":false,\"deleted\":false}").getAsJsonObject());
        buyPremium();
        app.launch();
        app.tapRow("Study");
        app.tapRow("Custom Quizzes");
        String screen = app.screen();
        assertTrue(screen, screen.contains("category: Verbal drill\n  status: Not started\n"));
        assertTrue(screen, screen.contains("category: Algebra steps\n  status: Not started\n"));
        app.tapRow("btn_create_quiz", null);
        // Two quizzes already exist, so the create button shows the limit dialog instead of
        // opening the builder.
        assertTrue(app.screen(), app.screen().contains("Custom quiz limit reached"));
        app.tap("Got it");

        // Quiz style: no answer side, the results come at the end.
        assertTrue(app.tapRow("Verbal drill") instanceof ViewPagerActivity);
        answerVerbal(true);
        // No question_status on the page after an answer: the quiz style shows no answer side.
        assertNull(app.findOnPage("question_status", null));
        answerVerbal(false);
        // After the second answer, the results screen is on top.
        assertTrue(app.top() instanceof ViewActivity);
        assertTrue(app.screen(), app.screen().contains("lbl_quiz_title: Verbal drill"));
        app.back();
        // One right answer out of two gives 50%, shown as the row's status.
        assertTrue(app.screen(), app.screen().contains("category: Verbal drill\n  status: SCORE - 50%"));

        // Question style: the answer side after each question, then the results.
        assertTrue(app.tapRow("Algebra steps") instanceof ViewPagerActivity);
        for (int card = 0; card < 2; card++) {
            // The cards can come in either order, so the question text decides how to answer: tap
            // a choice row or fill the numeric field.
            if (question().contains("2 + 3")) {
                app.tapRow("14");
            } else {
                ((android.widget.EditText) app.findOnPage("numeric", null)).setText("3.5");
            }
            submit();
            assertEquals("Correct", text("question_status"));
            // Flip leaves the answer side; after the second card it opens the results.
            app.tapRow("lbl_flip", null);
        }
        assertTrue(app.screen(), app.screen().contains("lbl_quiz_title: Algebra steps"));
        app.back();

        // In edit mode a row tap selects the quiz for deletion instead of opening it.
        app.tap("action_edit");
        app.tapRow("Verbal drill");
        app.tapRow("btn_delete_quizzes", null);
        assertFalse(app.screen(), app.screen().contains("category: Verbal drill"));
        // Algebra steps shows 100% because both of its answers were marked Correct.
        assertTrue(app.screen(), app.screen().contains("category: Algebra steps\n  status: SCORE - 100%"));
        // The deleted quiz's name must be readable through the provider's deleted-rows URI;
        // try-with-resources closes the cursor.
        try (Cursor deleted = app.top().getContentResolver().query(DatabaseContract.UserQuiz.CONTENT_URI_DELETED,
                new String[]{"quiz_name"}, null, null, null)) {
            assertTrue(deleted.moveToFirst());
            assertEquals("Verbal drill", deleted.getString(0));
        }
    }
}
