/*
 * Supplies a view pager with one fragment per asset, choosing the fragment class from the asset's
 * runtime type and, for flashcards, from whether the navigation item's destination is terminology.
 * Assets arrive through setAssets, which swaps in the caller's list and notifies the pager, and
 * getCount and getItem then read that list. Each fragment that getItem builds is given hasPrevious
 * and hasNext flags for its position, so it can show or hide its own previous and next controls.
 */
package com.qualadex.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v13.app.FragmentPagerAdapter;

import com.qualadex.android.Debug;
import com.qualadex.android.fragment.ExamStrategiesFragment;
import com.qualadex.android.fragment.MnemonicsFragment;
import com.qualadex.android.fragment.QuestionContainerFragment;
import com.qualadex.android.fragment.StudyStrategiesFragment;
import com.qualadex.android.fragment.TerminologyContainerFragment;
import com.qualadex.android.fragment.WebPageFragment;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.ExamStrategyAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.StudyStrategyAsset;
import com.qualadex.android.model.WebPageAsset;

import java.util.ArrayList;

/**
 * A basic pager adapter that creates a fragment for each asset depending on the asset type.
 */
public class AssetPagerAdapter extends FragmentPagerAdapter implements NavigationAdapter {

    /**
     * Starts empty, so getCount is 0 until setAssets supplies a list. The list passed in is held
     * by reference.
     */
    private ArrayList<? extends Asset> mAssets;
    /**
     * Navigation item shared by every page; its destination decides between the terminology and
     * question fragments for flashcard assets.
     */
    protected NavigationItemAsset mNavigationItemAsset;
    protected FragmentManager mFragmentManager;
    protected Context mContext;

    public static final String KEY_INDEX = "key_index";
    public static final String KEY_NAV_NEXT = "key_nav_next";
    public static final String KEY_NAV_PREVIOUS = "key_nav_previous";

    public AssetPagerAdapter(@NonNull Context context, @NonNull FragmentManager fm, @NonNull NavigationItemAsset navigationItem) {
        super(fm);
        Debug.v();
        mAssets = new ArrayList<>();
        mFragmentManager = fm;
        mContext = context;
        mNavigationItemAsset = navigationItem;
    }

    @Override
    public Fragment getItem(int position) {
        Debug.v(position);
        // Reads through getAssets rather than the field, so a subclass overriding getAssets
        // changes which list the pages are built from.
        Asset asset = getAssets().get(position);
        // The type checks run in order, and an asset that matches none of them yields a null
        // fragment.
        if (asset instanceof FlashcardAsset) {
            if (NavigationDestination.isTerminology(mNavigationItemAsset.getNavigationDestination())) {
                return TerminologyContainerFragment.newInstance(position, mNavigationItemAsset, (FlashcardAsset) asset, hasPrevious(position), hasNext(getCount(), position));
            } else {
                return QuestionContainerFragment.newInstance(position, mNavigationItemAsset, (FlashcardAsset) asset, hasPrevious(position), hasNext(getCount(), position));
            }
        } else if (asset instanceof MnemonicAsset) {
            // Mnemonic and web page fragments take the position after the asset, unlike the
            // flashcard containers; the two strategy fragments below receive no position at all.
            return MnemonicsFragment.newInstance(mNavigationItemAsset, (MnemonicAsset)asset, position, hasPrevious(position), hasNext(getCount(), position));
        } else if (asset instanceof WebPageAsset) {
            return WebPageFragment.newInstance(mNavigationItemAsset, (WebPageAsset)asset, position, hasPrevious(position), hasNext(getCount(), position));
        } else if (asset instanceof ExamStrategyAsset) {
            return ExamStrategiesFragment.newInstance(mNavigationItemAsset, (ExamStrategyAsset) asset, hasPrevious(position), hasNext(getCount(), position));
        } else if (asset instanceof StudyStrategyAsset) {
            return StudyStrategiesFragment.newInstance(mNavigationItemAsset, (StudyStrategyAsset) asset, hasPrevious(position), hasNext(getCount(), position));
        } else {
            return null;
        }
    }

    @Override
    public int getCount() {
        return mAssets.size();
    }

    @Override
    public void setAssets(@NonNull ArrayList<? extends Asset> assets) {
        mAssets = assets;
        // Notifies the pager so that getCount is read again for the new list.
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public ArrayList<? extends Asset> getAssets() {
        return mAssets;
    }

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
        // True while a later page exists: with count 3, index 1 gives 2 < 3, which is true, and
        // index 2 gives 3 < 3, which is false.
        return currentIndex + 1 < count;
    }

    @Override
    public boolean hasPrevious(int currentIndex) {
        Debug.v();
        // Only the first page, index 0, has no previous page.
        return currentIndex > 0;
    }
}
