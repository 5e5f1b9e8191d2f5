/*
 * Shows the front of a flashcard question: the answers in a RecyclerView, the footer navigation,
 * and a flip button that submits the answers and turns the card over. onCreate decides whether the
 * question is timed and builds the adapter. onCreateView then wires the views to that adapter and
 * to this fragment's click handler. startTimer and stopTimer drive a user timer, with an optional
 * three-second pre-countdown for a new timed question, and they tell the adapter to start or stop
 * its own timer. Each stop or submit adds the elapsed whole seconds to the flashcard state and
 * saves stats through AssetHelper. Ordered Response questions get a long-press drag helper,
 * attached once from updateView.
 */
package com.qualadex.android.fragment;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubmitButtonStateCallback;
import com.qualadex.android.Utils;
import com.qualadex.android.activity.BaseActivity;
import com.qualadex.android.adapter.FlashcardAdapter;
import com.qualadex.android.adapter.FlashcardFrontAdapter;
import com.qualadex.android.dialog.CustomDialogFragment;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.CertificationAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.NavigationDestination;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.ui.QuestionTimer;

import java.util.concurrent.TimeUnit;

/**
 * Acts as the submit-button callback so answer changes can recompute whether flipping is allowed,
 * and receives time-up notifications for timed questions.
 */
