package com.qualadex.android.activity;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SearchQueryListener;
import com.qualadex.android.analytics.Analytics;

import java.util.HashMap;

/**
 * Search screen that forwards each query change to the fragment in the container when that
 * fragment is a SearchQueryListener.
 */
public class SearchReferenceActivity extends ViewActivity implements SearchView.OnQueryTextListener {

    /** No special search type. */
    public static final int TYPE_NONE = 0;

    /** The user wants to type into the search box. */
    public static final int TYPE_TEXT_SEARCH = 1;

    /** The user wants to start voice recognition ASAP. */
    public static final int TYPE_VOICE_SEARCH = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        String destination = mNavigationItemAsset.getNavigationDestination();
        // The destination must be non-null. Bookmarks is tracked as its own event, and every other
        // destination counts as opening search.
        switch (destination) {
            case "bookmarks":
                Analytics.getInstance().trackEvent(R.string.event_searched_bookmarks_screen);
                break;
            default:
                Analytics.getInstance().trackEvent(R.string.event_opened_search_screen);
                break;
        }

        // Setup our listener.
        mSearchView.setOnQueryTextListener(this);

        // Check the type of search to perform.
        int type = mNavigationItemAsset.getExtraInt();
        Debug.v("type: %s", type);
        // TYPE_NONE and unknown values leave the search box idle.
        switch (type) {
            case TYPE_TEXT_SEARCH: {
                mSearchView.requestFocus();
                break;
            }
            case TYPE_VOICE_SEARCH: {
                startVoiceRecognizer();
                break;
            }
        }

        Debug.v("destination: %s", mNavigationItemAsset.getNavigationDestination());
    }

    // ---------- SearchView.OnQueryTextListener ----------

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Close the soft keyboard.
        mSearchView.clearFocus();

        // Track the query.
        HashMap<String, String> params = new HashMap<>();
        // Logs the text stored by onQueryTextChange, not the submitted argument.
        params.put(getString(R.string.property_query), mSearchQuery);
        Analytics.getInstance().trackEvent(R.string.event_completed_search, params);

        // True marks the submit as handled, so SearchView does not run its default search action.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        Debug.v("query: %s", query);

        mSearchQuery = query;
        setSearchVoiceIconVisibility(query);

        // Find the current fragment so we can notify it of a search query change.
        Fragment fragment = mFragmentManager.findFragmentById(R.id.container);
        // We only care about informing our SearchQueryListener instances.
        if (fragment instanceof SearchQueryListener) {
            ((SearchQueryListener) fragment).setSearchQuery(query);
        }

        // Check if the user used the clear button.
        if (TextUtils.isEmpty(query)) {
            // Any change that leaves the box empty is tracked as a clear, including deleting the
            // last character.
            Analytics.getInstance().trackEvent(R.string.event_cleared_search);
        }

        // False lets SearchView show suggestions as usual.
        return false;
    }

    @Override
    public int getContentView() {
        return R.layout.activity_reference_search;
    }

}
