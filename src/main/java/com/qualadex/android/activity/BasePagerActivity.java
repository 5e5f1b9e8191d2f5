/*
 * Hosts a swipeable set of pages that a subclass-supplied adapter fills, with an optional tab bar
 * whose tabs are restyled whenever the selection changes. onCreate restores the selected index,
 * wires the pager and its page listener, asks setupAdapter for the adapter, and then links the tab
 * bar. The page listener keeps mCurrentIndex in step with the pager. updateTabView styles one
 * tab's custom view from the adapter's title and drawable; both the tab listener and setTabIcons
 * use it.
 */
package com.qualadex.android.activity;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.adapter.NavigationAdapter;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.CustomViewPager;

public abstract class BasePagerActivity extends BaseActivity {

    /**
     * Selected tabs are drawn fully opaque and unselected ones at 40 percent; special destinations
     * override the icon value in updateTabView.
     */
    public static final float TAB_SELECTED_ALPHA = 1.0f;
    public static final float TAB_UNSELECTED_ALPHA = 0.4f;

    private static final String KEY_CURRENT_INDEX = "key_current_index";
    /**
     * Keeps one page built on each side of the visible one unless getOffscreenPageLimit is
     * overridden.
     */
    private static final int DEFAULT_OFFSCREEN_PAGES = 1;

    /**
     * Also handed to the pager as a PagerAdapter, so every adapter returned by setupAdapter must
     * extend PagerAdapter or onCreate throws ClassCastException.
     */
    protected NavigationAdapter mAdapter;
    protected CustomViewPager mPager;
    protected TabLayout mTabLayout;
    protected boolean mShowTabbedbarTitles = true;
    /**
     * Zero-based index of the selected page; kept across recreation via the saved state and read
     * by setTabIcons to choose the active tab.
     */
    protected int mCurrentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Restored before the pager exists, so subclasses can read the previous index once
        // super.onCreate returns.
        if (savedInstanceState != null) {
            mCurrentIndex = savedInstanceState.getInt(KEY_CURRENT_INDEX);
        }

