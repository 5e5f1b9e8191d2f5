/*
 * Checks the results screen after a two-question quiz. StudyAppTest's answerVerbal answers one
 * question right and one wrong and returns each question's text. The score, totals and streak are
 * read from the screen dump, each row's mark through mark. Tapping the wrong question opens it in
 * a pager on its answer side.
 */
package com.qualadex.android.fragment;

import android.view.View;

import com.qualadex.android.R;
import com.qualadex.android.StudyAppTest;
import com.qualadex.android.activity.ViewActivity;
import com.qualadex.android.activity.ViewPagerActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w360dp-h1600dp")
public class ReviewFragmentTest extends StudyAppTest {

    /**
     * The results of a finished quiz: score, totals and streak over the questions, each marked
     * right or wrong; a question reopens its card on the answer side.
     */
    @Test
    public void resultsShowScoreTotalsAndQuestionsThatReopenInReviewMode() {
        signUpWithPremium();
        app.tapRow("Study");
        app.tapRow("Quizzes");
        app.tapRow("Verbal Reasoning");
        String right = answerVerbal(true);
        String wrong = answerVerbal(false);
        assertTrue(app.top() instanceof ViewActivity);
        app.pass(2);
        String screen = app.screen();
        // One right out of two gives 50%. The longest streak is 1 because the right answer is
        // followed by a wrong one.
        assertTrue(screen, screen.contains("lbl_quiz_title: Verbal Reasoning\n  lbl_percent_correct: 50%\n"
                + "  lbl_answered_correctly: 1 correct\n  of\n  lbl_total_answered: 2\n"));
        assertTrue(screen, screen.contains("lbl_longest_streak: 1 question\n"));
        assertEquals("correct", mark(right));
        assertEquals("incorrect", mark(wrong));

        assertTrue(app.tapRow(wrong) instanceof ViewPagerActivity);
        assertEquals("Incorrect", text("question_status"));
        assertNotNull(app.findOnPage("explanation", null));
        assertTrue(app.screen(), "Next".equals(text("lbl_flip")) || "Done".equals(text("lbl_flip")));
    }

    /** The right/wrong mark of the review row showing this question. */
    private String mark(String question) {
        // Finds the view showing the question text, then climbs parents until it reaches
        // flashcard_row. The text must sit inside such a row, since the loop has no other stop.
        View row = app.findOnPage(null, question);
        while (row.getId() != R.id.flashcard_row) {
            row = (View) row.getParent();
        }
        // The mark is read from the icon's content description, either correct or incorrect.
        return String.valueOf(row.findViewById(R.id.ic_correct_incorrect).getContentDescription());
    }
}
