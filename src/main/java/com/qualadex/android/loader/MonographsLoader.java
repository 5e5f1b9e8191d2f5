/*
 * Loads the monograph list for one navigation item in the background, choosing the query by the
 * item's destination and passing the user's purchased monograph ids to each query. The optional
 * search text goes to every query as given. The finished list is cached on the loader, so later
 * starts do not rebuild it.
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

public class MonographsLoader extends AsyncTaskLoader<ArrayList<Listable>> {

    // Data

    private NavigationItemAsset mNavigationItemAsset;

    private String mSearchQuery;

    private ArrayList<Listable> mListables;

    public MonographsLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, @Nullable String searchQuery) {
        super(context);

        mNavigationItemAsset = navigationItemAsset;
        mSearchQuery = searchQuery;

        Debug.v("destination: %s, query: %s", mNavigationItemAsset.getNavigationDestination(), mSearchQuery);
    }

    @Override
    protected void onStartLoading() {
        // A load is forced only until a result has been cached in mListables.
        if (null == mListables) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<Listable> loadInBackground() {
        long timeStart = System.currentTimeMillis();

        Context context = getContext();
        ArrayList<Listable> listables = new ArrayList<>();

        PurchaseOrderHelper.Data purchaseMonographData = PurchaseOrderHelper.getPurchaseMonographData(context);

        String destination = mNavigationItemAsset.getNavigationDestination();
        // A switch on a String throws NullPointerException when the destination is null. A
        // destination not listed here adds nothing, so an empty list is returned.
        switch (destination) {
            case "search":
                listables.addAll(AssetHelper.searchMonographs(context.getContentResolver(), mSearchQuery, purchaseMonographData.purchasedMonographIds));
                break;
            case "monographs":
                // The plain monograph list passes 0 where the category case passes the item's
                // resource id.
                listables.addAll(AssetHelper.searchMonographsDrugNames(context.getContentResolver(), mSearchQuery, 0, purchaseMonographData.purchasedMonographIds));
                break;
            case "monograph_category":
                listables.addAll(AssetHelper.searchMonographsDrugNames(
                        context.getContentResolver(), mSearchQuery, mNavigationItemAsset.getResourceId(), purchaseMonographData.purchasedMonographIds));
                break;
            case "bookmarks":
                listables.addAll(AssetHelper.loadBookmarkedTypesMonograph(context, mSearchQuery, purchaseMonographData.purchasedMonographIds));
                break;
        }

        // The elapsed milliseconds are only logged.
        long timeEnd = System.currentTimeMillis();
        long totalLoadTime = timeEnd - timeStart;
        Debug.v("total monographs load time: %s", totalLoadTime);

        mListables = listables;

        return listables;
    }
}
