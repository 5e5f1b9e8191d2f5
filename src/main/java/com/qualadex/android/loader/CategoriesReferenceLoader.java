/*
 * Loads a searchable list of categories in the background and caches it. The category types are
 * taken from the navigation item, and results are filtered by the optional search query. The
 * purchased category ids from the purchase data are passed to every search.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashSet;

public class CategoriesReferenceLoader extends AsyncTaskLoader<ArrayList<Listable>> {

    private NavigationItemAsset mNavigationItemAsset;
    /**
     * Destinations whose navigation items supply the type ids for the "search" case.
     */
    private String[] mSupportedNavDestinations;
    /**
     * Result of the last load; while it is non-null, onStartLoading does not start another load.
     */
    private ArrayList<Listable> mCategoryInfos;
    private String mSearchQuery;

    public CategoriesReferenceLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, @Nullable String searchQuery, String... supportedNavDestinations) {
        super(context);
        mNavigationItemAsset = navigationItemAsset;
        mSearchQuery = searchQuery;
        mSupportedNavDestinations = supportedNavDestinations;
    }

    @Override
    protected void onStartLoading() {
        if (mCategoryInfos == null) {
            forceLoad(); //force the load if not already loaded
        }
    }

    @Nullable
    @Override
    public ArrayList<Listable> loadInBackground() {
        Context context = getContext();

        ArrayList<Listable> categoryInfos = new ArrayList<>();

        long start = System.currentTimeMillis();

        PurchaseOrderHelper.Data categoryData = PurchaseOrderHelper.getPurchaseCategoryData(context);

        // Any destination other than the two below returns an empty list.
        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "monograph_categories": { // === MONOGRAPHS ===

                // Only one type, the navigation item's resource id, is searched; the extra int is
                // passed as the second search parameter.
                HashSet<Integer> typeIds = new HashSet<Integer>() {{
                    add(mNavigationItemAsset.getResourceId());
                }};

                categoryInfos.addAll(AssetHelper.searchCategories(context.getContentResolver(), typeIds, mNavigationItemAsset.getExtraInt(), mSearchQuery, categoryData.purchasedCategoryIds));

                break;
            }
            case "search": { // === REFERENCE ===

                HashSet<Integer> typeIds = new HashSet<>();

                // Collects the resource id of every navigation item that matches the supported
                // destinations; duplicate ids collapse in the set.
                for (NavigationItemAsset navigationItemAsset : AssetHelper.loadNavigationItems(context.getContentResolver(), mSupportedNavDestinations)) {
                    typeIds.add(navigationItemAsset.getResourceId());
                }

                // With no matching navigation items no search runs, and the list stays empty.
                if (typeIds.size() != 0) {
                    categoryInfos.addAll(AssetHelper.searchCategories(context.getContentResolver(), typeIds, null, mSearchQuery, categoryData.purchasedCategoryIds));
                }

                break;
            }
        }

        long finish = System.currentTimeMillis();

        Debug.v("total load time: %s", finish - start);

        mCategoryInfos = categoryInfos;

        return categoryInfos;
    }
}
