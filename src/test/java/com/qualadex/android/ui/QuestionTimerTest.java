/*
 * Runs a timed certification question on the app's clock. After Core content is started and the
 * timed warning is confirmed, a three-second count shows before the question timer begins. pass()
 * moves time until the question runs out. Back then brings a dialog whose positive button submits
 * the answer, and the upload is checked on the fake server.
 */
package com.qualadex.android.ui;

import com.google.gson.JsonObject;
import com.qualadex.android.AppTest;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class QuestionTimerTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    /** A certification question counts down; when time is up the answer is submitted as it stands. */
    @Test
    public void timedCertificationQuestionIsSubmittedWhenTimeIsUp() {
        signUp(EMAIL);
        app.tapRow("start_view", "Start");
        assertTrue(app.screen(), app.screen().contains("details: 3 unanswered questions"));
        app.tapRow("Core content");
        assertTrue(app.screen(), app.screen().contains("These questions are timed"));
        assertTrue(app.tap("button_positive") instanceof ViewPagerActivity);

        // Three seconds to get ready, then the question's own time runs.
        assertTrue(app.screen(), app.screen().contains("timer: 3\n  button button_cancel_question: Cancel\n"));
        app.pass(1);
        assertTrue(app.screen(), app.screen().contains("timer: 2\n"));
        // Three more seconds end the count that showed 2. The count's text is gone and the
        // question timer view is in place.
        app.pass(3);
        assertFalse(app.screen(), app.screen().contains("timer: "));
        assertNotNull(app.find("question_timer"));

        // Up to 90 s (60 per question, card 115 has 30 more): then only submitting is left.
        app.pass(91);
        assertTrue(app.screen(), app.screen().contains("Time is up\n  button button_positive: Submit answer\n"));
        app.back();
        assertNotNull(app.dialog());
        app.tap("button_positive");
        // Submitted unanswered, the answer is marked Incorrect. Exactly one state is uploaded,
        // under category 12 with correct false.
        assertTrue(app.screen(), app.screen().contains("question_status: Incorrect\n"));

        List<JsonObject> states = host.server.records(EMAIL, "flashcard_states");
        assertEquals(states.toString(), 1, states.size());
        assertEquals(12, states.get(0).get("category_id").getAsInt());
        assertFalse(states.get(0).get("correct").getAsBoolean());
    }
}
