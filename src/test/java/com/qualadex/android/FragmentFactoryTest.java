/*
 * Checks that each navigation destination opens the expected activity and screen for a user whose
 * trial has ended. walk taps each item, then writes an expected and a shown "item:
 * Activity/Fragment" line into two builders and goes back to HomeActivity. The single assertEquals
 * at the end compares the two texts, so one run reports every mismatch. shown picks a live dialog,
 * or else the innermost visible fragment, by recursing through child fragment managers.
 */
package com.qualadex.android;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.qualadex.android.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@Config(qualifiers = "h1600dp")
public class FragmentFactoryTest extends AppTest {

    /**
     * The two builders grow in step, one line per item, so their final comparison lists all wrong
     * destinations together instead of stopping at the first.
     */
    private final StringBuilder mExpected = new StringBuilder();
    private final StringBuilder mShown = new StringBuilder();

    @Test
    public void everyListedDestinationOpensItsScreenAndLockedOnesOfferUpgrade() {
        // The ended trial locks Premium items, which is why Quizzes and Custom Quizzes expect
        // UpgradeActivity.
        signInEnded();
        // Each row is the label tapped and the expected "Activity/Fragment" text; a label with no
        // fragment, such as SearchTabActivity below, expects no suffix.
        String[][] study = {
                {"Practice Questions", "HomeActivity/CategoriesHeaderFragment"},
                {"Quizzes", "UpgradeActivity/UpgradeOptionFragment"},
                {"Terminology", "HomeActivity/CategoriesHeaderFragment"},
                {"Mnemonics", "HomeActivity/CategoriesMnemonicsFragment"},
                {"Custom Quizzes", "UpgradeActivity/UpgradeOptionFragment"},
                {"Quick Start", "ViewPagerActivity/FlashcardFrontFragment"},
                {"Study Strategies", "ViewPagerActivity/StudyStrategiesFragment"},
                {"Exam Strategies", "ViewPagerActivity/ExamStrategiesFragment"},
                {"Articles", "HomeActivity/CategoriesFragment"},
                {"Media", "HomeActivity/CategoriesFragment"},
        };
        String[][] reference = {
                {"Drug Database", "HomeActivity/DrugListFragment"},
                {"Monographs", "HomeActivity/CategoriesMonographsFragment"},
                {"Drug Classes", "HomeActivity/CategoriesMonographsFragment"},
                {"Bookmarks", "HomeActivity/CategoriesMonographsFragment"},
                {"Search", "HomeActivity/CategoriesMonographsFragment"},
                {"Getting Started", "HomeActivity/WebPageFragment"},
                {"Exam Day Checklist", "HomeActivity/WebPageDialogFragment"},
                {"More Apps", "HomeActivity/CrossSellFragment"},
                {"Messages", "HomeActivity/CarnivalMessageStreamFragment"},
                {"Contact Us", "HomeActivity/NavigationFragment mail"},
                {"About", "HomeActivity/AboutFragment"},
                {"Premium Plan", "HomeActivity/UpgradeOptionFragment"},
                {"Monthly Plan", "HomeActivity/SubscriptionFragment"},
                {"Library", "HomeActivity/HomeReferenceSectionFragment"},
        };
        // The tab is tapped again before each item, because walk returns to HomeActivity after
        // every item.
        walk("Study", study);
        walk("Reference", reference);
        String[][] tabs = {
                {"Progress", "HomeActivity/ProgressFragment"},
                {"Profile", "HomeActivity/ProfileFragment"},
                {"Upgrade", "UpgradeActivity/UpgradeOptionFragment"},
                {"Search", "SearchTabActivity"},
        };
        // These rows are the tabs themselves, so no tab is tapped first.
        walk(null, tabs);
        // Home sections open their items from their headers.
        String[][] sections = {
                {"Video Lessons", "ViewActivity/AttachmentsListFragment"},
                {"Custom Quizzes", "UpgradeActivity/UpgradeOptionFragment"},
        };
        walk("Home", sections);
        assertEquals(mExpected.toString(), mShown.toString());
    }

    /** Taps each item (in the tab first, when given) and checks the screen it opens, then goes back. */
    private void walk(String tab, String[][] items) {
        for (String[] item : items) {
            if (tab != null) {
                app.tapRow(tab);
            }
            // Counting intents before the tap lets the check look only at the first intent this
            // tap sent out.
            int sent = app.sentOut().size();
            app.tapRow(item[0]);
            // For Contact Us the first new intent is an ACTION_CHOOSER, so the shown text becomes
            // "HomeActivity/NavigationFragment mail".
            String shown = shown(app.top()) + (app.sentOut().size() > sent && Intent.ACTION_CHOOSER.equals(
                    app.sentOut().get(sent).getAction()) ? " mail" : "");
            mExpected.append(item[0]).append(": ").append(item[1]).append('\n');
            mShown.append(item[0]).append(": ").append(shown).append('\n');
            // A screen opened inside HomeActivity with no dialog needs one back to leave it; the
            // loop below then keeps going back until no dialog shows and HomeActivity is on top.
            if (app.dialog() == null && app.top() instanceof HomeActivity) {
                app.back();
            }
            while (app.dialog() != null || !(app.top() instanceof HomeActivity)) {
                app.back();
            }
        }
    }

    /** The activity on top and the screen shown in it: a dialog, else the innermost fragment of the page shown. */
    private static String shown(Activity activity) {
        // The top level passes true, so only the pager page the user sees counts there.
        Fragment fragment = shown(activity.getFragmentManager(), true);
        return activity.getClass().getSimpleName() + (fragment == null ? "" : "/" + fragment.getClass().getSimpleName());
    }

    /** Pages of a pager are added all at once: only the one the user sees counts. */
    private static Fragment shown(FragmentManager manager, boolean pages) {
        Fragment shown = null;
        for (Fragment fragment : manager.getFragments()) {
            // A fragment with a live dialog wins at once, whatever order the fragments are in.
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return fragment;
            }
            // A fragment must be resumed, have a view that is shown and, at the top level, be the
            // visible page; later matches replace earlier ones.
            if (fragment.isResumed() && (!pages || fragment.getUserVisibleHint()) && fragment.getView() != null
                    && fragment.getView().isShown()) {
                // Child levels pass false, so their visibility hint is not checked; a match with
                // no visible child keeps the fragment itself.
                Fragment inner = shown(fragment.getChildFragmentManager(), false);
                shown = inner != null ? inner : fragment;
            }
        }
        return shown;
    }
}
