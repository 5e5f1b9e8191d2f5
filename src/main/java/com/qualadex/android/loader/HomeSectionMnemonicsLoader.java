/*
 * Builds the mnemonics home section for one category type from a single query that returns every
 * mnemonic of that type. Each mnemonic becomes a navigation item according to whether its category
 * is purchased, only available, or neither. Purchased items open the viewpager at their own id,
 * available ones open the upgrade page, and the rest are left out. Once all rows are read, the
 * totals go to setupItemData on the section item. Every item then receives the same ordered array
 * of purchased mnemonic ids.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.google.common.primitives.Ints;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

public class HomeSectionMnemonicsLoader extends HomeSectionBaseLoader {

    public HomeSectionMnemonicsLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset);
        Debug.v();
    }

    @Override
    SectionLoaderData loadSectionData(SectionLoaderData resultData) {
        Debug.v();

        // Setup.
        Context context = getContext();

        // Load category type.
        final CategoryTypeAsset categoryType = AssetHelper.loadCategoryType(context.getContentResolver(), mNavigationItemAsset.getResourceId());
        Debug.v("categoryType: %s", categoryType);
        // Without a category type the result is returned untouched, with no items and no subtext
        // added.
        if (categoryType == null) {
            return resultData;
        }

        // Mnemonic purchase counts.
        int purchasedCount = 0;
        int availableCount = 0;
        // Get purchase order information for the mnemonic categories.
        PurchaseOrderHelper.Data purchaseOrderData = PurchaseOrderHelper.getPurchaseCategoryData(context);

        // Track mnemonic ids of purchased items for viewpager.
        ArrayList<Integer> purchasedMnemonicIds = new ArrayList<>();

        // Load all mnemonics.
        Uri mnemonicUri = DatabaseContract.MnemonicsFts.buildMnemonicFtsWithCategoriesUri("%", String.valueOf(categoryType.getId()));
        // Rows are ordered by mnemonic number, then by title ignoring case. This order fixes both
        // the item order and the order of the purchased-id array.
        Cursor mnemonicCursor = context.getContentResolver().query(mnemonicUri, MnemonicAsset.PROJECTION_FTS, null, null, "mnemonics.number, mnemonics.title COLLATE NOCASE");
        if (mnemonicCursor != null) {
            while (mnemonicCursor.moveToNext()) {
                // Cursor -> mnemonic asset.
                MnemonicAsset mnemonicAsset = new MnemonicAsset(mnemonicCursor);

                // Create navigation item for this mnemonic.
                NavigationItemAsset mnemonicItem = null;
                // Is this mnemonic paid?
                if (purchaseOrderData.purchasedCategoryIds.contains(mnemonicAsset.getCategoryId())) {
                    // Purchased is checked first, so a category in both sets counts as purchased.
                    // A mnemonic whose category is in neither set gets no item and is not counted.
                    mnemonicItem = new NavigationItemAsset();
                    mnemonicItem.setNavigationDestination("internal_mnemonic_viewpager");
                    mnemonicItem.setResourceId(mnemonicAsset.getId());
                    mnemonicItem.setPurchased(true);
                    // Ids collected here, in cursor order, become the page list shared by every
                    // item below.
                    purchasedMnemonicIds.add(mnemonicAsset.getId());
                    purchasedCount++;
                }
                // Is this mnemonic available?
                else if (purchaseOrderData.availableCategoryIds.contains(mnemonicAsset.getCategoryId())) {
                    mnemonicItem = new NavigationItemAsset();
                    mnemonicItem.setNavigationDestination("upgrade");
                    mnemonicItem.setPurchased(false);
                    availableCount++;
                }

                if (mnemonicItem != null) {
                    // Set mnemonic title.
                    mnemonicItem.setName(mnemonicAsset.getTitle());

                    resultData.items.add(mnemonicItem);
                }
            }

            mnemonicCursor.close();
        }

        // All mnemonics count.
        int allCount = purchasedCount + availableCount;

        // With zero counted mnemonics, neither the subtext nor the id arrays are set.
        if (allCount > 0) {
            // Update completion data for home so extra string reflects user behavior.
            setupItemData(mNavigationItemAsset, categoryType, allCount, purchasedCount, availableCount, true, false);

            // Set subtext.
            resultData.subtext = mNavigationItemAsset.getExtraString();

            // Common navigation item data.
            for (Asset asset : resultData.items) {
                NavigationItemAsset item = (NavigationItemAsset) asset;
                // Upgrade items get the array too. Example: purchased mnemonics 4 and 9 give every
                // item [4, 9], and a new array is built for each item.
                item.setExtraInts(Ints.toArray(purchasedMnemonicIds));
            }
        }

        return resultData;
    }

}
