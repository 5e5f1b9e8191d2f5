package com.qualadex.android.model;

/**
 * The "All <parent>" row at the top of a subcategory list, standing for the parent category.
 */
public class ParentCategoryInfo extends CategoryInfo {

    public ParentCategoryInfo(CategoryInfo source) {
        super(source);
    }
}
