/*
 * Decides how to open a quiz for a category or a custom quiz. It loads or creates the stored
 * category state, gathers the flashcards and branches on the stored status. An in-progress quiz
 * asks whether to continue or start over, a completed one asks whether to start over or review,
 * and any other status starts at once. Starting shuffles the cards, saves that order, resets the
 * category and card states and opens the quiz fragment, while continuing restores the saved order
 * and resumes at the stored question number. The session methods cast the context to Activity, so
 * the host must be one.
 */
package com.qualadex.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;

import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.model.CategoryState;
import com.qualadex.android.model.CategoryStatus;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.model.UserQuizAsset;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizUtils {

    public static void checkForQuizStart(@NonNull Context host, @NonNull NavigationItemAsset navigationItemAsset, int categoryId) {
        Debug.v("categoryId: %d", categoryId);

        // The state is looked up by the category id as a string; if none is stored yet, one is
        // created so the steps below never work with null.
        CategoryState categoryState = AssetHelper.loadCategoryState(host.getContentResolver(), String.valueOf(categoryId));
        if (categoryState == null) {
            categoryState = AssetHelper.createCategoryState(host, categoryId, false);
        }

        // The dialog lambdas can only capture effectively final variables, and categoryState is
        // reassigned above, so this copy is what they capture.
        final CategoryState categoryStateFinal = categoryState;

        String navigationDestination = navigationItemAsset.getNavigationDestination();

        // Check for saved progress and ask user which they prefer.
        ArrayList<FlashcardAsset> unsortedFlashcardAssets = new ArrayList<>();
        // Both custom quiz destinations load the user quiz whose id is the navigation item's id;
        // if that quiz is not found, the list stays empty. Every other destination loads the
        // category's flashcards.
        switch (navigationDestination) {
            case "internal_custom_quiz_item_quiz_style":
            case "internal_custom_quiz_item_questions_style": {
                int quizId = navigationItemAsset.getId();
                UserQuizAsset userQuizAsset = AssetHelper.loadCustomQuizWithFlashcards(host, quizId, false);
                if (userQuizAsset != null) {
                    unsortedFlashcardAssets.addAll(userQuizAsset.getFlashcardAssets());
                }
                break;
            }

            default:
                unsortedFlashcardAssets.addAll(AssetHelper.loadFlashcards(host, categoryId, false));
                break;
        }

        Debug.v("unsortedFlashcardCount: %d", unsortedFlashcardAssets.size());

        // flashcardAssets is never reassigned, so each dialog button below can capture it and
        // passes this same list to the session it starts.
        ArrayList<FlashcardAsset> flashcardAssets = Utils.randomizeFlashcards(unsortedFlashcardAssets, 0);

        // Status ids are fields of an instance obtained from the context and are compared with ==.
        // Cancel in either dialog only dismisses it, leaving the stored state unchanged.
        if (CategoryStatus.getInstance(host).inProgress == categoryStateFinal.getCategoryStatusId()) {
            Debug.v("IN_PROGRESS");
            new AlertDialog.Builder(host)
                    .setMessage(R.string.continue_or_start_over)
                    .setPositiveButton(R.string.choice_continue, (dialog, which) -> {
                        continueQuizSession(host, navigationItemAsset, categoryStateFinal, flashcardAssets);

                        dialog.dismiss();
                    })
                    .setNeutralButton(R.string.choice_start_over, (dialog, which) -> {
                        restartedQuizSession(host, navigationItemAsset, categoryStateFinal, flashcardAssets);

                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else if (CategoryStatus.getInstance(host).completed == categoryStateFinal.getCategoryStatusId()) {
            Debug.v("COMPLETED");
            new AlertDialog.Builder(host)
                    .setMessage(R.string.start_over)
                    .setPositiveButton(R.string.choice_start_over, (dialog, which) -> {
                        restartedQuizSession(host, navigationItemAsset, categoryStateFinal, flashcardAssets);

                        dialog.dismiss();
                    })
                    .setNeutralButton(R.string.review, (dialog, which) -> {
                        reviewQuizSession(host, navigationItemAsset, categoryStateFinal);

                        dialog.dismiss();
                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .create()
                    .show();
        } else { // NOT_STARTED
            startNewQuizSession(host, navigationItemAsset, categoryStateFinal, flashcardAssets);
        }
    }

    @NonNull
    public static String getQuizStatusText(@NonNull Context context, int quizStateType, int answeredCount, int numberOfQuestions,
                                           int correctCount, long quizTimeSeconds) {
        // The empty string is returned for a completed quiz with zero questions and for any status
        // not matched below.
        String statusText = "";

        if (quizStateType == CategoryStatus.INVALID_STATUS || quizStateType == CategoryStatus.getInstance(context).notStarted) {
            statusText = context.getString(R.string.not_started);
        } else if (quizStateType == CategoryStatus.getInstance(context).completed && numberOfQuestions > 0) {
            Debug.v("time: %d", quizTimeSeconds);

            // For 3725 seconds: seconds = 3725 % 60 = 5, mins = (3725 % 3600) / 60 = 125 / 60 = 2,
            // hours = 1, shown as 1h 2m 5s.
            long seconds = quizTimeSeconds % 60;
            long mins = (quizTimeSeconds % 3600) / 60;
            long hours = quizTimeSeconds / 3600;

            if (hours == 0) {
                // Under an hour the hours part is left out. The percentage uses integer division,
                // so 7 correct of 9 gives 700 / 9 = 77%.
                statusText = Utils.format("%s - %d%%   %s - %dm %ds", context.getString(R.string.score).toUpperCase(), correctCount * 100 / numberOfQuestions, context.getString(R.string.time).toUpperCase(), mins, seconds);
            } else {
                statusText = Utils.format("%s - %d%%   %s - %dh %dm %ds", context.getString(R.string.score).toUpperCase(), correctCount * 100 / numberOfQuestions, context.getString(R.string.time).toUpperCase(), hours, mins, seconds);
            }
        } else if (quizStateType == CategoryStatus.getInstance(context).inProgress) {
            statusText = Utils.format("%s - %d %s %d %s", context.getString(R.string.in_progress), answeredCount, context.getString(R.string.of), numberOfQuestions, context.getString(R.string.completed));
        }

        return statusText;
    }

    /* Helper methods */

    private static void resetQuiz(@NonNull Context host, @NonNull CategoryState categoryState, @NonNull ArrayList<FlashcardAsset> flashcardAssetList) {
        Debug.v();

        // Save shuffled order
        int[] flashcardAssetIds = Utils.getAssetIdsArray(flashcardAssetList);
        // The order is saved before the states are reset, so continueQuizSession can later rebuild
        // this same order through restoreShuffledCardsOrder.
        Utils.setSavedCardOrderForCategory(host, categoryState.getCategoryId(), flashcardAssetIds);

        // Reset all the category states and flashcard states
        AssetHelper.resetCategoryState(host, categoryState, true);
        // Right after the reset the category is marked in progress, so the next checkForQuizStart
        // offers to continue.
        AssetHelper.updateCategoryState(host, categoryState, CategoryStatus.getInstance(host).inProgress, null, null);

        // Each card's state is reset, which clears the answers that orderFinishedFirst checks.
        for (FlashcardAsset flashcardAsset : flashcardAssetList) {
            AssetHelper.resetFlashcardState(host, flashcardAsset, true);
        }
    }

    /**
     * Logs a start event, reshuffles, resets the stored state and opens the quiz with a progress
     * meter sized to the card count and all counters at zero. It runs directly for new quizzes and
     * through restartedQuizSession.
     */
    private static void startNewQuizSession(@NonNull Context host, @NonNull NavigationItemAsset navigationItemAsset, @NonNull CategoryState categoryState, @NonNull ArrayList<FlashcardAsset> flashcardAssetList) {
        Debug.v();

        /* Start a new quiz session */
        HashMap<String, String> properties = new HashMap<>();
        properties.put(host.getString(R.string.property_quiz_category_id), String.valueOf(categoryState.getCategoryId()));
        Analytics.getInstance().trackEvent(R.string.event_started_quiz, properties);

        // The parameter is replaced by a fresh shuffle; this list, not the one passed in, is the
        // order that gets saved and shown.
        flashcardAssetList = Utils.randomizeFlashcards(flashcardAssetList);

        resetQuiz(host, categoryState, flashcardAssetList);

        ProgressMeterData progressMeterData = new ProgressMeterData(host, flashcardAssetList.size(), 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(host).unanswered, null);

        // The cast throws ClassCastException if the context is not an Activity.
        FragmentFactory.setFragment((Activity) host, navigationItemAsset, flashcardAssetList, progressMeterData);
    }

    /**
     * Logs a restart event, then delegates to startNewQuizSession, which logs its own start event,
     * so a restart records both.
     */
    private static void restartedQuizSession(@NonNull Context host, @NonNull NavigationItemAsset navigationItemAsset, @NonNull CategoryState categoryState, @NonNull ArrayList<FlashcardAsset> flashcardAssetList) {
        Debug.v();

        /* Restart a quiz session */
        HashMap<String, String> properties = new HashMap<>();
        properties.put(host.getString(R.string.property_quiz_category_id), String.valueOf(categoryState.getCategoryId()));
        Analytics.getInstance().trackEvent(R.string.event_restarted_quiz, properties);

        startNewQuizSession(host, navigationItemAsset, categoryState, flashcardAssetList);
    }

    private static void continueQuizSession(@NonNull Context host, @NonNull NavigationItemAsset navigationItemAsset, @NonNull CategoryState categoryState, @NonNull ArrayList<FlashcardAsset> flashcardAssetList) {
        Debug.v();

        /* Continue quiz session */
        HashMap<String, String> properties = new HashMap<>();
        // Custom quizzes are tracked by name and all others by category id, each under its own
        // event.
        if (NavigationDestination.isCustomQuiz(navigationItemAsset.getNavigationDestination())) {
            properties.put(host.getString(R.string.property_name_of_quiz), navigationItemAsset.getName());
            Analytics.getInstance().trackEvent(R.string.event_continued_custom_quiz, properties);
        } else {
            properties.put(host.getString(R.string.property_quiz_category_id), String.valueOf(categoryState.getCategoryId()));
            Analytics.getInstance().trackEvent(R.string.event_continued_quiz, properties);
        }

        // The stored question number becomes the progress meter index, so the quiz resumes at that
        // question.
        int questionNumber = categoryState.getNumber();
        ArrayList<FlashcardAsset> orderedFlashcardAssets = Utils.restoreShuffledCardsOrder(host, categoryState.getCategoryId(), flashcardAssetList);

        Debug.v("number: %d", questionNumber);

        // When the restored list equals the input, the cards are reordered with answered ones
        // first and that order is saved, so a later continue restores it.
        if (orderedFlashcardAssets.equals(flashcardAssetList)) {
            // Re-order flashcards to put finished first
            orderedFlashcardAssets = orderFinishedFirst(flashcardAssetList);
            Utils.setSavedCardOrderForCategory(host, categoryState.getCategoryId(), Utils.getAssetIdsArray(orderedFlashcardAssets));
        }


        int flashcardCount = orderedFlashcardAssets.size();

        ProgressMeterData progressMeterData = new ProgressMeterData(host, flashcardCount, 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(host).unanswered, null);
        progressMeterData.setIndex(questionNumber);

        FragmentFactory.setFragment((Activity) host, navigationItemAsset, orderedFlashcardAssets, progressMeterData);
    }

    private static void reviewQuizSession(@NonNull Context host, @NonNull NavigationItemAsset navigationItemAsset, @NonNull CategoryState categoryState) {
        Debug.v("category: %d, navigationItemAsset: %s", categoryState.getCategoryId(), navigationItemAsset);

        /* Review quiz session */
        NavigationItemAsset navigationItem = new NavigationItemAsset();
        navigationItem.setId(navigationItemAsset.getId());
        navigationItem.setName(navigationItemAsset.getName());
        // Only the destination changes, to the custom or standard review screen; id, name and
        // resource id are copied from the original item.
        navigationItem.setNavigationDestination(NavigationDestination.isCustomQuiz(navigationItemAsset.getNavigationDestination()) ? "internal_custom_quiz_review" : "internal_quiz_review");
        navigationItem.setResourceId(navigationItemAsset.getResourceId());

        // No card list is passed, unlike the quiz sessions.
        FragmentFactory.setFragment((Activity) host, navigationItem);
    }

    /**
     * Unanswered cards, with a null state or null correct flag, are appended in their original
     * order, while answered cards are inserted at index 0, so they come first in reverse order.
     * For [A answered, B unanswered, C answered] the steps give [A], then [A, B], then [C, A, B].
     */
    private static ArrayList<FlashcardAsset> orderFinishedFirst(@NonNull ArrayList<FlashcardAsset> flashcardAssetList) {
        Debug.v(flashcardAssetList.size());

        ArrayList<FlashcardAsset> flashcardAssets = new ArrayList<>();
        for (FlashcardAsset flashcardAsset : flashcardAssetList) {

            FlashcardState flashcardState = flashcardAsset.getFlashcardState();
            if (flashcardState == null || flashcardState.getCorrect() == null) { // not answered yet
                flashcardAssets.add(flashcardAsset);
                continue;
            }

            flashcardAssets.add(0, flashcardAsset);
        }

        return flashcardAssets;
    }
}
