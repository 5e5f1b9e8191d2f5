/*
 * Draws one stroke on the scratchpad of the first Arithmetic card, saves it, and looks for the
 * saved image among the external images. The file name is the SHA-1 of a key built from a card id
 * and a trailing 2. The test does not know which card opened, so it counts the matching files
 * across three candidate ids.
 */
package com.qualadex.android.dialog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qualadex.android.AppTest;
import com.qualadex.android.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class DrawDialogFragmentTest extends AppTest {

    @Test
    public void scratchpadDrawingIsSavedForTheCard() {
        signUp("sam@example.com");
        app.tapRow("Study");
        app.tapRow("Practice Questions");
        app.tapRow("category", "Quantitative Reasoning");
        app.tapRow("Arithmetic");
        app.tap("scratchpad_button");
        View drawView = app.find("draw_view");
        long now = SystemClock.uptimeMillis();
        // Down, move and up events with the same timestamp make one stroke from (10, 10) to (60,
        // 80).
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 80, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 80, 0));
        app.tap("save");
        assertNull(app.dialog());

        // On Wi-Fi the sync stores the content images there too: one of them is the card's drawing.
        File images = RuntimeEnvironment.getApplication().getExternalFilesDir("images");
        int drawings = 0;
        for (String card : new String[]{"101", "102", "109"}) {
            // For 109 the hashed key is "flashcard_state_image_109_2". A missing file has length
            // 0, so it adds nothing to the count.
            drawings += new File(images, Utils.SHA1("flashcard_state_image_" + card + "_2")).length() > 0 ? 1 : 0;
        }
        // Exactly one match shows that the drawing was saved under exactly one of the three ids.
        assertEquals(1, drawings);
    }
}
