package com.qualadex.android;

import com.qualadex.android.model.NavigationItemAsset;

/**
 * Listener for a navigation item selected in a navigation list.
 */
public interface NavigationItemsCallback {

    void onNavigationItemSelected(NavigationItemAsset navigationItemAsset);
}
