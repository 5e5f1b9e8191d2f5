/*
 * Fills a home screen section with the attachments of one category type, taken from the navigation
 * item's resource id. Each attachment with a supported media type becomes a navigation item.
 * Purchased ones open the attachment, ones listed only as available lead to "upgrade", and the
 * rest are left out. The counts of both kinds go to setupItemData in the base loader, which writes
 * a count string onto the section's navigation item; that string then becomes the section subtext.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.NavigationItemAsset;

/**
 * Loader that loads attachment section data.
 */
public class HomeSectionAttachmentsLoader extends HomeSectionBaseLoader {

    /**
     * Constructor.
     *
     * @param navigationItemAsset The navigation item asset.
     */
    public HomeSectionAttachmentsLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset);
        Debug.v();
    }

    @Override
    SectionLoaderData loadSectionData(SectionLoaderData sectionLoaderData) {
        Debug.v();

        Context context = getContext();

        // Load category type.
        CategoryTypeAsset categoryTypeAsset = AssetHelper.loadCategoryType(context.getContentResolver(), mNavigationItemAsset.getResourceId());
        Debug.v("categoryType: %s", categoryTypeAsset);
        // An unknown category type leaves the section with no items and a null subtext.
        if (categoryTypeAsset != null) {
            int totalAvailableCount = 0;
            int totalPaidCount = 0;

            PurchaseOrderHelper.Data purchaseAttachmentData = PurchaseOrderHelper.getPurchaseAttachmentData(context);

            for (AttachmentAsset attachmentAsset : AssetHelper.loadAttachmentsForCategoryTypeId(context.getContentResolver(), categoryTypeAsset.getId())) {
                NavigationItemAsset attachmentNavigationItemAsset = null;

                // Only include supported media types.

                if (MediaHelper.isCategoriesSupportedMediaType(attachmentAsset.getContentContentType())) {
                    // Purchased ids are checked first, so an attachment listed as both purchased
                    // and available counts as purchased. An attachment in neither set gets no
                    // item.
                    if (purchaseAttachmentData.purchasedAttachmentsIds.contains(attachmentAsset.getId())) {
                        attachmentNavigationItemAsset = new NavigationItemAsset();
                        attachmentNavigationItemAsset.setNavigationDestination("attachment");
                        attachmentNavigationItemAsset.setResourceId(attachmentAsset.getId());
                        attachmentNavigationItemAsset.setPurchased(true);
                        totalAvailableCount += 1;
                    } else if (purchaseAttachmentData.availableAttachmentsIds.contains(attachmentAsset.getId())) {
                        attachmentNavigationItemAsset = new NavigationItemAsset();
                        attachmentNavigationItemAsset.setNavigationDestination("upgrade");
                        attachmentNavigationItemAsset.setPurchased(false);
                        totalPaidCount += 1;
                    }
                }

                // The name and duration text are set here for both kinds, rather than in each
                // branch.
                if (attachmentNavigationItemAsset != null) {
                    attachmentNavigationItemAsset.setName(attachmentAsset.getName());
                    attachmentNavigationItemAsset.setExtraString(Utils.getAttachmentDurationString(attachmentAsset.getContentMeta()));

                    sectionLoaderData.items.add(attachmentNavigationItemAsset);
                }
            }

            Debug.v("totalAvailableCount: %d, totalPaidCount: %d", totalAvailableCount, totalPaidCount);

            // Example: 3 purchased and 2 upgrade-only attachments give totalCount 5. setupItemData
            // then writes "3", the free_of string, "5" and the plural type name, and marks the
            // section item purchased. With no items, the subtext stays null.
            int totalCount = totalAvailableCount + totalPaidCount;
            if (totalCount > 0) {
                // setCount true and bold false ask for a plain count string without strong tags,
                // written onto mNavigationItemAsset itself.
                setupItemData(mNavigationItemAsset, categoryTypeAsset, totalCount, totalAvailableCount, totalPaidCount, true, false);
                sectionLoaderData.subtext = mNavigationItemAsset.getExtraString();
            }
        }

        return sectionLoaderData;
    }
}
