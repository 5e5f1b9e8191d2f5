/*
 * Runs the home screen: a pager whose pages come from the navigation items of the "tabbed_nav"
 * group, with a tab bar that changes pages only through taps, not swipes. On every resume,
 * setupTabLayout reloads those items and keeps only owned, non-hidden ones that pass the upgrade
 * check. It rebuilds the adapter, the tabs and the tab listener only when that list has changed.
 * On first creation only, it handles splash loader results, a deeplink item and a one-time
 * permission prompt. Back presses go first to the current tab's fragment, then to the first page,
 * then to the default behavior.
 */
package com.qualadex.android.activity;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.PermissionHelper;
import com.qualadex.android.R;
import com.qualadex.android.SplashLoaderResults;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.BasePagerAdapter;
import com.qualadex.android.adapter.HomeAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.fragment.TabbedFragment;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationGroupAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Pager activity whose tab set is recomputed from stored assets each time it resumes; the fields
 * below carry that state between resumes.
 */
public class HomeActivity extends BasePagerActivity {

    /**
     * Key of the SplashLoaderResults parcelable, read from the bundle stored in the intent under
     * "key_intent_extra", not from the top-level extras.
     */
    public static final String ARGS_LOADER_RESULTS = "args_loader_results";

    /**
     * Loaded once in onCreate. While it is null, setupTabLayout returns early, so the tab bar
     * stays hidden as set in onCreate.
     */
    private NavigationGroupAsset mNavigationGroupAsset;

