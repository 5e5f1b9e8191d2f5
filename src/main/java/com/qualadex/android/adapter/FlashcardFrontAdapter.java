/*
 * Drives the answering side of a flashcard in a RecyclerView. It layers answer selection,
 * reordering, numeric display and hotspot placement on FlashcardAdapter's rendering, and writes
 * each answer into the card's FlashcardState as raw answer data. After most answer changes it asks
 * the hosting FlashcardFrontFragment, through the submit-button callback, to refresh the submit
 * button. Timer settings arrive through updateTimedData and are applied to the QuestionTimer view
 * captured in renderQuestion. Both paths call setupTimer, so the timer is configured whichever of
 * the two runs last.
 */
package com.qualadex.android.adapter;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.SubmitButtonStateCallback;
import com.qualadex.android.fragment.FlashcardFrontFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.HotspotEntry;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.OrderedResponseEntry;
import com.qualadex.android.ui.QuestionTimer;

import java.util.Collections;
import java.util.List;

public class FlashcardFrontAdapter extends FlashcardAdapter implements ItemTouchHelperAdapter {

    /**
     * Timer settings held until a QuestionTimer view exists; while mTimedQuestion is false the
     * timer view is never set up or shown.
     */
    private boolean mTimedQuestion;
    private long mQuestionTotalTimeMillis;
    private long mQuestionRemainingTimeMillis;

    private SubmitButtonStateCallback mSubmitButtonStateCallback;
    private QuestionTimer.QuestionTimerNotifications mQuestionTimerNotifications;

    /**
     * Timer view from the most recently bound question holder; it stays null until renderQuestion
     * runs, so startTimer and stopTimer do nothing before then.
     */
    private QuestionTimer mQuestionTimerView;

    public FlashcardFrontAdapter(@NonNull Context context,
                                 @NonNull NavigationItemAsset navigationItemAsset,
                                 @NonNull FlashcardFrontFragment fragment) {

        super(context, navigationItemAsset);

        // The one fragment serves as both the submit-button callback and the timer notification
        // target.
        mSubmitButtonStateCallback = fragment;
        mQuestionTimerNotifications = fragment;
    }

    /**
     * Stores the timing values and applies them at once if the timer view is already bound;
     * otherwise renderQuestion applies them when the question row binds.
     */
    public void updateTimedData(boolean timedQuestion,
                                long questionRemainingTimeMillis,
                                long questionTotalTimeMillis) {

        Debug.v("timedQuestion: %b, questionRemainingTimeMillis: %s, questionTotalTimeMillis: %s",
                timedQuestion, questionRemainingTimeMillis, questionTotalTimeMillis);

        mTimedQuestion = timedQuestion;
        mQuestionTotalTimeMillis = questionTotalTimeMillis;
        mQuestionRemainingTimeMillis = questionRemainingTimeMillis;

        setupTimer();
    }

    public void startTimer() {
        Debug.v();

        if (mQuestionTimerView != null) {
            mQuestionTimerView.startTimer();
        }
    }

