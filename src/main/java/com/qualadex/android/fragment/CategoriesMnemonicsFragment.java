/*
 * Shows mnemonics for one navigation item as a list or grid, with an optional search bar that
 * filters them. newInstance stores the display flags in the fragment arguments, and onCreate reads
 * them back and fills the adapter. The mnemonics come either from a parcelable list passed in the
 * arguments or from loading every id in the navigation item's extra ints. onCreateView shows the
 * SearchView and routes its text changes through onQueryTextChange into the adapter. The adapter's
 * current query is saved in onSaveInstanceState and put back into the search view when the view is
 * recreated.
 */
package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.CategoriesMnemonicItemAdapter;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

/**
 * CategoriesFragment for mnemonic categories/mnemonics screen.
 */
public class CategoriesMnemonicsFragment extends CategoriesFragment implements SearchView.OnQueryTextListener {

    /**
     * If a caller puts a parcelable list under this key, onCreate uses that list as is and skips
     * loading mnemonics by id.
     */
    public static final String ARGS_MNEMONIC_LIST = "args_mnemonic_list";
    private static final String ARGS_SEARCH_QUERY = "args_search_query";
    private static final String ARGS_SHOW_AS_LIST = "args_show_as_list";
    public static final String ARGS_SHOW_SEARCH_BAR = "args_show_search_bar";

    /**
     * Stays true when the fragment has no arguments, so the search bar is shown by default.
     */
    private boolean mShowSearchBar = true;

    /**
     * Uses the navigation item's own name as the title and always enables the search bar.
     */
    public static CategoriesMnemonicsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, boolean showAsList) {
        return newInstance(navigationItemAsset, navigationItemAsset.getName(), showAsList, true);
    }

    public static CategoriesMnemonicsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, @NonNull String title, boolean showAsList, boolean showSearchBar) {
        Debug.v();

        CategoriesMnemonicsFragment fragment = new CategoriesMnemonicsFragment();
        // The flags below are written into the bundle that getArguments returns after
        // setupInstance, so they sit beside whatever setupInstance stored.
        setupInstance(navigationItemAsset, fragment, null, title, false);
        Bundle args = fragment.getArguments();
        args.putBoolean(ARGS_SHOW_AS_LIST, showAsList);
        args.putBoolean(ARGS_SHOW_SEARCH_BAR, showSearchBar);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        Bundle args = getArguments();
        if (args != null) {
            // A missing key falls back to true, which matches the field's default.
            mShowSearchBar = args.getBoolean(ARGS_SHOW_SEARCH_BAR, true);
            boolean showAsList = args.getBoolean(ARGS_SHOW_AS_LIST);
            ((CategoriesMnemonicItemAdapter) mAdapter).setShowAsList(showAsList);

            ArrayList mnemonicsList = args.getParcelableArrayList(ARGS_MNEMONIC_LIST);
            if (mnemonicsList == null) {
                mnemonicsList = new ArrayList<>();
                // Each extra int is used as an id, and the results are concatenated in order:
                // extra ints [3, 7] give the mnemonics for 3 followed by those for 7.
                for (int id : mNavigationItemAsset.getExtraInts()) {
                    mnemonicsList.addAll(AssetHelper.loadMnemonics(mContext.getContentResolver(), String.valueOf(id)));
                }
            }

            // When no mnemonics were found, the list is not set on the adapter; its search query
            // is cleared with null instead.
            if (mnemonicsList.size() > 0) {
                ((CategoriesMnemonicItemAdapter) mAdapter).setMnemonicsList(mnemonicsList);
            } else {
                ((CategoriesMnemonicItemAdapter) mAdapter).setSearchQuery(null);
            }
        }
    }

    @Override
    protected CategoriesMnemonicItemAdapter setupAdapter() {
        return new CategoriesMnemonicItemAdapter(mContext, mFragmentManager, mNavigationItemAsset);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // When the flag is false, the search view gets no listener and its visibility is not
        // changed here.
        if (mShowSearchBar) {
            SearchView searchView = (SearchView) mView.findViewById(R.id.search);
            searchView.setOnQueryTextListener(this);
            searchView.setVisibility(View.VISIBLE);

            if (savedInstanceState != null) {
                String query = savedInstanceState.getString(ARGS_SEARCH_QUERY);
                if (!TextUtils.isEmpty(query)) {
                    // Passing false for submit restores the text without calling
                    // onQueryTextSubmit.
                    searchView.setQuery(query, false);
                }
            }
        }

        return mView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // Hides the soft keyboard before the parent handles up navigation.
                Utils.hideKeyboard(mContext, null);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Writes the title into the navigation item's extra string on every resume.
        mNavigationItemAsset.setExtraString(mTitle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The adapter is the single source of the query, so the saved value reflects the latest
        // text passed to onQueryTextChange.
        outState.putString(ARGS_SEARCH_QUERY, ((CategoriesMnemonicItemAdapter) mAdapter).getSearchQuery());
        super.onSaveInstanceState(outState);
    }

    // CALLBACKS

    /**
     * Handler for when user has submitted a query.
     * @param query The query string.
     * @return Whether the query is consumed.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        Debug.v("Submitted query: %s", query);
        // Returning false leaves the SearchView's default submit handling in place. Filtering
        // already happens as the text changes.
        return false;
    }

    /**
     * Passes the changed search view text on to the adapter.
     * @param query The new string from the search view.
     * @return Whether the change is handled.
     */
    @Override
    public boolean onQueryTextChange(String query) {
        Debug.v("Changed query: %s", query);

        // Null is ignored, so the adapter keeps its previous query.
        if (query != null) {
            ((CategoriesMnemonicItemAdapter) mAdapter).setSearchQuery(query);
        }

        return false;
    }
}
