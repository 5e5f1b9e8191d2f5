/*
 * Checks that the long-press tip appears on an ordered-response card, goes away, and stays hidden
 * when the same card is opened again. It also checks that a term card shows the tap-to-flip tip.
 * tip resolves the string resource through the application, so the assertions match the text as
 * displayed.
 */
package com.qualadex.android.dialog;

import android.support.v7.widget.SearchView;

import com.qualadex.android.AppTest;
import com.qualadex.android.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TipsDialogTest extends AppTest {

    @Test
    public void tipsShowOnceOnOrderedQuestionsAndOnTerms() {
        signUp("sam@example.com");
        app.tapRow("Search");
        ((SearchView) app.find("search")).setQuery("order", true);
        app.settle();
        app.tapRow("Put the numbers in order from least to greatest.");
        app.pass(3);
        assertTrue(app.screen(), app.screen().contains("tip_text: " + tip(R.string.tips_long_press_to_select)));
        // Six more passes later the tip is no longer on screen.
        app.pass(6);
        assertFalse(app.screen(), app.screen().contains(tip(R.string.tips_long_press_to_select)));

        app.back();
        app.tapRow("Put the numbers in order from least to greatest.");
        app.pass(3);
        // On the second opening of the card the tip does not come back, so having shown it once is
        // remembered.
        assertFalse(app.screen(), app.screen().contains(tip(R.string.tips_long_press_to_select)));

        app.back();
        // The search tabs still hold the "order" results, whose Terminology tab lists Median.
        app.tapRow("Terminology (1)");
        app.tapRow("Median");
        app.pass(3);
        assertTrue(app.screen(), app.screen().contains("tip_text: " + tip(R.string.tips_tap_to_see_the_other_side)));
    }

    private static String tip(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }
}
