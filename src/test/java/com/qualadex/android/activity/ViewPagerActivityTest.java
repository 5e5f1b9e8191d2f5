/*
 * Plays practice decks in the card pager, reached through the study rows. It checks grading,
 * tagging, the importance action, sharing, the progress meter and the flashcard states the server
 * receives. Cards come in random order, so each loop reads the current question and answers
 * whichever card is shown, recording results instead of assuming positions. The helpers question,
 * submit, text, progress and waitUntil are inherited from the study test base. pick reduces a
 * server state to the compared fields in a fixed key order, so other fields and their order cannot
 * affect the comparison.
 */
package com.qualadex.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.view.menu.ActionMenuItemView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.JsonObject;
import com.qualadex.android.StudyAppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1600dp")
public class ViewPagerActivityTest extends StudyAppTest {

    /**
     * A practice deck (Verbal Reasoning: a word question and a blank text completion, in random
     * order): answer, submit, see the graded back side with its rationale, bookmark, share, tag;
     * the meter fills, the last tag closes the deck and the server receives both states.
     */
    @Test
    public void practiceDeckGradesTagsBookmarksSharesAndUploadsAnswers() throws Exception {
        // Another app on the device takes shared images.
        host.installApp(new Intent(Intent.ACTION_SEND).setType("image/*"), "com.example.notes.ShareActivity");

        signUp(EMAIL);
        app.tapRow("Study");
        app.tapRow("Practice Questions");
        assertTrue(app.tapRow("Verbal Reasoning") instanceof ViewPagerActivity);
        // The deck holds two cards, so the counter starts at one of two.
        assertEquals("1 of 2", progress());

        for (int card = 0; card < 2; card++) {
            // The card whose question contains "terse" is answered wrongly on purpose and tagged
            // red. The other card is answered correctly, shared and tagged green.
            if (question().contains("terse")) {
                app.tap("action_mark_importance");
                assertEquals("Mark unimportant", ((ActionMenuItemView) app.find("action_mark_importance")).getItemData().getTitle());
                app.tapRow("angry");
                submit();
                assertEquals("Incorrect", text("question_status"));
                assertNotNull(app.screen(), app.findOnPage(null, "Terse means brief and to the point."));
                app.tapRow("btn_red", null);
            } else {
                app.tapRow("scarce");
                // With only one of its two blanks filled, the submit button stays disabled; it
                // needs both choices.
                assertFalse(app.findOnPage("lbl_flip", null).isEnabled());
                app.tapRow("dwindled");
                submit();
                assertEquals("Correct", text("question_status"));

                app.tap("default_activity_button");
                List<Intent> sent = app.sentOut();
                // The share intent is the last one sent out; earlier intents may be in the list.
                Intent share = sent.get(sent.size() - 1);
                assertEquals("com.example.notes", share.getComponent().getPackageName());
                assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("The explorers found water"));
                // The picture goes as the app's cache provider's screenshot, which the tap wrote.
                assertEquals(Uri.parse("content://com.qualadex.gmat.cache/screenshot"), share.getParcelableExtra(Intent.EXTRA_STREAM));
                assertTrue(new File(app.top().getCacheDir(), "screenshot").length() > 0);
                app.tapRow("btn_green", null);
            }
            // The meter is checked only after the first tag, because the second tag ends the deck
            // and leaves the pager.
            if (card == 0) {
                // The first tag fills its colour's half of the meter.
                app.pass(1);
                assertEquals("2 of 2", progress());
                LinearLayout meter = (LinearLayout) app.find("bar");
                // Children 0 and 2 of the meter are the red and green segments. After one of the
                // two cards is tagged, their weights sum to 50, whichever colour was used.
                float red = ((LinearLayout.LayoutParams) meter.getChildAt(0).getLayoutParams()).weight;
                float green = ((LinearLayout.LayoutParams) meter.getChildAt(2).getLayoutParams()).weight;
                assertEquals(50f, red + green, 0.01f);
            }
        }
        // The second tag closes the deck, so the pager is no longer on top.
        assertFalse(app.top() instanceof ViewPagerActivity);

