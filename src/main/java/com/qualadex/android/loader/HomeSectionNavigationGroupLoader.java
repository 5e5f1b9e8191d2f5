/*
 * Builds a home section from the navigation items of the group named by the section item's
 * resource id, as AssetHelper returns them with their ownership state. Any item not marked
 * purchased is redirected to the upgrade page before all the items are appended to the result.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;

public class HomeSectionNavigationGroupLoader extends HomeSectionBaseLoader {

    public HomeSectionNavigationGroupLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset);
        Debug.v();
    }

    @Override
    SectionLoaderData loadSectionData(SectionLoaderData resultData) {
        Debug.v();

        // Load navigation items for this group.
        ArrayList<NavigationItemAsset> items = AssetHelper.loadNavigationItemsByGroupIdWithOwnership(getContext(), mNavigationItemAsset.getResourceId(), null);

        // Set items to 'upgrade' destination if they are not purchased.
        for (NavigationItemAsset item : items) {
            // Purchased items keep the destination they were loaded with.
            if (!item.isPurchased()) {
                item.setNavigationDestination("upgrade");
            }
        }

        // Add these items.
        resultData.items.addAll(items);

        return resultData;
    }

}
