/*
 * Loads, on a loader worker thread, the strategy asset list picked by a navigation item's
 * destination, and keeps it in a field. onStartLoading starts a load only while that field is
 * empty, and loadInBackground fills it from AssetHelper through the context's content resolver.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class StrategyAssetsLoader extends AsyncTaskLoader<ArrayList<? extends BaseAsset>> {

    private ArrayList<? extends BaseAsset>   mStrategyAssets;
    private NavigationItemAsset             mNavigationItemAsset;

    public StrategyAssetsLoader(@NonNull Context context,
                                @NonNull NavigationItemAsset navigationItemAsset) {
        super(context);
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    protected void onStartLoading() {
        // A null list means nothing has loaded yet; once a list is held, later starts do not run
        // another load.
        if (mStrategyAssets == null) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<? extends BaseAsset> loadInBackground() {
        // Only "study_strategies" and "exam_strategies" match; any other destination leaves
        // mStrategyAssets as it was, so a first load returns null.
        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "study_strategies":
                mStrategyAssets = AssetHelper.loadStudyStrategies(getContext().getContentResolver());
                break;
            case "exam_strategies":
                mStrategyAssets = AssetHelper.loadExamStrategies(getContext().getContentResolver());
                break;
        }

        return mStrategyAssets;
    }

}
