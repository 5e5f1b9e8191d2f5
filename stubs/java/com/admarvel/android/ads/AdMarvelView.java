/*
 * Stand-in for the AdMarvel banner view (com.admarvel.android.ads.AdMarvelView), which is not served
 * here. Every request is answered, through the main thread's queue, with a placeholder ad: a solid
 * box the ad size high with the word "Ad". Nothing is fetched or reported anywhere.
 */
package com.admarvel.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Map;

public class AdMarvelView extends FrameLayout {

    private AdMarvelViewListener mListener;

    public AdMarvelView(Context context, AdSize adSize) {
        super(context);
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.BLACK);
        ad.setBackgroundColor(Color.LTGRAY);
        addView(ad, new LayoutParams(LayoutParams.MATCH_PARENT,
                Math.round(50 * context.getResources().getDisplayMetrics().density)));
    }

    public void setListener(AdMarvelViewListener listener) {
        mListener = listener;
    }

    public void requestNewAd(Map<String, Object> targetParams, String partnerId, String siteId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onRequestAd(this);
                mListener.onReceiveAd(this);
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
