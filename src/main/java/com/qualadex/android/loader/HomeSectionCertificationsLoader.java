/*
 * Fills a home-section result with the certifications that AssetHelper reports as available. It
 * appends them after any items the result already holds and returns the same object. The loader's
 * content resolver is the only input; the section's own navigation item is not read.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.NavigationItemAsset;

public class HomeSectionCertificationsLoader extends HomeSectionBaseLoader {

    public HomeSectionCertificationsLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset);
        Debug.v();
    }

    @Override
    SectionLoaderData loadSectionData(SectionLoaderData resultData) {
        // Add available certifications navigation list items.
        resultData.items.addAll(AssetHelper.loadAvailableCertifications(getContext().getContentResolver()));

        return resultData;
    }

}
