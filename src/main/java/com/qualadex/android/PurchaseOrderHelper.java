/*
 * Gathers which content the user owns and which purchase orders they could buy, then orders list
 * items to match. Each get...Data method creates a fresh Data, has setupData fill in the
 * purchase-order type name, and loads owned ids through AssetHelper. The category and attachment
 * variants also call includeAvailablePurchaseOrders and merge the ids of every available order
 * into one set. sortListablesAddSections takes a Data and rebuilds a list so that owned items come
 * first and locked ones follow, grouped under a header per tier in "Tiered Pricing" mode.
 * setupData must run before includeAvailablePurchaseOrders, because the latter switches on the
 * name that setupData stores.
 */
package com.qualadex.android;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.common.primitives.Ints;
import com.qualadex.android.model.CategoriesSection;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.ParentCategoryInfo;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.model.Syncable;

import java.util.ArrayList;
import java.util.HashSet;

import org.apache.commons.lang3.ArrayUtils;

public class PurchaseOrderHelper {

    /**
     * Result holder shared by the loaders and the sorter; each getter fills only the fields it
     * needs, and the others stay the empty collections created here.
     */
    public static class Data {

        public ArrayList<PurchaseOrderAsset> availableOrderAssets;
        public HashSet<Integer> purchasedCategoryIds;
        public HashSet<Integer> availableCategoryIds;
        public HashSet<Integer> purchasedNavigationItemIds;
        public HashSet<Integer> purchasedMonographIds;
        public HashSet<Integer> purchasedAttachmentsIds;
        public HashSet<Integer> availableAttachmentsIds;
        public String purchaseOrderTypeName;

        private Data() {
            availableOrderAssets = new ArrayList<>();
            purchasedCategoryIds = new HashSet<>();
            availableCategoryIds = new HashSet<>();
            purchasedNavigationItemIds = new HashSet<>();
            purchasedMonographIds = new HashSet<>();
            purchasedAttachmentsIds = new HashSet<>();
            availableAttachmentsIds = new HashSet<>();
        }
    }

    private static void setupData(@NonNull Context context, @NonNull Data data) {
        Debug.v();
        // The id is used only in the log line below; the name is what
        // includeAvailablePurchaseOrders and the sorter switch on.
        int purchaseOrderTypeId = com.qualadex.android.model.App.getInstance(context).getPurchaseOrderTypeId();
        data.purchaseOrderTypeName = com.qualadex.android.model.App.getInstance(context).getPurchaseOrderTypeName();
        Debug.v("purchaseOrderTypeId: %d, purchaseOrderTypeName: %s", purchaseOrderTypeId, data.purchaseOrderTypeName);
    }

    public static PurchaseOrderHelper.Data getPurchaseNavigationItemData(@NonNull Context context) {
        Debug.v();
        PurchaseOrderHelper.Data data = new PurchaseOrderHelper.Data();
        setupData(context, data);
        data.purchasedNavigationItemIds = AssetHelper.loadPurchaseOrderNavigationItemsOwned(context.getContentResolver());
        return data;
    }

    public static PurchaseOrderHelper.Data getPurchaseAttachmentData(@NonNull Context context) {
        Debug.v();
        PurchaseOrderHelper.Data data = new PurchaseOrderHelper.Data();
        setupData(context, data);
        data.purchasedAttachmentsIds = AssetHelper.loadPurchaseOrderAttachmentsOwned(context.getContentResolver());
        // Only attachment inclusion is requested from the order loaders here; the loop then merges
        // every available order's attachment ids, and the HashSet drops duplicates shared by
        // several orders.
        includeAvailablePurchaseOrders(context, data, false, true);
        for (PurchaseOrderAsset purchaseOrderAsset : data.availableOrderAssets) {
            data.availableAttachmentsIds.addAll(Ints.asList(purchaseOrderAsset.getAttachmentIds()));
        }
        return data;
    }

    public static PurchaseOrderHelper.Data getPurchaseCategoryData(@NonNull Context context) {
        Debug.v();
        PurchaseOrderHelper.Data data = new PurchaseOrderHelper.Data();
        setupData(context, data);
        data.purchasedCategoryIds = AssetHelper.loadPurchaseOrderCategoriesOwned(context.getContentResolver());
        // The mirror of the attachment case: categories are requested, and every available order's
        // category ids are merged into availableCategoryIds.
        includeAvailablePurchaseOrders(context, data, true, false);
        for (PurchaseOrderAsset purchaseOrderAsset : data.availableOrderAssets) {
            data.availableCategoryIds.addAll(Ints.asList(purchaseOrderAsset.getCategoryIds()));
        }
        return data;
    }

