/*
 * Follows one exhibit question, found by search, through its case dialog, the image and mnemonic
 * buttons on its back side, and the tag tip. Along the way it checks that the MathML service was
 * called during sync. It also checks that the current orientation is stored under a key ending in
 * 109 once the case closes, and that a shared preference flag records the tag tip as shown.
 */
package com.qualadex.android.dialog;

import android.preference.PreferenceManager;
import android.support.v7.widget.SearchView;
import android.view.ViewGroup;

import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class CaseDialogFragmentTest extends AppTest {

    @Test
    public void questionShowsMathmlImageCaseImagesMnemonicAndTagTip() {
        signUp("sam@example.com");
        app.tapRow("Search");
        ((SearchView) app.find("search")).setQuery("exhibit", true);
        app.settle();
        app.tapRow("Using the case and the exhibit, evaluate x+2 when x = 3.");
        // The MathML comes as an image drawn by the MathML service during the sync.
        assertTrue(app.screen(), app.screen().contains("evaluate x + 2 when x = 3."));
        // Any request to the MathML service path counts; the content parameter itself is not
        // checked.
        assertTrue(host.server.requests().stream().anyMatch(r -> r.startsWith("GET /mathml-cdn-one.example/?content=")));

        app.tap("Case");
        assertTrue(app.screen(), app.screen().contains("A store sells notebooks for $3 each and pens for $2 each."));
        // isShown is true only if the view and all its ancestors are visible, so the case image is
        // really on screen.
        assertTrue(app.find("main_image").isShown());
        app.tap("btn_close");
        app.pass(1);
        assertNull(app.dialog());
        // The default of -1 makes a missing key fail the comparison with the real orientation.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation,
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getInt("KEY_CASE_ORIENTATION_109", -1));

        app.tapRow("5");
        app.tap("Submit");
        // The image of the question and the image attachment, one thumbnail each.
        app.scrollTo("btn_view_image");
        app.tap("btn_view_image");
        assertEquals(2, ((ViewGroup) app.find("thumbnails_parent")).getChildCount());
        app.tap("btn_close");
        app.tap("btn_view_mnemonics");
        assertTrue(app.screen(), app.screen().contains("mnemonics_title: PEMDAS"));
        app.back();

        app.pass(3);
        assertTrue(app.screen(), app.screen().contains("Review explanation to continue studying"));
        app.tap("dismiss_button");
        assertNull(app.dialog());
        // Dismissing the tip sets this flag; the default of false makes an unset flag fail.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getBoolean("shared_pref_flashcard_tag_tip_displayed", false));
    }
}