        // States are keyed by flashcard_id, so the checks do not depend on the order the server
        // stored them.
        Map<Integer, JsonObject> states = new HashMap<>();
        for (JsonObject state : host.server.records(EMAIL, "flashcard_states")) {
            states.put(state.get("flashcard_id").getAsInt(), state);
        }
        // Card 116 is the incorrect one, with a single answer and bookmarked. Card 104 is correct
        // with its two blank answers, 1012 and 1015. Their flashcard_status_id differs: 4 for the
        // red-tagged card and 2 for the green one.
        assertEquals(states.toString(), "{\"flashcard_id\":116,\"category_id\":4,\"flashcard_status_id\":4,\"bookmarked\":true,"
                + "\"answer_ids\":[1044],\"correct\":false}", pick(states.get(116)));
        assertEquals(states.toString(), "{\"flashcard_id\":104,\"category_id\":4,\"flashcard_status_id\":2,\"bookmarked\":false,"
                + "\"answer_ids\":[1012,1015],\"correct\":true}", pick(states.get(104)));
    }

    /**
     * Every other question type, answered on its card (All Quantitative Reasoning, random order):
     * select-all, single correct SATA, numeric and fractional entry, a tap on the hotspot image,
     * ordered response by dragging, and multiple choice; the back side grades each.
     */
    @Test
    public void eachQuestionTypeIsGradedOnTheBackOfItsCard() {
        signUp(EMAIL);
        app.tapRow("Study");
        app.tapRow("Practice Questions");
        app.tapRow("Quantitative Reasoning");
        app.tapRow("All Quantitative Reasoning");

        // Each card adds one line, its type label followed by the status text, so the checks below
        // work in any card order.
        StringBuilder graded = new StringBuilder();
        // The deck has nine cards. Seven expected lines are checked with contains, and the line
        // count catches missing or extra cards.
        for (int card = 0; card < 9; card++) {
            String question = question();
            if (question.contains("15% of 200")) {
                graded.append("multiple choice ");
                // 15% of 200 is 30, so tapping 15 is graded Incorrect. This produces the "multiple
                // choice Incorrect" line the test expects.
                app.tapRow("15");
            } else if (question.contains("prime")) {
                graded.append("select all ");
                assertNotNull(app.findOnPage("select_all_that_apply", null));
                // 2 and 11 are both prime, and the card expects Correct.
                app.tapRow("2");
                app.tapRow("11");
            } else if (question.contains("3x")) {
                graded.append("single correct SATA ");
                // Two choices are picked on a card with a single correct answer, which is graded
                // Incorrect.
                app.tapRow("5");
                app.tapRow("3");
            } else if (question.contains("2x + 3")) {
                graded.append("numeric ");
                ((EditText) app.findOnPage("numeric", null)).setText("3.50");
            } else if (question.contains("fraction of 12")) {
                graded.append("fraction ");
                ((EditText) app.findOnPage("numerator", null)).setText("2");
                // With only the numerator entered, submit stays disabled until the denominator is
                // filled in too.
                assertFalse(app.findOnPage("lbl_flip", null).isEnabled());
                ((EditText) app.findOnPage("denominator", null)).setText("8");
            } else if (question.contains("number line")) {
                graded.append("hotspot ");
                // The image has no width until it is laid out, and the scale below divides by that
                // width, so the test waits for it first.
                waitUntil(() -> app.findOnPage("hotspot_image", null).getWidth() > 0);
                View image = app.findOnPage("hotspot_image", null);
                // The marked region is x 120-170, y 40-110 of the 200 px wide image.
                float scale = image.getWidth() / 200f;
                long now = SystemClock.uptimeMillis();
                // A down event and then an up event 50 ms later at the same point make one tap.
                image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 145 * scale, 75 * scale, 0));
                image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 145 * scale, 75 * scale, 0));
                app.settle();
            } else if (question.contains("in order")) {
                // Shown as 1/2, 1.2, 0.1, 3/4; dragged into 0.1, 1/2, 3/4, 1.2.
                graded.append("ordered ");
                // Each drag moves a row up one place: 1/2, 1.2, 0.1, 3/4 becomes 1/2, 0.1, 1.2,
                // 3/4, then 0.1, 1/2, 1.2, 3/4, and moving 3/4 up gives 0.1, 1/2, 3/4, 1.2.
                app.dragRow("0.1", -1);
                app.dragRow("0.1", -1);
                app.dragRow("3/4", -1);
            } else if (question.contains("case and the exhibit")) {
                graded.append("multiple choice ");
                app.tapRow("5");
            } else {
                graded.append("multiple choice ");
                app.tapRow("14");
            }
            submit();
            graded.append(text("question_status")).append('\n');
            // The green tag moves on to the next card whatever the grade was.
            app.tapRow("btn_green", null);
        }
        String result = graded.toString();
        String[] expected = {"multiple choice Incorrect", "select all Correct", "single correct SATA Incorrect", "numeric Correct",
                "fraction Correct", "hotspot Correct", "ordered Correct"};
        for (String line : expected) {
            assertTrue(result, result.contains(line + "\n"));
        }
        assertEquals(result, 9, result.split("\n").length);
    }

    /** The state fields the test checks, in a fixed order. */
    private static String pick(JsonObject state) {
        // If a key is missing from the state, Gson's add stores it as JsonNull, so it prints as
        // null and fails the string comparison instead of throwing.
        JsonObject picked = new JsonObject();
        for (String key : new String[]{"flashcard_id", "category_id", "flashcard_status_id", "bookmarked", "answer_ids", "correct"}) {
            picked.add(key, state.get(key));
        }
        return picked.toString();
    }
}
