package com.qualadex.android.fragment;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w400dp-h2000dp")
public class CarnivalMessageStreamFragmentTest extends AppTest {

    @Test
    public void marqueeAndInboxShowDeliveredMessagesThatOpenAndDeleteWithUndo() {
        signUp("sam@example.com");
        assertTrue(app.screen(), app.screen().contains("title_text_view: Exam tips"));
        app.tapRow("Reference");
        app.tapRow("Messages");
        assertTrue(app.screen(), app.screen().contains("title_header: 3 messages"));

        // Swiped away, the count drops; brought back with Undo, it comes back.
        swipe("Welcome");
        assertTrue(app.screen(), app.screen().contains("title_header: 2 messages") && app.screen().contains("Message deleted"));
        app.tap("Undo");
        assertTrue(app.screen(), app.screen().contains("title_header: 3 messages"));

        // Swiped away and left: deleted once the message goes.
        swipe("Welcome");
        app.pass(5);
        app.back();
        app.tapRow("Messages");
        assertTrue(app.screen(), app.screen().contains("title_header: 2 messages"));

        // The unread message, opened, is read.
        assertTrue(app.screen(), app.screen().contains("unread_indicator_view: New"));
        app.tapRow("Exam tips");
        assertTrue(app.screen(), app.screen().contains("Sleep well before the exam"));
        app.back();
        assertFalse(app.screen(), app.screen().contains("unread_indicator_view: New"));
    }

    /** Swipes the message row with this title to the left, as a finger does. */
    private void swipe(String title) {
        View card = shownText(app.top().getWindow().getDecorView(), title);
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        RecyclerView list = (RecyclerView) card.getParent();
        float y = card.getTop() + card.getHeight() / 2f;
        float x = list.getWidth() * 0.8f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE,
                    x - step * list.getWidth() * 0.07f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 110, MotionEvent.ACTION_UP,
                x - list.getWidth() * 0.7f, y, 0));
        app.pass(1);
    }

    private static View shownText(View view, String text) {
        if (view.isShown() && view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
