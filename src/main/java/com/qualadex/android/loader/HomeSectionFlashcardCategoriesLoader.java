/*
 * Builds one home section of category cards for a category type. For each root category, or each
 * quiz, it counts how much content the user owns and how much is only available for purchase. The
 * section's navigation destination drives three choices: which categories are loaded, how each
 * card is counted, and where the card navigates. Cards are counted by linked rows through
 * getCategoryFlashcardCounts and getFlashcardCount, by descendant quizzes, or as the quiz itself.
 * Purchase data from PurchaseOrderHelper is read once and shared by every card, and totals across
 * cards feed setupItemData on the section item. The final list is reordered so purchased cards
 * come first.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.Utils;
import com.qualadex.android.model.Asset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;
import java.util.List;

public class HomeSectionFlashcardCategoriesLoader extends HomeSectionBaseLoader {

    public HomeSectionFlashcardCategoriesLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset);
        Debug.v();
    }

    @Override
    SectionLoaderData loadSectionData(SectionLoaderData resultData) {
        Debug.v();

        // Start time shared by the timing logs below; it has no effect on the result.
        long startTime = System.currentTimeMillis();

        // Setup.
        Context context = getContext();

        // Load category type.
        final CategoryTypeAsset categoryType = AssetHelper.loadCategoryType(context.getContentResolver(), mNavigationItemAsset.getResourceId());
        Debug.v("categoryType: %s", categoryType);
        // With no category type, every loading step is skipped and only the purchased-first
        // reordering at the end runs.
        if (categoryType != null) {

            Debug.v("Setup time: %s", (System.currentTimeMillis() - startTime));

            // Get purchase order information for the categories.
            PurchaseOrderHelper.Data purchaseOrderData = PurchaseOrderHelper.getPurchaseCategoryData(context);

            Debug.v("Purchase orders time: %s", (System.currentTimeMillis() - startTime));

            // Load all categories.
            // Depending on the navigation destination, we load the root categories of the
            // current category type or the quizzes of that type.
            List<CategoryAsset> allCategories = new ArrayList<>();
            String navigationDestination = mNavigationItemAsset.getNavigationDestination();
            boolean loadSubcategories = false;
            boolean displayEnable = false;
            // Only the category-list destinations turn on subcategory loading and display.
            // "quizzes" keeps both flags false. Any other destination leaves allCategories empty,
            // so no cards and no subtext are produced.
            switch (navigationDestination) {
                case "term_categories":
                case "flashcard_categories":
                case "flashcards":
                case "quiz_categories":
                case "mnemonic_categories":
                case "web_page_categories":
                case "attachment_categories": {
                    // Wraps the single category type in a one-element list, the argument type
                    // loadCategories takes.
                    ArrayList<CategoryTypeAsset> resourceTypeList = new ArrayList<CategoryTypeAsset>() {{
                        add(categoryType);
                    }};
                    allCategories = AssetHelper.loadCategories(context.getContentResolver(), resourceTypeList, "0", false);
                    loadSubcategories = true;
                    displayEnable = true;
                    break;
                }
                case "quizzes": {
                    allCategories = AssetHelper.loadQuizzes(context.getContentResolver(), categoryType);
                    break;
                }
                default: {
                    break;
                }
            }

            // Measure total purchased/available count across all categories.
            int areCategoriesPaidCount = 0;
            int areCategoriesAvailableCount = 0;

            // Load subcategories.
            for (CategoryAsset category : allCategories) {
                Debug.v("Category: %s", category.getName());
                // Keep track of this category and its subcategories (if any).
                final List<CategoryAsset> subcategories = new ArrayList<>();
                // The category itself sits at index 0, so the list length minus one is the number
                // of descendants. Without subcategory loading the length is always 1.
                subcategories.add(category);
                if (loadSubcategories) {
                    List<CategoryAsset> allSubcategories = AssetHelper.loadCategorySubcategoriesRecursive(context.getContentResolver(), category.getId());
                    subcategories.addAll(allSubcategories);
                }

                int subcategoryCount = subcategories.size();
                // Holds an id only at the position of each owned entry; every other position stays
                // 0. For a list [7, 8, 9] where 7 and 9 are owned and 8 is only available, the
                // array becomes [7, 0, 9].
                int[] subcategoryIds = new int[subcategoryCount];

                // Determine what this category and its subcategories own.
                final ArrayList<CategoryAsset> ownedSubcategories = new ArrayList<>();
                final ArrayList<CategoryAsset> availableSubcategories = new ArrayList<>();
                for (int i = 0; i < subcategoryCount; i++) {
                    CategoryAsset subcategory = subcategories.get(i);
                    // Purchased is checked first, so an id present in both sets counts only as
                    // owned. Ids in neither set are counted nowhere.
                    if (purchaseOrderData.purchasedCategoryIds.contains(subcategory.getId())) {
                        ownedSubcategories.add(subcategory);
                        subcategoryIds[i] = subcategory.getId();
                    }
                    else if (purchaseOrderData.availableCategoryIds.contains(subcategory.getId())) {
                        availableSubcategories.add(subcategory);
                    }
                }

                int categoryPaidCount = 0;
                int categoryAvailableCount = 0;
                int categoryCount = 0;

                // Category card.
                switch (mNavigationItemAsset.getNavigationDestination()) {
                    // The flashcard-style destinations count linked content rows, so a card's
                    // numbers are rows, not categories. The section totals add these row counts
                    // up.
                    case "term_categories":
                    case "flashcard_categories":
                    case "flashcards":
                    case "mnemonic_categories":
                    case "web_page_categories":
                    case "attachment_categories": {
                        categoryPaidCount = getCategoryFlashcardCounts(ownedSubcategories);
                        // Available counts take a second, separate round of chunked queries over
                        // the available list.
                        categoryAvailableCount = getCategoryFlashcardCounts(availableSubcategories);
                        areCategoriesPaidCount += categoryPaidCount;
                        areCategoriesAvailableCount += categoryAvailableCount;
                        break;
                    }
                    case "quiz_categories": {
                        // Quiz category card.
                        // Count the subcategories, excluding the category itself.
                        boolean ownsCategory = ownedSubcategories.contains(category);
                        // Example: an owned category with three owned children gives an
                        // ownedSubcategories size of 4 and a paid count of 3.
                        categoryPaidCount = ownedSubcategories.size() - (ownsCategory ? 1 : 0);
                        areCategoriesPaidCount += categoryPaidCount;
                        boolean categoryAvailable = availableSubcategories.contains(category);
                        // Availability is counted the same way, leaving out the category itself.
                        categoryAvailableCount = availableSubcategories.size() - (categoryAvailable ? 1 : 0);
                        areCategoriesAvailableCount += categoryAvailableCount;

                        // A category without counted subcategories is a single quiz itself.
                        if (ownsCategory && categoryPaidCount == 0 && categoryAvailableCount == 0) {
                            // An owned leaf quiz category adds 1 to the section total even though
                            // its own paid count stays 0. The next check does the same for an
                            // available leaf.
                            areCategoriesPaidCount++;
                        }
                        if (categoryAvailable && categoryAvailableCount == 0 && categoryPaidCount == 0) {
                            areCategoriesAvailableCount++;
                        }
                        break;
                    }
                    case "quizzes": {
                        // Add up our counts based on ownership.
                        if (ownedSubcategories.contains(category)) {
                            // A quiz counts as exactly one, either paid or available. A quiz that
                            // is neither adds nothing and later gets no card.
                            categoryPaidCount++;
                            areCategoriesPaidCount++;
                        }
                        else if (availableSubcategories.contains(category)) {
                            categoryAvailableCount++;
                            areCategoriesAvailableCount++;
                        }
                        break;
                    }
                }
                // This sum gates the card for the flashcard-style, flashcards and quizzes
                // destinations; quiz_categories adds its card regardless.
                categoryCount = categoryPaidCount + categoryAvailableCount;

                // Create navigation item.
                // The category is stored inside the item.
                NavigationItemAsset categoryItem = new NavigationItemAsset();
                // The card carries the section's id, not the category's; the category itself
                // travels as the parcelable extra.
                categoryItem.setId(mNavigationItemAsset.getId());
                categoryItem.setName(category.getName());
                categoryItem.setExtraParcelable(category);
                switch (mNavigationItemAsset.getNavigationDestination()) {
                    case "term_categories":
                    case "flashcard_categories":
                    case "mnemonic_categories":
                    case "web_page_categories":
                    case "attachment_categories": {
                        // Categories with no owned or available content get no card at all.
                        if (categoryCount > 0) {
                            // The boolean returned by setupItemData chooses between the content
                            // destinations and the upgrade page when the category has no
                            // descendants.
                            boolean isCategoryItemSetUp = setupItemData(categoryItem, categoryType, categoryCount, categoryPaidCount, categoryAvailableCount, displayEnable, true);
                            // True when the category has at least one descendant, owned or not.
                            // The card then reopens this same destination, scoped by the category
                            // id.
                            if (subcategoryIds.length - 1 > 0) {
                                // Has subcategories.
                                // Navigate into the subcategories of this category.
                                categoryItem.setNavigationDestination(mNavigationItemAsset.getNavigationDestination());
                                categoryItem.setResourceId(mNavigationItemAsset.getResourceId());
                                categoryItem.setExtraInt(category.getId());
                            } else if (isCategoryItemSetUp) {
                                // No subcategories.
                                // Navigate to the content of the owned categories.
                                categoryItem.setExtraInts(subcategoryIds);
                                // For a leaf, the id array set above has one entry: the category
                                // id when owned, 0 otherwise.
                                switch (mNavigationItemAsset.getNavigationDestination()) {
                                    case "term_categories": {
                                        categoryItem.setNavigationDestination("terminology");
                                        break;
                                    }
                                    case "flashcard_categories": {
                                        categoryItem.setNavigationDestination("flashcards");
                                        break;
                                    }
                                    case "mnemonic_categories": {
                                        // More than one linked mnemonic opens the mnemonic list
                                        // for this category. Otherwise the mnemonics are looked
                                        // up, and the card jumps straight into the viewpager only
                                        // when exactly one comes back; for any other result this
                                        // block sets no destination.
                                        if (categoryCount > 1) {
                                            categoryItem.setNavigationDestination("mnemonics");
                                            categoryItem.setResourceId(mNavigationItemAsset.getResourceId());
                                            categoryItem.setExtraInt(category.getId());
                                        } else {
                                            // Get mnemonics for this category.
                                            ArrayList<MnemonicAsset> mnemonicAssets = AssetHelper.loadMnemonics(context.getContentResolver(), String.valueOf(category.getId()));
                                            if (mnemonicAssets.size() == 1) {
                                                MnemonicAsset mnemonicAsset = mnemonicAssets.get(0);
                                                // The single mnemonic's id serves as both the
                                                // resource id and the only extra int.
                                                categoryItem.setNavigationDestination("internal_mnemonic_viewpager");
                                                categoryItem.setResourceId(mnemonicAsset.getId());
                                                categoryItem.setExtraInts(new int[]{mnemonicAsset.getId()});
                                            }
                                        }
                                        break;
                                    }
                                    case "web_page_categories": {
                                        categoryItem.setNavigationDestination("web_pages");
                                        break;
                                    }
                                    case "attachment_categories": {
                                        categoryItem.setNavigationDestination("attachments");
                                        // Attachments pass only the category's own id rather than
                                        // the owned-id array set above.
                                        categoryItem.setExtraInts(new int[]{category.getId()});
                                        break;
                                    }
                                }
                            } else {
                                // No subcategories and we don't own this category, redirect to upgrade page.
                                categoryItem.setNavigationDestination("upgrade");
                            }
                            // Add this category card.
                            resultData.items.add(categoryItem);
                        }
                        break;
                    }
                    case "quiz_categories": {
                        // Unlike the other destinations, quiz category cards are added even when
                        // categoryCount is 0. One or more descendants make the card open a nested
                        // quiz-category list.
                        if (subcategoryIds.length - 1 > 0) {
                            // Category has subcategories.
                            // Treat this like a normal category list.
                            categoryItem.setNavigationDestination("quiz_categories");
                            categoryItem.setResourceId(mNavigationItemAsset.getResourceId());
                            categoryItem.setExtraInt(category.getId());
                            // Display is enabled only when the destination allows it and the card
                            // counts something.
                            setupItemData(categoryItem, categoryType, categoryCount, categoryPaidCount, categoryAvailableCount, displayEnable && (categoryCount > 0), true);
                        } else {
                            // This category card represents a single quiz.
                            // Enable display if the category has counted items.
                            boolean enable = categoryCount > 0;
                            // A leaf quiz is set up as a single item: total 1, paid 1 if owned or
                            // else 0, available 0. The returned boolean chooses quiz or upgrade.
                            if (setupItemData(categoryItem, categoryType, 1, ownedSubcategories.contains(category) ? 1 : 0, 0, displayEnable && enable, true)) {
                                categoryItem.setNavigationDestination("quiz");
                            }
                            else {
                                categoryItem.setNavigationDestination("upgrade");
                            }
                            // Both the quiz and the upgrade destination receive the category id as
                            // the resource id.
                            categoryItem.setResourceId(category.getId());
                        }
                        // Add this quiz category card.
                        resultData.items.add(categoryItem);
                        break;
                    }
                    case "flashcards": {
                        if (categoryCount > 0) {
                            // Flashcards cards open the whole owned-id array of the category and
                            // its descendants, under the section's resource id.
                            if (setupItemData(categoryItem, categoryType, categoryCount, categoryPaidCount, categoryAvailableCount, displayEnable, true)) {
                                categoryItem.setNavigationDestination("flashcards");
                                categoryItem.setResourceId(mNavigationItemAsset.getResourceId());
                                categoryItem.setExtraInts(subcategoryIds);
                            }
                            else {
                                categoryItem.setNavigationDestination("upgrade");
                            }
                            // Add this flashcard category.
                            resultData.items.add(categoryItem);
                        }
                        break;
                    }
                    case "quizzes": {
                        if (categoryCount > 0) {
                            // displayEnable is always false here because the quizzes branch of the
                            // first switch never sets it.
                            if (setupItemData(categoryItem, categoryType, categoryCount, categoryPaidCount, categoryAvailableCount, displayEnable, true)) {
                                categoryItem.setNavigationDestination("quiz");
                                categoryItem.setResourceId(category.getId());
                            } else {
                                categoryItem.setNavigationDestination("upgrade");
                            }
                            // Add this quiz category.
                            resultData.items.add(categoryItem);
                        }
                        break;
                    }
                }
            }

            // Display card for the categories?
            int categoriesCount = areCategoriesPaidCount + areCategoriesAvailableCount;
            // The section subtext is set only when at least one item was counted; otherwise
            // resultData.subtext keeps whatever it held.
            if (categoriesCount > 0) {
                // Update completion data for home so extra string reflects user behavior.
                setupItemData(mNavigationItemAsset, categoryType, categoriesCount, areCategoriesPaidCount, areCategoriesAvailableCount, displayEnable, false);

                // Set subtext.
                resultData.subtext = mNavigationItemAsset.getExtraString();
                Debug.v("subtext: %s", resultData.subtext);
            }
        }

        // Put purchased items before unpurchased ones.
        ArrayList<Asset> paidAssets = new ArrayList<>();
        // A stable partition: each group keeps its original order. Every item must be a
        // NavigationItemAsset, or the cast throws ClassCastException.
        ArrayList<Asset> unpaidAssets = new ArrayList<>();

        for (Asset item : resultData.items) {
            NavigationItemAsset naviItem = (NavigationItemAsset)item;
            if (naviItem.isPurchased()) {
                paidAssets.add(item);
            } else {
                unpaidAssets.add(item);
            }
        }

        // Clearing and refilling keeps the same list instance inside resultData.
        resultData.items.clear();
        resultData.items.addAll(paidAssets);
        resultData.items.addAll(unpaidAssets);

        Debug.v("Loading time: %dms", (System.currentTimeMillis() - startTime));

        return resultData;
    }

    /**
     * Sums linked-row counts for the given categories, with one count query per chunk of at most
     * 50 ids. For 120 categories the chunks are 50, 50 and 20, giving three queries whose counts
     * are added.
     */
    private int getCategoryFlashcardCounts(ArrayList<CategoryAsset> categoryAssets) {
        int flashcardCount = 0;
        // Count in chunks to limit the number of query arguments.
        List<List<CategoryAsset>> subcategoriesChunks = Utils.split(categoryAssets, 50);
        for (List<CategoryAsset> subcategoriesChunk : subcategoriesChunks) {
            int subcategoriesChunkSize = subcategoriesChunk.size();
            // Builds one placeholder per id. Three ids give "category_id IN(?,?,?)", with the ids
            // passed as string arguments.
            String selection = "category_id" + " IN(";
            String[] selectionArgs = new String[subcategoriesChunkSize];
            for (int i = 0; i < subcategoriesChunkSize; i++) {
                CategoryAsset subcategory = subcategoriesChunk.get(i);
                selectionArgs[i] = String.valueOf(subcategory.getId());
                selection += (i == 0 ? "?" : ",?");
            }
            selection += ")";
            flashcardCount += getFlashcardCount(selection, selectionArgs);
        }

        Debug.v("count: %d", flashcardCount);

        return flashcardCount;
    }

    /**
     * Runs one count(*) query on the join table that matches the section's destination, and
     * returns 0 when the cursor is null or empty.
     */
    private int getFlashcardCount(String selection, String[] selectionArgs) {
        int count = 0;
        // Flashcard-category links are the default, so term_categories and flashcards, which have
        // no case below, query this table.
        Uri uri = DatabaseContract.FlashcardsCategories.CONTENT_URI;
        switch (mNavigationItemAsset.getNavigationDestination()) {
            case "flashcard_categories": {
                uri = DatabaseContract.FlashcardsCategories.CONTENT_URI;
                break;
            }
            case "mnemonic_categories": {
                uri = DatabaseContract.CategoriesMnemonics.CONTENT_URI;
                break;
            }
            case "web_page_categories": {
                uri = DatabaseContract.CategoriesWebPages.CONTENT_URI;
                break;
            }
            case "attachment_categories": {
                uri = DatabaseContract.AttachmentsCategories.CONTENT_URI;
                // Attachments are further limited by the supported-type condition from
                // MediaHelper, appended with AND after the IN list.
                selection += " AND " + MediaHelper.getCategoriesSupportedAttachmentsQuerySelection();
                break;
            }
        }

        Cursor cursor = getContext().getContentResolver().query(uri, new String[]{"count(*) AS count"}, selection, selectionArgs, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Only the first column of the first row is read: the count alias from the
                // projection.
                count = cursor.getInt(0);
            }
            cursor.close();
        }
        return count;
    }

}
