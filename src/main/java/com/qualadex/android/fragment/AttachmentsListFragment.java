/*
 * Lists a navigation item's attachments in a vertical RecyclerView. The item is stored in the
 * arguments under the same key that BaseFragment.onCreate reads back into mNavigationItemAsset.
 * onActivityCreated starts the attachments loader after BaseFragment has started its ads loader.
 * When loading finishes, onLoadFinished stores the holder list and updateView hands it to the
 * adapter, while loader ids this class doesn't handle go to BaseFragment.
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
import com.qualadex.android.adapter.AttachmentsAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.AttachmentsListLoader;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.RecyclerViewListDivider;

import java.util.ArrayList;

public class AttachmentsListFragment extends BaseFragment {

    /**
     * Shares the LoaderManager with BaseFragment's ads loader, whose id is 20, so this id must
     * stay different from that one.
     */
    private static final int LOADER_ATTACHMENTS = 100;

    private AttachmentsAdapter mAdapter;
    /**
     * Starts empty, so an updateView call before the loader finishes gives the adapter an empty
     * list.
     */
    private ArrayList<AttachmentsAdapter.AttachmentHolder> mAttachmentHolders = new ArrayList<>();

    public static AttachmentsListFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v("navigationItem: %s", navigationItemAsset);

        AttachmentsListFragment fragment = new AttachmentsListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        Analytics.getInstance().trackEvent(R.string.event_viewed_attachments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assigning mView matters beyond the return value: BaseFragment's ads loader looks for the
        // ad container inside it.
        mView = inflater.inflate(R.layout.fragment_recycler_view, container, false);

        mAdapter = new AttachmentsAdapter(mContext, mNavigationItemAsset);

        // Content changes do not affect the list's size
        RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewListDivider(mContext));
        recyclerView.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // By this point super.onActivityCreated has set up the ads loader, and mAdapter exists
        // because onCreateView has already run.
        mLoaderManager.initLoader(LOADER_ATTACHMENTS, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        // mNavigationItemAsset must be non-null here; newInstance requires one, so only an
        // instance built without it would fail.
        setToolbarTitle(mNavigationItemAsset.getName());
    }

    @Override
    public void onPause() {
        super.onPause();

        Debug.v();
    }

    @Override
    public void updateView(int loaderId) {
        Debug.v("id: %d", loaderId);

        switch (loaderId) {
            case LOADER_ATTACHMENTS:
                mAdapter.updateData(mAttachmentHolders);
                break;
        }
    }

    /**
     * Required by View.OnClickListener, which BaseFragment implements; this screen has no clicks
     * of its own to handle.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v();

        Loader loader;

        switch (id) {
            case LOADER_ATTACHMENTS:
                loader = new AttachmentsListLoader(mContext, mNavigationItemAsset);
                break;

            default:
                loader = super.onCreateLoader(id, args);
                break;
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v();

        switch (loader.getId()) {
            case LOADER_ATTACHMENTS:
                // The cast is unchecked, so the loader's result type is not verified here; it must
                // be an ArrayList of AttachmentHolder.
                mAttachmentHolders = (ArrayList<AttachmentsAdapter.AttachmentHolder>) data;
                updateView(loader.getId());
                break;

            default:
                super.onLoadFinished(loader, data);
                break;
        }
    }
}
