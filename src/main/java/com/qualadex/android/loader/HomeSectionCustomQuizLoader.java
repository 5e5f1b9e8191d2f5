/*
 * Builds the custom-quiz home section by turning every user quiz into a navigation item. Each
 * item's target depends on whether the section's own item is marked purchased: purchased sections
 * open each quiz in one of two styles, and unpurchased ones send every entry to the upgrade
 * screen. The counts then go to setupItemData, and the section subtext is taken from the section
 * item's extra string afterwards.
 */
package com.qualadex.android.loader;

import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.model.CategoryTypeAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.UserQuizAsset;

import java.util.ArrayList;

public class HomeSectionCustomQuizLoader extends HomeSectionBaseLoader {

    public HomeSectionCustomQuizLoader(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset) {
        super(context, navigationItemAsset);
        Debug.v();
    }

    @Override
    SectionLoaderData loadSectionData(SectionLoaderData resultData) {
        Debug.v();

        // Get purchased state.
        boolean isPurchased = mNavigationItemAsset.isPurchased();
        Debug.v("isPurchased: %b", isPurchased);

        // Get all user quizzes.
        boolean downloadedOnly = false;
        // downloadedOnly set to false asks AssetHelper for every user quiz, not only downloaded
        // ones, so allCount covers them all.
        ArrayList<UserQuizAsset> userQuizzes = AssetHelper.loadUserQuizzesWithStates(getContext(), downloadedOnly);

        // All user quizzes count.
        int allCount = userQuizzes.size();

        // Purchased count.
        int purchasedCount = 0;

        // Available count.
        int availableCount = 0;

        // Create user navigation items for each user quiz and add to results list.
        for (UserQuizAsset userQuiz : userQuizzes) {
            NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
            navigationItemAsset.setId(userQuiz.getId());
            navigationItemAsset.setName(userQuiz.getQuizName());
            // Ownership comes from the section item, not from the quiz, so one pass of the loop is
            // either all purchased or all available. With 5 quizzes, purchasedCount is 5 and
            // availableCount 0, or the reverse.
            if (isPurchased) {
                purchasedCount++;
                navigationItemAsset.setPurchased(true);
                // Quizzes set to review after finishing get the quiz-style destination; the rest
                // get the questions style.
                navigationItemAsset.setNavigationDestination(userQuiz.isReviewAfterFinish() ? "internal_custom_quiz_item_quiz_style" : "internal_custom_quiz_item_questions_style");
                navigationItemAsset.setResourceId(userQuiz.getCategoryId());
            }
            else {
                availableCount++;
                navigationItemAsset.setPurchased(false);
                navigationItemAsset.setNavigationDestination("upgrade");
            }
            resultData.items.add(navigationItemAsset);
        }

        // Set up custom quiz item data.
        setupItemData(mNavigationItemAsset, new CategoryTypeAsset(), allCount, purchasedCount, availableCount, true, false);
        // The extra string is read only after setupItemData has run on the same section item.
        resultData.subtext = mNavigationItemAsset.getExtraString();

        return resultData;
    }

}
