/*
 * Searches flashcards and mnemonics locally for each supported navigation item. It returns one
 * summary item per supported asset, ordered by how many entries it holds. Each summary carries the
 * asset's destination, a name formatted with the match count, and the matches sorted into sections
 * using the user's purchased category data. No result is cached, so every start runs the whole
 * search again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.R;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public class SearchLoader extends AsyncTaskLoader<ArrayList<NavigationItemAsset>> {

    // Data

    private HashSet<NavigationItemAsset> mSupportedAssets;

    @Nullable
    private String mSearchQuery;

    public SearchLoader(@NonNull Context context, @NonNull HashSet<NavigationItemAsset> supportedAssets, @Nullable String searchQuery) {
        super(context);

        Debug.v("query: %s", searchQuery);

        mSupportedAssets = supportedAssets;
        mSearchQuery = searchQuery;
    }

    @Override
    protected void onStartLoading() {
        // There is no cached result to check here, so every start forces a new search.
        forceLoad();
    }

    @Override
    public ArrayList<NavigationItemAsset> loadInBackground() {
        Debug.v();

        long startTime = System.currentTimeMillis();
        Context context = getContext();
        PurchaseOrderHelper.Data purchaseCategoryData = PurchaseOrderHelper.getPurchaseCategoryData(context);
        ArrayList<NavigationItemAsset> navigationItemAssets = new ArrayList<>();

        // The set is a HashSet, so items are visited in no fixed order. The later sort is stable,
        // so items with equal sizes keep that order.
        for (NavigationItemAsset supportedAsset : mSupportedAssets) {
            NavigationItemAsset navigationAssetToAdd = new NavigationItemAsset();
            ArrayList<Listable> listables = new ArrayList<>();

            // A destination outside these cases keeps the empty list and still yields a summary
            // item with a count of zero.
            switch (supportedAsset.getNavigationDestination()) {
                case "term":
                case "term_categories":
                case "flashcard_categories":
                case "flashcards":
                    listables = AssetHelper.searchFlashcards(context.getContentResolver(), supportedAsset.getResourceId(), mSearchQuery);
                    break;
                case "mnemonics":
                case "mnemonic_categories":
                    listables = AssetHelper.searchMnemonics(context.getContentResolver(), supportedAsset.getResourceId(), mSearchQuery);
                    break;
            }

            // The count is read before sortListablesAddSections runs, so it reflects the search
            // results as returned.
            String name = context.getString(R.string.search_x_x, supportedAsset.getName(), listables.size());
            navigationAssetToAdd.setName(name);
            PurchaseOrderHelper.sortListablesAddSections(listables, purchaseCategoryData);
            navigationAssetToAdd.setListables(listables);
            navigationAssetToAdd.setNavigationDestination(supportedAsset.getNavigationDestination());

            navigationItemAssets.add(navigationAssetToAdd);
        }

        // Orders by list size, largest first, using the lists as they stand after sectioning. For
        // example, sizes 3, 10 and 0 come out as 10, 3, 0.
        Collections.sort(navigationItemAssets, (left, right) -> {
            int leftSize = left.getListables().size();
            int rightSize = right.getListables().size();
            if (leftSize < rightSize) {
                return 1;
            } else if (leftSize > rightSize) {
                return -1;
            }
            return 0;
        });

        long totalLoadTime = System.currentTimeMillis() - startTime;
        Debug.v("time: %sms", totalLoadTime);

        return navigationItemAssets;
    }
}
