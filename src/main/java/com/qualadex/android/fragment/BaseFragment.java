/*
 * Base for the app's fragments, joining the host activity, loaders, a sync broadcast and an ad
 * banner. onCreate caches the hosting activity and its managers, reads the navigation item from
 * the arguments and builds a receiver for the sync-complete broadcast, which stays registered only
 * between onResume and onPause. onActivityCreated starts the ads loader. onCreateLoader builds
 * that loader only when the subclass's mView holds an ad container, onLoadFinished passes its
 * result to requestAd, and the AdMarvel listener places a received ad into the container. onPause
 * destroys the ad and empties the container. Subclasses must set mView in onCreateView and pass
 * unknown loader ids to super.
 */
package com.qualadex.android.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.LoaderManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.admarvel.android.ads.AdMarvelUtils;
import com.admarvel.android.ads.AdMarvelView;
import com.admarvel.android.ads.AdSize;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.activity.HomeActivity;
import com.qualadex.android.loader.AdsLoader;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragment extends Fragment implements LoaderManager.LoaderCallbacks, View.OnClickListener {

    public static final String KEY_ID = "key_id";

    /**
     * The hosting activity, set in onCreate; the casts to BaseActivity and Activity below assume
     * that host type.
     */
    public Context mContext;
    public FragmentManager mFragmentManager;
    protected FragmentManager mChildFragmentManager;
    protected LoaderManager mLoaderManager;
    protected View mView;

    /**
     * Read from the arguments in onCreate, and null when they hold none; updateToolbar
     * dereferences it.
     */
    protected NavigationItemAsset mNavigationItemAsset;

    /**
     * Kept even when the host is HomeActivity and the title is not sent to the toolbar.
     */
    protected String mTitle;

    private BroadcastReceiver mBroadcastReceiver;

    public abstract void updateView(int id);

    /**
     * All of a fragment's loaders share mLoaderManager, so subclass loader ids must differ from
     * 20.
     */
    private static final int LOADER_ADS_ID = 20;

    /**
     * Set when an ad arrives and destroyed in onPause; it still refers to the destroyed view until
     * the next ad is received.
     */
    private AdMarvelView mAdMarvelView;
    /**
     * Found in onCreateLoader; stays null when mView lacks an ad_container, which turns off ads
     * for that screen.
     */
    private FrameLayout mAdContainer;

    public void setToolbarTitle(@Nullable String title) {
        mTitle = title;

        // A HomeActivity host is not told the title; any other host must be a BaseActivity, or the
        // cast throws.
        boolean isHomeActivity = mContext instanceof HomeActivity;

        Debug.v("isHomeActivity: %b, title: %s", isHomeActivity, mTitle);

        if (!isHomeActivity) {
            ((BaseActivity) mContext).setToolbarTitle(mTitle);
        }
    }

    public String getToolbarTitle() {
        return mTitle;
    }

    public void setSearchViewQuery(@NonNull String query, boolean submit, boolean clearFocus) {
        // Unlike the title and hint setters, this casts with no HomeActivity check, so every host
        // must be a BaseActivity.
        BaseActivity baseActivity = (BaseActivity) mContext;
        baseActivity.setSearchViewQuery(query, submit, clearFocus);
    }

    public void setSearchViewHint(@NonNull String hint) {
        boolean isHomeActivity = mContext instanceof HomeActivity;

        Debug.v("isHomeActivity: %b, title: %s", isHomeActivity, hint);

        if (!isHomeActivity) {
            ((BaseActivity) mContext).setSearchViewHint(hint);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Debug.v();

        // Makes the framework call onCreateOptionsMenu, which is where updateToolbar runs.
        setHasOptionsMenu(true);

        // Set before anything else here, because later methods read these cached fields.
        mContext = getActivity();
        mFragmentManager = getFragmentManager();
        mChildFragmentManager = getChildFragmentManager();
        mLoaderManager = getLoaderManager();

        Bundle bundle = getArguments();

        if (bundle != null) {
            mNavigationItemAsset = bundle.getParcelable("key_navigation_item_asset");
        }

        Debug.v("navigationItem: %s", mNavigationItemAsset);

        BaseActivity baseActivity = (BaseActivity) mContext;
        // Called even when mNavigationItemAsset is null, so the activity receives null for a
        // fragment created without arguments.
        baseActivity.updateSearchViewByNavItem(mNavigationItemAsset);

        // Notified when content sync completes
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Debug.v("Broadcast received: %s", intent);

                final String action = intent.getAction();

                // The action string must match the one added to the filter in onResume; since only
                // that action is registered, no other case can arrive.
                switch (action) {
                    case "com.qualadex.gmat.SYNC_CONTENT_COMPLETED":
                        Debug.v();

                        syncContentCompleted();
                        break;
                }
            }
        };
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so mView is available when the ads loader is created. With no
        // ad container there is no loader, and its entry is dropped: the framework would count it
        // as running for ever and never start a pager page that comes back with its saved state.
        if (mLoaderManager.initLoader(LOADER_ADS_ID, null, this) == null) {
            mLoaderManager.destroyLoader(LOADER_ADS_ID);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        Debug.v();

        // updateToolbar learns whether the fragment is tabbed from its class rather than from an
        // override.
        final boolean isTabbed = this instanceof TabbedFragment;

        updateToolbar(isTabbed);
    }

    protected void updateToolbar(boolean isTabbed) {
        Debug.v();

        if (mContext instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) mContext;
            // Throws if mNavigationItemAsset is null, so any fragment that reaches the options
            // menu needs arguments with a navigation item.
            String navigationDestination = mNavigationItemAsset.getNavigationDestination();
            boolean isToolbarNavigationGroupSupported = NavigationDestination.isToolbarNavigationGroupSupported(navigationDestination);

            boolean isHome = NavigationDestination.isHome(navigationDestination);

            baseActivity.updateToolbarContent(isToolbarNavigationGroupSupported, isTabbed, isHome);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        Debug.v();

        // Registering on resume and unregistering on pause means a sync that completes while
        // paused is not delivered, and syncContentCompleted misses it.
        if (mBroadcastReceiver != null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.qualadex.gmat.SYNC_CONTENT_COMPLETED");

            Debug.v("Registering receiver");

            LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, intentFilter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        Debug.v();

        if (mBroadcastReceiver != null) {
            Debug.v("Unregistering receiver");

            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
        }

        // Every pause tears down the ad: the banner view is destroyed and then removed from the
        // container.
        if (mAdMarvelView != null) {
            mAdMarvelView.destroy();
        }

        if (mAdContainer != null) {
            mAdContainer.removeAllViews();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Debug.v();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Debug.v(item);

        // Starts as true so the talk-to-an-expert case reports the item as handled; other items
        // fall back to the framework's answer.
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.action_talk_to_an_expert:
                Activity activity = (Activity) mContext;
                new Utils.SupportEmailIntentBuilder(activity).startIntent();
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    public void setFragment(@NonNull NavigationItemAsset navigationItem) {
        Debug.v();

        FragmentFactory.setFragment((Activity) mContext, navigationItem);
    }

    /**
     * No-op hook run by the sync receiver; subclasses override it to react to new content.
     */
    public void syncContentCompleted() {
        Debug.v();
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        Debug.v(id);

        // Stays null for any id other than the ads id, and for ads when mView or its ad_container
        // is missing; onActivityCreated then destroys the empty entry.
        Loader loader = null;

        switch (id) {
            case LOADER_ADS_ID:
                Debug.v("mView: %s", mView);

                if (mView != null) {
                    // Cached here so the listener and onPause can reach the container later.
                    mAdContainer = (FrameLayout) mView.findViewById(R.id.ad_container);
                    Debug.v("mAdContainer: %s", mAdContainer);

                    if (mAdContainer != null) {
                        loader = new AdsLoader(mContext);
                    }
                }
                break;

        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        Debug.v(loader);

        switch (loader.getId()) {
            case LOADER_ADS_ID:
                // A null or other-typed result is ignored, and no ad is requested.
                if (data instanceof AdsLoader.AdInfo) {
                    AdsLoader.AdInfo adInfo = (AdsLoader.AdInfo) data;
                    requestAd(adInfo);
                }

                break;
        }
    }

    /**
     * Only onReceiveAd acts; the other callbacks just log, so a failed request leaves the
     * container as it was.
     */
    private AdMarvelView.AdMarvelViewListener mAdMarvelViewListener = new AdMarvelView.AdMarvelViewListener() {
        @Override
        public void onReceiveAd(AdMarvelView adMarvelView) {
            Debug.v(adMarvelView);

            mAdMarvelView = adMarvelView;

            if (mAdContainer != null) {
                // Clears any earlier ad first, so the container holds one banner at a time.
                mAdContainer.removeAllViews();
                mAdContainer.addView(mAdMarvelView);
            }
        }

        @Override
        public void onFailedToReceiveAd(AdMarvelView adMarvelView, int errorCode, AdMarvelUtils.ErrorReason reason) {
            Debug.v(reason);
        }

        @Override
        public void onClickAd(AdMarvelView adMarvelView, String url) {
            Debug.v(url);
        }

        @Override
        public void onRequestAd(AdMarvelView adMarvelView) {
            Debug.v();
        }

        @Override
        public void onExpand(AdMarvelView adMarvelView) {
            Debug.v();
        }

        @Override
        public void onClose(AdMarvelView adMarvelView) {
            Debug.v();
        }
    };

    private void requestAd(@NonNull AdsLoader.AdInfo adInfo) {
        Debug.v();

        // Nothing happens when displayAds is false, so the container stays empty.
        if (adInfo.displayAds) {
            Map<AdMarvelUtils.SDKAdNetwork, String> mediationMap = new HashMap<>();

            // AdColony partner id
            mediationMap.put(AdMarvelUtils.SDKAdNetwork.ADCOLONY, adInfo.partner_id);

            // AdMarvelUtils.initialize runs on every request that displays ads, passing the
            // partner id for the AdColony network.
            AdMarvelUtils.initialize((Activity) mContext, mediationMap);
            // The new view is not shown yet; it enters the container only in onReceiveAd.
            AdMarvelView adMarvelView = new AdMarvelView(mContext, AdSize.HEIGHT_50);

            Map<String, Object> extraParameters = new HashMap<String, Object>();

            // App version sent with the ad request
            extraParameters.put("APP_VERSION", "5.32.3667");

            // Request new AdMarvel Advertisement
            adMarvelView.setListener(mAdMarvelViewListener);
            adMarvelView.requestNewAd(extraParameters, adInfo.partner_id, adInfo.site_id);
        }
    }

    /**
     * Nothing is kept from the ads loader's data, so a reset needs no cleanup.
     */
    @Override
    public void onLoaderReset(Loader loader) {
        Debug.v();
    }
}
