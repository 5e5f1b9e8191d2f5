/*
 * Gives pager adapters a shared base that holds the asset list and answers the NavigationAdapter
 * queries, leaving subclasses to create the fragment for each position. It extends
 * FragmentStatePagerAdapter and reports every page as changed, so each notifyDataSetChanged from
 * setAssets or refreshAdapter rebuilds the pages from the current list.
 */
package com.qualadex.android.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v13.app.FragmentStatePagerAdapter;

import com.qualadex.android.Debug;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public abstract class BasePagerAdapter extends FragmentStatePagerAdapter implements NavigationAdapter {

    private ArrayList<? extends Asset> mAssets;
    protected FragmentManager mFragmentManager;
    protected NavigationItemAsset mNavigationItemAsset;
    protected Context mContext;

    public BasePagerAdapter(@NonNull Context context, @NonNull FragmentManager fm, @NonNull NavigationItemAsset navigationItemAsset) {
        super(fm);
        mAssets = new ArrayList<>();
        mFragmentManager = fm;
        mContext = context;
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    public int getCount() {
        return mAssets.size();
    }

    /**
     * Rebuilds all pages without replacing the list, for callers that changed the asset contents
     * in place.
     */
    public void refreshAdapter() {
        notifyDataSetChanged();
    }

    @Override
    public void setAssets(@NonNull ArrayList<? extends Asset> assets) {
        mAssets = assets;
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ArrayList<? extends Asset> getAssets() {
        return mAssets;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager drop every existing page fragment on
        // notifyDataSetChanged and ask getItem for new ones.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public Drawable getPageDrawable(int position, boolean isSelected) {
        // Default implementation doesn't use item drawables
        return null;
    }

    @Override
    public CharSequence getPageTitle(int position, boolean isSelected) {
        // Default implementation uses no label for the tab text
        return null;
    }

    @Override
    public int getTabCustomView() {
        // Default implementation doesn't use custom view
        return 0;
    }

    @Override
    public boolean hasNext(int count, int currentIndex) {
        Debug.v();
        // With a count of 1, index 0 gives 1 < 1, which is false, so a single page has neither a
        // next nor a previous neighbour.
        return currentIndex + 1 < count;
    }

    @Override
    public boolean hasPrevious(int currentIndex) {
        Debug.v();
        return currentIndex > 0;
    }
}
