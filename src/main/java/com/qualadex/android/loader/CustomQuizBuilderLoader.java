/*
 * Builds a two-level tree of categories for the custom quiz builder, off the main thread. The
 * category types come from the navigation item's own resource id, or, when that id is 0, from the
 * navigation items for the two flashcard destinations. The top-level categories (parent "0") of
 * those types become CategoryInfo entries, and each entry is filled with its child categories. The
 * list is then ordered and given sections from purchase data. The result stays in mCategoryInfos,
 * so a restart reuses it instead of loading again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.PurchaseOrderHelper;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.Listable;
import com.qualadex.android.model.NavigationItemAsset;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * Loader that loads {@link CategoryInfo} for {@link CategoryAsset} group in which each {@link CategoryInfo}
 * contains list of subcategories in {@link CategoryInfo#subcategoryInfos}.
 */
public class CustomQuizBuilderLoader extends AsyncTaskLoader<ArrayList<Listable>> {

    /**
     * Navigation item.
     */
    private NavigationItemAsset mNavigationItemAsset;

    /**
     * {@link CategoryInfo} list.
     */
    private ArrayList<Listable> mCategoryInfos;

    /**
     * Constructor.
     */
    public CustomQuizBuilderLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context);
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    protected void onStartLoading() {
        // Loads only on the first start. Once loadInBackground has assigned mCategoryInfos, later
        // starts skip forceLoad.
        if (mCategoryInfos == null) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<Listable> loadInBackground() {
        Debug.v();

        Context context = getContext();

        // Assigned before any loading, so the field is non-null from here on even if the result
        // ends up empty.
        mCategoryInfos = new ArrayList<>();

        // Load purchase data.
        PurchaseOrderHelper.Data data = PurchaseOrderHelper.getPurchaseCategoryData(context);

        // Gather the category type ids.
        HashSet<Integer> categoryTypeIds = new HashSet<>();

        // A resource id of 0 means the navigation item names no single category type, so every
        // type reached from the flashcard navigation items is used instead.
        if (mNavigationItemAsset.getResourceId() != 0) {
            categoryTypeIds.add(mNavigationItemAsset.getResourceId());
        } else {
            String[] navigationDestinations = new String[] {
                    "flashcard_categories",
                    "flashcards"
            };

            // The set drops duplicate ids, so a category type linked from both destinations is
            // loaded only once.
            for (NavigationItemAsset navigationItemAsset : AssetHelper.loadNavigationItems(context.getContentResolver(), navigationDestinations)) {
                categoryTypeIds.add(navigationItemAsset.getResourceId());
            }
        }

        Debug.v("categoryTypeIds: %s", categoryTypeIds);

        // Load the category types.
        ArrayList<CategoryTypeAsset> categoryTypeAssets = new ArrayList<>();
        for (Integer categoryTypeId : categoryTypeIds) {
            CategoryTypeAsset categoryTypeAsset = AssetHelper.loadCategoryType(context.getContentResolver(), categoryTypeId);
            Debug.v("categoryTypeAsset: %s", categoryTypeAsset);
            categoryTypeAssets.add(categoryTypeAsset);
        }

        // Load the categories.
        ArrayList<CategoryAsset> parentCategoryAssets = AssetHelper.loadCategories(context.getContentResolver(), categoryTypeAssets, "0", false);
        Debug.v("parentCategoryAssets: %s", parentCategoryAssets.size());

        // Each top-level category becomes one CategoryInfo. Its children are fetched by passing
        // the parent's id as the parent filter; for example, a parent with id 7 queries categories
        // whose parent is "7". Only one level of children is loaded.
        for (CategoryAsset parentCategoryAsset : parentCategoryAssets) {
            CategoryInfo categoryInfo = new CategoryInfo(parentCategoryAsset);
            Debug.v("name: %s", parentCategoryAsset.getName());

            ArrayList<CategoryAsset> childCategoryAssets = AssetHelper.loadCategories(context.getContentResolver(), categoryTypeAssets, String.valueOf(parentCategoryAsset.getId()), false);
            Debug.v("childCategoryAssets: %s", childCategoryAssets.size());
            for (CategoryAsset childCategoryAsset : childCategoryAssets) {
                categoryInfo.subcategoryInfos.add(new CategoryInfo(childCategoryAsset));
            }

            // Parents are added even when they have no children, so their subcategoryInfos stays
            // empty.
            mCategoryInfos.add(categoryInfo);
        }

        // Sort the listables based on purchase data and add sections.
        PurchaseOrderHelper.sortListablesAddSections(mCategoryInfos, data, null, false,  true);

        // The returned list is the same sorted and sectioned list held in mCategoryInfos.
        return mCategoryInfos;
    }
}
