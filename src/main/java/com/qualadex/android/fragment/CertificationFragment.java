/*
 * Loads one certification by the navigation item's resource id and shows its description HTML in a
 * ContentWebView. The web view is found in onCreateView, and the loader is started later in
 * onActivityCreated. So the view already exists when onLoadFinished stores the asset and calls
 * updateView to render it. Each delivered result also sends an analytics event with the
 * certification attached. The toolbar title comes from the navigation item's name and is set again
 * on every resume.
 */
package com.qualadex.android.fragment;

import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.CertificationLoader;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.ContentWebView;

/**
 * Fragment for fetching and showing certification data in a {@link ContentWebView}.
 */
public class CertificationFragment extends BaseFragment {
    private CertificationAsset mCertificationAsset;
    private ContentWebView mContentWebView;

    /**
     * The only loader id this fragment creates itself. Other ids go to the parent in both loader
     * callbacks.
     */
    private static final int CERTIFICATION_LOADER = 300;

    public static CertificationFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        CertificationFragment fragment = new CertificationFragment();

        // Create an arguments bundle, attach parcelable for NavigationItemAsset, set arguments on the fragment.
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_certification_details, container, false);
        mContentWebView = (ContentWebView) mView.findViewById(R.id.webview);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader, unlike restartLoader, reuses an existing loader with this id and its last
        // result, so the certification is not fetched again when one is already loaded.
        mLoaderManager.initLoader(CERTIFICATION_LOADER, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is set on every resume rather than once, so it is shown again each time the
        // fragment returns to the foreground.
        setToolbarTitle(mNavigationItemAsset.getName());
    }

    // INTERFACE METHODS

    /**
     * @inheritDoc
     */
    @Override
    public void updateView(int loaderId) {
        // mCertificationAsset must already be set, which onLoadFinished does before calling this
        // method. The loaderId argument is not used.
        String description = mCertificationAsset.getDescriptionHtml();
        mContentWebView.setContent(mCertificationAsset, description);
    }

    /**
     * @inheritDoc
     */
    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v("Loader id: %d", id);

        switch (id) {
            case CERTIFICATION_LOADER:
                // The loader is keyed by the navigation item's resource id.
                return new CertificationLoader(mContext, mNavigationItemAsset.getResourceId());
            default: // Let parent handle loader results
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Debug.v("Loader id: %d", loader.getId());

        switch (loader.getId()) {
            case CERTIFICATION_LOADER:
                // The result is used without a null check, and updateView then reads its
                // description.
                mCertificationAsset = (CertificationAsset) o;
                // Update webview content
                updateView(CERTIFICATION_LOADER);

                // The event is tracked each time a result is delivered, with the loaded asset
                // attached.
                Analytics.getInstance().trackEvent(R.string.event_selected_next_certification, mCertificationAsset);
                break;
            default: // Let parent handle loader results
                super.onLoadFinished(loader, o);
                break;
        }
    }

    /**
     * No views in this fragment have click handling.
     */
    @Override
    public void onClick(View view) {}
}
