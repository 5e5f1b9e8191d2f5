/*
 * Checks that a card's Exhibit button opens ExhibitTabActivity with one tab per exhibit item, and
 * that the last tab shown is restored on the next opening. The test bookmarks card 109 on the
 * server, launches the app again to bring that in, and reaches the card alone through the Saved
 * filter's quick start.
 */
package com.qualadex.android.activity;

import android.support.v4.view.ViewPager;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class ExhibitTabActivityTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    /** A card's Exhibit button opens its exhibit, one tab per item; the last tab shown is kept. */
    @Test
    public void exhibitFromFlashcardShowsTabsAndKeepsTheLastOne() {
        signUp(EMAIL);
        // Card 109 (with exhibit 1) was saved; the Saved filter's quick start opens it alone.
        host.server.putRecord(EMAIL, "flashcard_states", JsonParser.parseString("{\"flashcard_id\":109,"
                + "\"category_id\":2,\"flashcard_status_id\":1,\"bookmarked\":true}").getAsJsonObject());
        // Launching again brings in the bookmark stored on the server.
        app.launch();
        app.tapRow("Study");
        app.tapRow("Practice Questions");
        app.tap("btn_filter_bookmark");
        app.tap("btn_quick_start");
        // The trailing newline keeps "1 of 1" from matching a longer count such as "1 of 10".
        assertTrue(app.screen(), app.screen().contains("progress_number: 1 of 1\n"));

        assertTrue(app.tapRow("btn_exhibit", null) instanceof ExhibitTabActivity);
        assertTrue(app.screen(), app.screen().contains("title: Sales table\n  title: Notes\n  pager view_pager: page 1 of 2\n"
                + "  web content_web_view: Item Sold Notebooks 40 Pens 60\n  button btn_close: Close\n"));
        ViewPager pager = (ViewPager) app.find("view_pager");
        // Item 0 is the first tab, Sales table.
        assertEquals(0, pager.getCurrentItem());

        app.tapRow("title", "Notes");
        // Tapping the Notes title moves the pager to item 1.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(app.screen(), app.screen().contains("web content_web_view: Prices are per item and include tax.\n"));
        assertTrue(app.tap("btn_close") instanceof ViewPagerActivity);

        app.tapRow("btn_exhibit", null);
        // Opening the exhibit again from the same card shows item 1, the Notes tab that was left
        // last.
        assertEquals(1, ((ViewPager) app.find("view_pager")).getCurrentItem());
    }
}
