/*
 * Checks certification questions and credits. Before sign-up, a product var of type 12 with value
 * true is put on the server. After sign-up the home badge shows 3, and the certification screen
 * lists credits and unanswered questions. A correct answer then earns one credit of two, while a
 * wrong one earns none and the question is set to come back later. The second test walks from
 * Library to the two certification lists and back.
 */
package com.qualadex.android.fragment;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

/**
 * Every test here runs on a 400 by 2000 dp screen.
 */
@Config(qualifiers = "w400dp-h2000dp")
public class UserCertificationFragmentTest extends AppTest {

    @Test
    public void deliveredQuestionsEarnCredits() {
        // Certification questions are answered without tags, so Continue leads on.
        host.server.putContent("product_vars", JsonParser.parseString(
                "{\"id\":12,\"deleted\":false,\"product_var_type_id\":12,\"value\":\"true\"}").getAsJsonObject());
        signUp("sam@example.com");
        // The badge count of 3 matches the 3 unanswered questions and 3 credits shown after Start.
        assertTrue(app.screen(), app.screen().contains("notification_text: 3"));

        app.tapRow("Start");
        String screen = app.screen();
        assertTrue(screen, screen.contains("Your next CE-101 questions will be sent on"));
        assertTrue(screen, screen.contains("credits_available: 3 Credits") && screen.contains("3 unanswered questions"));
        assertTrue(screen, screen.contains("Complete questions to view progress"));

        // A delivered question answered correctly earns a credit.
        app.tapRow("Core content");
        app.tap("Start");
        // Rows are tapped by their text. The row labelled 56 leads to a credit, and the one
        // labelled 8 later leads to none.
        app.tapRow("56");
        app.tap("lbl_flip");
        app.tap("Continue");
        screen = app.screen();
        // Credits earned reads 1 of 2, and the available questions drop from 3 to 2.
        assertTrue(screen, screen.contains("One credit earned") && screen.contains("credits_earned_value: 1 / 2"));
        assertTrue(screen, screen.contains("You have 2 CE-101 questions available"));

        // A wrong answer earns none.
        app.tap("continue_button");
        app.tapRow("8");
        // lbl_flip is matched together with its current label, Submit then Continue, because the
        // same view changes its text.
        app.tapRow("lbl_flip", "Submit");
        app.tapRow("lbl_flip", "Continue");
        screen = app.screen();
        // The earned value stays at 1 / 2 after the wrong answer.
        assertTrue(screen, screen.contains("Did not earn credit") && screen.contains("credits_earned_value: 1 / 2"));
        assertTrue(screen, screen.contains("The question comes back in 7 days."));

        app.tap("return_button");
        screen = app.screen();
        assertTrue(screen, screen.contains("Review: 2 completed questions"));
        app.tap("learn_more_button");
        assertTrue(app.screen(), app.screen().contains("Correct answers earn credits"));
    }

    @Test
    public void libraryCardsListTheCertifications() {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Library");
        app.tapRow("Certifications");
        assertTrue(app.screen(), app.screen().startsWith("[ViewActivity]") && app.screen().contains("CE-102"));
        // Back from a certification's page shows the list again.
        app.tapRow("CE-102");
        app.back();
        assertTrue(app.screen(), app.screen().contains("CE-102"));
        app.back();
        app.tapRow("My Certifications");
        assertTrue(app.screen(), app.screen().startsWith("[ViewActivity]") && app.screen().contains("CE-101 Quantitative Credit"));
    }
}
