/*
 * Supplies the home pager with one fragment per navigation item, plus tab titles and tinted icons.
 * Fragments are cached per position behind soft references, so a cached fragment is reused until
 * the garbage collector clears it, and a new one is built after that. Items whose destination is
 * supported inside a tab get a TabbedFragment; all others get an empty plain Fragment. Titles and
 * icons switch to the item's active variants when the tab is selected and those variants are set.
 */
package com.qualadex.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.SparseArray;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.fragment.TabbedFragment;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;

import java.lang.ref.SoftReference;

public class HomeAdapter extends BasePagerAdapter {

    /**
     * Keyed by page position; a soft reference lets a fragment be reclaimed under memory pressure.
     */
    private SparseArray<SoftReference<Fragment>> mTabbedFragments = new SparseArray<>();

    /**
     * Initializes the adapter with the given parameters.
     *
     * @param context The host {@link android.content.Context}.
     * @param fragmentManager The {@link android.app.FragmentManager}.
     * @param listNavigationItemAsset The {@link NavigationItemAsset} of the list.
     */
    public HomeAdapter(@NonNull Context context,
                       @NonNull FragmentManager fragmentManager,
                       @NonNull NavigationItemAsset listNavigationItemAsset) {
        super(context, fragmentManager, listNavigationItemAsset);

        Debug.v();
    }

    @Override
    public Fragment getItem(int position) {
        Debug.v(position);

        Fragment fragment;
        SoftReference<Fragment> tabbedFragment = mTabbedFragments.get(position);

        // A missing entry and a cleared reference both fall through to building a new fragment.
        if (tabbedFragment != null && tabbedFragment.get() != null) {
            fragment = tabbedFragment.get();
        } else {
            NavigationItemAsset navigationItemAsset = (NavigationItemAsset) getAssets().get(position);

            if (NavigationDestination.isNavigationItemSupportedInsideTab(navigationItemAsset.getNavigationDestination())) {
                fragment = TabbedFragment.newInstance(navigationItemAsset, position);
            } else {
                fragment = new Fragment();
            }

            // Replaces any cleared entry for this position.
            mTabbedFragments.put(position, new SoftReference<>(fragment));
        }

        Debug.v("fragment: %s", fragment);

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position, boolean selected) {
        NavigationItemAsset navigationItemAsset = (NavigationItemAsset) getAssets().get(position);
        // Falls back to the plain name when the active name is null or empty.
        return selected && !TextUtils.isEmpty(navigationItemAsset.getActiveName()) ? navigationItemAsset.getActiveName() : navigationItemAsset.getName();
    }

    @Nullable
    @Override
    public Drawable getPageDrawable(int position, boolean selected) {
        NavigationItemAsset navigationItemAsset = (NavigationItemAsset) getAssets().get(position);

        int iconId = 0;
        // Uses the active icon only when selected and its id is nonzero; a lookup result of 0
        // means no matching resource, so the default icon is used.
        if (selected && navigationItemAsset.getActiveNavigationIconId() != 0) {
            iconId = getPageIcon(navigationItemAsset.getActiveNavigationIconId());
        } else {
            iconId = getPageIcon(navigationItemAsset.getNavigationIconId());
        }

        if (iconId == 0) {
            iconId = R.drawable.icon_btn_default;
        }

        Drawable drawable = ContextCompat.getDrawable(mContext, iconId);

        if (drawable != null) {
            // Mutating first keeps the tint from spreading to other drawables loaded from the same
            // resource.
            drawable.mutate();
            drawable.setColorFilter(ContextCompat.getColor(mContext, R.color.text_tertiary), PorterDuff.Mode.SRC_ATOP);
        }

        return drawable;
    }

    /**
     * Looks up the navigation icon drawable named after the given icon id.
     *
     * @param iconId The navigation icon id
     * @return drawable resource id, or 0 if none was found
     */
    public int getPageIcon(int iconId) {
        // For example, icon id 3 looks up the drawable named "nav_icon_3".
        return Utils.getResourceDrawableFromString(mContext, ("nav_icon_" + iconId));
    }

    @Override
    public int getTabCustomView() {
        return R.layout.tab_item_view_home;
    }
}