        mPager = findViewById(R.id.view_pager);
        mPager.setOffscreenPageLimit(getOffscreenPageLimit());
        // Runs on every page change, whether by swipe, tab tap or setCurrentItem, and forwards the
        // new index to the subclass hook.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Debug.v(position);
                mCurrentIndex = position;
                onPageSelectedBehavior(mCurrentIndex);
            }
        });

        // Set the navigation adapter. Implementing class needs to provide this.
        mAdapter = setupAdapter();
        // The adapter must be set before setupTabLayout, because setupWithViewPager builds one tab
        // per adapter page.
        mPager.setAdapter((PagerAdapter) mAdapter);

        mTabLayout = findViewById(R.id.tab_layout);
        setupTabLayout();
    }

    protected void setupTabLayout() {
        Debug.v();

        // Layouts without a tab bar simply get a pager with no tabs.
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(mPager);

            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Debug.v();
                    updateTabView(tab, true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    Debug.v();
                    updateTabView(tab, false);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    // A tab that is already selected needs no restyling.
                    Debug.v();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Debug.v();

        // Stored before calling super so the index travels in the same bundle the framework saves.
        outState.putInt(KEY_CURRENT_INDEX, mCurrentIndex);
        super.onSaveInstanceState(outState);
    }

    /**
     * Set the tab icons for the respective tabs, as well as the text color.
     */
    protected void setTabIcons() {
        Debug.v();

        int tabCount = mTabLayout.getTabCount();
        Debug.v("tabs: %d", tabCount);

        for (int position = 0; position < tabCount; position++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(position);
            if (tab != null) {
                boolean active = (mCurrentIndex == position);
                if (active) {
                    // Selecting a tab fires onTabSelected, which styles it too; the call below
                    // still runs so unselected tabs and an already-selected tab are styled as
                    // well.
                    tab.select();
                }
                updateTabView(tab, active);
            }
        }
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    /**
     * A null tab is ignored. For example, an inactive ordinary tab gets text_primary at alpha 0.4
     * on both title and icon; an inactive upgrade tab gets accent_four with an icon alpha of 1,
     * while its title stays at 0.4.
     */
    void updateTabView(@Nullable TabLayout.Tab tab, boolean active) {
        Debug.v();
        if (tab != null) {
            int position = tab.getPosition();
            Debug.v("position: %d, active: %b", position, active);

            // Force set the custom tab view into all tabs.
            if (tab.getCustomView() == null) {
                // Created only once per tab, so later calls restyle the existing view rather than
                // replacing it.
                tab.setCustomView(mAdapter.getTabCustomView());
            }

            // Defaults chosen from selection; the destination switch below can override both.
            int resId = getTabColorResourceId();
            float alpha = active ? TAB_SELECTED_ALPHA : TAB_UNSELECTED_ALPHA;

            View customView = tab.getCustomView();
            if (customView != null) {
                // Special case for certain tabs.
                NavigationItemAsset navigationItemAsset = (NavigationItemAsset) tab.getTag();
                if (navigationItemAsset != null) {
                    // Only the three listed destinations are special; any other value keeps the
                    // defaults.
                    switch (navigationItemAsset.getNavigationDestination()) {
                        case "upgrade":
                        case "upgrade_subscription":
                        case "cross_sells":
                            resId = R.color.accent_four;
                            alpha = 1f;
                            break;
                    }
                }

                int color = ContextCompat.getColor(mContext, resId);

                CharSequence title = mAdapter.getPageTitle(position, active);
                TextView titleView = customView.findViewById(R.id.title);
                ImageView iconView = customView.findViewById(R.id.icon);

                if (titleView != null) {
                    if (mShowTabbedbarTitles) {
                        // The selected title is bold and fully opaque and the rest normal at 0.4
                        // alpha, so selection shows even though title and icon share one color.
                        if (active) {
                            // bold text for selected tab
                            titleView.setTypeface(null, Typeface.BOLD);
                            // Marks the selected title with "1" and unselected ones with "0" as
                            // content descriptions.
                            titleView.setContentDescription("1");

                            titleView.setAlpha(TAB_SELECTED_ALPHA);
                        } else {
                            titleView.setTypeface(null, Typeface.NORMAL);
                            titleView.setContentDescription("0");

                            titleView.setAlpha(TAB_UNSELECTED_ALPHA);
                        }

                        titleView.setText(title);
                        titleView.setTextColor(color);
                        titleView.setVisibility(View.VISIBLE);
                    }
                    else {
                        // GONE rather than INVISIBLE, so hidden titles take no space in the tab.
                        titleView.setVisibility(View.GONE);
                    }
                }

                if (iconView != null) {
                    Drawable drawable = mAdapter.getPageDrawable(position, active);
                    if (drawable != null) {
                        // Mutating first keeps the color filter from spreading to other drawables
                        // that share the same constant state.
                        drawable.mutate();
                        drawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                        iconView.setBackground(drawable);
                        // The destination-adjusted alpha is applied only to the icon; titles use
                        // the fixed selected and unselected values.
                        iconView.setAlpha(alpha);
                    }
                }

                customView.setContentDescription("tab(" + title + ")");
            }
        }
    }

    /**
     * Called after mCurrentIndex is updated, so overrides see the new index both as the argument
     * and in the field.
     */
    protected void onPageSelectedBehavior(int position) {
        // Override this.
    }

    /**
     * Set up the adapter. Each subclass can set their own adapter.
     *
     * @return the NavigationAdapter to use.
     */
    public abstract NavigationAdapter setupAdapter();

    /**
     * Subclasses can raise this to keep more neighbouring pages alive at the cost of memory.
     */
    protected int getOffscreenPageLimit() {
        return DEFAULT_OFFSCREEN_PAGES;
    }

    /**
     * Color resource for tab titles and icons on ordinary tabs; the special destinations ignore
     * it.
     */
    protected int getTabColorResourceId() {
        return R.color.text_primary;
    }

}
