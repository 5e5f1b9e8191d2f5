/*
 * Opens web pages three ways: Getting Started from Reference as a screen, Exam Day Checklist as a
 * dialog, and both from Study's Articles category in a two-page pager.
 */
package com.qualadex.android.fragment;

import com.qualadex.android.AppTest;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class WebPageFragmentTest extends AppTest {

    @Test
    public void webPagesShowAsPageOverlayAndCategoryPager() {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Getting Started");
        assertTrue(app.screen(), app.screen().contains("Pick a category and answer a few questions every day."));

        app.back();
        app.tapRow("Exam Day Checklist");
        // This page opens in a dialog rather than as a screen of its own.
        assertNotNull(app.dialog());
        assertTrue(app.screen(), app.screen().contains("Exam Day Checklist Photo ID Confirmation email Water"));

        app.back();
        app.tapRow("Study");
        app.scrollTo("Articles");
        app.tapRow("Articles");
        // The Articles category opens the same two pages in a pager, starting at 1 of 2.
        assertTrue(app.tapRow("category", "Articles") instanceof ViewPagerActivity);
        assertTrue(app.screen(), app.screen().contains("1 of 2") && app.screen().contains("Getting Started Pick a category"));
        app.tap("Next");
        assertTrue(app.screen(), app.screen().contains("2 of 2") && app.screen().contains("Exam Day Checklist Photo ID"));
    }
}
