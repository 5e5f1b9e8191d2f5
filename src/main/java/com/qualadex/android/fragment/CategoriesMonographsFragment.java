/*
 * Lists monographs, monograph categories, bookmarks or search results in an index fast-scroll
 * list, choosing its behaviour from the navigation item's destination string. onCreateView builds
 * the views, restores the query and calls startLoaders. startLoaders destroys all four loaders,
 * clears mItems and restarts only the loaders the destination needs. It runs again when the query
 * changes, when a bookmarks screen resumes, and after an online search fails. Each finished loader
 * is destroyed in onLoadFinished and its results are merged by addItems. addItems passes the
 * combined list to the adapter and updates the blank state only after no monograph, category or
 * online-search loader remains. Search runs online when a user, the network and the service are
 * all available, and otherwise falls back to the two offline loaders.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Loader;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.SearchQueryListener;
import com.qualadex.android.UserHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.adapter.CategoriesMonographsAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.billing.UpgradeStatus;
import com.qualadex.android.loader.CategoriesReferenceLoader;
import com.qualadex.android.loader.MonographsLoader;
import com.qualadex.android.loader.SearchOnlineLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.UserAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

import in.myinnos.alphabetsindexfastscrollrecycler.IndexFastScrollRecyclerView;

import java.util.ArrayList;

/**
 * Fragment for fetching and showing categories items loaders.
 */
public class CategoriesMonographsFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks, SearchQueryListener {
    /**
     * Loader ids handled by this fragment. Any other id goes to the parent in onCreateLoader and
     * onLoadFinished.
     */
    private static final int LOADER_MONOGRAPHS = 300;
    private static final int LOADER_CATEGORIES = 301;
    private static final int LOADER_SEARCH_ONLINE = 302;
    /**
     * Bookmarks use the same loader class as monographs, but under their own id.
     */
    private static final int LOADER_BOOKMARKS = 303;

    private ImageView mBlankStateIcon;
    private View mBlankStateHolder;
    private TextView mBlankStateTitle;
    private TextView mBlankStateSubtitle;
    private TextView mSubscribeBanner;
    private TextView mSuggestionView;
    private TextView mOfflineSearch;
    private IndexFastScrollRecyclerView mIndexFastScrollRecyclerView;
    private CategoriesMonographsAdapter mAdapter;
    private ArrayList<Listable> mItems = new ArrayList<>();
    private String mSearchQuery;
    private String mSuggestion;
    /**
     * Set to false for the search and bookmarks destinations before the adapter is built.
     */
    private boolean mIsIndexBarVisible = true;
    /**
     * Set to true once an online search reports failure and never reset, so every later search in
     * this instance runs offline.
     */
    private boolean mOnlineSearchUnavailable;
    /**
     * Null when no active user could be loaded. Search then always takes the offline path.
     */
    private UserAsset mUserAsset;

    public static CategoriesMonographsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItemAsset: %s", navigationItemAsset);

