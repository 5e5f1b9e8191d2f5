/*
 * Collects the review data for one custom quiz into a LoaderData, off the main thread. The quiz
 * and its flashcards are loaded by the navigation item's id. Flashcard states are then scanned for
 * correct answers and total time, and the cards are put back into their saved shuffled order. A
 * single CategoryInfo is built from the navigation item's name and the state of the quiz's
 * category. When no quiz is found, the result is an empty LoaderData. mLoaderData holds the result
 * so a restart does not load again.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.Utils;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryInfo;
import com.qualadex.android.model.CategoryInfoHolder;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserQuizAsset;

import java.util.ArrayList;

/**
 * Loader that loads custom quiz review data.
 */
public class CustomQuizReviewLoader extends AsyncTaskLoader<CustomQuizReviewLoader.LoaderData> {

    /**
     * Custom quiz navigation item.
     */
    private NavigationItemAsset mNavigationItemAsset;

    /**
     * Custom quiz review data.
     */
    private LoaderData mLoaderData;

    /**
     * Constructor.
     *
     * @param navigationItemAsset Custom quiz navigation item.
     */
    public CustomQuizReviewLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context);
        Debug.v("navigationItemAsset: %s", navigationItemAsset);
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    protected void onStartLoading() {
        // Loads only when nothing has been loaded yet, because mLoaderData is set at the start of
        // loadInBackground.
        if (mLoaderData == null) {
            forceLoad();
        }
    }

    @Override
    public LoaderData loadInBackground() {
        Debug.v();

        Context context = getContext();

        mLoaderData = new LoaderData();

        // Load the quiz.
        UserQuizAsset userQuizAsset = AssetHelper.loadCustomQuizWithFlashcards(context, mNavigationItemAsset.getId(), true);
        // With no quiz, the fresh LoaderData is returned with an empty holder and an empty card
        // list.
        if (userQuizAsset != null) {
            // Gather data from flashcard states.
            int correctTotal = 0;
            int totalTime = 0;
            for (FlashcardAsset flashcardAsset : userQuizAsset.getFlashcardAssets()) {
                FlashcardState flashcardState = flashcardAsset.getFlashcardState();
                if (flashcardState != null) {
                    // getCorrect may return null, and null counts as not correct. Cards without
                    // any state add nothing to either total.
                    if (flashcardState.getCorrect() != null && flashcardState.getCorrect()) {
                        correctTotal += 1;
                    }
                    totalTime += flashcardState.getTimeInSeconds();
                }
            }

            // Restore the saved order of the shuffled cards.
            ArrayList<FlashcardAsset> restoredFlashcardAssets = Utils.restoreShuffledCardsOrder(context,
                                                                                                userQuizAsset.getCategoryId(),
                                                                                                userQuizAsset.getFlashcardAssets());

            // The review list uses the restored order, not the order in which the quiz's cards
            // were loaded.
            mLoaderData.flashcardAssets = restoredFlashcardAssets;

            CategoryState categoryState = AssetHelper.loadCategoryState(context.getContentResolver(), String.valueOf(userQuizAsset.getCategoryId()));

            // A bare CategoryAsset represents the quiz in the holder. It is named after the
            // navigation item and carries the state loaded for the quiz's category id.
            CategoryAsset categoryAsset = new CategoryAsset();
            categoryAsset.setName(mNavigationItemAsset.getName());
            categoryAsset.setCategoryState(categoryState);

            CategoryInfo categoryInfo = new CategoryInfo();
            categoryInfo.setModel(categoryAsset);

            mLoaderData.categoryInfoHolder.categoryInfoList.add(categoryInfo);

            // Set to the number of cards in the quiz. For example, 10 cards with 6 correct states
            // give allUnansweredTotal 10 and allCorrectTotal 6.
            mLoaderData.categoryInfoHolder.allUnansweredTotal = mLoaderData.flashcardAssets.size();
            mLoaderData.categoryInfoHolder.allCorrectTotal = correctTotal;
            mLoaderData.categoryInfoHolder.allTime = totalTime;
        }

        return mLoaderData;
    }

    /**
     * Class that holds all data loaded by the loader.
     */
    public class LoaderData {
        /**
         * Both fields start non-null, so callers get empty collections rather than null when no
         * quiz is found.
         */
        public CategoryInfoHolder   categoryInfoHolder = new CategoryInfoHolder();
        public ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
    }
}