    /**
     * Appends purchasable orders to data.availableOrderAssets according to the type name; any
     * other name adds nothing, and the string switch requires a non-null name.
     */
    private static void includeAvailablePurchaseOrders(@NonNull Context context, @NonNull PurchaseOrderHelper.Data data, boolean includeCategories, boolean includeAttachments) {
        Debug.v();
        switch (data.purchaseOrderTypeName) {

            case "Subscription": {
                // Display subscriptions only if none is owned.
                ArrayList<PurchaseOrderAsset> ownedPurchaseOrderAssets = AssetHelper.loadPurchaseOrdersOwned(context.getContentResolver(), data.purchaseOrderTypeName, false, false, false, false, false);
                Debug.v("Owned Subscription orders: %d", ownedPurchaseOrderAssets.size());
                // All subscriptions are offered, each renamed to the localized subscription label,
                // only when the user owns none; owning one leaves the available list empty.
                if (ownedPurchaseOrderAssets.size() == 0) {
                    // Load subscriptions.
                    ArrayList<PurchaseOrderAsset> purchaseOrderAssets = AssetHelper.loadAllPurchaseOrders(context.getContentResolver(), "Subscription", includeCategories, includeAttachments);
                    Debug.v("Subscription orders all: %d", purchaseOrderAssets.size());
                    for (PurchaseOrderAsset purchaseOrderAsset : purchaseOrderAssets) {
                        purchaseOrderAsset.setName(context.getString(R.string.subscription));
                    }
                    data.availableOrderAssets.addAll(purchaseOrderAssets);
                }
                break;
            }

            case "Tiered Pricing": {
                ArrayList<PurchaseOrderAsset> ownedPurchaseOrderAssets = AssetHelper.loadPurchaseOrdersOwned(context.getContentResolver(), data.purchaseOrderTypeName, false, false, false, false, false);
                int ownedOrders = ownedPurchaseOrderAssets.size();
                Debug.v("Owned Tiers orders: %d", ownedOrders);
                // With no owned tier nothing is added; otherwise the last owned entry is treated
                // as the latest tier, and AssetHelper supplies the tiers offered after it.
                if (ownedOrders != 0) {
                    // Load the tiers available after the latest owned tier.
                    PurchaseOrderAsset latestOwnedPurchaseOrderAsset = ownedPurchaseOrderAssets.get(ownedOrders - 1);
                    data.availableOrderAssets.addAll(AssetHelper.loadPurchaseOrdersAvailable(context.getContentResolver(), "Tiered Pricing", latestOwnedPurchaseOrderAsset, includeCategories, includeAttachments));
                }
                break;
            }
        }
    }

    /**
     * Sorts list (purchased items first; locked items after them, grouped by purchase order).
     */
    public static void sortListablesAddSections(@NonNull ArrayList<Listable> results, @NonNull PurchaseOrderHelper.Data purchaseData) {
        sortListablesAddSections(results, purchaseData, null, false, false);
    }

