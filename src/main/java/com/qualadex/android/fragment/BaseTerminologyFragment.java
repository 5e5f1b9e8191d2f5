/*
 * Base for a terminology card inside a flashcard container. Taps on the question area, or on
 * rendered web content, ask the parent TerminologyContainerFragment to flip the card with the
 * unanswered status. updateView shows the scratchpad button when the category enables it. That
 * button opens a drawing dialog bound to the card's flashcard state, creating the state first when
 * it is missing.
 */
package com.qualadex.android.fragment;

import android.view.View;
import android.widget.ImageView;

import com.qualadex.android.AssetHelper;
import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.dialog.DrawDialogFragment;
import com.qualadex.android.model.FlashcardStatus;
import com.qualadex.android.ui.ContentSmartView;
import com.qualadex.android.ui.ContentWebView;

@SuppressWarnings("unused")
public abstract class BaseTerminologyFragment extends SuperFlashcardFragment {

    protected ContentSmartView mQuestionView;

    protected View mQuestionContainer;

    protected void setContentClickable() {
        final View renderedView = mQuestionView.getRenderedView();
        // Web content gets its own listener so taps on it still flip the card. Any other rendered
        // view leaves the question view unclickable.
        if (renderedView instanceof ContentWebView) {
            mQuestionView.setClickable(true);
            renderedView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    flip(true, FlashcardStatus.getInstance(mContext).unanswered);
                }
            });
        } else {
            mQuestionView.setClickable(false);
        }
    }

    protected void renderScratchpadButton() {
        // The button is only ever made visible here. With no category, or with the scratchpad
        // disabled, it keeps its layout visibility.
        if (mCategoryAsset != null && mCategoryAsset.isScratchpadEnabled()) {
            ImageView scratchpadButton = (ImageView) mView.findViewById(R.id.scratchpad_button);
            scratchpadButton.setOnClickListener(this);
            scratchpadButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateView(int loaderId) {
        Debug.v(loaderId);
        // 102 is the category loader
        if (loaderId == FlashcardContainerFragment.LOADER_CATEGORY) {
            Debug.v("Updating category: %s", mCategoryAsset);
        }

        // Scratchpad
        renderScratchpadButton();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.question_container: {
                flip(true, FlashcardStatus.getInstance(mContext).unanswered);
                break;
            }
            case R.id.scratchpad_button: {
                showScratchpad();
                break;
            }
        }
    }

    protected void flip(boolean bFronts, int status) {
        // The parent must be a TerminologyContainerFragment, or the cast throws.
        Debug.v("status: %d", status);
        ((TerminologyContainerFragment) getParentFragment()).flip(bFronts, status);
    }

    protected void showScratchpad() {
        // The dialog takes the existing state, so a missing state is reset first.
        if (mFlashcardAsset.getFlashcardState() == null) {
            AssetHelper.resetFlashcardState(mContext, mFlashcardAsset, false);
        }

        DrawDialogFragment dialog = DrawDialogFragment.newInstance(mFlashcardAsset.getFlashcardState(), true);
        dialog.show(mFragmentManager, DrawDialogFragment.class.getSimpleName());
    }
}
