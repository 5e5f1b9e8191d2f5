package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserQuizAsset;

/**
 * Loader that loads a {@link FlashcardAsset} based on the specified
 * flashcard id and category id. Optionally joins the flashcard state.
 */
public class FlashcardAssetLoader extends AsyncTaskLoader<FlashcardAsset> {

    /**
     * The db id of the flashcard.
     */
    private int mFlashcardId;

    /**
     * The db id of the category.
     */
    private int mCategoryId;

    /**
     * If the flashcard state should be loaded, also.
     */
    private boolean mJoinState;

    /**
     * The flashcard asset.
     */
    private FlashcardAsset mFlashcardAsset;

    /**
     * The navigation item asset of the list's invoking item. This is used
     * to determine if it is coming from a custom quiz, flashcard, etc.
     */
    private NavigationItemAsset mNavigationItemAsset;

    /**
     * Constructor.
     *
     * @param flashcardId       id of the flashcard
     * @param categoryId        id of the category the flashcard belongs to
     * @param joinState         <code>true</code> if the flashcard state should also be loaded (if possible)
     *                          for the {@link FlashcardAsset}, or <code>false</code> if it should not be loaded
     * @param navigationItemAsset The navigation item asset of the list's invoking item. This is used
     *                            to determine if it is coming from a custom quiz, flashcard, etc.
     */
    public FlashcardAssetLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, int flashcardId, int categoryId, boolean joinState) {
        super(context);
        // For a custom quiz, categoryId is treated as a user quiz id in loadInBackground.
        Debug.v("flashcardId: %s, categoryId: %s, joinState: %b", flashcardId, categoryId, joinState);
        mNavigationItemAsset = navigationItemAsset;
        mFlashcardId = flashcardId;
        mCategoryId = categoryId;
        mJoinState = joinState;
    }

    @Override
    protected void onStartLoading() {
        // The result is cached; a restart delivers nothing new until the loader is reset or loads
        // again.
        if (mFlashcardAsset == null) {
            forceLoad();
        }
    }

    @Override
    public FlashcardAsset loadInBackground() {
        Debug.v();

        Context context = getContext();

        int categoryId = mCategoryId;

        // Coming from a custom quiz, mCategoryId holds the user quiz id, so it is swapped for that
        // quiz's category id. If no quiz is found, the raw id is passed on as is.
        if (NavigationDestination.isCustomQuiz(mNavigationItemAsset.getNavigationDestination())) {
            Debug.v("Custom quiz");
            UserQuizAsset userQuizAsset = AssetHelper.loadUserQuiz(context.getContentResolver(), mCategoryId);
            if (userQuizAsset != null) {
                categoryId = userQuizAsset.getCategoryId();
            }
        }

        mFlashcardAsset = AssetHelper.loadFlashcard(context,
                                        mFlashcardId,
                                        categoryId,
                                        mJoinState);

        return mFlashcardAsset;
    }
}