    /**
     * Rebuilds results in place: owned items first, then locked items in the order of their
     * purchase orders. Items marked purchased are those whose category id is in
     * purchasedCategoryIds. With recurse true, each CategoryInfo's subcategory list is re-sorted
     * the same way with that category as its parent; otherwise its subcategories are only flagged
     * as purchased.
     */
    public static void sortListablesAddSections(@NonNull ArrayList<Listable> results, @NonNull PurchaseOrderHelper.Data purchaseData, @Nullable CategoryInfo parentCategoryInfo, boolean showParentAsListable, boolean recurse) {
        Debug.v();
        ArrayList<Listable> purchasedResults = new ArrayList<>();

        // Process results.
        boolean isTieredPricing = "Tiered Pricing".equals(purchaseData.purchaseOrderTypeName);
        int sectionCount;
        if (isTieredPricing) {
            // Need a section per tier.
            sectionCount = purchaseData.availableOrderAssets.size();
        } else {
            // Typically a subscription mode.
            sectionCount = 1;
        }

        // In tiered mode there is one bucket per available tier, so bucket i belongs to
        // availableOrderAssets[i]; otherwise a single bucket holds every locked item.
        ArrayList<ArrayList<Listable>> listableLocked = new ArrayList<>();
        for (int i = 0; i < sectionCount; ++i) {
            listableLocked.add(new ArrayList<>());
        }
        for (Listable listable : results) {
            // The recursive call always passes false here, so a parent row never appears inside
            // its own subcategory list.
            if (!showParentAsListable && listable instanceof ParentCategoryInfo) {
                // Don't add the parent category since it's being used as the top "title".
                continue;
            }

            // Get ID.
            int categoryId = 0;
            // Flashcards and mnemonics are placed by their owning category and categories by their
            // own id; any other model keeps id 0.
            Syncable syncable = listable.getModel();
            if (syncable instanceof FlashcardAsset) {
                FlashcardAsset asset = (FlashcardAsset) syncable;
                categoryId = asset.getCategoryId();
            } else if (syncable instanceof MnemonicAsset) {
                MnemonicAsset asset = (MnemonicAsset) syncable;
                categoryId = asset.getCategoryId();
            } else if (syncable instanceof CategoryAsset) {
                categoryId = syncable.getId();
            }

            // Add to purchased or available/unowned top section.
            if (purchaseData.purchasedCategoryIds.contains(categoryId)) {
                // Already purchased; part of the top "non-section" always present.
                listable.setPurchased(true);
                purchasedResults.add(listable);
            } else {
                // Find out where it belongs. Add to section.
                for (int i = 0; i < purchaseData.availableOrderAssets.size(); ++i) {
                    // The first order whose category ids contain this id wins, and the break ends
                    // the search. An unowned item found in no available order goes into no bucket,
                    // so it is absent from results after the rebuild below.
                    PurchaseOrderAsset purchaseOrderAsset = purchaseData.availableOrderAssets.get(i);
                    int[] purchaseOrderCategoryIds = purchaseOrderAsset.getCategoryIds();
                    if (ArrayUtils.contains(purchaseOrderCategoryIds, categoryId)) {

                        // Add to list.
                        if (isTieredPricing) {
                            ArrayList<Listable> purchaseOrderListables = listableLocked.get(i);
                            purchaseOrderListables.add(listable);
                        } else {
                            // Outside tiered pricing every locked item shares bucket 0, which
                            // gives one continuous list with no header.
                            ArrayList<Listable> purchaseOrderListables = listableLocked.get(0);
                            purchaseOrderListables.add(listable);
                        }

                        // Set the order.
                        listable.setPurchaseOrder(purchaseOrderAsset);
                        break;
                    }
                }
            }

            // Recursively process any subcategories.
            if (listable instanceof CategoryInfo) {
                CategoryInfo categoryInfo = (CategoryInfo) listable;
                if (recurse) {
                    // The nested call passes recurse false, so only one extra level is re-sorted
                    // and deeper subcategories are just flagged; it also passes this category as
                    // parent so its own tier gets no header.
                    sortListablesAddSections(categoryInfo.subcategoryInfos, purchaseData, categoryInfo, false, false);
                } else {
                    // Mark purchased if applicable.
                    for (Listable subcategoryInfo : categoryInfo.subcategoryInfos) {
                        // The cast requires every subcategory entry to be a CategoryInfo.
                        if (purchaseData.purchasedCategoryIds.contains(((CategoryInfo) subcategoryInfo).getAssetAsCategory().getId())) {
                            subcategoryInfo.setPurchased(true);
                        }
                    }
                }
            }

        }

        // Clear & recreate the main list that gets rendered.
        results.clear();

        // Add purchased section.
        results.addAll(purchasedResults);

        // Add not-yet-unlocked/non-owned sections.
        if (isTieredPricing) {
            for (int i = 0; i < sectionCount; ++i) {
                ArrayList<Listable> sectionListables = listableLocked.get(i);
                // Tiers with no matching items get neither a header nor rows.
                if (sectionListables.size() > 0) {

                    // Purchase order is section title, unless it's the parent's purchase order.
                    PurchaseOrderAsset purchaseOrderAsset = purchaseData.availableOrderAssets.get(i);
                    // This is a reference comparison that holds when setPurchaseOrder in the outer
                    // call gave the parent this same object. Example: tiers A and B, parent in A,
                    // and subcategories in both A and B produce the owned items, then A's rows
                    // without a header, then a "B" header followed by B's rows.
                    if (parentCategoryInfo == null || parentCategoryInfo.getPurchaseOrder() != purchaseOrderAsset) {
                        results.add(new CategoriesSection(purchaseOrderAsset.getName()));
                    }

                    // Add to results.
                    results.addAll(sectionListables);
                }
            }
        } else {
            // No sections; continuous

            ArrayList<Listable> sectionListables = listableLocked.get(0);
            results.addAll(sectionListables);
        }
    }

    public static PurchaseOrderHelper.Data getPurchaseMonographData(@NonNull Context context) {
        Debug.v();
        PurchaseOrderHelper.Data data = new PurchaseOrderHelper.Data();
        setupData(context, data);
        // Only owned monograph ids are loaded; no available orders are gathered for monographs.
        data.purchasedMonographIds = AssetHelper.loadPurchaseOrderMonographsOwned(context.getContentResolver());
        return data;
    }
}
