/*
 * Drives the app through a simulated session to check the monograph detail screen. The first test
 * goes from sign-up through Reference and Monographs into a monograph, then bookmarks it from the
 * floating menu and unbookmarks it. After each step it checks both the screen and the fake
 * server's bookmark records. The second test adds, before sign-up, a monograph whose data
 * attributes hold a nested object and a null, and checks the screen still renders. Both use
 * AppTest's app driver and its host.server fake.
 */
package com.qualadex.android.fragment;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;
import com.qualadex.android.activity.ViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Every test in the class runs with a screen height of 1200dp.
 */
@Config(qualifiers = "h1200dp")
public class MonographFragmentTest extends AppTest {

    /**
     * The monograph renders through the template product var; the floating menu's Bookmark sends
     * the bookmark, the Bookmarks list then holds the monograph, and a second tap removes it.
     */
    @Test
    public void monographRendersTemplateAndMenuBookmarksIt() {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Monographs");
        assertTrue(app.tapRow("Ibuprofen") instanceof ViewActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("Trade names: Advil, Motrin") && screen.contains("Source MG-0001")
                && screen.contains("Ibuprofen relieves pain, fever and inflammation."));
        // No bookmark icon shows before the menu is used. image_bookmark appears only once the
        // monograph is bookmarked, and the later find checks rely on that.
        assertNull(app.find("image_bookmark"));

        app.tapDescribed("Open menu");
        app.tapRow("Bookmark");
        assertNotNull(app.find("image_bookmark"));
        // The server keeps records per user and table. Exactly one bookmark row should exist,
        // pointing at monograph id 1 with deleted false.
        List<JsonObject> bookmarks = host.server.records("sam@example.com", "bookmarks");
        assertEquals(1, bookmarks.size());
        assertEquals("Monograph", bookmarks.get(0).get("bookmarkable_type").getAsString());
        assertEquals(1, bookmarks.get(0).get("bookmarkable_id").getAsInt());
        assertFalse(bookmarks.get(0).get("deleted").getAsBoolean());

        // Two backs leave the monograph and the Monographs list to reach the screen that lists
        // Bookmarks.
        app.back();
        app.back();
        app.tapRow("Bookmarks");
        assertTrue(app.screen(), app.screen().contains("Ibuprofen"));

        app.tapRow("Ibuprofen");
        app.tapDescribed("Open menu");
        // The menu item now reads Bookmarked, and tapping it removes the bookmark. The server
        // keeps it as a soft delete: the same single row, with deleted now true.
        app.tapRow("Bookmarked");
        assertNull(app.find("image_bookmark"));
        assertTrue(host.server.records("sam@example.com", "bookmarks").get(0).get("deleted").getAsBoolean());
    }

    /** Data attributes that are not plain values (a JSON object, a null) render empty, not crash the screen. */
    @Test
    public void monographWithNonPrimitiveAttributesStillRenders() {
        // The monograph is put into the server's content before sign-up, so it is downloaded with
        // the rest. trade_names is an object and lrc_rating is null.
        host.server.putContent("monographs", JsonParser.parseString("{\"id\":2,\"deleted\":false,\"publisher_id\":\"MG-0002\","
                + "\"description\":\"Acetaminophen relieves pain and fever.\",\"category_ids\":[8],\"data_attributes\":"
                + "{\"generic_name\":\"Acetaminophen\",\"trade_names\":{\"us\":\"Tylenol\"},\"lrc_rating\":null,"
                + "\"drug_class\":\"Analgesic\"}}").getAsJsonObject());
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Monographs");
        Activity opened = app.tapRow("Acetaminophen");
        String screen = app.screen();
        assertTrue(screen, opened instanceof ViewActivity);
        // The non-primitive attributes render empty. The object under trade_names leaves "Trade
        // names:" followed straight by the class, and the null rating leaves "Lactation rating .".
        assertTrue(screen, screen.contains("Acetaminophen Trade names: Class: Analgesic")
                && screen.contains("Acetaminophen relieves pain and fever. Source MG-0002") && screen.contains("Lactation rating ."));
    }
}
