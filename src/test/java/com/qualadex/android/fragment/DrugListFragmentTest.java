/*
 * Lists drugs after signInEnded, filters them by typed text across generic and brand names, and
 * checks that a row the user cannot open shows the upgrade dialog over the home screen.
 */
package com.qualadex.android.fragment;

import com.qualadex.android.AppTest;
import com.qualadex.android.activity.HomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class DrugListFragmentTest extends AppTest {

    /** Typing filters the drugs by generic and brand names; without access a row opens the upgrade popup. */
    @Test
    public void typingFiltersDrugsAndRowWithoutAccessOpensUpgradePopup() {
        signInEnded();
        app.tapRow("Reference");
        app.tapRow("Drug Database");
        String screen = app.screen();
        assertTrue(screen, screen.contains("acetaminophen") && screen.contains("amoxicillin") && screen.contains("ibuprofen"));
        // Brand names show only when a filter matches them, not in the plain list.
        assertFalse(screen, screen.contains("Tylenol"));

        // adv matches the brand Advil, so its generic ibuprofen and its other brand Motrin show
        // too, while unrelated drugs drop out.
        app.type("search_src_text", "adv");
        app.settle();
        screen = app.screen();
        assertTrue(screen, screen.contains("Advil") && screen.contains("ibuprofen") && screen.contains("Motrin"));
        assertFalse(screen, screen.contains("acetaminophen"));

        assertTrue(app.tapRow("Advil") instanceof HomeActivity);
        // The upgrade popup is a fragment tagged CustomDialogFragment in the home activity, and
        // its dialog is showing.
        assertNotNull(app.top().getFragmentManager().findFragmentByTag("CustomDialogFragment"));
        assertNotNull(app.dialog());
    }
}
