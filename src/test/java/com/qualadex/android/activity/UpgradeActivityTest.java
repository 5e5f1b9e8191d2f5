package com.qualadex.android.activity;

import com.google.gson.JsonParser;
import com.qualadex.android.AppTest;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@Config(qualifiers = "w400dp-h2000dp")
public class UpgradeActivityTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    @Test
    public void unpaidUserSeesStorePricesAndBuysNothing() {
        // A third tier whose product the store does not sell.
        host.server.putContent("purchase_orders/all", JsonParser.parseString("{\"id\":5,\"deleted\":false,"
                + "\"app_id\":41,\"name\":\"Gold\",\"google_product_id\":\"com.qualadex.gmat.tier.gold\",\"order\":5,"
                + "\"purchase_order_type_id\":2,\"parent_id\":1,\"is_free\":false,\"tagline_html\":\"<p>Gold</p>\","
                + "\"description_html\":\"<p>Gold</p>\",\"category_ids\":[],\"navigation_item_ids\":[],"
                + "\"attachment_ids\":[]}").getAsJsonObject());
        signUp(EMAIL);

        // Tiers: one tab each; the store's price on the tier it sells, "Not available" on the other.
        assertTrue(app.tapRow("Upgrade") instanceof UpgradeActivity);
        String screen = app.screen();
        assertTrue(screen, screen.contains("title: Free") && screen.contains("title: Premium") && screen.contains("title: Gold"));
        assertTrue(screen, screen.contains("buy_button: Not available"));
        app.tapRow("Premium");
        assertTrue(app.screen(), app.screen().contains("buy_button: $19.99"));
        app.tap("$19.99");
        assertEquals("Purchase already owned", ShadowToast.getTextOfLatestToast());

        // A subscription card with its store price and period, and the terms.
        app.back();
        app.tapRow("Reference");
        app.tapRow("Monthly Plan");
        screen = app.screen();
        assertTrue(screen, screen.contains("period: 1 month") && screen.contains("price: $9.99"));
        app.tap("terms_conditions");
        assertTrue(app.screen(), app.screen().contains("agree to study hard"));
        app.back();
        app.tap("Begin subscription");

        // The store took no payment: the server holds only the free order's and the trial's receipts.
        assertEquals(2, host.server.records(EMAIL, "purchase_receipts").size());
        assertFalse(host.server.requests().contains("POST /sync-api.example/api/v3/purchase_receipts"));
    }
}
