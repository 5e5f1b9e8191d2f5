/*
 * Loads one web page asset by id on a loader worker thread and keeps it in a field, logging each
 * step through Debug.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.WebPageAsset;

public class WebPageAssetLoader extends AsyncTaskLoader<BaseAsset> {

    private WebPageAsset    mWebPageAsset;
    private String          mWebPageId;

    public WebPageAssetLoader(@NonNull Context context,
                              @NonNull String webPageId) {
        super(context);
        Debug.v("webPageId: %s", webPageId);
        mWebPageId = webPageId;
    }

    @Override
    protected void onStartLoading() {
        Debug.v();
        // Once a page is held, later starts skip the reload.
        if (mWebPageAsset == null) {
            forceLoad();
        }
    }

    @Override
    public WebPageAsset loadInBackground() {
        Debug.v();
        mWebPageAsset = AssetHelper.loadWebPage(getContext().getContentResolver(), mWebPageId);
        return mWebPageAsset;
    }

}
