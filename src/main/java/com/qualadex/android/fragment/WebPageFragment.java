/*
 * Shows one web page asset, either inside a pager with previous/next controls or on its own.
 * Factory methods pack the navigation item, a starting WebPageAsset and the navigation flags into
 * the arguments bundle. onActivityCreated starts the page loader; onLoadFinished swaps in the
 * loaded asset, records its analytics properties, renders it through updateView and sends the view
 * event. The web view is paused and resumed with the fragment, and the view event is sent only
 * when a context exists and the page is visible to the user.
 */
package com.qualadex.android.fragment;

import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.activity.ViewPagerActivity;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.WebPageAssetLoader;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.WebPageAsset;
import com.qualadex.android.ui.ContentWebView;

public class WebPageFragment extends BasePagerLoaderFragment {

    private static final int LOADER_WEB_PAGE = 100;

    private ContentWebView mWebView;

    /**
     * Builds a placeholder asset that carries only the navigation item's resource id, at index 0,
     * with no previous or next page; the full asset arrives later through the loader.
     */
    public static WebPageFragment newInstance(NavigationItemAsset navigationItemAsset) {
        WebPageAsset webPageAsset = new WebPageAsset();
        webPageAsset.setId(navigationItemAsset.getResourceId());
        return WebPageFragment.newInstance(navigationItemAsset, webPageAsset, 0, false, false);
    }

    /**
     * Values go into the arguments bundle so that Android keeps them when it re-creates the
     * fragment; bPrevious and bNext decide which navigation controls appear.
     */
    public static WebPageFragment newInstance(NavigationItemAsset navigationItemAsset, WebPageAsset webPageAsset, int index, boolean bPrevious, boolean bNext) {
        WebPageFragment f = new WebPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putParcelable("key_id", webPageAsset);
        args.putInt("key_index", index);
        args.putBoolean("key_nav_previous", bPrevious);
        args.putBoolean("key_nav_next", bNext);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_web, container, false);
        mWebView = (ContentWebView) mView.findViewById(R.id.webview);

        // Navigation controls exist only when a ViewPagerActivity hosts the fragment; any other
        // host hides the whole bar.
        if (mContext instanceof ViewPagerActivity) {
            ImageButton previousImageButton = (ImageButton) mView.findViewById(R.id.btn_previous);
            previousImageButton.setOnClickListener(this);
            // The text button is the forward control; the image next button is hidden and
            // disabled, so taps go only to the label.
            Button nextTextView = (Button) mView.findViewById(R.id.lbl_flip);
            nextTextView.setOnClickListener(this);
            nextTextView.setText(getString(R.string.next));
            ImageButton nextImageButton = (ImageButton) mView.findViewById(R.id.btn_next);
            nextImageButton.setVisibility(View.INVISIBLE);
            nextImageButton.setEnabled(false);

            if (!bHasPrevious) {
                previousImageButton.setVisibility(View.INVISIBLE);
                previousImageButton.setEnabled(false);
            }

            // On the last page the forward label reads "done" instead of "next".
            if (!bHasNext) {
                nextTextView.setText(getString(R.string.done));
            }
        } else {
            // GONE rather than INVISIBLE, so the hidden bar takes up no layout space.
            mView.findViewById(R.id.navigation_buttons).setVisibility(View.GONE);
        }

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Debug.v();

        // Init loaders.
        mLoaderManager.initLoader(LOADER_WEB_PAGE, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();
        // The view may not exist yet, or may already be gone, when lifecycle callbacks run.
        if (mWebView != null) {
            // Resume link web page.
            mWebView.onResume();
        }
        // The toolbar shows the navigation item's extra string, not the page title.
        setToolbarTitle(mNavigationItemAsset.getExtraString());
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
        if (mWebView != null) {
            // Pause link web page.
            mWebView.onPause();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Either this callback or a finished load can send the view event, whichever happens while
        // the page is visible.
        super.setUserVisibleHint(isVisibleToUser);
        Debug.v(isVisibleToUser);

        // View is now user visible, track if needed.
        sendAnalytics();
    }

    @Override
    public void updateView(int id) {
        Debug.v(mAsset);
        if (mWebView != null && mAsset != null) {
            WebPageAsset asset = (WebPageAsset) mAsset;
            // A positive id with HTML content is rendered directly. Otherwise the page falls back
            // to loading the asset's URL.
            boolean isHtml = asset.getId() > 0 && !TextUtils.isEmpty(asset.getContent());
            if (isHtml) {
                mWebView.setContent(asset, asset.getContent());
            } else {
                mWebView.loadUrl(asset.getUrl());
            }
        }
    }

    @Override
    protected void sendAnalytics() {
        // setUserVisibleHint can be called before the fragment is attached, when mContext is still
        // null.
        if (mContext != null && getUserVisibleHint()) {
            // Track this content interaction.
            Analytics.getInstance().trackEvent(R.string.event_viewed_web_page, mAnalyticsProperties);
        }
    }

    /*
     * Loader Callbacks
     */

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v();

        switch (id) {
            case LOADER_WEB_PAGE:
                // The loader looks up the asset by its id in string form.
                return new WebPageAssetLoader(mContext, String.valueOf(mAsset.getId()));
            default:
                return super.onCreateLoader(id, args);
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v();

        switch (loader.getId()) {
            case LOADER_WEB_PAGE:
                // Make sure we have data.
                if (data == null) {
                    break;
                }

                // Save the returned asset.
                if (data instanceof WebPageAsset) {
                    // The loaded asset replaces the placeholder that only carried the id.
                    mAsset = (WebPageAsset) data;

                    // Properties are added before sendAnalytics, so the event includes this page's
                    // id, title and category.
                    addAnalyticsProperty(R.string.property_web_page_id, String.valueOf(mAsset.getId()));
                    addAnalyticsProperty(R.string.property_web_page_title, ((WebPageAsset) mAsset).getTitle());
                    addAnalyticsProperty(R.string.property_web_page_category_id, String.valueOf(((WebPageAsset) mAsset).getCategoryId()));

                    // Update view.
                    updateView(loader.getId());

                    sendAnalytics();
                }
                break;
            default:
                // Loader ids this fragment does not own go to the base class.
                super.onLoadFinished(loader, data);
                break;
        }
    }
}
