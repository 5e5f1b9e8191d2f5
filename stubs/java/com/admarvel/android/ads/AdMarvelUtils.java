/*
 * Stand-in for the AdMarvel ad SDK's set-up (com.admarvel.android.ads.AdMarvelUtils), which is not
 * served here. Plain: it sets nothing up and reports nothing anywhere.
 */
package com.admarvel.android.ads;

import android.app.Activity;

import java.util.Map;

public final class AdMarvelUtils {

    private AdMarvelUtils() {
    }

    public enum SDKAdNetwork {
        ADCOLONY
    }

    public enum ErrorReason {
        NO_AD_FOUND
    }

    public static void initialize(Activity activity, Map<SDKAdNetwork, String> publisherIds) {
    }
}
