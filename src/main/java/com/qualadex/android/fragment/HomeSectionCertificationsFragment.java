package com.qualadex.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.HomeSectionCertificationsAdapter;
import com.qualadex.android.loader.HomeSectionBaseLoader;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Fragment that shows a grid of certifications for a NavigationItem on the home screen.
 */
public class HomeSectionCertificationsFragment extends HomeSectionBaseCertificationFragment {

    /**
     * Grid column counts chosen by the current orientation.
     */
    private static final int COLUMNS_PORTRAIT = 2;
    private static final int COLUMNS_LANDSCAPE = 3;

    private HomeSectionCertificationsAdapter mAdapter;

    /**
     * @param navigationItem the NavigationItemAsset for this section.
     * @return a new instance of the HomeSectionCertificationsFragment with the NavigationItemAsset provided.
     */
    public static HomeSectionCertificationsFragment newInstance(@NonNull NavigationItemAsset navigationItem) {
        Debug.v();
        HomeSectionCertificationsFragment fragment = new HomeSectionCertificationsFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItem);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Create the adapter.
        mAdapter = new HomeSectionCertificationsAdapter(mContext);

        // mRecyclerView already exists because super.onCreate builds it.
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();
        // Replaces the layout manager so the column count follows the new orientation.
        setLayoutManager();
    }

    @Override
    protected void setupHeaderButton() {
        // Nothing.
    }

    @Override
    protected void setLayoutManager() {
        Debug.v();

        // Horizontal padding equal to the item margin offsets the outer margins of the grid items.
        int margin = mContext.getResources().getDimensionPixelSize(R.dimen.certification_card_margin);

        // Set padding to offset the RecyclerView item margins.
        mRecyclerView.setPadding(margin, 0, margin, 0);

        // Set the layout manager using orientation
        GridLayoutManager layoutManager = new GridLayoutManager(mContext,
                mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? COLUMNS_LANDSCAPE : COLUMNS_PORTRAIT);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    @Override
    protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
        // Must run first, so the adapter receives items already sorted by the base class.
        super.onDataLoaded(data);

        // Update the adapter data. Provides view.
        mAdapter.setData(data.items);
    }

}