    public void stopTimer() {
        Debug.v();

        if (mQuestionTimerView != null) {
            mQuestionTimerView.stopTimer();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(viewHolder, position, payloads);

        if (payloads.size() > 0) {
            for (Object payload : payloads) {
                if (payload != null && payload instanceof Integer) {
                    // Determine type
                    switch (mFlashcardAsset.getQuestionType()) {
                        case "Multiple Choice":
                        case "Single Correct SATA":
                        case "Blank Text Completion":
                            break;
                    }
                    // Retain same height
                    viewHolder.itemView.setMinimumHeight((Integer) payload);
                }
            }
        }
    }

    @Override
    public void updateFlashcard(@NonNull FlashcardAsset flashcardAsset) {
        super.updateFlashcard(flashcardAsset);

        if ("Ordered Response".equals(flashcardAsset.getQuestionType())) {
            OrderedResponseEntry orderedResponseEntry = new OrderedResponseEntry(flashcardAsset.getAnswers());
            if (flashcardAsset.getFlashcardState() != null)
                flashcardAsset.getFlashcardState().setRawAnswerData(orderedResponseEntry.toString());
        }
    }

    @Override
    void renderQuestion(@NonNull QuestionHolder questionHolder) {
        Debug.v();

        // Captured here because the timer view exists only once the question holder is bound;
        // setupTimer below then applies any timing already received.
        mQuestionTimerView = questionHolder.questionTimer;

        // For example, a SATA card with four answers of type "Multiple Choice" gets
        // "sata4::Multiple Choice", and a non-SATA one gets "4::Multiple Choice".
        questionHolder.questionContainer.setContentDescription((mIsSata ? "sata" : "") + String.valueOf(mFlashcardAsset.getAnswers().size()) + "::" + mFlashcardAsset.getQuestionType());
        questionHolder.question.setContentDescription(mFlashcardAsset.getId() + "::" + mFlashcardAsset.getQuestion());

        setupTimer();
    }

    /**
     * Does nothing unless the question is timed and the timer view is bound; then it shows the
     * timer and hands it the remaining time, total time and notification target.
     */
    private void setupTimer() {
        Debug.v();

        if (mTimedQuestion) {
            if (mQuestionTimerView != null) {
                mQuestionTimerView.setVisibility(View.VISIBLE);
                mQuestionTimerView.setupTimer(mQuestionRemainingTimeMillis, mQuestionTotalTimeMillis, mQuestionTimerNotifications);
            }
        }
    }

    @Override
    void renderMultipleChoiceAnswers(@NonNull MultipleChoiceAnswerHolder multipleChoiceAnswerHolder, @NonNull AnswerAsset answerAsset, int position, int itemViewTypeOffset) {
        Debug.v();

        // Walks every answer. In single-choice mode (mIsSata false) each answer is cleared and
        // previously selected rows are rebound, then the clicked answer is selected. In SATA mode
        // other answers keep their state and the clicked one toggles. Example: single choice with
        // answer 1 selected; clicking answer 3 clears 1, rebinds row 1 plus the offset, and
        // selects 3.
        multipleChoiceAnswerHolder.itemView.setOnClickListener(v -> {
            for (AnswerAsset currentAnswerAsset : mFlashcardAsset.getAnswers()) {
                int currentAnswerPosition = mFlashcardAsset.getAnswers().indexOf(currentAnswerAsset);
                // Cache current selected
                boolean lastSelected = currentAnswerAsset.isSelected();

                // Single Correct
                if (!mIsSata) {
                    currentAnswerAsset.setSelected(false);
                    if (lastSelected)
                        notifyItemChanged(currentAnswerPosition + itemViewTypeOffset);
                }

                if (currentAnswerPosition == mFlashcardAsset.getAnswers().indexOf(answerAsset)) {
                    // Toggle selected state
                    answerAsset.setSelected(!mIsSata || !lastSelected);
                }
            }

            // Rebinds the clicked row, passing its current height as the payload read by
            // onBindViewHolder.
            notifyItemChanged(position, multipleChoiceAnswerHolder.itemView.getHeight());
            updateSubmitButtonState();
        });
    }

    @Override
    void renderOrderedResponseAnswers(@NonNull ImageView reorderImageView, int position, int itemViewTypeOffset) {
        reorderImageView.setImageResource(R.drawable.icon_reorder);
    }

    @Override
    void renderNumericEntryAnswer(@NonNull NumericEntryAnswerHolder numericEntryAnswerHolder, AnswerNumericEntry answerNumericEntry) {
        Debug.v();

        // The user-answer label and status are hidden; the expected value is kept only as the
        // content description.
        numericEntryAnswerHolder.userAnswerLabel.setVisibility(View.GONE);
        numericEntryAnswerHolder.userAnswerStatus.setVisibility(View.GONE);

        if (answerNumericEntry != null)
            numericEntryAnswerHolder.userAnswer.setContentDescription(answerNumericEntry.getNumeric());
    }

    @Override
    void renderFractionNumericEntryAnswer(@NonNull FractionNumericEntryAnswerHolder fractionNumericEntryAnswerHolder) {
        Debug.v();

        fractionNumericEntryAnswerHolder.userAnswerLabel.setVisibility(View.GONE);
        fractionNumericEntryAnswerHolder.userAnswerStatus.setVisibility(View.GONE);

        // Reads the first answer as the fraction entry, so the answer list must not be empty here.
        AnswerNumericEntry answerNumericEntry = mFlashcardAsset.getAnswers().get(0).getAnswerAsNumericEntry();

        fractionNumericEntryAnswerHolder.userAnswerNumerator.setContentDescription(answerNumericEntry.getNumerator());
        fractionNumericEntryAnswerHolder.userAnswerDenominator.setContentDescription(answerNumericEntry.getDenominator());
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    void setupHotspotImageView(@NonNull HotSpotHolder hotSpotHolder, @NonNull HotspotAsset hotspotAsset, int adapterPosition) {
        Debug.v();

        // Register click listener
        GestureDetector gestureListener = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                Debug.v();
                return true;
            }
        });

