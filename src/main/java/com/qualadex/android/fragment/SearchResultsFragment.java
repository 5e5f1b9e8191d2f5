/*
 * Lists results already carried in the navigation item's listables instead of loading any, so the
 * loader callbacks only log or do nothing. onCreateView wires the recycler view to the adapter
 * made in onCreate. onResume hands the current navigation item to that adapter each time the
 * fragment returns.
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
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.SearchResultsFragmentAdapter;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

public class SearchResultsFragment extends BaseFragment {

    private SearchResultsFragmentAdapter mAdapter;

    public static SearchResultsFragment newInstance(@NonNull NavigationItemAsset asset) {
        SearchResultsFragment fragment = new SearchResultsFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", asset);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAdapter = new SearchResultsFragmentAdapter(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // Tells the recycler view that adapter changes never alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewListDivider(mContext));
        recyclerView.setAdapter(mAdapter);

        TextView noItemsMessageView = (TextView) mView.findViewById(R.id.message);
        // With no listables the refine-search message is shown; otherwise the message view keeps
        // its layout visibility.
        if (mNavigationItemAsset.getListables().size() == 0) {
            noItemsMessageView.setVisibility(View.VISIBLE);
            noItemsMessageView.setText(R.string.refine_search);
        }

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Passing the item here rather than in onCreate refreshes the adapter from
        // mNavigationItemAsset on every resume.
        mAdapter.setNavigationItem(mNavigationItemAsset);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();
        Debug.v("Loader id: %d", id);
    }

    @Override
    public void updateView(int loaderId) {
        // This fragment has no need to update from any loaders since it relies on the data being passed
        // in the navigation item that was used to create this view
    }

    @Override
    public void onClick(View v) {
        // There is no eligible view in this screen to record on click
    }
}
