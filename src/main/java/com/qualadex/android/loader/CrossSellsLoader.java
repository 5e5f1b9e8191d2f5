/*
 * Loads the cross-sell list in the background and caches it, so a restart of the loader does not
 * query again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.CrossSellAsset;

import java.util.ArrayList;

public class CrossSellsLoader extends AsyncTaskLoader<ArrayList<CrossSellAsset>> {

    private ArrayList<CrossSellAsset> mCrossSellAssets;

    public CrossSellsLoader(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onStartLoading() {
        // Only the first start loads; later starts keep the cached list.
        if (mCrossSellAssets == null) {
            forceLoad(); //force the load if not already loaded
        }
    }

    @Override
    public ArrayList<CrossSellAsset> loadInBackground() {
        mCrossSellAssets = AssetHelper.loadCrossSellAssets(getContext().getContentResolver());
        return mCrossSellAssets;
    }
}
