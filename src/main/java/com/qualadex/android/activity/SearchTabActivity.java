package com.qualadex.android.activity;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.SearchPagerAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.SearchLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.AppAsset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Search screen. Queries run only over navigation items that lead to flashcards, mnemonics or
 * terms, and the results are shown as tabs that slide in once a search returns.
 */
public class SearchTabActivity extends BasePagerActivity implements LoaderManager.LoaderCallbacks, SearchView.OnQueryTextListener {
    private static final int LOADER_SEARCH = 220;

    private HashSet<NavigationItemAsset> mSupportedAssets = new HashSet<>();

    private SearchView mSearchView;
    private TextView mSearchForContent;

    private String mSearchQuery;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSearchView = (SearchView) findViewById(R.id.search);
        AppAsset listemApp = App.getInstance(this);
        mSearchView.setQueryHint(getString(R.string.search_x, listemApp.getProductName()));
        mSearchView.setOnQueryTextListener(this);
        mSearchView.requestFocus();

        mSearchForContent = (TextView) findViewById(R.id.search_for_content);

        // Each supported item has its destination rewritten to the category form, so item and
        // category entries for one kind are both stored as, for example, "flashcard_categories".
        // Any other destination is left out of the search.
        ArrayList<NavigationItemAsset> assets = AssetHelper.loadNavigationItems(mContext.getContentResolver());
        for (NavigationItemAsset item : assets) {
            switch (item.getNavigationDestination()) {
                case "flashcard_categories":
                case "flashcards":
                    item.setNavigationDestination("flashcard_categories");
                    mSupportedAssets.add(item);
                    break;
                case "mnemonic_categories":
                case "mnemonics":
                    item.setNavigationDestination("mnemonic_categories");
                    mSupportedAssets.add(item);
                    break;
                case "term_categories":
                case "term":
                    item.setNavigationDestination("term_categories");
                    mSupportedAssets.add(item);
                    break;
                default:
                    break;
            }
        }
        Debug.v("supportedAssets: %d", mSupportedAssets.size());

        Analytics.getInstance().trackEvent(R.string.event_opened_search_screen);
    }

    @Override
    public int getContentView() {
        return R.layout.activity_search;
    }

    @Override
    public BasePagerAdapter setupAdapter() {
        return new SearchPagerAdapter(mContext, mFragmentManager, mNavigationItemAsset);
    }

    @Override
    protected int getTabColorResourceId() {
        return R.color.text_tertiary;
    }

    @Override
    protected void onResume() {
        super.onResume();

        String name = getString(R.string.search);
        setToolbarTitle(name);
    }

    /**
     * Animates the tab strip's height and top margin in opposite directions, so the margin takes
     * up the space while the tabs are hidden. The strip's current laid-out height counts as its
     * state: greater than zero means shown.
     */
    private void toggleTabVisibility(final boolean show) {
        final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mTabLayout.getLayoutParams();
        // Measures at the current width with no height limit, so the natural height is known even
        // while the strip is collapsed to 0.
        mTabLayout.measure(
                View.MeasureSpec.makeMeasureSpec(mTabLayout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );
        final int fromHeight;
        final int toHeight;
        final int fromMargin;
        final int toMargin;
        int tabHeight = mTabLayout.getMeasuredHeight();
        int margin = getResources().getDimensionPixelSize(R.dimen.margin_18);
        if (show) {
            // Already in the requested state, so nothing runs and a repeated call never restarts
            // the animation.
            if (mTabLayout.getHeight() > 0) {
                return;
            }
            fromHeight = 0;
            toHeight = tabHeight;
            fromMargin = margin;
            toMargin = 0;
        } else {
            if (mTabLayout.getHeight() == 0) {
                return;
            }
            fromHeight = tabHeight;
            toHeight = 0;
            fromMargin = 0;
            toMargin = margin;
        }
        ValueAnimator slideHeight = ValueAnimator.ofInt(fromHeight, toHeight);
        slideHeight.addUpdateListener(animation -> {
            params.height = (int) animation.getAnimatedValue();
            mTabLayout.requestLayout();
        });

        ValueAnimator slideMargin = ValueAnimator.ofInt(fromMargin, toMargin);
        slideMargin.addUpdateListener(animation -> {
            params.topMargin = (int) animation.getAnimatedValue();
            mTabLayout.requestLayout();
        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.playTogether(slideHeight, slideMargin);
        animationSet.setDuration(getResources().getInteger(R.integer.animation_duration));
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.start();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        Debug.v(query);

        // An empty submit is ignored. True is returned either way, which tells SearchView the
        // listener has handled the submit.
        if (!TextUtils.isEmpty(query)) {
            // The loader reads this field when it is created, so it must be set before
            // restartLoader.
            mSearchQuery = query;

            mSearchForContent.setVisibility(View.GONE);

            mSearchView.clearFocus();
            // Restarting, rather than init, makes each submit build a new loader with the new
            // query instead of reusing an older one.
            mLoaderManager.restartLoader(LOADER_SEARCH, null, this);

            HashMap<String, String> properties = new HashMap<>();
            properties.put(getString(R.string.property_query), query);
            Analytics.getInstance().trackEvent(R.string.event_completed_search, properties);
        }

        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Debug.v(newText);
        // Clearing the text returns the screen to its prompt state and removes earlier results.
        // False lets SearchView go on with its own handling.
        if (TextUtils.isEmpty(newText)) {
            mAdapter.setAssets(new ArrayList<>());
            mSearchForContent.setVisibility(View.VISIBLE);
            toggleTabVisibility(false);
        }
        return false;
    }

    @Override
    @Nullable
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v("Loader id: %d", id);
        switch (id) {
            case LOADER_SEARCH: {
                return new SearchLoader(mContext, mSupportedAssets, mSearchQuery);
            }
            default:
                break;
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v("Loader id: %d", loader.getId());
        switch (loader.getId()) {
            case LOADER_SEARCH: {
                // The loader is dropped once it has delivered, so each search starts from a new
                // loader.
                mLoaderManager.destroyLoader(LOADER_SEARCH);
                // The loader is untyped, so only an ArrayList result is passed to the adapter.
                if (data instanceof ArrayList) {
                    mAdapter.setAssets((ArrayList) data);
                    setTabIcons();
                    mPager.setCurrentItem(0);
                    toggleTabVisibility(true);
                }
            }
            default:
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        Debug.v("Loader reset: %d", loader.getId());
    }
}