        // Register drag listener
        hotSpotHolder.hotspotImage.setOnDragListener((v, dragEvent) -> {
            Debug.v();

            int dragAction = dragEvent.getAction();
            switch (dragAction) {
                case DragEvent.ACTION_DRAG_STARTED:
                    Debug.v("drag started");
                    ((View) dragEvent.getLocalState()).setVisibility(View.INVISIBLE);
                    break;

                case DragEvent.ACTION_DROP:
                    Debug.v("drag drop");
                    ((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);

                    int dropX = (int) dragEvent.getX();
                    int dropY = (int) dragEvent.getY();

                    setImageHotspot(hotSpotHolder.hotspotTarget, hotspotAsset, adapterPosition, dropX, dropY);
                    break;

                case DragEvent.ACTION_DRAG_ENDED:
                    Debug.v("drag ended");
                    ((View) dragEvent.getLocalState()).setVisibility(View.VISIBLE);
                    break;
            }

            return true;
        });

        // Register touch listener
        hotSpotHolder.hotspotTarget.setOnTouchListener((v, event) -> {
            Debug.v();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                ClipData.Item item = new ClipData.Item((String) v.getTag());
                ClipData dragData = new ClipData((String) v.getTag(), new String[]{ ClipDescription.MIMETYPE_TEXT_PLAIN }, item);

                View.DragShadowBuilder dragShadowBuilder = new View.DragShadowBuilder(v);

                v.startDrag(dragData, dragShadowBuilder, v, 0);

                return true;
            }

            return false;
        });

        // Register touch listener
        hotSpotHolder.hotspotImage.setOnTouchListener((v, event) -> {
            if (gestureListener.onTouchEvent(event) ) {
                Debug.v();

                setImageHotspot(hotSpotHolder.hotspotTarget, hotspotAsset, adapterPosition, (int) event.getX(), (int) event.getY());
            }

            return true;
        });

        // Show previously selected hotspot entry
        FlashcardState flashcardState = mFlashcardAsset.getFlashcardState();
        if (flashcardState != null && flashcardState.getRawAnswerData() != null) {
            HotspotEntry hotspotEntry = flashcardState.getRawAnswerDataAsHotspotEntry();

            float sizeRatio = (float) adapterPosition / hotspotAsset.getWidth();
            int x = (int) (sizeRatio * hotspotEntry.getX());
            int y = (int) (sizeRatio * hotspotEntry.getY());

            setImageHotspot(hotSpotHolder.hotspotTarget, hotspotAsset, adapterPosition, x, y);
        }
    }

    /**
     * Centres the target on the display point by subtracting half the target size, then converts
     * to asset pixels by assetWidth / maxWidth. Example: asset width 1000, maxWidth 500, tap at
     * (100, 40) stores entry (200, 80).
     */
    private void setImageHotspot(@NonNull View hotSpotTarget, @NonNull HotspotAsset hotspotAsset, int maxWidth, int displayX, int displayY) {
        Debug.v("x: %d, y: %d", displayX, displayY);
        int targetWidth = mContext.getResources().getDimensionPixelSize(R.dimen.target_size);

        hotSpotTarget.setVisibility(View.VISIBLE);
        hotSpotTarget.setX(displayX - targetWidth / 2);
        hotSpotTarget.setY(displayY - targetWidth / 2);
        hotSpotTarget.setContentDescription(displayX + "," + displayY);

        int assetWidth = hotspotAsset.getWidth();
        float sizeClickRatio = (float) assetWidth / maxWidth;

        int assetX = (int) (displayX * sizeClickRatio);
        int assetY = (int) (displayY * sizeClickRatio);

        HotspotEntry hotspotEntry = new HotspotEntry(assetX, assetY);

        Debug.v("hotspotEntry: %s", hotspotEntry);

        if (mFlashcardAsset.getFlashcardState() != null)
            mFlashcardAsset.getFlashcardState().setRawAnswerData(hotspotEntry.toString());

        updateSubmitButtonState();
    }

    @Override
    public void onItemDismiss(int position, RecyclerView recyclerView, CoordinatorLayout coordinatorLayout) {
        // Ignore - cannot delete items.
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++)
                Collections.swap(mFlashcardAsset.getAnswers(), i - 1, i);
        } else {
            for (int i = fromPosition; i > toPosition; i--)
                Collections.swap(mFlashcardAsset.getAnswers(), i - 1, i - 2);
        }

        // Update currently selected answer order
        OrderedResponseEntry orderedResponseEntry = new OrderedResponseEntry(mFlashcardAsset.getAnswers());
        if (mFlashcardAsset.getFlashcardState() != null)
            mFlashcardAsset.getFlashcardState().setRawAnswerData(orderedResponseEntry.toString());

        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemSelected(RecyclerView.ViewHolder viewHolder) {
        // Raise the dragged item
        ((OrderedResponseAnswerHolder) viewHolder).answerHolder.setElevation(mContext.getResources().getDimensionPixelSize(R.dimen.default_elevation));
    }

    @Override
    public void onClearView(RecyclerView.ViewHolder viewHolder) {
        // Reset elevation
        ((OrderedResponseAnswerHolder) viewHolder).answerHolder.setElevation(0);
    }

    @Override
    void updateSubmitButtonState() {
        if (mSubmitButtonStateCallback != null)
            mSubmitButtonStateCallback.updateSubmitButtonState();
    }
}
