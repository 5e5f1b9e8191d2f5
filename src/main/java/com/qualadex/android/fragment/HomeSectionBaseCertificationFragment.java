package com.qualadex.android.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.loader.HomeSectionBaseLoader;

import java.util.Collections;

/**
 * Base class for home screen sections that show their items in a RecyclerView.
 */
public abstract class HomeSectionBaseCertificationFragment extends HomeSectionLoaderFragment {

    protected RecyclerView mRecyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Create the layout params.
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.WRAP_CONTENT);
        // The recycler is built once per fragment instance and reused on every data load.
        lp.setBehavior(new AppBarLayout.ScrollingViewBehavior());

        // setLayoutManager runs at the end of this onCreate, before a subclass's own onCreate
        // body. An override may therefore use only mContext and mRecyclerView.
        mRecyclerView = new RecyclerView(mContext);
        mRecyclerView.setLayoutParams(lp);
        mRecyclerView.setHasFixedSize(true);
        // Disables nested scrolling on the recycler, leaving scrolling to the enclosing scrolling
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setVerticalScrollBarEnabled(false);
        mRecyclerView.setHorizontalScrollBarEnabled(false);
        // Call implementing subclass to initialize the RecyclerView's LayoutManager.
        setLayoutManager();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Hide the base view until we know we have something to show.
        mView.setVisibility(View.GONE);
    }

    @Override
    protected void onDataLoaded(@NonNull HomeSectionBaseLoader.SectionLoaderData data) {
        Debug.v();

        // The recycler is removed from its parent (the footer of an earlier view after Back) before
        // being re-added, so it never has two parents. Items are sorted in place afterwards and must
        // be Comparable; subclasses receive the sorted list.
        if (mRecyclerView.getParent() != null) {
            ((ViewGroup) mRecyclerView.getParent()).removeView(mRecyclerView);
        }
        mFooterView.removeAllViews();
        mFooterView.addView(mRecyclerView);

        mFooterView.setVisibility(View.VISIBLE);
        mView.setVisibility(data.items.size() == 0 ? View.GONE : View.VISIBLE);

        // Sort the entire collection.
        Collections.sort(data.items);
    }

    /**
     * Subclass provided LayoutManager method for RecyclerView.
     */
    protected abstract void setLayoutManager();

}
