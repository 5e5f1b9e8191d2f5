package com.qualadex.android.fragment;

import com.qualadex.android.AppTest;
import com.qualadex.android.activity.UpgradeActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class MnemonicsFragmentTest extends AppTest {

    /** Mnemonics: search the list, open one with its subtopics, study its questions (if owned). */
    @Test
    public void searchOpenExpandAndStudyNow() {
        signInEnded();
        // The home section lists every mnemonic and searches their titles and content.
        app.tapRow("text", "Mnemonics");
        app.waitFor(s -> s.startsWith("[ViewActivity]") && s.contains("title: FANBOYS"));
        assertTrue(app.screen(), app.screen().contains("title: PEMDAS\n  title: FANBOYS\n"));
        app.type("search_src_text", "conjunctions");
        app.waitFor(s -> !s.contains("PEMDAS"));
        assertTrue(app.screen(), app.screen().contains("title: FANBOYS\n"));
        app.back();

        // Study tab: a category with two mnemonics lists them; a row opens the mnemonic.
        app.tapRow("Study");
        app.tapRow("Mnemonics");
        assertTrue(app.screen(), app.screen().contains("category: Memory Aids\n  status: 2 Mnemonics\n"));
        app.tapRow("category", "Memory Aids");
        assertTrue(app.tapRow("title", "PEMDAS") instanceof ViewPagerActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("progress_number: 1 of 2\n  pager view_pager: page 1 of 2\n  title: PEMDAS\n"
                + "  Please Excuse My Dear Aunt Sally: the order of operations.\n  button btn_view_image: View images\n"
                + "  title: Parentheses and exponents\n  Work inside parentheses first, then powers.\n"
                + "  title: Multiplication and division\n"));
        // Subtopics start collapsed and open on a tap.
        ViewGroup subtopic = (ViewGroup) app.find("collapsible_holder");
        assertEquals(0, subtopic.getLayoutParams().height);
        app.tapRow("title", "Parentheses and exponents");
        app.pass(1);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, subtopic.getLayoutParams().height);

        // FANBOYS's only question is in a Premium category: its Study now leads to the upgrade.
        app.tapRow("btn_next", null);
        assertTrue(app.screen(), app.screen().contains("progress_number: 2 of 2\n"));
        assertTrue(app.tapRow("lbl_flip", "Study now") instanceof UpgradeActivity);
        app.back();
        app.tapRow("btn_previous", null);

        // Study now opens the questions that use this mnemonic (cards 109 and 117).
        app.tapRow("lbl_flip", "Study now");
        screen = app.screen();
        assertTrue(screen, screen.contains("progress_number: 1 of 2\n") && screen.contains("button lbl_flip: Submit")
                && !screen.contains("PEMDAS"));
        assertTrue(screen, screen.contains(screen.contains("Arithmetic") ? "button btn_exhibit: Exhibit" : "Algebra"));
    }
}
