/*
 * Runs the two-term Key Terms deck from the Study tab: reveal a term, tag it, move on, and after
 * the last tag return home. The deck order is not fixed. The test reads which term came first and
 * derives from it the expected meaning and which flashcard id counts as known. At the end it
 * checks the two flashcard_states the server received.
 */
package com.qualadex.android.fragment;

import com.google.gson.JsonObject;
import com.qualadex.android.AppTest;
import com.qualadex.android.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class TerminologyContainerFragmentTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    /** Key Terms: flip a term to its meaning, tag it, the next term comes; the tags are stored and sent. */
    @Test
    public void flipTagAndNextThroughTheTerms() {
        signUp(EMAIL);
        app.tapRow("Study");
        app.tapRow("Terminology");
        app.tapRow("category", "Key Terms");
        String screen = app.screen();
        // The first term is the line after the pager's page line. For example, a dump with "pager
        // view_pager: page 1 of 2" followed by "  Mode" gives Mode.
        String first = screen.split("pager view_pager: page 1 of 2\n  ")[1].split("\n")[0];
        boolean modeFirst = "Mode".equals(first);
        assertTrue(screen, modeFirst || "Median".equals(first));

        // Tapping the question container flips the card to its meaning and shows the three tag
        // buttons.
        app.tapRow("question_container", null);
        screen = app.screen();
        assertTrue(screen, screen.contains(modeFirst ? "The value that occurs most often" : "The middle value of an ordered data set"));
        assertTrue(screen, screen.contains("button btn_red: Don't know\n  button btn_yellow: Somewhat know\n  button btn_green: Know\n"));

        // Know on the first term moves to the second, shown as 2 of 2.
        app.tapRow("btn_green", null);
        assertTrue(app.screen(), app.screen().contains("progress_number: 2 of 2\n"));
        app.tapRow("question_container", null);
        // The last tag ends the deck and the categories count what is left.
        assertTrue(app.tapRow("btn_red", null) instanceof HomeActivity);
        assertTrue(app.screen(), app.screen().contains("category: Key Terms\n  status: 0 Terms\n"));

        List<JsonObject> states = host.server.records(EMAIL, "flashcard_states");
        assertEquals(states.toString(), 2, states.size());
        for (JsonObject state : states) {
            // The first term is tagged Know (status 2) and the second Don't know (status 4). Card
            // 112 is known when Mode came first and 111 when Median came first, so the first-shown
            // card is the known one.
            boolean known = state.get("flashcard_id").getAsInt() == (modeFirst ? 112 : 111);
            assertEquals(6, state.get("category_id").getAsInt());
            assertEquals(known ? 2 : 4, state.get("flashcard_status_id").getAsInt());
        }
    }
}
