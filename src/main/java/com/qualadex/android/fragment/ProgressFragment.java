/*
 * Lists progress per category in a RecyclerView, either under one category passed as an argument
 * or across all categories. The adapter is built once in onCreate from the navigation item and the
 * optional category. A loader is started in onStart and destroyed in onStop. onLoadFinished stores
 * the loaded holder and passes it to the adapter through updateView, and onResume passes the
 * stored holder, which is null before the first load.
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
import com.qualadex.android.adapter.ProgressAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.CategoriesLoader;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

public class ProgressFragment extends BaseFragment {
	/**
	 * Loader id shared by onStart, onStop, onCreateLoader and onLoadFinished.
	 */
	private static final int LOADER_PROGRESS = 30;

	private static final String ARGS_CATEGORY_INFO = "args_category_info";

	private CategoryInfo mCategoryInfo;
	/**
	 * The latest loader result; null until the first load finishes, and kept unchanged when a
	 * result of another type arrives.
	 */
	private CategoryInfoHolder mCategoryInfoHolder;

	private ProgressAdapter mAdapter;

	public static ProgressFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset,
																						 @Nullable CategoryInfo categoryInfo) {
		Debug.v(categoryInfo);
		ProgressFragment fragment = new ProgressFragment();
		Bundle args = new Bundle();
		args.putParcelable("key_navigation_item_asset", navigationItemAsset);
		// The category may be null, which means overall progress.
		args.putParcelable(ARGS_CATEGORY_INFO, categoryInfo);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.v();

		Analytics.getInstance().trackEvent(R.string.event_viewed_my_progress);

		Bundle args = getArguments();
		if (args != null) {
			mCategoryInfo = args.getParcelable(ARGS_CATEGORY_INFO);
		}

		// Built in onCreate rather than onCreateView, so the same adapter is reused when the view
		// is recreated.
		mAdapter = new ProgressAdapter(mContext,
						mFragmentManager, mNavigationItemAsset, mCategoryInfo);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.v();

		mView = inflater.inflate(R.layout.fragment_progress, container, false);

		RecyclerView recyclerView = mView.findViewById(R.id.recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
		recyclerView.addItemDecoration(new RecyclerViewListDivider(mContext));
		recyclerView.setAdapter(mAdapter);

		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// initLoader reuses a loader already registered under this id or creates one through
		// onCreateLoader.
		mLoaderManager.initLoader(LOADER_PROGRESS, null, this);
	}

	@Override
	public void onResume() {
		super.onResume();
		Debug.v();

		// The title is the category's name, or "My progress" when no category was given.
		setToolbarTitle(mCategoryInfo != null ? mCategoryInfo.getAssetAsCategory().getName()
						: getString(R.string.my_progress));

		// Passes whatever holder is stored, which may still be null.
		updateView(LOADER_PROGRESS);
	}

	@Override
	public void onPause() {
		super.onPause();
		Debug.v();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Destroying on stop means no results arrive while stopped; the next onStart creates a new
		// loader.
		mLoaderManager.destroyLoader(LOADER_PROGRESS);
	}

	@Override
	public void updateView(int loaderId) {
		Debug.v(loaderId);
		if (mAdapter != null) {
			mAdapter.updateData(mCategoryInfoHolder);
		}
	}

	@Override
	public Loader onCreateLoader(int loaderId, Bundle args) {
		Debug.v();
		switch (loaderId) {
			case LOADER_PROGRESS: {
				return new CategoriesLoader(mContext, mNavigationItemAsset, false);
			}
			default: {
				return super.onCreateLoader(loaderId, args);
			}
		}
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		int loaderId = loader.getId();
		Debug.v("loaderId: %d", loaderId);
		switch (loaderId) {
			case LOADER_PROGRESS: {
				// Any other data type leaves the previous holder in place, but the adapter is
				// still refreshed.
				if (data instanceof CategoryInfoHolder) {
					mCategoryInfoHolder = (CategoryInfoHolder) data;
				}
				updateView(LOADER_PROGRESS);
				break;
			}
			default: {
				super.onLoadFinished(loader, data);
			}
		}
	}

	@Override
	public void onClick(View v) {

	}
}
