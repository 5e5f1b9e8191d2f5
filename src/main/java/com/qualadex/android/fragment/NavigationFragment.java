/*
 * Lists the items of one navigation group in a vertical RecyclerView, titled with the navigation
 * item's name. The group id travels in the fragment arguments and is loaded in onCreate, before
 * onCreateView builds the adapter from it, so a missing or non-positive id gives the adapter a
 * null group. Subclasses can share the argument setup through setupBundle and change the layout
 * through getLayoutViewId, which must still contain a recycler_view.
 */
package com.qualadex.android.fragment;

import android.app.Fragment;
import android.content.ContentResolver;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.NavigationItemAdapter;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;

public class NavigationFragment extends BaseFragment {

    protected NavigationItemAdapter mAdapter;

    protected NavigationGroupAsset mNavigationGroupAsset;

    private static final String ARGS_NAVIGATION_GROUP_ID = "args_navigation_group_id";

    public static NavigationFragment newInstance(@NonNull final NavigationItemAsset navigationItemAsset, final int navigationGroupId) {
        Debug.v();
        NavigationFragment navigationFragment = new NavigationFragment();
        setupBundle(navigationFragment, navigationItemAsset, navigationGroupId);
        return navigationFragment;
    }

    /**
     * Static and protected so subclass factories write the same argument keys this class reads in
     * onCreate.
     */
    protected static void setupBundle(Fragment fragment, final NavigationItemAsset navigationItemAsset, final int navigationGroupId) {
        final Bundle arguments = new Bundle();
        arguments.putParcelable("key_navigation_item_asset", navigationItemAsset);
        arguments.putInt(ARGS_NAVIGATION_GROUP_ID, navigationGroupId);
        fragment.setArguments(arguments);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retrieve the navigation group asset that was supplied (if any).
        final Bundle arguments = getArguments();

        // An absent id reads as 0 from getInt, so the positive check covers both a missing and an
        // invalid id and leaves mNavigationGroupAsset null.
        if (arguments != null) {
            final int navigationGroupId = arguments.getInt(ARGS_NAVIGATION_GROUP_ID);

            if (navigationGroupId > 0) {
                ContentResolver contentResolver = mContext.getContentResolver();
                mNavigationGroupAsset = AssetHelper.loadNavigationGroup(contentResolver, navigationGroupId);
            }
        }

        Debug.v("Navigation Group: %s", mNavigationGroupAsset);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        Debug.v();

        mView = layoutInflater.inflate(getLayoutViewId(), viewGroup, false);

        // Relies on onCreate having run first so the loaded group, or null, is passed in.
        mAdapter = new NavigationItemAdapter(mContext, mFragmentManager, mNavigationGroupAsset);

        final RecyclerView recyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(mAdapter);

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Set on every resume so the title is restored when the fragment returns to the
        // foreground.
        setToolbarTitle(getToolbarTitle());
    }

    @Nullable
    @Override
    public String getToolbarTitle() {
        Debug.v();
        return mNavigationItemAsset.getName();
    }

    /**
     * Overridable layout; whatever it returns must include a RecyclerView with the recycler_view
     * id.
     */
    protected int getLayoutViewId() {
        return R.layout.fragment_recycler_view;
    }

    @Override
    public void onClick(View view) {
        // Do nothing.
    }

    @Override
    public void updateView(int message) {
        // Do nothing.
    }

}
