package com.qualadex.android.ui;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.qualadex.android.AppTest;
import com.qualadex.android.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@Config(qualifiers = "w400dp-h2000dp")
public class TrialTimerTest extends AppTest {

    private static final String EMAIL = "sam@example.com";

    @Test
    public void serverTrialUnlocksUntilItExpires() {
        signUp(EMAIL);
        assertTrue(app.screen(), app.screen().contains("subtext: 11 Free of 12 Questions"));

        // The server grants a two-hour Premium trial; the next start brings it.
        putTrialReceipt(System.currentTimeMillis() + Duration.ofHours(2).toMillis());
        Activity home = app.launch();
        String screen = app.screen();
        assertTrue(screen, screen.contains("Your Premium trial has started"));
        assertTrue(screen, screen.contains("units: hour") && screen.contains("units: mins") && screen.contains("units: secs"));
        assertTrue(screen, screen.contains("Your Premium free trial ends"));
        assertTrue(screen, screen.contains("subtext: 12 Questions"));
        app.back();
        app.tapRow("Upgrade");
        assertTrue(app.screen(), app.screen().contains("remaining on your Premium trial"));
        app.back();

        // When the countdown runs out the app starts over from its first screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertNotSame(home, app.settle());
        assertTrue(app.top() instanceof HomeActivity);

        // Once the receipt has expired, Premium content is locked again.
        putTrialReceipt(System.currentTimeMillis() - 1000);
        app.launch();
        screen = app.screen();
        assertTrue(screen, screen.contains("Your free trial has ended"));
        assertTrue(screen, screen.contains("subtext: 11 Free of 12 Questions"));
        assertFalse(screen, screen.contains("units: secs"));
    }

    private void putTrialReceipt(long expiresAt) {
        long startsAt = System.currentTimeMillis() - 60000;
        JsonObject receipt = new JsonObject();
        receipt.addProperty("purchase_order_id", 2);
        receipt.addProperty("platform", "server");
        receipt.addProperty("platform_receipt", "trial-premium");
        receipt.addProperty("payment_method", "trial");
        receipt.addProperty("purchased_price", 0);
        receipt.addProperty("purchased_currency", "USD");
        receipt.addProperty("trial_mode", true);
        receipt.addProperty("purchased_at", startsAt);
        receipt.addProperty("starts_at", startsAt);
        receipt.addProperty("expires_at", expiresAt);
        receipt.addProperty("mobile_created_at", startsAt);
        receipt.addProperty("deleted", false);
        host.server.putRecord(EMAIL, "purchase_receipts", receipt);
    }
}
