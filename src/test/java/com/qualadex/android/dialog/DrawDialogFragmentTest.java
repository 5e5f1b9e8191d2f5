package com.qualadex.android.dialog;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.qualadex.android.AppTest;
import com.qualadex.android.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 60, 80, 0));
        drawView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 60, 80, 0));
        app.tap("save");
        assertNull(app.dialog());

        String[] saved = RuntimeEnvironment.getApplication().getExternalFilesDir("images").list();
        assertTrue(saved != null && saved.length == 1);
        assertTrue(saved[0], saved[0].equals(Utils.SHA1("flashcard_state_image_101_2"))
                || saved[0].equals(Utils.SHA1("flashcard_state_image_102_2"))
                || saved[0].equals(Utils.SHA1("flashcard_state_image_109_2")));
        assertTrue(new File(RuntimeEnvironment.getApplication().getExternalFilesDir("images"), saved[0]).length() > 0);
    }
}
