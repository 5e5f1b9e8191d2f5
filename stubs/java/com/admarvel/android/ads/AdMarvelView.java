/*
 * Stand-in for the AdMarvel banner view (com.admarvel.android.ads.AdMarvelView), which is not served
 * here. A View that shows no ad: every request is answered, through the main thread's queue, with
 * "no ad found"; nothing is fetched or reported anywhere.
 */
package com.admarvel.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Map;

public class AdMarvelView extends View {

    private static final int ERROR_NO_AD_FOUND = 204;

    private AdMarvelViewListener mListener;

    public AdMarvelView(Context context, AdSize adSize) {
        super(context);
    }

    public void setListener(AdMarvelViewListener listener) {
        mListener = listener;
    }

    public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onRequestAd(this);
                mListener.onFailedToReceiveAd(this, ERROR_NO_AD_FOUND, AdMarvelUtils.ErrorReason.NO_AD_FOUND);
            }
        });
    }

    public void destroy() {
        mListener = null;
    }

    public interface AdMarvelViewListener {
        void onReceiveAd(AdMarvelView adMarvelView);

        void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason errorReason);

        void onClickAd(AdMarvelView adMarvelView, String url);

        void onRequestAd(AdMarvelView adMarvelView);

        void onExpand(AdMarvelView adMarvelView);

        void onClose(AdMarvelView adMarvelView);
    }
}
