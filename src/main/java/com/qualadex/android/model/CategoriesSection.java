package com.qualadex.android.model;

/**
 * A section header in a category list, e.g. the name of a purchase order whose categories follow.
 */
public class CategoriesSection extends CategoryInfo {

    public String title;

    public CategoriesSection(String title) {
        super();
        this.title = title;
    }
}
