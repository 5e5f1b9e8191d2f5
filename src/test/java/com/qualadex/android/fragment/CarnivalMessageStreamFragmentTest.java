package com.qualadex.android.fragment;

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
        // A stroke across the marquee turns it from the trial card to the first message.
        app.touch("view_pager", 90, 50, 10, 50);
        assertTrue(app.screen(), app.screen().contains("title_text_view: Exam tips"));
        app.tapRow("Reference");
        app.tapRow("Messages");
        assertTrue(app.screen(), app.screen().contains("title_header: 3 messages"));

        // Swiped away, the count drops; brought back with Undo, it comes back.
        app.swipeRow("Welcome");
        assertTrue(app.screen(), app.screen().contains("title_header: 2 messages") && app.screen().contains("Message deleted"));
        app.tap("Undo");
        assertTrue(app.screen(), app.screen().contains("title_header: 3 messages"));

        // Swiped away and left: deleted once the message goes.
        app.swipeRow("Welcome");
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

    /** The inbox reloaded after every message is deleted lists none of them. */
    @Test
    public void inboxComesBackEmptyOnceEveryMessageIsDeleted() {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Messages");
        app.swipeRow("Welcome");
        app.swipeRow("New practice questions");
        app.swipeRow("Exam tips");
        assertTrue(app.screen(), app.screen().contains("title_header: 0 messages"));

        // Left and come back to while the last deletion can still be undone, the inbox reloads.
        app.menu("Account");
        app.back();
        // Once that deletion is made, left and come back to again, the inbox holds none of them.
        app.pass(5);
        app.menu("Account");
        app.back();
        String screen = app.screen();
        assertTrue(screen, screen.contains("title_header: 0 messages"));
        assertFalse(screen, screen.contains("Exam tips") || screen.contains("Welcome") || screen.contains("New practice questions"));
    }
}