public class FlashcardFrontFragment extends BaseFlashcardFragment implements SubmitButtonStateCallback,
        QuestionTimer.QuestionTimerNotifications {
    private ImageButton buttonPrevious;
    private Button buttonFlip;
    private ImageButton buttonNext;

    private TextView mCountdownTimerText;
    /**
     * Zero means the user timer is not running; otherwise it holds the wall-clock start.
     * updateTimeInfo resets it to zero after adding the elapsed time, so the same span is never
     * counted twice.
     */
    private long mTimeStartMillis = 0;
    /**
     * Never cleared in this class; once set, it skips the setup in userTimerStart and the time
     * accumulation in userTimeStop, and it keeps the flip button disabled.
     */
    private boolean mTimesUp;
    private View mCountdownView;
    private Button mCountdownButton;

    /**
     * Milliseconds left in the pre-countdown, updated on each tick and zeroed when the user timer
     * really starts.
     */
    private long mStartupTimeDelayMillis;
    private CountDownTimer mCountdownTimer;
    /**
     * True only when the certification for this destination has a positive number of seconds per
     * question.
     */
    private boolean mTimedQuestion;
    /**
     * Stays null until the first Ordered Response load, so only one drag helper is ever attached.
     */
    private ItemTouchHelper mItemTouchHelper;

    /**
     * Set on submit or by the time-up dialog; it decides whether correctness is computed and
     * whether a state reset may happen in updateFlashcardStats.
     */
    protected boolean mAnswerSubmitted;

    public static FlashcardFrontFragment newInstance(FlashcardAsset flashcardAsset,
                                                     CategoryAsset categoryAsset,
                                                     NavigationItemAsset navigationItemAsset,
                                                     boolean hasPrevious, boolean hasNext) {
        Debug.v(flashcardAsset);

        FlashcardFrontFragment flashcardFragment = new FlashcardFrontFragment();
        // The arguments go into a Bundle so they survive re-creation of the fragment by the
        // framework.
        final Bundle bundle = new Bundle();
        bundle.putBoolean("key_nav_previous", hasPrevious);
        bundle.putBoolean("key_nav_next", hasNext);
        bundle.putParcelable("key_flashcard", flashcardAsset);
        bundle.putParcelable("key_category", categoryAsset);
        bundle.putParcelable("key_navigation_item_asset", navigationItemAsset);
        flashcardFragment.setArguments(bundle);

        return flashcardFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Debug.v();

        // Starts the analytics property as the string "false". This needs the parent fragment to
        // be a QuestionContainerFragment, or the cast fails.
        getQuestionContainerFragment().mAnalyticsProperties.put(
                getString(R.string.property_rationale_viewed), String.valueOf(false)
        );

        final CertificationAsset certificationAsset = getCertificationAsset();

        if (certificationAsset != null) {
            final int seconds = certificationAsset.getSecondsPerQuestion();
            Debug.v("seconds: %d", seconds);
            // Zero or negative seconds leaves the question untimed, and a missing certification
            // does the same.
            if (seconds > 0) {
                mTimedQuestion = true;
            }
        }

        // The adapter is built before the view exists so that onCreateView can attach it right
        // away.
        mFlashcardAdapter = new FlashcardFrontAdapter(mContext, mNavigationItemAsset, this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Debug.v();

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_flashcard_front, container, false);

        mCountdownView = mView.findViewById(R.id.countdown_view);
        mCountdownTimerText = (TextView) mCountdownView.findViewById(R.id.timer);
        mCountdownButton = (Button) mCountdownView.findViewById(R.id.button_cancel_question);

        // RecyclerView setup
        mRecyclerView = (RecyclerView) mView.findViewById(R.id.recycler_view);
        // Declares that the RecyclerView's size does not depend on its contents, so adapter
        // updates do not force a re-layout of the list itself.
        mRecyclerView.setHasFixedSize(true);
        final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(new BaseFlashcardFragment.RecyclerViewListDividerFlashcard(mContext));
        mRecyclerView.setAdapter(mFlashcardAdapter);

        /**
         * Below are footer buttons
         */
        // Footer Button: Previous setup
        buttonPrevious = (ImageButton) mView.findViewById(R.id.btn_previous);
        buttonPrevious.setOnClickListener(this);

        // No Previous available
        if (!bHasPrevious) {
            // INVISIBLE keeps the button's space in the footer so the layout does not shift, and
            // disabling it blocks clicks.
            buttonPrevious.setVisibility(View.INVISIBLE);
            buttonPrevious.setEnabled(false);
        }

        // Footer Button: Flip setup
        buttonFlip = (Button) mView.findViewById(R.id.lbl_flip);
        buttonFlip.setOnClickListener(this);

        buttonNext = (ImageButton) mView.findViewById(R.id.btn_next);
        buttonNext.setOnClickListener(this);

        final String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        // Quizzes hide Next even when a following card exists.
        if (!bHasNext || NavigationDestination.isQuiz(navigationDestination)
                || NavigationDestination.isCustomQuiz(navigationDestination)) {
            buttonNext.setVisibility(View.INVISIBLE);
            buttonNext.setEnabled(false);
        }

        // For certifications GONE removes both buttons and their space, which overrides the
        // INVISIBLE set above.
        if ("internal_user_certification".equals(navigationDestination)) {
            buttonPrevious.setVisibility(View.GONE);
            buttonNext.setVisibility(View.GONE);
        }

        // Sets the first flip state; if the asset is not loaded yet, the button stays disabled.
        updateSubmitButtonState();

        return mView;
    }

    @NonNull
    private QuestionContainerFragment getQuestionContainerFragment() {
        // Relies on the parent always being a QuestionContainerFragment; the NonNull annotation is
        // not checked here.
        return (QuestionContainerFragment) getParentFragment();
    }

    /**
     * Returns a certification only for the certification destination when its extra is of the
     * right type; null makes the caller treat the question as untimed.
     */
    private CertificationAsset getCertificationAsset() {
        Debug.v();

        final String navigationDestination = mNavigationItemAsset.getNavigationDestination();
        if ("internal_user_certification".equals(navigationDestination)) {
            final Parcelable extra = mNavigationItemAsset.getExtraParcelable();
            if (extra instanceof CertificationAsset) {
                return (CertificationAsset) extra;
            }
        }
        return null;
    }

    @Override
    public void startTimer() {
        Debug.v("questionTimerStart");

        // A creation time of zero means the state was never started, so the question is fresh.
        final boolean isStateNew = mFlashcardAsset.getFlashcardState().getMobileCreatedAt() == 0;

        Debug.v("isStateNew: %b", isStateNew);

        // Only fresh timed questions get the pre-countdown; resumed or untimed ones start the user
        // timer at once.
        if (mTimedQuestion && isStateNew) {
            mStartupTimeDelayMillis = TimeUnit.SECONDS.toMillis(3);

            mCountdownButton.setOnClickListener(this);

            // Show pre-timer countdown
            mCountdownTimerText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(mStartupTimeDelayMillis)));
            mCountdownView.setVisibility(View.VISIBLE);

            // Ticks every 100 ms and shows whole seconds rounded up; for example 2,350 ms left
            // gives toSeconds 2 plus 1, which shows 3.
            mCountdownTimer = new CountDownTimer(mStartupTimeDelayMillis, 100) {
                public void onTick(long millisUntilFinished) {
                    mStartupTimeDelayMillis = millisUntilFinished;
                    mCountdownTimerText.setText(String.valueOf(TimeUnit.MILLISECONDS.toSeconds(mStartupTimeDelayMillis) + 1));
                }

                public void onFinish() {
                    Debug.v();
                    // userTimerStart hides the countdown view once the pre-countdown ends.
                    userTimerStart();
                }
            }.start();
        } else {
            userTimerStart();
        }
    }

    @Override
    public void stopTimer() {
        Debug.v("questionTimerStop");

        // Cancelling stops a pending onFinish from starting the user timer after a stop, and
        // setting null makes a repeated stop harmless.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            mCountdownTimer = null;
        }

        userTimeStop();
    }

    private void userTimerStart() {
        Debug.v("mTimesUp: %b, mTimeStartMillis: %s", mTimesUp, mTimeStartMillis);
        // The guard keeps a restart after time-up, or while already running, from resetting the
        // start time; the adapter's startTimer below still runs either way.
        if (!mTimesUp && mTimeStartMillis == 0) {
            mStartupTimeDelayMillis = 0;

            // Remove any remaining counts or lingering visibility.
            mCountdownView.setVisibility(View.GONE);

            mTimeStartMillis = System.currentTimeMillis();

            final CertificationAsset certificationAsset = getCertificationAsset();

            if (certificationAsset != null && mTimedQuestion) {
                final boolean isStateNew = mFlashcardAsset.getFlashcardState().getMobileCreatedAt() == 0;
                final boolean reset = QuestionContainerFragment.shouldResetState(mNavigationItemAsset);

                // resetFlashcard returns a replacement asset, so the state and delta read next
                // come from the new object.
                if (isStateNew || reset) {
                    mFlashcardAsset = QuestionContainerFragment.resetFlashcard(mContext, mFlashcardAsset, isStateNew);
                }

                final FlashcardState flashcardState = mFlashcardAsset.getFlashcardState();
                Debug.v("flashcardState: %s", flashcardState);

                final int certificationSecondsPerQuestion = certificationAsset.getSecondsPerQuestion();
                final int flashcardSecondsPerQuestionDelta = mFlashcardAsset.getSecondsPerQuestionDelta();

                Debug.v("certificationSecondsPerQuestion: %d, flashcardSecondsPerQuestionDelta: %d",
                        certificationSecondsPerQuestion, flashcardSecondsPerQuestionDelta);

                // Per-question seconds plus the card's delta, clamped at zero; for example 90 +
                // (-15) gives 75, while 10 + (-30) gives 0.
                final int questionSeconds = Math.max(0, certificationSecondsPerQuestion + flashcardSecondsPerQuestionDelta);

                // Create time and delta for data
                final long questionTotalTimeMillis = TimeUnit.SECONDS.toMillis(questionSeconds);
                final long questionStartTimeMillis = flashcardState.getMobileCreatedAt();

                // Calculate time
                final long time = System.currentTimeMillis();
                Debug.v("time: %s, questionTotalTimeMillis: %s, questionStartTimeMillis: %s",
                        time, questionTotalTimeMillis, questionStartTimeMillis);

                // The time left is the total minus the time since the state was created; for
                // example a total of 75,000 with a start 30,000 ms ago gives 45,000, and any
                // overrun gives 0.
                final long remainingTimeMillis = Math.max(0, questionTotalTimeMillis - (time - questionStartTimeMillis));
                Debug.v("remainingTimeMillis: %s", remainingTimeMillis);

                ((FlashcardFrontAdapter) mFlashcardAdapter).updateTimedData(mTimedQuestion, remainingTimeMillis,
                        questionTotalTimeMillis);
            }
        }

        ((FlashcardFrontAdapter) mFlashcardAdapter).startTimer();
    }

    private void userTimeStop() {
        Debug.v("mTimesUp: %b, mTimeStartMillis: %s", mTimesUp, mTimeStartMillis);
        // Time is added only while the timer runs and has not expired; the adapter's timer is
        // stopped in every case.
        if (!mTimesUp && mTimeStartMillis > 0) {
            updateTimeInfo();

            // Stats are saved on every stop only for timed questions; untimed ones are saved only
            // on submit.
            if (mTimedQuestion) {
                updateFlashcardStats();
            }
        }

        ((FlashcardFrontAdapter) mFlashcardAdapter).stopTimer();
    }

    private void updateTimeInfo() {
        final FlashcardState flashcardState = mFlashcardAsset.getFlashcardState();

        // Calculate active time for question
        final long activeTimeMillis = System.currentTimeMillis() - mTimeStartMillis;
        Debug.v("activeTimeMillis: %s", activeTimeMillis);

        // Adds truncated whole seconds to the stored total; for example 12 stored plus 7,900 ms
        // gives 19, and the 900 ms is lost on each stop.
        final int activeTimeSeconds = flashcardState.getTimeInSeconds() + ((int) TimeUnit.MILLISECONDS.toSeconds(activeTimeMillis));

        flashcardState.setTimeInSeconds(activeTimeSeconds);

        // Reset time start
        mTimeStartMillis = 0;
    }

    private void updateFlashcardStats() {
        Debug.v("mAnswerSubmitted: %b", mAnswerSubmitted);

        // Correctness is null when the timer stops without a submit, so an unanswered stop is not
        // scored.
        final Boolean isCorrect = mAnswerSubmitted ? Utils.isAnsweredCorrectly(mContext, mFlashcardAsset) : null;
        Debug.v("Correct: %s", isCorrect);

        // The selected answer ids, raw answer data, image URL and accumulated seconds are all read
        // from the current asset and passed to AssetHelper together.
        final int[] selectedAnswerIds = Utils.createSelectedAnswersIds(mFlashcardAsset.getAnswers());
        final FlashcardState flashcardState = mFlashcardAsset.getFlashcardState();

        final String rawAnswerData = flashcardState.getRawAnswerData();
        final String imageUrl = flashcardState.getImageUrl();
        final int secondsUsed = flashcardState.getTimeInSeconds();

        AssetHelper.updateFlashcardState(mContext, mFlashcardAsset, null,
                isCorrect, selectedAnswerIds, rawAnswerData, imageUrl, secondsUsed, null);

        // Only an unsubmitted card whose destination asks for a reset is wiped, and the view is
        // then reloaded with the new asset.
        if (QuestionContainerFragment.shouldResetState(mNavigationItemAsset) && !mAnswerSubmitted) {
            // Reset flashcard AND adapter states.
            Debug.v("Resetting flashcard");
            mFlashcardAsset = QuestionContainerFragment.resetFlashcard(mContext, mFlashcardAsset, false);
            updateView(FlashcardContainerFragment.LOADER_FLASHCARD);
        }
    }

    @Override
    public void onTimesUp(boolean expiredWhileBackgrounded) {
        Debug.v("expiredWhileBackgrounded: %b", expiredWhileBackgrounded);

        // Because the flag is set first, the userTimeStop call below skips time accumulation and
        // stats and only stops the adapter's timer; the time is added later in submitAnswers,
        // since mTimeStartMillis is still set.
        mTimesUp = true;

        // Stop the user timer here only if it did not expire while backgrounded.
        if (!expiredWhileBackgrounded) {
            userTimeStop();
        }

        // With mTimesUp set, this always disables the flip button.
        updateSubmitButtonState();

        // The dialog cannot be cancelled, so its only button, which submits, is the only way to
        // dismiss it.
        showTimeIsUpDialog();
    }

    private void showTimeIsUpDialog() {
        Debug.v();

        final CustomDialogFragment.Builder builder = new CustomDialogFragment
                .Builder(mContext);
        builder.setIcon(R.drawable.ic_timeout);
        builder.setTitle(R.string.question_timeout_title);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.question_timeout_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Debug.v();
                mAnswerSubmitted = true;
                submitAnswers();
            }
        });

        builder.create().show();
    }

    @Override
    public void updateView(int action) {
        super.updateView(action);
        Debug.v(action);

        if (mFlashcardAsset != null) {
            // The flip state is recomputed after each load because the answers or the category may
            // have changed.
            updateSubmitButtonState();

            // The drag helper is attached only once the flashcard asset is known to be non-null.
            if (mItemTouchHelper == null && "Ordered Response".equals(mFlashcardAsset.getQuestionType())) {

                // Only answer rows can be dragged, vertically, and swiping is off, so headers and
                // footers stay fixed.
                ItemTouchHelper.Callback callback = new ItemTouchHelper.Callback() {

                    @Override
                    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        int dragFlags;
                        switch (viewHolder.getItemViewType()) {
                            case FlashcardAdapter.TYPE_ANSWER:
                                dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
                                break;
                            default:
                                // no dragging
                                dragFlags = 0;
                                break;
                        }
                        // A swipe flag of zero goes with isItemViewSwipeEnabled returning false.
                        return makeMovementFlags(dragFlags, 0);
                    }

                    @Override
                    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
                        // prevent any item to drop into the header or footer
                        if (source.getItemViewType() == FlashcardAdapter.TYPE_ANSWER && target.getItemViewType() == FlashcardAdapter.TYPE_ANSWER) {
                            ((FlashcardFrontAdapter) mFlashcardAdapter).onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                        super.onSelectedChanged(viewHolder, actionState);
                        // The adapter is told only when a drag starts, not on idle or swipe
                        // states.
                        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                            ((FlashcardFrontAdapter) mFlashcardAdapter).onItemSelected(viewHolder);
                        }
                    }

                    @Override
                    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        ((FlashcardFrontAdapter) mFlashcardAdapter).onClearView(viewHolder);
                    }

                    @Override
                    public boolean isItemViewSwipeEnabled() {
                        return false;
                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        return true;
                    }

                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                        // Swiping is disabled.
                    }

                };

                // Paint for the tinted band drawn behind the answer rows.
                final Paint itemBackgroundColor = new Paint();
                itemBackgroundColor.setColor(ContextCompat.getColor(mContext, R.color.primary_10_transparent));

                // The band is inset by this many pixels on both the left and the right.
                final float backgroundColorPadding = getResources().getDimensionPixelSize(R.dimen.margin_16);

                mItemTouchHelper = new ItemTouchHelper(callback) {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        FlashcardAdapter adapter = (FlashcardAdapter) parent.getAdapter();
                        View startView = null, endView = null;
                        // Scans the visible children; the first and last answer rows set the top
                        // and bottom of one band that covers everything between them.
                        for (int i = 0, n = parent.getChildCount(); i < n; i++) {
                            final View view = parent.getChildAt(i);
                            final int position = parent.getChildAdapterPosition(view);
                            if (adapter.getItemViewType(position) == FlashcardAdapter.TYPE_ANSWER) {
                                if (startView == null) {
                                    startView = view;
                                }
                                endView = view;
                            }
                        }
                        if (startView != null && endView != null) {
                            c.drawRect(startView.getLeft() + backgroundColorPadding, startView.getTop(), endView.getRight() - backgroundColorPadding, endView.getBottom(), itemBackgroundColor);
                        }
                        // The super call runs after the band is drawn, so the dragged item is
                        // painted over it.
                        super.onDraw(c, parent, state);
                    }
                };
                mItemTouchHelper.attachToRecyclerView(mRecyclerView);
            }
        }
    }

    @Override
    public void updateSubmitButtonState() {
        Debug.v();

        // Can be called before the view exists or after the context is gone; returning leaves the
        // button as it was.
        if (mContext == null || buttonFlip == null) {
            return;
        }

        boolean enabled = false;

        if (mFlashcardAsset != null && !mTimesUp) {
            Debug.v("categoryId: %d, categoryAsset: %s", mFlashcardAsset.getCategoryId(), mCategoryAsset);

            // Needs the answers, and either a loaded category or a category id of zero.
            if (mFlashcardAsset.getAnswers() != null && (mCategoryAsset != null || mFlashcardAsset.getCategoryId() == 0)) {
                Debug.v("questionType: %s", mFlashcardAsset.getQuestionType());

                // Question types not listed here leave the button disabled.
                switch (mFlashcardAsset.getQuestionType()) {
                    case "Numeric Entry":
                    case "Fractional Numeric Entry":
                    case "Hotspot":
                        // Typed and hotspot answers count only once raw answer data is present and
                        // not empty.
                        enabled = mFlashcardAsset.getFlashcardState() != null
                                && !TextUtils.isEmpty(mFlashcardAsset.getFlashcardState().getRawAnswerData());
                        break;
                    case "Multiple Choice":
                    case "Blank Text Completion":
                    case "Single Correct SATA":
                        final int size = mFlashcardAsset.getAnswers().size();
                        final int columns = mFlashcardAsset.getBlankTextColumns();

                        // With columns, every row of answers needs a selection.
                        for (int i = 0; i < size; i += 1) {
                            if (mFlashcardAsset.getAnswers().get(i).isSelected()) {
                                enabled = true;
                            }

                            if (columns <= 0) {
                                continue;
                            }

                            final int next = i + 1;

                            if (next != size && next % columns == 0) {
                                if (enabled) {
                                    enabled = false;
                                } else {
                                    break;
                                }
                            }
                        }
                        break;
                    case "Ordered Response":
                        // Any order of the answers counts as a response here, so the button is
                        // always enabled.
                        enabled = true;
                        break;
                }
            }
        }

        buttonFlip.setEnabled(enabled);
    }

    @Override
    public void onPause() {
        super.onPause();
        Debug.v();
    }

    @Override
    public void submitAnswers() {
        Debug.v();

        // Disabled first so the button cannot start another submit while this one runs.
        buttonFlip.setEnabled(false);

        Utils.hideKeyboard(mContext, mView);

        // Set before updateFlashcardStats so correctness is computed and the reset branch is
        // skipped.
        mAnswerSubmitted = true;

        // Adds time only if the user timer is still running; a prior stop has already added it and
        // reset the start to zero.
        if (mTimeStartMillis > 0) {
            updateTimeInfo();
        }

        // Unlike userTimeStop, this saves stats for untimed questions too.
        updateFlashcardStats();

        // Flip to back of flashcard.
        getQuestionContainerFragment().flip();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lbl_flip:
                submitAnswers();
                break;
            case R.id.button_cancel_question:
                ((BaseActivity) mContext).finish();
                break;
            default:
                // Other ids, such as Previous and Next, go to the base class handler.
                super.onClick(view);
                break;
        }
    }
}
