/*
 * Runs a search against the remote API for the given user. It turns the JSON reply into local
 * monographs and categories, in the order the server ranked them, plus an optional suggestion. The
 * reply is parsed once and then read twice into the same SparseIntArray type, each time through a
 * deserializer set up for one kind of result. The ids are then resolved locally together with the
 * user's purchased monograph and category ids. The result is cached on the loader, and success is
 * set only when the request succeeded.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.SparseIntArray;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ResponseSearchAssetDeserializer;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.network.NetworkClient;
import com.qualadex.android.network.Response;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;

public class SearchOnlineLoader extends AsyncTaskLoader<SearchOnlineLoader.SearchResults> {

    // Data

    private UserAsset mUserAsset;

    private String mSearchQuery;

    private String[] mSupportedNavDestinations;

    /**
     * Cached result. A search runs only while this is null, so a new query needs a new loader
     * instance.
     */
    private SearchResults mSearchResults;

    public SearchOnlineLoader(@NonNull Context context, @NonNull UserAsset userAsset, @NonNull String searchQuery, String... navigationDestinations) {
        super(context);

        mUserAsset = userAsset;
        mSearchQuery = searchQuery;
        mSupportedNavDestinations = navigationDestinations;
    }

    @Override
    protected void onStartLoading() {
        if (mSearchResults == null) {
            forceLoad();
        }
    }

    @Override
    public SearchResults loadInBackground() {
        long startTime = System.currentTimeMillis();
        Context context = getContext();

        SearchResults searchResults = new SearchResults();
        PurchaseOrderHelper.Data purchaseMonographData = PurchaseOrderHelper.getPurchaseMonographData(context);
        PurchaseOrderHelper.Data purchaseCategoryData = PurchaseOrderHelper.getPurchaseCategoryData(context);

        // Encode the query so it cannot alter the request's parameters
        String encodedQuery = mSearchQuery;
        if (mSearchQuery != null) {
            try {
                encodedQuery = URLEncoder.encode(mSearchQuery, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                Debug.v(e);
            }
        }

        // The request runs synchronously on the loader's background thread, so the reply is ready
        // on the next line.
        Response response = new NetworkClient.Builder(context).setUrl("https://api.example/api/v3/searches?q=" + encodedQuery)
                .setUserAsset(mUserAsset).buildAndRunSynchronously();

        // On a failed request the method falls through with success false, no listables and no
        // suggestion.
        if (response.successful) {
            JsonElement jsonElement = new JsonParser().parse(response.content);

            // One type token serves both passes; the adapter registered on each Gson decides which
            // part of the reply fills the array.
            final Type type = new TypeToken<SparseIntArray>() {}.getType();

            GsonBuilder monographBuilder = new GsonBuilder();
            monographBuilder.registerTypeAdapter(type, new ResponseSearchAssetDeserializer("monograph"));
            Gson monographGson = monographBuilder.create();

            SparseIntArray monographSparseArray = monographGson.fromJson(jsonElement, type);
            // Monographs are added before categories, so they always come first in listables.
            searchResults.listables.addAll(AssetHelper.loadMonographsWithOrder(context.getContentResolver(), monographSparseArray, purchaseMonographData.purchasedMonographIds));

            GsonBuilder categorieskBuilder = new GsonBuilder();
            categorieskBuilder.registerTypeAdapter(type, new ResponseSearchAssetDeserializer("category"));
            Gson categoryGson = categorieskBuilder.create();

            SparseIntArray categorySparseArray = categoryGson.fromJson(jsonElement, type);

            // Null means no destination filter is applied. Calling with no destinations gives an
            // empty varargs array, not null, so the filter is then an empty set.
            HashSet<Integer> supportedNavigationIds = null;
            if (mSupportedNavDestinations != null) {
                supportedNavigationIds = new HashSet<>();

                ArrayList<NavigationItemAsset> resources = AssetHelper.loadNavigationItems(context.getContentResolver(), mSupportedNavDestinations);
                for (NavigationItemAsset navigationItemAsset : resources) {
                    supportedNavigationIds.add(navigationItemAsset.getResourceId());
                }
            }
            searchResults.listables.addAll(AssetHelper.loadCategoriesWithOrder(context, categorySparseArray, supportedNavigationIds, purchaseCategoryData.purchasedCategoryIds));

            // The suggestion is read only when the top level is an object with a non-null
            // "suggest" value; otherwise it stays null.
            if (jsonElement.isJsonObject()) {
                JsonElement suggestElement = jsonElement.getAsJsonObject().get("suggest");
                if (suggestElement != null && !suggestElement.isJsonNull()) {
                    searchResults.suggestion = suggestElement.getAsString();
                }
            }

            searchResults.success = true;
        }

        Debug.v("Total load time: %d", System.currentTimeMillis() - startTime);
        mSearchResults = searchResults;

        return searchResults;
    }

    // Data

    public class SearchResults {

        public boolean success;

        /**
         * Null unless the reply carried a suggestion.
         */
        public String suggestion;

        public ArrayList<Listable> listables = new ArrayList<>();

    }

}
