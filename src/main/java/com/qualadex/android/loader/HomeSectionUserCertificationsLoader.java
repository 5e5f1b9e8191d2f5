/*
 * Appends the user's certifications, as returned by AssetHelper, to the section result. Nothing
 * from the section's own navigation item is used.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.NavigationItemAsset;

public class HomeSectionUserCertificationsLoader extends HomeSectionBaseLoader {

    public HomeSectionUserCertificationsLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset);
        Debug.v();
    }

    @Override
    SectionLoaderData loadSectionData(SectionLoaderData resultData) {
        // Add user certifications navigation list items.
        boolean sort = true;
        boolean timestamps = true;
        // Both flags go to loadUserCertifications as true, requesting sorted results with
        // timestamps.
        resultData.items.addAll(AssetHelper.loadUserCertifications(getContext().getContentResolver(), sort, timestamps));

        return resultData;
    }

}
