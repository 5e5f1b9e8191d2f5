package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.FlashcardAsset;

import java.util.ArrayList;

/**
 * Loader that loads {@link FlashcardAsset} list for category.
 */
public class FlashcardAssetsLoader extends AsyncTaskLoader<ArrayList<FlashcardAsset>> {

    /**
     * The id of the category.
     */
    private int mCategoryId;

    /**
     * A list of {@link FlashcardAsset} for the category.
     */
    private ArrayList<FlashcardAsset> mFlashcardAssets;

    /**
     * Constructor.
     *
     * @param categoryId id of the category to load flashcards from
     */
    public FlashcardAssetsLoader(@NonNull Context context, int categoryId) {
        super(context);
        Debug.v("categoryId: %s", categoryId);
        mCategoryId = categoryId;
    }

    @Override
    protected void onStartLoading() {
        // The result is cached; a restart delivers nothing new until the loader is reset or loads
        // again.
        if (mFlashcardAssets == null) {
            forceLoad();
        }
    }

    @Override
    public ArrayList<FlashcardAsset> loadInBackground() {
        Debug.v();

        Context context = getContext();

        mFlashcardAssets = AssetHelper.loadFlashcards(context, mCategoryId, true);

        return mFlashcardAssets;
    }
}
