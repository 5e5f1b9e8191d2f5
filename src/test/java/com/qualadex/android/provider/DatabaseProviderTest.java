package com.qualadex.android.provider;

import android.content.Intent;
import android.net.Uri;

import com.qualadex.android.AppTest;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.activity.UpgradeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "h1600dp")
public class DatabaseProviderTest extends AppTest {

    @Test
    public void ownedClassesSearchByNameAndMailSharesScreenshot() throws Exception {
        signInEnded();
        app.tapRow("Reference");
        app.tapRow("Drug Classes");
        // A class no plan the user owns covers offers the upgrade.
        assertTrue(app.tapRow("Antibiotics") instanceof UpgradeActivity);
        app.back();

        // The drug names of an owned class are searched through the full-text index.
        app.tapRow("Pain Relievers");
        app.type("search_src_text", "tyl");
        app.settle();
        String screen = app.screen();
        assertTrue(screen, screen.contains("name: Tylenol"));
        assertFalse(screen, screen.contains("name: Advil"));
        while (!(app.top() instanceof HomeActivity)) {
            app.back();
        }
        app.back();

        // The support mail carries a screenshot served from the cache by the app's file provider.
        app.tapRow("Contact Us");
        Intent mail = app.sentOut().get(app.sentOut().size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri screenshot = mail.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.qualadex.gmat.cache", screenshot.getAuthority());
        // Read as the mail app would (left open: closing its descriptor needs java.io opened to reflection).
        InputStream in = RuntimeEnvironment.getApplication().getContentResolver().openInputStream(screenshot);
        assertEquals("a JPEG image", 0xffd8, in.read() << 8 | in.read());
    }
}
