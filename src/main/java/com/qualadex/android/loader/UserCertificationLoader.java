/*
 * Loads one user certification by id on a loader worker thread, passing two true flags to
 * AssetHelper.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.model.UserCertificationAsset;

public class UserCertificationLoader extends AsyncTaskLoader<UserCertificationAsset> {

    private int                     mUserCertificationId;

    public UserCertificationLoader(@NonNull Context context,
                                   int userCertificationId) {
        super(context);
        mUserCertificationId = userCertificationId;
    }

    @Override
    protected void onStartLoading() {
        // No result is kept here, so every start runs a fresh query.
        forceLoad();
    }

    @Override
    public UserCertificationAsset loadInBackground() {
        return AssetHelper.loadUserCertification(getContext().getContentResolver(), mUserCertificationId, true, true);
    }

}
