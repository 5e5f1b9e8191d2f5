/*
 * Loads one category in the background for the given navigation item and caches it. For custom
 * quizzes, the asset is built from the navigation item instead of read from the category table.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserQuizAsset;

public class CategoryAssetLoader extends AsyncTaskLoader<CategoryAsset> {

    private NavigationItemAsset mNavigationItemAsset;
    private int mCategoryId;
    /**
     * Passed straight to the category query, to join the type and state data when a regular
     * category is loaded.
     */
    private boolean mJoinType;
    private boolean mJoinState;
    private CategoryAsset mCategoryAsset;

    public CategoryAssetLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, int categoryId, boolean joinType, boolean joinState) {
        super(context);
        Debug.v("categoryId: %s, joinType: %b, joinState: %b", categoryId, joinType, joinState);
        mNavigationItemAsset = navigationItemAsset;
        mCategoryId = categoryId;
        mJoinType = joinType;
        mJoinState = joinState;
    }

    @Override
    protected void onStartLoading() {
        // A restart after a finished load keeps the cached asset instead of reloading.
        if (mCategoryAsset == null) {
            forceLoad(); //force the load if not already loaded
        }
    }

    @Override
    public CategoryAsset loadInBackground() {
        Debug.v();

        if (NavigationDestination.isCustomQuiz(mNavigationItemAsset.getNavigationDestination())) {
            Debug.v("Custom quiz");

            // The asset starts with the given id and the navigation item's name; this id is kept
            // when no user quiz is found.
            mCategoryAsset = new CategoryAsset();
            mCategoryAsset.setId(mCategoryId);
            mCategoryAsset.setName(mNavigationItemAsset.getName());
            // As in FlashcardAssetLoader, a user quiz id stands for that quiz's category id, which
            // the upload may have changed; its state is kept under the category id.
            UserQuizAsset userQuizAsset = AssetHelper.loadUserQuiz(getContext().getContentResolver(), mCategoryId);
            if (userQuizAsset != null) {
                mCategoryAsset.setId(userQuizAsset.getCategoryId());
            }
        } else {
            // The id is passed as a string, together with the two join flags.
            mCategoryAsset = AssetHelper.loadCategory(getContext().getContentResolver(), String.valueOf(mCategoryId), mJoinType, mJoinState);
        }

        Debug.v("categoryAsset: %s", mCategoryAsset);

        return mCategoryAsset;
    }
}
