/*
 * Hosts one question card and decides which side of it is shown, runs a question timer on the
 * front side, and reports answers and tags to analytics. onCreateView places the back fragment
 * when the card is flipped or the destination is a review screen. Otherwise it places the front
 * fragment, which also becomes the timer's notification target. Loader results pass through
 * onLoadFinished into updateView, which may reset the card, reorders ordered-response answers and
 * restarts the timer. flip() stops the timer, notifies the pager callbacks, sends analytics and,
 * for flashcard destinations, swaps in the back side; the unflip methods put a new front side
 * back. The isTimerRunning flag keeps start and stop calls from repeating across the lifecycle and
 * visibility callbacks.
 */
package com.qualadex.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.CreditValidationDialogFragment;
import com.qualadex.android.dialog.TipsDialog;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.BaseAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.QuestionTimer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This QuestionContainerFragment "contains" the question and QuestionTimer.
 */
public class QuestionContainerFragment extends FlashcardContainerFragment {
    /**
     * Preference key for the long-press tip. A missing value reads as true, so the tip stays
     * pending until showTip writes false after showing it once.
     */
    public static final String SHARED_PREF_LONG_PRESS_TIP = "shared_pref_long_press_tip";

    // Stopwatch Notifications.
    private QuestionTimer.QuestionTimerNotifications mTimerNotifications;
    /**
     * Set only when a start call actually reached mTimerNotifications, and cleared only when a
     * stop call did. It keeps repeated onResume, visibility and updateView calls from sending
     * duplicate start or stop notifications.
     */
    boolean isTimerRunning = false;
    public static QuestionContainerFragment newInstance(int index,
                                                        NavigationItemAsset navigationItemAsset,
                                                        FlashcardAsset assets,
                                                        boolean hasNavPrevious,
                                                        boolean hasNavNext) {
        Debug.v("index: %d, navigationDestination: %s, hasNavPrevious: %b, hasNavNext: %b, flashcardAsset: %s",
                index, navigationItemAsset.getNavigationDestination(), hasNavPrevious, hasNavNext, assets);

        // All inputs travel through the arguments Bundle rather than fields, so the framework can
        // rebuild the fragment with the same values.
        QuestionContainerFragment fragment = new QuestionContainerFragment();
        Bundle args = new Bundle();

        args.putParcelable("key_id", assets);
        args.putParcelable("key_navigation_item_asset", navigationItemAsset);
        args.putBoolean("key_nav_previous", hasNavPrevious);
        args.putBoolean("key_nav_next", hasNavNext);
        args.putInt("key_index", index);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Start Tip Delay.
        if (getUserVisibleHint()) {
            // The tip is only scheduled when the page is already visible at creation. Pages
            // created off screen get it later from setUserVisibleHint.
            mHandler.postDelayed(mRunnableShowTip, TIP_DELAY_SHOW_TIME);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v(savedInstanceState);

        mView = inflater.inflate(R.layout.fragment_container, container, false);

        // Without a child fragment manager the container stays empty and mTimerNotifications stays
        // null. isReady is then false, so the timer calls become no-ops.
        if (mChildFragmentManager != null) {
            // Show the back or front side of the card.
            BaseFlashcardFragment fragment;
            if (isBackSide()) {
                fragment = FlashcardBackFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset,
                        mNavigationItemAsset, bHasPrevious, bHasNext);
            } else {
                fragment = FlashcardFrontFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset,
                        mNavigationItemAsset, bHasPrevious, bHasNext);
                // Only the front side drives the timer, so only it is cast to
                // QuestionTimerNotifications. The back side leaves the field untouched, and
                // isReady separately rejects the back side.
                mTimerNotifications = (QuestionTimer.QuestionTimerNotifications) fragment;
            }

            // commitAllowingStateLoss lets the replace go through even after the activity's state
            // has been saved. The cost is that this change may be lost on restore.
            mChildFragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }

