/*
 * Drives the attachments list through the AppTest harness after signInEnded. It opens Video
 * Lessons, then taps an owned lesson twice: once with no app to play it, and once after the host
 * installs a player. Last, it taps a locked Premium row.
 */
package com.qualadex.android.fragment;

import android.content.Intent;
import android.net.Uri;

import com.qualadex.android.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AttachmentsListFragmentTest extends AppTest {

    @Test
    public void ownedRowsOpenInAPlayerAndLockedRowsOfferTheUpgrade() {
        signInEnded();
        app.tapRow("Video Lessons");
        String screen = app.screen();
        // (?s) lets .* cross the newlines of the screen dump, so the pattern also checks order:
        // the owned lesson and its 05:00 length come before the Premium section and the locked
        // podcast with its 10:00.
        assertTrue(screen, screen.matches("(?s).*Introduction to percentages.*05:00.*Premium.*Reading strategies podcast.*10:00.*"));

        // Without an app that plays the video the user is offered to write to support.
        app.tapRow("Introduction to percentages");
        assertTrue(app.screen(), app.screen().contains("Unable to open file"));
        app.tap("Contact us");
        assertEquals(Intent.ACTION_CHOOSER, app.sentOut().get(0).getAction());

        Uri video = Uri.parse("https://cdn.example/media/percentages.mp4");
        // Registering an activity for VIEW of this URI with type video/mp4 gives the tap a
        // handler, so the same row now sends a view intent instead of showing the error.
        host.installApp(new Intent(Intent.ACTION_VIEW).setDataAndType(video, "video/mp4"), "com.example.player.PlayerActivity");
        app.tapRow("Introduction to percentages");
        // Index 1, because the chooser from Contact us is still first in the list of intents sent
        // out.
        Intent view = app.sentOut().get(1);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(video, view.getData());
        assertEquals("video/mp4", view.getType());

        app.tapRow("Reading strategies podcast");
        assertTrue(app.screen(), app.screen().contains("Unlock Premium now"));
        // Still two intents: the locked row showed the upgrade offer and sent nothing out.
        assertEquals(2, app.sentOut().size());
    }
}
