/*
 * Loads one strategy asset by id in the background, as an exam strategy or a study strategy
 * depending on the navigation item's destination. The loaded asset is kept on the loader so later
 * starts do not reload it.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;

public class StrategyAssetLoader extends AsyncTaskLoader<BaseAsset> {

    // Data

    private NavigationItemAsset mNavigationItemAsset;

    private String mStrategyId;

    private BaseAsset mStrategyAsset;

    public StrategyAssetLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, @NonNull String strategyId) {
        super(context);

        mNavigationItemAsset = navigationItemAsset;
        mStrategyId = strategyId;
    }

    @Override
    protected void onStartLoading() {
        // If neither destination check matched, the field stays null, so the next start forces
        // another load that again returns null.
        if (mStrategyAsset == null) {
            forceLoad();
        }
    }

    @Override
    public BaseAsset loadInBackground() {

        String destination = mNavigationItemAsset.getNavigationDestination();
        if (NavigationDestination.isExamStrategy(destination)) {
            mStrategyAsset = AssetHelper.loadExamStrategy(getContext().getContentResolver(), mStrategyId);
        } else if (NavigationDestination.isStudyStrategy(destination)) {
            mStrategyAsset = AssetHelper.loadStudyStrategy(getContext().getContentResolver(), mStrategyId);
        }

        return mStrategyAsset;
    }
}
