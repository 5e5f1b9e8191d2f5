package com.qualadex.android.fragment;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.carnival.sdk.Carnival;
import com.carnival.sdk.Message;
import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w400dp-h2000dp")
public class CarnivalMessageStreamFragmentTest extends AppTest {

    @Test
    public void inboxDeletesWithUndoAndOpensMessages() throws Exception {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Messages");
        assertTrue(app.screen(), app.screen().contains("title_header: 0 messages"));
        app.back();

        // Two messages arrive in the inbox, newest first.
        List<Message> inbox = inbox();
        inbox.add(message("m2", "Exam tips", "<p>Sleep well before the exam.</p>"));
        inbox.add(message("m1", "Welcome", "<p>Welcome to Exam Prep.</p>"));
        app.tapRow("Messages");
        assertTrue(app.screen(), app.screen().contains("title_header: 2 messages"));

        // Swiped away, then brought back with Undo: nothing is deleted.
        swipe("Exam tips");
        assertTrue(app.screen(), app.screen().contains("Message deleted"));
        app.tap("Undo");
        assertTrue(app.screen(), app.screen().contains("Exam tips"));
        assertEquals(2, inbox.size());

        // Swiped away and left: deleted once the message goes.
        swipe("Exam tips");
        app.pass(5);
        assertFalse(app.screen(), app.screen().contains("Exam tips"));
        assertEquals(1, inbox.size());

        app.tapRow("Welcome");
        assertTrue(app.screen(), app.screen().contains("Welcome to Exam Prep."));
        assertTrue(inbox.get(0).isRead());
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

    /** The messaging service stand-in's inbox, as a message sent to this user fills it. */
    @SuppressWarnings("unchecked")
    private static List<Message> inbox() throws Exception {
        Field messages = Carnival.class.getDeclaredField("sMessages");
        messages.setAccessible(true);
        return (List<Message>) messages.get(null);
    }

    private static Message message(String id, String title, String text) throws Exception {
        Constructor<Message> constructor = Message.class.getDeclaredConstructor(
                String.class, String.class, String.class, String.class, Date.class);
        constructor.setAccessible(true);
        return constructor.newInstance(id, title, text, null, new Date());
    }
}
