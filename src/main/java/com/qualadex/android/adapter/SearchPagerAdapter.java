/*
 * Backs a tabbed pager of search results: each page position maps to a NavigationItemAsset in the
 * base adapter's asset list. That asset yields both a new SearchResultsFragment for the page and
 * the tab's title.
 */
package com.qualadex.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.fragment.SearchResultsFragment;
import com.qualadex.android.model.NavigationItemAsset;

public class SearchPagerAdapter extends BasePagerAdapter {

    public SearchPagerAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, fragmentManager, navigationItemAsset);
    }

    @Override
    public Fragment getItem(int position) {
        Debug.v(position);
        // Assumes every entry in the asset list is a NavigationItemAsset, and builds a new
        // fragment on each call.
        Fragment fragment = SearchResultsFragment.newInstance((NavigationItemAsset) getAssets().get(position));
        Debug.v("fragment: %s", fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position, boolean selected) {
        return ((NavigationItemAsset)getAssets().get(position)).getName();
    }

    @Override
    public int getTabCustomView() {
        // Layout inflated for each tab's custom view.
        return R.layout.tab_item_view;
    }

}
