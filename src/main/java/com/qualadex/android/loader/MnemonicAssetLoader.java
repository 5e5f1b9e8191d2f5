/*
 * Background loader for one mnemonic, fetched through AssetHelper by its string id. The loaded
 * asset is kept in a field so that later starts of the loader reuse it instead of querying again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.MnemonicAsset;

/**
 * Loads a single mnemonic by id.
 */
public class MnemonicAssetLoader extends AsyncTaskLoader<MnemonicAsset> {

    private String mMnemonicId;
    private MnemonicAsset mMnemonicAsset;

    public MnemonicAssetLoader(@NonNull Context context, @NonNull String mnemonicId) {
        super(context);
        Debug.v("mnemonic id: %s", mnemonicId);
        mMnemonicId = mnemonicId;
    }

    @Override
    protected void onStartLoading() {
        // Only a start with no cached asset forces a load; once mMnemonicAsset is set,
        // onStartLoading triggers no new query.
        if (mMnemonicAsset == null) {
            forceLoad();
        }
    }

    @Override
    public MnemonicAsset loadInBackground() {
        mMnemonicAsset = AssetHelper.loadMnemonic(getContext().getContentResolver(), mMnemonicId);
        return mMnemonicAsset;
    }

}
