package com.qualadex.android.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.os.Bundle;

import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1600dp")
public class HomeActivityTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    @Test
    public void homeShowsOwnedTabsAndSections() {
        assertTrue(signUp(EMAIL) instanceof HomeActivity);
        String screen = app.screen();
        for (String tab : new String[]{"Home", "Study", "Reference", "Progress", "Upgrade", "Profile", "Search"}) {
            assertTrue(screen, screen.contains("title: " + tab + "\n"));
        }
        // One section per item of the home group; the trial opens the Premium ones.
        assertTrue(screen, screen.contains("text: Practice Questions\n  subtext: 12 Questions"));
        assertTrue(screen, screen.contains("text: Custom Quizzes\n  subtext: 0 Quizzes\n  view_button: View\n"));
        assertTrue(screen, screen.contains("text: Mnemonics") && screen.contains("text: Video Lessons")
                && screen.contains("text: Certifications") && screen.contains("text: My Certifications"));
        assertTrue(app.tap("cta_button") instanceof UpgradeActivity);
    }

    @Test
    public void referenceListOpensAboutLinksAndReferenceHome() {
        signInEnded();
        app.tapRow("Reference");
        app.tapRow("About");
        app.tap("facebook");
        app.tap("rate");
        List<Intent> sent = app.sentOut();
        assertEquals("https://facebook.example/qualadex", sent.get(sent.size() - 2).getDataString());
        assertTrue(sent.get(sent.size() - 1).getDataString(), sent.get(sent.size() - 1).getDataString().contains("com.qualadex.gmat"));

        // The reference home shows a card per home item, locked where the plan lacks it.
        app.back();
        app.tapRow("Library");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Practice Questions") && screen.contains("Custom Quizzes"));
        assertTrue(app.tapRow("Custom Quizzes") instanceof UpgradeActivity);
        app.back();
        assertFalse(app.tapRow("Mnemonics") instanceof UpgradeActivity);
    }

    /** After Home rebuilds its tabs, one tap on a tab opens its screen once. */
    @Test
    public void tabOpensItsScreenOnceAfterTheTabsAreRebuilt() {
        signUp(EMAIL);
        // The server drops the Upgrade item; a sync the user asks for brings that in while Home stays.
        host.server.deleteContent("navigation_items", 5);
        Bundle manual = new Bundle();
        manual.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        host.runSync(manual);
        // Back on Home, its tabs are rebuilt without Upgrade.
        app.tapRow("Search");
        assertTrue(app.back() instanceof HomeActivity);
        assertFalse(app.screen(), app.screen().contains("title: Upgrade"));

        // One tap on Search opens one search screen: Back from it is Home again.
        assertTrue(app.tapRow("Search") instanceof SearchTabActivity);
        assertEquals(HomeActivity.class, app.back().getClass());
    }
}
