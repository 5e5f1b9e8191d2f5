/*
 * Builds a custom quiz with premium access. The test picks a category, sets the size slider to its
 * lowest position and chooses the answer timing. Start refuses to go on until a name is typed,
 * then hands over to the pager. The test checks the first card and the single quiz record stored
 * on the server under EMAIL.
 */
package com.qualadex.android.fragment;

import android.widget.SeekBar;

import com.google.gson.JsonObject;
import com.qualadex.android.StudyAppTest;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1600dp")
public class CustomQuizBuilderFragmentTest extends StudyAppTest {

    /**
     * The builder: a category, the size slider and the answer timing make the quiz, which needs a
     * name; Start hands the new quiz back to the list's screen, where it starts at once.
     */
    @Test
    public void builderCreatesTheQuizAndItStartsAtOnce() {
        signUpWithPremium();
        app.tapRow("Study");
        app.tapRow("Custom Quizzes");
        assertTrue(app.tapRow("btn_create_quiz", null) instanceof ViewActivity);
        // Start begins disabled, before any choice is made.
        assertFalse(app.find("lbl_flip").isEnabled());

        ((SeekBar) app.find("seek_bar")).setProgress(0);
        app.tapRow("Quantitative Reasoning");
        app.tapRow("After each question");
        assertTrue(app.screen(), app.screen().contains("header_text: 5 questions\n"));
        app.tap("lbl_flip");
        // With no name typed, Start stays on the builder and a snackbar asks for one.
        assertTrue(app.screen(), app.screen().contains("snackbar_text: Enter a name for your quiz"));

        app.type("quiz_name", "Mixed review");
        assertTrue(app.tap("lbl_flip") instanceof ViewPagerActivity);
        assertTrue(app.screen(), app.screen().startsWith("[ViewPagerActivity]\n  Mixed review\n"));
        assertEquals("1 of 5", progress());

        // The server holds exactly one quiz for this user, carrying the typed name and five card
        // ids to match the slider.
        List<JsonObject> quizzes = host.server.records(EMAIL, "user_quizzes");
        assertEquals(quizzes.toString(), 1, quizzes.size());
        assertEquals("Mixed review", quizzes.get(0).get("quiz_name").getAsString());
        assertEquals(5, quizzes.get(0).getAsJsonArray("flashcard_ids").size());
        // Choosing After each question stores review_after_finish as false.
        assertFalse(quizzes.get(0).get("review_after_finish").getAsBoolean());
    }
}
