/*
 * Builds, on a background thread, a flat list of attachment rows for one navigation item. If the
 * item carries extra ints, those act as category IDs, and every supported attachment in those
 * categories is returned as owned, with no grouping. Otherwise, attachments for the item's
 * resource ID are matched against purchase data. Owned ones come first. Then, for each available
 * purchase order that matched at least one attachment, a header row holding only the order is
 * followed by that order's unowned rows. mList holds the result, and onStartLoading forces a load
 * only while it is null.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.adapter.AttachmentsAdapter.AttachmentHolder;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.PurchaseOrderAsset;

import java.util.ArrayList;

import org.apache.commons.lang3.ArrayUtils;

public class AttachmentsListLoader extends AsyncTaskLoader<ArrayList<AttachmentHolder>> {
    /**
     * Supplies either the category IDs (extra ints) or the resource ID that selects which
     * attachments are loaded.
     */
    private NavigationItemAsset mNavigationItemAsset;
    /**
     * Assigned at the start of each load; being non-null stops onStartLoading from forcing another
     * load.
     */
    private ArrayList<AttachmentHolder> mList;

    // [-------------------------------------------------------------------------------------------------------------]
    // [ INITIALIZATION ]--------------------------------------------------------------------------------------------[

    public AttachmentsListLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context);
        Debug.v();

        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    protected void onStartLoading() {
        if (mList == null) {
            forceLoad();
        }
    }

    // [-------------------------------------------------------------------------------------------------------------]
    // [ OVERRIDE METHODS ]------------------------------------------------------------------------------------------[

    @Override
    public ArrayList<AttachmentHolder> loadInBackground() {
        Debug.v();

        Context context = getContext();
        long startTimeMillis;

        mList = new ArrayList<>();

        startTimeMillis = System.currentTimeMillis();

        // Special Case: Attachments are associated with a category/type ID instead of a specific navigation item.
        // Due to this, we will attempt to load from the entire category of content assets.
        if (null != mNavigationItemAsset.getExtraInts() && 0 != mNavigationItemAsset.getExtraInts().length) {
            // These holders are marked owned and get no purchase order. The purchase lookup below
            // is skipped entirely on this path.
            ArrayList<AttachmentAsset> attachmentAssets = com.qualadex.android.AssetHelper.loadSupportedAttachmentsForCategories(context.getContentResolver(), mNavigationItemAsset.getExtraInts());
            for (AttachmentAsset attachmentAsset : attachmentAssets) {
                AttachmentHolder attachmentHolder = new AttachmentHolder();
                attachmentHolder.attachmentAsset = attachmentAsset;
                attachmentHolder.owned = true;
                mList.add(attachmentHolder);
            }
            String formattedMessage = "Loading attachments time: %dms";
            long duration = System.currentTimeMillis() - startTimeMillis;
            Debug.v(formattedMessage, duration);

            // The early return means the category path never produces header rows.
            return mList;
        }

        // Gives the set of purchased attachment IDs and the ordered list of purchase orders that
        // can still be bought.
        PurchaseOrderHelper.Data purchaseAttachmentData = PurchaseOrderHelper.getPurchaseAttachmentData(context);
        String formattedMessage = "Loading purchase receipts time: %dms";
        long duration = System.currentTimeMillis() - startTimeMillis;
        Debug.v(formattedMessage, duration);

        // Loading attachments for category.
        startTimeMillis = System.currentTimeMillis();
        // Loaded by the navigation item's resource ID, used here as a category type ID.
        ArrayList<AttachmentAsset> attachments = com.qualadex.android.AssetHelper.loadAttachmentsForCategoryTypeId(context.getContentResolver(),
                mNavigationItemAsset.getResourceId());
        Debug.v("Attachments: %s", attachments);
        duration = System.currentTimeMillis() - startTimeMillis;
        Debug.v("Loading attachment time: %dms", duration);
        ArrayList<AttachmentHolder> purchasedAttachments = new ArrayList<>();

        // Map the attachments to their respective purchase receipts.
        int size = purchaseAttachmentData.availableOrderAssets.size();
        Debug.v("sections: %d", size + 1);

        // One bucket per available order, kept index-aligned with availableOrderAssets so that
        // bucket i is later emitted under order i.
        ArrayList<ArrayList<AttachmentHolder>> listOfAttachmentLists = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            listOfAttachmentLists.add(new ArrayList<AttachmentHolder>());
        }

        // An attachment with an unsupported media type is dropped before any ownership check.
        for (AttachmentAsset attachmentAsset : attachments) {
            Debug.v("attachment: %s", attachmentAsset.getName());

            // Unsupported media types are skipped.
            if (MediaHelper.isCategoriesSupportedMediaType(attachmentAsset.getContentContentType())) {
                // Add attachment to list of purchased attachments.
                if (purchaseAttachmentData.purchasedAttachmentsIds.contains(attachmentAsset.getId())) {
                    // A purchased attachment goes to the owned group, even if some available order
                    // also lists it.
                    AttachmentHolder attachmentHolder = new AttachmentHolder();
                    attachmentHolder.attachmentAsset = attachmentAsset;
                    attachmentHolder.owned = true;
                    purchasedAttachments.add(attachmentHolder);

                    Debug.v("Attachment is purchased.");
                } else {
                    // The first order whose attachment IDs contain this ID wins because of the
                    // break. An attachment listed by orders 0 and 2 appears once, under order 0.
                    // An unpurchased attachment that no order lists is not shown at all.
                    for (int i = 0; i < size; i++) {
                        PurchaseOrderAsset purchaseOrderAsset = purchaseAttachmentData.availableOrderAssets.get(i);

                        if (ArrayUtils.contains(purchaseOrderAsset.getAttachmentIds(), attachmentAsset.getId())) {
                            AttachmentHolder attachmentHolder = new AttachmentHolder();
                            attachmentHolder.attachmentAsset = attachmentAsset;
                            attachmentHolder.purchaseOrderAsset = purchaseOrderAsset;
                            // Unowned rows keep their order, so a row can point to the purchase
                            // that would unlock it.
                            attachmentHolder.owned = false;
                            listOfAttachmentLists.get(i).add(attachmentHolder);

                            Debug.v("Attachment belongs to %s", purchaseOrderAsset.getName());

                            break;
                        }
                    }
                }
            }
        }

        // Lastly, begin adding the attachments to the list.
        // Purchased attachments come first.
        mList.addAll(purchasedAttachments);

        // For each purchase order with attachments, add a header entry followed by its attachments.
        for (int i = 0; i < size; i++) {
            // Orders with empty buckets get no header. For example, if order A matched two
            // attachments and order B matched none, the list gets header A and two rows, and B is
            // left out.
            if (listOfAttachmentLists.get(i).size() > 0) {
                PurchaseOrderAsset purchaseOrderAsset = purchaseAttachmentData.availableOrderAssets.get(i);
                // This header holder carries only the order, with attachmentAsset left null and
                // owned left false, which sets it apart from attachment rows.
                AttachmentHolder attachmentHolder = new AttachmentHolder();
                attachmentHolder.purchaseOrderAsset = purchaseOrderAsset;
                mList.add(attachmentHolder);

                mList.addAll(listOfAttachmentLists.get(i));
            }
        }

        // Final order: owned attachments, then groups in availableOrderAssets order.
        return mList;
    }

    // [-------------------------------------------------------------------------------------------------------------]
}
