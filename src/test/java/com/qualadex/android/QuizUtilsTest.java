package com.qualadex.android;

import com.google.gson.JsonObject;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1600dp")
public class QuizUtilsTest extends StudyAppTest {

    /**
     * A category quiz (Verbal Reasoning, two cards): no Next and no back side, each submit moves
     * on; left half way it offers to continue, which resumes at the unanswered card; the last
     * answer opens the results; a finished quiz offers start over, which begins it afresh.
     */
    @Test
    public void categoryQuizStartsContinuesEndsInResultsAndStartsOver() {
        signUpWithPremium();
        app.tapRow("Study");
        app.tapRow("Quizzes");
        assertTrue(app.tapRow("Verbal Reasoning") instanceof ViewPagerActivity);
        assertEquals("1 of 2", progress());
        assertNull(app.findOnPage("btn_next", null));
        String first = answerVerbal(true);
        assertNull(app.findOnPage("question_status", null));
        assertEquals("2 of 2", progress());

        app.back();
        assertTrue(app.screen(), app.screen().contains("status: In progress - 1 of 2 Completed"));
        app.tapRow("Verbal Reasoning");
        assertTrue(app.screen(), app.screen().contains("message: Continue where you left off, or start over?"));
        app.tap("Continue");
        assertEquals("2 of 2", progress());
        assertFalse(first, answerVerbal(false).equals(first));
        assertTrue(app.top() instanceof ViewActivity);
        assertTrue(app.screen(), app.screen().contains("Quiz results"));

        app.back();
        assertTrue(app.screen(), app.screen().contains("status: SCORE - 50%"));
        app.tapRow("Verbal Reasoning");
        assertTrue(app.screen(), app.screen().contains("message: Start this quiz over, or review your answers?"));
        app.tap("Start over");
        assertEquals("1 of 2", progress());
        // The quiz is in progress again from its first card, with no answers kept.
        List<JsonObject> categories = host.server.records(EMAIL, "category_states");
        assertEquals(categories.toString(), 2, categories.get(0).get("category_status_id").getAsInt());
        assertEquals(categories.toString(), 0, categories.get(0).get("number").getAsInt());
        for (JsonObject state : host.server.records(EMAIL, "flashcard_states")) {
            assertTrue(state.toString(), !state.has("correct") || state.get("correct").isJsonNull());
        }
        assertTrue(app.back() instanceof HomeActivity);
    }
}