    /**
     * Kept so the previous listener can be removed before a rebuilt tab set gets a new one;
     * otherwise every rebuild would add another listener and each tap would be handled more than
     * once.
     */
    private TabLayout.OnTabSelectedListener mOnTabSelectedListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // The stored flag means hide, so it is negated. If the product var is absent,
        // mShowTabbedbarTitles keeps its inherited value.
        ProductVarAsset showTabbedbarTitleAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.hide_tabbedbar_titles));
        if (showTabbedbarTitleAsset != null) {
            mShowTabbedbarTitles = !showTabbedbarTitleAsset.getValueAsBoolean();
        }
        // Hidden until setupTabLayout finds more than one tab to show.
        mTabLayout.setVisibility(View.GONE);

        if (mHasCollapsibleToolbar) {
            // Allow the ViewPager to scroll while the toolbar collapses.
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) mPager.getLayoutParams();
            params.setBehavior(new AppBarLayout.ScrollingViewBehavior());
        }

        // Disable swipe to change tabs in the ViewPager.
        mPager.setPagingEnabled(false);
        mPager.setOffscreenPageLimit(0);

        mNavigationGroupAsset = AssetHelper.loadNavigationGroupByName(mContext.getContentResolver(), "tabbed_nav");

        // Null only on a fresh launch, so the dialog, deeplink and permission steps are not
        // repeated when the activity is recreated from saved state.
        if (savedInstanceState == null) {
            checkLoaderResults();
            checkForDeeplinks();
            checkHockeyApp();
            checkPermissions();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Debug.v();

        invalidateOptionsMenu();
        // Runs on every resume, so ownership changes made on another screen, such as a purchase,
        // show up in the tabs when the user comes back.
        setupTabLayout();

        Analytics.getInstance().syncAnalyticsData();
    }

    @Override
    public BasePagerAdapter setupAdapter() {
        Debug.v();
        // Also called from setupTabLayout on each rebuild. The caller sets the assets on the new
        // adapter afterwards.
        return new HomeAdapter(mContext, mFragmentManager, mNavigationItemAsset);
    }

    @Override
    protected void setupTabLayout() {
        Debug.v();
        if (mTabLayout == null) return;
        if (mNavigationGroupAsset == null) return;

        // Hidden item ids are passed to the loader, so those items never reach the loop below.
        List<Integer> navItemIdsToExclude = ApptimizeHelper.getHiddenNavigationItemsIds(mContext);
        ArrayList<NavigationItemAsset> list = new ArrayList<>();
        List<NavigationItemAsset> navItems = AssetHelper.loadNavigationItemsByGroupId(mContext.getContentResolver(), mNavigationGroupAsset.getId(), navItemIdsToExclude);

        // Only items whose id is in this owned set are kept. An empty set gives no tabs.
        HashSet<Integer> navItemIdsOwned = AssetHelper.loadPurchaseOrderNavigationItemsOwned(mContext.getContentResolver());
        Debug.v("list: %s", navItemIdsOwned);
        for (NavigationItemAsset navItem : navItems) {
            Debug.v("navItem: %s", navItem.getName());

            if (navItemIdsOwned.contains(navItem.getId())) {
                // Update upgrade NavigationItems to the correct upgrade PO for this build.
                boolean valid = true;
                // For an upgrade item, its resource id is first set to this build's upgrade
                // purchase order. Then every owned order that has a non-trial receipt must list
                // the item's id. For example, such an order with ids {3, 5} drops item 7. Trial
                // receipts and orders without a receipt are skipped, and an empty order list keeps
                // the item.
                if (NavigationDestination.isUpgradeDestination(navItem.getNavigationDestination())) {
                    int upgradeId = ApptimizeHelper.getUpgradeDestinationPurchaseOrderId(this);
                    navItem.setResourceId(upgradeId);
                    List<PurchaseOrderAsset> pos = AssetHelper.loadPurchaseOrdersOwned(getContentResolver(),  null, false, true, false, true, false);
                    for (PurchaseOrderAsset po : pos) {
                        if (po.getPurchaseReceipt() != null && !po.getPurchaseReceipt().isTrialMode()) {
                            boolean nitFound = ArrayUtils.contains(po.getNavigationItemIds(), navItem.getId());
                            if (!nitFound) {
                                valid = false;
                                break;
                            }
                        }

                    }
                }

                if (valid) {
                    list.add(navItem);
                }
            }
        }

        // Replaced on every call, even when no adapter exists yet, because the padding and
        // visibility below read it.
        mAssets = list;

        // The adapter is null on the first launch of the HomeActivity.
        if (mAdapter != null) {
            // A rebuild happens only when the list differs from the adapter's current assets. It
            // resets mCurrentIndex to 0 and replaces the adapter, the tabs and the listener. When
            // the list is unchanged, only the icons are refreshed.
            boolean same = mAdapter.getAssets().equals(mAssets);
            Debug.v("same: %b", same);
            if (!same) {
                mCurrentIndex = 0;
                mAdapter = setupAdapter();
                mAdapter.setAssets(mAssets);
                mPager.setAdapter((PagerAdapter) mAdapter);
                mTabLayout.removeAllTabs();

                // Each tab carries its asset as a tag, which the listener reads back to decide
                // what a tap does.
                for (Asset asset : mAssets) {
                    Debug.v("Adding tab: %s", asset);
                    TabLayout.Tab tab = mTabLayout.newTab();
                    tab.setTag(asset);
                    mTabLayout.addTab(tab);
                }

                if (mOnTabSelectedListener != null) {
                    mTabLayout.removeOnTabSelectedListener(mOnTabSelectedListener);
                }
                mOnTabSelectedListener = new TabLayout.OnTabSelectedListener() {

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        Debug.v();

                        // A tab without a tag is ignored, so it neither switches page nor updates
                        // its view.
                        NavigationItemAsset navItem = (NavigationItemAsset) tab.getTag();
                        Debug.v(navItem);
                        if (navItem == null) return;

                        // Destinations that fit inside a tab switch the pager to that item's index
                        // in mAssets. Any other destination is opened through FragmentFactory
                        // after destination-specific tracking or extras. In both cases the tapped
                        // tab is then drawn as selected.
                        if (NavigationDestination.isNavigationItemSupportedInsideTab(navItem.getNavigationDestination())) {
                            mPager.setCurrentItem(mAssets.indexOf(navItem));
                        } else {
                            switch (navItem.getNavigationDestination()) {
                                case "upgrade":
                                case "upgrade_subscription":
                                    // Track tap on upgrade button.
                                    Analytics.getInstance().trackEvent(R.string.event_tapped_on_upgrade);
                                    break;
                                case "search":
                                    // Set the extra to add the helper text view.
                                    navItem.setExtraString("internal_search_tabs");
                                    break;
                                default:
                                    break;
                            }
                            FragmentFactory.setFragment((Activity) mContext, navItem);
                        }
                        updateTabView(tab, true);
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        Debug.v();
                        updateTabView(tab, false);
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        Debug.v();
                    }

                };
                mTabLayout.addOnTabSelectedListener(mOnTabSelectedListener);
            }
            // Runs whenever an adapter exists, whether or not the tabs were rebuilt.
            setTabIcons();
        }

        // Show the TabLayout only when there is more than one tab.
        boolean shouldAnimate = mAssets.size() > 1;

        // The collapsible layout places the pager through its scrolling behavior, so it gets no
        // top padding. Bottom padding reserves room for the tab bar only when it is shown. For
        // example, 1 asset gives bottom 0 and a hidden tab bar, while 3 assets give the tab height
        // and a visible tab bar.
        int top = mHasCollapsibleToolbar ? 0 : getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        int bottom = shouldAnimate ? getResources().getDimensionPixelSize(R.dimen.tab_home_height): 0;
        mPager.setPadding(0, top, 0, bottom);

        mTabLayout.setVisibility(shouldAnimate ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        // Without an app bar, only the base toolbar setup applies.
        if (mAppBarLayout == null) return;

        if (mHasCollapsibleToolbar) {
            ViewStub stub = findViewById(R.id.toolbar_collapsible_content);
            // Inflating replaces the stub in the view tree, so this branch expects to run once per
            // activity instance.
            mCollapsibleToolbarContentView = stub.inflate();

            ImageView partnerLogoImageView = mCollapsibleToolbarContentView.findViewById(R.id.partner_logo);
            // Each logo is looked up by drawable name, and its view is hidden when no drawable
            // resolves.
            setupToolbarLogo(partnerLogoImageView, "partner_logo");

            ImageView contentLogoImageView = mCollapsibleToolbarContentView.findViewById(R.id.content_logo);
            setupToolbarLogo(contentLogoImageView, "content_logo");

            TextView contentTitleTextView = mCollapsibleToolbarContentView.findViewById(R.id.content_title);

            ProductVarAsset contentTitleAsset = AssetHelper.loadProductVar(getContentResolver(), getString(R.string.content_title));
            // The title view is shown only when the product var exists and has a non-empty value.
            if (contentTitleAsset != null && !TextUtils.isEmpty(contentTitleAsset.getValue())) {
                contentTitleTextView.setVisibility(View.VISIBLE);
                contentTitleTextView.setText(contentTitleAsset.getValue());

            } else {
                contentTitleTextView.setVisibility(View.GONE);
            }

            // Allow the toolbar to enter the collapsing state.
            CollapsingToolbarLayout layoutToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbar_layout);
            final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) layoutToolbar.getLayoutParams();
            // The toolbar scrolls with the content, stops at its collapsed height instead of
            // leaving entirely, and snaps to fully expanded or fully collapsed when a scroll ends
            // partway.
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            layoutToolbar.setLayoutParams(params);

            // Set the listener for the AppBar to scale the logo and title upon collapse.
            mAppBarLayout.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
                // Calculate the correct scale value between 0 and 1.
                final float maxOffset = appBarLayout.getTotalScrollRange();
                // verticalOffset is 0 when expanded and grows more negative as the bar collapses,
                // so its absolute value measures progress.
                final float offset = Math.abs(verticalOffset);
                // Scale goes from 1 when expanded to 0.5 when collapsed, and alpha goes from 1 to
                // 0. For example, a scroll range of 200 and an offset of -100 give a fraction of
                // 0.5, scale 0.75 and alpha 0.5.
                final float scale = 1 - (offset / maxOffset) / 2;

                // Fade out the collapsible content as the toolbar collapses.
                mCollapsibleToolbarContentView.setAlpha(1 - offset / maxOffset);
                mCollapsibleToolbarContentView.setPivotX(0);
                // The pivot sits at the bottom-left corner, so the content shrinks toward that
                // corner and stays aligned with the collapsed bar.
                mCollapsibleToolbarContentView.setPivotY(mCollapsibleToolbarContentView.getHeight());
                mCollapsibleToolbarContentView.setScaleX(scale);
                mCollapsibleToolbarContentView.setScaleY(scale);
            });
        }
    }

    private void setupToolbarLogo(@NonNull ImageView imageView, @NonNull String partnerLogoValue) {
        Debug.v();
        // A result of 0 is treated as no matching drawable.
        int partnerLogoResId = Utils.getResourceDrawableFromString(mContext, partnerLogoValue);
        if (partnerLogoResId != 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(partnerLogoResId);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        Debug.v("currentIndex: %d", mCurrentIndex);

        // Check if the current fragment can go back.
        boolean canGoBack = false;
        // The bounds check keeps getItem from being asked for an index the adapter does not have.
        // In that case the fragment step is skipped and the page check below runs.
        if (mAdapter.getCount() > mCurrentIndex) {
            Fragment fragment = mAdapter.getItem(mCurrentIndex);

            if (fragment != null && fragment instanceof TabbedFragment) {
                TabbedFragment tabbedFragment = (TabbedFragment) fragment;
                // A TabbedFragment that handles back itself consumes the press, and the activity
                // does nothing more.
                canGoBack = tabbedFragment.navigateBack();
            }
            Debug.v("canGoBack: %b", canGoBack);

            // Check if this fragment can go back.
            if (canGoBack) return;
        }

        // Check if the current index is greater than 0.
        // Set the default item on back press.
        if (mCurrentIndex > 0) {
            Debug.v("setCurrentItem(0)");
            // From any other page, back returns to the first page and refreshes the icons instead
            // of leaving the activity.
            mPager.setCurrentItem(0);
            setTabIcons();

        } else {
            // Execute the super back behavior.
            Debug.v("super.onBackPressed()");
            super.onBackPressed();
        }
    }

    private void checkPermissions() {
        Debug.v();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);

        // The flag is written before the request, so the runtime prompt is triggered at most once
        // for this preference store, even if the user dismisses it.
        boolean hasCheckedForPermission = prefs.getBoolean("prefs_checked_permissions", false);
        Debug.v("mHasCheckedForPermission: %b",hasCheckedForPermission);
        if (!hasCheckedForPermission) {
            prefs.edit().putBoolean("prefs_checked_permissions", true).apply();
            PermissionHelper.checkRuntimePermissions(this);
        }
    }

    private void checkHockeyApp() {
        Debug.v();
    }

    private void checkLoaderResults() {
        Debug.v();
        Bundle extras = getIntent().getBundleExtra("key_intent_extra");
        if (extras != null) {
            // The dialog and the message are independent, so both can appear on the same launch.
            SplashLoaderResults loaderResults = extras.getParcelable(ARGS_LOADER_RESULTS);
            Debug.v("loaderResults: %s", loaderResults);

            if (loaderResults != null) {
                if (loaderResults.requiresOnlineConnection) {

                    // Show an alert that internet access is needed to download data.
                    CustomDialogFragment dialog = new CustomDialogFragment.Builder(mContext)
                            .setIcon(R.drawable.ic_alert)
                            .setTitle(R.string.internet_access_needed_title)
                            .setSubTitle(R.string.internet_access_needed_subtitle)
                            .setPositiveButton(android.R.string.ok, null)
                            .create();
                    // The dialog is shown with the class simple name as its fragment tag.
                    dialog.show(getFragmentManager(), CustomDialogFragment.class.getSimpleName());
                }

                // A null or empty message is skipped.
                if (!TextUtils.isEmpty(loaderResults.message)) {
                    Debug.v("message: %s", loaderResults.message);
                    showMessage(loaderResults.message);
                }
            }
        }
    }

    private void checkForDeeplinks() {
        // Launch the appropriate screen for deeplink navigation items.
        Debug.v("Deeplink: %s", mNavigationItemAsset);

        // Home-like destinations need nothing because this screen is already showing. Every other
        // destination is opened on top of it through FragmentFactory.
        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "home":
            case "internal_landing":
            case "home_reference":
                Debug.v("Already on home screen.");
                break;
            default:
                FragmentFactory.startDeeplinkNavigationItem(this, mNavigationItemAsset);
                break;
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_home;
    }

    @Override
    protected int getTabColorResourceId() {
        return R.color.text_tertiary;
    }

}
