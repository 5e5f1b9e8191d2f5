/*
 * Front face of a terminology card: it inflates the front layout, sets a camera distance for the
 * flip animators and routes question clicks to this fragment. It also keeps the question area at
 * least 40 % of screen height. updateView fills the question only for the flashcard loader id.
 * onResume and configuration changes re-run the view fill and the height calculation.
 */
package com.qualadex.android.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualadex.android.Debug;
import com.qualadex.android.R;
import com.qualadex.android.model.CategoryAsset;
import com.qualadex.android.model.FlashcardAsset;
import com.qualadex.android.ui.ContentSmartView;

public class TerminologyFrontFragment extends BaseTerminologyFragment {

    // Fragments
    public static TerminologyFrontFragment newInstance(FlashcardAsset flashcardAsset, CategoryAsset categoryAsset) {
        Debug.v(flashcardAsset);
        TerminologyFrontFragment fragment = new TerminologyFrontFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_flashcard", flashcardAsset);
        bundle.putParcelable("key_category", categoryAsset);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Debug.v();
        mView = inflater.inflate(R.layout.fragment_terminology_front, container, false);
        // Camera distance scales with density, e.g. 4000 × 2.0 = 8000 on a 2.0-density screen.
        mView.setCameraDistance(TerminologyContainerFragment.CAMERA_DISTANCE * mContext.getResources().getDisplayMetrics().density);

        mQuestionContainer = mView.findViewById(R.id.question_container);
        mQuestionView = (ContentSmartView) mView.findViewById(R.id.question);
        mQuestionContainer.setOnClickListener(this);

        setMinimumCardHeight();

        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Debug.v();

        // Refreshes the question each time the fragment resumes, so it also runs after flipping
        // back.
        updateView(FlashcardContainerFragment.LOADER_FLASHCARD);
    }

    private void setMinimumCardHeight() {
        Debug.v();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // For example 2340 px × 0.40 = 936 px; the cast drops any fraction.
        int height = (int) (displayMetrics.heightPixels * TerminologyContainerFragment.MIN_CARD_HEIGHT);
        mQuestionContainer.setMinimumHeight(height);
    }

    @Override // BaseFragment
    public void updateView(int loaderId) {
        super.updateView(loaderId);
        Debug.v(loaderId);
        if (loaderId == FlashcardContainerFragment.LOADER_FLASHCARD) {
            Debug.v("Updating flashcards: %s", mFlashcardAsset);
            if (mFlashcardAsset != null) {
                final String question = mFlashcardAsset.getQuestion();
                mQuestionView.setContent(mFlashcardAsset, question);
                // The description takes the form "id::question", e.g. 17::Define sampling.
                mQuestionContainer.setContentDescription(mFlashcardAsset.getId() +
                    "::" + question);
                setContentClickable();
            }
        }
    }

    @Override // Fragment
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Debug.v();
        // Recomputed because heightPixels changes when the device rotates.
        setMinimumCardHeight();
    }
}
