/*
 * Stand-in for the AppsFlyer SDK (com.appsflyer.AppsFlyerLib), which is not served here.
 * Plain: it takes the calls the app makes and reports nothing anywhere.
 */
package com.appsflyer;

import android.content.Context;

import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setCurrencyCode(String currencyCode) {
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
    }
}
