/*
 * Checks that a user who has just signed up sees a certification listed under Certifications, and
 * that its row shows a description in a web view.
 */
package com.qualadex.android.fragment;

import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w400dp-h2000dp")
public class CertificationFragmentTest extends AppTest {

    @Test
    public void newCertificationCanBeBrowsed() {
        signUp("sam@example.com");
        // Not enrolled yet: listed under Certifications, and its page describes it.
        assertTrue(app.screen(), app.screen().contains("text: Certifications"));
        // The row is found by its course code.
        app.tapRow("CE-102");
        assertTrue(app.screen(), app.screen().contains("web webview: Earn verbal credits."));
    }
}
