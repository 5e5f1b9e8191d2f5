/*
 * Pages through the exhibit assets held by the base pager adapter, creating an ExhibitFragment for
 * each position from the navigation item and that exhibit. Each tab is titled with the exhibit's
 * title and drawn with a custom layout.
 */
package com.qualadex.android.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.R;
import com.qualadex.android.fragment.ExhibitFragment;
import com.qualadex.android.model.ExhibitAsset;
import com.qualadex.android.model.NavigationItemAsset;

public class ExhibitsPagerAdapter extends BasePagerAdapter {

    public ExhibitsPagerAdapter(@NonNull Context context, @NonNull FragmentManager fragmentManager,
                                @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, fragmentManager, navigationItemAsset);
    }

    @Override
    public Fragment getItem(int position) {
        // Each asset is cast to ExhibitAsset, so the list must hold only exhibits.
        ExhibitAsset exhibitAsset = (ExhibitAsset) getAssets().get(position);
        return ExhibitFragment.newInstance(mNavigationItemAsset, exhibitAsset);
    }

    @Override
    public CharSequence getPageTitle(int position, boolean isSelected) {
        ExhibitAsset exhibitAsset = (ExhibitAsset) getAssets().get(position);
        // The selection flag is ignored, so selected and unselected tabs get the same title.
        return exhibitAsset.getTitle();
    }

    @Override
    public int getTabCustomView() {
        return R.layout.tab_item_view;
    }
}
