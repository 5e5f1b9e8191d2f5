/*
 * Opens a monograph page and calls the web view's JavaScript bridge directly, since page scripts
 * do not run under the test. It checks that the annotation overlay opens with its title and text,
 * and that it is gone after close.
 */
package com.qualadex.android.ui;

import android.webkit.WebView;

import com.qualadex.android.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CustomCoordinatorLayoutTest extends AppTest {

    @Test
    public void annotationInAMonographOpensTheOverlay() {
        signUp("sam@example.com");
        app.tapRow("Reference");
        app.tapRow("Monographs");
        app.tapRow("Ibuprofen");
        WebView page = (WebView) app.find("webview");
        // The page's script reports a tap on the annotation through the app's bridge.
        ((ContentWebView.WebInterface) shadowOf(page).getJavascriptInterface("Android"))
                .onClickElement("annotation", "1", "NSAID");
        app.settle();
        String screen = app.screen();
        assertTrue(screen, screen.contains("title: NSAID") && screen.contains("NSAID: nonsteroidal anti-inflammatory drug."));

        app.tap("close");
        // A second passes after close, so any timed work of the close runs before the check.
        app.pass(1);
        assertFalse(app.screen(), app.screen().contains("nonsteroidal"));
    }
}
