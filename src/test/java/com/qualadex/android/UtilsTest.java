/*
 * Checks Utils.isAnsweredCorrectly against a table of cases on cards loaded after a sign-up. Each
 * case loads a card by id and category and sets its raw answer data. It then either reorders the
 * card's answers or marks which ones are selected, and compares the result with the expected flag.
 * Mismatches are collected into a list, so one run reports every failing case.
 */
package com.qualadex.android;

import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.FlashcardAsset;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class UtilsTest extends AppTest {

    /**
     * Utils.isAnsweredCorrectly on the synced cards of each question type, right and wrong:
     * choice types need exactly the correct answers selected, entries match within 1e-6 (fractions
     * by value), a hotspot point must lie strictly inside the region, and ordered answers must
     * stand in their correct order.
     */
    @Test
    public void isAnsweredCorrectlyFollowsTheRuleOfEachQuestionType() {
        // Signing up first gives the synced cards that AssetHelper loads below.
        signUp("sam@example.com");
        List<String> wrong = new ArrayList<>();
        // The fractional case 2/8 passes because it equals 1/4 in value, while the hotspot points
        // x 120 and x 170 fail because they lie on the region's edges, not strictly inside it.
        Object[][] cases = {
                // card, category, raw answer, selected (or ordered) answer ids, correct
                {101, 2, null, new int[]{1001}, true},                       // multiple choice
                {101, 2, null, new int[]{1002}, false},
                {101, 2, null, new int[]{}, false},
                {101, 2, null, new int[]{1001, 1002}, false},
                {102, 2, null, new int[]{1005, 1007}, true},                 // select all that apply
                {102, 2, null, new int[]{1005}, false},
                {102, 2, null, new int[]{1005, 1006, 1007}, false},
                {103, 3, null, new int[]{1009}, true},                       // single correct SATA
                {103, 3, null, new int[]{1009, 1010}, false},
                {104, 4, null, new int[]{1012, 1015}, true},                 // blank text completion
                {104, 4, null, new int[]{1013, 1015}, false},
                {105, 3, "{\"numeric\":\"3.5\"}", null, true},               // numeric entry, 3.5
                {105, 3, "{\"numeric\":\"3.50\"}", null, true},
                {105, 3, "{\"numeric\":\"3.5000001\"}", null, true},
                {105, 3, "{\"numeric\":\"3.501\"}", null, false},
                {105, 3, "", null, false},
                {106, 3, "{\"numerator\":\"1\",\"denominator\":\"4\"}", null, true}, // fractional entry, 1/4
                {106, 3, "{\"numerator\":\"2\",\"denominator\":\"8\"}", null, true},
                {106, 3, "{\"numerator\":\"1\",\"denominator\":\"3\"}", null, false},
                {106, 3, "{\"numerator\":\"1\",\"denominator\":\"0\"}", null, false},
                {107, 1, "{\"x\":145,\"y\":75}", null, true},                // hotspot, x 120-170, y 40-110
                {107, 1, "{\"x\":169,\"y\":109}", null, true},
                {107, 1, "{\"x\":120,\"y\":75}", null, false},
                {107, 1, "{\"x\":170,\"y\":75}", null, false},
                {107, 1, "{\"x\":145,\"y\":111}", null, false},
                {107, 1, null, null, false},
                {108, 1, null, new int[]{1023, 1021, 1024, 1022}, true},     // ordered response
                {108, 1, null, new int[]{1021, 1022, 1023, 1024}, false},
        };
        for (Object[] c : cases) {
            // Each case loads its card afresh by card id and category id before changing its
            // state.
            FlashcardAsset card = AssetHelper.loadFlashcard(RuntimeEnvironment.getApplication(), (int) c[0], (int) c[1], true);
            // The raw answer is set on every case, null included, so choice cases run with no raw
            // answer data.
            card.getFlashcardState().setRawAnswerData((String) c[2]);
            int[] ids = (int[]) c[3];
            // Ordered Response cards are judged by order, so the answer list is rebuilt in the
            // order of the ids, for example 1023, 1021, 1024, 1022; ids not on the card are
            // dropped.
            if (ids != null && "Ordered Response".equals(card.getQuestionType())) {
                ArrayList<AnswerAsset> ordered = new ArrayList<>();
                for (int id : ids) {
                    for (AnswerAsset answer : card.getAnswers()) {
                        if (answer.getId() == id) {
                            ordered.add(answer);
                        }
                    }
                }
                card.setAnswers(ordered);
            } else if (ids != null) {
                // Every answer is set, so answers not listed are deselected; an empty id array
                // deselects all answers, which gives the no-selection case.
                for (AnswerAsset answer : card.getAnswers()) {
                    answer.setSelected(Arrays.stream(ids).anyMatch(id -> id == answer.getId()));
                }
            }
            if (Utils.isAnsweredCorrectly(RuntimeEnvironment.getApplication(), card) != (boolean) c[4]) {
                // Each entry records card id, raw answer, ids and the expected result, which makes
                // a failure readable.
                wrong.add(c[0] + " " + c[2] + " " + Arrays.toString(ids) + " should be " + c[4]);
            }
        }
        // The size check prints the whole list when it fails.
        assertEquals(wrong.toString(), 0, wrong.size());
    }
}
