/*
 * Shows a category list for a navigation asset, loaded by a CategoriesLoader and shown through a
 * CategoriesItemAdapter. The arguments carry an optional FilterState, a screen title and a flag
 * for showing parent categories. onCreate reads them, lets saved state replace the filter and
 * falls back to a new FilterState, then builds the adapter through the overridable setupAdapter.
 * The loader is started in onStart and destroyed in onStop. onLoadFinished stores the
 * CategoryInfoHolder and hands it to the adapter through updateView. If no title was supplied,
 * onResume derives one from the navigation destination.
 */
package com.qualadex.android.fragment;

import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.CategoriesItemAdapter;
import com.qualadex.android.loader.CategoriesLoader;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.FilterState;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

public class CategoriesFragment extends BaseFragment {

    /**
     * Identifies the loader and doubles as the updateView id that means "push category data to the
     * adapter".
     */
    private static final int LOADER_ID = 100;

    private static final String ARGS_FILTER_STATE
            = "args_filter_state";
    private static final String ARGS_CATEGORY_TITLE
            = "args_category_title";
    private static final String ARGS_DISPLAY_PARENT_CATEGORY
            = "args_display_parent_category";

    FilterState mFilterState;
    CategoryInfoHolder mCategoryInfoHolder;
    boolean mDisplayParentCategory;
    String mTitle;

    CategoriesItemAdapter mAdapter;
    RecyclerView mRecyclerView;
    LinearLayoutManager mLinearLayoutManager;

    /**
     * Starts with an empty holder so updateView, which onResume calls before the first load can
     * finish, never passes null to the adapter.
     */
    public CategoriesFragment() {
        mCategoryInfoHolder = new CategoryInfoHolder();
    }

    /**
     * Uses the asset's own name as the title and does not show parent categories.
     */
    public static CategoriesFragment newInstance(
            @NonNull NavigationItemAsset navigationItemAsset) {
        return newInstance(navigationItemAsset, navigationItemAsset.getName(), false);
    }

    public static CategoriesFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
            @NonNull String title, boolean displayParentCategory) {
        Debug.v();

        CategoriesFragment fragment = new CategoriesFragment();
        setupInstance(navigationItemAsset, fragment, null, title, displayParentCategory);

        return fragment;
    }

    /**
     * Shared by this class and its subclass so both build the same argument layout; a null
     * filterState is allowed and is replaced by a default in onCreate.
     */
    protected static void setupInstance(@NonNull NavigationItemAsset navigationItemAsset,
            @NonNull CategoriesFragment fragment, @Nullable FilterState filterState,
            @NonNull String title, boolean displayParentCategory) {

        Debug.v();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable(ARGS_FILTER_STATE, filterState);
        args.putString(ARGS_CATEGORY_TITLE, title);
        args.putBoolean(ARGS_DISPLAY_PARENT_CATEGORY, displayParentCategory);

        fragment.setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        // Read bundle arguments
        Bundle arguments = getArguments();

        if (arguments != null) {
            Debug.v("bundle");

            mFilterState = arguments.getParcelable(ARGS_FILTER_STATE);
            mTitle = arguments.getString(ARGS_CATEGORY_TITLE);
            mDisplayParentCategory = arguments.getBoolean(ARGS_DISPLAY_PARENT_CATEGORY);
        }

        // Read instance state parameters
        if (savedInstanceState != null) {
            Debug.v("savedInstanceState");

            // Saved state wins over the arguments, so a filter changed by the user survives
            // recreation instead of reverting to the one passed in.
            mFilterState = savedInstanceState.getParcelable(ARGS_FILTER_STATE);
        }

        if (mFilterState == null) {
            mFilterState = new FilterState(mContext);
        }

        // Built last because the adapter takes the resolved filter state.
        mAdapter = setupAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_categories, container, false);

        mLinearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);

        mRecyclerView = (RecyclerView) mView.findViewById(R.id.category_list);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new RecyclerViewListDivider(mContext));
        mRecyclerView.setAdapter(mAdapter);

        return mView;
    }

    /**
     * Hook that subclasses override to supply another adapter; it runs from onCreate, after the
     * argument fields are read.
     */
    protected CategoriesItemAdapter setupAdapter() {
        return new CategoriesItemAdapter(mContext, mFragmentManager, mNavigationItemAsset,
                mFilterState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with destroyLoader in onStop, so each return from the background creates a fresh
        // loader and loads the data again.
        mLoaderManager.initLoader(LOADER_ID, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        // A supplied title is kept; only a missing one is derived, once, and then cached in
        // mTitle.
        if (mTitle == null) {
            mTitle = getDefaultScreenTitle();
        }

        setToolbarTitle(mTitle);

        // Before the first load this pushes the empty holder from the constructor; the loaded data
        // arrives later through onLoadFinished.
        updateView(LOADER_ID);
    }

    @Override
    public void onPause() {
        super.onPause();

        Debug.v();
    }

    @Override
    public void onStop() {
        super.onStop();

        mLoaderManager.destroyLoader(LOADER_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Debug.v();

        outState.putParcelable(ARGS_FILTER_STATE, mFilterState);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void updateView(int id) {
        if (id == LOADER_ID) {
            // Skips the update when the fragment is detached or its activity is finishing.
            if ((getActivity() != null && !getActivity().isFinishing())) {
                if (mAdapter != null) {
                    mAdapter.setCategoryInfo(mCategoryInfoHolder);
                }
            }
        }
    }

    private String getDefaultScreenTitle() {
        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        int resId = 0;

        // Checks run in order and the first match wins; quizzes and custom quizzes share one
        // title.
        if (NavigationDestination.isFlashcard(navigationDestination)) {
            resId = R.string.practice_questions;
        } else if (NavigationDestination.isTerminology(navigationDestination)) {
            resId = R.string.terminology;
        } else if (NavigationDestination.isQuiz(navigationDestination)
                || NavigationDestination.isCustomQuiz(navigationDestination)) {
            resId = R.string.quizzes;
        } else if (NavigationDestination.isMnemonic(navigationDestination)) {
            resId = R.string.mnemonics;
        } else if (NavigationDestination.isWebPage(navigationDestination)) {
            resId = R.string.items;
        }

        return mContext.getString(resId);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v();

        Loader loader;

        switch (id) {
            case LOADER_ID: {
                // The parent-category flag from the arguments decides what the loader returns.
                loader = new CategoriesLoader(mContext, mNavigationItemAsset, mDisplayParentCategory);
                break;
            }

            default: {
                // Other ids are left to the base class.
                loader = super.onCreateLoader(id, args);
                break;
            }
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v();

        int id = loader.getId();

        switch (id) {
            case LOADER_ID: {
                // Results of any other type are ignored, and the previous holder stays in place.
                if (data instanceof CategoryInfoHolder) {
                    mCategoryInfoHolder = (CategoryInfoHolder) data;
                    updateView(id);
                }

                break;
            }

            default: {
                super.onLoadFinished(loader, data);
                break;
            }
        }
    }
}
