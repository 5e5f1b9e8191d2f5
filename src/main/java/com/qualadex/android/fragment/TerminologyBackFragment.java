package com.qualadex.android.fragment;

import android.app.Fragment;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.dialog.MnemonicsDialogFragment;
import com.qualadex.android.model.AnswerAsset;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.model.MnemonicAsset;
import com.qualadex.android.model.ProductVarAsset;
import com.qualadex.android.ui.ContentSmartView;

import java.util.ArrayList;

/**
 * Fragment that displays the back of a Flashcard, which contains the
 * answer to the question and a defined mnemonics if available.
 */
public class TerminologyBackFragment extends BaseTerminologyFragment {

    /**
     * Creates a new instance of TerminologyBackFragment.
     *
     * @param flashcardAsset Flashcard to display.
     * @param categoryAsset  Category the question belongs to.
     * @return An instance of TerminologyBackFragment.
     */
    public static TerminologyBackFragment newInstance(FlashcardAsset flashcardAsset, CategoryAsset categoryAsset) {
        Debug.v(flashcardAsset);
        TerminologyBackFragment fragment = new TerminologyBackFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FLASHCARD, flashcardAsset);
        args.putParcelable(KEY_CATEGORY, categoryAsset);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android framework lifecycle method.
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();

        mView = inflater.inflate(R.layout.fragment_terminology_back, container, false);

        // Determine device's screen density.
        float density = mContext.getResources().getDisplayMetrics().density;
        // Camera distance for the card-flip rotation, scaled by density so that the perspective
        // looks the same across screens. For example, at density 2.0 it becomes 8000. A smaller
        // value gives stronger distortion during the flip.
        float viewDistance = TerminologyContainerFragment.CAMERA_DISTANCE;

        // Scale the camera distance by the device's screen density.
        mView.setCameraDistance(viewDistance * density);

        // On the back of the card, the question fields display the answer.
        mQuestionContainer = mView.findViewById(R.id.question_container);
        mQuestionView = (ContentSmartView) mView.findViewById(R.id.question);

        mQuestionContainer.setOnClickListener(this);
        // Needs mView already inflated, and setMinimumCardHeight below needs mQuestionContainer
        // assigned.
        renderTagButtons();

        // Set the minimum height of the fragment.
        setMinimumCardHeight();

        return mView;
    }

    /**
     * Android framework lifecycle method.
     */
    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Update the view.
        updateView(FlashcardContainerFragment.LOADER_FLASHCARD);
        // Code 101 renders the answer. Code 0 only reaches the base update, because this switch
        // acts on 101 alone.
        updateView(0);
    }

    /**
     * Set the minimum height of the fragment.
     */
    public void setMinimumCardHeight() {
        Debug.v();
        // Getting the screen height and finding 40%.
        int maxLength = (int) (getResources().getDisplayMetrics().heightPixels * 0.4);

        // Subtract the height of the navigation bar.
        maxLength -= mContext.getResources().getDimensionPixelSize(R.dimen.navigation_bar_height);

        mQuestionContainer.setMinimumHeight(maxLength);
    }

    /**
     * Updates view components whose appearance may change due to
     * a parameter or underlying data.
     *
     * @param updateType
     */
    @Override
    public void updateView(int updateType) {
        super.updateView(updateType);
        Debug.v(updateType);

        switch (updateType) {
            case FlashcardContainerFragment.LOADER_FLASHCARD:
                Debug.v("Updating flashcards: %s", mFlashcardAsset);
                // Only the first answer is shown. With no flashcard or no answers, the view is
                // left unchanged.
                if (mFlashcardAsset != null && mFlashcardAsset.getAnswers().size() > 0) {
                    AnswerAsset answer = mFlashcardAsset.getAnswers().get(0);
                    mQuestionView.setContent(answer, answer.getRawContent());
                    setContentClickable();
                    // The back of the card always uses the correct-style mnemonic icon.
                    renderMnemonicButton(true);
                }
                break;
        }
    }

    /**
     * Render mnemonic button.
     *
     * @param isCorrect
     */
    public void renderMnemonicButton(boolean isCorrect) {
        Debug.v();

        // Determine whether the mnemonic button should be available for viewing mnemonics.
        ProductVarAsset productVarAsset = AssetHelper.loadProductVar(mContext.getContentResolver(), getString(R.string.practice_questions_rationale_mnemonic_button_hide));
        // A missing product var, or any value other than "true" (case-insensitive), keeps the
        // button available.
        boolean shouldHide = productVarAsset != null ? Boolean.valueOf(productVarAsset.getValue()) : false;

        // Needs a non-null mFlashcardAsset. Here it is only reached after the null check in
        // updateView.
        ArrayList<MnemonicAsset> mnemonicAssets = mFlashcardAsset.getMnemonics();

        ImageView viewMnemonics = (ImageView) mView.findViewById(R.id.btn_view_mnemonics);

        // Hides the button and returns when there is nothing to show.
        if (shouldHide || (mnemonicAssets.size() <= 0)) {
            viewMnemonics.setVisibility(View.GONE);
            return;
        }
        viewMnemonics.setOnClickListener(this);
        viewMnemonics.setVisibility(View.VISIBLE);
        viewMnemonics.setBackgroundResource(isCorrect
                ? R.drawable.btn_icon_mnemonic_correct
                : R.drawable.btn_icon_mnemonic_incorrect);
    }

    /**
     * The starting point for event handlers.
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        Debug.v();
        switch (view.getId()) {
            case R.id.btn_green:
                Debug.v("Click Green");
                // Each tag button passes its FlashcardStatus value to flip. Unmatched ids fall
                // through to the base onClick.
                flip(false, FlashcardStatus.getInstance(mContext).green);
                break;
            case R.id.btn_yellow:
                Debug.v("Click Yellow");
                flip(false, FlashcardStatus.getInstance(mContext).yellow);
                break;
            case R.id.btn_red:
                Debug.v("Click Red");
                flip(false, FlashcardStatus.getInstance(mContext).red);
                break;
            case R.id.btn_view_mnemonics:
                Debug.v("View mnemonics");
                showMnemonics(mFlashcardAsset.getMnemonics());
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    /**
     * Displays the MnemonicsDialogFragment with the given Mnemonics Asset set.
     *
     * @param mnemonicAssets The Mnemonics to display.
     */
    private void showMnemonics(ArrayList<MnemonicAsset> mnemonicAssets) {
        Debug.v(mnemonicAssets);

        // Set a property denoting the viewing of a mnemonic.
        Fragment fragment = getParentFragment();
        // The analytics property is recorded only when the parent is a QuestionContainerFragment.
        if (fragment instanceof QuestionContainerFragment) {
            ((QuestionContainerFragment) fragment).mAnalyticsProperties.put(
                    getString(R.string.property_viewed_mnemonic_in_rationale),
                    String.valueOf(true));
        }

        MnemonicsDialogFragment.newInstance(mnemonicAssets)
                .show(mFragmentManager, MnemonicsDialogFragment.class.getSimpleName());
    }

    /**
     * Called anytime the Configuration object in this TerminologyBackFragment changes.
     * Updates flashcard height to match screen height.
     *
     * @param newConfig The Configuration object in this Fragment after it has changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();
        // heightPixels changes with orientation, so the minimum height is recomputed.
        setMinimumCardHeight();
    }
}
