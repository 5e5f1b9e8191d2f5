/*
 * Presents a sequence of study assets (flashcards, terminology, quiz questions, strategies) in a
 * pager and keeps a progress meter, streaks and answer counts up to date as the user moves through
 * them. onCreate takes the progress data from the saved state or the launching intent, places the
 * pager on the stored index, and starts a loader when strategy assets still have to arrive. Page
 * fragments call back through flashcardFlip, flashcardColor, flashcardReviewed and modelNext;
 * these update stats, advance with nextCard, and finish the activity or open a quiz review once no
 * card is left. mCurrentIndex, mProgressMeterData, mStreakMap and the answered-question count are
 * the shared state; the count is saved to preferences in onPause and read back in onResume.
 */
package com.qualadex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.PagerNavigationCallbacks;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.adapter.AssetPagerAdapter;
import com.qualadex.android.adapter.NavigationAdapter;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.loader.StrategyAssetsLoader;
import com.qualadex.android.model.App;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CategoryStatus;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProgressMeterData;
import com.qualadex.android.ui.ProgressMeter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Needed because the loader callbacks are implemented raw and onLoadFinished casts its result to a
 * raw ArrayList.
 */
@SuppressWarnings("unchecked")
public class ViewPagerActivity extends BasePagerActivity implements LoaderManager.LoaderCallbacks, PagerNavigationCallbacks {
    
    /**
     * Preference key for the running total of answered questions, so the total carries across
     * sessions and screens.
     */
    private static final String KEY_COMPLETED_QUESTIONS = "completedQuestions";
    
    /**
     * Number of pages the pager keeps alive on each side of the visible one.
     */
    private static final int PAGE_LIMIT = 2;
    /**
     * Rate thresholds are compared with ==, so the dialog appears only when the count lands
     * exactly on 75 or 250, not on every later answer.
     */
    private static final int RATE_DIALOG_ANSWERED_QUESTIONS_75 = 75;
    private static final int RATE_DIALOG_ANSWERED_QUESTIONS_250 = 250;
    /**
     * Loader id that onLoadFinished checks before taking the result as strategy assets.
     */
    private static final int LOADER_STRATEGIES = 101;
    
    protected int mCompletedQuestions;
    
    protected SharedPreferences mSharedPreferences;
    
    protected FlashcardStatus mFlashcardStatus;
    
    protected TextView mProgressIndex;
    protected ProgressMeter mProgressMeter;
    
    protected ProgressMeterData mProgressMeterData;
    
    /**
     * Key 0 holds the user's run of correct answers across all categories; every other key is a
     * category id holding that category's run. SparseIntArray.get returns 0 for a missing key, so
     * a first correct answer yields a streak of 1.
     */
    protected SparseIntArray mStreakMap = new SparseIntArray();
    
    private boolean mShowSimpleFilters;
    
    /**
     * Kept so afterRateDialog can tell whether the dialog is still on screen and defer work until
     * it closes.
     */
    private AlertDialog mRateDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();
        
        final String destination = mNavigationItemAsset.getNavigationDestination();
        if (NavigationDestination.isTerminology(destination)) {
            View view = findViewById(R.id.coordinator_layout);
            view.setBackgroundColor(ContextCompat.getColor(this, R.color.black_10_transparent));
        }
        
        // load the strategy assets
        if (NavigationDestination.isStrategy(destination)) {
            // Strategy assets arrive asynchronously; until onLoadFinished runs, the adapter and
            // progress meter see no assets.
            mLoaderManager.initLoader(LOADER_STRATEGIES, null, this);
        }
        
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        // get the game statuses
        mFlashcardStatus = FlashcardStatus.getInstance(mContext);
        
        // retrieves the progress from the intent
        // the savedInstanceState will take precedence
        
        final Bundle intentExtras = getIntent().getBundleExtra("key_intent_extra");
        if (intentExtras != null) {
            mProgressMeterData = intentExtras.getParcelable("key_extras0"); // ProgressMeterData
        }
        Debug.v(mProgressMeterData);
        
        // The saved state is read after the intent, so on recreation it replaces the intent's
        // progress data.
        if (savedInstanceState != null) {
            mProgressMeterData = savedInstanceState.getParcelable("key_extras0"); // ProgressMeterData
        }
        
