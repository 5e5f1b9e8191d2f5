package com.qualadex.android;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.qualadex.android.ui.ContentSmartView;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * The steps the study tests share: a user who owns the premium order, and reading and tapping the
 * card on the pager's current page.
 */
public abstract class StudyAppTest extends AppTest {

    protected static final String EMAIL = "sam@example.com";

    /** Signs up, buys the premium order and starts the app again, which brings the purchase. */
    protected void signUpWithPremium() {
        signUp(EMAIL);
        buyPremium();
        app.launch();
    }

    /** Buys the premium order on the server, as from another device. */
    protected void buyPremium() {
        long now = System.currentTimeMillis();
        host.server.putRecord(EMAIL, "purchase_receipts", JsonParser.parseString("{\"purchase_order_id\":2,"
                + "\"platform\":\"server\",\"platform_receipt\":\"paid-1\",\"payment_method\":\"card\",\"purchased_price\":19.99,"
                + "\"purchased_currency\":\"USD\",\"purchased_at\":" + now + ",\"trial_mode\":false,\"starts_at\":" + now
                + ",\"expires_at\":0,\"mobile_created_at\":" + now + ",\"deleted\":false}").getAsJsonObject());
    }

    /** The question (its HTML) of the card in front. */
    protected String question() {
        return ((ContentSmartView) app.findOnPage("question", null)).getText();
    }

    /** The deck's "n of N". */
    protected String progress() {
        return ((TextView) app.find("progress_number")).getText().toString();
    }

    /** The text of the view with this id on the card in front. */
    protected String text(String idName) {
        View view = app.findOnPage(idName, null);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Answers the Verbal Reasoning card in front (the word question or the blank text completion),
     * rightly or wrongly, and submits. Returns the question as the review list shows it.
     */
    protected String answerVerbal(boolean right) {
        String shown;
        if (question().contains("terse")) {
            shown = "Choose the word closest in meaning to terse.";
            app.tapRow(right ? "brief" : "angry");
        } else {
            shown = "The explorers found water (i) _____ in the desert, so their supplies (ii) _____ quickly.";
            app.tapRow(right ? "scarce" : "plentiful");
            app.tapRow("dwindled");
        }
        submit();
        return shown;
    }

    /** Taps the card's submit button, which must be enabled. */
    protected void submit() {
        assertTrue(app.screen(), app.findOnPage("lbl_flip", null).isEnabled());
        app.tapRow("lbl_flip", null);
    }

    /** Lets the app's clock run (delayed work, e.g. an image loader's batch) until the check passes, up to 10 s. */
    protected void waitUntil(BooleanSupplier check) {
        for (int second = 0; second < 10 && !check.getAsBoolean(); second++) {
            app.pass(1);
        }
        assertTrue(app.screen(), check.getAsBoolean());
    }
}