        return mView;
    }

    private boolean isBackSide() {
        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        // A review destination forces the back side even when mFlipped is false. For example,
        // "internal_quiz_review" with mFlipped false still yields true.
        boolean isBackSide = mFlipped ||
                "internal_quiz_review".equals(navigationDestination) ||
                "internal_custom_quiz_review".equals(navigationDestination) ||
                "internal_user_certification_review".equals(navigationDestination);
        Debug.v("isBackSide: %b", isBackSide);

        return isBackSide;
    }

    private void restoreOrderedResponseState() {
        Debug.v();

        // Puts the answers into the saved ordered-response order, one position at a time. For each
        // index i, it finds the answer whose id is answersOrder[i] and swaps it into slot i.
        // Example: answer ids [3,1,2] and saved order [2,3,1]. At i=0, id 2 is found at j=2,
        // giving [2,1,3]. At i=1, id 3 is found at j=2, giving [2,3,1]. At i=2, id 1 is already in
        // place. An id with no matching answer leaves that slot as it is.
        if (((FlashcardAsset)mAsset).getFlashcardState() != null) {
            ArrayList<AnswerAsset> answers = ((FlashcardAsset)mAsset).getAnswers();
            int[] answersOrder = ((FlashcardAsset)mAsset).getFlashcardState().getRawAnswerDataAsOrderedResponseEntry().getOrderedAnswerIds();
            for(int i = 0; i< answersOrder.length; i++) {
                int id = answersOrder[i];
                for(int j=0; j<answers.size(); j++) {
                    if (answers.get(j).getId() == id) {
                        Collections.swap(answers, i, j);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v(mAsset);
        // startTimer checks visibility and readiness itself, so a resume of an off-screen page
        // does not start the timer.
        startTimer();
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
        stopTimer();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Debug.v("isVisibleToUser: %b, flashcardAsset: %s",
                isVisibleToUser, mAsset);

        // On becoming visible it starts the timer and schedules the tip; the handler check covers
        // calls that arrive before it exists. On becoming hidden it stops the timer and re-runs
        // the flashcard update if an asset is loaded. That update's own startTimer call does
        // nothing because the page is no longer visible.
        if (isVisibleToUser) {
            startTimer();
            // Start Tip Delay.
            if (mHandler != null) {
                mHandler.postDelayed(mRunnableShowTip, TIP_DELAY_SHOW_TIME);
            }
        } else {
            stopTimer();
            if (mAsset != null) {
                updateView(LOADER_FLASHCARD);
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        Debug.v();

        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        if (NavigationDestination.isQuiz(navigationDestination) ||
            NavigationDestination.isCustomQuiz(navigationDestination)) {
            // Quizzes never offer the mark-importance action (absent when the menu was not inflated).
            final MenuItem markImportance = menu.findItem(R.id.action_mark_importance);
            if (markImportance != null) {
                markImportance.setVisible(false);
            }
        }
    }

    private void startTimer() {
        Debug.v();
        // If we are currently the active & ready fragment, and we have not already started the timer.
        if (isActiveAndReady() && !isTimerRunning) {
            isTimerRunning = true;
            Debug.v("timer is starting.. (%d, %s)", mIndex, mTimerNotifications);
            mTimerNotifications.startTimer();
        }
    }

    private void stopTimer() {
        Debug.v();

        // If we are currently ready, and the timer is running.
        if (isReady() && isTimerRunning) {
            isTimerRunning = false;
            Debug.v("timer is stopping.. (%d, %s)", mIndex, mTimerNotifications);
            mTimerNotifications.stopTimer();
        }
    }

    private boolean isActiveAndReady() {
        boolean activeAndReady = getUserVisibleHint() && isReady();
        Debug.v("index: %d, activeAndReady: %b", mIndex, activeAndReady);

        return activeAndReady;
    }

    private boolean isReady() {
        // Ready means a loaded asset, a front-side timer target, and a saved state whose category
        // id and flashcard id are both positive. A state with a zero id counts as not ready, so no
        // timer runs for it.
        boolean readyToStartTimer = mAsset != null && mTimerNotifications != null && !isBackSide() &&
                ((FlashcardAsset)mAsset).getFlashcardState().getCategoryId() > 0 &&
                ((FlashcardAsset)mAsset).getFlashcardState().getFlashcardId() > 0;
        Debug.v("index: %d, ready: %b", mIndex, readyToStartTimer);

        return readyToStartTimer;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        int id = loader.getId();

        Debug.v("loader: %d, data: %s", id, data);
        // Any other loader id only triggers the menu invalidation below.
        switch (id) {
            case LOADER_FLASHCARD:
                mAsset = (BaseAsset)data;
                updateView(LOADER_FLASHCARD);
                break;
            case LOADER_CATEGORY:
                mCategoryAsset = (CategoryAsset)data;
                updateView(LOADER_CATEGORY);
                break;
        }

        // Invalidate options menu to show new state.
        ((Activity) mContext).invalidateOptionsMenu();
    }

    @Override
    public void updateView(int loaderId) {
        switch (loaderId) {
            case LOADER_FLASHCARD:

                // Reset flashcard state (but keep bookmark state and bookmark image).
                if (shouldResetState(mNavigationItemAsset)) {
                    // The reset runs before the analytics property and the answer reordering, so
                    // both see the reset state. Passing save=false means the reset is not saved
                    // here.
                    mAsset = resetFlashcard(mContext, (FlashcardAsset) mAsset, false);
                }

                // Call update analytics method.
                addAnalyticsProperty(R.string.property_question_id, String.valueOf(mAsset.getId()));

                // The reorder happens before super.updateView, so the view is built from answers
                // already in their saved order.
                if ("Ordered Response".equals(((FlashcardAsset)mAsset).getQuestionType())) {
                    restoreOrderedResponseState();
                }

                super.updateView(LOADER_FLASHCARD);

                // Restart question timer
                startTimer();

                break;
            case LOADER_CATEGORY:

                // A null category skips everything, including the analytics properties and the
                // action bar update.
                if (mCategoryAsset != null) {

                    // Call update analytics method.
                    addAnalyticsProperty(R.string.property_question_category, mCategoryAsset.getName());

                    String id = String.valueOf(mCategoryAsset.getId());
                    // Quiz reviews and custom quizzes report the category id under the quiz
                    // property; all other destinations use the question property.
                    if (NavigationDestination.isQuizReview(mNavigationItemAsset.getNavigationDestination()) ||
                            NavigationDestination.isCustomQuiz(mNavigationItemAsset.getNavigationDestination())) {
                        addAnalyticsProperty(R.string.property_quiz_category_id, id);
                    } else {
                        addAnalyticsProperty(R.string.property_question_category_id, id);
                    }

                    updateActionBar();
                    super.updateView(LOADER_CATEGORY);
                }

                break;
        }
    }

    @Override
    @SuppressLint("ApplySharedPref")
    protected void showTip() {
        Debug.v();

        // The tip appears only when all of these hold: the page is visible, the front side is
        // showing, an asset is loaded, and the question is Ordered Response, the type that uses
        // long press.
        if (mChildFragmentManager == null) return;

        boolean visible = getUserVisibleHint();
        Debug.v("visible: %b", visible);
        if (!visible ||
                // Ensure front fragment is visible.
                !(mChildFragmentManager.findFragmentById(R.id.container) instanceof FlashcardFrontFragment) ||
                mAsset == null ||
                // Ensure question uses long press feature.
                !"Ordered Response".equals(((FlashcardAsset)mAsset).getQuestionType())) {
            return;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (!sharedPreferences.getBoolean(SHARED_PREF_LONG_PRESS_TIP, true)) {
            return;
        }

        TipsDialog tipsDialog = TipsDialog.newInstance(R.drawable.ic_tips_hand_long_press, R.string.tips_long_press_to_select);

        FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        fragmentTransaction.add(R.id.tip_container, tipsDialog)
                .commitAllowingStateLoss();

        // commit() writes synchronously, which is why ApplySharedPref is suppressed. The flag is
        // written right after the tip is added, so the tip appears at most once until the
        // preference is cleared. A delayed hide is then scheduled.
        sharedPreferences.edit().putBoolean(SHARED_PREF_LONG_PRESS_TIP, false).commit();

        // Start slider delay.
        mHandler.postDelayed(mRunnableHideTip, TIP_DELAY_HIDE_TIME);
    }

    @Override
    protected void hideTip() {
        // Removes the tip only when the tip container holds a TipsDialog, so a scheduled hide does
        // nothing if no tip was added.
        if (mChildFragmentManager != null) {
            Fragment fragment = mChildFragmentManager.findFragmentById(R.id.tip_container);
            if (fragment instanceof TipsDialog) {
                FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                fragmentTransaction.remove(fragment)
                        .commitAllowingStateLoss();
            }
        }
    }

    @Override
    protected void sendAnalytics() {
        Debug.v();

        // Collect Correct Answer(s).
        StringBuilder correctAnswersBuilder = new StringBuilder("[");
        // Builds a bracketed list of quoted correct answers. A comma is added only once the
        // builder holds more than "[". Example: correct answers A and B give ["A","B"], and none
        // gives [].
        for (AnswerAsset answer : ((FlashcardAsset)mAsset).getAnswers()) {
            if (answer.getCorrect()) {
                if (correctAnswersBuilder.length() > 1) {
                    correctAnswersBuilder.append(",");
                }
                correctAnswersBuilder.append("\"")
                        .append(answer.getRawContent())
                        .append("\"");
            }
        }
        correctAnswersBuilder.append("]");

        // Collect Chosen Answer(s).
        switch (((FlashcardAsset)mAsset).getQuestionType())
        {
            // For these choice types it records the correct answers, the chosen answers and the
            // selected ids. Ids are unquoted, so selections with ids 4 and 7 give [4,7].
            case "Blank Text Completion":
            case "Multiple Choice":
            case "Single Correct SATA":

                StringBuilder chosenAnswerBuilder = new StringBuilder("[");
                StringBuilder selectedAnswerIdsBuilder = new StringBuilder("[");

                // Loop through selected answers.
                for (AnswerAsset answer : ((FlashcardAsset)mAsset).getAnswers()) {
                    if (answer.isSelected()) {
                        // The comma check uses only chosenAnswerBuilder, but commas go into both
                        // builders, so the two lists stay aligned entry for entry.
                        if (chosenAnswerBuilder.length() > 1) {
                            chosenAnswerBuilder.append(",");
                            selectedAnswerIdsBuilder.append(",");
                        }
                        chosenAnswerBuilder.append("\"")
                                .append(answer.getRawContent())
                                .append("\"");
                        selectedAnswerIdsBuilder.append(answer.getId());
                    }
                }

                chosenAnswerBuilder.append("]");
                selectedAnswerIdsBuilder.append("]");

                addAnalyticsProperty(R.string.property_correct_answers, correctAnswersBuilder.toString());
                addAnalyticsProperty(R.string.property_chosen_answers, chosenAnswerBuilder.toString());
                addAnalyticsProperty(R.string.property_selected_answer_ids, selectedAnswerIdsBuilder.toString());

                break;

            case "Fractional Numeric Entry":
            case "Numeric Entry":
                // Collect User Entered info if numeric entry single answer (no multi-entries)
                if (((FlashcardAsset)mAsset).getAnswers().size() == 1) {
                    addAnalyticsProperty(R.string.property_correct_answers, correctAnswersBuilder.toString());
                    addAnalyticsProperty(R.string.property_chosen_answers, ((FlashcardAsset)mAsset).getFlashcardState().getRawAnswerData());
                }
                break;
        }

        // Update the property if the answer was correct.
        addAnalyticsProperty(R.string.property_answer_was,
                Utils.isAnsweredCorrectly(mContext, (FlashcardAsset)mAsset) == true ? "correct" : "incorrect");

        // Default question "type".
        int id = R.string.event_viewed_terminology_rationale;
        // The event defaults to the terminology event. Quiz and custom quiz destinations switch it
        // to the quiz event. Flashcard destinations that are not custom quizzes switch it to the
        // practice event, which wins because it is checked last, and also bump the profile's
        // practice counter by one.
        String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        if (NavigationDestination.isQuiz(navigationDestination) ||
                NavigationDestination.isCustomQuiz(navigationDestination)) {
            id = R.string.event_answered_quiz_question;
        }
        if (NavigationDestination.isFlashcard(navigationDestination) &&
                !NavigationDestination.isCustomQuiz(navigationDestination)) {
            id = R.string.event_answered_practice_question;
            Analytics.getInstance().incrementProfileProperty(R.string.property_answered_practice_questions, 1L);
        }

        Analytics.getInstance().trackEvent(id, mAnalyticsProperties);
    }

    @Override
    public void onClick(View view) {
        Debug.v(view.getId());
    }

    /**
     * The timer is stopped first, while the front side is still its target. Pager callbacks and
     * analytics run for every destination, but only flashcard destinations actually swap to the
     * back side.
     */
    public void flip() {
        Debug.v();

        // Stop Timer.
        stopTimer();

        // Call flashcard flipped.
        mPagerNavigationCallbacks.flashcardFlip(mIndex, (FlashcardAsset) mAsset, mCategoryAsset);

        // Send Analytics.
        this.sendAnalytics();

        // Card flipped to answer side.
        if (mChildFragmentManager != null &&
                NavigationDestination.isFlashcard(mNavigationItemAsset.getNavigationDestination())) { // Only flip when is a flashcard
            // Setting mFlipped makes isBackSide true. A recreated view then shows the back side,
            // and isReady refuses to start the timer.
            mFlipped = true;

            FragmentTransaction fragmentTransaction = mChildFragmentManager.beginTransaction()
                    .setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out,
                            R.animator.card_flip_left_in, R.animator.card_flip_left_out);

            FlashcardBackFragment backFragment = FlashcardBackFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset, mNavigationItemAsset, bHasPrevious, bHasNext);
            fragmentTransaction.replace(R.id.container, backFragment)
                    .commitAllowingStateLoss();

            // Invalidate options menu to show new state.
            ((Activity) mContext).invalidateOptionsMenu();
        }
    }

    /**
     * For the user certification test, the unflip waits until the non-cancelable credit dialog is
     * dismissed. Every other destination unflips at once.
     */
    public void reviewedFlashcard(CategoryAsset categoryAsset) {
        Debug.v("navigation destination: %s", mNavigationItemAsset.getNavigationDestination());

        // If this is the user certification test
        if ("internal_user_certification".equals(mNavigationItemAsset.getNavigationDestination())) {
            CreditValidationDialogFragment creditValidationDialog = CreditValidationDialogFragment.newInstance(mNavigationItemAsset,
                    Utils.isAnsweredCorrectly(mContext, (FlashcardAsset)mAsset));
            creditValidationDialog.setOnDismissListener(() -> {
                unflipReviewedFlashcard(categoryAsset);
            });
            creditValidationDialog.setCancelable(false);
            creditValidationDialog.show(mFragmentManager, CreditValidationDialogFragment.class.getSimpleName());

            Analytics.getInstance().trackEvent(R.string.event_selected_continue, (CertificationAsset)mNavigationItemAsset.getExtraParcelable());
        }
        else {
            unflipReviewedFlashcard(categoryAsset);
        }
    }

    public void unflipReviewedFlashcard(CategoryAsset categoryAsset) {
        Debug.v("flashcard asset: %s, categoryAsset: %s", mAsset, categoryAsset);
        // The pager is told the card was reviewed before the front side returns, without reloading
        // the card.
        mPagerNavigationCallbacks.flashcardReviewed(categoryAsset);
        unflipFlashcard(false);
    }

    public void unflipTaggedFlashcard(int flashcardStatus) {
        Debug.v("flashcard asset: %s, flashcard status: %d", mAsset, flashcardStatus);
        // The new status is applied and the pager colour updated before the tag event is sent.
        // unflipFlashcard(true) then reloads both loaders.
        updateFlashcardStatus(flashcardStatus);
        mPagerNavigationCallbacks.flashcardColor(mIndex, flashcardStatus);

        Analytics.getInstance().trackEvent(
                NavigationDestination.isFlashcard(mNavigationItemAsset.getNavigationDestination()) ?
                        R.string.event_tagged_practice_question : R.string.event_tagged_terminology,
                mAnalyticsProperties);

        unflipFlashcard(true);
    }

    private void unflipFlashcard(boolean isTagged) {
        Debug.v("reset: %b", isTagged);
        // Nothing happens when there is no next card, no child fragment manager, or the activity
        // is finishing. In those cases the card stays on its back side with mFlipped still true.
        if (!bHasNext || mChildFragmentManager == null ||
                ((Activity) mContext).isFinishing()) return;

        mFlipped = false;
        FlashcardFrontFragment frontFragment = FlashcardFrontFragment.newInstance((FlashcardAsset) mAsset, mCategoryAsset, mNavigationItemAsset, bHasPrevious, bHasNext);
        // The new front fragment becomes the timer target. isTimerRunning is not touched here,
        // which relies on flip() having already stopped the timer.
        mTimerNotifications = (QuestionTimer.QuestionTimerNotifications) frontFragment;
        mChildFragmentManager.beginTransaction()
                .replace(R.id.container, frontFragment)
                .commitAllowingStateLoss();

        // Invalidate options menu to show new state.
        ((Activity) mContext).invalidateOptionsMenu();

        // Restarting both loaders sends fresh data through onLoadFinished and updateView, which
        // show the tagged status and restart the timer.
        if (isTagged) {
            mLoaderManager.restartLoader(LOADER_FLASHCARD, null, this);
            mLoaderManager.restartLoader(LOADER_CATEGORY, null, this);
        }
    }

    /**
     * Returns whether the question state should be reset for the specified {@link NavigationItemAsset}.
     * @param navigationItemAsset The NavigationItemAsset.
     * @return Reset state boolean.
     */
    public static boolean shouldResetState(@NonNull NavigationItemAsset navigationItemAsset) {
        Debug.v();

        String navigationDestination = navigationItemAsset.getNavigationDestination();
        // Example: a plain flashcard destination resets; a custom quiz or
        // "internal_user_certification" destination keeps its state.
        boolean shouldReset = NavigationDestination.isFlashcard(navigationDestination) &&
                !NavigationDestination.isCustomQuiz(navigationDestination) &&
                // Don't reset for User Certification quiz.
                !"internal_user_certification".equals(navigationDestination);

        Debug.v("resetState: %s", shouldReset);
        return shouldReset;
    }

    /**
     * Resets the specified flashcard asset state, except for bookmark state and image.
     *
     * @param context   The context.
     * @param flashcard The flashcard asset.
     * @param save      Whether to save the reset state.
     * @return The updated {@link FlashcardAsset}.
     */
    public static FlashcardAsset resetFlashcard(@NonNull Context context, @NonNull FlashcardAsset flashcard,
                                                boolean save) {
        Debug.v("save: %b", save);

        // Save specific flashcard state props.
        FlashcardState flashcardState = flashcard.getFlashcardState();
        // Bookmark and image URL are read before the reset and written back afterwards, so they
        // survive it. The state is fetched again after the reset rather than reusing the earlier
        // reference.
        final boolean bookmarked = flashcardState.getBookmarked();
        final String imageURL = flashcardState.getImageUrl();

        AssetHelper.resetFlashcardState(context, flashcard, save);

        // Return updated state with persisted props.
        flashcardState = flashcard.getFlashcardState();
        flashcardState.setBookmarked(bookmarked);
        flashcardState.setImageUrl(imageURL);

        return flashcard;
    }
}
