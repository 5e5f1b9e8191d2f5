/*
 * Shows a pager of cross-sold apps with one icon tab per page and a call-to-action button that
 * opens the link of the page in view. onCreate builds an empty adapter, onCreateView binds it to
 * the ViewPager and the tab layout, and onActivityCreated starts the loader. onLoadFinished fills
 * the adapter with the loaded list and runs updateView again. updateView gives each tab a custom
 * icon view and applies the selected or dimmed look, and it runs again after configuration changes
 * because the tabs are built from the adapter.
 */
package com.qualadex.android.fragment;

import android.content.Loader;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.CrossSellAdapter;
import com.qualadex.android.loader.CrossSellsLoader;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.CenteringTabLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CrossSellFragment extends BaseFragment
{
    /**
     * Loader id routed in onCreateLoader and onLoadFinished; any other id goes to the base class.
     */
    private static final int LOADER_CROSS_SELLS = 125;

    private CenteringTabLayout mTabLayout;
    private ViewPager mViewPager;
    private Button mCtaButton;
    private CrossSellAdapter mCrossSellAdapter;

    public static CrossSellFragment newInstance(@NonNull NavigationItemAsset navigationItemAsset)
    {
        Debug.v();

        CrossSellFragment fragment = new CrossSellFragment();

        Bundle args = new Bundle();
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set up default adapter with no data.
        mCrossSellAdapter = new CrossSellAdapter(mContext);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_cross_sells, container, false);

        mViewPager = (ViewPager) mView.findViewById(R.id.view_pager);
        // The adapter already exists from onCreate, so the pager has one to bind even before the
        // loader delivers.
        mViewPager.setAdapter(mCrossSellAdapter);

        mCtaButton = (Button) mView.findViewById(R.id.cta_button);
        mCtaButton.setOnClickListener(this);

        // Setup tab layout.
        mTabLayout = (CenteringTabLayout) mView.findViewById(R.id.tab_layout);
        // setupWithViewPager creates one tab per adapter page in page order, so tab index i
        // matches adapter position i, which updateView relies on; when the adapter's data set
        // changes the tabs are rebuilt and lose their custom views.
        mTabLayout.setupWithViewPager(mViewPager);
        // Selection is shown by icon opacity: the selected tab at full alpha, the others at half.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // Select the tab.
                updateTab(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                // Unselect the tab.
                updateTab(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        // Runs before any data arrives, so it only styles whatever tabs the adapter's empty
        // default state produces.
        updateView(0);

        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Start loading cross sells.
        mLoaderManager.initLoader(LOADER_CROSS_SELLS, null, this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration)
    {
        // Notifying the adapter makes the tab layout rebuild its tabs, so updateView has to follow
        // to put the icons back.
        super.onConfigurationChanged(configuration);

        // Reload the adapter.
        mCrossSellAdapter.notifyDataSetChanged();

        // Refresh the tab icons.
        updateView(0);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        setToolbarTitle(getString(R.string.apps_for_you));
    }

    @Override
    public void updateView(int isLoadingMore)
    {
        Debug.v();

        // The tab count equals the adapter's page count; zero tabs leaves the loop with nothing to
        // do.
        int tabs = mTabLayout.getTabCount();
        Debug.v("tabs: %d", tabs);

        // Set tab images.
        for (int i = 0; i < tabs; i++)
        {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            if (tab != null)
            {
                // The icon layout is inflated only when the tab has no custom view, as happens for
                // a freshly rebuilt tab.
                if (tab.getCustomView() == null)
                {
                    tab.setCustomView(R.layout.cross_sell_tab_icon);
                }

                ImageView tabIcon = getTabIcon(tab);
                if (tabIcon != null)
                {
                    // A local copy is preferred: if getImagePathIfExists returns a path it
                    // replaces the URL, otherwise the remote URL is used; an empty result skips
                    // loading and leaves the icon as it was.
                    String iconUrl = mCrossSellAdapter.getCrossSellAssetAtPosition(i).getAppIconUrl();
                    String path = Utils.getImagePathIfExists(mContext, iconUrl, true);
                    iconUrl = (path != null) ? path : iconUrl;
                    if (!TextUtils.isEmpty(iconUrl))
                    {
                        // Picasso loads asynchronously and scales the image to the dimen_60 size
                        // in both directions.
                        Picasso.get()
                           .load(iconUrl)
                           .resizeDimen(R.dimen.dimen_60, R.dimen.dimen_60)
                           .into(tabIcon);
                    }

                    // Update the tab selection.
                    updateTab(tab, tab.isSelected());
                }
            }
        }
    }

    /**
     * Sets alpha 1.0 when selected and 0.5 otherwise; a tab without a custom icon view is left
     * unchanged.
     */
    private void updateTab(@NonNull TabLayout.Tab tab, boolean selected)
    {
        Debug.v();

        ImageView tabIcon = getTabIcon(tab);
        if (tabIcon != null)
        {
            tabIcon.setAlpha(selected ? 1.0f : 0.5f);
        }
    }

    /**
     * Returns the cross_sell_icon ImageView inside the tab's custom view, or null when the tab has
     * no custom view yet.
     */
    private ImageView getTabIcon(@NonNull TabLayout.Tab tab)
    {
        Debug.v();

        ImageView customView = null;
        View tabView = tab.getCustomView();
        if (tabView != null)
        {
            customView = (ImageView) tabView.findViewById(R.id.cross_sell_icon);
        }

        return customView;
    }

    @Override
    public void onClick(View v)
    {
        Debug.v();

        switch (v.getId())
        {
            case R.id.cta_button:
                // The link comes from the adapter item at the pager's current page, so the button
                // acts on the app in view.
                Utils.openUrlInCustomTabs(mContext,
                        mCrossSellAdapter.getCrossSellAssetAtPosition(mViewPager.getCurrentItem()).getCtaLink());
                break;
            default:
                break;
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        Debug.v(id);

        Loader loader = null;

        switch (id)
        {
            case LOADER_CROSS_SELLS:
                loader = new CrossSellsLoader(mContext);
                break;
            default:
                loader = super.onCreateLoader(id, args);
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data)
    {
        Debug.v(loader.getId());

        switch (loader.getId())
        {
            case LOADER_CROSS_SELLS:
                // Replaces the adapter contents with the loaded list, then restyles the tabs
                // rebuilt from it.
                mCrossSellAdapter.updateCrossSells((ArrayList) data);

                updateView(0);
                break;
            default:
                super.onLoadFinished(loader, data);
        }
    }
}