        CategoriesMonographsFragment fragment = new CategoriesMonographsFragment();
        // Create an arguments bundle, attach parcel for NavigationItemAsset, set arguments on the fragment.
        Bundle args = new Bundle();
        // Only the navigation item is passed. The destination, resource id and any initial query
        // all come from it.
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Set flag to hide the index scroll bar if we are loading bookmarks/search results
        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "search":
            case "bookmarks":
                mIsIndexBarVisible = false;
                break;
        }
        mAdapter = new CategoriesMonographsAdapter(mContext, mNavigationItemAsset, mIsIndexBarVisible);
        mUserAsset = AssetHelper.loadUser(mContext, UserHelper.getActiveUser(mContext));

        // The search destination tracks no screen-view event here.
        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "monograph_category":
            case "monographs":
                Analytics.getInstance().trackEvent(R.string.event_viewed_medications_screen);
                break;
            case "monograph_categories":
                Analytics.getInstance().trackEvent(R.string.event_viewed_monograph_category_screen);
                break;
            case "bookmarks":
                Analytics.getInstance().trackEvent(R.string.event_viewed_bookmarks_screen);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_reference_list, container, false);

        UpgradeStatus upgradeStatus = UserHelper.getUpgradeStatus(mContext);

        mSuggestionView = (TextView) mView.findViewById(R.id.suggestion);
        mSuggestionView.setOnClickListener(this);
        mOfflineSearch = (TextView) mView.findViewById(R.id.offline_search);
        mSubscribeBanner = (TextView) mView.findViewById(R.id.subscribe_banner);
        mSubscribeBanner.setOnClickListener(this);
        mBlankStateHolder = mView.findViewById(R.id.blank_state);
        mBlankStateIcon = (ImageView) mView.findViewById(R.id.search_image);
        mBlankStateTitle = (TextView) mView.findViewById(R.id.blank_state_title);
        mBlankStateSubtitle = (TextView) mView.findViewById(R.id.blank_state_subtitle);

        // The banner shows for upgrade-available, trial-active and trial-expired users and is
        // hidden for every other status.
        switch (upgradeStatus.status) {
            case UPGRADE_AVAILABLE:
            case TRIAL_ACTIVE:
            case TRIAL_EXPIRED:
                ProductVarAsset subscribeBannerText = AssetHelper.loadProductVar(
                        mContext.getContentResolver()
                        , getString(R.string.subscribe_banner_text)
                );

                // Uses the product variable's value when one is found, otherwise the built-in
                // string.
                String subscribeText = subscribeBannerText != null ? subscribeBannerText.getValue() : getString(R.string.subscribe_now_to_access_monographs);
                mSubscribeBanner.setText(subscribeText);
                mSubscribeBanner.setVisibility(View.VISIBLE);
                break;
            default:
                mSubscribeBanner.setVisibility(View.GONE);
                break;
        }

        mIndexFastScrollRecyclerView = (IndexFastScrollRecyclerView) mView.findViewById(R.id.recycler_view);
        mIndexFastScrollRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // The divider is skipped for results header rows.
        mIndexFastScrollRecyclerView.addItemDecoration(new RecyclerViewListDivider(mContext) {
            @Override
            protected boolean isIgnoreViewId(int viewId) {
                return viewId == R.id.results_header;
            }
        });
        mIndexFastScrollRecyclerView.setIndexBarVisibility(mIsIndexBarVisible);
        mIndexFastScrollRecyclerView.setIndexBarHighLateTextVisibility(mIsIndexBarVisible);
        mIndexFastScrollRecyclerView.setAdapter(mAdapter);

        // The initial query comes from the navigation item's extra string. A saved state overrides
        // it, even when the saved value is null.
        mSearchQuery = mNavigationItemAsset.getExtraString();
        if (savedInstanceState != null) {
            mSearchQuery = savedInstanceState.getString("args_search_query");
        }
        setSearchViewHint();
        setSearchViewQuery(mSearchQuery, false, false);

        // Loaders are restarted on every view creation, so a recreated view loads fresh results
        // for the restored query.
        startLoaders();

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("args_search_query", mSearchQuery);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Reload bookmarks so the list reflects any changes
        if ("bookmarks".equals(mNavigationItemAsset.getNavigationDestination())) {
            Debug.v("Reloading bookmarks");
            startLoaders();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reapplies the index text size from resources, which can differ for the new
        // configuration.
        int textSize = getResources().getInteger(R.integer.index_scroller_text_size);
        mIndexFastScrollRecyclerView.setIndexTextSize(textSize);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subscribe_banner:
                // Navigates with a new navigation item whose only setting is the upgrade
                // destination.
                NavigationItemAsset item = new NavigationItemAsset();
                item.setNavigationDestination("upgrade");

                FragmentFactory.setFragment((BaseActivity) mContext, item);
                break;
            case R.id.suggestion:
                // Tapping "did you mean" puts the suggestion returned by the last online search
                // into the search view.
                setSearchViewQuery(mSuggestion, false, true);
                break;
        }
    }

    // INTERFACE METHODS

    /**
     * Callback received when a search query has been set.
     * @param searchQuery The new search query.
     */
    @Override
    public void setSearchQuery(@Nullable String searchQuery) {
        Debug.v("searchQuery: %s", searchQuery);

        // A null or empty query on the search destination starts no loader and shows the
        // empty-search blank state.
        mSearchQuery = searchQuery;
        startLoaders();
    }

    /**
     * @inheritDoc
     */
    @Override
    public void updateView(int loaderId) {

    }

    /**
     * Destinations not listed here leave the hint unchanged.
     */
    private void setSearchViewHint() {
        switch(mNavigationItemAsset.getNavigationDestination()) {
            case "search":
                setSearchViewHint(getString(R.string.search));
                break;
            case "monographs":
                setSearchViewHint(getString(R.string.search_all_medications));
                break;
            case "monograph_categories":
                setSearchViewHint(getString(R.string.search_all_categories));
                break;
            case "monograph_category":
                // Looks up the category by the navigation item's resource id as a string. If none
                // is found, the generic search hint is used.
                CategoryAsset category = AssetHelper.loadCategory(
                        mContext.getContentResolver(),
                        String.valueOf(mNavigationItemAsset.getResourceId()), false, false);
                setSearchViewHint((category != null) ? getString(R.string.search_x, category.getName()) : getString(R.string.search));
                break;
            case "bookmarks":
                setSearchViewHint(getString(R.string.search_bookmarks));
                break;
        }
    }

    /**
     * Destroying every loader first means addItems sees only the loaders started below. Clearing
     * mItems stops results from an earlier run being merged with new ones.
     */
    private void startLoaders() {
        // Destroy existing loaders and start the ones needed for the destination
        mLoaderManager.destroyLoader(LOADER_MONOGRAPHS);
        mLoaderManager.destroyLoader(LOADER_CATEGORIES);
        mLoaderManager.destroyLoader(LOADER_SEARCH_ONLINE);
        mLoaderManager.destroyLoader(LOADER_BOOKMARKS);
        mItems.clear();

        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "bookmarks":
                mLoaderManager.restartLoader(LOADER_BOOKMARKS, null, this);
                break;
            case "monographs":
            case "monograph_category":
                mLoaderManager.restartLoader(LOADER_MONOGRAPHS, null, this);
                break;
            case "monograph_categories":
                mLoaderManager.restartLoader(LOADER_CATEGORIES, null, this);
                break;
            case "search":
                // If we are waiting for search results, show offline search message if network not available.
                boolean isNetworkAvailable = (Utils.isNetworkAvailable(mContext) && !mOnlineSearchUnavailable);

                mOfflineSearch.setVisibility((isNetworkAvailable ? View.GONE : View.VISIBLE));

                if (TextUtils.isEmpty(mSearchQuery)) {
                    setupBlankStateHolder(false);
                } else {
                    // Online search needs both a user and the network. Otherwise the two offline
                    // loaders run together: their monograph results are placed first and their
                    // category results after them.
                    if (mUserAsset != null && isNetworkAvailable) {
                        mLoaderManager.restartLoader(LOADER_SEARCH_ONLINE, null, this);
                    } else {
                        // If network is not available, do offline search
                        mLoaderManager.restartLoader(LOADER_MONOGRAPHS, null, this);
                        mLoaderManager.restartLoader(LOADER_CATEGORIES, null, this);
                    }
                }
                break;
        }
    }

    /**
     * Pass true when results exist: the blank state is hidden. Pass false to show it. With no
     * query it shows the bookmarks or empty-search message. With a query it shows a no-results
     * message. Product variables override the built-in title and subtitle when present; the
     * bookmarks case loads none.
     */
    private void setupBlankStateHolder(boolean isInitializing) {
        Debug.v();

        if (isInitializing) {
            mBlankStateHolder.setVisibility(View.GONE);
        } else {
            mSuggestionView.setVisibility(View.GONE);
            mBlankStateHolder.setVisibility(View.VISIBLE);

            ProductVarAsset emptySearchTitle = null;
            ProductVarAsset emptySearchDescription = null;
            Drawable drawable = null;
            String emptyStateTitle;
            String emptyStateDescription;
            // Set icon, title, and body based on blank state type (search vs bookmarks)
            if (TextUtils.isEmpty(mSearchQuery)) {
                switch (mNavigationItemAsset.getNavigationDestination()) {
                    case "bookmarks":
                        drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_bookmark);

                        emptyStateTitle = mContext.getString(R.string.bookmark_blank_state_title);
                        emptyStateDescription = mContext.getString(R.string.bookmark_blank_state_subtitle);
                        break;
                    default:
                        drawable = ContextCompat.getDrawable(mContext, R.drawable.icon_search);

                        emptySearchTitle = AssetHelper.loadProductVar(
                                mContext.getContentResolver()
                                , mContext.getString(R.string.empty_search_title)
                        );

                        emptySearchDescription = AssetHelper.loadProductVar(
                                mContext.getContentResolver()
                                , mContext.getString(R.string.empty_search_description)
                        );

                        emptyStateTitle = mContext.getString(R.string.search_x,
                                App.getInstance(mContext).getProductName());
                        emptyStateDescription = mContext.getString(R.string.search_generic_trade_category);
                        break;
                }
            } else {
                emptySearchTitle = AssetHelper.loadProductVar(
                        mContext.getContentResolver()
                        , mContext.getString(R.string.no_results_title)
                );

                emptySearchDescription = AssetHelper.loadProductVar(
                        mContext.getContentResolver()
                        , mContext.getString(R.string.no_results_description)
                );

                emptyStateTitle = mContext.getString(R.string.no_results_found);
                emptyStateDescription = mContext.getString(R.string.modify_your_search);
            }

            // The drawable stays null in the no-results case, which clears the icon.
            mBlankStateIcon.setImageDrawable(drawable);
            mBlankStateTitle.setText(emptySearchTitle != null ? emptySearchTitle.getValue() : emptyStateTitle);
            mBlankStateSubtitle.setText(emptySearchDescription != null ? emptySearchDescription.getValue() : emptyStateDescription);
        }
    }

    /**
     * When start is true the new items go in front. For example, categories [C1] arriving before
     * monographs [M1, M2] still give [M1, M2, C1].
     */
    private void addItems(@NonNull ArrayList<Listable> newItems, boolean start) {
        if (start) {
            mItems.addAll(0, newItems);
        } else {
            mItems.addAll(newItems);
        }

        // If any of the loaders haven't delivered results, wait on setting up adapter
        if (mLoaderManager.getLoader(LOADER_MONOGRAPHS) == null
                && mLoaderManager.getLoader(LOADER_CATEGORIES) == null
                && mLoaderManager.getLoader(LOADER_SEARCH_ONLINE) == null) {
            mAdapter.setItems(mItems, mSearchQuery);
            setupBlankStateHolder((mItems.size() != 0));
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        switch (id) {
            // Bookmarks and monographs both use MonographsLoader, built with the same navigation
            // item and query.
            case LOADER_MONOGRAPHS:
            case LOADER_BOOKMARKS:
                return new MonographsLoader(
                        mContext
                        , mNavigationItemAsset
                        , mSearchQuery
                );
            case LOADER_CATEGORIES:
                return new CategoriesReferenceLoader(
                        mContext
                        , mNavigationItemAsset
                        , mSearchQuery
                        , "monograph_categories"
                );
            case LOADER_SEARCH_ONLINE:
                return new SearchOnlineLoader(
                        mContext
                        , mUserAsset
                        , mSearchQuery
                        , "monograph_categories"
                );
        }
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {

        switch (loader.getId()) {
            case LOADER_MONOGRAPHS:
            case LOADER_BOOKMARKS:
                // Destroying before addItems lets the readiness check treat this loader as done.
                mLoaderManager.destroyLoader(LOADER_MONOGRAPHS);
                mLoaderManager.destroyLoader(LOADER_BOOKMARKS);
                addItems((ArrayList<Listable>) o, true);
                break;
            case LOADER_CATEGORIES:
                mLoaderManager.destroyLoader(LOADER_CATEGORIES);
                addItems((ArrayList<Listable>) o, false);
                break;
            case LOADER_SEARCH_ONLINE:
                mLoaderManager.destroyLoader(LOADER_SEARCH_ONLINE);
                SearchOnlineLoader.SearchResults searchResults = (SearchOnlineLoader.SearchResults) o;
                // Online results are appended, and the adapter is updated at once because no other
                // loader runs alongside this one.
                addItems(searchResults.listables, false);

                // Set suggestion text if received and show view.
                mSuggestion = searchResults.suggestion;
                if (!TextUtils.isEmpty(mSuggestion)) {
                    mSuggestionView.setText(Html.fromHtml(getString(R.string.did_you_mean_x, mSuggestion)));
                    mSuggestionView.setVisibility(View.VISIBLE);
                } else {
                    mSuggestionView.setVisibility(View.GONE);
                }

                // On failure the flag forces startLoaders down the offline path, which reruns the
                // query with the offline loaders. An indefinite snackbar then offers to email
                // support with the failure message as the subject.
                if (!searchResults.success) {
                    mOnlineSearchUnavailable = true;
                    startLoaders();

                    Snackbar.make(mView, R.string.online_search_unavailable, Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.contact_us, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    new Utils.SupportEmailIntentBuilder((Activity) mContext)
                                            .setSubject(getString(R.string.online_search_unavailable))
                                            .startIntent();
                                }
                            }).show();
                }
                break;
            default:
                super.onLoadFinished(loader, o);
        }
    }
}
