/*
 * Exercises the reference monographs screens. The first test browses, opens drug classes and
 * filters offline after signInEnded. The second runs the server search for a new sign-up, with its
 * spelling suggestion and its fallback to offline search. The second test counts server searches
 * through searches(), which filters the host server's request log, so its indexes follow the order
 * in which requests were logged.
 */
package com.qualadex.android.fragment;

import android.content.Intent;
import android.net.Uri;

import com.qualadex.android.AppTest;
import com.qualadex.android.activity.SearchReferenceActivity;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class CategoriesMonographsFragmentTest extends AppTest {

    /**
     * Monographs list drugs by generic and trade name; a drug class opens its list, which the
     * search box filters offline; rows open the monograph, or the upgrade screen when not owned.
     */
    @Test
    public void monographListsFilterOfflineAndOpenOwnedMonographs() {
        signInEnded();
        app.tapRow("Reference");
        app.tapRow("Monographs");
        String screen = app.screen();
        // Every generic and trade name must show as its own row; checking them one at a time lets
        // the failure message name the missing one.
        for (String name : new String[]{"Acetaminophen", "Advil", "Amoxicillin", "Amoxil", "Ibuprofen", "Motrin", "Panadol", "Tylenol"}) {
            assertTrue(name + "\n" + screen, screen.contains("name: " + name));
        }
        // Amoxicillin is not owned here, so its row opens the upgrade screen; the two backs leave
        // that screen and the monograph list before Drug Classes is tapped.
        assertTrue(app.tapRow("Amoxicillin") instanceof UpgradeActivity);
        app.back();
        app.back();

        app.tapRow("Drug Classes");
        assertTrue(app.screen(), app.screen().contains("name: Antibiotics"));
        assertTrue(app.tapRow("Pain Relievers") instanceof SearchReferenceActivity);
        screen = app.screen();
        // A class opens a list scoped to that class and titled with it: Tylenol, a pain reliever,
        // shows and the antibiotic does not.
        assertTrue(screen, screen.contains("(Search Pain Relievers)") && screen.contains("name: Tylenol"));
        assertFalse(screen, screen.contains("Amoxicillin"));

        app.type("search_src_text", "tyl");
        // settle lets the filtering triggered by the typed text finish before the screen is read.
        app.settle();
        screen = app.screen();
        assertTrue(screen, screen.contains("name: Tylenol"));
        assertFalse(screen, screen.contains("name: Acetaminophen") || screen.contains("name: Panadol"));

        assertTrue(app.tapRow("Tylenol") instanceof ViewActivity);
        assertTrue(app.screen(), app.screen().contains("Acetaminophen relieves pain and fever."));
    }

    /**
     * Search asks the server; a miss offers "did you mean", which searches again when tapped; when
     * the server refuses, the search runs offline and a snackbar says so.
     */
    @Test
    public void onlineSearchSuggestsAndFallsBackOffline() {
        signUp("sam@example.com");
        // The deep link takes the newly signed-up user straight to the search screen.
        assertTrue(app.launch(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://app.deeplinks.example/deeplinks/com.qualadex.gmat/search/1"))) instanceof SearchReferenceActivity);

        app.type("search_src_text", "ibuprofn");
        app.settle();
        // The misspelled query finds nothing, so the screen shows 0 results together with a
        // suggestion.
        assertTrue(app.screen(), app.screen().contains("Did you mean Ibuprofen") && app.screen().contains("0 results"));
        app.tap("suggestion");
        String screen = app.screen();
        assertTrue(screen, screen.contains("field search_src_text: Ibuprofen") && screen.contains("monograph_name: Ibuprofen")
                && screen.contains("1 result"));
        assertFalse(screen, screen.contains("Did you mean"));
        // Two search requests: the typed query, and the new search sent by the suggestion tap.
        assertEquals(2, searches().size());

        // With the token revoked the server refuses, so the next search runs offline and a
        // snackbar says online search is unavailable.
        host.server.revokeToken("sam@example.com");
        app.type("search_src_text", "amox");
        app.settle();
        screen = app.screen();
        assertTrue(screen, screen.contains("Online search unavailable") && screen.contains("monograph_name: Amoxicillin")
                && screen.contains("offline_search"));
        // Index 2: the refused request is still logged, after the two earlier searches, with its
        // query in the URL.
        assertEquals("GET /api.example/api/v3/searches?q=amox", searches().get(2));
    }

    /**
     * Keeps only the requests to the searches endpoint, in log order, so other requests in the log
     * do not shift the indexes the test asserts on.
     */
    private java.util.List<String> searches() {
        java.util.List<String> searches = new java.util.ArrayList<>();
        for (String request : host.server.requests()) {
            if (request.startsWith("GET /api.example/api/v3/searches")) {
                searches.add(request);
            }
        }
        return searches;
    }
}
