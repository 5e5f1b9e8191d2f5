/*
 * Stand-in for Facebook app events (com.facebook.appevents.AppEventsLogger), which is not served
 * here. Plain: it takes the events the app logs and reports nothing anywhere.
 */
package com.facebook.appevents;

import android.content.Context;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName) {
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
    }
}