        // Fallback when neither source supplied data: all counts start at zero and the total is
        // the asset count, or 0 while assets are still loading.
        if (mProgressMeterData == null) {
            int totalResults = mAssets == null ? 0 : mAssets.size();
            mProgressMeterData = new ProgressMeterData(mContext, totalResults, 0, 0, 0, 0, 0, false, FlashcardStatus.getInstance(mContext).unanswered, null);
        }
        Debug.v("progressMeterData: %s", mProgressMeterData);
        
        if (NavigationDestination.isUserCertification(destination)) {
            
            // always hide the progress holder
            View progressHolder = findViewById(R.id.progress_holder);
            progressHolder.setVisibility(View.GONE);
            
            // This certification mode also blocks swiping for good, because enableSwiping refuses
            // to turn paging back on for it.
            if ("internal_user_certification".equals(destination)) {
                // disable paging
                disableSwiping();
            }
        }
        
        mProgressIndex = (TextView) findViewById(R.id.progress_number);
        mProgressMeter = (ProgressMeter) findViewById(R.id.bar);
        // Decks without tags show one accent colour; tagged decks get red, yellow and green
        // segments in updateProgress.
        if (!usesTags()) {
            mProgressMeter.setColors(mContext, R.color.accent_one);
        }
        
        // define the starting index
        mCurrentIndex = mProgressMeterData == null ? 0 : mProgressMeterData.getIndex();
        Debug.v("index: %d", mCurrentIndex);
        
        mPager.setCurrentItem(mCurrentIndex, false);
        // only allow them to move forward up to mCurrentIndex
        if ((NavigationDestination.isQuiz(destination) || NavigationDestination.isCustomQuiz(destination)) && !NavigationDestination.isQuizReview(destination)) {
            mPager.setPagingRightLimited(true);
        }
        
        // Chooses between the correct/incorrect meter and the three-colour meter for tagged decks.
        mShowSimpleFilters = ApptimizeHelper.getShowSimpleFilters(mContext);
        
