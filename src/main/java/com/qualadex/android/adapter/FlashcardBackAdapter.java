/*
 * Renders the review side of a flashcard in a RecyclerView, adding a correct/incorrect status row,
 * a show/hide question toggle and a rationale row around the answer rows that FlashcardAdapter
 * supplies. getItemViewType, getItemCount and getAnswersItemOffset all read mQuestionCollapsed, so
 * the three must stay consistent: status sits at 0, then the question (when expanded) and the
 * toggle, then answers, with the rationale second-to-last. toggleQuestion flips that flag and
 * notifies the RecyclerView of the inserted or removed row. The answer render overrides mark the
 * user's and the correct answers using Utils.isAnsweredCorrectly. The constructor decides once
 * whether the rationale is covered by a purchase lock overlay.
 */
package com.qualadex.android.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualadex.android.ApptimizeHelper;
import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.FragmentFactory;
import com.qualadex.android.MediaHelper;
import com.qualadex.android.R;
import com.qualadex.android.Utils;
import com.qualadex.android.analytics.Analytics;
import com.qualadex.android.dialog.ImagesDialogFragment;
import com.qualadex.android.dialog.MnemonicsDialogFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.AnswerNumericEntry;
import com.qualadex.android.model.AttachmentAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardState;
import com.qualadex.android.model.HotspotAsset;
import com.qualadex.android.model.HotspotEntry;
import com.qualadex.android.model.Imagery;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.NavigationItemAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.model.PurchaseOrderAsset;
import com.qualadex.android.ui.ContentSmartView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlashcardBackAdapter extends FlashcardAdapter {

    /**
     * Caller's map, stored by reference and possibly null; the mnemonic and image click handlers
     * write viewed flags into it, and toggleQuestion sends it with the show-question event.
     */
    HashMap<String, String> mAnalyticsProperties;
    /**
     * Scratchpad button of the most recently bound explanation row, kept so updateCategory can
     * re-render it; stays null until that row is bound.
     */
    private View mExplanationScratchpadButton;

    /**
     * Starts true, so the question row is hidden at first and position 1 is the toggle.
     */
    boolean mQuestionCollapsed = true;

    /**
     * True when the rationale must be covered by the lock overlay; fixed once in the constructor.
     */
    private boolean bLockRationale = false;

    public FlashcardBackAdapter(@NonNull Context context, @NonNull NavigationItemAsset navigationItemAsset, @Nullable HashMap<String, String> analyticsProperties) {
        super(context, navigationItemAsset);

        mAnalyticsProperties = analyticsProperties;

        // Purchase order ids that unlock the rationale; an empty list means the rationale is never
        // locked.
        List<Integer> list = ApptimizeHelper.getRationalePurchaseOrderId(mContext);

        if (!list.isEmpty()) {
            bLockRationale = true;
            // Owning any one of the listed purchase orders clears the lock; with no owned orders
            // the lock stays on.
            List<PurchaseOrderAsset> listProductsOwned = AssetHelper.loadPurchaseOrdersOwned(mContext.getContentResolver(), null, false, false, false, false, false);

            // Stops at the first owned order whose id is in the list, since one match is enough to
            // unlock.
            for(PurchaseOrderAsset albProductOwned : listProductsOwned) {
                if (list.contains(albProductOwned.getId())) {
                    // present product is matching one specified for the lock
                    bLockRationale = false;
                    break;
                }
            }
        }
        Debug.v("lockRationale: %b", bLockRationale);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        // Only the three back-side row types are built here; every other type, answers and the
        // expanded question included, comes from the superclass.
        switch (viewType) {
            case TYPE_QUESTION_STATUS: {
                holder = new QuestionStatusHolder(mLayoutInflater.inflate(R.layout.question_status, parent, false));
                break;
            }
            case TYPE_TOGGLE_QUESTION: {
                holder = new ToggleQuestionViewHolder(mLayoutInflater.inflate(R.layout.toggle_view_item, parent, false));
                break;
            }
            case TYPE_EXPLANATION: {
                holder = new ExplanationHolder(mLayoutInflater.inflate(R.layout.flashcard_explanation, parent, false));
                break;
            }
            default: {
                holder = super.onCreateViewHolder(parent, viewType);
                break;
            }
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the same getItemViewType result used to create the holder, so each cast
        // matches the holder built in onCreateViewHolder.
        switch (getItemViewType(position)) {
            case TYPE_QUESTION_STATUS: {
                bindQuestionStatusHolder((QuestionStatusHolder) holder);
                break;
            }
            case TYPE_TOGGLE_QUESTION: {
                bindToggleItem((ToggleQuestionViewHolder) holder);
                break;
            }
            case TYPE_EXPLANATION: {
                bindExplanationView((ExplanationHolder) holder);
                break;
            }
            default: {
                super.onBindViewHolder(holder, position);
                break;
            }
        }
    }

    /**
     * Sets only the accessibility description of the question container from the question text and
     * does not call the superclass version.
     */
    @Override
    void renderQuestion(@NonNull QuestionHolder holder) {
        Debug.v();

        holder.questionContainer.setContentDescription(mFlashcardAsset.getQuestion());
    }

    private void bindQuestionStatusHolder(QuestionStatusHolder holder) {
        // One answered-correctly result drives the background, label and leading icon, so the
        // three always agree.
        boolean correct = Utils.isAnsweredCorrectly(mContext, mFlashcardAsset);
        Debug.v("Answered correctly: %b", correct);

        holder.questionStatusHolder.setBackgroundResource(correct ? R.color.accent_four : R.color.accent_two);
        holder.questionStatus.setText(correct ? R.string.correct : R.string.incorrect);
        holder.questionStatus.setCompoundDrawablesWithIntrinsicBounds(correct ? R.drawable.icon_correct : R.drawable.icon_incorrect, 0, 0, 0);
    }

    /**
     * Rebinding after a toggle updates the label and arrow to match mQuestionCollapsed.
     */
    private void bindToggleItem(ToggleQuestionViewHolder holder) {
        if (mQuestionCollapsed) {
            toggleViewCollapse(holder.toggleTextView);
        } else {
            toggleViewExpand(holder.toggleTextView);
        }
    }

    private void bindExplanationView(ExplanationHolder holder) {
        Debug.v();

        // The rationale is both rendered and used as the row's accessibility description.
        holder.explanation.setContent(mFlashcardAsset, mFlashcardAsset.getRationale());
        holder.itemView.setContentDescription(mFlashcardAsset.getRationale());

        boolean correct = Utils.isAnsweredCorrectly(mContext, mFlashcardAsset);
        renderMnemonicButton(holder.mnemonicButton, correct);
        renderImageButton(holder.imageButton, correct);

        // Saved before rendering so a later updateCategory call can redraw this same button.
        mExplanationScratchpadButton = holder.scratchpadButton;
        renderScratchpadButton(mExplanationScratchpadButton);

        // Both branches set the overlay visibility explicitly, so a rebound row never keeps the
        // state from a previous bind.
        if (bLockRationale) {
            holder.rationaleOverlayLockView.setVisibility(View.VISIBLE);

            // Title and body come from product variables; when a lookup returns null the layout's
            // own text is left in place.
            ProductVarAsset productVarAssetTitle = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.locked_rationale_alert_title));
            if (productVarAssetTitle != null) {
                holder.rationaleOverlayLockTitleView.setText(productVarAssetTitle.getValue());
            }

            ProductVarAsset productVarAssetMessage = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.locked_rationale_alert_body));
            if (productVarAssetMessage != null) {
                holder.rationaleOverlayLockMessageView.setText(productVarAssetMessage.getValue());
            }

            holder.rationaleOverlayLockButton.setOnClickListener(view -> {
                Debug.v();

                // Opens the upgrade destination through FragmentFactory; the cast requires the
                // adapter's context to be an Activity.
                NavigationItemAsset navigationItemAsset = new NavigationItemAsset();
                navigationItemAsset.setNavigationDestination("upgrade");
                FragmentFactory.setFragment((Activity)mContext, navigationItemAsset);
            });
        } else {
            holder.rationaleOverlayLockView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int itemViewType;

        // Collapsed: 0 status, 1 toggle, 2 onward answers. Expanded: 0 status, 1 question, 2
        // toggle, 3 onward answers. For example, with 4 superclass rows, a rationale and the
        // question collapsed, the count is 6, position 4 is the explanation and position 5 falls
        // to the superclass.
        switch (position) {
            case 0: {
                itemViewType = TYPE_QUESTION_STATUS;
                break;
            }
            case 1: {
                // TYPE_QUESTION is created and bound by the superclass; only its accessibility
                // text is changed by renderQuestion here.
                itemViewType = mQuestionCollapsed ? TYPE_TOGGLE_QUESTION : TYPE_QUESTION;
                break;
            }
            case 2: {
                itemViewType = mQuestionCollapsed ? super.getItemViewType(position) : TYPE_TOGGLE_QUESTION;
                break;
            }
            default: {
                // The explanation takes the second-to-last slot, leaving the final row to the
                // superclass type; with no rationale that slot is a superclass row too.
                if (position == getItemCount() - 2 && hasExplanationView()) {
                    itemViewType = TYPE_EXPLANATION;
                } else {
                    itemViewType = super.getItemViewType(position);
                }
                break;
            }
        }

        return itemViewType;
    }

    @Override
    public int getItemCount() {
        // Adds one row each for the rationale, the expanded question and the status to the
        // superclass rows; e.g. 4 + 1 + 0 + 1 = 6 when collapsed with a rationale.
        return super.getItemCount() +
            (hasExplanationView() ? 1 : 0) + // Rationale
            (mQuestionCollapsed ? 0 : 1) +
            (hasQuestionStatusView() ? 1 : 0); // Question status
    }

    @Override
    int getAnswersItemOffset() {
        // Rows above the first answer: status plus toggle gives 2 when collapsed, and the expanded
        // question adds one for 3; the trailing 1 is the toggle row.
        return (hasQuestionStatusView() ? 1 : 0) +
                (mQuestionCollapsed ? 0 : 1) +
                1;
    }

    boolean hasExplanationView() {
        // A null or empty rationale removes the explanation row from both the count and the type
        // mapping.
        return !TextUtils.isEmpty(mFlashcardAsset.getRationale());
    }

    @Override
    public void updateCategory(@NonNull CategoryAsset categoryAsset) {
        // After the superclass handles the category, the saved explanation scratchpad button is
        // redrawn so it reflects the new category.
        super.updateCategory(categoryAsset);

        // Update scratchpad button.
        renderScratchpadButton(mExplanationScratchpadButton);
    }

    private void toggleQuestion() {
        Debug.v();

        // Flipped before notifying so getItemCount and getItemViewType already describe the new
        // layout when the RecyclerView queries them.
        mQuestionCollapsed = !mQuestionCollapsed;

        int itemCount = getCollapsibleItemCount();

        // The question rows always sit at position 1; afterwards the toggle is refreshed at
        // position 1 when collapsed or at itemCount + 1 (2 with one row) when expanded, so its
        // label and arrow follow the state.
        if (mQuestionCollapsed) {
            Debug.v("Removing question and status");
            notifyItemRangeRemoved(1, itemCount);
        } else {
            Debug.v("Inserting question and status");
            // The show-question event is sent only on expanding, not on collapsing.
            notifyItemRangeInserted(1, itemCount);

            // Analytics
            Analytics.getInstance().trackEvent(R.string.event_tapped_show_question, mAnalyticsProperties);
        }

        // Update toggle button.
        notifyItemChanged((mQuestionCollapsed ? 0 : itemCount) + 1);
    }

    /**
     * Expanded state label and up arrow, shown at the end of the text.
     */
    private void toggleViewExpand(@NonNull TextView textView) {
        textView.setText(mContext.getString(R.string.hide_question));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_drop_up, 0);
    }

    /**
     * Collapsed state label and down arrow.
     */
    private void toggleViewCollapse(@NonNull TextView textView) {
        textView.setText(mContext.getString(R.string.view_question));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_drop_down, 0);
    }

    /**
     * The status image is cleared first so a recycled holder keeps no mark; the correct answer is
     * marked whether or not it was chosen, a chosen wrong answer is marked incorrect, and other
     * answers stay unmarked.
     */
    @Override
    void renderMultipleChoiceAnswers(@NonNull MultipleChoiceAnswerHolder holder, @NonNull AnswerAsset answerAsset, int position, int answersItemOffset) {
        Debug.v();

        // Set the appropriate status if they got it right or not.
        holder.answerStatusView.setImageState(new int[0], false);

        if (answerAsset.getCorrect()) {
            holder.answerStatusView.setImageState(new int[]{ R.attr.state_correct }, true);
            holder.answerStatusView.setContentDescription("Correct");

            setAnswerStatusTag(holder.answerStatusView, position, answersItemOffset, "correct");
        } else if (answerAsset.isSelected()) {
            holder.answerStatusView.setImageState(new int[]{ R.attr.state_incorrect }, true);
            holder.answerStatusView.setContentDescription("Incorrect");

            setAnswerStatusTag(holder.answerStatusView, position, answersItemOffset, "incorrect");
        }

        // Show the rationale if appropriate.
        if (!TextUtils.isEmpty(answerAsset.getRawRationale())) {
            holder.answerRationaleView.setContent(answerAsset, answerAsset.getRawRationale());
            holder.answerRationaleView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    void renderOrderedResponseAnswers(@NonNull ImageView statusImageView, int position, int answersItemOffset) {
        int resId;

        // Subtracting the offset turns the adapter position into an index into the answers; e.g.
        // offset 2, position 3 gives index 1, which is correct only if its correct order is 2.
        AnswerAsset answerAsset = mFlashcardAsset.getAnswers().get(position - answersItemOffset);
        if(answerAsset.getCorrectOrder() == (position - answersItemOffset) + 1) {
            resId = R.drawable.icon_radio_correct;
        } else {
            resId = R.drawable.icon_radio_incorrect;
        }

        // The drawable id is also stored as the view's tag, so the shown state can be read back
        // from the view.
        statusImageView.setImageResource(resId);
        statusImageView.setTag(resId);
    }

    @Override
    void renderNumericEntryAnswer(@NonNull NumericEntryAnswerHolder numericEntryAnswerHolder, AnswerNumericEntry answer) {
        Debug.v();

        boolean correct = Utils.isAnsweredCorrectly(mContext, mFlashcardAsset);

        numericEntryAnswerHolder.userAnswerLabel.setText(mContext.getString(R.string.your_answer));
        numericEntryAnswerHolder.userAnswerStatus.setImageResource(correct ? R.drawable.icon_radio_correct : R.drawable.icon_radio_incorrect);
        numericEntryAnswerHolder.userAnswerStatus.setContentDescription(mContext.getString(correct ? R.string.correct : R.string.incorrect));
        numericEntryAnswerHolder.userAnswer.setTextColor(ContextCompat.getColor(mContext, R.color.text_primary));
        numericEntryAnswerHolder.userAnswer.setBackgroundResource(correct ? R.color.accent_four : R.color.accent_two);
        numericEntryAnswerHolder.userAnswer.setEnabled(false);

        // Answered incorrectly
        if (!correct) {
            // Show the correct answer view.
            numericEntryAnswerHolder.correctAnswerHolder.setVisibility(View.VISIBLE);
            numericEntryAnswerHolder.correctAnswerLabel.setText(mContext.getString(R.string.correct_answer));
            numericEntryAnswerHolder.correctAnswerStatus.setImageResource(R.drawable.icon_radio_correct);

            if (answer != null) {
                numericEntryAnswerHolder.correctAnswer.setText(answer.getNumeric());
                numericEntryAnswerHolder.correctAnswerUnit.setText(answer.getUnit());
            }
        }
    }

    @Override
    void renderFractionNumericEntryAnswer(@NonNull FractionNumericEntryAnswerHolder holder) {
        Debug.v();

        boolean correct = Utils.isAnsweredCorrectly(mContext, mFlashcardAsset);

        holder.userAnswerLabel.setText(mContext.getString(R.string.your_answer));
        holder.userAnswerStatus.setImageResource(correct ? R.drawable.icon_radio_correct : R.drawable.icon_radio_incorrect);
        holder.userAnswerStatus.setContentDescription(mContext.getString(correct ? R.string.correct : R.string.incorrect));
        int textColor = ContextCompat.getColor(mContext, R.color.text_primary);
        int background = correct ? R.color.accent_four : R.color.accent_two;

        holder.userAnswerNumerator.setTextColor(textColor);
        holder.userAnswerNumerator.setBackgroundResource(background);
        holder.userAnswerNumerator.setEnabled(false);
        holder.userAnswerDenominator.setTextColor(textColor);
        holder.userAnswerDenominator.setBackgroundResource(background);
        holder.userAnswerDenominator.setEnabled(false);

        // Answered incorrectly
        if (!correct) {
            // Show the correct answer view.
            holder.correctAnswerHolder.setVisibility(View.VISIBLE);
            holder.correctAnswerLabel.setText(mContext.getString(R.string.correct_answer));
            holder.correctAnswerStatus.setImageResource(R.drawable.icon_radio_correct);

            // Needs at least one answer on the flashcard; the correct fraction is read from the
            // first one.
            AnswerNumericEntry answer = (mFlashcardAsset.getAnswers().get(0)).getAnswerAsNumericEntry();
            holder.correctAnswerNumerator.setText(answer.getNumerator());
            holder.correctAnswerDenominator.setText(answer.getDenominator());
        }
    }

    @Override
    void setupHotspotImageView(@NonNull HotSpotHolder holder, @NonNull HotspotAsset hotspotAsset, int width) {
        Debug.v();

        FlashcardState flashcardState = mFlashcardAsset.getFlashcardState();
        // Without a flashcard state no markers are shown at all.
        if (flashcardState != null) {
            HotspotEntry hotspotEntry = flashcardState.getRawAnswerDataAsHotspotEntry();
            Debug.v("hotspot: %s", hotspotEntry);
            // TODO: Handle hotspot answer data that's invalid or missing?
            boolean correct = hotspotEntry.isAnsweredCorrectly(hotspotAsset);
            Debug.v("correct: %b", correct);

            int targetSize = mContext.getResources().getDimensionPixelSize(R.dimen.target_size);

            float scale = (float)width / (float)hotspotAsset.getWidth();
            Debug.v("Scale: %s", scale);

            // User Answer
            holder.hotspotTarget.setVisibility(View.VISIBLE);
            holder.hotspotTarget.setX(((int)(hotspotEntry.getX() * scale)) - (targetSize / 2));
            holder.hotspotTarget.setY(((int)(hotspotEntry.getY() * scale)) - (targetSize / 2));
            holder.hotspotTarget.setImageResource(correct ? R.drawable.ic_target_correct : R.drawable.ic_target_incorrect);
            holder.hotspotTarget.setContentDescription((hotspotEntry.getX() * scale) + "," + (hotspotEntry.getY() * scale));

            // Correct Answer
            if (!correct) {
                // The correct marker is placed at the centre of the hotspot rectangle; e.g. x1 100
                // and x2 300 give 200, scaled by 0.5 to 100.
                holder.hotspotTargetCorrect.setVisibility(View.VISIBLE);
                holder.hotspotTargetCorrect.setX((hotspotAsset.getX1() + ((hotspotAsset.getX2() - hotspotAsset.getX1()) / 2)) * scale - (targetSize / 2));
                holder.hotspotTargetCorrect.setY((hotspotAsset.getY1() + ((hotspotAsset.getY2() - hotspotAsset.getY1()) / 2)) * scale - (targetSize / 2));
                holder.hotspotTargetCorrect.setContentDescription(((hotspotAsset.getX1() + ((hotspotAsset.getX2() - hotspotAsset.getX1()) / 2)) * scale) + "," + ((hotspotAsset.getY1() + ((hotspotAsset.getY2() - hotspotAsset.getY1()) / 2)) * scale));
            }
        }
    }

    /**
     * Shown only when the hide product variable is not true and the flashcard has at least one
     * mnemonic; the background reflects correctness.
     */
    private void renderMnemonicButton(@NonNull ImageView mnemonicButton, boolean correct) {
        Debug.v();

        ProductVarAsset productVar = AssetHelper.loadProductVar(mContext.getContentResolver(), mContext.getString(R.string.practice_questions_rationale_mnemonic_button_hide));
        // A missing product variable counts as not hidden.
        boolean hideMnemonics = ((productVar != null) && productVar.getValueAsBoolean());

        final ArrayList<MnemonicAsset> mnemonics = mFlashcardAsset.getMnemonics();
        if (!hideMnemonics && mnemonics.size() > 0) {
            mnemonicButton.setVisibility(View.VISIBLE);
            mnemonicButton.setBackgroundResource(correct ? R.drawable.btn_icon_mnemonic_correct : R.drawable.btn_icon_mnemonic_incorrect);
            mnemonicButton.setOnClickListener(v -> {
                Debug.v("View mnemonics");

                // Analytics
                if (mAnalyticsProperties != null) {
                    mAnalyticsProperties.put(mContext.getString(R.string.property_viewed_mnemonic_in_rationale), String.valueOf(true));
                }
                // Opening the dialog casts the context to an Activity to reach its fragment
                // manager.
                MnemonicsDialogFragment.newInstance(mnemonics).show(((Activity)mContext).getFragmentManager(), MnemonicsDialogFragment.class.getSimpleName());
            });
        }
    }

    private void renderImageButton(@NonNull ImageView imageButton, boolean correct) {
        Debug.v();

        /**
         * There are two ways a flashcard can store the image data:
         * 1) getImages
         * 2) getAttachments
         *
         * 1) Images contains the list of assets with the image url.
         *
         * 2) Attachments contains a list of assets and it is up to us to determine which ones
         * are images and which ones are not. With our current data, we can check the value of
         * the "Content Content Type" column. If it is "image/*", then we have an image.
         */
        ArrayList<Imagery> images = new ArrayList<>();
        images.addAll(mFlashcardAsset.getImages());
        for (AttachmentAsset attachment : mFlashcardAsset.getAttachments()) {
            if (MediaHelper.isMediaTypeImage(attachment.getContentContentType())) {
                images.add(attachment);
            }
        }

        final ArrayList<Imagery> finalImages = images;
        // Images from both sources are merged, so the button appears when either source yields at
        // least one image.
        if (finalImages.size() > 0) {
            imageButton.setVisibility(View.VISIBLE);
            imageButton.setBackgroundResource(correct ? R.drawable.btn_icon_pic_correct : R.drawable.btn_icon_pic_incorrect);
            imageButton.setOnClickListener(v -> {
                Debug.v("View image");

                // Analytics
                if (mAnalyticsProperties != null) {
                    // The flag is written before the dialog opens; with a null map only the dialog
                    // is shown.
                    mAnalyticsProperties.put(mContext.getString(R.string.property_viewed_image_in_rationale), String.valueOf(true));
                }
                ImagesDialogFragment.newInstance(finalImages).show(((Activity)mContext).getFragmentManager(), ImagesDialogFragment.class.getSimpleName());
            });
        }
    }

    /**
     * Number of rows inserted or removed at position 1 by toggleQuestion; one question row here.
     */
    int getCollapsibleItemCount() {
        return 1; // QuestionHolder
    }

    /**
     * Returns true here, so the status row at position 0 is always counted in the item count and
     * answer offset.
     */
    boolean hasQuestionStatusView() {
        return true;
    }

    /*
     * View Holders
     */

    private class ExplanationHolder extends RecyclerView.ViewHolder {

        ContentSmartView explanation;
        ImageView mnemonicButton;
        ImageView imageButton;
        ImageView scratchpadButton;

        ViewGroup rationaleOverlayLockView;
        TextView rationaleOverlayLockTitleView;
        TextView rationaleOverlayLockMessageView;
        Button rationaleOverlayLockButton;

        /**
         * Looks up the rationale, its action buttons and the lock overlay views once per holder.
         */
        ExplanationHolder(View itemView) {
            super(itemView);

            explanation = (ContentSmartView) itemView.findViewById(R.id.explanation);
            mnemonicButton = (ImageView) itemView.findViewById(R.id.btn_view_mnemonics);
            imageButton = (ImageView) itemView.findViewById(R.id.btn_view_image);
            scratchpadButton = (ImageView) itemView.findViewById(R.id.scratchpad_button);

            rationaleOverlayLockView = (ViewGroup) itemView.findViewById(R.id.rationale_overlay_lock);
            rationaleOverlayLockTitleView = (TextView) itemView.findViewById(R.id.rationale_overlay_lock_title);
            rationaleOverlayLockMessageView = (TextView) itemView.findViewById(R.id.rationale_overlay_lock_message);
            rationaleOverlayLockButton = (Button) itemView.findViewById(R.id.rationale_overlay_lock_button);

        }

    }

    class ToggleQuestionViewHolder extends RecyclerView.ViewHolder {

        View toggleQuestionButton;
        TextView toggleTextView;

        ToggleQuestionViewHolder(View itemView) {
            super(itemView);

            toggleQuestionButton = itemView.findViewById(R.id.toggle_button);
            // Each toggle row's click flips the collapsed state for the whole adapter.
            toggleQuestionButton.setOnClickListener(v -> toggleQuestion());
            toggleQuestionButton.setBackground(ContextCompat.getDrawable(mContext, R.drawable.bg_toggle_question));

            toggleTextView = (TextView) itemView.findViewById(R.id.toggle_text);
        }

    }

    private class QuestionStatusHolder extends RecyclerView.ViewHolder {

        View questionStatusHolder;
        TextView questionStatus;

        /**
         * Keeps the status container and label so bindQuestionStatusHolder can restyle them on
         * each bind.
         */
        QuestionStatusHolder(View itemView) {
            super(itemView);

            questionStatusHolder = itemView.findViewById(R.id.question_status_holder);
            questionStatus = (TextView) itemView.findViewById(R.id.question_status);
        }

    }

}
