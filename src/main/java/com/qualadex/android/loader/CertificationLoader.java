/*
 * Loads one certification by id in the background and caches it, so a restart of the loader does
 * not query again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.CertificationAsset;

public class CertificationLoader extends AsyncTaskLoader<CertificationAsset> {

    private int mCertificationId;
    private CertificationAsset mCertificationAsset;

    public CertificationLoader(@NonNull Context context, int certificationId) {
        super(context);
        mCertificationId = certificationId;
    }

    @Override
    protected void onStartLoading() {
        // Only the first start loads; later starts keep the cached certification.
        if (mCertificationAsset == null) {
            forceLoad(); //force the load if not already loaded
        }
    }

    @Override
    public CertificationAsset loadInBackground() {
        mCertificationAsset = AssetHelper.loadCertification(getContext().getContentResolver(), mCertificationId);
        return mCertificationAsset;
    }
}
