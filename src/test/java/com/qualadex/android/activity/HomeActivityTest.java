package com.qualadex.android.activity;

import android.content.Intent;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1600dp")
public class HomeActivityTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    @Test
    public void homeShowsOwnedTabsSectionsAndTrialHeader() {
        assertTrue(signUp(EMAIL) instanceof HomeActivity);
        String screen = app.screen();
        for (String tab : new String[]{"Home", "Study", "Reference", "Progress", "Upgrade", "Profile", "Search"}) {
            assertTrue(screen, screen.contains("title: " + tab + "\n"));
        }
        // One section per item of the home group; custom quizzes are not in the free plan.
        assertTrue(screen, screen.contains("text: Practice Questions\n  subtext: 11 Free of 12 Questions"));
        assertTrue(screen, screen.contains("text: Custom Quizzes\n  subtext: 0 Quizzes\n  view_button: Unlock"));
        assertTrue(screen, screen.contains("text: Mnemonics") && screen.contains("text: Video Lessons")
                && screen.contains("text: My Certifications"));
        assertNull(app.find("message_view_holder"));

        // A trial of Premium: the marquee shows its header card, and its sections open.
        long now = System.currentTimeMillis();
        host.server.putRecord(EMAIL, "purchase_receipts", JsonParser.parseString("{purchase_order_id: 2, platform: 'server', "
                + "platform_receipt: 'trial-x', payment_method: 'trial', purchased_price: 0.0, purchased_currency: 'USD', purchased_at: "
                + now + ", trial_mode: true, starts_at: " + now + ", expires_at: " + (now + 3 * 86400000L) + ", mobile_created_at: "
                + now + ", deleted: false}").getAsJsonObject());
        app.launch();
        screen = app.screen();
        assertTrue(screen, screen.contains("Your Premium trial has started"));
        app.tap("Start studying");
        screen = app.screen();
        assertNotNull(screen, app.find("message_view_holder"));
        assertTrue(screen, screen.contains("header_title: 1 message\n  trial_message_title: Welcome, Sam!"));
        assertTrue(screen, screen.contains("trial_message_details: Your Premium free trial ends"));
        assertTrue(screen, screen.contains("text: Custom Quizzes\n  subtext: 0 Quizzes\n  view_button: View\n"));
        assertTrue(screen, screen.contains("title: Upgrade\n"));
        assertTrue(app.tap("cta_button") instanceof UpgradeActivity);
    }

    @Test
    public void referenceListOpensAboutLinksAndReferenceHome() {
        signUp(EMAIL);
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
}
