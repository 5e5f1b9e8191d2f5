package com.qualadex.android.fragment;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class ProgressFragmentTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    /** Answers given on another device come down at the next start and rank the categories. */
    @Test
    public void progressRanksCategoriesStrongestFirstAndDrillsDown() {
        signUp(EMAIL);
        // Card 101 (Arithmetic, under Quantitative Reasoning) right and tagged known; 116 (Verbal
        // Reasoning) wrong, tagged don't know and saved.
        host.server.putRecord(EMAIL, "flashcard_states", JsonParser.parseString("{\"flashcard_id\":101,"
                + "\"category_id\":2,\"flashcard_status_id\":2,\"correct\":true,\"time_in_seconds\":30}").getAsJsonObject());
        host.server.putRecord(EMAIL, "flashcard_states", JsonParser.parseString("{\"flashcard_id\":116,"
                + "\"category_id\":4,\"flashcard_status_id\":4,\"correct\":false,\"time_in_seconds\":90,"
                + "\"bookmarked\":true}").getAsJsonObject());
        app.launch();

        app.tapRow("Progress");
        assertEquals("50%", text("lbl_percent_correct"));
        assertEquals("2", text("lbl_total_answered"));
        assertEquals("1m", text("lbl_time_minutes"));
        assertEquals("10", text("tag_text_unanswered"));
        assertEquals("1", text("tag_text_bookmark"));
        String screen = app.screen();
        assertTrue(screen, screen.contains("category: Quantitative Reasoning\n  lbl_percent_complete: 100%\n"
                + "  strength: Strongest\n  category: Verbal Reasoning\n  lbl_percent_complete: 0%\n"
                + "  strength: Weakest\n  category: Data Insights\n"));

        // The page is filled again when it comes back after a far tab change.
        app.tapRow("Profile");
        app.tapRow("Home");
        app.tapRow("Progress");
        assertEquals("2", text("lbl_total_answered"));

        // The drill-down opens in the tab, titled after the category.
        app.tapRow("category", "Quantitative Reasoning");
        screen = app.screen();
        assertTrue(screen, screen.startsWith("[HomeActivity]\n  content_title: Exam Prep\n  Quantitative Reasoning\n"));
        assertTrue(screen, screen.contains("category: Arithmetic\n  lbl_percent_complete: 100%\n"
                + "  strength: Strongest\n  category: Algebra\n  lbl_percent_complete: 0%\n"));
        assertEquals("6", text("tag_text_unanswered"));
    }

    private String text(String idName) {
        return ((android.widget.TextView) app.find(idName)).getText().toString();
    }
}
