/*
 * Shows a home section as a horizontal card carousel backed by HomeSectionExtendedCardsAdapter.
 * The adapter is created in onCreate, attached in onCreateView, filled when the section loader
 * delivers data, and refreshed on configuration changes. The reference-app flag passed to
 * newInstance switches padding here and the header style in HomeSectionFragment.
 */
package com.qualadex.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.rubensousa.gravitysnaphelper.GravitySnapHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.HomeSectionExtendedCardsAdapter;
import com.qualadex.android.loader.HomeSectionBaseLoader;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * A fragment to display home section Extended Card view screen
 */
public class HomeSectionExtendedCardsFragment extends HomeSectionLoaderFragment {

    /**
     * Created in onCreate, so it exists before onCreateView attaches it to the RecyclerView. Later
     * calls still check it for null before use.
     */
    private HomeSectionExtendedCardsAdapter mAdapter;

    /**
     * Returns a new instance of this fragment for the given navigation item.
     */
    public static HomeSectionExtendedCardsFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset, boolean isReferenceApp) {
        Debug.v();

        HomeSectionExtendedCardsFragment homeSectionExtendedCardsFragment = new HomeSectionExtendedCardsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        // The flag is read back by HomeSectionFragment.onCreate; this is the only factory that
        // sets it, so only these instances can be reference-app sections.
        bundle.putBoolean(KEY_IS_REFERENCE_APP, isReferenceApp);

        homeSectionExtendedCardsFragment.setArguments(bundle);

        return homeSectionExtendedCardsFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Created after super.onCreate, so mIsReferenceApp has already been read from the
        // arguments when it is passed in.
        mAdapter = new HomeSectionExtendedCardsAdapter(mContext, mNavigationItemAsset, mIsReferenceApp);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        // Replaces the parent's layout rather than calling super. This method therefore repeats
        // the footer lookup and header setup, and the layout must contain the same header and
        // footer ids.
        mView = inflater.inflate(R.layout.home_section_extended_cards_view, container, false);

        int topAndBottomPadding;
        int sidePadding = 0;
        // Reference-app sections get side padding and extra-large top and bottom padding. Other
        // sections have no side padding and the standard top and bottom padding.
        if (mIsReferenceApp) {
            // Setup horizontal padding for carousel view.
            topAndBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_xlarge);
            sidePadding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding_small);
        } else {
            topAndBottomPadding = mContext.getResources().getDimensionPixelSize(R.dimen.global_padding);
        }
        mView.setPadding(sidePadding, topAndBottomPadding, sidePadding, topAndBottomPadding);

        // Initialize the footer view.
        mFooterView = (FrameLayout) mView.findViewById(R.id.home_section_footer);

        // setupHeader must run first, because it finds mViewHeader and mViewAllButton, which
        // setupHeaderButton then uses.
        setupHeader();
        setupHeaderButton();

        final RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(mAdapter);

        // Attach GravitySnapHelper to support Gravity snapping.
        GravitySnapHelper snapHelper = new GravitySnapHelper(Gravity.START);
        snapHelper.attachToRecyclerView(recyclerView);

        return mView;
    }

    @Override
    protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
        Debug.v();

        // Does not call super, whose version only logs. Subclasses that call super.onDataLoaded
        // rely on this to fill the adapter.
        if (mAdapter != null) {
            mAdapter.setData(data.items);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Debug.v();

        if (mAdapter != null) {
            // The adapter is asked to refresh itself on rotation or other configuration changes,
            // since the fragment's view is not recreated here.
            mAdapter.updateAdapter();
        }
    }
}
