/*
 * Grants a new user access by putting a paid purchase receipt on the server and relaunching, then
 * opens ibuprofen from the drug database. The test checks that every section's text shows, and
 * that a shared side effect and an interaction each appear once. It then checks that choosing
 * Interactions in the section spinner starts a scroll, which it reads from a private ScrollView
 * field through reflection.
 */
package com.qualadex.android.fragment;

import android.widget.OverScroller;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;
import com.qualadex.android.activity.ViewActivity;

import org.junit.Test;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DrugFragmentTest extends AppTest {

    /** With access, a drug row opens the drug page; the section spinner scrolls to a section's header. */
    @Test
    public void drugPageShowsEachSectionAndSpinnerJumpsToOne() throws Exception {
        signUp("sam@example.com");
        long now = System.currentTimeMillis();
        // A paid, non-trial server receipt that starts now; app.launch follows so that the
        // signed-up app loads it before the drug list opens.
        host.server.putRecord("sam@example.com", "purchase_receipts", JsonParser.parseString(
                "{\"purchase_order_id\":2,\"platform\":\"server\",\"platform_receipt\":\"paid-1\",\"payment_method\":\"card\","
                + "\"purchased_price\":9.99,\"purchased_currency\":\"USD\",\"purchased_at\":" + now + ",\"trial_mode\":false,"
                + "\"starts_at\":" + now + ",\"expires_at\":0,\"mobile_created_at\":" + now + ",\"deleted\":false}").getAsJsonObject());
        app.launch();
        app.tapRow("Reference");
        app.tapRow("Drug Database");
        assertTrue(app.tapRow("ibuprofen") instanceof ViewActivity);

        String screen = app.screen();
        String[] shown = {"Ibuprofen (Oral, Intravenous)", "Generic names", "eye-bue-PROE-fen", "Advil, Motrin", "NSAIDs",
                "Relieves pain, swelling and fever.", "Other uses", "May also be used for menstrual cramps.",
                // Side effects by route: frequent ones in italics, severe ones in red capitals.
                "Side effects", "Oral/Intravenous:", "upset stomach, BLACK, TARRY STOOLS",
                "Contraindications", "Stomach ulcer", "Moderate warnings", "Kidney disease",
                "Warfarin with NSAIDs: Increased risk of bleeding", "Pregnancy", "D: Positive evidence of risk",
                "Breastfeeding", "Effect: No known effect", "Older adults", "Use with caution",
                "Advise taking with food.", "Take with food or milk to prevent stomach upset.", "How to use",
                "ibuprofen 800 mg/8 mL injection",
                "Drug information is provided for study purposes only and is not medical advice."};
        // Each expected text is checked on its own, so the failure message names the one that is
        // missing.
        for (String text : shown) {
            assertTrue(text + "\n" + screen, screen.contains(text));
        }
        // Routes with the same side effects share one header; an interaction is listed under its first route only.
        assertEquals(screen.indexOf("TARRY"), screen.lastIndexOf("TARRY"));
        // The same check for the interaction, which shows under its first route only.
        assertEquals(screen.indexOf("Warfarin"), screen.lastIndexOf("Warfarin"));

        Spinner spinner = (Spinner) app.find("spinner");
        // Position 8 of the spinner is the Interactions section.
        assertEquals("Interactions", spinner.getItemAtPosition(8));
        spinner.setSelection(8);
        app.settle();
        // ScrollView keeps its scroll animation in the private mScroller field; a final Y above 0
        // shows the jump has started scrolling down, even before the animation finishes.
        Field scroller = ScrollView.class.getDeclaredField("mScroller");
        scroller.setAccessible(true);
        assertTrue(((OverScroller) scroller.get(app.find("scroll_view"))).getFinalY() > 0);
    }
}
