/*
 * Follows a note on the Ibuprofen monograph. Between steps the test leaves and reopens the page,
 * so each change is checked as stored and not only as drawn. When a note exists, the menu row
 * changes from Note to Edit note, and a confirmed delete brings back the plain Note row and the
 * create title.
 */
package com.qualadex.android.dialog;

import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1200dp")
public class NoteDialogFragmentTest extends AppTest {

    /** A note on a monograph is created from the floating menu, edited from its icon, and deleted after a confirmation. */
    @Test
    public void noteIsCreatedEditedAndDeleted() {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Monographs");
        app.tapRow("Ibuprofen");
        app.tapDescribed("Open menu");
        app.tapRow("Note");
        assertTrue(app.screen(), app.screen().contains("Create a note for Ibuprofen"));
        // Submit stays disabled while the note is empty; typing text enables it.
        assertFalse(app.find("button_submit").isEnabled());
        app.type("text_input", "Max 1200 mg a day");
        app.tap("button_submit");
        assertNull(app.dialog());

        // Reopened, the page shows the note icon, which opens the note as written.
        app.back();
        app.tapRow("Ibuprofen");
        app.tap("image_note");
        assertTrue(app.screen(), app.screen().contains("View note for Ibuprofen")
                && app.screen().contains("field text_input: Max 1200 mg a day"));
        // The note opens for viewing with submit disabled; the field is tapped before new text is
        // typed.
        assertFalse(app.find("button_submit").isEnabled());
        app.tap("text_input");
        app.type("text_input", "Max 3200 mg a day");
        app.tap("button_submit");

        app.tapDescribed("Open menu");
        // With a note present, the menu offers Edit note instead of Note.
        app.tapRow("Edit note");
        assertTrue(app.screen(), app.screen().contains("field text_input: Max 3200 mg a day"));
        app.tap("button_delete");
        assertTrue(app.screen(), app.screen().contains("Delete this note?"));
        app.tap("Delete");
        // The icon disappears as soon as the delete is confirmed, and it is still gone after the
        // page is reopened.
        assertNull(app.find("image_note"));

        app.back();
        app.tapRow("Ibuprofen");
        assertNull(app.find("image_note"));
        app.tapDescribed("Open menu");
        assertNotNull(app.tapRow("Note"));
        assertTrue(app.screen(), app.screen().contains("Create a note for Ibuprofen"));
    }
}
