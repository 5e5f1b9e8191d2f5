/*
 * Pages cross-sell promotions in a ViewPager, one promotional image per page. updateCrossSells
 * replaces the whole asset list, and because getItemPosition reports POSITION_NONE, every page is
 * rebuilt from the new list. instantiateItem inflates a page, adds it to the container and returns
 * the page view itself as the key. isViewFromObject and destroyItem both depend on that key being
 * the view.
 */
package com.qualadex.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.model.CrossSellAsset;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CrossSellAdapter extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private ArrayList<CrossSellAsset> mCrossSellAssets = new ArrayList<>();

    public CrossSellAdapter(@NonNull Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Debug.v();

        CrossSellAsset crossSellAsset = mCrossSellAssets.get(position);

        View view = mLayoutInflater.inflate(R.layout.cross_sell_view, container, false);

        ImageView promoImage = view.findViewById(R.id.promo_image);

        // Prefers the path from Utils.getImagePathIfExists when it returns non-null, and otherwise
        // uses the asset's URL. An empty result leaves the image view unloaded.
        String promoImageUrl = crossSellAsset.getAppPromotionalImageUrl();
        String s3ImagePath = Utils.getImagePathIfExists(mContext, promoImageUrl, true);
        if (s3ImagePath != null) {
            promoImageUrl = s3ImagePath;
        }

        if (!TextUtils.isEmpty(promoImageUrl)) {
            // Scales the image to the screen width in pixels. A height of 0 lets Picasso keep the
            // aspect ratio.
            Picasso.get()
                  .load(promoImageUrl)
                  .resize(mContext.getResources().getDisplayMetrics().widthPixels, 0)
                  .into(promoImage);

        }

        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mCrossSellAssets.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Matches by identity because instantiateItem returns the page view as its key.
        return (view == object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Cross-sells will always be replaced, so insure that all visible views are refreshed
        return POSITION_NONE;
    }

    /**
     * Takes the given list as the new data and refreshes the pager, which drops all current pages.
     */
    public void updateCrossSells(@NonNull ArrayList<CrossSellAsset> crossSellAssets) {
        Debug.v();

        mCrossSellAssets = crossSellAssets;

        notifyDataSetChanged();
    }

    /**
     * Indexes directly into the current list, so the position must be between 0 and getCount() -
     * 1.
     */
    public CrossSellAsset getCrossSellAssetAtPosition(int position) {
        Debug.v();
        return mCrossSellAssets.get(position);
    }
}
