package com.qualadex.android.fragment;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w400dp-h2000dp")
public class CertificationFragmentTest extends AppTest {

    @Test
    public void newCertificationCanBeBrowsed() {
        signUp("sam@example.com");
        host.server.putContent("certifications", JsonParser.parseString("{\"id\":2,\"deleted\":false,"
                + "\"name\":\"Verbal Credit\",\"category_id\":12,\"certificate_number\":\"CE-102\","
                + "\"maximum_questions\":3,\"minimum_credits_required\":2,\"questions_per_period\":3,"
                + "\"lock_out_period\":0,\"days_in_period\":30,\"remedial_delay\":7,"
                + "\"description_html\":\"<p>Earn verbal credits.</p>\",\"seconds_per_question\":60}").getAsJsonObject());
        app.tapRow("Profile");
        app.tap("btn_sync_progress");
        app.launch();

        // Not enrolled yet: listed under Certifications, and its page describes it.
        assertTrue(app.screen(), app.screen().contains("text: Certifications"));
        app.tapRow("CE-102");
        assertTrue(app.screen(), app.screen().contains("web webview: Earn verbal credits."));
    }
}