        // update the progress meter
        updateProgress();
    }
    
    @Override
    public int getContentView() {
        return R.layout.activity_viewpager;
    }
    
    @Override
    protected int getOffscreenPageLimit() {
        return PAGE_LIMIT;
    }
    
    @Override
    public NavigationAdapter setupAdapter() {
        Debug.v();
        
        AssetPagerAdapter pagerAdapter = new AssetPagerAdapter(mContext, mFragmentManager, mNavigationItemAsset);
        if (mAssets != null) {
            pagerAdapter.setAssets(mAssets);
        }
        
        return pagerAdapter;
    }
    
    /**
     * True for flashcard and terminology destinations, unless the destination is also a custom
     * quiz.
     */
    private boolean usesTags() {
        final String destination = mNavigationItemAsset.getNavigationDestination();
        return (NavigationDestination.isFlashcard(destination) || NavigationDestination.isTerminology(destination)) && !NavigationDestination.isCustomQuiz(destination);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        Debug.v(mNavigationItemAsset);
        // Reloaded on every resume so counts made elsewhere are included before this screen adds
        // to them.
        mCompletedQuestions = mSharedPreferences.getInt(KEY_COMPLETED_QUESTIONS, 0);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        Debug.v();
        // commit writes synchronously, so the count is on disk before the activity can be killed.
        mSharedPreferences.edit().putInt(KEY_COMPLETED_QUESTIONS, mCompletedQuestions).commit();
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Debug.v();
        // save the progress meter values
        mProgressMeterData.setIndex(mCurrentIndex); // update the index 
        outState.putParcelable("key_extras0", mProgressMeterData);
    }
    
    @Override
    protected void onPageSelectedBehavior(int position) {
        Debug.v(position);
        updateProgress();
    }
    
    private void updateProgress() {
        Debug.v();
        if (mAssets != null) {
            //this is to determine the progress during resume
            //resume doesn't reload all the questions, but just the remaining questions
            //so we will add the count of completed questions (during resume) to get the correct progress count
            int completedQuestionsCount = mProgressMeterData.isCompletedAll() ? mProgressMeterData.getCompletedGreen() + mProgressMeterData.getCompletedYellow() + mProgressMeterData.getCompletedRed() : 0;
            int total = mAssets.size() + completedQuestionsCount;
            // An empty list shows 0 of 0 rather than 1 of 0.
            int count = total == 0 ? 0 : completedQuestionsCount + (mCurrentIndex + 1);
            
            Debug.v("%d of %d", count, total);
            
            if (mProgressIndex != null) {
                mProgressIndex.setText(getString(R.string.number_of_number, count, total));
            }
            
            if (mProgressMeter != null) {
                if (usesTags()) {
                    if (mShowSimpleFilters) {
                        int correct = mProgressMeterData.getCorrect() + mProgressMeterData.getCompletedCorrect();
                        int incorrect = mProgressMeterData.getIncorrect() + mProgressMeterData.getCompletedIncorrect();
                        // Simple mode puts incorrect answers in the red slot and correct ones in
                        // the green slot, leaving yellow at 0; each sum joins this session's
                        // answers with those completed before it.
                        mProgressMeter.updateProgressBar(true, total, incorrect, 0, correct);
                    } else {
                        int red = mProgressMeterData.getRed() + mProgressMeterData.getCompletedRed();
                        int yellow = mProgressMeterData.getYellow() + mProgressMeterData.getCompletedYellow();
                        int green = mProgressMeterData.getGreen() + mProgressMeterData.getCompletedGreen();
                        mProgressMeter.updateProgressBar(true, total, red, yellow, green);
                    }
                } else {
                    // Untagged decks show only the position, as count of total.
                    mProgressMeter.updateProgressBar(true, total, count);
                }
            }
        }
    }
    
    @Override
    public void modelNext() {
        Debug.v();
        finishCard();
    }
    
    @Override
    public void modelPrevious() {
        Debug.v();
        previousCard();
    }
    
    @Override
    public void flashcardFlip(int index, FlashcardAsset flashcardAsset, CategoryAsset categoryAsset) {
        Debug.v();
        updateStats(index, flashcardAsset, categoryAsset);
        if (usesTags()) {
            disableSwiping();
        } else {
            final String destination = mNavigationItemAsset.getNavigationDestination();
            if (NavigationDestination.isQuiz(destination)) {
                finishQuizCard(categoryAsset);
            }
        }
    }
    
    @Override
    public void flashcardColor(int index, int color) {
        Debug.v();
        
        // update the progress meter
        if (mProgressMeterData != null) {
            mProgressMeterData.setStatus(mContext, index, color);
        }
        
        updateCompletedQuestions();
        
        finishCard();
    }
    
    @Override
    public void flashcardReviewed(CategoryAsset categoryAsset) {
        Debug.v();
        enableSwiping();
        
        updateCompletedQuestions();
        
        // move to the next card (if they are not on the last card)
        final boolean hasNext = nextCard();
        final String destination = mNavigationItemAsset.getNavigationDestination();
        if (!hasNext && NavigationDestination.isCustomQuiz(destination)) {
            afterRateDialog(() -> showQuizSummary(categoryAsset));
        }
    }
    
    @Override
    public void enableSwiping() {
        Debug.v();
        final String destination = mNavigationItemAsset.getNavigationDestination();
        // The internal certification mode stays locked, because onCreate disabled swiping for it
        // on purpose.
        if (!"internal_user_certification".equals(destination)) {
            mPager.setPagingEnabled(true);
        }
    }
    
    @Override
    public void disableSwiping() {
        Debug.v();
        mPager.setPagingEnabled(false);
    }
    
    private void updateCompletedQuestions() {
        Debug.v();
        String destination = mNavigationItemAsset.getNavigationDestination();
        // Terminology cards never count toward the upgrade prompt or rate dialog.
        if (!NavigationDestination.isTerminology(destination)) {
            
            //increment the value
            mCompletedQuestions++;
            
            // Equality means the upgrade screen opens once, when the count reaches the value from
            // ApptimizeHelper.getPromptAfterXQuestions.
            if (mCompletedQuestions == ApptimizeHelper.getPromptAfterXQuestions(mContext)) {
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setNavigationDestination("upgrade");
                FragmentFactory.setFragment(this, navigationItemAsset);
            }
            
            if (mCompletedQuestions == RATE_DIALOG_ANSWERED_QUESTIONS_75 || mCompletedQuestions == RATE_DIALOG_ANSWERED_QUESTIONS_250) {
                showRateMeDialog();
            }
        }
    }
    
    private void showRateMeDialog() {
        Debug.v();
        // Not cancelable, so it closes only through one of its three buttons, each of which
        // dismisses it and fires any listener set by afterRateDialog.
        mRateDialog = new AlertDialog.Builder(this)
                .setTitle(Html.fromHtml(getString(R.string.dialog_rate_app_title, App.getInstance(mContext).getProductName())))
                .setMessage(R.string.dialog_rate_app_message)
                .setCancelable(false)
                .setPositiveButton(R.string.dialog_rate_app_button1, (dialog, which) -> {
                    //take positive action
                    Intent marketIntent = Utils.getRateIntent(mContext);
                    startActivity(marketIntent);
                    
                    dialog.dismiss();
                    
                    Analytics.getInstance().trackEvent(R.string.event_tapped_on_rate_this_app);
                })
                .setNeutralButton(R.string.dialog_rate_app_button2, (dialog, which) -> {
                    //take neutral action
                    String body = getString(R.string.rate_app_feedback_body) + Utils.getAppAndDeviceInfo(mContext);
                    new Utils.SupportEmailIntentBuilder((Activity) mContext)
                            .setBody(body)
                            .startIntent();
                    
                    dialog.dismiss();
                    
                    Analytics.getInstance().trackEvent(R.string.event_compose_question_improvement);
                })
                .setNegativeButton(R.string.dialog_rate_app_button3, (dialog, which) -> {
                    //take negative action
                    dialog.dismiss();
                })
                .create();
        mRateDialog.show();
    }
    
    /**
     * Update categories, metaDatas, scores and longest streak.
     */
    private void updateStats(int index, FlashcardAsset flashcardAsset, CategoryAsset categoryAsset) {
        Debug.v();
        
        // A category id of 0 or less would collide with the user streak key 0 in mStreakMap, so
        // such cards update nothing.
        if (flashcardAsset == null || flashcardAsset.getCategoryId() <= 0) {
            return;
        }
        
        // 1. Determine if the user has completed the category.
        final String destination = mNavigationItemAsset.getNavigationDestination();
        
        // Path 1: Has the user completed the category?
        int lastStatusUpdate = mAdapter.hasNext(mAdapter.getCount(), mPager.getCurrentItem()) ? CategoryStatus.getInstance(mContext).inProgress : CategoryStatus.getInstance(mContext).completed;
        
        Integer totalViews = null;
        if (NavigationDestination.isQuiz(destination) || NavigationDestination.isCustomQuiz(destination)) {
            // For quizzes the views count is the furthest reachable page plus one, so a right
            // limit of 4 records 5 views.
            totalViews = mPager.getPagingRightLimit() + 1;
        }
        
        // 2. Determine if the card's category will also update the uses.longest_streak.
        boolean correct = Utils.isAnsweredCorrectly(this, flashcardAsset);
        Integer categoryCurrentStreakScore = null;
        if (correct) {
            int categoryId = flashcardAsset.getCategoryId();
            // Example: map {0:2, 7:1}, a correct answer in category 7 gives a user streak of 3 and
            // a category streak of 2.
            int userLongestStreak = mStreakMap.get(0) + 1;
            int categoryStreak = mStreakMap.get(categoryId) + 1;
            
            // update the current streak for this category
            mStreakMap.put(categoryId, categoryStreak);
            
            categoryCurrentStreakScore = categoryStreak;
            // Quizzes update only the category streak; the user streak and the stored longest
            // streak stay as they are.
            if (!NavigationDestination.isQuiz(destination) && !NavigationDestination.isCustomQuiz(destination)) {
                // do not update the userLongestStreak for quizzes!
                mStreakMap.put(0, userLongestStreak);
                
                // update the user's longest streak
                long longestStreak = AssetHelper.getLongestStreak(mContext, null);
                // Persisted only when the running streak beats the stored longest one.
                if (longestStreak < userLongestStreak) {
                    // update longest streak local metaData
                    AssetHelper.updateUserState(this, userLongestStreak);
                }
            }
        } else {
            // clear all streaks
            mStreakMap.clear();
        }
        
        // Categories First
        AssetHelper.updateCategoryState(mContext, categoryAsset, lastStatusUpdate, totalViews, categoryCurrentStreakScore);
        
        if (mProgressMeterData != null) {
            mProgressMeterData.setCorrect(index, correct);
        }
    }
    
    /**
     * Advance to next card. Finish if we cannot move forward (user has reached last card).
     */
    private void finishCard() {
        Debug.v();
        // Paging is unlocked first, because a flip on a tagged deck had disabled it.
        enableSwiping();
        
        // move to the next card (if they are not on the last card)
        final boolean hasNext = nextCard();
        if (!hasNext) {
            // Finishing waits for the rate dialog, so the activity does not close while the dialog
            // is still showing.
            afterRateDialog(this::finish);
        }
    }
    
    /** Runs the action now, or once the rate dialog that is showing is dismissed. */
    private void afterRateDialog(Runnable action) {
        // Android keeps only one dismiss listener, so setting this replaces any action deferred
        // earlier.
        if (mRateDialog != null && mRateDialog.isShowing()) {
            mRateDialog.setOnDismissListener(dialog -> action.run());
        } else {
            action.run();
        }
    }
    
    private void finishQuizCard(CategoryAsset quiz) {
        Debug.v();
        final boolean hasNext = nextCard();
        if (!hasNext) {
            showQuizSummary(quiz);
        }
    }
    
    private boolean nextCard() {
        Debug.v();
        // move to the next card (if they are not on the last card)
        boolean hasNext = false;
        // Advances only when the adapter reports a page after mCurrentIndex among the loaded
        // assets; otherwise returns false so callers can finish or summarize.
        if (mAdapter != null && mAdapter.hasNext(mAssets.size(), mCurrentIndex)) {
            if (mPager != null) {
                hasNext = true;
                // Pre-increment keeps mCurrentIndex and the pager in step before the limit check
                // reads them.
                mPager.setCurrentItem(++mCurrentIndex, true);
                
                // increase the limit (only if it is larger than the "old" currentItem)
                if (mPager.getCurrentItem() > mPager.getPagingRightLimit()) {
                    mPager.setPagingRightLimit(mCurrentIndex);
                }
            }
        }
        
        return hasNext;
    }
    
    private void previousCard() {
        Debug.v();
        if (mPager != null) {
            // mCurrentIndex must track the pager, because nextCard and updateProgress read it
            // rather than the pager.
            mPager.setCurrentItem(--mCurrentIndex, true);
        }
    }
    
    private void showQuizSummary(@NonNull CategoryAsset quiz) {
        Debug.v(quiz);
        final String destination = mNavigationItemAsset.getNavigationDestination();
        
        String destinationReview;
        HashMap<String, String> properties = new HashMap<>();
        // Custom quizzes go to their own review screen and are tracked by quiz name; category
        // quizzes are tracked by the quiz id.
        if (NavigationDestination.isCustomQuiz(destination)) {
            destinationReview = "internal_custom_quiz_review";
            properties.put(getString(R.string.property_name_of_quiz), mNavigationItemAsset.getName());
            Analytics.getInstance().trackEvent(R.string.event_completed_custom_quiz, properties);
        } else {
            destinationReview = "internal_quiz_review";
            properties.put(getString(R.string.property_quiz_category_id), String.valueOf(quiz.getId()));
            Analytics.getInstance().trackEvent(R.string.event_completed_quiz, properties);
        }
        
        NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
        navigationItemAsset.setId(mNavigationItemAsset.getId());
        navigationItemAsset.setNavigationDestination(destinationReview);
        navigationItemAsset.setName(mNavigationItemAsset.getName());
        // The review item keeps this screen's id and name and uses the quiz id as its resource id,
        // so the review opens the same quiz.
        navigationItemAsset.setResourceId(quiz.getId());
        
        // launch quiz review
        FragmentFactory.setFragment(this, navigationItemAsset);
        
        // destroy activity (user should not be able to back into quiz)
        finish();
    }
    
    @Override
    public Loader onCreateLoader(int id, Bundle bundle) {
        Debug.v("Loader id: %d", id);
        // Only one loader is created; the id is ignored, and it always loads strategies for the
        // current navigation item.
        return new StrategyAssetsLoader(this, mNavigationItemAsset);
    }
    
    @Override
    public void onLoadFinished(Loader loader, Object o) {
        Debug.v("Loader id: %d", loader.getId());
        if (loader.getId() == LOADER_STRATEGIES) {
            mAssets = (ArrayList) o;
            mAdapter.setAssets(mAssets);
            // Before loading there were no pages to select, so the restored index is applied again
            // now that the assets exist, and progress is recomputed with the real total.
            mPager.setCurrentItem(mCurrentIndex);
            updateProgress();
        }
    }
    
    @Override
    public void onLoaderReset(Loader loader) {
        // Nothing here holds the loader's data, so no references need clearing.
        Debug.v("Loader reset: %d", loader.getId());
    }
}
