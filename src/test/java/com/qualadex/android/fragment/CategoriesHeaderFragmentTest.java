package com.qualadex.android.fragment;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class CategoriesHeaderFragmentTest extends AppTest {

    private static final String EMAIL = "ended@example.com";

    /**
     * Practice categories: counts per filter chip, a locked row, a row with nothing to study,
     * subcategories with an "All" row, quick start.
     */
    @Test
    public void browseCategoriesWithFiltersSubcategoriesAndQuickStart() {
        signInEnded();
        // Card 101 (Arithmetic) tagged known, 116 (Verbal Reasoning) tagged don't know and saved.
        host.server.putRecord(EMAIL, "flashcard_states", JsonParser.parseString("{\"flashcard_id\":101,"
                + "\"category_id\":2,\"flashcard_status_id\":2,\"correct\":true}").getAsJsonObject());
        host.server.putRecord(EMAIL, "flashcard_states", JsonParser.parseString("{\"flashcard_id\":116,"
                + "\"category_id\":4,\"flashcard_status_id\":4,\"correct\":false,\"bookmarked\":true}").getAsJsonObject());
        app.launch();
        app.tapRow("Study");
        app.tapRow("Practice Questions");
        // With tagged cards the filter tip shows after a second, once.
        app.pass(2);
        String screen = app.screen();
        assertTrue(screen, screen.contains("tip_description: Go after weak spots"));
        app.tap("dismiss_button");
        assertTrue(screen, screen.contains("tag_text_unanswered: 9\n  Unanswered\n  tag_text_dont_know: 1\n"));
        assertTrue(screen, screen.contains("tags_description: Showing: Unanswered\n  button btn_quick_start: Quick start: 9 Questions\n"
                + "  category: Quantitative Reasoning\n  status: 8 Questions\n  category: Verbal Reasoning\n  status: 1 Question\n"
                + "  section: Premium\n  category: Data Insights\n"));

        // A Premium category offers the upgrade instead of its questions.
        assertTrue(app.tapRow("category", "Data Insights") instanceof HomeActivity);
        assertTrue(app.screen(), app.screen().contains("You have found a Premium category"));
        app.tap("button_neutral");

        // The Know chip counts and starts only cards tagged known; Verbal Reasoning has none.
        app.tap("btn_filter_know");
        screen = app.screen();
        assertTrue(screen, screen.contains("tags_description: Showing: Know\n  button btn_quick_start: Quick start: 1 Question\n"
                + "  category: Quantitative Reasoning\n  status: 1 Question\n  category: Verbal Reasoning\n  status: 0 Questions\n"));
        app.tapRow("category", "Verbal Reasoning");
        assertTrue(app.screen(), app.screen().contains("snackbar_text: No questions here match this filter."));

        // Subcategories add an "All" row for the parent.
        app.tap("btn_filter_unanswered");
        app.tapRow("category", "Quantitative Reasoning");
        screen = app.screen();
        assertTrue(screen, screen.contains("category: All Quantitative Reasoning\n  status: 6 Questions\n"
                + "  category: Arithmetic\n  status: 2 Questions\n  category: Algebra\n  status: 4 Questions\n"));
        assertTrue(app.tapRow("category", "Arithmetic") instanceof ViewPagerActivity);
        assertTrue(app.screen(), app.screen().contains("progress_number: 2 of 3\n"));
        app.back();
        app.back();
        app.pass(2);
        assertFalse(app.screen(), app.screen().contains("tip_description"));

        // Quick start: every unanswered purchased card, after the two answered ones.
        assertTrue(app.tap("btn_quick_start") instanceof ViewPagerActivity);
        assertTrue(app.screen(), app.screen().contains("progress_number: 3 of 11\n"));
    }
}
