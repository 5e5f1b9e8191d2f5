/*
 * Turns each saved user quiz, with its state, into a navigation item for a list, off the main
 * thread. Whether the items open the quiz or lead to "upgrade" depends only on the purchased flag
 * of the navigation item passed in, so every item gets the same choice. For each quiz, two content
 * provider queries over flashcard states give a correct-answer count and a time sum. QuizUtils
 * combines these with the quiz state to make the item's status text. Nothing is cached, so every
 * start of the loader runs a fresh load.
 */
package com.qualadex.android.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.QuizUtils;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserQuizAsset;
import com.qualadex.android.provider.DatabaseContract;

import java.util.ArrayList;

/**
 * Loader that loads custom quizzes.
 */
public class CustomQuizLoader extends AsyncTaskLoader<ArrayList<NavigationItemAsset>> {

    private NavigationItemAsset mNavigationItemAsset;

    /**
     * Constructor.
     */
    public CustomQuizLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context);
        Debug.v();
        mNavigationItemAsset = navigationItemAsset;
    }

    @Override
    protected void onStartLoading() {
        // Always reloads on start, so the status text reflects answers and times recorded since
        // the last load.
        forceLoad();
    }

    @Override
    public ArrayList<NavigationItemAsset> loadInBackground() {
        Debug.v();

        Context context = getContext();

        ArrayList<NavigationItemAsset> userQuizItems = new ArrayList<>();

        // Read once, so the same purchase decision applies to every quiz in the loop.
        boolean purchased = mNavigationItemAsset.isPurchased();

        // Load the user quizzes and build the nav items.
        for (UserQuizAsset userQuizAsset : AssetHelper.loadUserQuizzesWithStates(context, true)) {
            NavigationItemAsset userQuizNavigationItemAsset = new NavigationItemAsset();
            userQuizNavigationItemAsset.setId(userQuizAsset.getId());
            userQuizNavigationItemAsset.setName(userQuizAsset.getQuizName());

            // Purchased items carry what is needed to open the quiz: a destination chosen by
            // whether the quiz reviews after finishing, the quiz's category id as the resource id,
            // and its flashcard ids as extra ints. Unpurchased items get only the "upgrade"
            // destination and no ids.
            if (purchased) {
                userQuizNavigationItemAsset.setPurchased(true);
                userQuizNavigationItemAsset.setNavigationDestination(userQuizAsset.isReviewAfterFinish() ?
                                                                             "internal_custom_quiz_item_quiz_style" :
                                                                             "internal_custom_quiz_item_questions_style");
                userQuizNavigationItemAsset.setResourceId(userQuizAsset.getCategoryId());
                userQuizNavigationItemAsset.setExtraInts(userQuizAsset.getFlashcardIds());
            } else {
                userQuizNavigationItemAsset.setPurchased(false);
                userQuizNavigationItemAsset.setNavigationDestination("upgrade");
            }

            // Both figures are looked up in flashcard states by the quiz's category id, so they
            // cover every state row stored under that category.
            int correctAnswerCount = getCorrectAnswerCount(userQuizAsset.getCategoryId());
            int totalTime = getTotalTime(userQuizAsset.getCategoryId());
            String extraString = QuizUtils.getQuizStatusText(context,
                                                             userQuizAsset.getCategoryStateStatusId(),
                                                             userQuizAsset.getCategoryStateNumber(),
                                                             userQuizAsset.getFlashcardIds().length,
                                                             correctAnswerCount,
                                                             totalTime);
            userQuizNavigationItemAsset.setExtraString(extraString);

            userQuizItems.add(userQuizNavigationItemAsset);
        }

        return userQuizItems;
    }

    /**
     * Counts the flashcard state rows for the category whose correct column equals 1. The count(*)
     * projection makes the result a single row read from column 0. A null cursor or an empty
     * result leaves 0.
     */
    private int getCorrectAnswerCount(int categoryId) {
        int correctAnswerCount = 0;

        Cursor cursor = getContext().getContentResolver().query(DatabaseContract.FlashcardStates.CONTENT_URI,
                                                              new String[] {"count(*)"},
                                                              "category_id=? AND correct=?",
                                                              new String[] {String.valueOf(categoryId), String.valueOf(1)},
                                                              null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                correctAnswerCount = cursor.getInt(0);
            }
            // The cursor is closed whether or not a row was found.
            cursor.close();
        }

        return correctAnswerCount;
    }

    /**
     * Sums time_in_seconds over all flashcard state rows of the category, correct or not, and
     * returns 0 when the query yields no cursor or no row. For example, states of 12, 30 and 8
     * seconds give 50.
     */
    private int getTotalTime(int categoryId) {
        int totalTime = 0;

        Cursor cursor = getContext().getContentResolver().query(DatabaseContract.FlashcardStates.CONTENT_URI,
                                                              new String[] {"sum(time_in_seconds)"},
                                                              "category_id=?",
                                                              new String[] {String.valueOf(categoryId)},
                                                              null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                totalTime = cursor.getInt(0);
            }
            cursor.close();
        }

        return totalTime;
    }
}
