/*
 * Holds a search view that carries a navigation asset alongside its search UI. The asset is read
 * and replaced only through the getter and setter, and it starts as a fresh default asset.
 */
package com.qualadex.android.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import com.qualadex.android.model.NavigationItemAsset;

/**
 * A SearchView which can have a source NavigationItemAsset associated with it.
 */
public class ToolbarSearchView extends SearchView {

    /**
     * Starts as a new default asset so the getter can honour its non-null contract before the
     * setter is ever called.
     */
    private NavigationItemAsset mSourceNavigationItemAsset = new NavigationItemAsset();

    public ToolbarSearchView(Context context) {
        super(context);
    }

    public ToolbarSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToolbarSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    public NavigationItemAsset getSourceNavigationItemAsset() {
        return mSourceNavigationItemAsset;
    }

    public void setSourceNavigationItemAsset(@NonNull NavigationItemAsset sourceNavigationItemAsset) {
        mSourceNavigationItemAsset = sourceNavigationItemAsset;
    }
}
