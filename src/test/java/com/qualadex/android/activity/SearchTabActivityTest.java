/*
 * Drives the search screen for a signed-in user. The test submits queries, then checks the tab
 * titles with their result counts, which screen each result row opens, and the order of the tabs
 * by result count. The submit helper sets the query and settles before the screen is read, so each
 * block of assertions sees the results of its own query.
 */
package com.qualadex.android.activity;

import android.support.v7.widget.SearchView;

import com.qualadex.android.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTabActivityTest extends AppTest {

    @Test
    public void searchShowsOneTabPerGroupAndOpensOwnedResults() {
        signInEnded();
        // tapRow returns the activity on top after the tap, so the instanceof check shows where
        // the tap landed.
        assertTrue(app.tapRow("Search") instanceof SearchTabActivity);
        assertTrue(app.screen(), app.screen().contains("Search flashcards, mnemonics and terms"));

        submit("order");
        String screen = app.screen();
        // The query "order" matches one item in each of the three groups, so every tab title
        // carries (1).
        assertTrue(screen, screen.contains("Practice Questions (1)") && screen.contains("Mnemonics (1)")
                && screen.contains("Terminology (1)"));
        assertTrue(screen, screen.contains("content: Put the numbers in order from least to greatest."));
        assertTrue(app.tapRow("Put the numbers in order from least to greatest.") instanceof ViewPagerActivity);
        assertTrue(app.screen(), app.screen().contains("1/2") && app.screen().contains("button lbl_flip: Submit"));
        app.back();
        app.tapRow("Mnemonics (1)");
        assertTrue(app.screen(), app.screen().contains("title: PEMDAS"));
        app.tapRow("Terminology (1)");
        assertTrue(app.screen(), app.screen().contains("content: Median"));
        app.tapRow("Practice Questions (1)");

        // A card of a category the user has not bought offers the upgrade instead.
        submit("percent");
        // The groups with the most results come first.
        screen = app.screen();
        // indexOf compares positions in the screen dump. For "percent", the practice tab with one
        // result must come before both tabs with zero results.
        assertTrue(screen, screen.indexOf("Practice Questions (1)") < screen.indexOf("Mnemonics (0)")
                && screen.indexOf("Practice Questions (1)") < screen.indexOf("Terminology (0)"));
        app.tapRow("A table shows that 40 of 160 students chose art. What percent is that?");
        // The top activity is still the search screen, so the tap opened no pager. The upgrade
        // offer shows as a positive button on the same screen.
        assertEquals(SearchTabActivity.class, app.top().getClass());
        assertTrue(app.screen(), app.screen().contains("button button_positive: Unlock Premium now"));
    }

    /**
     * With submit set to true, setQuery fires the query listener as if the user pressed search.
     */
    private void submit(String query) {
        ((SearchView) app.find("search")).setQuery(query, true);
        app.settle();
    }
}
