/*
 * Checks, as the user whose trial has ended, that Practice Questions lists owned categories before
 * a Premium section holding the locked Data Insights category. Tapping that category opens an
 * unlock dialog that leads to UpgradeActivity.
 */
package com.qualadex.android;

import com.qualadex.android.activity.UpgradeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w400dp-h2000dp")
public class PurchaseOrderHelperTest extends AppTest {

    @Test
    public void lockedCategorySitsUnderItsOrderAndOffersTheUpgrade() {
        signInEnded();
        app.tapRow("Study");
        app.tapRow("Practice Questions");

        // Owned categories first, then the locked one under the name of the order that sells it.
        String screen = app.screen();
        int verbal = screen.indexOf("category: Verbal Reasoning");
        int section = screen.indexOf("section: Premium");
        int locked = screen.indexOf("category: Data Insights");
        // indexOf returns -1 for missing text, so verbal >= 0 together with the two less-than
        // checks requires all three entries to be present and in this order.
        assertTrue(screen, verbal >= 0 && verbal < section && section < locked);

        app.tapRow("Data Insights");
        screen = app.screen();
        assertTrue(screen, app.dialog() != null && screen.contains("Start studying this category today by unlocking Premium."));
        assertTrue(app.tap("Unlock Premium now") instanceof UpgradeActivity);
        assertTrue(app.screen(), app.screen().contains("Upgrade Premium version"));
    }
}
