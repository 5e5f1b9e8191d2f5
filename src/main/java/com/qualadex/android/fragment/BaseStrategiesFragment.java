/*
 * Strategy page in the pager. onCreateView builds the content view and navigation buttons and
 * renders once before any data exists. onActivityCreated then starts a loader keyed by the page
 * asset's id. When the loader returns, its result replaces mAsset as an exam or study strategy
 * according to the navigation destination, and the view is redrawn with the loader id.
 */
package com.qualadex.android.fragment;

import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.qualadex.android.R;
import com.qualadex.android.loader.StrategyAssetLoader;
import com.qualadex.android.model.ExamStrategyAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.StudyStrategyAsset;
import com.qualadex.android.ui.ContentSmartView;

@SuppressWarnings("unused")
public abstract class BaseStrategiesFragment extends BasePagerLoaderFragment {

	private static final int STRATEGY_LOADER = 150;

	protected ContentSmartView mContent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_strategy, container, false);

		mContent = (ContentSmartView) mView.findViewById(R.id.content);
		// Flip button
		Button lblFlip = (Button) mView.findViewById(R.id.lbl_flip);
		// Both buttons route to the inherited onClick, where the flip label advances and the
		// previous button goes back.
		lblFlip.setOnClickListener(this);
		// Previous button
		ImageButton btnPrevious = (ImageButton) mView.findViewById(R.id.btn_previous);
		btnPrevious.setOnClickListener(this);
		// Next button is hidden
		mView.findViewById(R.id.btn_next).setVisibility(View.INVISIBLE);

		// Seed views
		if (! bHasPrevious) {
			btnPrevious.setVisibility(View.INVISIBLE);
		}
		// On the last page the forward label reads done instead of next, though a tap still calls
		// nextModel.
		lblFlip.setText(bHasNext ? R.string.next : R.string.done);
		// Zero marks the first render, before the strategy loader has delivered.
		updateView(0);

		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mLoaderManager.initLoader(STRATEGY_LOADER, null, this);
	}

	@Override
	public Loader onCreateLoader(int id, Bundle args) {
		if (id != STRATEGY_LOADER) {
			return super.onCreateLoader(id, args);
		}

		// mAsset from the arguments must be non-null here, since its id keys the query.
		return new StrategyAssetLoader(mContext, mNavigationItemAsset, String.valueOf(mAsset.getId()));
	}

	@Override
	public void onLoadFinished(Loader loader, Object data) {
		int id = loader.getId();
		if (id != STRATEGY_LOADER) {
			super.onLoadFinished(loader, data);
			return;
		}

		// If the destination is neither an exam nor a study strategy, mAsset keeps the argument
		// asset. Each cast throws ClassCastException if the data has another type.
		if (NavigationDestination.isExamStrategy(mNavigationItemAsset.getNavigationDestination())) {
			mAsset = (ExamStrategyAsset) data;
		} else if (NavigationDestination.isStudyStrategy(mNavigationItemAsset.getNavigationDestination())) {
			mAsset = (StudyStrategyAsset) data;
		}

		updateView(STRATEGY_LOADER);
	}
}
